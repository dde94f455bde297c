/*
 * Opens the join activity from the sign-in card and asks it for its log-in page.
 */
package com.syledor.tapatalkpro.adapter.directory;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.syledor.tapatalkpro.tapatalklogin.ObJoinActivity;

/**
 * The sign-in card's log-in link: opens the join screen on its log-in page.
 */
final class LoginClickListener implements View.OnClickListener {
    private final SilentTidCardHolder holder;
    private final Activity activity;

    LoginClickListener(SilentTidCardHolder holder, Activity activity) {
        this.holder = holder;
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        Intent intent = new Intent(activity, ObJoinActivity.class);
        intent.putExtra("function", "login");
        // Started from the given activity, so the join screen opens on top of it in that
        // activity's task.
        activity.startActivity(intent);
    }
}
