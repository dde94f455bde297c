/*
 * Holds an account's public profile: scalar fields, flags and five lists of related items. Each is
 * read and written through its own accessor, except that displayName and postCount can only be
 * set. chatRoomListBeen can only be read, and chatStatus and isChatable are public fields used
 * directly. Nothing copies or validates values. A list getter hands back the stored reference, or
 * null when its setter was never called.
 */
package com.syledor.tapatalkpro.bean;

import com.syledor.tapatalkpro.chat.ChatRoomListBean;

import java.util.List;

/**
 * An account's public profile: name, counts, state, its forums, tags, forum accounts and chat rooms.
 */
public class PublicProfilesBean {
    private String avatar;
    private String displayName;
    private int followingCount;
    private int followerCount;
    /**
     * Set-only here: no getter in this class reads it back.
     */
    private int postCount;
    private String userName;
    private boolean publicProfilesEnable;
    private String vip;
    private boolean blocked;
    private boolean blocking;
    private boolean following;
    private List<PublicProfilesForum> publicProfilesForumses;
    private List<TapatalkForum> tapatalkForums;
    private List<InterestTag> interestTags;
    private List<PublicProfilesForumAccount> publicProfilesForumAccounts;
    private List<ChatRoomListBean> chatRoomListBeen;

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }

    public int getFollowingCount() {
        return followingCount;
    }

    public void setFollowingCount(int followingCount) {
        this.followingCount = followingCount;
    }

    public int getFollowerCount() {
        return followerCount;
    }

    public void setFollowerCount(int followerCount) {
        this.followerCount = followerCount;
    }

    public void setPostCount(int postCount) {
        this.postCount = postCount;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public boolean isPublicProfilesEnable() {
        return publicProfilesEnable;
    }

    public void setPublicProfilesEnable(boolean publicProfilesEnable) {
        this.publicProfilesEnable = publicProfilesEnable;
    }

    public String getVip() {
        return vip;
    }

    public void setVip(String vip) {
        this.vip = vip;
    }

    public boolean isBlocked() {
        return blocked;
    }

    /**
     * The setter is named setIsBlocked while the getter is isBlocked; both work on the single
     * blocked field. setIsBlocking and setIsFollowing follow the same pattern.
     */
    public void setIsBlocked(boolean blocked) {
        this.blocked = blocked;
    }

    public boolean isBlocking() {
        return blocking;
    }

    public void setIsBlocking(boolean blocking) {
        this.blocking = blocking;
    }

    public boolean isFollowing() {
        return following;
    }

    public void setIsFollowing(boolean following) {
        this.following = following;
    }

    /**
     * Returns whatever list the setter stored, or null if none was stored. Changes to the returned
     * list show up on the bean.
     */
    public List<PublicProfilesForum> getPublicProfilesForumses() {
        return publicProfilesForumses;
    }

    public void setPublicProfilesForumses(List<PublicProfilesForum> publicProfilesForumses) {
        this.publicProfilesForumses = publicProfilesForumses;
    }

    public List<TapatalkForum> getTapatalkForums() {
        return tapatalkForums;
    }

    public void setTapatalkForums(List<TapatalkForum> tapatalkForums) {
        this.tapatalkForums = tapatalkForums;
    }

    public List<InterestTag> getInterestTags() {
        return interestTags;
    }

    public void setInterestTags(List<InterestTag> interestTags) {
        this.interestTags = interestTags;
    }

    public List<PublicProfilesForumAccount> getPublicProfilesForumAccounts() {
        return publicProfilesForumAccounts;
    }

    public void setPublicProfilesForumAccounts(List<PublicProfilesForumAccount> publicProfilesForumAccounts) {
        this.publicProfilesForumAccounts = publicProfilesForumAccounts;
    }

    /**
     * This class has no setter for the list and never assigns it. Callers must allow for a null
     * result.
     */
    public List<ChatRoomListBean> getChatRoomListBeen() {
        return chatRoomListBeen;
    }

    /**
     * Public flags that are read and written directly with no accessor; both start as false.
     */
    public boolean chatStatus;
    public boolean isChatable;
}
