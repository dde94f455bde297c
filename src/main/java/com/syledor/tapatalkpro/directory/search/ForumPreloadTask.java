/*
 * Reads the followed forums on the calling thread, then on the UI thread replaces the container's
 * forum list and shows it on the search home fragment, found by its class-name tag, when that
 * fragment is attached.
 */
package com.syledor.tapatalkpro.directory.search;

import android.support.v4.app.Fragment;

import com.syledor.tapatalkpro.bean.TapatalkForum;
import com.syledor.tapatalkpro.chatroom.ForumManager;

import java.util.List;

/** Reads the followed forums off the main thread into the container, and shows them on the search home. */
final class ForumPreloadTask implements Runnable {
    private final TKSearchContainerActivity activity;

    ForumPreloadTask(TKSearchContainerActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        final List<TapatalkForum> followed = new ForumManager().getFavoriteForums(activity);
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Clearing before adding means a repeated run replaces the list rather than
                // doubling it, and the list is changed only on the UI thread.
                activity.forums.clear();
                activity.forums.addAll(followed);
                Fragment home = activity.getSupportFragmentManager().findFragmentByTag(SearchHomeFragment.class.getSimpleName());
                // The home fragment may be absent, for example while results are shown; the forums
                // are still kept in the container.
                if (home instanceof SearchHomeFragment) {
                    ((SearchHomeFragment) home).showForums(activity.forums);
                }
            }
        });
    }
}
