/*
 * Shows a mixed list where each element's class picks its row: a String is a section title, an
 * InterestTag is a tappable tag row, and anything else is a forum row drawn by
 * RecommendedGroupViewHolder. Callers fill the package-visible items list and notify the adapter
 * themselves. Clicks from tag rows and forum rows come back to onItemClick, which opens the tag
 * page, follows the forum or opens it.
 */
package com.syledor.tapatalkpro.directory.search;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.syledor.tapatalkpro.bean.InterestTag;
import com.syledor.tapatalkpro.bean.TapatalkForum;
import com.syledor.tapatalkpro.util.FollowActionHelper;
import com.syledor.tapatalkpro.util.ItemClickListener;
import com.tapatalk.adkgamerscom.R;

import java.util.ArrayList;
import java.util.List;

import rx.functions.Action1;

/**
 * The rows of the search home and results: section titles (String), tags (open the tag page) and forums
 * (open the forum; the follow button follows it).
 */
final class SearchItemAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements ItemClickListener {
    private static final int TYPE_TITLE = 0;
    private static final int TYPE_TAG = 1;
    private static final int TYPE_FORUM = 2;

    final List<Object> items = new ArrayList<>();
    private final Activity activity;
    private final RecommendedGroupViewHolder.GroupChannel channel;

    SearchItemAdapter(Activity activity, RecommendedGroupViewHolder.GroupChannel channel) {
        this.activity = activity;
        this.channel = channel;
    }

    @Override
    public int getItemViewType(int position) {
        Object item = items.get(position);
        // Any item that is not a String or an InterestTag is treated as a forum, so every other
        // type goes to RecommendedGroupViewHolder.bind.
        return item instanceof String ? TYPE_TITLE : item instanceof InterestTag ? TYPE_TAG : TYPE_FORUM;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        if (viewType == TYPE_FORUM) {
            return new RecommendedGroupViewHolder(inflater.inflate(R.layout.layout_recommended_group, parent, false), this, channel);
        }
        // Titles and tags share the platform's one-line text row; only tag rows get a click
        // listener, so a tap on a title does nothing.
        final RecyclerView.ViewHolder holder = new RecyclerView.ViewHolder(inflater.inflate(android.R.layout.simple_list_item_1, parent, false)) {
        };
        if (viewType == TYPE_TAG) {
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The position is read at click time, not bind time, so it stays correct after
                    // items move; onItemClick ignores the negative no-position value.
                    onItemClick(v, holder.getAdapterPosition());
                }
            });
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        Object item = items.get(position);
        if (holder instanceof RecommendedGroupViewHolder) {
            ((RecommendedGroupViewHolder) holder).bind(item);
        } else {
            ((TextView) holder.itemView).setText(item instanceof InterestTag ? ((InterestTag) item).getTagDisplay() : (String) item);
        }
    }

    @Override
    public void onItemClick(View view, int position) {
        if (position < 0) {
            return;
        }
        Object item = items.get(position);
        if (item instanceof InterestTag) {
            CategoryActivity.start(activity, (InterestTag) item);
        } else if (item instanceof TapatalkForum && view.getId() == R.id.follow_icon) {
            TapatalkForum forum = (TapatalkForum) item;
            // Both the forum and the helper are marked with the "search" source before the follow
            // request is made.
            forum.setChannel("search");
            FollowActionHelper helper = new FollowActionHelper(activity);
            helper.setTrackFrom("search");
            helper.follow(forum).subscribe(new Action1<Boolean>() {
                @Override
                public void call(Boolean followed) {
                    // Once the follow call reports, the whole list is redrawn so the forum row can
                    // show its new state; the Boolean result is not checked.
                    notifyDataSetChanged();
                }
            });
        } else if (item instanceof TapatalkForum) {
            TapatalkForum.getForumFromAccount(activity, (TapatalkForum) item).openTapatalkForum(activity);
        }
    }
}
