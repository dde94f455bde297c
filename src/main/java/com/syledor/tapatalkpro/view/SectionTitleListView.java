package com.syledor.tapatalkpro.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ExpandableListView;

/**
 * An expandable list whose groups are titled sections (its adapter is a SectionTitleAdapter).
 */
public class SectionTitleListView extends ExpandableListView {
    /**
     * Both constructors only forward, so the view can be built in code or inflated from XML.
     */
    public SectionTitleListView(Context context) {
        super(context);
    }

    public SectionTitleListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
