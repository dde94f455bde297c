/*
 * Describes one person in user lists by joining a directory account (auid, directory name and
 * avatar, vip, following) with one forum account (fid, fuid, forum names and avatar). The two
 * static factories build a bean from either kind of JSON search reply. The name getters fall back
 * from one account's name to the other's. compareTo sorts by the name shown, while equals and
 * hashCode identify a user by account ids, forum username and email.
 */
package com.syledor.tapatalkpro.bean;

import org.json.JSONObject;

import java.io.Serializable;
import java.util.Locale;
import java.util.Objects;

/**
 * A forum user as lists and profiles show it, with the directory account behind it when known.
 */
public class UserBean implements Serializable, Comparable<UserBean> {

    private static final long serialVersionUID = 1L;

    // the directory account
    private int auid;
    private String tapaUsername;
    private String tapaAvatarUrl;
    private boolean isTapaUser;
    private boolean vip;
    private boolean following;
    private String email;
    private String userName;

    // the forum account
    private int fid;
    private String forumName;
    private int fuid;
    private String forumUsername;
    private String forumUserDisplayName;
    private String forumAvatarUrl;
    private String lastActivity;

    private int isSendInviteEmail;
    private int viewStatus;
    /**
     * Starts true, and neither factory changes it.
     */
    private boolean showInTapatalk = true;
    private boolean checked;

    /**
     * A directory account of a user search or follow list reply: au_id, username, avatar, vip,
     * is_following, and the forum the directory knows it in when given (fid, forum_name, fuid, fname).
     */
    public static UserBean optUserBeanFromGroupTapatalk(JSONObject json) {
        if (json == null) {
            return null;
        }
        UserBean bean = new UserBean();
        // optInt returns 0 when au_id is missing or not a number, so auid 0 means the reply gave
        // no directory account.
        bean.auid = json.optInt("au_id");
        bean.tapaUsername = json.optString("username", "");
        bean.tapaAvatarUrl = json.optString("avatar", "");
        bean.vip = json.optBoolean("vip");
        bean.following = json.optBoolean("is_following");
        // Set true for every bean from this reply, even when au_id came back 0.
        bean.isTapaUser = true;
        bean.fid = json.optInt("fid");
        // forum_name and fname default to null, unlike username and avatar, which default to an
        // empty string, so a missing forum reads back as null from getForumName and
        // getForumUsername.
        bean.forumName = json.optString("forum_name", null);
        bean.fuid = json.optInt("fuid");
        bean.forumUsername = json.optString("fname", null);
        return bean;
    }

    /**
     * A forum account of a user search reply: uid, username, display_name, avatar, and au_id,
     * is_following, vip when the user has a directory account.
     */
    public static UserBean optUserBeanFromGroupForum(int forumId, String forumName, JSONObject json) {
        if (json == null) {
            return null;
        }
        UserBean bean = new UserBean();
        // The forum comes from the caller rather than the JSON, so every user parsed from one
        // reply shares fid and forumName.
        bean.fid = forumId;
        bean.forumName = forumName;
        bean.fuid = json.optInt("uid");
        bean.forumUsername = json.optString("username", "");
        bean.forumUserDisplayName = json.optString("display_name", "");
        bean.forumAvatarUrl = json.optString("avatar", "");
        bean.auid = json.optInt("au_id");
        // A forum user counts as a directory user only when au_id is present and nonzero; a reply
        // without au_id gives auid 0 and isTapaUser false.
        bean.isTapaUser = bean.auid != 0;
        bean.following = json.optBoolean("is_following");
        bean.vip = json.optBoolean("vip");
        return bean;
    }

    public int getAuid() {
        return auid;
    }

    public void setAuid(int auid) {
        this.auid = auid;
    }

    public String getTapaUsername() {
        return tapaUsername;
    }

    public void setTapaUsername(String tapaUsername) {
        this.tapaUsername = tapaUsername;
    }

    public String getTapaAvatarUrl() {
        return tapaAvatarUrl;
    }

    public void setTapaAvatarUrl(String tapaAvatarUrl) {
        this.tapaAvatarUrl = tapaAvatarUrl;
    }

    public boolean isTapaUser() {
        return isTapaUser;
    }

    public void setIsTapaUser(boolean isTapaUser) {
        this.isTapaUser = isTapaUser;
    }

    public boolean isVip() {
        return vip;
    }

    public boolean isFollowing() {
        return following;
    }

    public void setIsFollowing(boolean following) {
        this.following = following;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public int getFid() {
        return fid;
    }

    public String getForumName() {
        return forumName;
    }

    public int getFuid() {
        return fuid;
    }

    public void setFuid(int fuid) {
        this.fuid = fuid;
    }

    public String getForumUsername() {
        return forumUsername;
    }

    public void setForumUsername(String forumUsername) {
        this.forumUsername = forumUsername;
    }

    public String getForumUserDisplayName() {
        return forumUserDisplayName;
    }

    public void setForumUserDisplayName(String forumUserDisplayName) {
        this.forumUserDisplayName = forumUserDisplayName;
    }

    public String getForumAvatarUrl() {
        return forumAvatarUrl;
    }

    public void setForumAvatarUrl(String forumAvatarUrl) {
        this.forumAvatarUrl = forumAvatarUrl;
    }

    public String getLastActivity() {
        return lastActivity;
    }

    public void setLastActivity(String lastActivity) {
        this.lastActivity = lastActivity;
    }

    /**
     * Treats null and a zero-length string alike; a string of spaces counts as not empty.
     */
    private static boolean isEmpty(String s) {
        return s == null || s.length() == 0;
    }

    /**
     * Prefers the forum display name: with display_name "" and username "bob" it returns bob. When
     * both are empty, the result is forumUsername, which can be null.
     */
    public String getUserDisplayNameOrUserName() {
        return isEmpty(forumUserDisplayName) ? forumUsername : forumUserDisplayName;
    }

    /**
     * Prefers the directory name and falls back to the forum username.
     */
    public String getTTUserNameOrUserName() {
        return isEmpty(tapaUsername) ? forumUsername : tapaUsername;
    }

    /**
     * The reverse order of getTTUserNameOrUserName: forum username first, directory name second.
     */
    public String getUsernameOrTTUserName() {
        return isEmpty(forumUsername) ? tapaUsername : forumUsername;
    }

    public int getIsSendInviteEmail() {
        return isSendInviteEmail;
    }

    public void setIsSendInviteEmail(int isSendInviteEmail) {
        this.isSendInviteEmail = isSendInviteEmail;
    }

    public int getViewStatus() {
        return viewStatus;
    }

    public boolean isShowInTapatalk() {
        return showInTapatalk;
    }

    public void setShowInTapatalk(boolean showInTapatalk) {
        this.showInTapatalk = showInTapatalk;
    }

    public boolean isChecked() {
        return checked;
    }

    /** Users sort by the name shown, ignoring case. */
    @Override
    public int compareTo(UserBean other) {
        // Both names come from getUsernameOrTTUserName, so a forum username wins over a directory
        // name when sorting.
        String mine = getUsernameOrTTUserName();
        String theirs = other.getUsernameOrTTUserName();
        // A null name sorts as an empty string, ahead of every other name, and Locale.US
        // lowercasing makes Bob and bob compare equal.
        return (mine == null ? "" : mine.toLowerCase(Locale.US))
                .compareTo(theirs == null ? "" : theirs.toLowerCase(Locale.US));
    }

    /** The same account, forum user or address-book email makes the same user. */
    @Override
    public boolean equals(Object o) {
        if (!(o instanceof UserBean)) {
            return false;
        }
        UserBean other = (UserBean) o;
        // All five fields must match, with Objects.equals letting two nulls match; a null argument
        // fails the instanceof test and returns false.
        return auid == other.auid && fid == other.fid && fuid == other.fuid
                && Objects.equals(forumUsername, other.forumUsername) && Objects.equals(email, other.email);
    }

    @Override
    public int hashCode() {
        // Hashes exactly the fields equals compares, so equal beans always hash alike; any change
        // to one method must be made to the other.
        return Objects.hash(auid, fid, fuid, forumUsername, email);
    }
}
