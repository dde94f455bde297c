/*
 * Turns a long-pressed flat adapter position into a group and child through the fragment's
 * expandable item manager and hands a subforum row to the fragment's confirmUnfollowSubforum,
 * passing no view.
 */
package com.syledor.tapatalkpro.directory.favforum;

import android.app.Activity;

import com.h6ah4i.android.widget.advrecyclerview.expandable.RecyclerViewExpandableItemManager;

import java.lang.ref.WeakReference;

/** A long press on a followed subforum asks whether to unfollow it. */
final class FavForumChildLongClickListener implements ChildLongClickListener {
    WeakReference<Activity> activityRef;
    WeakReference<FavForumFragment> fragmentRef;

    FavForumChildLongClickListener(Activity activity, FavForumFragment fragment) {
        activityRef = new WeakReference<Activity>(activity);
        fragmentRef = new WeakReference<FavForumFragment>(fragment);
    }

    @Override
    public void onChildLongClick(int flatPosition, int position) {
        FavForumFragment fragment = fragmentRef.get();
        // A fragment that is gone, or has no expandable manager yet, means the press does nothing.
        if (fragment == null || fragment.expandableManager == null) {
            return;
        }
        long expandablePosition = fragment.expandableManager.getExpandablePosition(flatPosition);
        int childPosition = RecyclerViewExpandableItemManager.getPackedPositionChild(expandablePosition);
        // A group row unpacks to a negative child, so forum rows never reach the unfollow prompt;
        // only subforum rows do.
        if (childPosition >= 0) {
            fragment.confirmUnfollowSubforum(null,
                    RecyclerViewExpandableItemManager.getPackedPositionGroup(expandablePosition), childPosition);
        }
    }
}
