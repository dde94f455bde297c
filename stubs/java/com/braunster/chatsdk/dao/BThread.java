package com.braunster.chatsdk.dao;

import com.braunster.chatsdk.dao.core.DaoCore;
import com.braunster.chatsdk.dao.entities.Entity;

import de.greenrobot.dao.Property;
import de.greenrobot.dao.query.QueryBuilder;

import java.io.Serializable;
import java.util.Date;
import java.util.List;

/**
 * Stand-in for the chat SDK fork's thread entity (stored by BThreadDao): a chat room or a one-to-one
 * chat ("1to1", "group", "invitegroup") with the user's state in it, and its messages.
 */
public class BThread implements Entity, Serializable {
    private Long id;
    private String entityID;
    private Date creationDate;
    private String description;
    private String logo;
    private String name;
    private Long roomMemberCount;
    // who may see the room: 2 (everyone) until the room list tells, as the chat server's default
    private Integer roomOption = 2;
    private String type;
    private Date clearTime;
    private Date deleteTime;
    private Date readTime;
    private Boolean userCreated;
    private Long imageCount;
    private String creatorEntityId;
    private Boolean chatInvite;
    private Boolean publicRoom;
    private Integer roomTier;
    private Integer role;
    private Integer userHide;
    private Boolean inRoom;
    private Boolean notChangeName;
    private Boolean deleted;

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

    public Date getCreationDate() {
        return creationDate;
    }

    public void setCreationDate(Date creationDate) {
        this.creationDate = creationDate;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getLogo() {
        return logo;
    }

    public void setLogo(String logo) {
        this.logo = logo;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public Long getRoomMemberCount() {
        return roomMemberCount;
    }

    public void setRoomMemberCount(Long roomMemberCount) {
        this.roomMemberCount = roomMemberCount;
    }

    public Integer getRoomOption() {
        return roomOption;
    }

    public void setRoomOption(Integer roomOption) {
        this.roomOption = roomOption;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public Date getClearTime() {
        return clearTime;
    }

    public void setClearTime(Date clearTime) {
        this.clearTime = clearTime;
    }

    public Date getDeleteTime() {
        return deleteTime;
    }

    public void setDeleteTime(Date deleteTime) {
        this.deleteTime = deleteTime;
    }

    public Date getReadTime() {
        return readTime;
    }

    public void setReadTime(Date readTime) {
        this.readTime = readTime;
    }

    public void setUserCreated(Boolean userCreated) {
        this.userCreated = userCreated;
    }

    public void setImageCount(Long imageCount) {
        this.imageCount = imageCount;
    }

    public void setCreatorEntityId(String creatorEntityId) {
        this.creatorEntityId = creatorEntityId;
    }

    public void setChatInvite(Boolean chatInvite) {
        this.chatInvite = chatInvite;
    }

    public void setPublicRoom(Boolean publicRoom) {
        this.publicRoom = publicRoom;
    }

    public void setRoomTier(Integer roomTier) {
        this.roomTier = roomTier;
    }

    public void setRole(Integer role) {
        this.role = role;
    }

    public void setUserHide(Integer userHide) {
        this.userHide = userHide;
    }

    public void setInRoom(Boolean inRoom) {
        this.inRoom = inRoom;
    }

    public void setNotChangeName(Boolean notChangeName) {
        this.notChangeName = notChangeName;
    }

    public Integer getRole() {
        return role == null ? 0 : role;
    }

    public Integer getUserHide() {
        return userHide == null ? 0 : userHide;
    }

    public boolean getInRoom() {
        return inRoom != null && inRoom;
    }

    public boolean getNotChangeName() {
        return notChangeName != null && notChangeName;
    }

    public boolean isDeleted() {
        return deleted != null && deleted;
    }

    public void setDeleted(boolean deleted) {
        this.deleted = deleted;
    }

    @SuppressWarnings("unchecked")
    private static QueryBuilder<BMessage> messages() {
        return (QueryBuilder<BMessage>) DaoCore.b().getDao(BMessage.class).queryBuilder();
    }

    /** The stored messages of this thread that others sent and the user has not read. */
    public List<BMessage> getUnReadMessages() {
        QueryBuilder<BMessage> qb = messages();
        List<BMessage> list = qb.where(BMessageDao.Properties.ThreadId.eq(id), BMessageDao.Properties.IsRead.eq(false)).list();
        for (int i = list.size() - 1; i >= 0; i--) {
            if (list.get(i).getSender() == null || list.get(i).getSender().isMe()) {
                list.remove(i);
            }
        }
        return list;
    }

    /** The thread's messages by date: order 1 newest first, else oldest first; limit 0 for all. */
    public List<BMessage> getMessagesWithOrder(int order, int limit) {
        QueryBuilder<BMessage> qb = messages();
        qb.where(BMessageDao.Properties.ThreadId.eq(id));
        qb = order == 1 ? qb.orderDesc(BMessageDao.Properties.Date) : qb.orderAsc(BMessageDao.Properties.Date);
        return (limit > 0 ? qb.limit(limit) : qb).list();
    }

    /** The messages of a thread dated from a time on (ms), newest first; limit 0 for all. */
    public static List<BMessage> getMessagesForThreadForEntityID(Long threadId, long from, int limit) {
        QueryBuilder<BMessage> qb = messages();
        qb.where(BMessageDao.Properties.ThreadId.eq(threadId), BMessageDao.Properties.Date.ge(from))
                .orderDesc(BMessageDao.Properties.Date);
        return (limit > 0 ? qb.limit(limit) : qb).list();
    }

    /** The entity id of the newest stored message of a room, or null. */
    public static String getLatestMessageIdWithRoomId(String roomId) {
        BThread thread = DaoCore.a(BThread.class, (Object) roomId);
        if (thread == null) {
            return null;
        }
        List<BMessage> list = thread.getMessagesWithOrder(1, 1);
        return list.isEmpty() ? null : list.get(0).getEntityID();
    }
}
