/*
 * Checks ModeratorGroupAdapter's section titles on a plain activity, with its fields filled by
 * hand: one group with two children and one with a single child. getTitleState gives 1 for a
 * group's first child, 2 for a later child, and 0 for a collapsed group's own row or when only one
 * group is left. Child ids combine the group and child positions, and a group view shows the
 * group's name.
 */
package com.syledor.tapatalkpro.forum.moderator.adapter;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.widget.TextView;

import com.syledor.tapatalkpro.ui.GroupBean;
import com.syledor.tapatalkpro.view.SectionTitleListView;
import com.tapatalk.adkgamerscom.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;

/** The titled sections of the grouped list (no screen of the first commit shows one). */
@RunWith(RobolectricTestRunner.class)
public class ModeratorGroupAdapterTest {

    @Test
    public void sectionTitlesFollowTheGroupsAndHideForASingleGroup() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ModeratorGroupAdapter adapter = new ModeratorGroupAdapter();
        adapter.activity = activity;
        adapter.listView = new SectionTitleListView(activity);
        adapter.groups = new ArrayList<>();
        adapter.groups.add(new GroupBean("Topics", new ArrayList<Object>(Arrays.asList("a", "b"))));
        adapter.groups.add(new GroupBean("Posts", new ArrayList<Object>(Arrays.asList("c"))));
        adapter.listView.setAdapter(adapter);

        assertEquals(1, adapter.getTitleState(0, 0));
        assertEquals(2, adapter.getTitleState(0, 1));
        // a collapsed group's own row shows no title
        assertEquals(0, adapter.getTitleState(1, -1));
        // Group 1, child 1 gives 101, which fits group times 100 plus child.
        assertEquals(101, adapter.getChildId(1, 1));
        assertEquals("Posts", ((TextView) adapter.getGroupView(1, true, null, null).findViewById(R.id.txt)).getText().toString());

        adapter.groups.remove(1);
        // The same position that gave 2 now gives 0, since a single remaining group shows no
        // titles.
        assertEquals(0, adapter.getTitleState(0, 1));
    }
}
