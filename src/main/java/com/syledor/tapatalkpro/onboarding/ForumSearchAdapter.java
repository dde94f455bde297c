/*
 * Backs a RecyclerView of forum search results. setForums and showLoadingItem change the source
 * state, rebuildItems turns that state into a flat list of typed rows, and the RecyclerView
 * callbacks read that list to count, type and bind rows. Each forum becomes one forum row, and
 * while loading is on a single loading row is added last. Forum rows are filled from TapatalkForum
 * fields, with icons and the image strip loaded through ImageLoader; the loading row's view is
 * built in code.
 */
package com.syledor.tapatalkpro.onboarding;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.syledor.tapatalkpro.bean.TapatalkForum;
import com.syledor.tapatalkpro.settings.ThemeSettings;
import com.syledor.tapatalkpro.util.StringUtils;
import com.syledor.tapatalkpro.view.TapaTalkLoading;
import com.syledor.tools.ImageLoader;
import com.tapatalk.adkgamerscom.R;

import java.util.ArrayList;

public final class ForumSearchAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * View type ids returned by getItemViewType and switched on in onCreateViewHolder;
     * rebuildItems itself only produces FORUM and LOADING rows.
     */
    private static final int VIEWTYPE_TRENDING = 0;
    private static final int VIEWTYPE_CATEGORY = 1;
    private static final int VIEWTYPE_FORUM = 3;
    private static final int VIEWTYPE_TRENDING_FORUM = 4;
    private static final int VIEWTYPE_LOADING = 5;

    private boolean showLoading = false;

    /**
     * Owned copy of the caller's forums, created on the first setForums call and afterwards
     * cleared and refilled rather than replaced.
     */
    private ArrayList<TapatalkForum> forums;
    /**
     * Rows shown by the RecyclerView, rebuilt from forums and showLoading on every change; the
     * constructor's setForums(null) makes it non-null before getItemCount can run.
     */
    ArrayList<ForumListItem> items;
    ForumClickListener clickListener;

    private LayoutInflater inflater;
    private Context context;

    public ForumSearchAdapter(Context context) {
        super();
        this.context = context;
        inflater = LayoutInflater.from(this.context);
        setForums(null);
    }
    
    /**
     * Rebuilds the rows in order: one forum row per entry, then the loading row if enabled. For
     * example, three forums with loading on give four rows, with the loading row at position 3.
     */
    private void rebuildItems(){
        if (null == items){
            items = new ArrayList<ForumListItem>();
        }
        items.clear();
        if (!StringUtils.isEmpty(forums)) {
            for (int i = 0; i < forums.size(); i++) {
                items.add(new ForumListItem(VIEWTYPE_FORUM, forums.get(i)));
            }
        }
        if(showLoading){
            items.add(new ForumListItem(VIEWTYPE_LOADING));
        }
        // A full refresh, because the row list is rebuilt as a whole and not diffed.
        notifyDataSetChanged();
    }

    public final void setClickListener(ForumClickListener clickListener) {
        this.clickListener = clickListener;
    }

    /**
     * Copies the given list's entries into the owned list, and null clears it. Loading is switched
     * off, so new results never keep a trailing loading row.
     */
    public final void setForums(ArrayList<TapatalkForum> forums) {
        if (null == this.forums) {
            this.forums = new ArrayList<TapatalkForum>();
        }
        this.forums.clear();
        if (null != forums) {
            this.forums.addAll(forums);
        }
        this.showLoading = false;
        rebuildItems();
    }

    /**
     * Shows or hides the loading row after the current forums and refreshes the list.
     */
    public final void showLoadingItem(boolean isShowLoading) {
        this.showLoading = isShowLoading;
        rebuildItems();
    }

    @Override
    public final int getItemCount() {
        return this.items.size();
    }

    @Override
    public final int getItemViewType(int position) {
        return this.items.get(position).viewType;
    }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        ForumListItem item = this.items.get(position);
        // Only forum holders are bound; other holders keep the state they were created with.
        if (holder instanceof ForumViewHolder) {
            ForumViewHolder fHolder = (ForumViewHolder) holder;
            if (null != item) {
                if (item.viewType == VIEWTYPE_TRENDING_FORUM || item.viewType == VIEWTYPE_FORUM) {
                    if (null != fHolder) {
                        TapatalkForum forum = item.forum;
                        fHolder.nameView.setText(forum.getName());
                        fHolder.descriptionView.setText(forum.getDescription());
                        String url = forum.getShortUrl();
                        fHolder.followCountView.setText(url);
                        // The default icon passed to ImageLoader follows the light or dark theme.
                        int defaultForumIcon = ThemeSettings.isLightTheme(context)
                                ? R.drawable.forum_defaulticon
                                : R.drawable.forum_defaulticon_dark;
                        ImageLoader.loadImage(context, forum.getIconUrl(), fHolder.iconView,
                                defaultForumIcon);
                        // Fills the four image slots from the forum's image URLs. Slots past the
                        // end of the list become INVISIBLE when at least one URL exists, which
                        // keeps the strip's spacing, and GONE when there are none. For example,
                        // two URLs fill slots 0 and 1, and slots 2 and 3 go INVISIBLE.
                        for (int j = 0; j < fHolder.forumImages.length; j++) {
                            if (j > forum.getForumImageUrlList().size() - 1) {
                                if (forum.getForumImageUrlList().size() == 0) {
                                    fHolder.forumImages[j].setVisibility(View.GONE);
                                } else {
                                    fHolder.forumImages[j].setVisibility(View.INVISIBLE);
                                }
                            } else {
                                fHolder.forumImages[j].setVisibility(View.VISIBLE);
                                ImageLoader.loadImage((String) forum.getForumImageUrlList().get(j),
                                        fHolder.forumImages[j]);
                            }
                        }
                        // Search rows never show subforums, so the area built by ForumViewHolder
                        // is hidden on every bind.
                        fHolder.subforumArea.setVisibility(View.GONE);
                        fHolder.followButton.setFollow(forum.isFavorite());
                    }

                }
            }
        }

    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        RecyclerView.ViewHolder holder = null;
        View view;

        switch (viewType) {
            case VIEWTYPE_TRENDING:
                view = inflater.inflate(R.layout.listitem_ob_search_trending, parent, false);
                holder = new TrendingViewHolder(this, view);
                break;
            case VIEWTYPE_CATEGORY:
                view = inflater.inflate(R.layout.searchlist_forum_blog_chatroom_title, parent,
                        false);
                holder = new SectionTitleViewHolder(view);
                break;
            // Trending-forum and forum rows share one layout and holder class.
            case VIEWTYPE_TRENDING_FORUM:
            case VIEWTYPE_FORUM:
                view = inflater.inflate(R.layout.ob_search_list_forum_item, parent, false);
                holder = new ForumViewHolder(view, this);
                break;
            case VIEWTYPE_LOADING:
                // The loading row has no layout file. Its view is built here at full width and
                // wrap-content height (-2), and an anonymous subclass wraps it because
                // RecyclerView.ViewHolder is abstract.
                TapaTalkLoading loadindView = new TapaTalkLoading(context, 1);
                loadindView.setLayoutParams(
                        new RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT, -2));
                return new RecyclerView.ViewHolder(loadindView) {

                };
        }
        return holder;
    }


}
