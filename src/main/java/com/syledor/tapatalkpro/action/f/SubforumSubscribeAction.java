/*
 * Follows or unfollows a subforum by first setting the subforum's subscribe flag, then either
 * calling the forum's subscribe_forum or unsubscribe_forum method or updating the stored forum
 * record, depending on which overload is used. Forum replies go to an empty handler, so the flag
 * stays as set whatever the forum answers.
 */
package com.syledor.tapatalkpro.action.f;

import android.content.Context;

import com.syledor.tapatalkpro.bean.ForumStatus;
import com.syledor.tapatalkpro.bean.Subforum;
import com.syledor.tapatalkpro.bean.TapatalkForum;
import com.syledor.tapatalkpro.net.EngineResponse;
import com.syledor.tools.net.forum.EngineResponseListener;
import com.syledor.tools.net.forum.TapatalkEngine;

import java.util.ArrayList;

/**
 * Follows or unfollows a subforum: on the forum (subscribe_forum / unsubscribe_forum) through the
 * ForumStatus overloads, and in the forum record kept on this device through the TapatalkForum ones.
 */
public final class SubforumSubscribeAction implements EngineResponseListener {

    private final Context context;

    public SubforumSubscribeAction(Context context) {
        this.context = context;
    }

    @Override
    public void onEngineResponse(EngineResponse engineResponse) {
    }

    public void subscribe(ForumStatus forumStatus, Subforum subforum) {
        // The flag changes before the request starts and the empty response handler never rolls it
        // back.
        subforum.setSubscribe(true);
        call(forumStatus, "subscribe_forum", subforum.getSubforumId());
    }

    public void unsubscribe(ForumStatus forumStatus, Subforum subforum) {
        subforum.setSubscribe(false);
        call(forumStatus, "unsubscribe_forum", subforum.getSubforumId());
    }

    /**
     * Only the stored forum record changes here; no request goes to the forum.
     */
    public void subscribe(TapatalkForum tapatalkForum, Subforum subforum) {
        subforum.setSubscribe(true);
        tapatalkForum.addSubForum(subforum);
    }

    public void unsubscribe(TapatalkForum tapatalkForum, Subforum subforum) {
        subforum.setSubscribe(false);
        tapatalkForum.removeSubscribeSubForum(subforum);
    }

    /**
     * The forum methods take one argument, the subforum id, as the only entry of the parameter
     * list.
     */
    private void call(ForumStatus forumStatus, String method, String subforumId) {
        ArrayList<Object> params = new ArrayList<>();
        params.add(subforumId);
        new TapatalkEngine(this, forumStatus, context).call(method, params);
    }
}
