/*
 * Turns a tapped row's flat adapter position into a group and child through the fragment's
 * expandable item manager, then opens that subforum under its group's forum. The activity and
 * fragment are held weakly, so a tap after either is gone does nothing.
 */
package com.syledor.tapatalkpro.directory.favforum;

import android.app.Activity;

import com.h6ah4i.android.widget.advrecyclerview.expandable.RecyclerViewExpandableItemManager;
import com.syledor.tapatalkpro.bean.Subforum;
import com.syledor.tapatalkpro.bean.TapatalkForum;

import java.lang.ref.WeakReference;

/** A tap on a followed subforum opens it in its forum. */
final class FavForumChildClickListener implements ChildClickListener {
    WeakReference<Activity> activityRef;
    WeakReference<FavForumFragment> fragmentRef;

    FavForumChildClickListener(Activity activity, FavForumFragment fragment) {
        activityRef = new WeakReference<Activity>(activity);
        fragmentRef = new WeakReference<FavForumFragment>(fragment);
    }

    @Override
    public void onForumSelect(int flatPosition, int position) {
        FavForumFragment fragment = fragmentRef.get();
        Activity activity = activityRef.get();
        // Without the expandable manager the flat position can't be mapped, so the tap is dropped.
        if (fragment == null || activity == null || fragment.expandableManager == null) {
            return;
        }
        long expandablePosition = fragment.expandableManager.getExpandablePosition(flatPosition);
        int groupPosition = RecyclerViewExpandableItemManager.getPackedPositionGroup(expandablePosition);
        int childPosition = RecyclerViewExpandableItemManager.getPackedPositionChild(expandablePosition);
        // A group row unpacks to a negative child and is ignored here.
        if (childPosition < 0) {
            return;
        }
        // The casts hold because the data source gives children only to TapatalkForum groups, and
        // only while it is expandable.
        Subforum.openSubforum((TapatalkForum) fragment.dataSource.getGroupItem(groupPosition),
                (Subforum) fragment.dataSource.getChildItem(groupPosition, childPosition), activity);
    }
}
