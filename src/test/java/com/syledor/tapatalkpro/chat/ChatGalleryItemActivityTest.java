/*
 * Drives the chat photo page from a cold start. kira logs in, opens the feed card of tomas's like,
 * goes through the forum room, and reaches the page of milo's photo. The like button, follow icon
 * and share button are then checked against the server's stored state. The @Before step settles
 * every asynchronous stage before a test runs. It lays out the feed until the card exists, waits
 * for each activity start, and waits for the likers to load. Finally it lets the room's background
 * read finish.
 */
package com.syledor.tapatalkpro.chat;

import static com.syledor.tapatalkpro.FromStart.click;
import static com.syledor.tapatalkpro.FromStart.find;
import static com.syledor.tapatalkpro.FromStart.idleUntil;
import static com.syledor.tapatalkpro.FromStart.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.FrameLayout;

import com.braunster.chatsdk.dao.BMessage;
import com.braunster.chatsdk.dao.core.DaoCore;
import com.google.firebase.database.g;
import com.syledor.standin.StandInServer;
import com.syledor.tapatalkpro.FromStart;
import com.syledor.tapatalkpro.activity.directory.ics.AccountEntryActivity;
import com.syledor.tapatalkpro.bean.UserBean;
import com.syledor.tapatalkpro.chat.plugin.TaskExecutor;
import com.syledor.tapatalkpro.util.StringUtils;
import com.tapatalk.adkgamerscom.R;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.CountDownLatch;

@RunWith(RobolectricTestRunner.class)
public class ChatGalleryItemActivityTest {
    /**
     * Message key of milo's photo in the forum room; the same key locates the server's like list
     * and the locally stored message.
     */
    private static final String PHOTO = "-chat0000000000004";
    private ChatGalleryItemActivity gallery;

    /**
     * Index 0 is kira's account; the opt calls give null for a missing array or index, so a bad
     * index fails later with a NullPointerException.
     */
    private static JSONObject account(int index) {
        return StandInServer.state().optJSONArray("accounts").optJSONObject(index);
    }

    /** The photo's like list as the chat server stores it, with the room's messages. */
    private static Object likes() {
        return g.a().a("https://chat-db.example/threads/forum-group-chat-1001/messages/" + PHOTO + "/likes").get();
    }

    /**
     * kira logs in: on her feed, the card of tomas's like of milo's photo in the forum's room opens the room,
     * which opens the photo's page.
     */
    @Before
    public void openThePhotoFromTheFeed() throws Exception {
        AccountEntryActivity home = FromStart.logIn("kira@mail.example", "kira-pass");
        View feed = home.findViewById(R.id.feedfragment_listview);
        // The feed is measured and laid out again on every poll at 320 by 9000 pixels, because its
        // rows arrive later and find sees only views that have been laid out.
        idleUntil(() -> {
            feed.measure(View.MeasureSpec.makeMeasureSpec(320, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(9000, View.MeasureSpec.EXACTLY));
            feed.layout(0, 0, 320, 9000);
            return find(feed, "tomas liked a photo") != null;
        });
        // the card tells when tomas liked it
        assertTrue(texts(feed).contains(StringUtils.formatTime(home, 1737450000L)));
        click(feed, "tomas liked a photo");
        ChatRoomChatActivity room = Robolectric.buildActivity(ChatRoomChatActivity.class, shadowOf(home).getNextStartedActivity()).setup().get();
        idleUntil(() -> shadowOf(room).peekNextStartedActivity() != null);
        gallery = Robolectric.buildActivity(ChatGalleryItemActivity.class, shadowOf(room).getNextStartedActivity()).setup().get();
        // The page is ready when it holds two items: the header at position 0, and tomas, the
        // photo's one liker, loaded as a UserBean at position 1.
        idleUntil(() -> gallery.items.size() == 2 && gallery.items.get(1) instanceof UserBean);
        // the room's read of its messages is over before the page is used
        CountDownLatch read = new CountDownLatch(1);
        // The latch is counted down by a task queued on TaskExecutor; await has no timeout, so an
        // executor that never runs the task hangs the test.
        TaskExecutor.getInstance().execute(read::countDown);
        read.await();
    }

    /**
     * Builds a new holder of view type 0 and binds it to position 0; tests call this again after
     * each change because a holder bound earlier still shows the old counts.
     */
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
        assertEquals("milo", header.nameView.getText().toString());
        assertEquals("1 LIKE", header.likeCountView.getText().toString());

        header.likeButton.performClick();
        idleUntil(() -> "502,501".equals(likes()));
        assertEquals("kira", ((UserBean) gallery.items.get(1)).getTapaUsername());
        assertEquals("2 LIKE", header().likeCountView.getText().toString());

        header().likeButton.performClick();
        idleUntil(() -> "502".equals(likes()));
        assertEquals(2, gallery.items.size());
        assertEquals("502", DaoCore.fetchEntityWithEntityID(BMessage.class, PHOTO).getLikeList());
    }

    /** The sender's follow icon follows and unfollows him on the server; share offers the photo's address. */
    @Test
    public void followAndShare() throws Exception {
        ChatGalleryHeaderViewHolder header = header();
        header.followIcon.performClick();
        idleUntil(() -> account(0).optJSONArray("following").length() == 2);
        assertEquals("[\"502\",\"503\"]", account(0).optJSONArray("following").toString());
        header.followIcon.performClick();
        idleUntil(() -> account(0).optJSONArray("following").length() == 1);
        assertEquals("[\"502\"]", account(0).optJSONArray("following").toString());

        header.shareButton.performClick();
        Intent chooser = shadowOf(gallery).getNextStartedActivity();
        assertEquals("http://images.forumhub.example/chat/1001/village.png",
                ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT));
    }
}
