/*
 * Runs the onboarding login screen, where the user signs in with an e-mail or user name and a
 * password, with a Google account, or through the Facebook login that GoogleSignInHelper starts.
 * onCreateView inflates the layout and binds the views. onActivityCreated must run after it,
 * because it sets listeners on those views, builds and connects the GoogleApiClient, and creates
 * the shared GoogleSignInHelper. Google sign-in results come back through onActivityResult, which
 * passes the account to the helper, and other request codes go straight to the helper. Every
 * successful sign-in ends in openNextStep, which subscribes the chosen forums, logs a tracking
 * event and leaves onboarding.
 */
package com.syledor.tapatalkpro.tapatalklogin;

import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.text.Editable;
import android.text.Html;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.android.gms.auth.api.Auth;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.auth.api.signin.GoogleSignInResult;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.android.gms.common.api.GoogleApiClient;
import com.syledor.tapatalkpro.TapatalkApp;
import com.syledor.tapatalkpro.bean.TapatalkForum;
import com.syledor.tapatalkpro.bean.TapatalkIdAccount;
import com.syledor.tapatalkpro.ics.tapatalkid.GoogleSignInHelper;
import com.syledor.tapatalkpro.ics.tapatalkid.SignCallback;
import com.syledor.tapatalkpro.net.NetworkResponse;
import com.syledor.tapatalkpro.ics.tapatalkid.TapatalkIdSignHelper;
import com.syledor.tapatalkpro.legal.LegalTextHelper;
import com.syledor.tapatalkpro.onboarding.OnboardingForumHelper;
import com.syledor.tapatalkpro.onboarding.OnboardingHelper;
import com.syledor.tapatalkpro.ui.base.BaseTapatalkFragment;
import com.syledor.tapatalkpro.util.TapatalkTracker;
import com.syledor.tapatalkpro.util.ThemeUtil;
import com.syledor.tapatalkpro.util.StringUtils;
import com.syledor.tapatalkpro.util.tk.KeyboardUtil;
import com.syledor.tapatalkpro.view.ValidateEditText.AutoValidateEditText;
import com.syledor.tools.DebugLog;
import com.syledor.tools.net.ArgumentBooleanReader;
import com.tapatalk.adkgamerscom.R;

import java.util.ArrayList;
import java.util.HashMap;

public final class OnboardingLoginFragment extends BaseTapatalkFragment {

    /**
     * Created in onActivityCreated. It shows and hides the progress indicator, completes Google
     * and Facebook sign-in, and reports the outcome through its listener, which calls openNextStep
     * on success.
     */
    GoogleSignInHelper signInHelper;
    /**
     * Host activity cast from getActivity(). onHiddenChanged and onResume reassign it while it is
     * still null, because both use it.
     */
    ObJoinActivity activity;
    /**
     * Built and connected in initGoogleSignIn and disconnected in onStop. It stays null if
     * building it threw.
     */
    GoogleApiClient googleApiClient;
    private View rootView;
    private View oauthLayout;
    private View orLayout;
    private View googleLoginLayout;

    private View facebookLoginLayout;
    AutoValidateEditText usernameEditText;
    AutoValidateEditText passwordEditText;
    private ImageView passwordToggle;

    Button loginButton;
    private TextView forgetPasswordText;

    private TextView policyText;
    private boolean showFlag = true;
    /**
     * Read from the "tag_bool_is_save_profile" argument and passed negated into the password
     * toggle setup.
     */
    boolean isSaveProfile = false;

    /**
     * Holds the bitmap set as the window background on API 21 and above; onDestroy drops the
     * reference.
     */
    private Bitmap backgroundBitmap = null;

    public static OnboardingLoginFragment newInstance() {
        OnboardingLoginFragment fragment = new OnboardingLoginFragment();
        return fragment;
    }

    public OnboardingLoginFragment() {
    }

    /**
     * Called after any successful sign-in. Forums picked earlier in onboarding are subscribed only
     * when that list is non-empty, and then handleOnboardingExit moves the activity on.
     */
    private void openNextStep() {
        ArrayList<TapatalkForum> forums = OnboardingForumHelper.getInstance().getForums(activity);
        if (forums.size() > 0) {
            OnboardingHelper.subscribeSelectedForums(activity);
        }
        if (forums.size() > 0) {
            TapatalkTracker.getInstance();
            TapatalkTracker.track(TapatalkTracker.TrackerType.ALL);
        } else {
            TapatalkTracker.getInstance();
            TapatalkTracker.track(TapatalkTracker.TrackerType.ALL);
        }
        TapatalkIdSignHelper.handleOnboardingExit(activity);
    }

    /**
     * Asks for the e-mail scope and an ID token for the web client id held in resources, so the
     * returned account carries both. Any exception is printed and swallowed, which leaves
     * googleApiClient null.
     */
    private void initGoogleSignIn() {
        try {
            final GoogleApiClient.Builder mGAClientBuilders = new GoogleApiClient.Builder(activity);
            String serverClientId = (activity).getString(R.string.default_web_client_id);
            GoogleSignInOptions.Builder  builder=new GoogleSignInOptions
                    .Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                    .requestEmail();
                    builder.requestIdToken(serverClientId);
            GoogleSignInOptions gso =builder.build();
            mGAClientBuilders.addApi(Auth.GOOGLE_SIGN_IN_API,gso);
            googleApiClient = mGAClientBuilders.build();
            googleApiClient.connect();
        } catch (Exception e){
            e.printStackTrace();
        }

    }

    /**
     * Hides the keyboard before the forgot-password screen opens so it does not stay over it.
     */
    private void forgotPassword() {
        KeyboardUtil.hideKeyboard(activity, passwordEditText);
        TapatalkIdSignHelper.openForgotPassword(activity);
    }

    final void clearInputFocus() {
        usernameEditText.clearFocus();
        passwordEditText.clearFocus();
    }

    private void signInWithEmail() {
        String username = null;
        clearInputFocus();
        String email = usernameEditText.getText().toString().trim();
        String password = passwordEditText.getText().toString().trim();
        if (!StringUtils.isEmpty(email) && !StringUtils.isEmpty(password)) {
            // Input that is not an e-mail address is sent as a user name
            if (!StringUtils.isEmail(email)) {
                username = email;
                email = null;
            }
            signInHelper.showProgress();
            new TapatalkIdSignHelper(activity).signInWithEmail(username, email, password, new SignCallback() {
                @Override
                public void onSignResult(boolean success, NetworkResponse response) {
                    signInHelper.hideProgress();
                    if (success) openNextStep();
                }
            });
            KeyboardUtil.hideKeyboard(activity);
        } else {
            StringUtils.showToast(getActivity(),
                    getResources().getString(R.string.tapatalkid_usernameorpasswordoremail_empty));
        }
        // Runs whether or not a sign-in request was sent above, so the binding event is tracked
        // even after the empty-input toast.
        if (TapatalkIdAccount.getInstance().isBindingTapatalkId()) {
            HashMap<String, String> properties = new HashMap<>();
            properties.put("AccountType", "Email");
            TapatalkTracker.getInstance();
            TapatalkTracker.trackEvent("Bound TTID View : Log In", properties, TapatalkTracker.TrackerType.ALL);
        }
    }

    /**
     * Does nothing unless Google Play services reports SUCCESS. Clearing the default account on a
     * connected client makes the account chooser appear again instead of silently reusing the last
     * account. The result is expected back under request code 4097, which onActivityResult
     * matches.
     */
    private void signInWithGoogle() {
        if (GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(activity) == ConnectionResult.SUCCESS) {
            Intent signInIntent = Auth.GoogleSignInApi.getSignInIntent(googleApiClient);
            if (googleApiClient != null && googleApiClient.isConnected()) {
                googleApiClient.clearDefaultAccountAndReconnect();
            }
            activity.startActivityForResult(signInIntent, 4097);
            if (TapatalkIdAccount.getInstance().isBindingTapatalkId()) {
                HashMap<String, String> properties = new HashMap<>();
                properties.put("AccountType", "Google");
                TapatalkTracker.getInstance();
                TapatalkTracker.trackEvent("Bound TTID View : Log In", properties, TapatalkTracker.TrackerType.ALL);
            }
        }
    }

    @Override
    public void onActivityCreated(Bundle bundle) {
        super.onActivityCreated(bundle);

        // Must come first, because every later step and listener here uses activity.
        activity = (ObJoinActivity) getActivity();

        ArgumentBooleanReader booleanReader = new ArgumentBooleanReader(getArguments());
        isSaveProfile = booleanReader.getBoolean("tag_bool_is_save_profile");

        // The client is built before the helper. The helper's listener is what moves Google and
        // Facebook sign-ins on to openNextStep.
        initGoogleSignIn();
        signInHelper = new GoogleSignInHelper(activity);
        signInHelper.setListener(new SignCallback() {
            @Override
            public void onSignResult(boolean success, NetworkResponse response) {
                if (success) openNextStep();
            }
        });

        ThemeUtil.applyTheme(activity, true);
        String title = getString(R.string.onboarding_login);
        StringUtils.setActionBarTitle(activity, title);

        // Below API 21 the window gets a solid colour. From 21 on, the drawable is loaded
        // synchronously through the app's image loader and set as the window background unless it
        // is recycled.
        if (Build.VERSION.SDK_INT < 21) {
            activity.getWindow().setBackgroundDrawableResource(R.color.blue_12b5d9);
        } else {
            String backgroundUrl = "drawable://" + R.drawable.welcome_fuzzy_bg1;
            backgroundBitmap = TapatalkApp.getInstance().imageLoader.loadImageSync(backgroundUrl);
            if (!backgroundBitmap.isRecycled()) {
                activity.getWindow().setBackgroundDrawable(new BitmapDrawable(activity.getResources(), backgroundBitmap));
            }
        }
        // The HTML u tag underlines the text so it reads as a link.
        forgetPasswordText.setText(Html.fromHtml("<u>" + getString(R.string.forget_password) + "</u>"));

        passwordEditText.setHint(R.string.password);
        forgetPasswordText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                forgotPassword();
            }
        });
        // Starts disabled. The watcher below enables it once both fields hold at least one
        // character. That check does not trim, so "  " enables the button, and signInWithEmail
        // then rejects the input with the toast.
        loginButton.setEnabled(false);
        loginButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                signInWithEmail();
            }
        });

        googleLoginLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                signInWithGoogle();
            }
        });

        facebookLoginLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                signInHelper.startFacebookLogin(OnboardingLoginFragment.this);
            }
        });

        StringUtils.setupPasswordToggle(passwordToggle, passwordEditText, false, !isSaveProfile);

        // Shared by both fields, so editing either one re-checks the two lengths together.
        TextWatcher signupButtonEnableWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                loginButton.setEnabled(usernameEditText.getEditableText().length() > 0 && passwordEditText.getEditableText().length() > 0);
            }
        };
        usernameEditText.addTextChangedListener(signupButtonEnableWatcher);
        passwordEditText.addTextChangedListener(signupButtonEnableWatcher);

        LegalTextHelper.setLegalText(activity, policyText);

    }

    /**
     * Request code 4097 matches the one used in signInWithGoogle. Null data shows a network-error
     * toast. A failed or cancelled result falls through with no message. A success with a null
     * account is only logged. Otherwise the helper shows progress and finishes sign-in, reporting
     * through the listener set in onActivityCreated.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case 4097:
                if (data == null) {
                    StringUtils.showToast(activity, getString(R.string.network_error_param, "No data returned"));
                    return;
                }
                GoogleSignInResult signInResult =Auth.GoogleSignInApi.getSignInResultFromIntent(data);
                if(signInResult!=null&&signInResult.isSuccess()){
                    //在这里获取用户登录成功的账户信息GoogleSignInAccount
                    GoogleSignInAccount googleSignInAccount=signInResult.getSignInAccount();
                    if(googleSignInAccount==null) {
                        DebugLog.d("track_account", "No google account selected");
                        return;
                    }
                    signInHelper.showProgress();
                    signInHelper.signInWithGoogleAccount(googleSignInAccount);
                }
                break;
            default:
                // Every other request code goes to the helper, which handles the login flows it
                // started itself.
                signInHelper.onActivityResult(requestCode, resultCode, data);
                break;
        }
    }

    /**
     * Reloads the side margin and applies it as left and right padding, because the dimension
     * resource can differ under the new configuration. getDimension returns pixels.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        int marginSidesDP = (int) getResources().getDimension(R.dimen.ob_welcome_oauth_side_margin);
        rootView.setPadding(marginSidesDP, 0, marginSidesDP, 0);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager attaches the returned view itself.
        rootView = inflater.inflate(R.layout.layout_onboardingloginfragment, container, false);

        oauthLayout = rootView.findViewById(R.id.ob_login_oauth_layout);
        orLayout = rootView.findViewById(R.id.ob_login_or_layout);

        googleLoginLayout = rootView.findViewById(R.id.ob_oauth_google_layout);
        facebookLoginLayout = rootView.findViewById(R.id.ob_oauth_facebook_layout);

        loginButton = (Button) rootView.findViewById(R.id.ob_login_begin_button);
        usernameEditText = (AutoValidateEditText) rootView.findViewById(R.id.ob_login_username_et);
        passwordEditText = (AutoValidateEditText) rootView.findViewById(R.id.ob_login_password_et);
        forgetPasswordText = (TextView) rootView.findViewById(R.id.ob_login_forget_password_tv);

        passwordToggle = (ImageView) rootView.findViewById(R.id.ob_login_password_btn);
        policyText = (TextView) rootView.findViewById(R.id.ob_login_policy_text);

        // The forgot-password link is forced visible whatever the layout declares.
        forgetPasswordText.setVisibility(View.VISIBLE);
        ((TextView) rootView.findViewById(R.id.ob_login_or_tv)).setText(R.string.onboarding_or);

        return rootView;
    }

    @Override
    public void onDestroy() {
        // Acts only when a background bitmap was loaded. Any exception from clearing the
        // background is ignored so super.onDestroy still runs.
        if (backgroundBitmap != null) {
            try {
                rootView.setBackgroundDrawable(null);
                backgroundBitmap = null;
            } catch (Exception e) {

            }
        }
        super.onDestroy();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // onHiddenChanged can run before activity was set, so it is fetched here.
        if (activity == null) {
            activity = (ObJoinActivity) getActivity();
        }

        // The action bar is hidden on every visibility change, both when shown and when hidden.
        ActionBar actionBar = activity.getSupportActionBar();
        if (actionBar != null)
            actionBar.hide();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // The home button goes back through the activity's goBack and consumes the event.
        if (android.R.id.home == item.getItemId()) {
            activity.goBack();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Hides the keyboard so it does not linger once the fragment is no longer in front.
        KeyboardUtil.hideKeyboard(activity, passwordEditText);
    }

    @Override
    public void onResume() {
        super.onResume();
        if (activity == null) {
            activity = (ObJoinActivity) getActivity();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        // Disconnects only a client that exists and is connected; a null client from a failed
        // build is skipped.
        if (googleApiClient != null && googleApiClient.isConnected()) {
            googleApiClient.disconnect();
        }

    }
}
