package com.syledor.tapatalkpro.action.signup;

/**
 * The answer to an email check: exists is null when the check failed; the server may recommend a
 * free user name (name) for a new account.
 */
public interface EmailCheckCallback {
    /**
     * name is empty when the check failed or the reply gave none.
     */
    void onEmailChecked(Boolean exists, boolean recommendName, String message, String name);
}
