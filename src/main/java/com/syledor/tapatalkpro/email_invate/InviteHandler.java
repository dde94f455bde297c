package com.syledor.tapatalkpro.email_invate;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

/** Gets the contacts-loaded message on the main thread and starts the email look-up. */
final class InviteHandler extends Handler {
    private final EmailContactListActivity activity;

    InviteHandler(EmailContactListActivity activity) {
        // Bound to the main looper, so the look-up runs on the UI thread whatever thread sends the
        // message. Any message starts it, whatever its contents.
        super(Looper.getMainLooper());
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        EmailContactListActivity.lookupTapatalkUsers(activity);
    }
}
