/*
 * Builds a FeedCardViewHolder on the inflated card layout and binds a Topic parsed from JSON to
 * it. It checks the title and the forum header text, then checks that clicking the card and then
 * its more icon report the two discussion actions, in that order, to the FeedCardCallback.
 * Recorder keeps only the reported actions; its other callback methods do nothing or return empty
 * values.
 */
package com.syledor.tapatalkpro.directory.feed;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.google.gson.FieldNamingPolicy;
import com.google.gson.GsonBuilder;
import com.syledor.tapatalkpro.bean.Topic;
import com.tapatalk.adkgamerscom.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class FeedCardViewHolderTest {

    /** Records the card actions a holder reports. */
    static class Recorder implements FeedCardCallback {
        /**
         * Actions in the order the holder reported them; the test reads index 0 for the card tap
         * and index 1 for the more icon.
         */
        final ArrayList<CardActionName> actions = new ArrayList<CardActionName>();

        @Override
        public void onCardAction(CardActionName action, int position) {
            actions.add(action);
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public ArrayList<Object> getItems() {
            return new ArrayList<Object>();
        }

        @Override
        public void hideItem(Object item) {
        }

        @Override
        public void removeItemAt(int position) {
        }

        @Override
        public void saveAndNotify() {
        }

        @Override
        public void notifyDataSetChanged() {
        }

        @Override
        public void onDataChanged() {
        }

        @Override
        public void removeItem(Object item) {
        }
    }

    /**
     * The underscore naming policy maps JSON keys such as feed_type and card_type onto the Topic's
     * camel-case fields, so the test data can be written in the server's key style.
     */
    private static Topic topic(String json) {
        return new GsonBuilder().setFieldNamingPolicy(FieldNamingPolicy.LOWER_CASE_WITH_UNDERSCORES).create()
                .fromJson(json, Topic.class);
    }

    @Test
    public void topicCardShowsItsTopicAndReportsTapAndMenu() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        View view = LayoutInflater.from(activity).inflate(R.layout.card_layout, null, false);
        Recorder recorder = new Recorder();
        // 108 is passed both here and to bindTopic, and it matches the card_type value in the
        // JSON.
        FeedCardViewHolder holder = new FeedCardViewHolder(view, 108, true, recorder);

        holder.bindTopic(topic("{\"id\":\"12\",\"title\":\"Spring meet\",\"feed_type\":\"trending\","
                + "\"tapatalk_forum_name\":\"Gardeners\",\"card_type\":108}"), 108);

        assertEquals("Spring meet", ((TextView) view.findViewById(R.id.card_title_content_layout_titleview)).getText().toString());
        // For a topic whose feed_type is trending, the header reads the trending_in string, a
        // space, and then the forum name.
        assertEquals(activity.getString(R.string.trending_in) + " Gardeners",
                ((TextView) view.findViewById(R.id.card_header_layout_forumname)).getText().toString());

        view.performClick();
        view.findViewById(R.id.card_header_layout_moreicon).performClick();
        assertEquals(CardActionName.DiscussionCard_ItemClickAction, recorder.actions.get(0));
        assertEquals(CardActionName.DiscussionCard_MoreAction, recorder.actions.get(1));
    }
}
