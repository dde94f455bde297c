/*
 * Sends PushReceiver broadcast intents shaped like push payloads, then checks the notifications it
 * posts, the screens their taps open and what it stores. @Before clears the stored pushes and
 * follows forum 1001, the fid that every payload names. push sends the broadcast and polls until
 * the notification manager holds the expected count. opened keeps the notifications it has already
 * reported in an instance field, so each call reports the target of the newly posted one.
 */
package com.syledor.tapatalkpro.push.handler;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.syledor.tapatalkpro.bean.PrivateMessage;
import com.syledor.tapatalkpro.bean.TapatalkForum;
import com.syledor.tapatalkpro.bean.Topic;
import com.syledor.tapatalkpro.cache.PushNotification;
import com.syledor.tapatalkpro.cache.SubforumCache;
import com.syledor.tapatalkpro.chatroom.ForumManager;
import com.syledor.tapatalkpro.chat.ChatRoomChatActivity;
import com.syledor.tapatalkpro.forum.conversation.TkConversationActivity;
import com.syledor.tapatalkpro.forum.pm.PMContentActivity;
import com.syledor.tapatalkpro.ics.slidingMenu.SlidingMenuActivity;
import com.syledor.tapatalkpro.forum.thread.ThreadActivity;
import com.syledor.tapatalkpro.push.PushReceiver;
import com.syledor.tapatalkpro.util.PrefsUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PushNotificationHandlerTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void followTheForum() {
        // The DAO keeps stored pushes between tests, so it is emptied first. Syncing the followed
        // forum gives pushes for fid 1001 a forum to belong to.
        SubforumCache.getPushNotificationDao().deleteAll();
        TapatalkForum forum = new TapatalkForum();
        forum.setId(1001);
        forum.setName("ADK Gamers");
        forum.setUrl("http://forum.adkgamers.example");
        forum.setUserName("kira");
        ArrayList<TapatalkForum> followed = new ArrayList<TapatalkForum>();
        followed.add(forum);
        new ForumManager().syncForums(app, followed);
    }

    private Intent payload(String type, String did, String title, String content) {
        // Every payload carries the same forum, post, user and author, and only the type, did,
        // title and content change.
        return new Intent(PushReceiver.ACTION_PUSH).setClass(app, PushReceiver.class).putExtra("type", type)
                .putExtra("fid", "1001").putExtra("did", did).putExtra("pid", "7").putExtra("uid", "3")
                .putExtra("author", "tomas").putExtra("title", title).putExtra("content", content);
    }

    /** Hands a payload to the receiver as the push service does and waits for its notifications. */
    private List<Notification> push(String type, String did, String title, String content, int expected) throws Exception {
        return push(payload(type, did, title, content), expected);
    }

    private List<Notification> push(Intent intent, int expected) throws Exception {
        // The loop stops at the expected count or after 10 seconds, and returns whatever is shown
        // either way. A test expecting nothing therefore gets an empty list only after the full
        // timeout.
        app.sendBroadcast(intent);
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        long end = System.currentTimeMillis() + 10000;
        while (shadowOf(manager).getAllNotifications().size() < expected && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        return shadowOf(manager).getAllNotifications();
    }

    /**
     * Notifications already reported by opened, kept across calls within one test.
     */
    private final List<Notification> seen = new ArrayList<Notification>();

    /** The screen that the tap of the notification posted since the last call opens. */
    private String opened(List<Notification> shown) {
        // Keeps the target of the last unseen notification, or returns null when every shown
        // notification was seen before.
        String opens = null;
        for (Notification n : shown) {
            if (!seen.contains(n)) opens = shadowOf(n.contentIntent).getSavedIntent().getComponent().getClassName();
        }
        seen.addAll(shown);
        return opens;
    }

    @Test
    public void pushesAreStoredShownAndOpenTheirContent() throws Exception {
        // The title comes from the payload title and the text joins author and content with ": ".
        // A tap opens the thread whose topic id is the payload's did.
        Notification topic = push("sub", "104", "Best seed for a survival world?", "Try 1234", 1).get(0);
        assertEquals("Best seed for a survival world?", shadowOf(topic).getContentTitle());
        assertEquals("tomas: Try 1234", shadowOf(topic).getContentText());
        Intent open = shadowOf(topic.contentIntent).getSavedIntent();
        assertEquals(ThreadActivity.class.getName(), open.getComponent().getClassName());
        assertEquals("104", ((Topic) open.getSerializableExtra("topic")).getId());

        List<Notification> shown = push("pm", "9", "Hello", "Hi kira", 2);
        // Both notifications are returned in no assumed order, so the pm notification is the one
        // whose content intent differs from the topic's.
        Notification pm = shown.get(0).contentIntent == topic.contentIntent ? shown.get(1) : shown.get(0);
        assertEquals("tomas sent you a message", shadowOf(pm).getContentTitle().toString());
        open = shadowOf(pm.contentIntent).getSavedIntent();
        assertEquals(PMContentActivity.class.getName(), open.getComponent().getClassName());
        assertEquals("9", ((PrivateMessage) open.getSerializableExtra("pm")).getMsgId());

        // Both pushes were stored, one per type.
        List<PushNotification> stored = SubforumCache.getPushNotificationDao().loadByTypes(Arrays.asList("sub", "pm"));
        assertEquals(2, stored.size());
    }

    @Test
    public void conversationChatAndGroupedTopicPushesOpenTheirScreens() throws Exception {
        // Earlier notifications stay shown, so each call expects one more than the one before. The
        // chat payload adds a room id.
        assertEquals(TkConversationActivity.class.getName(), opened(push("conv", "5", "Server move", "Moving on Friday", 1)));
        assertEquals(ChatRoomChatActivity.class.getName(), opened(push(payload("ttchat", "", "Builders", "hi")
                .putExtra("room_id", "r1"), 2)));
        // A plain topic push first, so the next topic push in this forum is the second one.
        push("sub", "104", "Best seed for a survival world?", "Try 1234", 3);
        // a second topic push of the forum is summed up; the summary opens the forum's notifications
        assertEquals(SlidingMenuActivity.class.getName(), opened(push("newtopic", "105", "Night raid", "Who joins?", 4)));
    }

    @Test
    public void aTypeTurnedOffForTheForumIsNeitherStoredNorShown() throws Exception {
        // The key is the forum id followed by pushsetting_ and the type, so 1001 and pm give
        // "1001pushsetting_pm", which turns off pm pushes for this forum.
        PrefsUtil.getPrefs(app).edit().putBoolean("1001pushsetting_pm", false).commit();
        // It waits for one notification that never comes, so this takes the full 10-second timeout
        // before returning empty.
        assertTrue(push("pm", "9", "Hello", "Hi kira", 1).isEmpty());
        assertTrue(SubforumCache.getPushNotificationDao().loadByTypes(Arrays.asList("pm")).isEmpty());
    }
}
