package com.syledor.tapatalkpro.directory.search;

import android.os.Handler;
import android.os.Message;

/** Runs a search (message SEARCH, the keyword as obj) on the container's result fragment. */
final class ContainerHandler extends Handler {
    static final int SEARCH = 1;
    private final TKSearchContainerActivity activity;

    ContainerHandler(TKSearchContainerActivity activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        // The message is dropped unless the current fragment is the result list. obj must be the
        // keyword String.
        if (msg.what == SEARCH && activity.currentFragment instanceof SearchResultFragment) {
            ((SearchResultFragment) activity.currentFragment).search((String) msg.obj);
        }
    }
}
