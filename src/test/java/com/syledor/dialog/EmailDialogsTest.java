package com.syledor.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.widget.EditText;

import com.syledor.standin.StandInServer;
import com.syledor.tapatalkpro.action.directory.ConfirmEmailAction;
import com.syledor.tapatalkpro.bean.UserSession;
import com.syledor.tapatalkpro.util.PrefsUtil;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

@RunWith(RobolectricTestRunner.class)
public class EmailDialogsTest {

    private Activity activity;
    private JSONObject account;
    private final List<Integer> results = new ArrayList<>();

    @Before
    public void signIn() throws Exception {
        // reset after start puts the server back to its seed, so account state changed by an
        // earlier test does not leak in.
        StandInServer.start();
        StandInServer.reset();
        // account is the server's own state object, which the tests read later to see what the
        // server recorded; its token matches the one the session saves below.
        account = StandInServer.state().getJSONArray("accounts").getJSONObject(0).put("token", "t-501");
        // Clears any session left from an earlier test before saving the unconfirmed user.
        UserSession.getInstance().signOut();
        UserSession.getInstance().saveUserInfo(new JSONObject().put("au_id", 501).put("username", "kira")
                .put("email", "kira@mail.example").put("token", "t-501").put("confirmed", false), true);
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        // Every result code the dialog reports is appended; each test reads the first.
        EmailDialogs.showResendEmailDialog(activity, new ResultCallback() {
            @Override
            public void resultCallBack(int result) {
                results.add(result);
            }
        });
    }

    private static AlertDialog latest() {
        return (AlertDialog) ShadowAlertDialog.getLatestDialog();
    }

    private static void click(AlertDialog dialog, int which) {
        dialog.getButton(which).performClick();
        // Idling the main looper runs the work the click posted before the test asserts.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Polls every 20 ms, idling the looper each time, since the server's replies arrive
     * asynchronously; fails after 10 s.
     */
    private static void idleUntil(Callable<Boolean> done) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (!done.call()) {
            if (System.currentTimeMillis() > end) throw new AssertionError("no reply within 10 s");
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    @Test
    public void resendMailsTheConfirmationAgain() throws Exception {
        assertTrue(shadowOf(latest()).getMessage().toString().contains("kira@mail.example"));
        // The neutral button resends: the result and the resend pref are set at once, while the
        // server's confirm_mails count rises only once its request arrives.
        click(latest(), DialogInterface.BUTTON_NEUTRAL);
        assertEquals(EmailDialogs.RESULT_RESENT, (int) results.get(0));
        assertEquals("1", PrefsUtil.getPrefs(activity).getString("email_resend_status", ""));
        idleUntil(() -> account.optInt("confirm_mails") == 1);
    }

    @Test
    public void changeEmailKeepsTheAddressTheDirectoryTook() throws Exception {
        // The negative button reports RESULT_DIRECTORY and opens the change-email dialog, which
        // becomes the latest dialog.
        click(latest(), DialogInterface.BUTTON_NEGATIVE);
        assertEquals(EmailDialogs.RESULT_DIRECTORY, (int) results.get(0));
        AlertDialog change = latest();
        EditText input = (EditText) shadowOf(change).getView();
        input.setText("not-an-address");
        click(change, DialogInterface.BUTTON_POSITIVE);
        idleUntil(() -> ShadowToast.getLatestToast() != null);
        assertEquals("That is not an email address.", ShadowToast.getTextOfLatestToast());
        // A rejected address leaves the session's email unchanged.
        assertEquals("kira@mail.example", UserSession.getInstance().getEmail());

        // Reopens the change-email dialog, this time for a valid address.
        ConfirmEmailAction.changeEmail(activity);
        ((EditText) shadowOf(latest()).getView()).setText("kira.new@mail.example");
        click(latest(), DialogInterface.BUTTON_POSITIVE);
        idleUntil(() -> "kira.new@mail.example".equals(UserSession.getInstance().getEmail()));
        // The change reaches both the server's account and the session, and the new address is
        // still unconfirmed.
        assertEquals("kira.new@mail.example", account.getString("email"));
        assertFalse(UserSession.getInstance().isEmailConfirmed());
    }

    @Test
    public void closingWithoutAChoiceReportsNone() {
        latest().cancel();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(EmailDialogs.RESULT_NONE, (int) results.get(0));
        // The activated dialog is only created, not shown, until show is called.
        Dialog activated = EmailDialogs.createActivatedEmailDialog(activity);
        assertFalse(activated.isShowing());
        activated.show();
        assertEquals("Your email is confirmed.", shadowOf((AlertDialog) activated).getMessage().toString());
    }
}
