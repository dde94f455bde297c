/*
 * Holds one forum member's profile as plain fields: callers fill it through the setters, and views
 * read it back through the getters. It has no logic and no shared state, and it is Serializable so
 * a profile can be passed on whole.
 */
package com.syledor.tapatalkpro.bean;

import java.io.Serializable;
import java.util.Date;

/**
 * A forum user's profile as get_user_info gives it; userIdentity 1 moderator, 2 admin.
 */
public class ForumUser implements Serializable {
    private String id;
    private String name;
    private String iconUrl;
    private String displayText;
    private String currentActivity;
    /**
     * Defaults to 0 when never set.
     */
    private int postCount;
    /**
     * getRegTime hands back this same Date object, so a caller that changes it changes the profile
     * too; it is null until set.
     */
    private Date regTime;
    /**
     * An int that defaults to 0 when never set, a value the class comment gives no role.
     */
    private int userIdentity;
    private boolean ignoreUser;
    /**
     * canBan and ban are separate flags, each defaulting to false; setting one never changes the
     * other.
     */
    private boolean canBan;
    private boolean ban;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public void setIconUrl(String iconUrl) {
        this.iconUrl = iconUrl;
    }

    public String getDisplayText() {
        return displayText;
    }

    public void setDisplayText(String displayText) {
        this.displayText = displayText;
    }

    public String getCurrentActivity() {
        return currentActivity;
    }

    public void setCurrentActivity(String currentActivity) {
        this.currentActivity = currentActivity;
    }

    public int getPostCount() {
        return postCount;
    }

    public void setPostCount(int postCount) {
        this.postCount = postCount;
    }

    public Date getRegTime() {
        return regTime;
    }

    public void setRegTime(Date regTime) {
        this.regTime = regTime;
    }

    public int getUserIdentity() {
        return userIdentity;
    }

    public void setUserIdentity(int userIdentity) {
        this.userIdentity = userIdentity;
    }

    public boolean isIgnoreUser() {
        return ignoreUser;
    }

    public void setIgnoreUser(boolean ignoreUser) {
        this.ignoreUser = ignoreUser;
    }

    public boolean isCanBan() {
        return canBan;
    }

    public void setCanBan(boolean canBan) {
        this.canBan = canBan;
    }

    public boolean isBan() {
        return ban;
    }

    public void setBan(boolean ban) {
        this.ban = ban;
    }
}
