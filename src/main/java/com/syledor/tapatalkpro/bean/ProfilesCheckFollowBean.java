/*
 * Carries one user's follow state as private fields. Avatar and display name can be set but not
 * read back here. The six fields forumProfileEnable, blocked, blocking, vipStatus, canChat and
 * chatPriority have getters but nothing in this class assigns them. So, as shown, they read false,
 * or null for vipStatus. The remaining fields have matching getters and setters.
 */
package com.syledor.tapatalkpro.bean;

/**
 * A forum user's follow state on the directory: linked account, counts, blocks, chat.
 */
public class ProfilesCheckFollowBean {
    private String target_au_id;
    private String avatar;
    private String display_name;
    private boolean is_following;
    private boolean tid;
    /**
     * Plain int counts that start at 0 until a setter runs.
     */
    private int followings;
    private int followers;
    private boolean forumProfileEnable;
    private boolean blocked;
    private boolean blocking;
    private String vipStatus;
    private boolean canChat;
    private boolean chatPriority;

    public String getTarget_au_id() {
        return target_au_id;
    }

    public void setTarget_au_id(String target_au_id) {
        this.target_au_id = target_au_id;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public void setDisplay_name(String display_name) {
        this.display_name = display_name;
    }

    public boolean isIs_following() {
        return is_following;
    }

    public void setIs_following(boolean is_following) {
        this.is_following = is_following;
    }

    public boolean isTid() {
        return tid;
    }

    public void setTid(boolean tid) {
        this.tid = tid;
    }

    public int getFollowings() {
        return followings;
    }

    public void setFollowings(int followings) {
        this.followings = followings;
    }

    public int getFollowers() {
        return followers;
    }

    public void setFollowers(int followers) {
        this.followers = followers;
    }

    public boolean isForumProfileEnable() {
        return forumProfileEnable;
    }

    /**
     * This flag and the four after it have no setter here. Each returns its field's default until
     * something outside this class assigns it.
     */
    public boolean isBlocked() {
        return blocked;
    }

    public boolean isBlocking() {
        return blocking;
    }

    public String getVipStatus() {
        return vipStatus;
    }

    public boolean isCanChat() {
        return canChat;
    }

    public boolean isChatPriority() {
        return chatPriority;
    }

}
