package com.syledor.tapatalkpro.bean;

import java.io.Serializable;

/**
 * A user named in a notification or a message: forum user id, name, avatar and directory account.
 */
public class UserInfo implements Serializable {

    private static final long serialVersionUID = 1L;

    private String userid;
    private String username;
    private String userAvatarUrl;
    /**
     * 0 when the user has no directory account.
     */
    private int userAuid;

    /** Sets the user's forum name, forum user id, avatar and directory account id. */
    public void initUserInfo(String username, String userid, String userAvatarUrl, int userAuid) {
        // The parameters take the name before the id, the reverse of the field order; swapping the
        // two strings still compiles.
        this.username = username;
        this.userid = userid;
        this.userAvatarUrl = userAvatarUrl;
        this.userAuid = userAuid;
    }

    public String getUserid() {
        return userid;
    }

    public void setUserid(String userid) {
        this.userid = userid;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getUserAvatarUrl() {
        return userAvatarUrl;
    }

    public void setUserAvatarUrl(String userAvatarUrl) {
        this.userAvatarUrl = userAvatarUrl;
    }

    /** The user's directory account id; 0 when the user has none. */
    public int getUserAuid() {
        return userAuid;
    }
}
