package com.braunster.chatsdk.dao;

import com.braunster.chatsdk.dao.core.DaoCore;
import com.braunster.chatsdk.dao.entities.Entity;
import com.braunster.chatsdk.network.a_2;

import de.greenrobot.dao.Property;

import org.json.JSONObject;

/**
 * Stand-in for the chat SDK fork's user entity (stored by BUserDao): a chat user by account id,
 * with name, avatar and the forum name shown in forum rooms.
 */
public class BUser implements Entity {
    private Long id;
    private String entityID;
    private String name;
    private String pictureThumbnail;
    private String metadata;
    private String forumUserName;
    private Integer fuid;
    private Integer role;
    private Boolean vip;
    private Integer messageCount;
    private String userRoomsUpdated;
    private String messageColor;

    public BUser() {
    }

    /** A user with the entity id and metadata JSON ({"name", "imageThumbnail"}). */
    public BUser(String entityId, String metadataJson) {
        this.entityID = entityId;
        this.metadata = metadataJson;
        try {
            JSONObject json = new JSONObject(metadataJson);
            name = json.optString("name", null);
            pictureThumbnail = json.optString("imageThumbnail", null);
        } catch (Exception e) {
            // no readable metadata: name and avatar stay unset
        }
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

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPictureThumbnail() {
        return pictureThumbnail;
    }

    public void setPictureThumbnail(String pictureThumbnail) {
        this.pictureThumbnail = pictureThumbnail;
    }

    public String getMetadata() {
        return metadata;
    }

    public String getForumUserName() {
        return forumUserName;
    }

    public void setForumUserName(String forumUserName) {
        this.forumUserName = forumUserName;
    }

    public Integer getFuid() {
        return fuid;
    }

    public void setFuid(Integer fuid) {
        this.fuid = fuid;
    }

    public Integer getRole() {
        return role == null ? 0 : role;
    }

    public void setRole(Integer role) {
        this.role = role;
    }

    public boolean isVip() {
        return vip != null && vip;
    }

    public void setIsVip(boolean vip) {
        this.vip = vip;
    }

    public void setMessageCount(Integer messageCount) {
        this.messageCount = messageCount;
    }

    public String getUserRoomsUpdated() {
        return userRoomsUpdated;
    }

    public void setUserRoomsUpdated(String userRoomsUpdated) {
        this.userRoomsUpdated = userRoomsUpdated;
    }

    public String getMessageColor() {
        return messageColor;
    }

    /** Whether this is the signed-in chat user. */
    public boolean isMe() {
        return entityID != null && entityID.equals(a_2.currentUserId);
    }

    /** Records a connection of this user to another (type 2: blocked), once. */
    public void connectUser(BUser user, int type) {
        if (user == null || DaoCore.a(BUserConnection.class, new Property[]{BUserConnectionDao.Properties.OwnerId,
                BUserConnectionDao.Properties.EntityID, BUserConnectionDao.Properties.Type}, id, user.getEntityID(), type) != null) {
            return;
        }
        BUserConnection connection = new BUserConnection();
        connection.setOwnerId(id);
        connection.setEntityID(user.getEntityID());
        connection.setType(type);
        DaoCore.a(connection);
    }
}
