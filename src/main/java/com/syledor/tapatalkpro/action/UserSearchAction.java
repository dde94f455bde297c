/*
 * Sends the forum's search_user call with the text, the page and the page size, and turns each
 * entry of the reply's list into a UserBean for the callback. The callback field holds only the
 * latest search's callback, and onEngineResponse answers that one.
 */
package com.syledor.tapatalkpro.action;

import android.app.Activity;

import com.syledor.tapatalkpro.bean.ForumStatus;
import com.syledor.tapatalkpro.bean.UserBean;
import com.syledor.tapatalkpro.forum.search.ForumOldSearchActivity;
import com.syledor.tapatalkpro.net.EngineResponse;
import com.syledor.tools.net.EventParams;
import com.syledor.tools.net.forum.EngineResponseListener;
import com.syledor.tools.net.forum.TapatalkEngine;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Looks up the forum's members whose name holds a text (search_user), a page of perPage.
 */
public final class UserSearchAction implements EngineResponseListener {

    /** Given the members found, none on an error. */
    public interface Callback {
        void onUsersFound(ArrayList<UserBean> users);
    }

    private final Activity activity;
    private final ForumStatus forumStatus;
    /**
     * Page size sent with every search; 20 unless setPerPage changed it before the call.
     */
    private int perPage = 20;
    private Callback callback;

    /** Searches the forum of the search screen. */
    public UserSearchAction(ForumOldSearchActivity activity) {
        // The screen's forumStatus reference is taken once, here.
        this(activity, activity.forumStatus);
    }

    public UserSearchAction(Activity activity, ForumStatus forumStatus) {
        this.activity = activity;
        this.forumStatus = forumStatus;
    }

    public void setPerPage(int perPage) {
        this.perPage = perPage;
    }

    public void search(String text, Callback callback) {
        search(text, 1, callback);
    }

    /** Page "page" (from 1) of the members found. */
    public void search(String text, int page, Callback callback) {
        this.callback = callback;
        ArrayList<Object> params = new ArrayList<>();
        // Parameters in order: the text as bytes in the default charset, the page, the page size;
        // for example search("bob", cb) sends "bob", 1, 20.
        params.add(text.getBytes());
        params.add(page);
        params.add(perPage);
        new TapatalkEngine(this, forumStatus, activity).call("search_user", params);
    }

    @Override
    public void onEngineResponse(EngineResponse engineResponse) {
        ArrayList<UserBean> users = new ArrayList<>();
        // A failed call or a non-map reply gives an empty list, never null, so the callback always
        // runs.
        if (engineResponse.isSuccess() && engineResponse.getResponse() instanceof HashMap) {
            Object[] list = (Object[]) ((HashMap) engineResponse.getResponse()).get("list");
            for (int i = 0; list != null && i < list.length; i++) {
                EventParams row = new EventParams((HashMap) list[i]);
                UserBean user = new UserBean();
                // A missing id counts as "0"; non-numeric id text throws NumberFormatException.
                user.setFuid(Integer.parseInt(row.getString("user_id", "0")));
                user.setForumUsername(row.getString("username", ""));
                user.setForumAvatarUrl(row.getString("icon_url", ""));
                users.add(user);
            }
        }
        callback.onUsersFound(users);
    }
}
