package com.syledor.tapatalkpro.cache;

import android.text.Spanned;

import com.syledor.tapatalkpro.bean.UserInfo;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;

/**
 * One row of the messages list, stored by MessageDao: a forum conversation (msgType 0), a private
 * message (1) or a chat room (2) of the signed-in account (userId). forumId is the forum, or the
 * room of a chat row; forumUserId is the account's user there.
 */
public class CachedChatRoom {

    private Long id;
    private String userId;
    private int msgType;
    private String forumId;
    private String forumUserId;
    private String msgId;
    private String lastMsgId;
    private String forumName;
    private String subject;
    private String content;
    private Date msgTime;
    private boolean unread;
    private int unreadCount;
    private boolean newPost;
    private boolean deleted;
    private int userHide;
    private String roomName;
    private String roomLogo;
    private int roomType;
    private String iconUrl;
    /**
     * Null until it is set.
     */
    private Integer onlineStatus;
    private boolean mention;
    // the participants as JSON, read into users when first asked for
    private String usersJson;
    /**
     * Rebuilt from usersJson, which is the stored form.
     */
    private transient ArrayList<UserInfo> users;
    /**
     * Derived from content and reset whenever content changes.
     */
    private transient Spanned spannedContent;
    // the chat room of a chat row, not stored
    private transient com.braunster.chatsdk.dao.BThread thread;

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    /** 0 conversation, 1 private message, 2 chat room. */
    public int getMsgType() {
        return msgType;
    }

    public void setMsgType(int msgType) {
        this.msgType = msgType;
    }

    /**
     * Reads the same field as getMsgType; setCacheType below writes it too.
     */
    public int getType() {
        return msgType;
    }

    public void setCacheType(int cacheType) {
        this.msgType = cacheType;
    }

    public String getForumId() {
        return forumId;
    }

    public void setForumId(String forumId) {
        this.forumId = forumId;
    }

    /** A chat row's room is kept as its forum. */
    public void setChatId(String roomId) {
        this.forumId = roomId;
    }

    /**
     * Same field as setForumId and setChatId.
     */
    public void setTargetId(String roomId) {
        this.forumId = roomId;
    }

    /** The key of the row in the inbox's cache: the room of a chat row, else forum and message. */
    public String getCacheKey() {
        // E.g. forum 12, type 1 and message 345 give "12|1|345"; a chat row is keyed by its room
        // alone.
        return msgType == 2 ? forumId : forumId + "|" + msgType + "|" + msgId;
    }

    public String getForumUserId() {
        return forumUserId;
    }

    public void setForumUserId(String forumUserId) {
        this.forumUserId = forumUserId;
    }

    /**
     * Same field as setForumUserId.
     */
    public void setOwnerId(String ownerId) {
        this.forumUserId = ownerId;
    }

    public String getMsgId() {
        return msgId;
    }

    public void setMsgId(String msgId) {
        this.msgId = msgId;
    }

    public String getLastMessageId() {
        return lastMsgId;
    }

    public void setLastMessageId(String lastMsgId) {
        this.lastMsgId = lastMsgId;
    }

    /**
     * Same field as setLastMessageId.
     */
    public void setLastMsgId(String lastMsgId) {
        this.lastMsgId = lastMsgId;
    }

    public String getForumName() {
        return forumName;
    }

    public void setForumName(String forumName) {
        this.forumName = forumName;
    }

    /** The line under the title: the forum's name. */
    public String getSubtitle() {
        return forumName;
    }

    public String getSubject() {
        return subject;
    }

    public void setSubject(String subject) {
        this.subject = subject;
    }

    /** The room's name for a chat row, else the subject. */
    public String getTitle() {
        return msgType == 2 ? roomName : subject;
    }

    /** The preview of the last message. */
    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
        // Drops the rendered preview so it is built again for the new text.
        this.spannedContent = null;
    }

    public String getLastMessage() {
        return content;
    }

    /**
     * Goes through setContent so the rendered preview is dropped as well.
     */
    public void setLastMessage(String lastMessage) {
        setContent(lastMessage);
    }

    public Spanned getSpannedContent() {
        return spannedContent;
    }

    /**
     * Leaves content as it is; keeping the two in step is up to the caller.
     */
    public void setSpannedContent(Spanned spannedContent) {
        this.spannedContent = spannedContent;
    }

    public Spanned getLastMessageSpanned() {
        return spannedContent;
    }

    public void setLastMessageSpanned(Spanned spanned) {
        this.spannedContent = spanned;
    }

    /** The time of the last message. */
    public Date getMsgTime() {
        return msgTime;
    }

    public void setMsgTime(Date msgTime) {
        this.msgTime = msgTime;
    }

    public Date getDate() {
        return msgTime;
    }

    /**
     * setTimeStamp and setLastMessageDate write msgTime as well.
     */
    public void setTimeStamp(Date time) {
        this.msgTime = time;
    }

    public Date getLastMessageDate() {
        return msgTime;
    }

    public void setLastMessageDate(Date time) {
        this.msgTime = time;
    }

    public boolean isUnread() {
        return unread;
    }

    public void setUnread(boolean unread) {
        this.unread = unread;
    }

    public boolean hasUnreadMessages() {
        return unread;
    }

    public void setHasUnread(boolean unread) {
        this.unread = unread;
    }

    public int getUnreadCount() {
        return unreadCount;
    }

    public void setUnreadCount(int unreadCount) {
        this.unreadCount = unreadCount;
    }

    /** Whether a conversation has posts the user has not read. */
    public boolean hasNewPost() {
        return newPost;
    }

    public void setNewPost(boolean newPost) {
        this.newPost = newPost;
    }

    public boolean isDeleted() {
        return deleted;
    }

    public void setDeleted(boolean deleted) {
        this.deleted = deleted;
    }

    /** A row shown again is one no longer deleted. */
    public void setVisible(boolean visible) {
        this.deleted = !visible;
    }

    /** How the user hid the room: 0 shown, 1 hidden, 2 left. */
    public int getUserHide() {
        return userHide;
    }

    public void setUserHide(int userHide) {
        this.userHide = userHide;
    }

    public void setHideStatus(Integer hideStatus) {
        // A null status counts as shown (0).
        this.userHide = hideStatus == null ? 0 : hideStatus;
    }

    public String getRoomName() {
        return roomName;
    }

    public void setRoomName(String roomName) {
        this.roomName = roomName;
    }

    /** The name shown for a chat row: the room's. */
    public String getDisplayName() {
        return roomName;
    }

    public String getRoomLogo() {
        return roomLogo;
    }

    public void setRoomLogo(String roomLogo) {
        this.roomLogo = roomLogo;
    }

    public String getGroupIconUrl() {
        return roomLogo;
    }

    /** The chat room's kind as the chat server numbers it. */
    public int getRoomType() {
        return roomType;
    }

    public void setRoomType(int roomType) {
        this.roomType = roomType;
    }

    /** The avatar of the other user of a message. */
    public String getIconUrl() {
        return iconUrl;
    }

    public void setIconUrl(String iconUrl) {
        this.iconUrl = iconUrl;
    }

    public String getAvatarUrl() {
        return iconUrl;
    }

    /** The forum the avatar belongs to, as a number; 0 when the forum id is not one. */
    public int getAvatarKey() {
        try {
            // E.g. "42" gives 42; a chat room id or a null forum id gives 0.
            return Integer.parseInt(forumId);
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /** The user whose avatar the row shows: the first participant other than the account. */
    public String getAvatarUserId() {
        ArrayList<UserInfo> list = getUsers();
        // Falls back to the first participant when none other than the account has an id.
        return list.isEmpty() ? null : list.get(getAvatarIndex()).getUserid();
    }

    public int getAvatarIndex() {
        ArrayList<UserInfo> list = getUsers();
        for (int i = 0; i < list.size(); i++) {
            // Skips participants without an id and the account's own user.
            if (list.get(i).getUserid() != null && !list.get(i).getUserid().equals(forumUserId)) {
                return i;
            }
        }
        return 0;
    }

    /** 1 when the other user of a message is online. */
    public Integer getOnlineStatus() {
        return onlineStatus;
    }

    public void setOnlineStatus(Integer onlineStatus) {
        this.onlineStatus = onlineStatus;
    }

    /** Whether the account was mentioned in the room. */
    public boolean hasMention() {
        return mention;
    }

    public void setMention(boolean mention) {
        this.mention = mention;
    }

    /** The participants of a conversation, or the sender and recipients of a message. */
    public ArrayList<UserInfo> getUsers() {
        // Parsed once; setUsersJson clears the list so that the new JSON is parsed.
        if (users == null) {
            users = new ArrayList<UserInfo>();
            if (usersJson != null) {
                try {
                    // If parsing fails partway, the entries read before the error stay in the
                    // list.
                    JSONArray array = new JSONArray(usersJson);
                    for (int i = 0; i < array.length(); i++) {
                        JSONObject json = array.getJSONObject(i);
                        UserInfo user = new UserInfo();
                        // setUsers leaves out null values, so those keys are absent and read back
                        // as null.
                        user.setUserid(json.optString("userid", null));
                        user.setUsername(json.optString("username", null));
                        user.setUserAvatarUrl(json.optString("avatar", null));
                        users.add(user);
                    }
                } catch (JSONException e) {
                    // a broken list counts as none
                }
            }
        }
        return users;
    }

    public void setUsers(ArrayList<UserInfo> users) {
        // The passed list becomes the cached one; later changes to it do not reach usersJson.
        this.users = users;
        JSONArray array = new JSONArray();
        try {
            for (UserInfo user : users) {
                array.put(new JSONObject().put("userid", user.getUserid()).put("username", user.getUsername())
                        .put("avatar", user.getUserAvatarUrl()));
            }
        } catch (JSONException e) {
            // names and addresses are always valid JSON values
        }
        this.usersJson = array.toString();
    }

    public ArrayList<String> getUserNames() {
        ArrayList<String> names = new ArrayList<String>();
        for (UserInfo user : getUsers()) {
            names.add(user.getUsername());
        }
        return names;
    }

    /** Each participant as a map of user_id, username and icon_url. */
    public ArrayList<HashMap<String, String>> getIconMaps() {
        ArrayList<HashMap<String, String>> maps = new ArrayList<HashMap<String, String>>();
        for (UserInfo user : getUsers()) {
            HashMap<String, String> map = new HashMap<String, String>();
            // These keys are user_id and icon_url, unlike the userid and avatar keys of usersJson.
            map.put("user_id", user.getUserid());
            map.put("username", user.getUsername());
            map.put("icon_url", user.getUserAvatarUrl());
            maps.add(map);
        }
        return maps;
    }

    String getUsersJson() {
        return usersJson;
    }

    void setUsersJson(String usersJson) {
        this.usersJson = usersJson;
        // Clearing the parsed list makes getUsers parse the new JSON.
        this.users = null;
    }

    /** The chat room of a chat row (not stored). */
    public com.braunster.chatsdk.dao.BThread getThread() {
        return thread;
    }

    public void setThread(com.braunster.chatsdk.dao.BThread thread) {
        this.thread = thread;
    }
}
