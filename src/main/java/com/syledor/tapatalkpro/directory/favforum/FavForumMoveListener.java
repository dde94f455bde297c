/*
 * Saves the list order through the fragment's saveOrder after each drop, reaching the fragment
 * through a weak reference.
 */
package com.syledor.tapatalkpro.directory.favforum;

import android.app.Activity;

import java.lang.ref.WeakReference;

/** A group dropped at a new place: the new order is saved. */
final class FavForumMoveListener implements MoveListener {
    WeakReference<Activity> activityRef;
    WeakReference<FavForumFragment> fragmentRef;

    FavForumMoveListener(Activity activity, FavForumFragment fragment) {
        activityRef = new WeakReference<Activity>(activity);
        fragmentRef = new WeakReference<FavForumFragment>(fragment);
    }

    @Override
    public void onGroupMoved() {
        // If the fragment has been collected, the drop is not saved.
        FavForumFragment fragment = fragmentRef.get();
        if (fragment != null) {
            fragment.saveOrder();
        }
    }
}
