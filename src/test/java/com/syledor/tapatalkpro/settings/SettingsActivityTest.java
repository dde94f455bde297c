package com.syledor.tapatalkpro.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.CheckBox;
import android.widget.LinearLayout;

import com.syledor.standin.StandInServer;
import com.syledor.tapatalkpro.bean.UserSession;
import com.tapatalk.adkgamerscom.R;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SettingsActivityTest {

    private static LinearLayout switches(android.app.Activity activity) {
        return activity.findViewById(R.id.settings_list);
    }

    @Test
    public void settingsAndFeedSettingsKeepTheirSwitches() {
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class,
                new Intent().putExtra("channel", "settings")).setup().get();
        // The settings channel builds four switches, and checking the fourth turns on the
        // follow-hidden setting.
        assertEquals(4, switches(settings).getChildCount());
        ((CheckBox) switches(settings).getChildAt(3)).setChecked(true);
        assertTrue(ThemeSettings.isFollowHidden(settings));

        SettingsActivity feed = Robolectric.buildActivity(SettingsActivity.class,
                new Intent().putExtra("channel", "feed_settings")).setup().get();
        // The feed_settings channel builds a single switch, and unchecking it turns off short
        // content.
        assertEquals(1, switches(feed).getChildCount());
        ((CheckBox) switches(feed).getChildAt(0)).setChecked(false);
        assertEquals(false, ThemeSettings.isShowShortContent(feed));
    }

    @Test
    public void pushSettingsReachThePushServer() throws Exception {
        StandInServer.start();
        StandInServer.reset();
        // account is the live object inside the server state, so the server's later update appears
        // in it. The client session gets the same id and token.
        JSONObject account = StandInServer.state().getJSONArray("accounts").getJSONObject(0).put("token", "t-501");
        UserSession.getInstance().saveUserInfo(new JSONObject().put("au_id", 501).put("token", "t-501"), true);
        AdvanceSettingActivity push = Robolectric.buildActivity(AdvanceSettingActivity.class,
                new Intent().putExtra("channel", "tapatalk_push_settings")).setup().get();
        ((CheckBox) switches(push).getChildAt(0)).setChecked(false);
        // The change is sent in the background, so the test polls for up to 10 seconds until
        // push_settings appears. Turning off the first switch sends NT_FOLLOW as 0.
        long end = System.currentTimeMillis() + 10000;
        while (!account.has("push_settings") && System.currentTimeMillis() < end) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(0, account.getJSONObject("push_settings").getInt("NT_FOLLOW"));
    }
}
