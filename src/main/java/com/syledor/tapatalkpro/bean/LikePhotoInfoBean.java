/*
 * Holds one like-photo feed card as fields read through getters. Nothing in this class writes
 * those fields, so their values come from outside its own methods.
 */
package com.syledor.tapatalkpro.bean;

import java.io.Serializable;

/**
 * A feed card telling that a user liked a photo in a chat room (feed type like_photo).
 */
public class LikePhotoInfoBean implements Serializable {

    /**
     * Fixed so serialized copies stay readable across compatible changes.
     */
    private static final long serialVersionUID = 1L;

    private String feedType;
    private String feedId;
    /**
     * An int id, unlike the String ids beside it.
     */
    private int auid;
    private String ttUserName;
    private String ttUserAvatar;
    private String roomId;
    private String chatRoomName;
    private String messageId;
    private String photoUrl;
    /**
     * Two separate long timestamps: one for when the photo was posted and one for when it was
     * liked.
     */
    private long postTimeStamp;
    private long likeTimeStamp;

    public String getFeedType() {
        return feedType;
    }

    public String getFeedId() {
        return feedId;
    }

    public int getAuid() {
        return auid;
    }

    public String getTtUserName() {
        return ttUserName;
    }

    public String getTtUserAvatar() {
        return ttUserAvatar;
    }

    public String getRoomId() {
        return roomId;
    }

    public String getChatRoomName() {
        return chatRoomName;
    }

    public String getMessageId() {
        return messageId;
    }

    public String getPhotoUrl() {
        return photoUrl;
    }

    public long getPostTimeStamp() {
        return postTimeStamp;
    }

    public long getLikeTimeStamp() {
        return likeTimeStamp;
    }
}
