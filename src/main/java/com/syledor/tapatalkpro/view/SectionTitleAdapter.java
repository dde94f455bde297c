package com.syledor.tapatalkpro.view;

import android.view.View;

/**
 * The adapter of a SectionTitleListView: the state of the section title at a position and its view.
 */
public interface SectionTitleAdapter {
    /** 0 hidden, 1 shown, 2 shown on the last child of a group. */
    int getTitleState(int groupPosition, int childPosition);

    /**
     * position is a single index, unlike the group and child pair of getTitleState.
     */
    void bindTitleView(View itemView, int position);

    void onRefreshed();
}
