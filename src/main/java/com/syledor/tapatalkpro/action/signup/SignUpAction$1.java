package com.syledor.tapatalkpro.action.signup;

import com.syledor.tapatalkpro.net.NetworkResponse;
import com.syledor.tools.net.ResponseCallback;
import com.syledor.tools.net.ResponseParser;
import com.tapatalk.adkgamerscom.R;

/**
 * Reports the outcome of a username check to the sign-up listener; every response, including an
 * unparseable one, ends in exactly one onUsernameChecked call.
 */
final class SignUpAction$1 extends ResponseCallback {
    final SignUpAction signUpAction;

    SignUpAction$1(SignUpAction signUpAction) {
        this.signUpAction = signUpAction;
    }

    @Override
    public final void onResponse(Object obj) {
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
