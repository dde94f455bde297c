/*
 * Asks the directory whether you follow the account linked to a forum user, and optionally for
 * that account's follower and following counts. The reply's data object is copied into a
 * ProfilesCheckFollowBean; an unparseable, unsuccessful or data-less reply gives null instead.
 */
package com.syledor.tapatalkpro.action.social;

import android.content.Context;

import com.syledor.tapatalkpro.bean.ForumStatus;
import com.syledor.tapatalkpro.bean.ProfilesCheckFollowBean;
import com.syledor.tapatalkpro.net.NetworkResponse;
import com.syledor.tools.net.HttpRequest;
import com.syledor.tools.net.ResponseCallback;
import com.syledor.tools.url.UrlBuilder;

import org.json.JSONObject;

/**
 * Asks the directory whether you follow a forum user's account, with its follower and following
 * counts (/api/user/check_follow by forum id and forum user id).
 */
public final class FollowCheckAction {

    /** Gets the follow state, or null when the check failed. */
    public interface Callback {
        void onFollowChecked(ProfilesCheckFollowBean bean);
    }

    private final Context context;

    public FollowCheckAction(Context context) {
        this.context = context;
    }

    /** withFollowers / withFollowings (1 or 0) ask for the two counts. */
    public void checkFollow(ForumStatus forumStatus, String fuid, int withFollowers, int withFollowings,
                            final Callback callback) {
        // The forum is named by its id and the user by fuid, sent unescaped; the two count flags
        // go out exactly as passed.
        String url = UrlBuilder.buildDirectoryUrl(context, "/api/user/check_follow")
                + "&fid=" + forumStatus.getForumId() + "&fuid=" + fuid
                + "&follower_count=" + withFollowers + "&following_count=" + withFollowings;
        new HttpRequest(context).get(url, new ResponseCallback() {
            @Override
            public void onResponse(Object response) {
                NetworkResponse result = NetworkResponse.parse(response);
                if (result == null || !result.isSuccess() || result.getData() == null) {
                    callback.onFollowChecked(null);
                    return;
                }
                JSONObject data = result.getData();
                ProfilesCheckFollowBean bean = new ProfilesCheckFollowBean();
                // Absent fields take the JSON defaults: not following, empty avatar and name, and
                // zero counts.
                bean.setIs_following(data.optBoolean("is_following"));
                bean.setTarget_au_id(data.optString("target_au_id", "0"));
                bean.setAvatar(data.optString("avatar"));
                bean.setDisplay_name(data.optString("display_name"));
                // Without target_au_id the bean holds "0" and setTid(false); with it, the given id
                // and setTid(true).
                bean.setTid(data.has("target_au_id"));
                bean.setFollowers(data.optInt("follower_count"));
                bean.setFollowings(data.optInt("following_count"));
                callback.onFollowChecked(bean);
            }
        });
    }
}
