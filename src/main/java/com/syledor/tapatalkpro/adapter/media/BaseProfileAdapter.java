package com.syledor.tapatalkpro.adapter.media;

import android.app.Activity;
import android.widget.BaseAdapter;

import com.syledor.tapatalkpro.bean.ForumStatus;
import com.syledor.tapatalkpro.net.EngineResponse;
import com.syledor.tools.net.forum.EngineResponseListener;
import com.syledor.tools.net.forum.TapatalkEngine;

import java.util.ArrayList;

/**
 * Base of the list adapters that talk to the forum: its actionHelper sends forum calls whose
 * replies come back to handleResponse.
 */
public abstract class BaseProfileAdapter extends BaseAdapter implements EngineResponseListener {

    protected Activity activity;
    public ForumStatus forumStatus;
    public final ActionHelper actionHelper = new ActionHelper();
    private boolean loading;

    public BaseProfileAdapter(Activity activity) {
        this.activity = activity;
    }

    /** An adapter of a profile page (host: the page that lists it). */
    public BaseProfileAdapter(Activity activity, Object host) {
        this(activity);
    }

    /** Sends one forum call for this adapter's forum. */
    public final class ActionHelper {
        public void execute(String method, ArrayList params) {
            // loading turns true before the call and is cleared only through setLoading.
            loading = true;
            // A new engine per call reads forumStatus now, so forumStatus must be set before
            // executing.
            new TapatalkEngine(BaseProfileAdapter.this, forumStatus, activity).call(method, params);
        }
    }

    @Override
    public void onEngineResponse(EngineResponse engineResponse) {
        // Subclasses override handleResponse; the default ignores the reply.
        handleResponse(engineResponse);
    }

    public void handleResponse(EngineResponse response) {
    }

    public void refresh() {
    }

    @Override
    public void setLoading(boolean loading) {
        this.loading = loading;
    }

    @Override
    public boolean isLoading() {
        return loading;
    }

    /** Bans a user (m_ban_user): mode 2 also deletes the user's posts; expires 0 bans for good. */
    public void doBan(String reason, boolean deletePosts, String userName, String expires) {
        ArrayList<Object> params = new ArrayList<>();
        // Name and reason are sent as bytes in the platform's default charset.
        params.add(userName.getBytes());
        params.add(deletePosts ? 2 : 1);
        params.add(reason.getBytes());
        // A null expires sends 0. A non-numeric value throws NumberFormatException before anything
        // is sent.
        params.add(expires == null ? 0 : Integer.parseInt(expires));
        actionHelper.execute("m_ban_user", params);
    }
}
