package com.syledor.tapatalkpro.forum.search;

/**
 * Filters the forum's subforums by the typed text off the main thread.
 */
final class SubforumFilterRunnable implements Runnable {
    private final ForumSearchFragment fragment;
    private final String query;
    private final SubforumFilter filter;

    SubforumFilterRunnable(ForumSearchFragment fragment, String query, SubforumFilter filter) {
        this.fragment = fragment;
        this.query = query;
        this.filter = filter;
    }

    @Override
    public void run() {
        // The subforum list is read when the task runs, not when it is built.
        filter.filter(query, fragment.subforumList);
    }
}
