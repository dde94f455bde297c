/*
 * Holds one trending card. The constructor finds the card's views and wires the more icon and the
 * see-more button to the feed callback. bindItems fills the list with one text row per item. The
 * type set by bindItems is shared state that the see-more listener reads at click time, so the
 * action it reports follows the latest bind.
 */
package com.syledor.tapatalkpro.directory.search;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.syledor.tapatalkpro.action.TopicOpener;
import com.syledor.tapatalkpro.bean.BlogListItem;
import com.syledor.tapatalkpro.bean.InterestTag;
import com.syledor.tapatalkpro.bean.Topic;
import com.syledor.tapatalkpro.directory.feed.CardActionName;
import com.syledor.tapatalkpro.directory.feed.FeedCardCallback;
import com.syledor.tools.ImageLoader;
import com.tapatalk.adkgamerscom.R;

import java.util.ArrayList;

/**
 * A trending card (layout_google_trending_group): a titled list of trending tags (type 0), topics
 * (1) or articles (2), a more icon reporting the card's action and a see-more button.
 */
public class TrendingViewHolder extends RecyclerView.ViewHolder {
    private final Activity activity;
    private final ImageView headerView;
    private final ImageView iconView;
    private final TextView titleView;
    private final LinearLayout listView;
    private final TextView seeMoreView;
    private int type;
    private String query;
    private String sourceUrl;

    public TrendingViewHolder(Activity activity, View itemView, final CardActionName action, final FeedCardCallback callback) {
        super(itemView);
        this.activity = activity;
        headerView = itemView.findViewById(R.id.trending_group_header);
        iconView = itemView.findViewById(R.id.trending_group_icon);
        titleView = itemView.findViewById(R.id.trending_group_title);
        listView = itemView.findViewById(R.id.trending_group_list);
        seeMoreView = itemView.findViewById(R.id.trending_group_seemore);
        // The label is upper-cased with the device's default locale, which toUpperCase() uses.
        seeMoreView.setText(activity.getString(R.string.see_more).toUpperCase());
        itemView.findViewById(R.id.trending_group_moreicon).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reports the fixed action passed to the constructor, with the position read at
                // tap time.
                callback.onCardAction(action, getAdapterPosition());
            }
        });
        seeMoreView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Type 0 maps to TrendingCard_SeeMore_GoogleTrending, 1 to
                // TrendingCard_SeeMore_Trending, and any other value to TrendingCard_SeeMore_Blog;
                // for example, bindItems(items, 2, title) makes a tap report the blog action.
                callback.onCardAction(type == 0 ? CardActionName.TrendingCard_SeeMore_GoogleTrending
                        : type == 1 ? CardActionName.TrendingCard_SeeMore_Trending : CardActionName.TrendingCard_SeeMore_Blog,
                        getAdapterPosition());
            }
        });
    }

    /** The search text the card is shown for. */
    public void setQuery(String query) {
        this.query = query;
    }

    /** The address the card's items came from. */
    public void setSourceUrl(String sourceUrl) {
        this.sourceUrl = sourceUrl;
    }

    public void setIconUrl(String url) {
        ImageLoader.loadImage(url, iconView);
    }

    public void setHeaderImageUrl(String url) {
        ImageLoader.loadImage(url, headerView);
    }

    /** Shows the items under the title; a tap on a topic or an article opens it. */
    public void bindItems(ArrayList items, int type, String title) {
        this.type = type;
        titleView.setText(title);
        // Old rows are removed first because the holder is reused across cards and its rows are
        // rebuilt on every bind.
        listView.removeAllViews();
        LayoutInflater inflater = LayoutInflater.from(activity);
        // A null list gives a card with only its title.
        for (int i = 0; items != null && i < items.size(); i++) {
            final Object item = items.get(i);
            // The platform's one-line list item has a TextView as its root, which makes the cast
            // valid.
            TextView row = (TextView) inflater.inflate(android.R.layout.simple_list_item_1, listView, false);
            if (item instanceof Topic) {
                row.setText(((Topic) item).getTitle());
            } else if (item instanceof BlogListItem) {
                row.setText(((BlogListItem) item).getBlogTitle());
            } else if (item instanceof InterestTag) {
                row.setText(((InterestTag) item).getTagDisplay());
            } else {
                // Any other object shows its toString text, for example a plain String.
                row.setText(String.valueOf(item));
            }
            // Only topics and articles get a listener; tag rows and other rows do nothing on tap.
            if (item instanceof Topic || item instanceof BlogListItem) {
                row.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (item instanceof Topic) {
                            // Every topic in the card opens with the same fixed arguments
                            // "account", "feed", 1 and false.
                            TopicOpener.openTopic(activity, (Topic) item, "account", "feed", 1, false);
                        } else {
                            ((BlogListItem) item).openBlog(activity, ((BlogListItem) item).getTapatalkForum(), false);
                        }
                    }
                });
            }
            listView.addView(row);
        }
    }
}
