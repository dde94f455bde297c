/*
 * Carries the ids and file details of one upload as a Serializable value, filled by setters and
 * read by getters with no logic between them. Several setters are named differently from the field
 * they write, so a maintainer must pair them by field, not by name.
 */
package com.syledor.tapatalkpro.bean;

import java.io.Serializable;

/**
 * Who and what an upload is for: the forum user, the file, and the topic, room, message or
 * conversation it belongs to.
 */
public class ForumUser2 implements Serializable {

    /**
     * Fixed so serialized copies stay readable while the class changes in compatible ways.
     */
    private static final long serialVersionUID = 1L;

    private String fid;
    private String uid;
    private String forumUsername;
    private String fileName;
    private String mimeType;
    private String tid;
    private String topicTitle;
    private String roomId;
    private String roomType;
    private String messageId;
    private String conversationId;
    private String groupId;
    private String type;

    public String getFid() {
        return fid;
    }

    /**
     * Writes fid, which getFid reads back; there is no getForumId.
     */
    public void setForumId(String fid) {
        this.fid = fid;
    }

    public String getUid() {
        return uid;
    }

    /**
     * Writes uid, which getUid reads back.
     */
    public void setUserId(String uid) {
        this.uid = uid;
    }

    public String getForumUsername() {
        return forumUsername;
    }

    /**
     * Writes forumUsername, which getForumUsername reads back.
     */
    public void setUserName(String forumUsername) {
        this.forumUsername = forumUsername;
    }

    public String getFileName() {
        return fileName;
    }

    /**
     * Kept apart from mimeType; setting a name does not derive its type.
     */
    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public String getMimeType() {
        return mimeType;
    }

    public void setMimeType(String mimeType) {
        this.mimeType = mimeType;
    }

    public String getTid() {
        return tid;
    }

    public String getTopicTitle() {
        return topicTitle;
    }

    public String getRoomId() {
        return roomId;
    }

    public String getRoomType() {
        return roomType;
    }

    public String getMessageId() {
        return messageId;
    }

    public String getConversationId() {
        return conversationId;
    }

    public String getGroupId() {
        return groupId;
    }

    public String getType() {
        return type;
    }

    public void setConversationId(String conversationId) {
        this.conversationId = conversationId;
    }

    public void setGroupId(String groupId) {
        this.groupId = groupId;
    }

    public void setType(String type) {
        this.type = type;
    }
}
