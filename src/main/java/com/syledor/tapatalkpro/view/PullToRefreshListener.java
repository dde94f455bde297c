package com.syledor.tapatalkpro.view;

/**
 * Told when a PullToRefreshListView starts a refresh.
 */
public interface PullToRefreshListener {
    void onRefresh();
}
