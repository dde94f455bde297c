/*
 * Sends an ignore_user call for a user through TapatalkEngine and turns the forum's map reply into
 * a yes/no result and a message. ignore and unignore differ only in the mode they pass to send,
 * which stores the callback for onEngineResponse.
 */
package com.syledor.tapatalkpro.action;

import android.app.Activity;

import com.syledor.tapatalkpro.bean.ForumStatus;
import com.syledor.tapatalkpro.net.EngineResponse;
import com.syledor.tools.net.forum.EngineResponseListener;
import com.syledor.tools.net.forum.TapatalkEngine;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Ignores or stops ignoring a forum user (ignore_user: user id, mode 1 ignore / 0 unignore).
 */
public final class IgnoreUserAction implements EngineResponseListener {

    /** Told whether the forum took the change, with its message. */
    public interface Callback {
        void onResult(boolean success, String message);
    }

    private final Activity activity;
    private final ForumStatus forumStatus;
    /**
     * Set by each send and read when the reply comes, so with two calls in flight both replies go
     * to the later callback.
     */
    private Callback callback;

    public IgnoreUserAction(Activity activity, ForumStatus forumStatus) {
        this.activity = activity;
        this.forumStatus = forumStatus;
    }

    public void ignore(String userId, Callback callback) {
        send(userId, 1, callback);
    }

    public void unignore(String userId, Callback callback) {
        send(userId, 0, callback);
    }

    private void send(String userId, int mode, Callback callback) {
        this.callback = callback;
        ArrayList<Object> params = new ArrayList<>();
        params.add(userId);
        params.add(mode);
        new TapatalkEngine(this, forumStatus, activity).call("ignore_user", params);
    }

    @Override
    public void onEngineResponse(EngineResponse response) {
        if (callback == null) {
            return;
        }
        // A failed call or a reply that is not a map gives false with the engine's error message.
        if (!response.isSuccess() || !(response.getResponse() instanceof HashMap)) {
            callback.onResult(false, response.getErrorMessage());
            return;
        }
        HashMap map = (HashMap) response.getResponse();
        Object text = map.get("result_text");
        // Only an explicit Boolean.FALSE in result counts as failure, so a map without result is
        // success; a byte[] result_text is decoded with the default charset, and a missing one
        // becomes "".
        callback.onResult(!Boolean.FALSE.equals(map.get("result")),
                text instanceof byte[] ? new String((byte[]) text) : text == null ? "" : String.valueOf(text));
    }
}
