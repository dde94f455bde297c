/*
 * Copies the fragment's data source, adapter, expandable manager and recycler view once in the
 * constructor and forwards unfollow, expand and layout actions to the fragment. If the fragment
 * later replaces any of those objects, this controller keeps the old ones, so it should be built
 * after the fragment has set them up.
 */
package com.syledor.tapatalkpro.directory.favforum;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.h6ah4i.android.widget.advrecyclerview.expandable.RecyclerViewExpandableItemManager;
import com.syledor.tapatalkpro.bean.FavItem;

/**
 * What the long-press menu works on: the followed forums list of the fragment and its actions.
 */
final class FavForumController {
    final FavForumDataSource forumData;
    final FavForumAdapter adapter;
    final RecyclerViewExpandableItemManager expandableManager;
    final RecyclerView recyclerView;
    final AddMoreListener addMoreListener;
    private final FavForumFragment fragment;

    FavForumController(final FavForumFragment fragment) {
        this.fragment = fragment;
        forumData = fragment.dataSource;
        adapter = fragment.adapter;
        expandableManager = fragment.expandableManager;
        recyclerView = fragment.recyclerView;
        // The fragment's activity is read when 'add more' is chosen, not when this controller is
        // built.
        addMoreListener = new AddMoreListener() {
            @Override
            public void onAddMore() {
                fragment.activity.onMoreCardClick();
            }
        };
    }

    void unregisterFromForum(FavItem item, int groupPosition, View view) {
        fragment.onUnfollow(item, groupPosition, view);
    }

    /** Expands a collapsed forum, collapses an expanded one. */
    void expand(Object target, int groupPosition) {
        fragment.onGroupClick(target, groupPosition);
    }

    void setListMode(boolean isList) {
        fragment.switchLayout(isList);
    }
}
