/*
 * Posts sign-up checks to the account service, each carrying the shared basic parameters plus its
 * own fields, and reads the replies through NetworkResponse and ResponseParser. The email check
 * keeps its callback inside its EmailReply. The username check stores its listener on this
 * SignUpAction, and UsernameReply reads that field only when the reply arrives. So if
 * checkUsername is called again before the first reply, both answers go to the newest listener.
 */
package com.syledor.tapatalkpro.action.signup;

import android.app.Activity;

import com.syledor.tapatalkpro.net.HttpClientFactory;
import com.syledor.tapatalkpro.net.NetworkResponse;
import com.syledor.tools.net.HttpRequest;
import com.syledor.tools.net.ResponseCallback;
import com.syledor.tools.net.ResponseParser;
import com.tapatalk.adkgamerscom.R;

import java.util.HashMap;

/**
 * The account service's checks before a sign-up: whether an email has an account, and whether a
 * user name is taken (answered through UsernameReply).
 */
public final class SignUpAction {

    /** The answer to a user name check: failed is null when no reply came. */
    public interface UsernameCheckListener {
        void onUsernameChecked(Boolean failed, boolean usernameExists, String message, String availableUsername);
    }

    final Activity activity;
    /**
     * Set by checkUsername before the request is posted, and read by UsernameReply when the reply
     * arrives.
     */
    UsernameCheckListener listener;

    public SignUpAction(Activity activity) {
        this.activity = activity;
    }

    public void checkEmail(String email, String suggestedName, EmailCheckCallback callback) {
        // The basic parameters go in first, so any basic entry with the same key is replaced by
        // the put calls below.
        HashMap<String, Object> params = HttpClientFactory.getInstance(activity).basicParams().toMap();
        params.put("email", email);
        params.put("username", suggestedName);
        new HttpRequest(activity).post("https://sso.forumhub.example/v2/check_email", params, new EmailReply(callback));
    }

    public void checkUsername(String username, UsernameCheckListener listener) {
        this.listener = listener;
        HashMap<String, Object> params = HttpClientFactory.getInstance(activity).basicParams().toMap();
        params.put("username", username);
        // The reply goes to a UsernameReply bound to this instance, not to the listener directly.
        new HttpRequest(activity).post("https://sso.forumhub.example/v2/check_username", params, new UsernameReply(this));
    }

    /** Reads an email check's reply: exists, and the free user name the server recommends. */
    private final class EmailReply extends ResponseCallback {
        private final EmailCheckCallback callback;

        EmailReply(EmailCheckCallback callback) {
            this.callback = callback;
        }

        @Override
        public void onResponse(Object obj) {
            NetworkResponse response = NetworkResponse.parse(obj);
            // A reply that does not parse gives the network error text, and a rejected reply gives
            // the server's message. Both cases pass null and false.
            if (response == null || !response.isSuccess()) {
                callback.onEmailChecked(null, false, response == null ? activity.getString(R.string.network_error)
                        : response.getMessage(), "");
                return;
            }
            ResponseParser parser = new ResponseParser(response.getData());
            // The second argument is the server's recommend_username flag. A missing username
            // comes back as an empty string.
            callback.onEmailChecked(parser.getBoolean("email_exists"), parser.getBoolean("recommend_username"),
                    response.getMessage(), parser.getString("username", ""));
        }
    }

    /**
     * Reports the outcome of a username check to the sign-up listener; every response, including an
     * unparseable one, ends in exactly one onUsernameChecked call.
     */
    static final class UsernameReply extends ResponseCallback {
        final SignUpAction signUpAction;

        UsernameReply(SignUpAction signUpAction) {
            this.signUpAction = signUpAction;
        }

        @Override
        public final void onResponse(Object obj) {
            // Stays true unless the server reports success, so a reply that parses but is rejected
            // is passed on as true.
            boolean failed = true;
            NetworkResponse response = NetworkResponse.parse(obj);
            if (response == null) {
                // An unparseable response passes null rather than a failure flag, so the listener can
                // tell a network error from a server-side rejection.
                this.signUpAction.listener.onUsernameChecked(null, false, this.signUpAction.activity.getString(R.string.network_error), "");
                return;
            }
            ResponseParser responseParser = new ResponseParser(response.getData());
            if (response.isSuccess()) {
                failed = false;
            }
            // Missing "available_username" arrives as an empty string, never null.
            this.signUpAction.listener.onUsernameChecked(failed, responseParser.getBoolean("username_exists"), response.getMessage(), responseParser.getString("available_username", ""));
        }
    }
}
