package com.syledor.tapatalkpro.chat;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.widget.FrameLayout;

import com.braunster.chatsdk.dao.BMessage;
import com.braunster.chatsdk.dao.BThread;
import com.braunster.chatsdk.dao.core.DaoCore;
import com.google.firebase.database.g;
import com.syledor.standin.StandInServer;
import com.syledor.tapatalkpro.bean.UserBean;
import com.syledor.tapatalkpro.bean.UserSession;
import com.syledor.tapatalkpro.cache.CachedChatRoom;
import com.syledor.tapatalkpro.chat.roommanage.ChatRoomListProcessor;
import com.syledor.tapatalkpro.chat.roommanage.RoomListFetchListener;
import com.syledor.tools.url.UrlBuilder;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

@RunWith(RobolectricTestRunner.class)
public class ChatGalleryItemActivityTest {
    private static final String ROOM = "0-501-502";
    private static final String URL = "https://apis.forumhub.example/images/9/p1.png";
    private ChatGalleryItemActivity gallery;

    private static void idleUntil(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean() && System.currentTimeMillis() < end) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    private static JSONObject account(int index) {
        return StandInServer.state().optJSONArray("accounts").optJSONObject(index);
    }

    private static String likes() {
        JSONArray messages = StandInServer.state().optJSONArray("chat_rooms").optJSONObject(0).optJSONArray("messages");
        JSONArray likes = messages.optJSONObject(messages.length() - 1).optJSONArray("likes");
        return likes == null ? "[]" : likes.toString();
    }

    /**
     * kira (501) no longer follows tomas (502), who sent a photo ("-p1") to their room; it is
     * stored once kira has been in the room, with tomas in its like list.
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
        DaoCore.a(context);
        List<Object> done = new ArrayList<>();
        ChatManager.getInstance().init(Robolectric.buildActivity(Activity.class).setup().get(), true, new ChatInitCallback() {
            @Override
            public void onSuccess() {
                done.add(true);
            }

            @Override
            public void onFailure() {
                done.add(false);
            }
        });
        idleUntil(() -> !done.isEmpty());
        new ChatRoomListProcessor(context).fetchRoomList(UrlBuilder.getRoomListUrl(context, null), new RoomListFetchListener() {
            @Override
            public void onRoomsFetched(HashMap<String, CachedChatRoom> rooms) {
                done.add(rooms);
            }
        });
        idleUntil(() -> done.size() == 2);
        Map<String, Object> value = new HashMap<>();
        value.put("uid", "502");
        value.put("text", URL);
        value.put("type", 2);
        value.put("time", time);
        g.a().a("https://chat-db.example/threads/" + ROOM + "/messages/-p1").setValue(value, time);
        Intent intent = new Intent(context, ChatRoomChatActivity.class).putExtra("bthread", DaoCore.a(BThread.class, (Object) ROOM));
        Robolectric.buildActivity(ChatRoomChatActivity.class, intent).setup();
        idleUntil(() -> DaoCore.fetchEntityWithEntityID(BMessage.class, "-p1") != null);
        BMessage photo = DaoCore.fetchEntityWithEntityID(BMessage.class, "-p1");
        photo.setLikeList("502");
        DaoCore.c(photo);

        // the feed's card of a liked photo opens the room with the message
        ChatRoomChatActivity room = Robolectric.buildActivity(ChatRoomChatActivity.class,
                new Intent(intent).putExtra("chatMsgId", "-p1")).setup().get();
        gallery = Robolectric.buildActivity(ChatGalleryItemActivity.class, shadowOf(room).getNextStartedActivity()).setup().get();
        idleUntil(() -> gallery.items.size() == 2 && gallery.items.get(1) instanceof UserBean);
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
        idleUntil(() -> likes().equals("[\"501\"]"));
        assertEquals("[\"501\"]", likes());
        assertEquals("kira", ((UserBean) gallery.items.get(1)).getTapaUsername());
        assertEquals("2 LIKE", header().likeCountView.getText().toString());

        header().likeButton.performClick();
        idleUntil(() -> likes().equals("[]"));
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
