package com.syledor.tapatalkpro.bean;

import com.syledor.tapatalkpro.action.UserInfoAction;

import java.util.ArrayList;

/**
 * A loaded forum profile: the user, its info rows ("reg_time" marker, {name, value} maps) and the
 * action that loaded it.
 */
public class ProfileUserInfoBean {
    private ForumUser user;
    /**
     * Rows in display order, each either the "reg_time" marker or a {name, value} map, so readers
     * check each row's type.
     */
    private ArrayList<Object> data;
    private UserInfoAction userInfoAction;

    public ForumUser getUser() {
        return user;
    }

    public void setUser(ForumUser user) {
        this.user = user;
    }

    public ArrayList<Object> getData() {
        return data;
    }

    /**
     * Takes a raw list, so the element types are not checked here.
     */
    public void setData(ArrayList data) {
        this.data = data;
    }

    public UserInfoAction getUserInfoAction() {
        return userInfoAction;
    }

    public void setUserInfoAction(UserInfoAction userInfoAction) {
        this.userInfoAction = userInfoAction;
    }
}
