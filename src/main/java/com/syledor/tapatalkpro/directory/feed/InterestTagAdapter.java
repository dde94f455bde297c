/*
 * Adapts a list of interest tags to rows. Each row is an ExploreCategoryHolder, inflated from the
 * explore-category layout and bound to one tag by position, and all rows share the click listener
 * of the owning InterestTagsCardHolder.
 */
package com.syledor.tapatalkpro.directory.feed;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.syledor.tapatalkpro.TapatalkApp;
import com.syledor.tapatalkpro.bean.InterestTag;
import com.syledor.tapatalkpro.directory.search.ExploreCategoryHolder;
import com.tapatalk.adkgamerscom.R;

import java.util.ArrayList;

final class InterestTagAdapter extends RecyclerView.Adapter {

    final InterestTagsCardHolder parent;
    /**
     * Keeps the caller's list object itself, with no copy; a null list would throw in
     * getItemCount.
     */
    private ArrayList<InterestTag> tags;

    InterestTagAdapter(InterestTagsCardHolder parent, ArrayList<InterestTag> tags) {
        this.parent = parent;
        this.tags = tags;
    }

    @Override
    public int getItemCount() {
        return tags.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        final ExploreCategoryHolder vh = (ExploreCategoryHolder) holder;
        vh.bind(tags.get(position));
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflates with the application context and passes in the parent card's listener, so every
        // tag row reports its clicks to the same callback.
        return new ExploreCategoryHolder(
                LayoutInflater.from(
                        TapatalkApp.getInstance().getApplicationContext()).inflate(
                        R.layout.layout_explore_category, parent, false), this.parent.listener
        );
    }

}
