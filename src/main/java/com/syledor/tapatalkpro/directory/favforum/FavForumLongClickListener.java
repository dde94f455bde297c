/*
 * Passes long presses and tip dismissals from the followed forums list to the fragment. The
 * fragment is held only weakly, so once it is collected a long press is reported as not handled
 * and the tip call does nothing.
 */
package com.syledor.tapatalkpro.directory.favforum;

import android.app.Activity;
import android.view.View;

import java.lang.ref.WeakReference;

/** A long press on a group opens its action menu; the tip's close button hides the tip. */
final class FavForumLongClickListener implements ItemLongClickListener {
    WeakReference<Activity> activityRef;
    WeakReference<FavForumFragment> fragmentRef;

    FavForumLongClickListener(Activity activity, FavForumFragment fragment) {
        activityRef = new WeakReference<Activity>(activity);
        fragmentRef = new WeakReference<FavForumFragment>(fragment);
    }

    @Override
    public boolean onItemLongClick(View view, int groupPosition, int viewType) {
        FavForumFragment fragment = fragmentRef.get();
        // This is false when the fragment is gone, so the view system treats the press as not
        // consumed.
        return fragment != null && fragment.showActionDialog(view, groupPosition, viewType);
    }

    @Override
    public void hideLargeTip() {
        FavForumFragment fragment = fragmentRef.get();
        if (fragment != null) {
            fragment.clearListTip();
        }
    }
}
