/*
 * Calls the forum's get_user_info through TapatalkEngine and turns the reply map into a ForumUser
 * plus a list of info rows, which reach the caller packed in a ProfileUserInfoBean. loadUserInfo
 * stores the callback and starts the call, and onEngineResponse answers it with the bean or an
 * error text. The parsed user is also kept in the public user field, which handleUploadResult
 * reads after reloading the name and id given to the constructor.
 */
package com.syledor.tapatalkpro.action;

import android.app.Activity;

import com.syledor.tapatalkpro.bean.ForumStatus;
import com.syledor.tapatalkpro.bean.ForumUser;
import com.syledor.tapatalkpro.bean.ProfileUserInfoBean;
import com.syledor.tapatalkpro.net.EngineResponse;
import com.syledor.tools.callback.ActivityAttachListener;
import com.syledor.tools.net.forum.EngineResponseListener;
import com.syledor.tools.net.forum.TapatalkEngine;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;

/**
 * Loads a forum user's profile (get_user_info) into user and info rows: "reg_time", then one
 * {name, value} map per custom field.
 */
public final class UserInfoAction implements EngineResponseListener {

    /** Receives a ProfileUserInfoBean, or the error text. */
    public interface Callback {
        void callback(Object result);
    }

    public ForumUser user;
    private final Activity activity;
    private final ForumStatus forumStatus;
    private final String userName;
    private final String userId;
    /**
     * Only the latest callback is kept: each loadUserInfo replaces it, and onEngineResponse
     * answers whichever one is stored when the reply arrives.
     */
    private Callback callback;

    public UserInfoAction(Activity activity, String userName, String userId, ForumStatus forumStatus,
                          ActivityAttachListener listener) {
        this.activity = activity;
        this.forumStatus = forumStatus;
        this.userName = userName;
        this.userId = userId;
    }

    public void loadUserInfo(String userName, String userId, Callback callback) {
        this.callback = callback;
        ArrayList<Object> params = new ArrayList<>();
        // The name goes as bytes in the platform's default charset; a null name still fills the
        // first slot with an empty array, so the optional id stays second.
        params.add(userName == null ? new byte[0] : userName.getBytes());
        if (userId != null && userId.length() > 0) {
            params.add(userId);
        }
        new TapatalkEngine(this, forumStatus, activity).call("get_user_info", params);
    }

    @Override
    public void onEngineResponse(EngineResponse response) {
        if (!response.isSuccess() || !(response.getResponse() instanceof HashMap)) {
            callback.callback(response.getErrorMessage());
            return;
        }
        // Only an explicit false result is a refusal; a reply without "result" is parsed as a
        // user.
        if (Boolean.FALSE.equals(((HashMap) response.getResponse()).get("result"))) {
            callback.callback(text(((HashMap) response.getResponse()).get("result_text")));
            return;
        }
        ArrayList<Object> data = new ArrayList<>();
        // The field is set before the callback runs, so handleUploadResult's callback can read it.
        user = parse((HashMap) response.getResponse(), data);
        ProfileUserInfoBean bean = new ProfileUserInfoBean();
        bean.setUser(user);
        bean.setData(data);
        bean.setUserInfoAction(this);
        callback.callback(bean);
    }

    /** After an accepted avatar upload the user is loaded again (new icon) and handed on with its rows. */
    public void handleUploadResult(EngineResponse result, final UserLoadListener loadListener) {
        loadUserInfo(userName, userId, new Callback() {
            @Override
            public void callback(Object loaded) {
                if (loaded instanceof ProfileUserInfoBean) {
                    loadListener.onUserLoaded(user, ((ProfileUserInfoBean) loaded).getData(), true, "");
                } else {
                    loadListener.onUserLoaded(null, null, false, String.valueOf(loaded));
                }
            }
        });
    }

    private static ForumUser parse(HashMap map, ArrayList<Object> data) {
        ForumUser user = new ForumUser();
        user.setId(String.valueOf(map.get("user_id")));
        user.setName(text(map.get("username")));
        user.setIconUrl(text(map.get("icon_url")));
        user.setDisplayText(text(map.get("display_text")));
        user.setCurrentActivity(text(map.get("current_activity")));
        // A missing count gives 0; otherwise its text is parsed, so 42 or "42" both give 42, and
        // non-numeric text throws NumberFormatException.
        user.setPostCount(map.get("post_count") == null ? 0 : Integer.parseInt(String.valueOf(map.get("post_count"))));
        user.setRegTime((Date) map.get("reg_time"));
        String type = text(map.get("user_type"));
        // Role as a number: "admin" gives 2, "mod" gives 1, and any other or missing type gives 0.
        user.setUserIdentity("admin".equals(type) ? 2 : "mod".equals(type) ? 1 : 0);
        user.setIgnoreUser(Boolean.TRUE.equals(map.get("is_ignored")));
        user.setCanBan(Boolean.TRUE.equals(map.get("can_ban")));
        user.setBan(Boolean.TRUE.equals(map.get("is_ban")));
        // The "reg_time" marker comes first and only when a date was set; with two custom fields
        // the rows are "reg_time", {name, value}, {name, value}.
        if (user.getRegTime() != null) {
            data.add("reg_time");
        }
        Object[] fields = (Object[]) map.get("custom_fields_list");
        for (int i = 0; fields != null && i < fields.length; i++) {
            HashMap field = (HashMap) fields[i];
            HashMap<String, String> row = new HashMap<>();
            row.put("name", text(field.get("name")));
            row.put("value", text(field.get("value")));
            data.add(row);
        }
        return user;
    }

    private static String text(Object value) {
        // Bytes are decoded with the platform's default charset, null becomes an empty string, and
        // anything else becomes its String.valueOf text.
        return value instanceof byte[] ? new String((byte[]) value) : value == null ? "" : String.valueOf(value);
    }
}
