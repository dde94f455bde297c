package com.syledor.tapatalkpro.ics.tapatalkid;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.content.Intent;
import android.widget.EditText;

import com.syledor.tapatalkpro.bean.ForumStatus;
import com.syledor.tapatalkpro.forum.thread.StandInSession;
import com.tapatalk.adkgamerscom.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class TapatalkEmailActivityTest {

    private static TapatalkEmailActivity open(boolean update, String password, String value) {
        Intent intent = new Intent().putExtra("tapatalk_forum_id", 1001).putExtra("update", update);
        TapatalkEmailActivity activity = Robolectric.buildActivity(TapatalkEmailActivity.class, intent).setup().get();
        ((EditText) activity.findViewById(R.id.forum_account_password)).setText(password);
        ((EditText) activity.findViewById(R.id.forum_account_new_value)).setText(value);
        activity.findViewById(R.id.forum_account_submit).performClick();
        return activity;
    }

    @Test
    public void theForumAccountsPasswordAndEmailAreChanged() throws Exception {
        ForumStatus status = StandInSession.signIn("kira");
        TapatalkEmailActivity activity = open(false, "kira-pass", "new-pass");
        StandInSession.idleUntil(activity::isFinishing);
        assertEquals("new-pass", StandInSession.stored("users", "2").getString("password"));
        assertEquals("new-pass", status.tapatalkForum.getPassword());

        TapatalkEmailActivity update = open(true, "new-pass", "kira@new.example");
        StandInSession.idleUntil(update::isFinishing);
        assertEquals("kira@new.example", StandInSession.stored("users", "2").getString("email"));
    }

    @Test
    public void aWrongPasswordChangesNothing() throws Exception {
        StandInSession.signIn("kira");
        TapatalkEmailActivity activity = open(false, "not-her-pass", "new-pass");
        StandInSession.idleUntil(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("Wrong password.", ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());
        assertEquals("kira-pass", StandInSession.stored("users", "2").getString("password"));
    }
}
