/*
 * Drives Subforum end to end under Robolectric. Each test first signs a user in through
 * StandInSession and loads forum 1001's subforums with SubforumListLoader into SubforumCache. It
 * then uses the cached Subforum objects to draw a list row, mark a subforum read, follow it from
 * the long-press menu or open it. Server-side effects are checked by polling StandInSession.stored
 * with idleUntil, and list refreshes are counted through the shared callback.
 */
package com.syledor.tapatalkpro.bean;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Typeface;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.syledor.tapatalkpro.action.SubforumListLoader;
import com.syledor.tapatalkpro.activity.forum.home.forumlist.SubForumActivity;
import com.syledor.tapatalkpro.cache.SubforumCache;
import com.syledor.tapatalkpro.forum.thread.StandInSession;
import com.syledor.tapatalkpro.ics.slidingMenu.SlidingMenuActivity;
import com.syledor.tools.RefreshCallback;
import com.tapatalk.adkgamerscom.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class SubforumTest {

    /**
     * JUnit makes a new instance for each test, so this host activity and the refreshed count
     * below start fresh every time.
     */
    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
    private int refreshed;
    /**
     * Counts calls of either refresh method, so a test can assert that an action asked for exactly
     * one refresh.
     */
    private final RefreshCallback callback = new RefreshCallback() {
        @Override
        public void refreshAll() {
            refreshed++;
        }

        @Override
        public void refreshItem(Subforum subforum) {
            refreshed++;
        }
    };

    /** Signs the user in and stores the forum's subforums as get_forum gives them. */
    private ForumStatus loadSubforums(String user) throws Exception {
        // The load completes later, so the flag set in its callback is polled with idleUntil
        // before any test reads SubforumCache.
        ForumStatus status = StandInSession.signIn(user);
        // A one-element array lets the anonymous callback set a flag that the lambda below can
        // read.
        final boolean[] loaded = new boolean[1];
        new SubforumListLoader(activity).load("1001", new ArrayList<Subforum>(), new SubforumListLoader.Callback() {
            @Override
            public void onSubforumsLoaded(String forumId) {
                loaded[0] = true;
            }
        });
        StandInSession.idleUntil(() -> loaded[0]);
        return status;
    }

    @Test
    public void parsesTheForumsSubforumsAndDrawsTheirRows() throws Exception {
        ForumStatus status = loadSubforums("kira");
        // Subforums are keyed by forum id 1001 and parent id; parent 10 has two children, and
        // index 1 is Minecraft, which the later tests fetch by id 12.
        ArrayList<Subforum> children = SubforumCache.getInstance().getSubforums("1001", "10");
        assertEquals(2, children.size());
        Subforum minecraft = children.get(1);
        assertEquals("Minecraft", minecraft.getName());
        assertEquals("Community", minecraft.getParentForumName());
        assertTrue(minecraft.isSubscribe());
        assertTrue(SubforumCache.getInstance().getSubforum("1001", "10").isSubOnly());
        // kira has read the News but not Minecraft's topics
        assertFalse(status.checkNewPost("20"));
        assertTrue(status.checkNewPost("12"));

        // Minecraft has unread topics (checkNewPost("12") is true), and its row is expected to
        // show the name in bold with the notification flag visible.
        View row = Subforum.getForumView(1, minecraft, null, new FrameLayout(activity), status, activity, null, false);
        TextView name = (TextView) row.findViewById(R.id.forum_item_text);
        assertEquals("Minecraft", name.getText().toString());
        assertEquals(Typeface.BOLD, name.getTypeface().getStyle());
        assertEquals(View.VISIBLE, row.findViewById(R.id.notification_flag).getVisibility());
    }

    @Test
    public void marksASubforumRead() throws Exception {
        ForumStatus status = loadSubforums("kira");
        Subforum minecraft = SubforumCache.getInstance().getSubforum("1001", "12");
        // The local unread mark is cleared and one refresh is requested at once, while the
        // server's read_by lists are written later and so are polled.
        minecraft.markReadForum(activity, minecraft, status, callback);
        assertFalse(status.checkNewPost("12"));
        assertEquals(1, refreshed);
        StandInSession.idleUntil(() -> StandInSession.stored("topics", "104").getJSONArray("read_by").toString().contains("\"2\""));
        // Topic 103 is read without waiting, so the test relies on it being marked no later than
        // 104.
        assertTrue(StandInSession.stored("topics", "103").getJSONArray("read_by").toString().contains("\"2\""));
    }

    /** A subforum page, whose forum status the long-press menu reads. */
    private Activity subforumPage(ForumStatus status, Subforum subforum) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SubForumActivity.class);
        intent.putExtra("subforum", subforum);
        intent.putExtra("tapatalkforum", status.tapatalkForum);
        intent.putExtra("tapatalk_forum_id", 1001);
        return Robolectric.buildActivity(SubForumActivity.class, intent).setup().get();
    }

    @Test
    public void followsFromTheLongPressMenuOnlyWhenSignedIn() throws Exception {
        ForumStatus status = loadSubforums("tomas");
        Subforum general = SubforumCache.getInstance().getSubforum("1001", "11");
        // Tomas is signed in, so the menu offers follow first; clicking it is expected to add
        // subscriber "3" on the server, record the subscription on the local TapatalkForum and
        // request one refresh.
        general.getLongPressDialog(subforumPage(status, general), status, general, callback, true);
        ShadowAlertDialog dialog = shadowOf(ShadowAlertDialog.getLatestAlertDialog());
        // the rows are SubforumActionAdapter's action keys
        assertEquals("follow", dialog.getItems()[0].toString());
        assertEquals("mardread", dialog.getItems()[1].toString());
        dialog.clickOnItem(0);
        StandInSession.idleUntil(() -> StandInSession.stored("subforums", "11").has("subscribers"));
        assertEquals("3", StandInSession.stored("subforums", "11").getJSONArray("subscribers").getString(0));
        assertTrue(status.tapatalkForum.isSubforumSubscribed("11"));
        assertEquals(1, refreshed);

        // A null user loads the same subforums as a guest, whose menu must not contain a follow
        // row.
        ForumStatus guest = loadSubforums(null);
        general.getLongPressDialog(subforumPage(guest, general), guest, general, callback, true);
        for (CharSequence item : shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getItems()) {
            assertFalse(item.toString().equals("follow"));
        }
    }

    @Test
    public void opensTheSubforumInTheForumContainer() throws Exception {
        ForumStatus status = loadSubforums("kira");
        Subforum minecraft = SubforumCache.getInstance().getSubforum("1001", "12");
        // Opening goes through SlidingMenuActivity, carrying the subforum id as shortcutID and the
        // forum id 1001, rather than starting SubForumActivity directly.
        Subforum.openSubforum(status.tapatalkForum, minecraft, activity);
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(SlidingMenuActivity.class.getName(), started.getComponent().getClassName());
        assertEquals("12", started.getStringExtra("shortcutID"));
        assertEquals(1001, started.getIntExtra("tapatalk_forum_id", 0));
        // the container opens the subforum's page over the forum
        SlidingMenuActivity container = Robolectric.buildActivity(SlidingMenuActivity.class, started).setup().get();
        StandInSession.idleUntil(() -> shadowOf(container).peekNextStartedActivity() != null);
        Intent page = shadowOf(container).getNextStartedActivity();
        assertEquals(SubForumActivity.class.getName(), page.getComponent().getClassName());
        assertEquals("Minecraft", ((Subforum) page.getSerializableExtra("subforum")).getName());
        // Without a TapatalkForum nothing is started.
        Subforum.openSubforum(null, minecraft, activity);
        assertNull(shadowOf(activity).getNextStartedActivity());
    }
}
