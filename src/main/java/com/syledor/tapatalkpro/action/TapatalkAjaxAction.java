/*
 * Static helpers that build m_delete_post parameters and run them through call, which sends them
 * with TapatalkEngine and maps the forum's reply to the ActionCallback's onSuccess or onFailure.
 */
package com.syledor.tapatalkpro.action;

import com.syledor.tapatalkpro.bean.ForumStatus;
import com.syledor.tapatalkpro.net.EngineResponse;
import com.syledor.tools.net.EventParams;
import com.syledor.tools.net.forum.EngineResponseListener;
import com.syledor.tools.net.forum.TapatalkEngine;

import java.util.ArrayList;
import java.util.Map;

/**
 * One-shot forum calls whose answer is only success or a message: deleting a post (m_delete_post,
 * mode 1 soft, 2 hard).
 */
public final class TapatalkAjaxAction {

    public interface ActionCallback {
        void onSuccess();

        void onFailure(String errorMsg);
    }

    private TapatalkAjaxAction() {
    }

    public static void deletePost(ForumStatus forumStatus, ActionCallback callback, String postId) {
        ArrayList<Object> params = new ArrayList<>();
        params.add(postId);
        // Mode 1 is the soft delete; this form sends no reason.
        params.add(1);
        call(forumStatus, callback, "m_delete_post", params);
    }

    public static void deletePostWithReason(ForumStatus forumStatus, ActionCallback callback, String postId, String reason, boolean hardDelete) {
        ArrayList<Object> params = new ArrayList<>();
        params.add(postId);
        // hardDelete picks mode 2, otherwise mode 1.
        params.add(hardDelete ? 2 : 1);
        // The reason goes as bytes in the default charset; a null reason throws
        // NullPointerException here.
        params.add(reason.getBytes());
        call(forumStatus, callback, "m_delete_post", params);
    }

    /**
     * Success needs a map reply whose result is true; a missing result counts as failure with
     * result_text, or "" when that is absent, and a failed call or non-map reply gives the
     * engine's error message.
     */
    static void call(ForumStatus forumStatus, final ActionCallback callback, String method, ArrayList<Object> params) {
        new TapatalkEngine(new EngineResponseListener() {
            @Override
            public void onEngineResponse(EngineResponse engineResponse) {
                Object reply = engineResponse.getResponse();
                if (engineResponse.isSuccess() && reply instanceof Map) {
                    EventParams result = new EventParams((Map) reply);
                    if (result.getBoolean("result", false)) {
                        callback.onSuccess();
                    } else {
                        callback.onFailure(result.getString("result_text", ""));
                    }
                } else {
                    callback.onFailure(engineResponse.getErrorMessage());
                }
            }
        }, forumStatus, null).call(method, params);
    }
}
