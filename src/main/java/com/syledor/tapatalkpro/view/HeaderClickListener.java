package com.syledor.tapatalkpro.view;

import android.view.View;

/**
 * A tap on the pull-to-refresh header starts a refresh unless one is running.
 */
final class HeaderClickListener implements View.OnClickListener {
    private final PullToRefreshListView listView;

    HeaderClickListener(PullToRefreshListView listView) {
        this.listView = listView;
    }

    @Override
    public void onClick(View v) {
        // Any pullState but 4 starts a refresh and then calls notifyRefresh; taps in state 4 do
        // nothing.
        if (listView.pullState != 4) {
            listView.startRefresh();
            listView.notifyRefresh();
        }
    }
}
