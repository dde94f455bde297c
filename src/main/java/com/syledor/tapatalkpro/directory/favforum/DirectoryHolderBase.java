package com.syledor.tapatalkpro.directory.favforum;

import android.view.View;

import java.lang.ref.WeakReference;

import com.h6ah4i.android.widget.advrecyclerview.expandable.ExpandableItemViewHolder;
import com.h6ah4i.android.widget.advrecyclerview.utils.AbstractDraggableItemViewHolder;

/**
 * Group row holder of the followed forums list: it can be dragged and it keeps its expand state.
 */
abstract class DirectoryHolderBase extends AbstractDraggableItemViewHolder implements ExpandableItemViewHolder {
    /**
     * Set and read through ExpandableItemViewHolder to show the row's expanded state.
     */
    private int expandStateFlags;

    DirectoryHolderBase(View itemView) {
        super(itemView);
    }

    @Override
    public void setExpandStateFlags(int flags) {
        expandStateFlags = flags;
    }

    @Override
    public int getExpandStateFlags() {
        return expandStateFlags;
    }

    /** A tap ends a drag in progress; otherwise it goes to the listener with the row's group and type. */
    static void click(WeakReference<FavForumAdapter> adapterRef, ForumListListener listener, View v) {
        // The tap is dropped once the adapter is gone or no listener is set.
        FavForumAdapter adapter = adapterRef == null ? null : adapterRef.get();
        if (adapter == null || listener == null) {
            return;
        }
        if (adapter.isDragging()) {
            // A tap during a drag is spent on ending it and never reaches the listener.
            adapter.finishDrag(-1);
            return;
        }
        int groupPosition = adapter.getGroupPosition(v);
        // A position of -1 is not passed on.
        if (groupPosition != -1) {
            listener.onItemClick(v, groupPosition, adapter.getGroupItemViewType(groupPosition));
        }
    }

    /** A long press opens a followed item's actions (the add-more row has none), except while a drag is in progress. */
    static boolean longClick(WeakReference<FavForumAdapter> adapterRef, ItemLongClickListener listener, View v) {
        FavForumAdapter adapter = adapterRef == null ? null : adapterRef.get();
        if (adapter == null || listener == null || adapter.isDragging()) {
            return false;
        }
        int groupPosition = adapter.getGroupPosition(v);
        // The add-more row is excluded before the listener is asked. Returning false leaves the
        // press unconsumed by this view.
        return groupPosition != -1 && !adapter.dataSource.isAddMoreItem(groupPosition)
                && listener.onItemLongClick(v, groupPosition, adapter.getGroupItemViewType(groupPosition));
    }
}
