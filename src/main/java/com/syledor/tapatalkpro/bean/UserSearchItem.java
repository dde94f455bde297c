package com.syledor.tapatalkpro.bean;

/** A user of a user search, with the title of the group it was found in (the directory or a forum's name). */
public class UserSearchItem {

    /**
     * Both are fixed once built and neither is checked for null.
     */
    private final String groupTitle;
    private final UserBean user;

    public UserSearchItem(String groupTitle, UserBean user) {
        this.groupTitle = groupTitle;
        this.user = user;
    }

    public String getGroupTitle() {
        return groupTitle;
    }

    public UserBean getUser() {
        return user;
    }
}
