package com.syledor.tapatalkpro.chat;

import java.util.TimerTask;

/**
 * The delayed search of one query: it becomes the current query and the known users are filtered by it.
 */
final class UserSearchFilterTimerTask extends TimerTask {
    final ChatSearchUserActivity activity;
    final String query;

    UserSearchFilterTimerTask(ChatSearchUserActivity activity, String query) {
        this.activity = activity;
        this.query = query;
    }

    @Override
    public void run() {
        // Runs on the timer's thread, not the UI thread. The query is stored before filtering, so
        // the results belong to it.
        activity.searchQuery = query;
        activity.searchLocalUsers(query);
    }
}
