/*
 * Calls the forum's get_online_users and turns the reply into UserBeans plus a total for the
 * callback. Paging arguments are sent only when forumStatus reports advanced online users;
 * otherwise page and perPage are dropped and the forum returns its whole list.
 */
package com.syledor.tapatalkpro.action;

import android.app.Activity;

import com.syledor.tapatalkpro.bean.ForumStatus;
import com.syledor.tapatalkpro.bean.UserBean;
import com.syledor.tapatalkpro.net.EngineResponse;
import com.syledor.tools.net.forum.EngineResponseListener;
import com.syledor.tools.net.forum.TapatalkEngine;

import java.util.ArrayList;
import java.util.Map;

/**
 * Loads the forum's online members (get_online_users): a page of them where the forum pages its
 * list (advanced_online_users), else all of them at once.
 */
public final class WhoIsOnlineAction implements EngineResponseListener {

    public interface Callback {
        /** The members of the page and the number online in all; an empty list when the forum refused. */
        void onOnlineUsers(ArrayList<UserBean> users, int total);
    }

    private final Activity activity;
    private final ForumStatus forumStatus;
    /**
     * Replaced by each getOnlineUsers call; the reply goes to whichever callback is stored when it
     * arrives.
     */
    private Callback callback;

    public WhoIsOnlineAction(Activity activity, ForumStatus forumStatus) {
        this.activity = activity;
        this.forumStatus = forumStatus;
    }

    public void getOnlineUsers(int page, int perPage, Callback callback) {
        this.callback = callback;
        ArrayList<Object> params = new ArrayList<Object>();
        // Without advanced online users the call has no parameters, so the page numbers a caller
        // passes have no effect.
        if (forumStatus.isAdvancedOnlineUsers()) {
            params.add(page);
            params.add(perPage);
        }
        new TapatalkEngine(this, forumStatus, activity).call("get_online_users", params);
    }

    @Override
    public void onEngineResponse(EngineResponse engineResponse) {
        ArrayList<UserBean> users = new ArrayList<UserBean>();
        int total = 0;
        Object reply = engineResponse.getResponse();
        // A reply counts only if the call worked, it is a map, and its result is not explicitly
        // false; otherwise users stays empty and total stays 0.
        if (engineResponse.isSuccess() && reply instanceof Map && !Boolean.FALSE.equals(((Map) reply).get("result"))) {
            Map map = (Map) reply;
            Object[] list = (Object[]) map.get("list");
            for (int i = 0; list != null && i < list.length; i++) {
                Map user = (Map) list[i];
                UserBean bean = new UserBean();
                bean.setFuid(Integer.parseInt(String.valueOf(user.get("user_id"))));
                bean.setForumUsername(text(user.get("username")));
                bean.setForumAvatarUrl(text(user.get("icon_url")));
                bean.setLastActivity(text(user.get("display_text")));
                users.add(bean);
            }
            // member_count is used when it is an Integer, so page 2 of 20 with member_count 57
            // gives 57; with no count the total is the list size, so 12 listed users give 12.
            total = map.get("member_count") instanceof Integer ? (Integer) map.get("member_count") : users.size();
        }
        callback.onOnlineUsers(users, total);
    }

    private static String text(Object value) {
        if (value instanceof byte[]) {
            return new String((byte[]) value, java.nio.charset.StandardCharsets.UTF_8);
        }
        return value == null ? "" : String.valueOf(value);
    }
}
