/*
 * Sends mark_all_as_read to the forum through a TapatalkEngine that reports back to this object;
 * the subforum id, when one is given, is the call's only parameter.
 */
package com.syledor.tapatalkpro.activity.forum.home.forumlist;

import android.app.Activity;

import com.syledor.tapatalkpro.bean.ForumStatus;
import com.syledor.tapatalkpro.net.EngineResponse;
import com.syledor.tools.net.forum.EngineResponseListener;
import com.syledor.tools.net.forum.TapatalkEngine;

import java.util.ArrayList;

/**
 * Marks a subforum read on the forum (mark_all_as_read with its id); no id marks the whole forum.
 */
public final class MarkForumReadTask implements EngineResponseListener {

    private final ForumStatus forumStatus;
    private final Activity activity;

    public MarkForumReadTask(ForumStatus forumStatus, Activity activity) {
        this.forumStatus = forumStatus;
        this.activity = activity;
    }

    @Override
    public void onEngineResponse(EngineResponse engineResponse) {
    }

    /**
     * Same as markForumRead; both names lead to the one call.
     */
    public void markRead(String subforumId) {
        markForumRead(subforumId);
    }

    public void markForumRead(String subforumId) {
        ArrayList<Object> params = new ArrayList<>();
        // A null or empty id sends no parameters, so the whole forum is marked; an id of "12"
        // sends ["12"].
        if (subforumId != null && subforumId.length() > 0) {
            params.add(subforumId);
        }
        new TapatalkEngine(this, forumStatus, activity).call("mark_all_as_read", params);
    }
}
