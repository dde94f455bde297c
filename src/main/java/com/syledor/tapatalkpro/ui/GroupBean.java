package com.syledor.tapatalkpro.ui;

import java.util.ArrayList;

/**
 * A titled group of an expandable list and its children.
 */
public class GroupBean {
    private final String title;
    private final ArrayList<Object> childrenList;

    public GroupBean(String title, ArrayList<Object> childrenList) {
        this.title = title;
        this.childrenList = childrenList;
    }

    public String getTitle() {
        return title;
    }

    public ArrayList<Object> getChildrenList() {
        // Returns the list itself, not a copy, so changes by the caller change the group.
        return childrenList;
    }
}
