/*
 * Tests FavForumAdapter, which lists the forums held by ForumManager. setUp clears ForumManager's
 * static followed field through reflection, so each test starts with nothing followed, and then
 * builds a plain activity. The first test syncs three forums, one of them with an empty url, and
 * checks that only the two with an address are listed. It also checks that the status line shows
 * the account name only when one is set, even in a recycled row. The second test checks that an
 * empty list gives a count of zero and a toast.
 */
package com.syledor.tapatalkpro.adapter.directory;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.syledor.tapatalkpro.bean.TapatalkForum;
import com.syledor.tapatalkpro.chatroom.ForumManager;
import com.tapatalk.adkgamerscom.R;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class FavForumAdapterTest {

    private Activity activity;

    @Before
    public void setUp() throws Exception {
        // followed is static, so forums synced in one test would otherwise still be there in the
        // next; setting it to null resets it for this test.
        Field followed = ForumManager.class.getDeclaredField("followed");
        followed.setAccessible(true);
        followed.set(null, null);
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    /**
     * Builds a forum through TapatalkForum.getForum from a JSON object with only id, name and url
     * set.
     */
    private static TapatalkForum forum(int id, String name, String url) throws Exception {
        return TapatalkForum.getForum(new JSONObject().put("id", id).put("name", name).put("url", url));
    }

    @Test
    public void listsTheFollowedForumsWithAnAddressAndTheAccountName() throws Exception {
        TapatalkForum adk = forum(1001, "ADK Gamers", "http://forum.adkgamers.example");
        adk.setUserName("kira");
        TapatalkForum other = forum(1002, "Other", "http://other.example");
        new ForumManager().syncForums(activity, new ArrayList<TapatalkForum>(Arrays.asList(
                adk, forum(1003, "No address", ""), other)));

        FavForumAdapter adapter = new FavForumAdapter(activity, true);

        // Three forums were synced, but the one with an empty url is left out, which gives 2.
        assertEquals(2, adapter.getCount());
        View row = adapter.getView(0, null, new FrameLayout(activity));
        assertEquals("ADK Gamers", ((TextView) row.findViewById(R.id.favforum_forum_title_tv)).getText().toString());
        TextView status = row.findViewById(R.id.favforum_status_description_tv);
        assertEquals(View.VISIBLE, status.getVisibility());
        assertEquals("kira", status.getText().toString());
        // a forum without an account hides the status line, also in a recycled row
        View second = adapter.getView(1, row, new FrameLayout(activity));
        assertEquals("Other", ((TextView) second.findViewById(R.id.favforum_forum_title_tv)).getText().toString());
        assertEquals(View.GONE, second.findViewById(R.id.favforum_status_description_tv).getVisibility());
    }

    @Test
    public void noFollowedForumToShowSaysSo() {
        FavForumAdapter adapter = new FavForumAdapter(activity, true);

        assertEquals(0, adapter.getCount());
        // No getView call happens here: constructing the adapter with nothing followed is enough
        // to raise the toast.
        assertEquals(activity.getString(R.string.rebranding_no_widget_message), ShadowToast.getTextOfLatestToast());
    }
}
