/*
 * Plain data holder for one listed chat room: its getters and setters read and write the fields
 * directly with no checks, so nulls and any numbers pass through unchanged. Only three members
 * derive anything: getOrderKey builds the FavItem key from roomId, isMember tests userJoin, and
 * getForumId cuts the forum id out of roomId. Every field is a String or a primitive, so Java
 * serialization of the bean needs no extra code. Apart from roomOption, each field starts at its
 * Java default (null, 0 or false) until a setter runs.
 */
package com.syledor.tapatalkpro.chat;

import com.syledor.tapatalkpro.bean.FavItem;

import java.io.Serializable;

/**
 * A chat room as the chat API lists it (ChatManager.parseRoom): the room, the user's state in it
 * (times in ms) and its last message; in the forums tab a followed item.
 */
public class ChatRoomListBean implements FavItem, Serializable {
    private String roomId;
    private String roomType;
    private String roomName;
    private long roomUsersCount;
    private String roomLogo;
    private boolean roomOwner;
    private String roomCreator;
    private long roomCreatTime;
    private String description;
    private int userRole;
    private boolean userPush;
    private boolean roomInvite;
    private boolean publicRoom;
    private int userHide;
    private boolean notChangeName;
    private long lastUserReadTime;
    /**
     * Stays 0 until set; isMember treats only a value above 0 as membership.
     */
    private long userJoin;
    private String msgUid;
    private String msgUserName;
    private String msgText;
    private int msgType;
    private long imageCount;
    private String msgId;
    private long msgTime;
    private long msgClearTime;
    private String msgLogo;
    private int isprivate;
    private String msgFusername;
    /**
     * Starts at 2 rather than the int default 0, so a bean whose setRoomOption is never called
     * still reports 2.
     */
    private int roomOption = 2;
    private int roomTier;
    private int listOrder;

    public String getRoomId() {
        return roomId;
    }

    public void setRoomId(String roomId) {
        this.roomId = roomId;
    }

    public String getRoomType() {
        return roomType;
    }

    public void setRoomType(String roomType) {
        this.roomType = roomType;
    }

    public String getRoomName() {
        return roomName;
    }

    public void setRoomName(String roomName) {
        this.roomName = roomName;
    }

    public long getRoomUsersCount() {
        return roomUsersCount;
    }

    public void setRoomUsersCount(long roomUsersCount) {
        this.roomUsersCount = roomUsersCount;
    }

    public String getRoomLogo() {
        return roomLogo;
    }

    public void setRoomLogo(String roomLogo) {
        this.roomLogo = roomLogo;
    }

    public boolean isRoomOwner() {
        return roomOwner;
    }

    public void setRoomOwner(boolean roomOwner) {
        this.roomOwner = roomOwner;
    }

    public String getRoomCreator() {
        return roomCreator;
    }

    public void setRoomCreator(String roomCreator) {
        this.roomCreator = roomCreator;
    }

    public long getRoomCreatTime() {
        return roomCreatTime;
    }

    public void setRoomCreatTime(long roomCreatTime) {
        this.roomCreatTime = roomCreatTime;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public int getUserRole() {
        return userRole;
    }

    public void setUserRole(int userRole) {
        this.userRole = userRole;
    }

    public boolean isUserPush() {
        return userPush;
    }

    public void setUserPush(boolean userPush) {
        this.userPush = userPush;
    }

    public boolean isRoomInvite() {
        return roomInvite;
    }

    public void setRoomInvite(boolean roomInvite) {
        this.roomInvite = roomInvite;
    }

    public boolean isPublicRoom() {
        return publicRoom;
    }

    public void setPublicRoom(boolean publicRoom) {
        this.publicRoom = publicRoom;
    }

    public int getUserHide() {
        return userHide;
    }

    public void setUserHide(int userHide) {
        this.userHide = userHide;
    }

    public boolean isNotChangeName() {
        return notChangeName;
    }

    public void setNotChangeName(boolean notChangeName) {
        this.notChangeName = notChangeName;
    }

    public long getLastUserReadTime() {
        return lastUserReadTime;
    }

    public void setLastUserReadTime(long lastUserReadTime) {
        this.lastUserReadTime = lastUserReadTime;
    }

    public long getUserJoin() {
        return userJoin;
    }

    public void setUserJoin(long userJoin) {
        this.userJoin = userJoin;
    }

    public String getMsgUid() {
        return msgUid;
    }

    public void setMsgUid(String msgUid) {
        this.msgUid = msgUid;
    }

    public String getMsgUserName() {
        return msgUserName;
    }

    public void setMsgUserName(String msgUserName) {
        this.msgUserName = msgUserName;
    }

    public String getMsgText() {
        return msgText;
    }

    public void setMsgText(String msgText) {
        this.msgText = msgText;
    }

    public int getMsgType() {
        return msgType;
    }

    public void setMsgType(int msgType) {
        this.msgType = msgType;
    }

    public long getImageCount() {
        return imageCount;
    }

    public void setImageCount(long imageCount) {
        this.imageCount = imageCount;
    }

    public String getMsgId() {
        return msgId;
    }

    public void setMsgId(String msgId) {
        this.msgId = msgId;
    }

    public long getMsgTime() {
        return msgTime;
    }

    public void setMsgTime(long msgTime) {
        this.msgTime = msgTime;
    }

    public long getMsgClearTime() {
        return msgClearTime;
    }

    public void setMsgClearTime(long msgClearTime) {
        this.msgClearTime = msgClearTime;
    }

    public String getMsgLogo() {
        return msgLogo;
    }

    public void setMsgLogo(String msgLogo) {
        this.msgLogo = msgLogo;
    }

    public int getIsprivate() {
        return isprivate;
    }

    public void setIsprivate(int isprivate) {
        this.isprivate = isprivate;
    }

    public String getMsgFusername() {
        return msgFusername;
    }

    public void setMsgFusername(String msgFusername) {
        this.msgFusername = msgFusername;
    }

    public int getRoomOption() {
        return roomOption;
    }

    public void setRoomOption(int roomOption) {
        this.roomOption = roomOption;
    }

    public int getRoomTier() {
        return roomTier;
    }

    public void setRoomTier(int roomTier) {
        this.roomTier = roomTier;
    }

    public int getListOrder() {
        return listOrder;
    }

    public void setListOrder(int listOrder) {
        this.listOrder = listOrder;
    }

    /**
     * The key is "chatroom|" followed by roomId, for example room "123" gives "chatroom|123"; with
     * roomId unset, string concatenation yields "chatroom|null" instead of throwing.
     */
    @Override
    public String getOrderKey() {
        return "chatroom|" + roomId;
    }

    /** A member has a join time. */
    public boolean isMember() {
        // A default or negative userJoin gives false, so a bean built without a join time reads as
        // not a member.
        return userJoin > 0;
    }

    /** The forum of a forum's group room ("forum-group-chat-" + fid), else null. */
    public String getForumId() {
        // 17 is the length of the prefix "forum-group-chat-", so "forum-group-chat-42" gives "42"
        // and the prefix alone gives "", not null. The null check comes first, so an unset roomId
        // returns null instead of throwing. The rest is returned as text and is never parsed as a
        // number.
        return roomId != null && roomId.startsWith("forum-group-chat-") ? roomId.substring(17) : null;
    }

    private String permaLink;

    public String getPermaLink() {
        return permaLink;
    }
}
