package com.syledor.tapatalkpro.forum.search;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.syledor.tapatalkpro.bean.SearchPost;
import com.syledor.tapatalkpro.bean.Topic;
import com.syledor.tapatalkpro.forum.thread.ThreadActivity;
import com.tapatalk.adkgamerscom.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class SearchResultAdapter2Test {

    /** A post of a post search: its row reads avatar, name, snippet; a tap opens the thread at the post. */
    @Test
    public void postRowShowsNameAndSnippetAndOpensThePost() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        Topic post = new Topic();
        post.setAuthor("2", "kira", "");
        post.setShortContent("Try the one from the pinned list");
        post.setTopicId("104");
        post.setId("1007");
        List<Topic> posts = new ArrayList<>();
        posts.add(post);
        List<Object> items = new ArrayList<>();
        items.add(new SearchPost("Best seed for a survival world?", 1738100000, 1, 12, posts));
        SearchResultAdapter2 adapter = new SearchResultAdapter2(activity, items, null, "data_from_search");

        LinearLayout row = (LinearLayout) adapter.getView(0, null, new FrameLayout(activity))
                .findViewById(R.id.forum_search_result_content);
        TextView name = (TextView) row.findViewById(R.id.feedcard_username);
        assertEquals("HEAD kira Try the one from the pinned list", name.getText().toString());

        ((LinearLayout) row.getChildAt(0)).getChildAt(0).performClick();
        Intent opened = shadowOf(activity).getNextStartedActivity();
        assertEquals(ThreadActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals("104", opened.getStringExtra("topic_id"));
        assertEquals("1007", opened.getStringExtra("post_id"));
    }
}
