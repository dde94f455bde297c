/*
 * Checks how FeedAdapter2 maps each item's class or marker string to a view type, and how
 * onCardAction forwards an action to the FeedCardListener together with the item at that position.
 * It also checks that removing the only card leaves a single no-data row of view type 1002, and
 * that the nodata marker string maps to the same type.
 */
package com.syledor.tapatalkpro.directory.feed;

import static org.junit.Assert.assertEquals;

import android.app.Activity;

import com.syledor.tapatalkpro.bean.FeedFollowForumBean;
import com.syledor.tapatalkpro.bean.LikePhotoInfoBean;
import com.syledor.tapatalkpro.bean.Topic;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class FeedAdapter2Test {

    /**
     * Each report adds two entries, the action name and then the item, so the item of the n-th
     * report sits at index 2n+1.
     */
    private FeedAdapter2 adapter(final ArrayList<Object> reported) {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        return new FeedAdapter2(activity, new FeedCardListener() {
            @Override
            public void onCardAction(CardActionName actionName, Object item, int position) {
                reported.add(actionName);
                reported.add(item);
            }
        });
    }

    @Test
    public void cardKindsMapToTheirViewTypesAndActionsCarryTheItem() {
        ArrayList<Object> reported = new ArrayList<Object>();
        FeedAdapter2 adapter = adapter(reported);
        FeedFollowForumBean follow = new FeedFollowForumBean();
        adapter.getItems().add(follow);
        adapter.getItems().add(new LikePhotoInfoBean());
        adapter.getItems().add("tell_friends_card");

        assertEquals(4, adapter.getItemViewType(0));
        assertEquals(5, adapter.getItemViewType(1));
        assertEquals(10, adapter.getItemViewType(2));

        adapter.onCardAction(CardActionName.FeedFollowForumCard_MoreAction, 0);
        // Position 9 lies past the three items, so the listener receives a null item instead of
        // the call failing; that null is what reported index 3 holds.
        adapter.onCardAction(CardActionName.FeedFollowForumCard_MoreAction, 9);
        assertEquals(follow, reported.get(1));
        assertEquals(null, reported.get(3));
    }

    @Test
    public void hidingTheLastCardLeavesTheNoDataCard() {
        FeedAdapter2 adapter = adapter(new ArrayList<Object>());
        Topic topic = new Topic();
        adapter.getItems().add(topic);

        adapter.removeItem(topic);

        assertEquals(1, adapter.getItems().size());
        assertEquals(1002, adapter.getItemViewType(0));
        // the end-of-feed row the paging adds is a no-data row too
        adapter.getItems().add("nodata");
        assertEquals(1002, adapter.getItemViewType(1));
    }
}
