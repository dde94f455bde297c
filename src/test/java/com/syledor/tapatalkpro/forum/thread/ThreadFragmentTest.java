/*
 * Robolectric tests that drive the thread screen against StandInServer's forum. Each test signs a
 * user in through StandInSession and opens a topic in ThreadActivity. It then acts through the
 * post list's long-press dialogs, options menu items or dialog buttons, and polls the main looper
 * until the server's stored JSON rows or the fragment's posts list show the result. The activity
 * and fragment fields always hold what the latest open call built, so a test that opens twice
 * carries on with the second screen.
 */
package com.syledor.tapatalkpro.forum.thread;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.syledor.tapatalkpro.bean.ForumStatus;
import com.syledor.tapatalkpro.settings.DisplaySettings;
import com.syledor.tapatalkpro.util.PrefsUtil;
import com.syledor.tools.SyledorGalleryActivity;
import com.syledor.tools.imagedownload.GalleryItemView;
import com.syledor.tools.imagedownload.ImageDownloadTask;
import com.tapatalk.adkgamerscom.R;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.Callable;

@RunWith(RobolectricTestRunner.class)
public class ThreadFragmentTest {

    /**
     * Replaced on every call to open; rowText, postAction and the tests read views from whichever
     * activity was opened last.
     */
    private ThreadActivity activity;
    private ThreadFragment fragment;

    /** Opens a topic of the stand-in forum as this user, as a topic link does, and waits for its posts. */
    private void open(String user, String topicId) throws Exception {
        // signIn resets the server and clears stored subforums and announcements, so each open
        // starts from the server's seeded rows, including a second open in the same test.
        ForumStatus status = StandInSession.signIn(user);
        // The extras carry the topic id as a string, the signed-in forum object, and the numeric
        // id 1001 that signIn gave the forum.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ThreadActivity.class);
        intent.putExtra("topic_id", topicId);
        intent.putExtra("tapatalkforum", status.tapatalkForum);
        intent.putExtra("tapatalk_forum_id", 1001);
        activity = Robolectric.buildActivity(ThreadActivity.class, intent).setup().get();
        fragment = (ThreadFragment) activity.getSupportFragmentManager().findFragmentById(R.id.thread_container);
        // Posts arrive asynchronously, so the test polls until the list is non-empty; a topic with
        // no posts would fail here after 10 s.
        idleUntil(() -> !fragment.posts.isEmpty());
    }

    private static void idleUntil(Callable<Boolean> done) throws Exception {
        StandInSession.idleUntil(done);
    }

    private static JSONObject stored(String table, String id) throws Exception {
        return StandInSession.stored(table, id);
    }

    /**
     * Measuring and laying out gives the list a 320 by 2000 size before the adapter builds a row;
     * passing a null convertView builds a fresh row each call, so the text reflects the adapter's
     * current data rather than a recycled view.
     */
    private String rowText(int position, int id) {
        ListView list = (ListView) activity.findViewById(R.id.thread_posts);
        list.measure(0, 0);
        list.layout(0, 0, 320, 2000);
        return ((TextView) list.getAdapter().getView(position, null, list).findViewById(id)).getText().toString();
    }

    /**
     * Depth-first search in child order that returns the first EditText found, or null if the tree
     * has none; used for a dialog whose field the test does not look up by id.
     */
    private static EditText firstEditText(android.view.View view) {
        if (view instanceof EditText) return (EditText) view;
        if (view instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) {
                EditText found = firstEditText(((android.view.ViewGroup) view).getChildAt(i));
                if (found != null) return found;
            }
        }
        return null;
    }

    /** Long-presses a post and taps the action with this label. */
    private void postAction(int position, String label) {
        ListView list = (ListView) activity.findViewById(R.id.thread_posts);
        list.getOnItemLongClickListener().onItemLongClick(list, null, position, position);
        ShadowAlertDialog dialog = shadowOf(ShadowAlertDialog.getLatestAlertDialog());
        for (int i = 0; i < dialog.getItems().length; i++) {
            if (dialog.getItems()[i].toString().equals(label)) {
                dialog.clickOnItem(i);
                return;
            }
        }
        throw new AssertionError("no action " + label);
    }

    /**
     * kira opens topic 102, whose row 1 is tomas's post; liking it must reach the server and the
     * row, and kira's own post at row 0 must offer no Like.
     */
    @Test
    public void showsTheTopicsPostsAndLikesOne() throws Exception {
        open("kira", "102");
        assertEquals(3, fragment.posts.size());
        assertEquals("tomas", rowText(1, R.id.post_author));
        assertEquals("Hello Kira, I am Tomas.", rowText(1, R.id.post_content));

        postAction(1, "Like");
        // Two waits in order: first for the server to record the like on post 1003, then for the
        // row's like count to refresh from the reply.
        idleUntil(() -> stored("posts", "1003").has("liked_by"));
        idleUntil(() -> rowText(1, R.id.post_likes).startsWith("1 likes"));
        // "2" is the user id the server stores for kira; the following-topic test expects the same
        // id in the subscribers list.
        assertEquals("2", stored("posts", "1003").getJSONArray("liked_by").getString(0));
        postAction(1, "Who liked");
        // The Who liked dialog shows a list with one row per liker; a single like gives a count of
        // 1.
        ListView likers = ShadowAlertDialog.getLatestAlertDialog().getListView();
        assertEquals(1, likers.getAdapter().getCount());
        assertEquals("kira", ((TextView) likers.getAdapter().getView(0, null, likers).findViewById(R.id.user_name)).getText().toString());
        // her own post offers no like
        ListView list = (ListView) activity.findViewById(R.id.thread_posts);
        list.getOnItemLongClickListener().onItemLongClick(list, null, 0, 0);
        for (CharSequence item : shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getItems()) {
            assertFalse(item.toString().equals("Like"));
        }
    }

    /**
     * Turns off image loading on mobile data and reports a connected mobile network, so a post's
     * images wait for a tap instead of downloading.
     */
    @Test
    public void showsAPostsImagesOnlyWhenTappedOnMobileDataAndOpensTheGallery() throws Exception {
        // commit writes the preference synchronously, so it is in place before the activity reads
        // it.
        PrefsUtil.getPrefs(RuntimeEnvironment.getApplication()).edit().putBoolean(DisplaySettings.KEY_LOAD_IMAGE_ON_MOBILE, false).commit();
        shadowOf((ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE))
                .setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_MOBILE, 0, true, true));
        open("kira", "102");
        String base = "http://" + StandInSession.HOST + "/img/";
        // The stored post row on the server is edited and the posts reloaded, so post 1003 now
        // carries two img tags; only the text outside the tags, "Our base:", stays in the content
        // view.
        stored("posts", "1003").put("content", "Our base:[img]" + base + "a.png[/img][img]" + base + "b.png[/img]");
        fragment.loadPosts();
        idleUntil(() -> rowText(1, R.id.post_content).equals("Our base:"));
        ListView list = (ListView) activity.findViewById(R.id.thread_posts);
        // Each img tag becomes one ImageDownloadTask child of post_images, in tag order, so index
        // 1 is b.png.
        ViewGroup images = (ViewGroup) list.getAdapter().getView(1, null, list).findViewById(R.id.post_images);
        assertEquals(2, images.getChildCount());
        ImageDownloadTask second = (ImageDownloadTask) images.getChildAt(1);
        View tapToLoad = second.findViewById(R.id.iv_click_down);
        assertEquals(View.VISIBLE, tapToLoad.getVisibility());

        tapToLoad.performClick();
        // the stand-in serves no image: the broken image is shown, and a tap opens the post's gallery
        idleUntil(() -> second.findViewById(R.id.iv_broken).getVisibility() == View.VISIBLE);
        second.performClick();
        // The gallery intent lists every image URL of the post in order and the tapped image's
        // index, here 1 for the second image.
        Intent gallery = shadowOf(activity).getNextStartedActivity();
        assertEquals(SyledorGalleryActivity.class.getName(), gallery.getComponent().getClassName());
        assertEquals("[" + base + "a.png, " + base + "b.png]", gallery.getStringArrayListExtra("data").toString());
        assertEquals(1, gallery.getIntExtra("position", -1));
        // the gallery opens on that image, which shows broken as well
        SyledorGalleryActivity screen = Robolectric.buildActivity(SyledorGalleryActivity.class, gallery).setup().get();
        android.support.v4.view.ViewPager pager = (android.support.v4.view.ViewPager) screen.findViewById(R.id.gallery_pager);
        assertEquals(1, pager.getCurrentItem());
        // The pager only holds the pages it has created, so the check returns false until the page
        // for position 1 exists and shows its broken-image view.
        idleUntil(() -> {
            for (int i = 0; i < pager.getChildCount(); i++) {
                GalleryItemView page = (GalleryItemView) pager.getChildAt(i);
                if (page.position == 1) return page.findViewById(R.id.iv_broken).getVisibility() == View.VISIBLE;
            }
            return false;
        });
    }

    /**
     * Options item 1 follows the topic and item 2 unfollows it; after unfollowing, the subscribers
     * array stays on the topic but is empty, which is why the second wait checks its length rather
     * than has().
     */
    @Test
    public void followsAndUnfollowsTheTopic() throws Exception {
        open("kira", "103");
        fragment.onOptionsItemSelected(new RoboMenuItem(1));
        idleUntil(() -> stored("topics", "103").has("subscribers"));
        assertEquals("2", stored("topics", "103").getJSONArray("subscribers").getString(0));
        assertEquals("Topic followed.", ShadowToast.getTextOfLatestToast());
        fragment.onOptionsItemSelected(new RoboMenuItem(2));
        idleUntil(() -> stored("topics", "103").getJSONArray("subscribers").length() == 0);
    }

    /**
     * kira, who is not the author, is offered no delete on tomas's post; ruth then deletes it with
     * a reason, and the post stays on the server flagged deleted while the list drops from 3 to 2
     * rows.
     */
    @Test
    public void deletesAPostWithAReasonAndRefusesOthersPosts() throws Exception {
        open("kira", "102");
        // kira's own reply list: tomas's post has no delete action for her
        ListView list = (ListView) activity.findViewById(R.id.thread_posts);
        list.getOnItemLongClickListener().onItemLongClick(list, null, 1, 1);
        for (CharSequence item : shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getItems()) {
            assertFalse(item.toString().equals("Delete post"));
        }

        // Opening again resets the server, so ruth starts from the same seeded topic 102.
        open("ruth", "102");
        postAction(1, "Delete post");
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) dialog.findViewById(R.id.delete_reason)).setText("off topic");
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idleUntil(() -> fragment.posts.size() == 2);
        assertTrue(stored("posts", "1003").getBoolean("deleted"));
        assertEquals("Post deleted.", ShadowToast.getTextOfLatestToast());
    }

    /**
     * Options item 4 opens a multi-choice dialog of posts; checking items 1 and 2 selects posts
     * 1003 and 1004, and choosing hard delete removes both rows from the server, leaving 1002 with
     * no deleted flag.
     */
    @Test
    public void moderatorDeletesSeveralPostsForGood() throws Exception {
        open("ruth", "102");
        fragment.onOptionsItemSelected(new RoboMenuItem(4));
        AlertDialog choose = ShadowAlertDialog.getLatestAlertDialog();
        shadowOf(choose).clickOnItem(1);
        shadowOf(choose).clickOnItem(2);
        choose.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The delete dialog replaces the choice dialog after the click, so the test waits until
        // the latest dialog is a different one.
        idleUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != choose);
        AlertDialog delete = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) delete.findViewById(R.id.delete_reason)).setText("cleanup");
        ((android.widget.RadioButton) delete.findViewById(R.id.hard_delete)).setChecked(true);
        delete.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idleUntil(() -> fragment.posts.size() == 1);
        assertEquals(null, stored("posts", "1003"));
        assertEquals(null, stored("posts", "1004"));
        assertFalse(stored("posts", "1002").has("deleted"));
    }

    /**
     * Options item 3 opens the moderator login; a wrong password must yield the error toast, then
     * the ban action on post 0 must mark user 3 (tomas) banned on the server.
     */
    @Test
    public void moderatorBansAUserAndNeedsTheRightPassword() throws Exception {
        open("ruth", "104");
        fragment.onOptionsItemSelected(new RoboMenuItem(3));
        AlertDialog login = ShadowAlertDialog.getLatestAlertDialog();
        firstEditText(login.getWindow().getDecorView()).setText("wrong");
        login.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The constant comes first in equals, so the check is simply false while no toast has been
        // shown yet.
        idleUntil(() -> "Wrong moderator password.".equals(ShadowToast.getTextOfLatestToast()));

        postAction(0, "Ban tomas");
        AlertDialog ban = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) ban.findViewById(R.id.ban_reason)).setText("spam");
        ban.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // optBoolean gives false while the user row has no banned key, so the loop keeps polling
        // until the server writes it.
        idleUntil(() -> stored("users", "3").optBoolean("banned"));
    }
}
