/*
 * Sends a prepared create_message request to the forum and turns its reply into a toast: a generic
 * failure text, the sent text, or the forum's own result_text.
 */
package com.syledor.tapatalkpro.action.forumpm;

import android.app.Activity;
import android.widget.Toast;

import com.syledor.tapatalkpro.bean.ForumStatus;
import com.syledor.tapatalkpro.net.EngineResponse;
import com.syledor.tools.net.forum.EngineResponseListener;
import com.syledor.tools.net.forum.TapatalkEngine;
import com.tapatalk.adkgamerscom.R;

import java.util.ArrayList;
import java.util.Map;

/**
 * Sends a ready private message (create_message: recipients, subject, body) and toasts the
 * forum's answer.
 */
public final class ForumPmSender implements EngineResponseListener {

    private final Activity activity;
    private final ForumStatus forumStatus;

    public ForumPmSender(Activity activity, ForumStatus forumStatus) {
        this.activity = activity;
        this.forumStatus = forumStatus;
    }

    /**
     * The list must already be in the order create_message expects; it is passed on as given.
     */
    public void send(ArrayList params) {
        new TapatalkEngine(this, forumStatus, activity).call("create_message", params);
    }

    @Override
    public void onEngineResponse(EngineResponse engineResponse) {
        Object reply = engineResponse.getResponse();
        String message;
        // A failed call or a reply that is not a map both count as a failed send.
        if (!engineResponse.isSuccess() || !(reply instanceof Map)) {
            message = activity.getString(R.string.compose_send_fail);
        } else if (Boolean.TRUE.equals(((Map) reply).get("result"))) {
            message = activity.getString(R.string.compose_pm_sent);
        } else {
            Object text = ((Map) reply).get("result_text");
            // result_text may arrive as raw bytes, decoded with the platform charset; any other
            // value goes through String.valueOf, so an absent one shows as the text null.
            message = text instanceof byte[] ? new String((byte[]) text) : String.valueOf(text);
        }
        Toast.makeText(activity, message, Toast.LENGTH_SHORT).show();
    }
}
