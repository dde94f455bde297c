/*
 * Runs the email-and-password sign-up form inside an ObJoinActivity, with Google and Facebook
 * buttons and a link that switches to the login screen. onCreateView binds the views, and
 * onActivityCreated reads the arguments and wires up validators, email autocomplete, click
 * handlers and the background. Both fields report to handleValidateResult, which sets each field's
 * right-hand icon through setFieldState, shows messages through showErrorTip and calls
 * validateForm to enable or disable the begin button. A finished, valid email also goes to a
 * server check whose answer arrives in onEmailChecked. The begin button passes the entered data to
 * the avatar upload activity, while a Google sign-in returns through onActivityResult to
 * GoogleSignInHelper, whose success callback runs finishSignUp.
 */
package com.syledor.tapatalkpro.tapatalklogin;

import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.text.Spannable;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.android.gms.auth.api.Auth;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.auth.api.signin.GoogleSignInResult;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.android.gms.common.api.GoogleApiClient;
import com.syledor.tapatalkpro.TapatalkApp;
import com.syledor.tapatalkpro.action.signup.EmailCheckCallback;
import com.syledor.tapatalkpro.action.signup.SignUpAction;
import com.syledor.tapatalkpro.adapter.email.EmailAutoCompleteAdapter;
import com.syledor.tapatalkpro.bean.TapatalkForum;
import com.syledor.tapatalkpro.ics.tapatalkid.GoogleSignInHelper;
import com.syledor.tapatalkpro.ics.tapatalkid.SignCallback;
import com.syledor.tapatalkpro.net.NetworkResponse;
import com.syledor.tapatalkpro.ics.tapatalkid.TapatalkIdSignHelper;
import com.syledor.tapatalkpro.legal.LegalTextHelper;
import com.syledor.tapatalkpro.onboarding.OnboardingForumHelper;
import com.syledor.tapatalkpro.onboarding.OnboardingHelper;
import com.syledor.tapatalkpro.onboarding.ObUploadAvatarActivity;
import com.syledor.tapatalkpro.ui.base.BaseTapatalkFragment;
import com.syledor.tapatalkpro.util.StringUtils;
import com.syledor.tapatalkpro.util.ThemeUtil;
import com.syledor.tapatalkpro.util.TapatalkTracker;
import com.syledor.tapatalkpro.util.TapatalkTracker.TrackerType;
import com.syledor.tapatalkpro.util.tk.DensityUtil;
import com.syledor.tapatalkpro.util.tk.KeyboardUtil;
import com.syledor.tapatalkpro.view.ValidateEditText.AutoValidateEditText;
import com.syledor.tapatalkpro.view.ValidateEditText.TextValidator.Result;
import com.syledor.tapatalkpro.view.ValidateEditText.TextValidator.Type;
import com.syledor.tools.DebugLog;
import com.syledor.tools.net.ArgumentBooleanReader;
import com.tapatalk.adkgamerscom.R;

import java.util.ArrayList;
import java.util.Arrays;

public final class ObSignUpFragment extends BaseTapatalkFragment {
    /**
     * Values 0 to 3 match the cases that setFieldState handles for its state argument.
     */
    private final int stateNormal = 0;
    private final int stateSuccess = 1;
    private final int stateError = 2;
    private final int stateLoading = 3;
    ObJoinActivity joinActivity;
    /**
     * Read from the "tag_bool_is_save_profile" argument; it decides which profile and theme extras
     * beginSignUpPage sends.
     */
    boolean saveProfile = false;
    /**
     * The field whose message errorTipView is showing; handleValidateResult hides the tip when
     * this field turns valid.
     */
    View lastErrorView = null;
    AutoValidateEditText passwordEdit;
    GoogleSignInHelper googleHelper;
    /**
     * Set in handleValidateResult when the server email check starts, and sent as the "username"
     * extra; it stays "" until a finished, valid email has been checked.
     */
    String username = "";
    /**
     * Comes from the "signup_bind_username" argument; when it is not empty it replaces the name
     * taken from the email.
     */
    String bindUsername = "";
    private String dataFrom;
    /**
     * Comes from the "signup_bind_avatar" argument and is passed on unchanged to the avatar page.
     */
    String avatarUrl = "";
    AutoValidateEditText usernameEdit;
    GoogleApiClient googleApiClient;
    private ArrayList<String> emailDomains;
    /**
     * UI references.
     */
    private View rootView;
    private View loginOrLayout;
    private View oauthLayout;
    private View googleLayout;
    private View facebookLayout;
    private Button beginButton;
    private View emailLoadingView;
    private ImageView passwordToggle;
    private TextView changeTextView;
    private TextView policyTextView;
    /**
     * Comes from the "signup_bind_email" argument; when it is not empty, onActivityCreated fills
     * it into the email field and validates it at once.
     */
    private String bindEmail = "";
    TextView errorTipView;
    private EmailAutoCompleteAdapter emailAdapter;
    /**
     * Bounds are set in onActivityCreated; if a drawable fails to load it stays null, and the
     * field then shows no icon for that state.
     */
    private Drawable rightIcon = null;
    private Drawable errorIcon = null;
    /**
     * Set as the window background on API 21 and up, and recycled in onDestroy.
     */
    private Bitmap backgroundBitmap = null;
    private TextView toPostTextView;

    /**
     * make the field color state
     *
     * @param v     EditText
     * @param state 0: normal  1: success  2: error  3: loading
     */
    final void setFieldState(EditText v, int state) {
        // The spinner is hidden first so that only the loading state (3) can show it again; any
        // other state removes it.
        if (v == usernameEdit) {
            emailLoadingView.setVisibility(View.GONE);
        }
        switch (state) {
            case 0:
                v.setCompoundDrawables(null, null, null, null);
                break;
            case 1:
                v.setCompoundDrawables(null, null, rightIcon, null);
                break;
            case 2:
                v.setCompoundDrawables(null, null, errorIcon, null);
                break;
            case 3:
                v.setCompoundDrawables(null, null, null, null);
                if (v == usernameEdit) {
                    emailLoadingView.setVisibility(View.VISIBLE);
                }
                break;
            default:
                break;
        }

        // The password toggle sits next to the field's right-hand icon, so its right margin grows
        // to 32dp while a success or error icon is shown and returns to 10dp otherwise; at density
        // 2.0 that is 64px against 20px.
        if (v == passwordEdit) {
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) passwordToggle.getLayoutParams();
            if (state == 1 || state == 2) {
                layoutParams.setMargins(layoutParams.leftMargin, layoutParams.topMargin, (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 32, getResources().getDisplayMetrics()), layoutParams.bottomMargin);
            } else {
                layoutParams.setMargins(layoutParams.leftMargin, layoutParams.topMargin, (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10, getResources().getDisplayMetrics()), layoutParams.bottomMargin);
            }
        }
    }

    /**
     * When others is empty, the message comes from the result, and the field only chooses the
     * wording for EMPTY: 0 for email, 1 for password, 3 for anything else. When others is not
     * empty it is shown exactly as given. A null result also takes that path, even with an empty
     * others.
     */
    final void showErrorTip(EditText v, Result result, String others) {
        if (result != null && StringUtils.isEmpty(others)) {
            int field = 3;
            if (v == usernameEdit) {
                field = 0;
            } else if (v == passwordEdit) {
                field = 1;
            }
            if (joinActivity != null) {
                String errorString = "";
                switch (result) {
                    case EMAIL_DUPLICATED:
                        errorString = joinActivity.getString(R.string.tapatalkid_sign_up_email_duplicated);
                        break;
                    case USERNAME_DUPLICATED:
                        errorString = joinActivity.getString(R.string.tapatalkid_sign_up_username_duplicated);
                        break;
                    case EMAIL_INVALIDATE:
                        errorString = joinActivity.getString(R.string.tapatalkid_username_format);
                        break;
                    case USERNAME_LENGTH_TOO_LONG:
                    case USERNAME_LENGTH_TOO_SHORT:
                        errorString = joinActivity.getString(R.string.tapatalkid_updateusername_shortorlong);
                        break;
                    case USERNAME_CONTAINS_INVALIDATE_CHARACTER:
                        errorString = joinActivity.getString(R.string.tapatalkid_updateusername_notformat);
                        break;
                    case PASSWORD_LENGTH_TOO_SHORT:
                    case PASSWORD_LENGTH_TOO_LONG:
                        errorString = joinActivity.getString(R.string.tapatalkid_password_lenght);
                        break;
                    case EMPTY:
                        if (field == 0) {
                            errorString = joinActivity.getString(R.string.tapatalkid_username_empty);
                        } else if (field == 1) {
                            errorString = joinActivity.getString(R.string.tapatalkid_confirmpassword_empty);
                        } else {
                            errorString = joinActivity.getString(R.string.tapatalkid_usernameorpassword_empty);
                        }
                        break;
                    default:
                }
                // Results with no mapping, such as SUCCESS, leave errorString empty, so the tip
                // and lastErrorView stay as they were; onEmailChecked relies on this when it
                // reports success.
                if (!TextUtils.isEmpty(errorString)) {
                    errorTipView.setText(errorString);
                    errorTipView.setVisibility(View.VISIBLE);
                    lastErrorView = v;
                }
            }
        } else {
            errorTipView.setText(others);
            errorTipView.setVisibility(View.VISIBLE);
            lastErrorView = v;
        }
    }

    /**
     * Update the field state after validation; a finished valid email is checked on the server
     */
    private void handleValidateResult(final AutoValidateEditText text, Result result, boolean finished) {
        // While the user is still typing, the email field is reset to NAN and neutral, so the
        // server check only ever starts from a finished result.
        if (!finished) {
            if (text == usernameEdit) {
                text.setResult(Result.NAN);
                setFieldState(text, 0);
                validateForm();
                return;
            }
            // For the password, a result that is too short or an invalid email stays neutral while
            // the user is typing, instead of showing an error after each key.
            if (result.isLengthTooShort() || result == Result.EMAIL_INVALIDATE) {
                setFieldState(text, 0);
                validateForm();
                return;
            }
        }
        // && binds tighter than ||, so NAN is neutral whether or not the input is finished, while
        // EMPTY is neutral only once it is finished.
        if (finished && result == Result.EMPTY || result == Result.NAN) {
            setFieldState(text, 0);
            validateForm();
        } else if (result.isSuccess()) {
            setFieldState(text, 1);
            // The tip is hidden when the whole form is valid, or when the message on screen
            // belongs to this field.
            if (validateForm() || lastErrorView == text) {
                errorTipView.setVisibility(View.INVISIBLE);
            }
            if (finished && text == usernameEdit) {
                String email = text.getText().toString().trim();
                // The field is marked PROCESSING with a spinner while the server answers, and
                // validateForm is run again so the button reflects the pending result.
                text.setResult(Result.PROCESSING);
                setFieldState(text, 3);
                validateForm();
                // Use the bound username, otherwise the part of the email before '@'
                username = !StringUtils.isEmpty(bindUsername) ? bindUsername : email.contains("@") ? email.substring(0, email.indexOf("@")) : "";
                // Only registered and message are used from the reply; the suggested name fields
                // are ignored.
                new SignUpAction(joinActivity).checkEmail(email, username, new EmailCheckCallback() {
                    @Override
                    public void onEmailChecked(Boolean registered, boolean recommendName, String message, String name) {
                        ObSignUpFragment.this.onEmailChecked(registered, message, text);
                    }
                });
            }
        } else {
            // Any other result is an error: the field shows the error icon, the button is
            // re-evaluated and the matching message is shown.
            setFieldState(text, 2);
            validateForm();
            showErrorTip(text, result, "");
        }
    }

    /**
     * Mark the email field valid unless the email is already registered
     */
    private void onEmailChecked(Boolean registered, String message, AutoValidateEditText text) {
        // A null answer counts as not registered, so the email is accepted. A duplicate shows the
        // server message, or the standard duplicate wording when that message is empty.
        if (registered == null || !registered) {
            Result result = Result.SUCCESS;
            setFieldState(text, 1);
            text.setResult(result);
            showErrorTip(text, result, "");
            validateForm();
        } else {
            Result result = Result.EMAIL_DUPLICATED;
            setFieldState(text, 2);
            text.setResult(result);
            showErrorTip(text, result, message);
            validateForm();
        }
    }

    public static ObSignUpFragment newInstance() {
        return new ObSignUpFragment();
    }

    /**
     * Subscribes the forums picked during onboarding only when there are some, then marks
     * onboarding complete, hides the keyboard and leaves the onboarding flow.
     */
    private void finishSignUp() {
        ArrayList<TapatalkForum> forums = OnboardingForumHelper.getInstance().getForums(joinActivity);
        if (forums.size() > 0) {
            OnboardingHelper.subscribeSelectedForums(joinActivity);
        }
        if (forums.size() > 0) {
            TapatalkTracker.getInstance();
            TapatalkTracker.track(TrackerType.ALL);
        } else {
            TapatalkTracker.getInstance();
            TapatalkTracker.track(TrackerType.ALL);
        }
        OnboardingHelper.setCompleted(joinActivity);
        KeyboardUtil.hideKeyboard(joinActivity, passwordEdit);
        TapatalkIdSignHelper.handleOnboardingExit(joinActivity);
    }

    /**
     * Builds a client that asks for the email and an ID token for the configured web client id.
     * Any exception is only printed, and googleApiClient then stays null.
     */
    private void initGoogleClient() {
        try {
            GoogleApiClient.Builder googleApiClientBuilder = new GoogleApiClient.Builder(joinActivity);
            String idToken = joinActivity.getString(R.string.default_web_client_id);
            GoogleSignInOptions signInOptions = new GoogleSignInOptions
                    .Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                    .requestEmail()
                    .requestIdToken(idToken)
                    .build();
            googleApiClientBuilder.addApi(Auth.GOOGLE_SIGN_IN_API, signInOptions);
            googleApiClient = googleApiClientBuilder.build();
            // connect() is asynchronous, and onStop disconnects the client again.
            googleApiClient.connect();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Open the avatar page with the entered sign up data
     */
    private void beginSignUpPage() {
        // The email and password are trimmed before they are sent.
        String email = usernameEdit.getText().toString().trim();
        String password = passwordEdit.getText().toString().trim();
        Intent intent = new Intent(joinActivity, ObUploadAvatarActivity.class);
        intent.putExtra("action_type", TapatalkIdSignHelper.TIDSignActionType.SIGN_UP);
        // When saveProfile is true the extras say to save the profile without the onboarding
        // theme; when it is false they say the opposite.
        if (saveProfile) {
            intent.putExtra("intent_bool_is_save_profile", true);
            intent.putExtra("is_onboarding_theme", false);
        } else {
            intent.putExtra("intent_bool_is_save_profile", false);
            intent.putExtra("is_onboarding_theme", true);
        }
        intent.putExtra("password", password);
        intent.putExtra("email", email);
        intent.putExtra("username", username);
        intent.putExtra("avatar_url", avatarUrl);
        joinActivity.startActivity(intent);
    }

    /**
     * make the button can/cannot press
     */
    final boolean validateForm() {
        // Both fields must hold a success result. The same flag is returned so that
        // handleValidateResult can hide the tip once the whole form is valid.
        boolean canPress = usernameEdit.getResult().isSuccess() && passwordEdit.getResult().isSuccess();
        if (canPress) {
            beginButton.setEnabled(true);
        } else {
            beginButton.setEnabled(false);
        }

        return canPress;
    }

    private void googleSignIn() {
        // Nothing happens when Google Play services are not available.
        if (GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(joinActivity) == ConnectionResult.SUCCESS) {
            Intent signInIntent = Auth.GoogleSignInApi.getSignInIntent(googleApiClient);
            if (googleApiClient != null && googleApiClient.isConnected()) {
                // Clearing the default account makes Google show the account picker again instead
                // of reusing the last account.
                googleApiClient.clearDefaultAccountAndReconnect();
            }
            // The request code 4097 is matched in onActivityResult.
            joinActivity.startActivityForResult(signInIntent, 4097);
        }
    }

    private void showLoginFragment() {
        OnboardingLoginFragment loginFragment = new OnboardingLoginFragment();
        // The fragment's own arguments are reused so the login screen keeps the same flags and
        // bind data.
        loginFragment.setArguments(getArguments());
        joinActivity.showFragment(loginFragment);
    }

    @Override
    public final void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Almost every other method uses joinActivity; onResume sets it again if it is null.
        joinActivity = (ObJoinActivity) getActivity();

        /**
         * Get arguments
         */
        ArgumentBooleanReader abr = new ArgumentBooleanReader(getArguments());
        saveProfile = abr.getBoolean("tag_bool_is_save_profile");
        dataFrom = abr.getString("key_data_from", "");
        avatarUrl = abr.getString("signup_bind_avatar", "");
        bindEmail = abr.getString("signup_bind_email", "");
        bindUsername = abr.getString("signup_bind_username", "");

        /**
         * Google login
         */
        initGoogleClient();
        googleHelper = new GoogleSignInHelper(getActivity());
        googleHelper.setListener(new SignCallback() {
            @Override
            public void onSignResult(boolean success, NetworkResponse response) {
                if (success) finishSignUp();
            }
        });

        // Below API 21 the root view's grandparent gets a solid color. From API 21 up, the blurred
        // image is loaded synchronously through the app's image loader and set as the window
        // background.
        if (Build.VERSION.SDK_INT < 21) {
            View viewPamer = (View) rootView.getParent().getParent();
            viewPamer.setBackgroundColor(getResources().getColor(R.color.blue_12b5d9));
        } else {
            String imageUri = new StringBuilder()
                    .append("drawable://")
                    .append(R.drawable.welcome_fuzzy_bg1)
                    .toString();
            backgroundBitmap = TapatalkApp.getInstance().imageLoader.loadImageSync(imageUri);
            // The bitmap is only used while it has not been recycled.
            if (!backgroundBitmap.isRecycled()) {
                joinActivity.getWindow().setBackgroundDrawable(new BitmapDrawable(joinActivity.getResources(), backgroundBitmap));
            }
        }
        usernameEdit.setHint(R.string.email);
        beginButton.setText(R.string.onboarding_signup);
        /**
         * Set validate rules
         */
        usernameEdit.setValidatorType(Type.EMAIL);
        passwordEdit.setValidatorType(Type.PASSWORD);
        usernameEdit.setCheckInEditing(true);
        passwordEdit.setCheckInEditing(true);
        // Both fields share one callback, and handleValidateResult tells them apart by reference.
        AutoValidateEditText.Callback callback = new AutoValidateEditText.Callback() {
            @Override
            public void onResult(AutoValidateEditText editText, Result result, boolean finished) {
                handleValidateResult(editText, result, finished);
            }
        };
        usernameEdit.setCallback(callback);
        passwordEdit.setCallback(callback);


        /* ---------------- Format email auto complete function begin ------------------*/
        String[] domain_arr = getResources().getStringArray(R.array.email_domain_list);
        // The domain list from resources feeds the email autocomplete; a threshold of 1 shows
        // suggestions after the first character.
        emailDomains = new ArrayList<String>(Arrays.asList(domain_arr));
        emailAdapter = new EmailAutoCompleteAdapter(joinActivity, R.layout.email_autocomplete_dropdown_item, emailDomains);
        usernameEdit.setAdapter(emailAdapter);
        usernameEdit.setThreshold(1);
        /* ---------------- Format email auto complete function end ------------------*/

        /**
         * when gets focus, clear error if it's empty
         */
        usernameEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean hasFocus) {
                // Focusing an empty email field hides any earlier message.
                if (hasFocus && usernameEdit.getText().toString().trim().equals("")) {
                    errorTipView.setVisibility(View.INVISIBLE);
                }
            }
        });

        /**
         * EditText
         */
        int margin = DensityUtil.dpToPx(joinActivity, 40.0F);
        rightIcon = StringUtils.getDrawable(joinActivity, R.drawable.edittext_right_icon);
        if (rightIcon != null) {
            rightIcon.setBounds(margin, 0, margin + rightIcon.getMinimumWidth(), rightIcon.getMinimumHeight());
        }

        errorIcon = StringUtils.getDrawable(joinActivity, R.drawable.edittext_error_icon);
        if (errorIcon != null) {

            errorIcon.setBounds(margin, 0, margin + errorIcon.getMinimumWidth(), errorIcon.getMinimumHeight());
        }

        /**
         * Begin sign up
         */
        beginButton.setEnabled(false);
        beginButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String usernameStr = usernameEdit.getText().toString().trim();
                String passwordStr = passwordEdit.getText().toString();

                // The email is trimmed but the password is not, so a password made only of spaces
                // counts as filled in. Focus moves to the first empty field, checking the email
                // first.
                if (TextUtils.isEmpty(usernameStr) || TextUtils.isEmpty(passwordStr)) {
                    errorTipView.setVisibility(View.VISIBLE);
                    if (TextUtils.isEmpty(usernameStr) && TextUtils.isEmpty(passwordStr)) {
                        errorTipView.setText(getString(R.string.tapatalkid_usernameorpassword_empty));
                        usernameEdit.requestFocus();
                    } else if (TextUtils.isEmpty(usernameStr)) {
                        errorTipView.setText(getString(R.string.tapatalkid_username_empty));
                        usernameEdit.requestFocus();
                    } else {
                        errorTipView.setText(getString(R.string.tapatalkid_confirmpassword_empty));
                        passwordEdit.requestFocus();
                    }
                } else {
                    errorTipView.setVisibility(View.INVISIBLE);
                    beginSignUpPage();
                }
            }
        });

        // GOOGLE+
        googleLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                googleSignIn();
            }
        });

        // FACEBOOK
        facebookLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                joinActivity.facebookLogin();
            }
        });

        // The anchor's href is never read; the movement method below opens the login screen
        // instead.
        String text = getResources().getString(R.string.ob_sign_up_login_message) + " <a href='login'>" + getResources().getString(R.string.guidance_welcome_login) + "</a>";
        changeTextView.setText(Html.fromHtml(text));
        changeTextView.setMovementMethod(new LinkMovementMethod() {
            @Override
            public boolean onTouchEvent(TextView widget, Spannable buffer,
                                        MotionEvent event) {
                int action = event.getAction();
                // Any touch that ends on this text switches to the login fragment, wherever the
                // touch lands.
                if (action == MotionEvent.ACTION_UP) {
                    showLoginFragment();
                    return true;
                }
                return super.onTouchEvent(widget, buffer, event);
            }
        });

        policyTextView.setVisibility(View.VISIBLE);
        LegalTextHelper.setLegalText(joinActivity, policyTextView);

        // Links the eye button to the password field so it can show or hide the password.
        StringUtils.setupPasswordToggle(passwordToggle, passwordEdit, false, false);

        /**
         * Hint that user is going to post after sign in or sign up
         */
        if ("data_from_post_to_tapatalk".equals(dataFrom)) {
            toPostTextView.setVisibility(View.VISIBLE);
        }

        ThemeUtil.applyTheme(joinActivity, true);

        StringUtils.setActionBarTitle(joinActivity, joinActivity.getString(R.string.onboarding_signup));

        //Trigger data validation after binding email
        if (!StringUtils.isEmpty(bindEmail)) {
            usernameEdit.setText(bindEmail);
            usernameEdit.validate(true);
        }
    }

    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 4097 is the code googleSignIn uses. Missing data shows a toast, a failed result does
        // nothing, and a missing account is only logged.
        if (requestCode == 4097) {
            if (data == null) {
                StringUtils.showToast(joinActivity, getString(R.string.network_error_param, "No data returned"));
            } else {

                GoogleSignInResult result = Auth.GoogleSignInApi.getSignInResultFromIntent(data);
                if (result != null && result.isSuccess()) {
                    //Get the account attributes and log the user in
                    GoogleSignInAccount acct = result.getSignInAccount();
                    if (acct == null) {
                        DebugLog.d("track_account", "No google account selected");
                    } else {
                        // GoogleSignInHelper finishes the sign-in, and its listener calls
                        // finishSignUp on success.
                        googleHelper.showProgress();
                        googleHelper.signInWithGoogleAccount(acct);
                    }
                }
            }
        } else if (requestCode != 9003 && requestCode != 9001) {
            googleHelper.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public final void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Reapplies the side padding from a dimension resource, which can change with the new
        // configuration.
        int padding = (int) getResources().getDimension(R.dimen.ob_welcome_oauth_side_margin);
        rootView.setPadding(padding, 0, padding, 0);
    }

    @Override
    public final View onCreateView(LayoutInflater inflater,
                                   ViewGroup container, Bundle savedInstanceState) {
        // Reuses the login layout; views that belong only to login, such as the forgot-password
        // link, are hidden here.
        View view = inflater.inflate(R.layout.layout_onboardingloginfragment, container, false);
        rootView = view;

        View loginBottomLayout = view.findViewById(R.id.ob_login_or_layout);
        loginOrLayout = loginBottomLayout;
        View oauthLayout = view.findViewById(R.id.ob_login_oauth_layout);
        this.oauthLayout = oauthLayout;
        googleLayout = view.findViewById(R.id.ob_oauth_google_layout);
        facebookLayout = view.findViewById(R.id.ob_oauth_facebook_layout);
        beginButton = (Button) view.findViewById(R.id.ob_login_begin_button);
        usernameEdit = (AutoValidateEditText) view.findViewById(R.id.ob_login_username_et);
        emailLoadingView = view.findViewById(R.id.ob_login_email_loading);
        passwordEdit = (AutoValidateEditText) view.findViewById(R.id.ob_login_password_et);
        passwordToggle = (ImageView) view.findViewById(R.id.ob_login_password_btn);
        errorTipView = (TextView) view.findViewById(R.id.ob_login_error_tip_tv);
        changeTextView = (TextView) view.findViewById(R.id.ob_login_change_tv);
        policyTextView = (TextView) view.findViewById(R.id.ob_login_policy_text);
        toPostTextView = (TextView) view.findViewById(R.id.to_post);

        // INVISIBLE keeps the tip's space in the layout, so showing a message later does not move
        // the other views.
        errorTipView.setVisibility(View.INVISIBLE);
        changeTextView.setVisibility(View.VISIBLE);

        View TMP_DS_Login_forget_Password_TV = view.findViewById(R.id.ob_login_forget_password_tv);
        TMP_DS_Login_forget_Password_TV.setVisibility(View.GONE);

        return view;
    }

    @Override
    public final void onDestroy() {
        // Frees the background bitmap set on the window; any exception from recycling is ignored.
        if (backgroundBitmap != null) {
            try {
                backgroundBitmap.recycle();
            } catch (Exception e) {
            }
        }
        super.onDestroy();
    }

    @Override
    public final boolean onOptionsItemSelected(MenuItem item) {

        // The home button goes back in the join flow and records the back event.
        if (android.R.id.home == item.getItemId()) {
            joinActivity.goBack();
            //Track back tapatalk id sign page
            TapatalkTracker.getInstance();
            TapatalkTracker.trackEvent("Sign Up_Back", TapatalkTracker.TrackerType.ALL);
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public final void onPause() {
        super.onPause();
        // Hides the keyboard whenever the fragment leaves the foreground.
        KeyboardUtil.hideKeyboard(joinActivity, passwordEdit);
    }

    @Override
    public final void onResume() {
        super.onResume();
        if (joinActivity == null) {
            joinActivity = (ObJoinActivity) getActivity();
        }
    }

    @Override
    public final void onStop() {
        super.onStop();

        // Closes the Google client connection opened in initGoogleClient.
        if (googleApiClient != null && googleApiClient.isConnected()) {
            googleApiClient.disconnect();
        }
    }

    @Override
    public final void setUserVisibleHint(boolean visible) {
        super.setUserVisibleHint(visible);
    }

}
