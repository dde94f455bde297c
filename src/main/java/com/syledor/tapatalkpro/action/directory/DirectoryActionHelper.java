/*
 * Posts a follow request for a forum to the directory and, only when the reply parses and reports
 * success, records the follow on this device and then tells the listener. A failed or unreadable
 * reply shows a short toast and leaves both the device record and the listener untouched.
 */
package com.syledor.tapatalkpro.action.directory;

import android.app.Activity;
import android.widget.Toast;

import com.syledor.tapatalkpro.bean.TapatalkForum;
import com.syledor.tapatalkpro.chatroom.ForumManager;
import com.syledor.tapatalkpro.net.NetworkResponse;
import com.syledor.tools.net.HttpRequest;
import com.syledor.tools.net.ResponseCallback;
import com.syledor.tools.url.UrlBuilder;

import java.util.HashMap;

/**
 * Account actions on the directory: following a forum (/api/forum/follow), kept in the followed
 * forums of this device once the directory took it.
 */
public class DirectoryActionHelper {

    public interface OnFollowListener {
        void onFollowed();
    }

    private final Activity activity;

    public DirectoryActionHelper(Activity activity) {
        this.activity = activity;
    }

    public void followForum(final TapatalkForum forum, final OnFollowListener listener) {
        HashMap<String, String> params = new HashMap<>();
        // The directory identifies the forum by its numeric id, sent as the text form of getId().
        params.put("fid", String.valueOf(forum.getId()));
        new HttpRequest(activity).post(UrlBuilder.buildDirectoryUrl(activity, "/api/forum/follow"), params,
                new ResponseCallback() {
                    @Override
                    public void onResponse(Object response) {
                        NetworkResponse reply = NetworkResponse.parse(response);
                        if (reply == null || !reply.isSuccess()) {
                            // An unparseable reply has no message, so the toast then carries empty
                            // text; the listener is not called on this path.
                            Toast.makeText(activity, reply == null ? "" : reply.getMessage(), Toast.LENGTH_SHORT).show();
                            return;
                        }
                        // The follow is stored on this device before the listener runs, so the
                        // listener is called only after both the directory and this device hold
                        // it.
                        new ForumManager().follow(activity, forum.getId());
                        listener.onFollowed();
                    }
                });
    }
}
