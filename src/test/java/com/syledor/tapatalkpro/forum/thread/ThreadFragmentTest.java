package com.syledor.tapatalkpro.forum.thread;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.syledor.tapatalkpro.bean.ForumStatus;
import com.tapatalk.adkgamerscom.R;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.Callable;

@RunWith(RobolectricTestRunner.class)
public class ThreadFragmentTest {

    private ThreadActivity activity;
    private ThreadFragment fragment;

    /** Opens a topic of the stand-in forum as this user, as a topic link does, and waits for its posts. */
    private void open(String user, String topicId) throws Exception {
        ForumStatus status = StandInSession.signIn(user);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ThreadActivity.class);
        intent.putExtra("topic_id", topicId);
        intent.putExtra("tapatalkforum", status.tapatalkForum);
        intent.putExtra("tapatalk_forum_id", 1001);
        activity = Robolectric.buildActivity(ThreadActivity.class, intent).setup().get();
        fragment = (ThreadFragment) activity.getSupportFragmentManager().findFragmentById(R.id.thread_container);
        idleUntil(() -> !fragment.posts.isEmpty());
    }

    private static void idleUntil(Callable<Boolean> done) throws Exception {
        StandInSession.idleUntil(done);
    }

    private static JSONObject stored(String table, String id) throws Exception {
        return StandInSession.stored(table, id);
    }

    private String rowText(int position, int id) {
        ListView list = (ListView) activity.findViewById(R.id.thread_posts);
        list.measure(0, 0);
        list.layout(0, 0, 320, 2000);
        return ((TextView) list.getAdapter().getView(position, null, list).findViewById(id)).getText().toString();
    }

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

    @Test
    public void showsTheTopicsPostsAndLikesOne() throws Exception {
        open("kira", "102");
        assertEquals(3, fragment.posts.size());
        assertEquals("tomas", rowText(1, R.id.post_author));
        assertEquals("Hello Kira, I am Tomas.", rowText(1, R.id.post_content));

        postAction(1, "Like");
        idleUntil(() -> stored("posts", "1003").has("liked_by"));
        idleUntil(() -> rowText(1, R.id.post_likes).startsWith("1 likes"));
        assertEquals("2", stored("posts", "1003").getJSONArray("liked_by").getString(0));
        // her own post offers no like
        ListView list = (ListView) activity.findViewById(R.id.thread_posts);
        list.getOnItemLongClickListener().onItemLongClick(list, null, 0, 0);
        for (CharSequence item : shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getItems()) {
            assertFalse(item.toString().equals("Like"));
        }
    }

    @Test
    public void followsAndUnfollowsTheTopic() throws Exception {
        open("kira", "104");
        fragment.onOptionsItemSelected(new RoboMenuItem(1));
        idleUntil(() -> stored("topics", "104").has("subscribers"));
        assertEquals("2", stored("topics", "104").getJSONArray("subscribers").getString(0));
        assertEquals("Topic followed.", ShadowToast.getTextOfLatestToast());
        fragment.onOptionsItemSelected(new RoboMenuItem(2));
        idleUntil(() -> stored("topics", "104").getJSONArray("subscribers").length() == 0);
    }

    @Test
    public void deletesAPostWithAReasonAndRefusesOthersPosts() throws Exception {
        open("kira", "102");
        // kira's own reply list: tomas's post has no delete action for her
        ListView list = (ListView) activity.findViewById(R.id.thread_posts);
        list.getOnItemLongClickListener().onItemLongClick(list, null, 1, 1);
        for (CharSequence item : shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getItems()) {
            assertFalse(item.toString().equals("Delete post"));
        }

        open("ruth", "102");
        postAction(1, "Delete post");
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) dialog.findViewById(R.id.delete_reason)).setText("off topic");
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idleUntil(() -> fragment.posts.size() == 2);
        assertTrue(stored("posts", "1003").getBoolean("deleted"));
        assertEquals("Post deleted.", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void moderatorBansAUserAndNeedsTheRightPassword() throws Exception {
        open("ruth", "104");
        fragment.onOptionsItemSelected(new RoboMenuItem(3));
        AlertDialog login = ShadowAlertDialog.getLatestAlertDialog();
        firstEditText(login.getWindow().getDecorView()).setText("wrong");
        login.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idleUntil(() -> "Wrong moderator password.".equals(ShadowToast.getTextOfLatestToast()));

        postAction(0, "Ban tomas");
        AlertDialog ban = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) ban.findViewById(R.id.ban_reason)).setText("spam");
        ban.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idleUntil(() -> stored("users", "3").optBoolean("banned"));
    }
}
