package com.syledor.tapatalkpro.email_invate;

import android.content.Context;

import com.syledor.tools.net.HttpRequest;
import com.syledor.tools.net.ResponseCallback;
import com.syledor.tools.url.UrlBuilder;

import java.util.HashMap;

/** Looks up address-book emails on the directory, and sends email invites to the rest. */
final class EmailInviter {
    private final Context context;

    EmailInviter(Context context) {
        this.context = context;
    }

    /** emails: comma-joined; the reply lists the accounts that have one of them. */
    void lookupUsers(String emails, ResponseCallback callback) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("emails", emails);
        new HttpRequest(context).post(UrlBuilder.buildDirectoryUrl(context, "/api/user/email_lookup"), params, callback);
    }

    /** Invites each of emails (comma-joined) in the name of the sender. */
    void sendInvites(String emails, String senderName, String senderEmail) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("emails", emails);
        params.put("name", senderName);
        params.put("email", senderEmail);
        // The reply is not read, so the caller is not told how the invites went.
        new HttpRequest(context).post(UrlBuilder.buildDirectoryUrl(context, "/api/user/email_invite"), params, new ResponseCallback() {
            @Override
            public void onResponse(Object response) {
            }
        });
    }
}
