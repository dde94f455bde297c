package com.syledor.tapatalkpro.activity.forum.home.forumlist;

import com.syledor.tapatalkpro.action.SubforumListLoader;
import com.syledor.tapatalkpro.cache.SubforumCache;

/**
 * Puts a subforum page's child subforums in place once the forum's subforums are stored again.
 */
final class SubforumsCallback implements SubforumListLoader.Callback {

    private final SubforumFragment fragment;

    SubforumsCallback(SubforumFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onSubforumsLoaded(String forumId) {
        // These are the children stored under this page's subforum id. They are read again on
        // every call, so they are never older than the stored list.
        fragment.subforums = SubforumCache.getInstance().getSubforums(forumId, fragment.subforum.getSubforumId());
        // The list is redrawn only for a page that shows subforums alone, or one whose topics are
        // not in yet. Before the adapter exists, the stored children wait in the field.
        if (fragment.adapter != null && (fragment.subforum.isSubOnly() || !fragment.dataLoaded)) {
            fragment.updateList(true);
        }
    }
}
