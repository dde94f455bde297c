/*
 * Posts the new username with the authorized account parameters to the account service and gives
 * the reply, parsed into a NetworkResponse, to the UpdateUsernameCallback.
 */
package com.syledor.tapatalkpro.action;

import android.content.Context;

import com.syledor.tapatalkpro.net.HttpClientFactory;
import com.syledor.tapatalkpro.net.NetworkResponse;
import com.syledor.tools.net.HttpRequest;
import com.syledor.tools.net.ResponseCallback;

import java.util.HashMap;

/** Renames the signed-in account on the account service. */
public final class UpdateUsernameAction {

    private final Context context;

    public UpdateUsernameAction(Context context) {
        this.context = context;
    }

    public void updateUsername(String username, final UpdateUsernameCallback callback) {
        // The authorized parameters identify the signed-in account; username is added to that map.
        HashMap<String, Object> params = HttpClientFactory.getInstance(context).authorizedParams().toMap();
        params.put("username", username);
        new HttpRequest(context).post("https://sso.forumhub.example/v2/update_username", params, new ResponseCallback() {
            @Override
            public void onResponse(Object response) {
                // The callback gets what NetworkResponse.parse makes of the reply.
                callback.onResult(NetworkResponse.parse(response));
            }
        });
    }
}
