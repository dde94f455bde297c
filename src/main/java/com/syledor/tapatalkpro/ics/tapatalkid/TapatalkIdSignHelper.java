/*
 * Runs the account sign flows (silent join, OAuth through a provider, sign-up with a password, and
 * sign-in with email) and records the outcome on the device, plus the steps that end onboarding.
 * Each sign method starts a network task and wraps the caller's SignCallback. A failed request
 * passes false straight through, while a completed one goes to handleSignResult, which turns the
 * response into a success flag, saves the session, preferences and forums, and toasts any error.
 * handleSignResult also sets isSignUp and errorMessage on the instance, and the OAuth path reads
 * isSignUp right after it. The static helpers decide where the user goes when sign-in starts or
 * onboarding ends.
 */
package com.syledor.tapatalkpro.ics.tapatalkid;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;

import com.syledor.tapatalkpro.action.AuSignUpTask;
import com.syledor.tapatalkpro.action.SilentJoinTask;
import com.syledor.tapatalkpro.action.TapatalkIdSignIn;
import com.syledor.tapatalkpro.activity.directory.ics.AccountEntryActivity;
import com.syledor.tapatalkpro.bean.InterestTag;
import com.syledor.tapatalkpro.bean.TapatalkForum;
import com.syledor.tapatalkpro.bean.UserBean;
import com.syledor.tapatalkpro.bean.UserSession;
import com.syledor.tapatalkpro.cache.CacheManager2;
import com.syledor.tapatalkpro.chatroom.ForumManager;
import com.syledor.tapatalkpro.net.NetworkResponse;
import com.syledor.tapatalkpro.onboarding.OnboardingForumHelper;
import com.syledor.tapatalkpro.onboarding.OnboardingHelper;
import com.syledor.tapatalkpro.onboarding.SessionManager;
import com.syledor.tapatalkpro.tapatalklogin.ObJoinActivity;
import com.syledor.tapatalkpro.util.NavigationUtil;
import com.syledor.tapatalkpro.util.PrefsUtil;
import com.syledor.tapatalkpro.util.StringUtils;
import com.syledor.tapatalkpro.util.TapatalkTracker;
import com.syledor.tools.DebugLog;
import com.syledor.tools.net.ResponseParser;
import com.tapatalk.adkgamerscom.R;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public final class TapatalkIdSignHelper {

    /** How the user signs in; stored as "tapatalkid_login_type" after a successful sign. */
    public enum TIDSignActionType {
        SIGN_UP, SIGN_IN, FACEBOOK_CONNECT, GOOGLE_CONNECT, SILENT_SIGNUP
    }

    /**
     * Always the application context, so long-running tasks that hold it do not keep an activity
     * alive.
     */
    private Context context;
    /**
     * Set by handleSignResult on success: true for SIGN_UP, false for SIGN_IN, and the server's
     * is_register value for the OAuth actions. It is not assigned for SILENT_SIGNUP.
     */
    boolean isSignUp;
    /**
     * The message for the error toast. It is reset to the generic network error at the start of
     * each handleSignResult call.
     */
    String errorMessage;

    public TapatalkIdSignHelper(Context c) {
        context = c.getApplicationContext();
    }

    /**
     * A logged-in user is sent to AccountEntryActivity with FLAG_ACTIVITY_CLEAR_TOP and the
     * session manager is cleared. Otherwise a silent join runs with progress shown, and
     * SilentRegisterCallback handles its result.
     */
    public static void startSignIn(final Activity activity) {
        if (UserSession.getInstance().isLoggedIn()) {
            Intent intent = new Intent(activity, AccountEntryActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            activity.startActivity(intent);
            SessionManager.getInstance().clear();
        } else {
            GoogleSignInHelper googleSignInHelper = new GoogleSignInHelper(activity);
            googleSignInHelper.showProgress();

            final SilentRegisterCallback callback =
                new SilentRegisterCallback(googleSignInHelper, activity);
            TapatalkIdSignHelper signHelper = new TapatalkIdSignHelper(activity);
            // A null URL is passed to SilentJoinTask; the anonymous wrapper only forwards to
            // SilentRegisterCallback.
            signHelper.silentJoin(null, new SignCallback() {
                @Override
                public final void onSignResult(boolean success, NetworkResponse response) {
                    callback.onSignResult(success, response);
                }
            });
        }
    }

    /**
     * Only a successful request is parsed, with the login type stored as SILENT_SIGNUP and the
     * signed-up flag set.
     */
    public final void silentJoin(String ptUrl, final SignCallback callback) {
        final SilentJoinTask silentTask = new SilentJoinTask(context);
        DebugLog.info("track_account", "Helper - StartSilentJoin");
        silentTask.start(ptUrl, new SignCallback() {
            @Override
            public void onSignResult(boolean success, NetworkResponse result) {
                if (success) {
                    callback.onSignResult(handleSignResult(result, TIDSignActionType.SILENT_SIGNUP), result);
                } else {
                    callback.onSignResult(false, result);
                }
            }
        });
    }

    public final void signInWithOAuth(String token, final String email,
                                      final TIDSignActionType action, String username, Uri avatar, boolean isSaveProfile,
                                      final SignCallback callback) {

        // Only FACEBOOK_CONNECT and GOOGLE_CONNECT are handled; for any other action the method
        // returns without calling back.
        if (action.equals(TIDSignActionType.FACEBOOK_CONNECT) || action.equals(TIDSignActionType.GOOGLE_CONNECT)) {
            TapatalkIdSignIn tapatalkIdSignIn = new TapatalkIdSignIn(context);

            SignCallback oauthCallback = new SignCallback() {
                @Override
                public void onSignResult(boolean success, NetworkResponse result) {
                    if (success) {
                        // handleSignResult has to run before tracking, because it sets isSignUp
                        // from the response and the tracker reports that value as registration or
                        // login.
                        boolean signed = handleSignResult(result, action);
                        trackOAuthSign(action, signed, email, isSignUp);
                        callback.onSignResult(signed, result);
                    } else {
                        callback.onSignResult(false, result);
                    }
                }
            };

            DebugLog.info("track_account", "Helper - StartOAuthSignin");
            StringUtils.logBreadcrumb("Start OAuth Sign", "email", email, "action", action.toString());
            tapatalkIdSignIn.signInWithProvider(action, token, email, username, avatar, isSaveProfile, oauthCallback);
        }
    }

    /**
     * Creates an account from username, email, password and an optional image. A completed sign-up
     * is stored as SIGN_UP and marks the device as signed up.
     */
    public final void signUpWithAu(String userName, final String emailAddress,
                                   String password,
                                   Uri selectedImageURI,
                                   final SignCallback callback) {
        final TIDSignActionType action = TIDSignActionType.SIGN_UP;
        DebugLog.info("track_account", "Helper - StartAuSignUp");
        StringUtils.logBreadcrumb("Start Au Sign Up", "email", emailAddress);
        AuSignUpTask signUpTask = new AuSignUpTask(context);
        signUpTask.signUp(userName, emailAddress, password, selectedImageURI, new SignCallback() {
            @Override
            public void onSignResult(boolean success, NetworkResponse result) {
                if (success) {
                    callback.onSignResult(handleSignResult(result, action), result);
                } else {
                    callback.onSignResult(false, result);
                }
            }
        });
    }

    /**
     * A completed sign-in is stored as SIGN_IN, clears isSignUp and sets check_confirm_userinfo in
     * the onboarding preferences.
     */
    public final void signInWithEmail(String userNameOrEmail, final String emailAddress,
                                      String password,
                                      final SignCallback callback) {
        final TIDSignActionType action = TIDSignActionType.SIGN_IN;
        DebugLog.info("track_account", "Helper - StartNormalSignIn");
        StringUtils.logBreadcrumb("Start Normal Sign In", "email", emailAddress);
        TapatalkIdSignIn tapatalkIdSignIn = new TapatalkIdSignIn(context);
        tapatalkIdSignIn.signInWithPassword(userNameOrEmail, emailAddress, password, new SignCallback() {
            @Override
            public void onSignResult(boolean success, NetworkResponse result) {
                if (success) {
                    callback.onSignResult(handleSignResult(result, action), result);
                } else {
                    callback.onSignResult(false, result);
                }
            }
        });
    }

    /**
     * Only the two OAuth actions are reported, each under its provider name; other actions send
     * nothing.
     */
    private void trackOAuthSign(TIDSignActionType action, boolean success, String email, Boolean isRegister) {
        switch (action) {
            case FACEBOOK_CONNECT:
                TapatalkTracker.getInstance();
                // isRegister comes from the primitive field isSignUp, so unboxing it here never
                // meets null.
                TapatalkTracker.trackSignResult("Facebook", isRegister.booleanValue(), TapatalkTracker.TrackerType.ALL);
                break;
            case GOOGLE_CONNECT:
                TapatalkTracker.getInstance();
                TapatalkTracker.trackSignResult("Google", isRegister.booleanValue(), TapatalkTracker.TrackerType.ALL);
                break;
            default:
                break;
        }
    }

    /**
     * Returns true only for a non-null response whose isSuccess is true. A null or failed response
     * shows a toast with errorMessage and returns false without writing any saved state.
     */
    private boolean handleSignResult(NetworkResponse result, TIDSignActionType action) {
        errorMessage = context.getResources().getString(R.string.network_error);
        boolean isSuccess = false;

        if (result == null) {
            StringUtils.showToast(context, errorMessage);
            DebugLog.error("track_account", "Helper - ParseResult - Response is Null");
            StringUtils.logBreadcrumb("No response - " + action.name());
        } else if (!result.isSuccess()) {
            // Error text is chosen in this order: the server's message, then a formatted string
            // from the lower-cased action name, the error code and the server info. If formatting
            // throws, the generic network error set above remains. For example, GOOGLE_CONNECT
            // with code 5 formats with google_connect and "5".
            String responseErrorMessage = result.getMessage();
            if (!StringUtils.isEmpty(responseErrorMessage)) {
                errorMessage = responseErrorMessage;
            } else {
                try {

                    String ser = result.getServerInfo();
                    int errorCode = result.getErrorCode();
                    errorMessage = context.getResources().getString(R.string.tk_api_error_param,
                                                                    action.name().toLowerCase(),
                                                                    String.valueOf(errorCode),
                                                                    ser);
                } catch (Exception ignored) {
                }
            }

            String errorLog = "Helper - ParseResult - Response is failed, description is " +
                result.getMessage() + ", errorCode=" + result.getErrorCode() + ", ser=" + result.getServerInfo();
            DebugLog.error("track_account", errorLog);
            StringUtils.logBreadcrumb(errorLog);
            StringUtils.showToast(context, errorMessage);
        } else {
            DebugLog.info("track_account", "Sign Success");
            UserSession s = UserSession.getInstance();
            DebugLog.d("vip", "login to save vip");
            // The session saves the whole response data as the signed-in user before the
            // preferences below are written.
            s.saveUserInfo(result.getData(), true);
            ResponseParser rp = new ResponseParser(result.getData());
            if (action == TIDSignActionType.SIGN_UP) {
                isSignUp = true;
            } else if (action == TIDSignActionType.SIGN_IN) {
                isSignUp = false;
            } else if (action == TIDSignActionType.FACEBOOK_CONNECT || action == TIDSignActionType.GOOGLE_CONNECT) {
                // An OAuth sign-in counts as a new registration unless the server sends
                // is_register false, because a missing key defaults to true.
                isSignUp = rp.getBoolean("is_register", true);
            } else if (action == TIDSignActionType.SILENT_SIGNUP) {

            }
            if (action == TIDSignActionType.SIGN_IN) {
                OnboardingHelper.getPrefs().edit().putBoolean("check_confirm_userinfo", true).apply();
            }
            SharedPreferences.Editor editor = PrefsUtil.getPrefs(context).edit();
            // Stores the action name, for example GOOGLE_CONNECT, as the login type.
            editor.putString("tapatalkid_login_type", action.toString());

            // The signed-up flag is set for SIGN_UP, SILENT_SIGNUP, and OAuth sign-ins the server
            // reports as registrations.
            if (isSignUp || action == TIDSignActionType.SIGN_UP ||
                action == TIDSignActionType.SILENT_SIGNUP) {
                editor.putBoolean(PrefsUtil.KEY_SIGNED_UP, true);
            }

            //save the forums in response.
            {
                JSONObject json = result.getData();
                // Forums are saved only when the response data has a forums key.
                if (json != null && json.has("forums")) {
                    JSONArray forumArray = json.optJSONArray("forums");
                    OnboardingForumHelper.getInstance().saveForums(context, forumArray);
                }
            }

            {
                // Maps target_tab to the tab index used after onboarding: feed gives 0, follow 1,
                // notification 3 and auprofile 4. An absent or unknown value also gives 0.
                String targetTab = rp.getString("target_tab", "");
                int targetTabIndexAfterOnboarding = 0;
                if ("feed".equals(targetTab)) {
                    targetTabIndexAfterOnboarding = 0;
                } else if ("notification".equals(targetTab)) {
                    targetTabIndexAfterOnboarding = 3;
                } else if ("auprofile".equals(targetTab)) {
                    targetTabIndexAfterOnboarding = 4;
                } else if ("follow".equals(targetTab)) {
                    targetTabIndexAfterOnboarding = 1;
                }
                editor.putInt("target_tab_after_onboarding", targetTabIndexAfterOnboarding);
            }

            // Once an account is signed, local account sync is requested and the pending-register
            // marker and register_ttid_times counter are removed, all in one apply.
            editor.putBoolean("should_sync_local_account", true);
            editor.remove(PrefsUtil.KEY_PENDING_REGISTER);
            editor.remove("register_ttid_times");
            editor.apply();

            // The silent-join key is removed in its own edit, and CacheManager2 is cleared after
            // every successful sign.
            PrefsUtil.getPrefs(context).edit().remove(PrefsUtil.KEY_SILENT_JOIN).apply();
            CacheManager2.clear();

            isSuccess = true;
        }
        return isSuccess;
    }

    //shows a dialog to retry or skip after a network error.
    public static void showOnboardingNetworkError(final Activity showActivity,
                                                  final ArrayList<InterestTag> tags,
                                                  final ArrayList<TapatalkForum> forums,
                                                  final ArrayList<UserBean> correspondingUsers,
                                                  final RetryCallback retryCallback) {
        // Nothing is shown once the activity is finishing, so neither retry nor skip can run.
        if (showActivity.isFinishing()) return;
        new AlertDialog
            .Builder(showActivity)
            .setTitle(R.string.opps)
            .setMessage(R.string.ob_network_err_tip)
            .setPositiveButton(R.string.try_again, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    retryCallback.run();
                }
            })
            .setNegativeButton(R.string.skip, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // Skip finishes onboarding with the interest tags, forums and users chosen so
                    // far.
                    finishOnboarding(showActivity, tags, forums, correspondingUsers);
                }
            })
            .create()
            .show();
    }


    //finish onboarding and open the join screen.
    public static void finishOnboarding(Activity context,
                                        ArrayList<InterestTag> interestTags,
                                        ArrayList<TapatalkForum> tapatalkForums,
                                        ArrayList<UserBean> correspondingUsers) {
        // The plain finish passes isSignInOnly false.
        finishOnboardingWithOptions(context, interestTags, tapatalkForums, correspondingUsers, false);
    }

    /**
     * Saves the user's onboarding picks and then opens ObJoinActivity with function
     * end_onboarding. It also tracks ob_finish and marks the device as an onboarding user first.
     */
    public static void finishOnboardingWithOptions(Activity context,
                                                   ArrayList<InterestTag> interestTags,
                                                   ArrayList<TapatalkForum> tapatalkForums,
                                                   ArrayList<UserBean> correspondingUsers,
                                                   boolean isSignInOnly) {

        // Tags are saved as plain strings, and only when StringUtils.isEmpty reports the list as
        // non-empty.
        if (!StringUtils.isEmpty(interestTags)) {
            ArrayList<String> tags = new ArrayList<>();
            for (InterestTag interestTag : interestTags) {
                tags.add(interestTag.getTag());
            }
            OnboardingHelper.saveInterestTags(tags);
        }

        if (!StringUtils.isEmpty(tapatalkForums)) {
            SharedPreferences.Editor editor = PrefsUtil.getPrefs(context).edit();
            for (TapatalkForum tapatalkForum : tapatalkForums) {
                // Each chosen forum is added through a new ForumManager.
                new ForumManager().addForum(context, tapatalkForum);
            }
            editor.apply();

            String fids = StringUtils.getForumIds(tapatalkForums);
            SharedPreferences followedForumPreference = OnboardingHelper.getPrefs();
            // If the forums yield no id string, followed_fid_list is removed instead of being
            // saved empty.
            if (StringUtils.isEmpty(fids)) {
                followedForumPreference.edit().remove("followed_fid_list").apply();
            } else {
                followedForumPreference.edit().putString("followed_fid_list", fids).apply();
            }
        }

        // Users are handed to OnboardingHelper without any emptiness check, unlike tags and
        // forums.
        OnboardingHelper.saveUsers(correspondingUsers);


        TapatalkTracker.getInstance().trackEvent("ob_finish");

        // is_onboarding_user is written before the join screen is started.
        PrefsUtil.getPrefs(context).edit().putBoolean("is_onboarding_user", true).apply();

        //go to join activity
        Intent intent = new Intent(context, ObJoinActivity.class);
        intent.putExtra("function", "end_onboarding");
        context.startActivity(intent);
    }

    /** The account service's page to reset a forgotten password, in the browser. */
    public static void openForgotPassword(Activity activity) {
        activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://sso.forumhub.example/forgot_password")));
    }

    /**
     * Reads and clears the from-onboarding flag at once, so it affects only one exit. Coming from
     * onboarding, the activity sets result code 1 and goes home. Otherwise AccountEntryActivity
     * opens with FLAG_ACTIVITY_CLEAR_TOP and fromOnboarding true. Both paths clear the session
     * manager.
     */
    public static void handleOnboardingExit(Activity activity) {
        boolean isComeFromOnboarding = PrefsUtil.getPrefs(activity).getBoolean(PrefsUtil.KEY_FROM_ONBOARDING, false);
        PrefsUtil.getPrefs(activity).edit().remove(PrefsUtil.KEY_FROM_ONBOARDING).apply();
        if (isComeFromOnboarding) {
            activity.setResult(1, new Intent());
            SessionManager.getInstance().clear();
            NavigationUtil.goHome();
        } else {
            Intent intent = new Intent(activity, AccountEntryActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.putExtra("fromOnboarding", true);
            activity.startActivity(intent);
            SessionManager.getInstance().clear();
        }
    }

}
