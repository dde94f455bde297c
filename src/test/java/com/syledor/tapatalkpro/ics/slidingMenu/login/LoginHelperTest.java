/*
 * Robolectric tests that sign in to forum 1001 from its container and then use screens that rely
 * on that sign-in: the message list, a refused password, a forum closed to the app, and a
 * private-message push. Account login, opening the forum, the sign-in dialog, idling and reading
 * on-screen texts all come from helpers imported statically from FromStart. signedInToTheForum is
 * public and static so that other tests can start from a container that is already signed in, with
 * its Messages tab loaded.
 */
package com.syledor.tapatalkpro.ics.slidingMenu.login;

import static com.syledor.tapatalkpro.FromStart.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.syledor.standin.StandInServer;
import com.syledor.tapatalkpro.activity.directory.ics.AccountEntryActivity;
import com.syledor.tapatalkpro.chatroom.ForumManager;
import com.syledor.tapatalkpro.forum.pm.PMContentActivity;
import com.syledor.tapatalkpro.ics.slidingMenu.SlidingMenuActivity;
import com.syledor.tapatalkpro.push.PushReceiver;
import com.tapatalk.adkgamerscom.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

/**
 * The forum sign-in from the forum container, and the screens that need it, from the app's start (SlidingMenuActivityTest
 * follows the forum with kira's password by hand, so its forum opens signed in).
 */
@RunWith(RobolectricTestRunner.class)
public class LoginHelperTest {

    /** kira signs in to ADK Gamers from its container, as a user does once. */
    public static SlidingMenuActivity signedInToTheForum(AccountEntryActivity home) throws Exception {
        // Signs in through the container's dialog with the test user's name and password.
        final SlidingMenuActivity forum = signedInForum(home, "kira", "kira-pass");
        // the forum's Messages tab lists her inbox
        click(forum.findViewById(R.id.sliding_menu_tabs), "Messages");
        // Each poll lays out the whole window before reading its texts, so rows loaded since the
        // last poll have views to read; the wait ends once a message subject from the inbox
        // appears.
        idleUntil(() -> {
            layout(forum.getWindow().getDecorView());
            return texts(forum).contains("Moderator role");
        });
        return forum;
    }

    @Test
    public void theForumsSignInDialogSignsKiraIn() throws Exception {
        // logIn returns the app-level home screen, which the helper uses to open the forum
        // container.
        SlidingMenuActivity forum = signedInToTheForum(logIn("kira@mail.example", "kira-pass"));
        assertTrue(texts(forum).contains("ruth"));
        assertEquals("kira", forum.forumStatus.getCurrentUserName());
    }

    @Test
    public void aWrongPasswordShowsTheForumsMessage() throws Exception {
        SlidingMenuActivity forum = openForum(logIn("kira@mail.example", "kira-pass"));
        // The strings the sign-in helper returns from the dialog are checked first, so a changed
        // dialog fails here rather than at the toast.
        assertEquals(Arrays.asList("ADK Gamers", "Cancel", "Submit"), forumSignIn(forum, "kira", "wrong"));
        idleUntil(() -> ShadowToast.showedToast("Wrong user name or password."));
        // the refused account is not kept for the followed forum
        assertNull(new ForumManager().getForum(forum, 1001).getPassword());
    }

    @Test
    public void aForumClosedToTheAppShowsItsMessage() throws Exception {
        AccountEntryActivity home = logIn("kira@mail.example", "kira-pass");
        // The server config is changed before openForum, so the container's load sees is_open as
        // false.
        StandInServer.forum("forum.adkgamers.example").getJSONObject("config").put("is_open", false);
        final SlidingMenuActivity forum = openForum(home);
        // The container finishes on its own; the toast is checked only after that.
        idleUntil(forum::isFinishing);
        assertTrue(ShadowToast.showedToast("ADK Gamers is closed to the app."));
    }

    @Test
    public void afterSigningInOnceThePmPushShowsTheMessage() throws Exception {
        signedInToTheForum(logIn("kira@mail.example", "kira-pass"));
        Application app = RuntimeEnvironment.getApplication();
        // An explicit broadcast to PushReceiver, as an arriving push would send. Its extras carry
        // the type pm, forum id 1001, further ids, the author, the subject and a short preview.
        app.sendBroadcast(new Intent(PushReceiver.ACTION_PUSH).setClass(app, PushReceiver.class).putExtra("type", "pm")
                .putExtra("fid", "1001").putExtra("did", "5000").putExtra("uid", "1").putExtra("author", "ruth")
                .putExtra("title", "Moderator role").putExtra("content", "Would you like"));
        final NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        idleUntil(() -> !shadowOf(manager).getAllNotifications().isEmpty());
        // The notification's PendingIntent holds the intent it would start; its shadow gives that
        // saved intent, which opens the message screen directly.
        Intent open = shadowOf(shadowOf(manager).getAllNotifications().get(0).contentIntent).getSavedIntent();
        final PMContentActivity pm = Robolectric.buildActivity(PMContentActivity.class, open).setup().get();
        // Waits for text longer than the content extra the push carried, so the wait ends only
        // once the screen shows more than the push itself supplied.
        idleUntil(() -> texts(pm).contains("Would you like to moderate the Minecraft forum?"));
    }
}
