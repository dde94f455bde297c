package com.syledor.tapatalkpro.action.directory;

import android.content.Context;

import com.syledor.tapatalkpro.net.NetworkResponse;
import com.syledor.tools.net.HttpRequest;
import com.syledor.tools.net.ResponseCallback;
import com.syledor.tools.url.UrlBuilder;

/**
 * Asks the directory to start a new forum for the signed-in account; the reply names the page
 * where the forum is set up.
 */
public class CreateForumAction {

    /** The reply: on success the set-up page, else the server's message. */
    public interface CreateForumCallback {
        void onCreateForum(boolean success, String url, String message);
    }

    private final Context context;

    public CreateForumAction(Context context) {
        this.context = context;
    }

    public void request(final CreateForumCallback callback) {
        new HttpRequest(context).post(UrlBuilder.buildDirectoryUrl(context, "/api/forum/create"), new ResponseCallback() {
            @Override
            public void onResponse(Object response) {
                NetworkResponse reply = NetworkResponse.parse(response);
                // A success reply without a data object is reported as a failure too.
                if (reply != null && reply.isSuccess() && reply.getData() != null) {
                    callback.onCreateForum(true, reply.getData().optString("url"), "");
                } else {
                    // The message is null when no reply could be parsed; on success it is always
                    // empty.
                    callback.onCreateForum(false, null, reply == null ? null : reply.getMessage());
                }
            }
        });
    }
}
