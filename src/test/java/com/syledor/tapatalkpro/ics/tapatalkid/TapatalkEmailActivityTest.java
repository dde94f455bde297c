/*
 * Robolectric tests of the screen that changes a forum account's password or email after checking
 * the current password. fromOwnProfile reaches the screen the way a user would, from the options
 * menu of the signed-in user's own forum profile. The open helpers fill the password and new-value
 * fields and press submit. Results are checked on the server's stored user record, on the
 * signed-in status and on toasts. StandInSession provides the sign-in, the waiting and the
 * stored-record lookup.
 */
package com.syledor.tapatalkpro.ics.tapatalkid;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.MenuItem;
import android.view.Window;
import android.widget.EditText;

import com.syledor.tapatalkpro.activity.forum.ProfilesActivity;
import com.syledor.tapatalkpro.activity.forum.profile.ForumProfileFragment;
import com.syledor.tapatalkpro.util.intentbuilder.OpenForumProfileBuilder;

import com.syledor.standin.StandInServer;
import com.syledor.tapatalkpro.bean.ForumStatus;
import com.syledor.tapatalkpro.bean.UserSession;
import com.syledor.tapatalkpro.forum.thread.StandInSession;
import com.tapatalk.adkgamerscom.R;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class TapatalkEmailActivityTest {

    /** Her own forum profile's menu item (Change password or Update email) opens the screen. */
    private static Intent fromOwnProfile(ForumStatus status, String item) throws Exception {
        // kira's app account (501), which the profile asks for its follow counts
        StandInServer.state().getJSONArray("accounts").getJSONObject(0).put("token", "t-501");
        // The same token is saved as the app session, so the profile's account request matches the
        // server's account record.
        UserSession.getInstance().saveUserInfo(new JSONObject().put("au_id", 501).put("token", "t-501"), true);
        // Builds a profile intent for user id 2 on forum 1001 and starts it from the application
        // context, which is why the intent is read from the application's shadow below.
        new OpenForumProfileBuilder(RuntimeEnvironment.getApplication(), 1001).setUsername("kira").setUserId("2")
                .setForum(status.tapatalkForum).open();
        ProfilesActivity profile = Robolectric.buildActivity(ProfilesActivity.class,
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()).setup().get();
        ForumProfileFragment fragment = (ForumProfileFragment) profile.getSupportFragmentManager().findFragmentById(R.id.profiles_content);
        // The options menu is built only after the profile adapter exists and loading has stopped.
        StandInSession.idleUntil(() -> fragment.profileAdapter != null && !fragment.profileLoading);
        RoboMenu menu = new RoboMenu(profile);
        // Creating and then preparing the panel fills the RoboMenu the way the framework would
        // before showing it.
        profile.onCreatePanelMenu(Window.FEATURE_OPTIONS_PANEL, menu);
        profile.onPreparePanel(Window.FEATURE_OPTIONS_PANEL, null, menu);
        // Selects each item whose title equals item. A title that matches nothing starts no
        // activity, so started below is null and the test fails.
        for (int i = 0; i < menu.size(); i++) {
            MenuItem entry = menu.getItem(i);
            if (item.equals(entry.getTitle().toString())) profile.onMenuItemSelected(Window.FEATURE_OPTIONS_PANEL, entry);
        }
        Intent started = shadowOf(profile).getNextStartedActivity();
        // Confirms that the menu item led to the email screen and nowhere else before the caller
        // uses the intent.
        assertEquals(TapatalkEmailActivity.class.getName(), started.getComponent().getClassName());
        return started;
    }

    /**
     * Opens the screen directly for forum 1001, skipping the profile; update chooses which change
     * the screen makes.
     */
    private static TapatalkEmailActivity open(boolean update, String password, String value) {
        return open(new Intent().putExtra("tapatalk_forum_id", 1001).putExtra("update", update), password, value);
    }

    /**
     * Submits right after filling both fields and returns without waiting; callers idle until the
     * screen finishes or a toast shows.
     */
    private static TapatalkEmailActivity open(Intent intent, String password, String value) {
        TapatalkEmailActivity activity = Robolectric.buildActivity(TapatalkEmailActivity.class, intent).setup().get();
        ((EditText) activity.findViewById(R.id.forum_account_password)).setText(password);
        ((EditText) activity.findViewById(R.id.forum_account_new_value)).setText(value);
        activity.findViewById(R.id.forum_account_submit).performClick();
        return activity;
    }

    @Test
    public void theForumAccountsPasswordAndEmailAreChanged() throws Exception {
        ForumStatus status = StandInSession.signIn("kira");
        // The password is changed first, and the email update below must confirm with the new
        // password, so the two steps cannot be swapped.
        TapatalkEmailActivity activity = open(fromOwnProfile(status, "Change password"), "kira-pass", "new-pass");
        StandInSession.idleUntil(activity::isFinishing);
        assertEquals("new-pass", StandInSession.stored("users", "2").getString("password"));
        // The signed-in forum object is updated as well, not only the server record.
        assertEquals("new-pass", status.tapatalkForum.getPassword());

        TapatalkEmailActivity update = open(fromOwnProfile(status, "Update email"), "new-pass", "kira@new.example");
        StandInSession.idleUntil(update::isFinishing);
        assertEquals("kira@new.example", StandInSession.stored("users", "2").getString("email"));
    }

    @Test
    public void aWrongPasswordChangesNothing() throws Exception {
        StandInSession.signIn("kira");
        TapatalkEmailActivity activity = open(false, "not-her-pass", "new-pass");
        // Waits for the first toast, then checks that it is the refusal.
        StandInSession.idleUntil(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("Wrong password.", ShadowToast.getTextOfLatestToast());
        // On refusal the screen stays open and the stored password keeps its original value.
        assertFalse(activity.isFinishing());
        assertEquals("kira-pass", StandInSession.stored("users", "2").getString("password"));
    }
}
