package com.syledor.tapatalkpro.view;

/**
 * Posted when a refresh starts: puts the header back at rest once the refresh has timed out.
 */
final class RefreshRunnable implements Runnable {
    private final PullToRefreshListView listView;

    RefreshRunnable(PullToRefreshListView listView) {
        this.listView = listView;
    }

    @Override
    public void run() {
        // Only resets the header; any delay comes from where this is posted.
        listView.resetHeader();
    }
}
