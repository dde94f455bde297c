/*
 * Tests UserInfoAdapter on profile data that UserInfoAction loads for a forum signed in through
 * ProfileFragmentTest.signIn. The load helper runs loadUserInfo with a callback that stores the
 * result in a field, polls until the result arrives, and gives null when it is not a
 * ProfileUserInfoBean. Each test puts the "item_addpost" row at the front of the loaded data and
 * hands the data to the adapter. It then checks the rows and what a tap on the post row does: open
 * UserStartPostActivity with the user and forum ids, or start nothing and show a not-found toast.
 */
package com.syledor.tapatalkpro.adapter.media;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.syledor.tapatalkpro.action.UserInfoAction;
import com.syledor.tapatalkpro.activity.forum.profile.ProfileFragmentTest;
import com.syledor.tapatalkpro.bean.ForumStatus;
import com.syledor.tapatalkpro.bean.ProfileUserInfoBean;
import com.tapatalk.adkgamerscom.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class UserInfoAdapterTest {

    /**
     * Written by the UserInfoAction callback and read by the polling loop. It is cleared before
     * each load so a result from the last load cannot end the wait at once.
     */
    private Object loaded;

    private ProfileUserInfoBean load(Activity activity, ForumStatus status, String name, String id) throws Exception {
        loaded = null;
        new UserInfoAction(activity, name, id, status, null).loadUserInfo(name, id, new UserInfoAction.Callback() {
            @Override
            public void callback(Object result) {
                loaded = result;
            }
        });
        ProfileFragmentTest.idleUntil(() -> loaded != null);
        // Any other result, such as the one for an unknown user, gives null here instead of
        // failing with a ClassCastException.
        return loaded instanceof ProfileUserInfoBean ? (ProfileUserInfoBean) loaded : null;
    }

    @Test
    public void aForumUsersInfoRowsAndThePostCountRowOpenTheirPosts() throws Exception {
        ForumStatus status = ProfileFragmentTest.signIn(true);
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ProfileUserInfoBean info = load(activity, status, "tomas", "3");
        assertEquals(2, info.getUser().getPostCount());
        // The post row goes at index 0 ahead of the two loaded rows. That makes the count 3 and
        // puts the Group row at position 2.
        info.getData().add(0, "item_addpost"); // as the profile adds it for a signed-in viewer
        UserInfoAdapter adapter = new UserInfoAdapter(activity, "tomas", "3", status);
        adapter.setUserInfo(info);
        FrameLayout parent = new FrameLayout(activity);

        assertEquals(3, adapter.getCount());
        View group = adapter.getView(2, null, parent);
        assertEquals("Group", ((TextView) group.findViewById(R.id.userinfo_item_name)).getText().toString());
        assertEquals("Members", ((TextView) group.findViewById(R.id.userinfo_item_value)).getText().toString());

        View posts = adapter.getView(0, null, parent);
        assertEquals("2", ((TextView) posts.findViewById(R.id.tv_post_count)).getText().toString());
        // Clicking the post row's view starts the activity; the intent is taken back from the
        // activity's shadow.
        posts.performClick();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(UserStartPostActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("3", next.getStringExtra("userId"));
        // The default of 0 would show that no fid extra was set; 1001 is the forum id the intent
        // carries.
        assertEquals(1001, next.getIntExtra("fid", 0));
    }

    @Test
    public void anUnknownUserFailsAndAMissingIdStopsThePostRow() throws Exception {
        ForumStatus status = ProfileFragmentTest.signIn(true);
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // An empty id with an unknown name still calls back, with a result that is not a bean, so
        // the wait ends and the helper gives null.
        assertEquals(null, load(activity, status, "nobody", ""));

        ProfileUserInfoBean info = load(activity, status, "kira", "");
        // A user id of "0" on the loaded user, together with an empty id given to the adapter, is
        // the case in which the post row starts nothing and shows the not-found toast.
        info.getUser().setId("0");
        info.getData().add(0, "item_addpost");
        UserInfoAdapter adapter = new UserInfoAdapter(activity, "kira", "", status);
        adapter.setUserInfo(info);
        adapter.getView(0, null, new FrameLayout(activity)).performClick();
        assertEquals(null, shadowOf(activity).getNextStartedActivity());
        assertTrue(ShadowToast.getTextOfLatestToast().contains("could not be found"));
    }
}
