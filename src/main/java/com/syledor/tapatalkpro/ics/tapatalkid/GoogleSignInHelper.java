/*
 * Drives third-party sign-in from an activity. It launches FacebookLoginActivity or takes a Google
 * sign-in result, then pulls out the email, token, a username taken from the email and an avatar.
 * It asks the server through SignUpAction whether the email exists, and EmailCheckListener then
 * signs in through TapatalkIdSignHelper or opens ObUploadAvatarActivity to register. The activity
 * is held weakly and checked at each step. A spinner, or ObJoinActivity's own loading view, is
 * shown when work starts and hidden when a path ends, and the final OAuth outcome goes to the
 * listener set by setListener.
 */
package com.syledor.tapatalkpro.ics.tapatalkid;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.widget.Toast;

import com.google.android.gms.auth.api.Auth;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.syledor.tapatalkpro.TapatalkApp;
import com.syledor.tapatalkpro.action.signup.SignUpAction;
import com.syledor.tapatalkpro.ics.tapatalkid.TapatalkIdSignHelper.TIDSignActionType;
import com.syledor.tapatalkpro.net.NetworkResponse;
import com.syledor.tapatalkpro.onboarding.ObUploadAvatarActivity;
import com.syledor.tapatalkpro.tapatalklogin.ObJoinActivity;
import com.syledor.tapatalkpro.tapatalklogin.facebook.FacebookLoginActivity;
import com.syledor.tapatalkpro.util.StringUtils;
import com.syledor.tools.DebugLog;
import com.syledor.tools.net.ArgumentBooleanReader;
import com.tapatalk.adkgamerscom.R;

import java.lang.ref.WeakReference;

public final class GoogleSignInHelper {
    /**
     * Package-visible so EmailCheckListener can reach the activity. Because it is a weak
     * reference, the activity can be collected while a network call is pending, so every read must
     * handle null.
     */
    WeakReference<Activity> activityRef;
    /**
     * Built on the first showProgress call for a host that is not ObJoinActivity, and reused
     * afterwards.
     */
    private ProgressDialog progressDialog;
    /**
     * Receives the final OAuth result; it may be null, and while it is null results are dropped.
     */
    SignCallback listener;
    private GoogleApiClient googleApiClient;
    /**
     * Read by EmailCheckListener to choose the silent branch; within this class only the
     * constructor assigns it, to false.
     */
    boolean isSilent;


    private void onFacebookBack(int resultCode, Intent data) {
        // -1 is Activity.RESULT_OK. Any other code, a cancel included, ends with an unknown-error
        // toast and a breadcrumb that carries the code.
        if (resultCode == -1) {
            DebugLog.info("track_account", "SignUtil - OnFacebookBack - OK");
            showProgress();
            final String email = data.getStringExtra("email");
            // Without an email there is nothing to check, so the spinner just shown is hidden and
            // the flow stops here.
            if (StringUtils.isEmpty(email)) {
                hideProgress();
            } else {

                final String token = data.getStringExtra("token");
                // The suggested username is the part of the email before the first @.
                final String username = email.substring(0, email.indexOf("@"));
                data.getStringExtra("data");
                data.getStringExtra("id");
                String avatar = data.getStringExtra("avatar");

                checkEmailThenSign(token, email, username, avatar, TIDSignActionType.FACEBOOK_CONNECT);
            }
        } else {
            DebugLog.error("track_account", "SignUtil - OnFacebookBack - Err " + resultCode);
            StringUtils.logBreadcrumb("OnFacebookBack with error code : " + resultCode);
            hideProgress();
            Toast.makeText(TapatalkApp.getInstance(),
                           TapatalkApp.getInstance().getResources()
                                      .getString(R.string.unknown_error),
                           Toast.LENGTH_LONG)
                 .show();
        }
    }

    public GoogleSignInHelper(Activity activity) {
        isSilent = false;
        activityRef = new WeakReference<>(activity);
    }

    public final void disconnectGoogle() {
        if (googleApiClient != null) {
            if (googleApiClient.isConnected()) {
                googleApiClient.disconnect();
            }
        }
    }

    /**
     * Starts the server check of whether the email is registered, and EmailCheckListener continues
     * the flow from its answer. An empty email or a collected activity makes this return without
     * starting the check.
     */
    private void checkEmailThenSign(final String googleToken,
                                    final String email,
                                    final String suggestionName,
                                    final String avatar,
                                    final TIDSignActionType actionType) {
        DebugLog.info("track_account", "SignUtil - CheckEmail - Start");
        if (!StringUtils.isEmpty(email)) {
            Activity activity = activityRef.get();

            if (activity != null) {
                new SignUpAction(activity).checkEmail(email, suggestionName,
                        new EmailCheckListener(this, googleToken, email, actionType, suggestionName, avatar));
            }
        }
    }

    /**
     * Uses a fresh TapatalkIdSignHelper on the application context and passes no username, avatar
     * or save-profile flag. The progress is hidden before success and response are forwarded to
     * the listener, if one is set.
     */
    void signInWithOAuth(String token, String email, TIDSignActionType actionType) {
        TapatalkIdSignHelper signHelper = new TapatalkIdSignHelper(TapatalkApp.getInstance());
        signHelper.signInWithOAuth(token, email, actionType, null, null, false, new SignCallback() {
            @Override
            public void onSignResult(boolean success, NetworkResponse response) {
                hideProgress();
                if (listener != null) {
                    listener.onSignResult(success, response);
                }
            }
        });
    }

    /**
     * Registration path for an email the server does not know. It hides the progress and opens
     * ObUploadAvatarActivity with the token, email, chosen username, avatar URL and action type as
     * extras.
     */
    void startUploadAvatar(String token, String email, String username, String avatarUrl,
                           TIDSignActionType actionType) {
        Activity activity = activityRef.get();
        if (activity != null) {
            ArgumentBooleanReader reader = new ArgumentBooleanReader(activity.getIntent());
            hideProgress();
            Intent intent = new Intent(activity, ObUploadAvatarActivity.class);
            // When the launching intent has tag_bool_is_save_profile set, the upload screen opens
            // in save-profile mode without the onboarding theme; otherwise it uses the onboarding
            // theme.
            if (reader.getBoolean("tag_bool_is_save_profile")) {
                intent.putExtra("is_onboarding_theme", false);
                intent.putExtra("intent_bool_is_save_profile", true);
            } else {
                intent.putExtra("is_onboarding_theme", true);
            }
            intent.putExtra("action_type", actionType);
            intent.putExtra("token", token);
            intent.putExtra("email", email);
            intent.putExtra("username", username);
            intent.putExtra("avatar_url", avatarUrl);
            activity.startActivity(intent);
        }
    }


    /**
     * Requests code 4098, which onActivityResult handles.
     */
    public final void startFacebookLogin(@Nullable Fragment fragment) {
        Intent intent = new Intent();
        Activity activity = activityRef.get();
        if (activity != null) {
            intent.setClass(activity, FacebookLoginActivity.class);
            // The result comes back to the activity, which has to pass it to onActivityResult here
            // to reach onFacebookBack.
            activity.startActivityForResult(intent,
                                            4098);
            hideProgress();
        }
    }

    /**
     * Dispatches activity results by request code. 4098 is the request from startFacebookLogin and
     * 4097 is a Google sign-in result; other codes are ignored.
     */
    public final void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case 4098:
                onFacebookBack(resultCode, data);
                break;

            case 4097:
                // A result that arrives after the activity has finished is dropped before any
                // parsing.
                if (activityRef.get() != null && !activityRef.get()
                                                             .isFinishing()) {
                    Intent intent = data;
                    GoogleSignInAccount googleSignInAccount = null;
                    activityRef.get();
                    // Null data, a null result or an unsuccessful one (refused permission or user
                    // cancel) only logs and leaves googleSignInAccount null, so nothing further
                    // runs.
                    if (intent == null) {
                        DebugLog.info("track_account", "Google Oauth Error : No data");
                    } else {
                        GoogleSignInResult result = Auth.GoogleSignInApi.getSignInResultFromIntent(data);
                        if (result == null) {
                            DebugLog.info("track_account", "Google Oauth Error : Unknown error");
                        } else if (!result.isSuccess()) {
                            DebugLog.info("track_account", "Google Oauth Error : No permission or User canceled");
                        } else {
                            googleSignInAccount = result.getSignInAccount();
                        }
                    }
                    // An account without an email cannot be checked on the server, so it is
                    // skipped too.
                    if (googleSignInAccount != null && googleSignInAccount.getEmail() != null) {
                        showProgress();
                        signInWithGoogleAccount(googleSignInAccount);
                    }
                }
                break;
        }
    }

    /**
     * The ID token serves as the OAuth token and the text before @ as the suggested name. A
     * missing photo URL becomes the string "null" through String.valueOf.
     */
    public final void signInWithGoogleAccount(final GoogleSignInAccount googleSignInAccount) {
        String email = googleSignInAccount.getEmail();
        final String name = email.substring(0, email.indexOf("@"));
        String avatar = String.valueOf(googleSignInAccount.getPhotoUrl());
        String idToken = googleSignInAccount.getIdToken();
        checkEmailThenSign(idToken, email, name, avatar, TIDSignActionType.GOOGLE_CONNECT);
    }

    public final void setListener(SignCallback listener) {
        this.listener = listener;
    }

    public final void clearListener() {
        this.listener = null;
    }

    /**
     * Handles results under request code 100 the same way as the 4098 path in onActivityResult.
     */
    public final void onFacebookActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == 100) {
            onFacebookBack(resultCode, data);
        }
    }

    public final void showProgress() {
        // Any exception while building or showing the dialog is swallowed, so showing progress
        // cannot break the sign flow.
        try {
            Activity activity = activityRef.get();
            if (activity == null) {
                return;
            }
            if (activity.isFinishing()) {
                return;
            }
            // ObJoinActivity has its own loading view, which is used instead of the dialog.
            if (activity instanceof ObJoinActivity) {
                ((ObJoinActivity) activity).showLoading();
            } else {
                // The dialog is built or shown only when none is on screen, so repeated calls do
                // not stack dialogs. Its style and message are set once, when it is first created.
                if (progressDialog == null || !progressDialog.isShowing()) {
                    if (progressDialog == null) {
                        progressDialog = new ProgressDialog(activity);
                        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
                        progressDialog.setMessage(activity.getResources()
                                                          .getString(R.string.tapatalkid_progressbar));
                    }
                    if (!activity.isFinishing()) {
                        progressDialog.setIndeterminate(false);
                        progressDialog.setCanceledOnTouchOutside(false);
                        progressDialog.show();
                    }
                }
            }
        } catch (Exception ignored) {
        }
    }


    public final void hideProgress() {
        Activity activity = activityRef.get();
        // Mirrors showProgress: ObJoinActivity hides its own loader, and otherwise the dialog is
        // dismissed only if it is showing, with any dismiss exception ignored.
        if (activity != null && activity instanceof ObJoinActivity) {
            ((ObJoinActivity) activity).hideLoading();
        } else if (progressDialog != null && progressDialog.isShowing()) {
            try {
                progressDialog.dismiss();
            } catch (Exception ignored) {
            }

        }
    }
}
