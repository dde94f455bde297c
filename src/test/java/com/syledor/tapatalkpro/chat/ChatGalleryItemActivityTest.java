package com.syledor.tapatalkpro.chat;

import static org.junit.Assert.assertEquals;
import static com.syledor.tapatalkpro.chat.ChatSignIn.idleUntil;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.widget.FrameLayout;

import com.braunster.chatsdk.dao.BMessage;
import com.braunster.chatsdk.dao.BThread;
import com.braunster.chatsdk.dao.core.DaoCore;
import com.google.firebase.database.g;
import com.syledor.standin.StandInServer;
import com.syledor.tapatalkpro.bean.UserBean;
import com.syledor.tapatalkpro.bean.UserSession;
import com.syledor.tapatalkpro.chat.plugin.TaskExecutor;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.net.URL;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.CountDownLatch;

@RunWith(RobolectricTestRunner.class)
public class ChatGalleryItemActivityTest {
    private static final String ROOM = "0-501-502";
    private static final String URL = "https://apis.forumhub.example/images/9/p1.png";
    private ChatGalleryItemActivity gallery;

    private static JSONObject account(int index) {
        return StandInServer.state().optJSONArray("accounts").optJSONObject(index);
    }

    private static String likes() {
        JSONArray messages = StandInServer.state().optJSONArray("chat_rooms").optJSONObject(0).optJSONArray("messages");
        JSONArray likes = messages.optJSONObject(messages.length() - 1).optJSONArray("likes");
        return likes == null ? "[]" : likes.toString();
    }

    /**
     * kira (501) no longer follows tomas (502), who sent a photo ("-p1") to their room and liked it
     * on the server; it is stored, with its like list from the realtime database, once kira has been in the room.
     */
    @Before
    public void openThePhotoFromTheFeed() throws Exception {
        StandInServer.start();
        StandInServer.reset();
        g.clear();
        account(0).put("token", "t-501").put("following", new JSONArray());
        long time = 1738200000000L;
        StandInServer.state().getJSONArray("chat_rooms").getJSONObject(0).getJSONArray("messages").put(new JSONObject()
                .put("id", "-p1").put("uid", "502").put("text", URL).put("type", 2).put("time", time / 1000));
        UserSession.getInstance().signOut();
        UserSession.getInstance().saveUserInfo(new JSONObject().put("au_id", 501).put("username", "kira")
                .put("token", "t-501").put("confirmed", true), true);
        ChatManager.getInstance().reset();
        Context context = RuntimeEnvironment.getApplication();
        ChatSignIn.signInAndFetchRooms();
        Map<String, Object> value = new HashMap<>();
        value.put("uid", "502");
        value.put("text", URL);
        value.put("type", 2);
        value.put("time", time);
        g.a().a("https://chat-db.example/threads/" + ROOM + "/messages/-p1").setValue(value, time);
        account(1).put("token", "t-502");
        new URL("http://" + System.getProperty("syledor.server") + "/apis.chatservice.example/api/firebase/like_message?room_id="
                + ROOM + "&msg_id=-p1&like=1&au_id=502&token=t-502").openStream().close();
        Intent intent = new Intent(context, ChatRoomChatActivity.class).putExtra("bthread", DaoCore.a(BThread.class, (Object) ROOM));
        Robolectric.buildActivity(ChatRoomChatActivity.class, intent).setup();
        idleUntil(() -> DaoCore.fetchEntityWithEntityID(BMessage.class, "-p1") != null
                && "502".equals(DaoCore.fetchEntityWithEntityID(BMessage.class, "-p1").getLikeList()));

        // the feed's card of a liked photo opens the room with the message
        ChatRoomChatActivity room = Robolectric.buildActivity(ChatRoomChatActivity.class,
                new Intent(intent).putExtra("chatMsgId", "-p1")).setup().get();
        gallery = Robolectric.buildActivity(ChatGalleryItemActivity.class, shadowOf(room).getNextStartedActivity()).setup().get();
        idleUntil(() -> gallery.items.size() == 2 && gallery.items.get(1) instanceof UserBean);
        // the second opening's read of the room is over before the page is used
        CountDownLatch read = new CountDownLatch(1);
        TaskExecutor.getInstance().execute(read::countDown);
        read.await();
    }

    private ChatGalleryHeaderViewHolder header() {
        ChatGalleryHeaderViewHolder header = (ChatGalleryHeaderViewHolder) gallery.adapter.createViewHolder(new FrameLayout(gallery), 0);
        gallery.adapter.bindViewHolder(header, 0);
        return header;
    }

    /** The photo shows its likers; liking adds kira on the server and first in the list, unliking takes her out. */
    @Test
    public void likeAndUnlike() throws Exception {
        assertEquals("tomas", ((UserBean) gallery.items.get(1)).getTapaUsername());
        ChatGalleryHeaderViewHolder header = header();
        assertEquals("1 LIKE", header.likeCountView.getText().toString());

        header.likeButton.performClick();
        idleUntil(() -> likes().equals("[\"502\",\"501\"]"));
        assertEquals("[\"502\",\"501\"]", likes());
        assertEquals("kira", ((UserBean) gallery.items.get(1)).getTapaUsername());
        assertEquals("2 LIKE", header().likeCountView.getText().toString());

        header().likeButton.performClick();
        idleUntil(() -> likes().equals("[\"502\"]"));
        assertEquals(2, gallery.items.size());
        assertEquals("502", DaoCore.fetchEntityWithEntityID(BMessage.class, "-p1").getLikeList());
    }

    /** The sender's follow icon follows and unfollows him on the server; share offers the photo's address. */
    @Test
    public void followAndShare() throws Exception {
        ChatGalleryHeaderViewHolder header = header();
        header.followIcon.performClick();
        idleUntil(() -> account(0).optJSONArray("following").length() == 1);
        assertEquals("[\"502\"]", account(0).optJSONArray("following").toString());
        header.followIcon.performClick();
        idleUntil(() -> account(0).optJSONArray("following").length() == 0);
        assertEquals(0, account(0).optJSONArray("following").length());

        header.shareButton.performClick();
        Intent chooser = shadowOf(gallery).getNextStartedActivity();
        assertEquals(URL, ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT));
    }
}
