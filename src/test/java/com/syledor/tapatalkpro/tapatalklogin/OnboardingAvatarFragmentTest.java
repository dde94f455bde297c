/*
 * Covers profile editing that starts from the home's Me tab and goes into ObUploadAvatarActivity.
 * A signed-in session is written straight into UserSession and the matching server account. The
 * avatar in the first profile row is then tapped, and the confirm screen it starts is built. One
 * test renames the user and uploads a picked image, then checks both server state and local state.
 * The other tries a taken name and checks that nothing changes.
 */
package com.syledor.tapatalkpro.tapatalklogin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.design.widget.TabLayout;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.syledor.standin.StandInServer;
import com.syledor.tapatalkpro.activity.directory.ics.AccountEntryActivity;
import com.syledor.tapatalkpro.bean.UserSession;
import com.syledor.tapatalkpro.bean.UserStats;
import com.syledor.tapatalkpro.onboarding.ObUploadAvatarActivity;
import com.syledor.tapatalkpro.photo_selector.bean.Image;
import com.tapatalk.adkgamerscom.R;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.File;

import javax.imageio.ImageIO;

@RunWith(RobolectricTestRunner.class)
public class OnboardingAvatarFragmentTest {

    /**
     * Holds the server's first account object, so the assertions read the edits the server later
     * makes to it.
     */
    private JSONObject kira;

    /**
     * Starts and resets the server and gives its first account the token t-501. It saves a
     * confirmed session with the same auid and token, so the app's requests and the server's
     * account match. It then opens the Me tab and taps the avatar, which must start
     * ObUploadAvatarActivity.
     */
    private Activity openConfirmFromTheMeTab() throws Exception {
        StandInServer.start();
        StandInServer.reset();
        kira = StandInServer.state().getJSONArray("accounts").getJSONObject(0).put("token", "t-501");
        UserSession.getInstance().saveUserInfo(new JSONObject().put("au_id", 501).put("username", "kira")
                .put("email", "kira@mail.example").put("token", "t-501").put("confirmed", true), true);
        AccountEntryActivity home = Robolectric.buildActivity(AccountEntryActivity.class).setup().get();
        ((TabLayout) home.findViewById(R.id.tabs)).getTabAt(AccountEntryActivity.TAB_ME).select();
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView list = home.findViewById(R.id.profile_listview);
        list.measure(0, 0);
        // The list has no rows until it is measured and laid out, so it gets a 320 by 470 frame
        // before row 0 is read.
        list.layout(0, 0, 320, 470);
        list.getChildAt(0).findViewById(R.id.rv_avatar).performClick();
        Intent confirm = shadowOf(home).getNextStartedActivity();
        assertEquals(ObUploadAvatarActivity.class.getName(), confirm.getComponent().getClassName());
        return Robolectric.buildActivity(ObUploadAvatarActivity.class, confirm).setup().get();
    }

    @Test
    public void theProfileConfirmsANewNameAndUploadsThePickedAvatar() throws Exception {
        Activity avatar = openConfirmFromTheMeTab();
        assertEquals("kira", ((TextView) avatar.findViewById(R.id.onboarding_avatar_username)).getText().toString());
        ((TextView) avatar.findViewById(R.id.onboarding_avatar_username)).setText("kira_k");
        File png = new File(RuntimeEnvironment.getApplication().getCacheDir(), "me.png");
        // Writes a real 4 by 4 PNG into the cache directory, so the upload has a readable file
        // behind the path.
        ImageIO.write(new BufferedImage(4, 4, BufferedImage.TYPE_INT_RGB), "png", png);
        // the photo picker's answer
        ((FragmentActivity) avatar).getSupportFragmentManager().getFragments().get(0)
                .onActivityResult(1000, Activity.RESULT_OK, new Intent().putExtra("image", new Image(png.getPath(), "image/png")));
        // The tap sends both the new name and the picked image.
        avatar.findViewById(R.id.onboarding_avatar_btn).performClick();
        // Waits for the screen to finish. The checks below expect both the rename and the upload
        // to have reached the server by then.
        ObJoinActivityTest.idleUntil(avatar::isFinishing);
        assertEquals("kira_k", kira.getString("username"));
        assertEquals("kira_k", UserSession.getInstance().getUsername());
        // The stored avatar URL must end with the uploaded file's name. The message argument shows
        // the actual URL if the check fails.
        assertTrue(kira.getString("avatar"), kira.getString("avatar").endsWith("/me.png"));
        // The avatar URL that UserStats holds locally matches the one the server stored.
        assertEquals(kira.getString("avatar"), UserStats.getInstance(avatar).getAvatarUrl());
        // The screen hands RESULT_OK back to its caller.
        assertEquals(Activity.RESULT_OK, shadowOf(avatar).getResultCode());
    }

    @Test
    public void aNameSomeoneHasIsMarkedAndNothingIsUploaded() throws Exception {
        Activity avatar = openConfirmFromTheMeTab();
        ((TextView) avatar.findViewById(R.id.onboarding_avatar_username)).setText("tomas");
        // The name is rejected as taken before any upload happens.
        avatar.findViewById(R.id.onboarding_avatar_btn).performClick();
        TextView tip = avatar.findViewById(R.id.onboarding_avatar_username_error_tip);
        ObJoinActivityTest.idleUntil(() -> tip.getText().length() > 0);
        assertEquals("This user name is taken.", tip.getText().toString());
        // The refusal is shown twice: in the tip under the name and as a toast.
        assertEquals("This user name is taken.", ShadowToast.getTextOfLatestToast());
        assertEquals("kira", kira.getString("username"));
        // The account keeps its name and the screen stays open for another try.
        assertTrue(!avatar.isFinishing());
    }
}
