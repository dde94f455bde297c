package com.syledor.tapatalkpro.activity.forum.home.forumlist;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;

/**
 * Runs the subforum page's load steps on the main thread: message 3 (announcements loaded) goes on
 * to the sticky topics.
 */
final class SubforumHandler extends Handler {

    private final Activity activity;
    private final SubforumFragment fragment;

    SubforumHandler(Activity activity, SubforumFragment fragment) {
        this.activity = activity;
        this.fragment = fragment;
    }

    @Override
    public void handleMessage(Message msg) {
        // Other messages are ignored. Once the activity is finishing, no further load starts from
        // the closing screen.
        if (msg.what == 3 && !activity.isFinishing()) {
            fragment.loadStickyTopics();
        }
    }
}
