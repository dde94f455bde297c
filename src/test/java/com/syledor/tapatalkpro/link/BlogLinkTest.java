/*
 * One Robolectric test that follows a forum link carrying blog_id 41 from a clickable span to the
 * blog screen. The span resolves the address against forum data from StandInServer, so the test
 * polls for the started intent. It then builds the blog screen from that intent and polls again
 * until the article body has loaded, before checking the title, the author line and the body.
 */
package com.syledor.tapatalkpro.link;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.syledor.standin.StandInServer;
import com.syledor.tapatalkpro.forum.home.blog.BlogActivity;
import com.syledor.tools.base.BaseActivity;
import com.tapatalk.adkgamerscom.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** A forum's blog article, reached from a link to it. */
@RunWith(RobolectricTestRunner.class)
public class BlogLinkTest {

    @Test
    public void blogLinkOpensTheArticleLoadedFromTheForum() throws Exception {
        StandInServer.start();
        StandInServer.reset();
        BaseActivity activity = Robolectric.buildActivity(BaseActivity.class).setup().get();
        // The span is clicked on a fresh TextView; the started intent is polled for below rather
        // than read at once.
        new MyClickSpan("http://forum.adkgamers.example/?blog_id=41", activity, "3", 0).onClick(new TextView(activity));
        Intent intent = null;
        // Up to 400 rounds of 25 ms, about 10 s. If nothing starts, intent stays null and the next
        // assertion fails.
        for (int i = 0; i < 400 && intent == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            Thread.sleep(25);
        }
        assertEquals(BlogActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("41", intent.getStringExtra("blogId"));

        BlogActivity blog = Robolectric.buildActivity(BlogActivity.class, intent).setup().get();
        TextView body = (TextView) blog.findViewById(R.id.blog_body);
        // Polls the same way until the body has text, since the article arrives after the screen
        // is set up.
        for (int i = 0; i < 400 && body.getText().length() == 0; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(25);
        }
        assertEquals("Season 4 starts", ((TextView) blog.findViewById(R.id.blog_title)).getText().toString());
        assertEquals("ruth", ((TextView) blog.findViewById(R.id.blog_info)).getText().toString());
        assertTrue(body.getText().toString().startsWith("The new map opens on Friday."));
    }
}
