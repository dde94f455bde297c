/*
 * Holds one conversation participant as three plain strings with getters and setters. It is
 * Serializable with a fixed serialVersionUID, so instances can be written to and read back from an
 * object stream, for example as an extra.
 */
package com.syledor.tapatalkpro.bean;

import java.io.Serializable;

/**
 * A participant of a forum conversation.
 */
public class Participant implements Serializable {

    private static final long serialVersionUID = 1L;

    private String userId;
    private String userName;
    private String icon_url;

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getIcon_url() {
        return icon_url;
    }

    public void setIcon_url(String icon_url) {
        this.icon_url = icon_url;
    }
}
