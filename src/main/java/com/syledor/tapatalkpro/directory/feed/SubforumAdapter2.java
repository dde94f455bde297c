/*
 * Feeds a list of Subforum rows belonging to one forum into a RecyclerView, with each row drawn by
 * SubforumViewHolder. RecommendForumsViewHolder creates it once and later swaps in new data
 * through updateData. updateData replaces both the forum and the list and redraws every row. A tap
 * on a row calls enterForum on that row's holder, and a tap on its follow button calls
 * toggleFollow.
 */
package com.syledor.tapatalkpro.directory.feed;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.syledor.tapatalkpro.TapatalkApp;
import com.syledor.tapatalkpro.activity.forum.subforum.SubforumViewHolder;
import com.syledor.tapatalkpro.bean.Subforum;
import com.syledor.tapatalkpro.bean.TapatalkForum;
import com.syledor.tapatalkpro.util.StringUtils;
import com.tapatalk.adkgamerscom.R;

import java.util.ArrayList;

final class SubforumAdapter2 extends RecyclerView.Adapter {
    private ArrayList<Subforum> subforums;
    TapatalkForum forum;
    Activity activity;

    public SubforumAdapter2(Activity activity, TapatalkForum forum, ArrayList<Subforum> subforums) {
        this.activity = activity;
        this.forum = forum;
        this.subforums = subforums;
    }

    public Subforum getSubforum(int position) {
        // Returns null instead of throwing when the list is empty or the position is past the end;
        // for example, position 3 with three items gives null.
        if ( !StringUtils.isEmpty( subforums ) && subforums.size() > position ) {
            return subforums.get(position);
        }

        return null;
    }

    public void updateData(TapatalkForum forum, ArrayList<Subforum> subforums) {
        this.forum      = forum;
        this.subforums  = subforums;
        // notifyDataSetChanged redraws all rows, since the new list may differ from the old one in
        // size and order.
        this.notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return this.subforums.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ((SubforumViewHolder)holder).bindForum(this.forum, subforums.get(position));
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(TapatalkApp.getInstance().getApplicationContext());
        // The row is inflated with the application context and attachToRoot false, so it is not
        // added to parent here.
        View itemView = inflater.inflate(R.layout.subforum_itemview, parent, false);
        final SubforumViewHolder holder = new SubforumViewHolder(itemView, true);
        holder.enableCache(true);

        holder.itemView.setOnClickListener( new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                holder.enterForum();
            }
        });

        holder.followButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                holder.toggleFollow();
            }
        });

        return holder;
    }
}
