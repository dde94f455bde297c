/*
 * Lists the subforums of one forum as SubforumViewHolder rows and passes the current ForumStatus
 * to each bind. setData replaces both the status and the list, then redraws everything. A row tap
 * opens the subforum through Subforum.openSubforum, and a follow-button tap asks NavigationUtil to
 * follow it unless the button already shows it followed. Both handlers read the adapter position
 * at tap time, so they stay correct after the list changes.
 */
package com.syledor.tapatalkpro.directory.feed;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.syledor.tapatalkpro.TapatalkApp;
import com.syledor.tapatalkpro.activity.forum.subforum.SubforumViewHolder;
import com.syledor.tapatalkpro.bean.ForumStatus;
import com.syledor.tapatalkpro.bean.Subforum;
import com.syledor.tapatalkpro.util.NavigationUtil;
import com.syledor.tapatalkpro.util.StringUtils;
import com.tapatalk.adkgamerscom.R;

import java.util.ArrayList;

final class SubforumAdapter extends RecyclerView.Adapter {

    Activity activity;
    ForumStatus forumStatus;
    private ArrayList<Subforum> subforums;

    public SubforumAdapter(Activity activity, ForumStatus forumStatus, ArrayList<Subforum> subforums) {
        this.activity = activity;
        this.forumStatus = forumStatus;
        this.subforums = subforums;
    }

    /**
     * Returns null instead of throwing for an empty list or a position past the end; for example,
     * with 3 subforums, position 3 gives null.
     */
    public Subforum getSubforum(int position) {
        return StringUtils.isEmpty(subforums) ? null : subforums.size() <= position ? null : subforums.get(position);
    }

    public void setData(ForumStatus forumStatus, ArrayList<Subforum> subforums) {
        this.forumStatus = forumStatus;
        this.subforums = subforums;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        // SubforumsCardHolder returns early when the list is null, so it never builds this adapter
        // with a null list.
        return subforums.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        final SubforumViewHolder vh = (SubforumViewHolder) holder;

        final Subforum subforum = subforums.get(position);
        vh.bindStatus(forumStatus, subforum);

    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        final SubforumViewHolder viewHolder = new SubforumViewHolder(
                LayoutInflater.from(
                        TapatalkApp.getInstance().getApplicationContext()).inflate(
                        R.layout.subforum_itemview, parent, false), true
        );

        viewHolder.enableCache(true);

        viewHolder.itemView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                int position = viewHolder.getAdapterPosition();

                if (activity == null)
                    return;

                // A position of -1 means the holder is no longer bound, so the tap is dropped.
                if (position < 0) {
                    return;
                }

                Subforum.openSubforum(forumStatus.tapatalkForum, getSubforum(position), activity);
            }
        });

        viewHolder.followButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                int position = viewHolder.getAdapterPosition();

                if (activity == null)
                    return;

                // Unlike the row tap, this handler indexes the list directly. It also sends no
                // request when the button is already in its isIn state.
                if (subforums != null && position >= 0) {

                    if (!viewHolder.followButton.isIn()) {
                        Subforum selectItem = subforums.get(position);

                        try {
                            NavigationUtil.followSubforum(activity, forumStatus, selectItem);
                        } catch (Exception e) {

                        }
                    }

                }

            }
        });

        return viewHolder;
    }
}
