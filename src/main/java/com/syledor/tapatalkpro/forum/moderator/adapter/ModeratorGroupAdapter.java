/*
 * Serves a list of GroupBean sections, each with a title and child list, to an expandable list,
 * and tells a SectionTitleListView how to draw its floating section header. Counts, children and
 * titles are all read from the groups list, so it must be non-null before the list asks for
 * anything. listView must be set before getTitleState runs, and activity before any group view is
 * inflated. A data-change callback simply triggers a redraw of the list.
 */
package com.syledor.tapatalkpro.forum.moderator.adapter;

import android.app.Activity;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import com.syledor.tapatalkpro.ui.GroupBean;
import com.syledor.tapatalkpro.view.SectionTitleListView;
import com.syledor.tapatalkpro.view.SectionTitleAdapter;
import com.syledor.tools.DataChangeListener;
import com.tapatalk.adkgamerscom.R;

import java.util.ArrayList;

public class ModeratorGroupAdapter extends BaseExpandableListAdapter implements SectionTitleAdapter,
        DataChangeListener {

    public SectionTitleListView listView;
    public Activity activity;
    public SparseIntArray indexMap;
    protected ArrayList<GroupBean> groups;
    private boolean groupTitleVisible = true;

    @Override
    public void removeItem(Object data) {

    }

    @Override
    public void onDataChanged() {
        notifyDataSetChanged();
    }

    /**
     * State of the section title for the given position:
     * 0 hidden, 1 shown, 2 shown on the last child of a group.
     */
    @Override
    public final int getTitleState(int groupPosition, int childPosition) {
        // Index of the last child in the group; a negative group position gives a count of 0, so
        // this becomes -1.
        int childCount = this.getChildrenCount(groupPosition) - 1;
        // With a single group the header never shows. Example with three groups, one of which has
        // four children: child 3 returns 2, child 1 returns 1, and the group row (-1) returns 1
        // only when the group is expanded.
        if (getGroupCount() > 1) {
            if (childPosition == childCount) {
                return 2;
            } else if ((childPosition != -1)
                    || listView.isGroupExpanded(groupPosition)) {
                return 1;
            } else {
                return 0;
            }
        } else {
            return 0;
        }
    }

    @Override
    public final void bindTitleView(View itemView, int position) {
        int newPosition = position;
        // A negative position is clamped to 0, so the first group's title is shown.
        if (newPosition < 0) {
            newPosition = 0;
        }
        TextView overView = (TextView) itemView.findViewById(R.id.txt);
        overView.setText(groups.get(newPosition).getTitle());
    }

    @Override
    public final void onRefreshed() {

    }

    public final void hideGroupTitles(boolean show) {
        // After this call, group rows use the layout without a title.
        this.groupTitleVisible = false;
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        int newPosition = childPosition;

        // A negative child index falls back to the first child.
        if (newPosition < 0) {
            newPosition = 0;
        }
        GroupBean gb = groups.get(groupPosition);
        return gb.getChildrenList().get(newPosition);
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        // Packs both positions into one id; for example, group 2, child 5 gives 205.
        return groupPosition * 100 + childPosition;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition,
                             boolean isLastChild, View convertView, ViewGroup parent) {
        return convertView;
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        if (groupPosition < 0) {
            return 0;
        }
        GroupBean gb = groups.get(groupPosition);
        return gb.getChildrenList().size();

    }

    @Override
    public Object getGroup(int groupPosition) {
        GroupBean gb = groups.get(groupPosition);
        return gb.getTitle();
    }

    @Override
    public int getGroupCount() {
        return groups.size();
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition * 100;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded,
                             View convertView, ViewGroup parent) {
        if (groupTitleVisible) {
            // Views are recycled only on the titled path; the untitled path below inflates a fresh
            // view on every call.
            if (convertView == null) {
                convertView = LayoutInflater.from(activity).inflate(R.layout.section_title_view, null);
            }
            TextView group = (TextView) convertView.findViewById(R.id.txt);
            group.setText((String) getGroup(groupPosition));
            // Turning clickable off here is what keeps the group row from handling taps itself.
            convertView.setClickable(false);
        } else {
            convertView = LayoutInflater.from(activity).inflate(R.layout.section_title_view_no_group, null);
            convertView.setClickable(false);
        }
        return convertView;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

}
