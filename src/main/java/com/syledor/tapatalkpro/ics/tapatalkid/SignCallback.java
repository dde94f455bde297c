package com.syledor.tapatalkpro.ics.tapatalkid;

import android.os.Handler;
import android.os.Looper;

import com.syledor.tapatalkpro.action.SignInCallback;
import com.syledor.tapatalkpro.net.NetworkResponse;

/**
 * The end of a sign flow: success, and the server's reply (null when none came). As a reply
 * callback of the sign requests, any reply counts as a network-level success; a reply that comes
 * on an upload's worker thread is handed over on the main thread.
 */
public interface SignCallback extends SignInCallback {

    /**
     * When reached through onResult, this is always called on the main thread.
     */
    void onSignResult(boolean success, NetworkResponse response);

    @Override
    default void onResult(final NetworkResponse response) {
        // On the main thread the result is given at once; elsewhere it is posted. A null reply
        // counts as failure.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            onSignResult(response != null, response);
            return;
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                onSignResult(response != null, response);
            }
        });
    }
}
