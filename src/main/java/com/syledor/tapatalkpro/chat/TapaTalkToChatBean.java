/*
 * Carries the chat target as a Serializable value: the account fields are fixed at construction,
 * while the forum status and the tag can be set afterwards. A non-null forumStatus is written
 * along with the bean, so ForumStatus must itself be serializable for that to succeed.
 */
package com.syledor.tapatalkpro.chat;

import com.syledor.tapatalkpro.bean.ForumStatus;

import java.io.Serializable;

/**
 * The user to chat with, as a profile or user list hands it to the chat: account id, names,
 * avatar and the forum the user was found on.
 */
public class TapaTalkToChatBean implements Serializable {
    private final boolean forumUser;
    private final String targetAvatar;
    private final String forumUserName;
    private final String tapaUserName;
    private final String targetAuid;
    private final boolean canSendPm;
    /**
     * Null until setForumStatus is called; getForumStatus returns whatever was last set.
     */
    private ForumStatus forumStatus;
    private String tag;

    /**
     * No checks are made here, so names, avatar or account id may be null or empty, and the
     * getters return them as given.
     */
    public TapaTalkToChatBean(boolean forumUser, String targetAvatar, String forumUserName, String tapaUserName,
                              String targetAuid, boolean canSendPm) {
        this.forumUser = forumUser;
        this.targetAvatar = targetAvatar;
        this.forumUserName = forumUserName;
        this.tapaUserName = tapaUserName;
        this.targetAuid = targetAuid;
        this.canSendPm = canSendPm;
    }

    public String getTargetAvatar() {
        return targetAvatar;
    }

    public String getForumUserName() {
        return forumUserName;
    }

    public String getTapaUserName() {
        return tapaUserName;
    }

    public String getTargetAuid() {
        return targetAuid;
    }

    public ForumStatus getForumStatus() {
        return forumStatus;
    }

    public void setForumStatus(ForumStatus forumStatus) {
        this.forumStatus = forumStatus;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }
}
