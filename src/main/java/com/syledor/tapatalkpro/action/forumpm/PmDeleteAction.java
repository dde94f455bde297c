package com.syledor.tapatalkpro.action.forumpm;

import android.content.Context;

import com.syledor.tapatalkpro.bean.ForumStatus;
import com.syledor.tools.net.forum.EngineResponseListener;
import com.syledor.tools.net.forum.TapatalkEngine;

import java.util.ArrayList;

/**
 * Deletes a private message from the signed-in user's box on the forum (delete_message).
 */
public class PmDeleteAction {

    private final Context context;
    private final ForumStatus forumStatus;

    public PmDeleteAction(Context context, ForumStatus forumStatus) {
        this.context = context;
        this.forumStatus = forumStatus;
    }

    /** Runs in the background; the listener (may be null) gets the forum's reply. */
    public void delete(String msgId, String boxId, EngineResponseListener listener) {
        ArrayList params = new ArrayList();
        // The order is fixed: message id first, then box id.
        params.add(msgId);
        params.add(boxId);
        // Without a listener a no-op one is passed, so the engine always has one and the reply is
        // dropped.
        new TapatalkEngine(listener != null ? listener : new EngineResponseListener() {
            @Override
            public void onEngineResponse(com.syledor.tapatalkpro.net.EngineResponse engineResponse) {
            }
        }, forumStatus, context).call("delete_message", params);
    }
}
