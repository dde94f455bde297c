/*
 * Holds one section of the subforum picker: a view type fixed at construction, plus a title, forum
 * name and subforum list that can be set later. The two constructors differ only in setting the
 * title.
 */
package com.syledor.tapatalkpro.activity.forum.newtopic;

import com.syledor.tapatalkpro.bean.Subforum;

import java.util.ArrayList;

/**
 * One section of the subforum picker: its view type, title, forum name and subforums.
 */
final class SubforumGroup {

    private final ForumListAdapter adapter;
    private final int type;
    private String title;
    private String forumName;
    /**
     * Starts as an empty list, not null. The getter hands out this same list, so changes a caller
     * makes to it show up in the group.
     */
    private ArrayList<Subforum> subforums = new ArrayList<>();

    SubforumGroup(ForumListAdapter adapter, int type) {
        this.adapter = adapter;
        this.type = type;
    }

    /**
     * Sets only the title; forumName stays null until setForumName is called.
     */
    SubforumGroup(ForumListAdapter adapter, int type, String title) {
        this(adapter, type);
        this.title = title;
    }

    int getType() {
        return type;
    }

    String getTitle() {
        return title;
    }

    void setTitle(String title) {
        this.title = title;
    }

    String getForumName() {
        return forumName;
    }

    void setForumName(String forumName) {
        this.forumName = forumName;
    }

    ArrayList<Subforum> getSubforums() {
        return subforums;
    }

    void setSubforums(ArrayList<Subforum> subforums) {
        // Replaces the list reference instead of copying it; a null passed here is returned as-is
        // by getSubforums.
        this.subforums = subforums;
    }
}
