package com.syledor.tapatalkpro.push;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.syledor.tapatalkpro.push.handler.PushNotificationHandler;

/**
 * Gets a push payload from the push service (its fields as extras, "type" among them) and hands
 * it to PushNotificationHandler off the main thread.
 */
public class PushReceiver extends BroadcastReceiver {
    public static final String ACTION_PUSH = "com.tapatalk.adkgamerscom.PUSH";

    @Override
    public void onReceive(final Context context, final Intent intent) {
        // goAsync keeps the broadcast alive past onReceive, so the handling can run on its own
        // thread.
        final PendingResult result = goAsync();
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // Application context, since the receiver's context is valid only during the
                    // broadcast.
                    new PushNotificationHandler(context.getApplicationContext(), intent.getStringExtra("type"), intent)
                            .handlePush();
                } finally {
                    // In finally, so the broadcast is released even when handling throws.
                    result.finish();
                }
            }
        }).start();
    }
}
