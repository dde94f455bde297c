package com.braunster.chatsdk.dao;

import android.graphics.Color;

import com.braunster.chatsdk.dao.core.DaoCore;
import com.braunster.chatsdk.dao.entities.Entity;

import de.greenrobot.dao.Property;

import java.util.Date;
import java.util.Random;

/**
 * Stand-in for the chat SDK fork's message entity (stored by BMessageDao): type 0 text, 2 image,
 * 10-12 notices; delivered 0 sent, 1 sending, 2 failed.
 */
public class BMessage implements Entity {
    private static final Random RANDOM = new Random();

    private Long id;
    private String entityID;
    private Date date;
    private String text;
    private Integer type;
    private Integer delivered;
    private Boolean isRead;
    private Long senderId;
    private String senderName;
    private Long threadId;
    private String threadEntryId;
    private String resourcesPath;
    private String imageThumbnail;
    private Integer imageAdultScore;
    private String likeList;
    private String forumUid;
    private String forumUserName;

    /** A random opaque colour for a sender without one. */
    public static int randomColor() {
        return Color.rgb(RANDOM.nextInt(256), RANDOM.nextInt(256), RANDOM.nextInt(256));
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getEntityID() {
        return entityID;
    }

    public void setEntityID(String entityID) {
        this.entityID = entityID;
    }

    public Date getDate() {
        return date;
    }

    public void setDate(Date date) {
        this.date = date;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public Integer getType() {
        return type;
    }

    public void setType(Integer type) {
        this.type = type;
    }

    /** The type, 0 (text) when unset. */
    public int getTypeSafely() {
        return type == null ? 0 : type;
    }

    public void setDelivered(int delivered) {
        this.delivered = delivered;
    }

    /** The delivery state, 0 (sent) when unset. */
    public int wasDelivered() {
        return delivered == null ? 0 : delivered;
    }

    public boolean getIsRead() {
        return isRead != null && isRead;
    }

    public void setIsRead(boolean isRead) {
        this.isRead = isRead;
    }

    /** The sender, a stored user. */
    public BUser getSender() {
        return senderId == null ? null : DaoCore.a(BUser.class, new Property[]{BUserDao.Properties.Id}, senderId);
    }

    /** Sets the sender, storing the user first when it has no row yet. */
    public void setSender(BUser sender) {
        if (sender != null && sender.getId() == null) {
            DaoCore.a(sender);
        }
        this.senderId = sender == null ? null : sender.getId();
    }

    public String getSenderName() {
        return senderName;
    }

    public void setSenderName(String senderName) {
        this.senderName = senderName;
    }

    public BThread getThread() {
        return threadId == null ? null : DaoCore.a(BThread.class, new Property[]{BThreadDao.Properties.Id}, threadId);
    }

    public void setThread(BThread thread) {
        this.threadId = thread == null ? null : thread.getId();
        if (thread != null) {
            this.threadEntryId = thread.getEntityID();
        }
    }

    public void setThreadId(Long threadId) {
        this.threadId = threadId;
    }

    public void setThreadEntryId(String threadEntryId) {
        this.threadEntryId = threadEntryId;
    }

    public String getResourcesPath() {
        return resourcesPath;
    }

    public void setResourcesPath(String resourcesPath) {
        this.resourcesPath = resourcesPath;
    }

    public String getImageThumbnail() {
        return imageThumbnail;
    }

    public void setImageThumbnail(String imageThumbnail) {
        this.imageThumbnail = imageThumbnail;
    }

    public Integer getImageAdultScore() {
        return imageAdultScore;
    }

    public String getLikeList() {
        return likeList;
    }

    public void setLikeList(String likeList) {
        this.likeList = likeList;
    }

    public String getForumUid() {
        return forumUid;
    }

    public String getForumUserName() {
        return forumUserName;
    }

    public void setForumUid(String forumUid) {
        this.forumUid = forumUid;
    }

    public void setForumUserName(String forumUserName) {
        this.forumUserName = forumUserName;
    }
}
