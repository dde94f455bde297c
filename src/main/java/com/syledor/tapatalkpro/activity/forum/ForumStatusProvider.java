package com.syledor.tapatalkpro.activity.forum;

import android.app.Activity;

import com.syledor.tapatalkpro.bean.ForumStatus;

/**
 * A forum page that gives its children the forum's status and hears their load state and actions.
 */
public interface ForumStatusProvider {

    /**
     * Children read the forum's session from here instead of keeping their own copy.
     */
    ForumStatus getForumStatus();

    Activity getHostActivity();

    void onStopLoading();

    void onRetry();

    void onItemAction(int action, Object object);

    void onItemSelected(int position, Object object);

    void onLoadStateChanged(boolean loadMore);

    boolean isRefreshing();
}
