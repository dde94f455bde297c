package com.syledor.tapatalkpro.bean;

/**
 * One row of a sectioned list: its view type, its data (a title or a UserBean) and a user type.
 */
public class ListItem {
    private int viewType;
    /**
     * data is a plain Object, so a reader must cast it to what the row's view type holds.
     */
    private Object data;
    /**
     * userType is 0 until set.
     */
    private int userType;

    public int getViewType() {
        return viewType;
    }

    public void setViewType(int viewType) {
        this.viewType = viewType;
    }

    public Object getData() {
        return data;
    }

    public void setData(Object data) {
        this.data = data;
    }

    public int getUserType() {
        return userType;
    }

    public void setUserType(int userType) {
        this.userType = userType;
    }
}
