/*
 * Tests PurchaseVipActivity's buy button for both outcomes of BillingStandIn. Before each test the
 * server is reset, user 501 is signed in fresh, and a new activity is set up. The After hook turns
 * the paid flag off again so it cannot leak into the next test. The unpaid case is checked right
 * after the click. The paid case polls the main looper until the session reports VIP, then checks
 * the server account, the session and the activity's result code.
 */
package com.syledor.tapatalkpro.activity.vip;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.widget.TextView;

import com.syledor.standin.BillingStandIn;
import com.syledor.standin.StandInServer;
import com.syledor.tapatalkpro.bean.UserSession;
import com.tapatalk.adkgamerscom.R;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PurchaseVipActivityTest {

    private JSONObject account;
    private PurchaseVipActivity activity;

    @Before
    public void signIn() throws Exception {
        StandInServer.start();
        StandInServer.reset();
        // Keeps the server's first account object so the tests can read back the vip flag written
        // into it.
        account = StandInServer.state().getJSONArray("accounts").getJSONObject(0).put("token", "t-501");
        // Signing out first stops VIP left in the session by an earlier test from making the
        // unpaid case pass.
        UserSession.getInstance().signOut();
        UserSession.getInstance().saveUserInfo(new JSONObject().put("au_id", 501).put("token", "t-501"), true);
        activity = Robolectric.buildActivity(PurchaseVipActivity.class).setup().get();
    }

    @After
    public void unpaid() {
        BillingStandIn.setPaidForTest(false);
    }

    private String status() {
        return ((TextView) activity.findViewById(R.id.vip_status)).getText().toString();
    }

    @Test
    public void anUnpaidPurchaseGrantsNothing() {
        activity.findViewById(R.id.vip_buy).performClick();
        assertEquals("The purchase was not completed.", status());
        assertFalse(UserSession.getInstance().isVip());
        assertFalse(account.optBoolean("vip"));
    }

    @Test
    public void aPaidPurchaseMakesTheAccountVip() throws Exception {
        BillingStandIn.setPaidForTest(true);
        activity.findViewById(R.id.vip_buy).performClick();
        long end = System.currentTimeMillis() + 10000;
        // Unlike the idleUntil helpers in the other tests, this loop ends quietly after 10 s, so a
        // timeout shows up as the assertions below failing.
        while (!UserSession.getInstance().isVip() && System.currentTimeMillis() < end) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(account.getBoolean("vip"));
        assertTrue(UserSession.getInstance().isVip());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
    }
}
