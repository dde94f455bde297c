/*
 * Hosts BlogListFragment for forum 1001 in a bare BaseActivity. It checks that the blog list fills
 * from StandInServer with two article titles, newest first, and that clicking an entry starts
 * BlogActivity with that article's id as the blogId extra.
 */
package com.syledor.tapatalkpro.forum.home.blog;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.ListView;

import com.syledor.standin.StandInServer;
import com.syledor.tapatalkpro.bean.TapatalkForum;
import com.syledor.tools.base.BaseActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The forum's blog tab. */
@RunWith(RobolectricTestRunner.class)
public class BlogListFragmentTest {

    @Test
    public void blogTabListsTheForumsArticlesNewestFirstAndOpensOne() throws Exception {
        StandInServer.start();
        StandInServer.reset();
        TapatalkForum forum = new TapatalkForum();
        forum.setId(1001);
        forum.setUrl("http://forum.adkgamers.example");
        BaseActivity activity = Robolectric.buildActivity(BaseActivity.class).setup().get();
        activity.getSupportFragmentManager().beginTransaction()
                .add(android.R.id.content, BlogListFragment.newInstance(forum)).commitNow();
        ListView list = (ListView) activity.findViewById(com.tapatalk.adkgamerscom.R.id.blog_list);
        // Polls at most 400 times with 25 ms sleeps, about 10 s, draining the main looper until
        // rows arrive. A timeout does not fail here; the count assertion below reports it.
        for (int i = 0; i < 400 && list.getCount() == 0; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(25);
        }
        assertEquals(2, list.getCount());
        assertEquals("Building a farm", list.getItemAtPosition(0));
        assertEquals("Season 4 starts", list.getItemAtPosition(1));

        // Position 1 is the second, older article. The view is passed as null, so the click
        // listener must not need it.
        list.performItemClick(null, 1, 1);
        // The start is read from the application's shadow, not the activity's.
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(BlogActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("41", intent.getStringExtra("blogId"));
    }
}
