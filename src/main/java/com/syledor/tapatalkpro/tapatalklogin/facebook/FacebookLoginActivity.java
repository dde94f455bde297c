/*
 * Runs a Facebook sign-in and hands the profile back to the calling activity as a result. onCreate
 * either reuses the current access token or starts a login through a LoginButton that is never
 * shown. The login outcome comes back through onActivityResult to the shared CallbackManager,
 * whose success callback calls fetchUserProfile. That method shows a spinner and sends an
 * asynchronous Graph "me" request. Its callback either returns email, id, name and token with
 * RESULT_OK, or shows a dialog when the profile is null or lacks an email; cancel, error, JSON
 * failure and the dialogs' closing buttons finish without a result.
 */
package com.syledor.tapatalkpro.tapatalklogin.facebook;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.ContextThemeWrapper;
import android.view.KeyEvent;

import com.facebook.AccessToken;
import com.facebook.AccessTokenTracker;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.facebook.login.widget.LoginButton;
import com.syledor.tapatalkpro.util.ThemeUtil;
import com.tapatalk.adkgamerscom.R;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Arrays;

public class FacebookLoginActivity extends Activity {
    private LoginButton loginButton;
    private CallbackManager callbackManager;
    /**
     * Set when the profile arrives without an email, just before the retry dialog is shown.
     */
    boolean emailMissing = false;
    AccessToken accessToken;

    private ProgressDialog progressDialog;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Without this forwarding the Facebook login result never reaches the callbacks registered
        // on callbackManager.
        callbackManager.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The theme is applied before super.onCreate and setContentView so the layout inflates
        // with it.
        ThemeUtil.applyTheme(this);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.facebook_oauth_lay);
        callbackManager = CallbackManager.Factory.create();

        // The button is created in code and never added to the layout; it only carries the
        // callback and read permissions and starts the login through performClick.
        loginButton = new LoginButton(this);
        loginButton.registerCallback(callbackManager, new FacebookCallback<LoginResult>() {
            @Override
            public void onSuccess(LoginResult loginResult) {
                fetchUserProfile(loginResult.getAccessToken());
            }

            @Override
            public void onCancel() {
                // Finishing without setResult leaves the caller with RESULT_CANCELED.
                finish();
            }

            @Override
            public void onError(FacebookException error) {
                finish();
            }
        });

        new AccessTokenTracker() {
            @Override
            protected void onCurrentAccessTokenChanged(AccessToken oldAccessToken, AccessToken currentAccessToken) {
            }
        };
        // Permissions must be set before performClick below, because that click starts the login
        // with them.
        loginButton.setReadPermissions("email", "public_profile", "user_birthday");

        accessToken = AccessToken.getCurrentAccessToken();

        // A stored token counts as logged in only if it also lists at least one permission;
        // otherwise a fresh login is started.
        boolean isLoggedIn = accessToken != null && !accessToken.getPermissions().isEmpty();
        if (!isLoggedIn) {
            loginButton.performClick();
        } else {
            fetchUserProfile(accessToken);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish();
        }
        return false;
    }

    /**
     * Expects a non-null token. One spinner is built lazily and reused across calls, and it is
     * shown only if hidden, so a retry doesn't stack dialogs. The request runs asynchronously, and
     * its callback dismisses the spinner before branching on the result.
     */
    final void fetchUserProfile(final AccessToken token) {

        if (progressDialog == null) {
            progressDialog = new ProgressDialog(FacebookLoginActivity.this, R.style.facebook_progress_dialog_style);
            progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            progressDialog.setIndeterminate(false);
            progressDialog.setCanceledOnTouchOutside(false);
        }
        if (!progressDialog.isShowing())
            progressDialog.show();


        // The token string is read once here so the async callback can return it with the profile.
        final String tokenStr = token.getToken();

        GraphRequest request = GraphRequest.newMeRequest(
                token,
                new GraphRequest.GraphJSONObjectCallback() {
                    @Override
                    public void onCompleted(JSONObject object, GraphResponse response) {
                        dismissProgressDialog();
                        // A null object means the Graph call gave no profile, so the user is
                        // pointed to email login instead.
                        if (object == null) {
                            showUseEmailLoginDialog();
                            return;
                        }
                        try {
                            String name = object.getString("name");
                            String id = object.getString("id");
                            String email = null;
                            // The email field may be absent, so its presence is checked first; a
                            // missing name or id makes getString throw into the catch below, which
                            // finishes without a result.
                            if (object.has("email")) {
                                email = object.getString("email");
                            }

                            // the account has to share its email address to sign in
                            if (email == null) {
                                emailMissing = true;
                                showRequireEmailDialog();
                                return;
                            }

                            Intent intent = new Intent();
                            intent.putExtra("email", email);
                            intent.putExtra("id", id);
                            intent.putExtra("name", name);
                            intent.putExtra("token", tokenStr);

                            setResult(RESULT_OK, intent);
                            finish();
                        } catch (JSONException e) {
                            e.printStackTrace();
                            finish();
                        }
                    }
                });
        Bundle parameters = new Bundle();
        // These fields are requested from the me endpoint, but the callback above reads only id,
        // name and email.
        parameters.putString("fields", "id,name,email,birthday,picture.type(large)");
        request.setParameters(parameters);
        request.executeAsync();
    }

    /**
     * Try again asks for the email permission again, and its result returns through
     * onActivityResult; Cancel finishes without a result.
     */
    private void showRequireEmailDialog() {
        new AlertDialog.Builder(new ContextThemeWrapper(this, R.style.TapatalkBaseLightStyle))
                .setTitle(R.string.opps).setMessage(getString(R.string.facebook_require_email))
                .setPositiveButton(getString(R.string.try_again), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        LoginManager.getInstance().logInWithReadPermissions(FacebookLoginActivity.this,
                                Arrays.asList("email"));
                    }
                })
                .setNegativeButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        finish();
                    }
                }).create()
                .show();
    }

    /**
     * Shown when the profile request returns no object; OK finishes the activity without a result.
     */
    private void showUseEmailLoginDialog() {
        new AlertDialog.Builder(new ContextThemeWrapper(this, R.style.TapatalkBaseLightStyle))
                .setTitle(R.string.aargh).setMessage(getString(R.string.use_email_login))
                .setPositiveButton(getString(R.string.post_countdown_ok),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        finish();
                    }
                }).create().show();
    }


    /**
     * Does nothing when the spinner was never built or is already hidden. Any exception from
     * isShowing or dismiss is swallowed, so the Graph callback goes on to its result handling.
     */
    public final void dismissProgressDialog() {
        if (progressDialog != null) {
            try {
                if (progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
            } catch (Exception ignored) { }
        }
    }
}
