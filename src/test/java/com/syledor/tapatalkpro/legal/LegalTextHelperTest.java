/*
 * Robolectric tests of the helper that fills a TextView with the app's license and privacy links
 * and reacts to taps on them. links reads the first two URL spans of the shown text. titleAfterTap
 * invokes the view's link listener directly and reads the title of the dialog it opens. One test
 * checks that a forum status adds the forum's id to both addresses; the other checks that the
 * license link maps to the terms dialog and any other link to the policy dialog.
 */
package com.syledor.tapatalkpro.legal;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.text.Spanned;
import android.text.style.URLSpan;
import android.widget.TextView;

import com.syledor.tapatalkpro.bean.ForumStatus;
import com.syledor.tapatalkpro.bean.TapatalkForum;
import com.syledor.tools.text.LinkClickListener;
import com.tapatalk.adkgamerscom.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class LegalTextHelperTest {

    private static String[] links(TextView text) {
        Spanned shown = (Spanned) text.getText();
        // If the text holds fewer than two URL spans, the array access below throws
        // ArrayIndexOutOfBoundsException.
        URLSpan[] spans = shown.getSpans(0, shown.length(), URLSpan.class);
        return new String[]{spans[0].getURL(), spans[1].getURL()};
    }

    private static String titleAfterTap(Activity activity, TextView text, String link) {
        ((LinkClickListener) text.getMovementMethod()).onClick(text, link);
        // The dialog appears through main-thread work, so the looper is drained before the latest
        // dialog is read.
        shadowOf(Looper.getMainLooper()).idle();
        return ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.alertTitle)).getText().toString();
    }

    @Test
    public void linksPointAtTheAppPagesOrTheForumsOwn() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        TextView text = new TextView(activity);
        LegalTextHelper.setLegalText(activity, text);
        assertEquals("https://app-vendor.example/license.php?from=app", links(text)[0]);
        assertEquals("https://app-vendor.example/privacy.php?from=app", links(text)[1]);

        ForumStatus status = new ForumStatus(activity);
        status.tapatalkForum = new TapatalkForum();
        status.tapatalkForum.setId(7);
        // With a status whose forum id is 7, both addresses gain fid=7 after their existing query,
        // joined with &.
        LegalTextHelper.setLegalText(activity, text, status);
        assertEquals("https://app-vendor.example/license.php?from=app&fid=7", links(text)[0]);
        assertEquals("https://app-vendor.example/privacy.php?from=app&fid=7", links(text)[1]);
    }

    @Test
    public void theLicenseLinkOpensAsTermsAnyOtherAsPolicy() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        TextView text = new TextView(activity);
        LegalTextHelper.setLegalText(activity, text);
        // The license address is passed upper-cased and still opens the terms dialog, so its
        // matching ignores case.
        assertEquals("Terms of Service", titleAfterTap(activity, text, links(text)[0].toUpperCase()));
        assertEquals("Privacy Policy", titleAfterTap(activity, text, links(text)[1]));
    }
}
