/*
 * Drives the login and sign-up screen in Robolectric against StandInServer. Each test builds
 * ObJoinActivity, fills its fields or taps a sign-in button, and pumps the main looper until the
 * asynchronous reply lands. It then checks UserSession, TapatalkIdAccount and the activity that
 * was started next. The @Before method resets server state and clears both the app session and the
 * Facebook access token, so no test depends on another having run. idleUntil is also called from
 * OnboardingAvatarFragmentTest.
 */
package com.syledor.tapatalkpro.tapatalklogin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.design.widget.TabLayout;
import android.widget.TextView;

import com.facebook.AccessToken;
import com.syledor.standin.StandInServer;
import com.syledor.tapatalkpro.activity.directory.ics.AccountEntryActivity;
import com.syledor.tapatalkpro.bean.TapatalkIdAccount;
import com.syledor.tapatalkpro.bean.UserSession;
import com.syledor.tapatalkpro.ics.tapatalkid.TapatalkIdSignHelper.TIDSignActionType;
import com.syledor.tapatalkpro.onboarding.ObUploadAvatarActivity;
import com.syledor.tapatalkpro.tapatalklogin.facebook.FacebookLoginActivity;
import com.syledor.tapatalkpro.onboarding.welcome.NewUserWelcomeActivity;
import com.syledor.tapatalkpro.util.StringUtils;
import com.syledor.tapatalkpro.view.ValidateEditText.AutoValidateEditText;
import com.tapatalk.adkgamerscom.R;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.HashSet;
import java.util.concurrent.Callable;

@RunWith(RobolectricTestRunner.class)
public class ObJoinActivityTest {

    /**
     * Runs before each test. UserSession is a shared instance, so without signOut a login from one
     * test would start the next one signed in. Clearing the current AccessToken keeps the token
     * set by the Facebook test from reaching the other tests.
     */
    @Before
    public void startServer() throws Exception {
        StandInServer.start();
        StandInServer.reset();
        UserSession.getInstance().signOut();
        AccessToken.setCurrentAccessToken(null);
    }

    /**
     * Polls the condition every 20 ms and runs queued main-looper tasks between checks. The sleep
     * leaves real time for any work running off the main thread, and idle then runs whatever that
     * work posted back. The condition is checked before the first sleep, so a condition that is
     * already true returns at once.
     */
    static void idleUntil(Callable<Boolean> done) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (!done.call()) {
            // The deadline is only checked after a false result, so a condition that turns true on
            // the last poll still passes. After 10000 ms the test fails with a named error instead
            // of hanging.
            if (System.currentTimeMillis() > end) throw new AssertionError("no reply within 10 s");
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /**
     * Builds ObJoinActivity and takes it through create, start and resume, with the extra that
     * marks the entry profile as its origin. The tests pass "login" for the login flow and null
     * for the sign-up flow. A null leaves the function extra out entirely.
     */
    private static ObJoinActivity join(String function) {
        Intent intent = new Intent().putExtra("key_data_from", "data_from_entry_profile");
        if (function != null) intent.putExtra("function", function);
        return Robolectric.buildActivity(ObJoinActivity.class, intent).setup().get();
    }

    /**
     * Fills both fields and taps the begin button. The request finishes asynchronously, so every
     * caller follows this with idleUntil.
     */
    private static void logIn(ObJoinActivity activity, String name, String password) {
        ((TextView) activity.findViewById(R.id.ob_login_username_et)).setText(name);
        ((TextView) activity.findViewById(R.id.ob_login_password_et)).setText(password);
        activity.findViewById(R.id.ob_login_begin_button).performClick();
    }

    /**
     * Does a linear search of the server's accounts array by exact, case-sensitive username. It
     * returns null when no account matches.
     */
    private static JSONObject account(String name) throws Exception {
        for (int i = 0; i < StandInServer.state().getJSONArray("accounts").length(); i++) {
            JSONObject a = StandInServer.state().getJSONArray("accounts").getJSONObject(i);
            if (a.getString("username").equals(name)) return a;
        }
        return null;
    }

    @Test
    public void emailLoginSavesTheSessionAndTheHomeShowsTheUser() throws Exception {
        ObJoinActivity activity = join("login");
        logIn(activity, "kira@mail.example", "kira-pass");
        // Login finishes off the click, so the test waits on the session turning logged in before
        // reading anything.
        idleUntil(() -> UserSession.getInstance().isLoggedIn());
        assertEquals("kira", UserSession.getInstance().getUsername());
        // The test logs in with an email, and the session ends up with the account's username and
        // its auid, 501.
        assertEquals(501, UserSession.getInstance().getAuid());
        assertEquals(TIDSignActionType.SIGN_IN, TapatalkIdAccount.getInstance().getSignActionType());
        // The home intent is read only after the login wait, because it is started when the reply
        // arrives.
        Intent home = shadowOf(activity).getNextStartedActivity();
        assertEquals(AccountEntryActivity.class.getName(), home.getComponent().getClassName());
        // the home's Me tab shows the signed-in user
        AccountEntryActivity entry = Robolectric.buildActivity(AccountEntryActivity.class, home).setup().get();
        // A returning account's home starts no other activity. A fresh sign-up's home opens
        // NewUserWelcomeActivity instead.
        assertEquals(null, shadowOf(entry).getNextStartedActivity());
        ((TabLayout) entry.findViewById(R.id.tabs)).getTabAt(AccountEntryActivity.TAB_ME).select();
        shadowOf(Looper.getMainLooper()).idle();
        android.support.v7.widget.RecyclerView list = entry.findViewById(R.id.profile_listview);
        // A RecyclerView has no children until it is measured and laid out. The list is given a
        // 320 by 470 frame so that child 0, the profile row, exists.
        list.measure(0, 0);
        list.layout(0, 0, 320, 470);
        assertEquals("kira", ((TextView) list.getChildAt(0).findViewById(R.id.ttv_username)).getText().toString());
    }

    @Test
    public void wrongPasswordKeepsTheUserSignedOut() throws Exception {
        ObJoinActivity activity = join("login");
        logIn(activity, "kira", "not-her-pass");
        // A failed login gives no session change to wait on, so the test waits for a toast to
        // appear instead.
        idleUntil(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("Incorrect user name or password.", ShadowToast.getTextOfLatestToast());
        assertFalse(UserSession.getInstance().isLoggedIn());
        // After a failed login no activity is started and the screen stays where it is.
        assertEquals(null, shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void emailSignUpChecksTheEmailThenMakesTheAccountFromTheAvatarStep() throws Exception {
        ObJoinActivity activity = join(null);
        AutoValidateEditText email = activity.findViewById(R.id.ob_login_username_et);
        email.setText("newbie@mail.example");
        // validate(true) runs the field's email check. The begin button's enabled state depends on
        // the result of that check.
        email.validate(true);
        ((TextView) activity.findViewById(R.id.ob_login_password_et)).setText("secret-word");
        // The button turns enabled only after the check's reply arrives, which is why the test
        // polls here.
        idleUntil(() -> activity.findViewById(R.id.ob_login_begin_button).isEnabled());
        activity.findViewById(R.id.ob_login_begin_button).performClick();
        // Tapping begin does not create the account. It opens ObUploadAvatarActivity with SIGN_UP
        // and a suggested username. Here that name is "newbie", the part of the address before the
        // @.
        Intent avatarStep = shadowOf(activity).getNextStartedActivity();
        assertEquals(ObUploadAvatarActivity.class.getName(), avatarStep.getComponent().getClassName());
        assertEquals(TIDSignActionType.SIGN_UP, avatarStep.getSerializableExtra("action_type"));
        assertEquals("newbie", avatarStep.getStringExtra("username"));

        Activity avatar = Robolectric.buildActivity(ObUploadAvatarActivity.class, avatarStep).setup().get();
        assertEquals("newbie", ((TextView) avatar.findViewById(R.id.onboarding_avatar_username)).getText().toString());
        // The account is created only when the avatar step is confirmed, so the session is waited
        // on here rather than after the first screen.
        avatar.findViewById(R.id.onboarding_avatar_btn).performClick();
        idleUntil(() -> UserSession.getInstance().isLoggedIn());
        assertEquals("newbie", UserSession.getInstance().getUsername());
        JSONObject made = account("newbie");
        assertEquals("newbie@mail.example", made.getString("email"));
        // The server stores StringUtils.hashPassword of the typed password under password_md5,
        // never the plain text.
        assertEquals(StringUtils.hashPassword("secret-word"), made.getString("password_md5"));
        Intent home = shadowOf(avatar).getNextStartedActivity();
        assertEquals(AccountEntryActivity.class.getName(), home.getComponent().getClassName());
        // a new account's home opens the new-user tour
        AccountEntryActivity entry = Robolectric.buildActivity(AccountEntryActivity.class, home).setup().get();
        // The first home after a sign-up immediately starts NewUserWelcomeActivity.
        assertEquals(NewUserWelcomeActivity.class.getName(), shadowOf(entry).getNextStartedActivity().getComponent().getClassName());

        // signed out, a later email login on this device gets no tour
        UserSession.getInstance().signOut();
        ObJoinActivity again = join("login");
        logIn(again, "newbie@mail.example", "secret-word");
        idleUntil(() -> UserSession.getInstance().isLoggedIn());
        // The intent started by the second login is built directly into a home activity. That
        // home's next started activity is expected to be null.
        AccountEntryActivity later = Robolectric.buildActivity(AccountEntryActivity.class, shadowOf(again).getNextStartedActivity()).setup().get();
        assertEquals(null, shadowOf(later).getNextStartedActivity());
    }

    @Test
    public void registeredEmailAndTakenNameAreRefused() throws Exception {
        ObJoinActivity activity = join(null);
        AutoValidateEditText email = activity.findViewById(R.id.ob_login_username_et);
        // The address is written with upper-case letters and is still refused, so the match
        // against the registered address ignores case.
        email.setText("KIRA@mail.example");
        email.validate(true);
        TextView tip = activity.findViewById(R.id.ob_login_error_tip_tv);
        idleUntil(() -> tip.getText().length() > 0);
        assertEquals("This email already has an account.", tip.getText().toString());
        // A refused email leaves the begin button disabled, so the flow cannot move on to the
        // avatar step.
        assertFalse(activity.findViewById(R.id.ob_login_begin_button).isEnabled());

        // on the avatar step a name someone has is marked and no account is made
        Intent step = new Intent().putExtra("action_type", TIDSignActionType.SIGN_UP).putExtra("email", "other@mail.example")
                .putExtra("username", "tomas").putExtra("password", "secret-word");
        // The avatar step is built straight from an intent that carries every sign-up extra, which
        // skips the email screen.
        Activity avatar = Robolectric.buildActivity(ObUploadAvatarActivity.class, step).setup().get();
        avatar.findViewById(R.id.onboarding_avatar_btn).performClick();
        TextView nameTip = avatar.findViewById(R.id.onboarding_avatar_username_error_tip);
        idleUntil(() -> nameTip.getText().length() > 0);
        // The taken name is marked in the name tip, and the confirm button is disabled.
        assertEquals("This user name is taken.", nameTip.getText().toString());
        assertFalse(avatar.findViewById(R.id.onboarding_avatar_btn).isEnabled());
        assertEquals(null, account("other"));
        // No session is saved when the sign-up is refused.
        assertFalse(UserSession.getInstance().isLoggedIn());
    }

    @Test
    public void googleSignInConnectsTheAccountWithThatEmail() throws Exception {
        ObJoinActivity activity = join("login");
        activity.findViewById(R.id.ob_oauth_google_layout).performClick();
        // The Google button starts an activity for result. The test answers it directly with email
        // and id_token extras instead of running that activity.
        Intent asked = shadowOf(activity).getNextStartedActivityForResult().intent;
        shadowOf(activity).receiveResult(asked, Activity.RESULT_OK, new Intent()
                .putExtra("email", "kira@mail.example").putExtra("id_token", "google:kira@mail.example"));
        idleUntil(() -> UserSession.getInstance().isLoggedIn());
        assertEquals("kira", UserSession.getInstance().getUsername());
        // The session comes from the account that has the returned email, and the action is
        // recorded as GOOGLE_CONNECT rather than SIGN_IN.
        assertEquals(TIDSignActionType.GOOGLE_CONNECT, TapatalkIdAccount.getInstance().getSignActionType());
    }

    @Test
    public void facebookLoginConnectsTheAccountWithTheFacebookEmail() throws Exception {
        // The current AccessToken is set before the screen opens, with the email and
        // public_profile permissions.
        AccessToken.setCurrentAccessToken(new AccessToken("fb-7", "Tomas", "tomas@mail.example",
                new HashSet<>(Arrays.asList("email", "public_profile"))));
        ObJoinActivity activity = join("login");
        activity.findViewById(R.id.ob_oauth_facebook_layout).performClick();
        Intent asked = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(FacebookLoginActivity.class.getName(), asked.getComponent().getClassName());
        // FacebookLoginActivity sets RESULT_OK by itself once the looper idles. Its result intent
        // is then passed back to ObJoinActivity.
        FacebookLoginActivity facebook = Robolectric.buildActivity(FacebookLoginActivity.class, asked).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Activity.RESULT_OK, shadowOf(facebook).getResultCode());
        shadowOf(activity).receiveResult(asked, Activity.RESULT_OK, shadowOf(facebook).getResultIntent());
        idleUntil(() -> UserSession.getInstance().isLoggedIn());
        // The username comes from the server account that matches the token's email, not from the
        // token's display name.
        assertEquals("tomas", UserSession.getInstance().getUsername());
        assertEquals(TIDSignActionType.FACEBOOK_CONNECT, TapatalkIdAccount.getInstance().getSignActionType());
    }
}
