/*
 * Turns one JSON row of a directory notification list into a Serializable object that the list
 * screens read. fromJson is the entry point: it reads every key with a default and builds the user
 * list, the chat room and the grouped items. It leaves the forum object, the badge flag and the
 * formatted text for callers to set later through setters. The static type arrays sort a row's
 * type string into message, personal, subscription and follow rows.
 */
package com.syledor.tapatalkpro.bean;

import android.text.Spanned;

import com.braunster.chatsdk.dao.BThread;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * One row of the directory's notification lists: its type, forum, users and read state.
 */
public class NotificationData implements Serializable {

    /**
     * Fixed so serialized copies stay readable across compatible changes.
     */
    private static final long serialVersionUID = 1L;

    /** Types shown as message rows. */
    public static final String[] MESSAGE = {"pm", "conv", "ttchat", "chat"};
    /** Types shown as rows about the user's own content and account. */
    public static final String[] YOU = {"like", "quote", "tag", "thank", "follow", "edit_profile", "activation",
            "mypost", "mytopic", "my_tt_topic", "mypm", "conv_invite", "chat_invite", "chat_like",
            "chat_mention", "chat_promote"};
    /** Types shown as grouped rows of subscriptions. */
    public static final String[] SUBSCRIPTION = {"sub", "newtopic", "blog", "follows_topic", "chat_summary"};
    /** Types shown as new-topic rows of followed users. */
    public static final String[] FOLLOW = {"follows_tt_topic"};

    private String feedId;
    private String id;
    private String notificationType;
    private String forumId;
    private String forumName;
    private String forumIconUrl;
    /**
     * Not read from JSON; it is null until setTapatalkForum is called.
     */
    private TapatalkForum tapatalkForum;
    private String subForumId;
    private String subForumName;
    private String postId;
    private String title;
    private String content;
    private String msg;
    private String userName;
    /**
     * Created empty, so getUserList never returns null, even for a row with no users array.
     */
    private ArrayList<UserInfo> userList = new ArrayList<UserInfo>();
    private int authorCount;
    private int time;
    private int group;
    private String chatMsgId;
    private String chatMsgTime;
    private int chatMsgType;
    private String chatThumbnail;
    /**
     * Built only for rows that carry a non-empty room_id.
     */
    private BThread bThread;
    private boolean unread;
    private boolean newItem;
    private boolean muteStatus;
    /**
     * Not read from JSON; it is false until setShowBadgeNumber is called.
     */
    private boolean showBadgeNumber;
    /**
     * Transient, so it is dropped when the object is serialized; after deserialization
     * getContentSpanned returns null and the text must be built again.
     */
    private transient Spanned contentSpanned;
    /**
     * Likewise never null; it is empty when the row has no items.
     */
    private ArrayList<SubforumDisplayItemBean> displayItemList = new ArrayList<SubforumDisplayItemBean>();

    /** Reads one row of a directory notification list. */
    public static NotificationData fromJson(JSONObject json) {
        // json must not be null, since the first read dereferences it. Missing string keys become
        // empty strings rather than null, so callers can test length without a null check.
        NotificationData data = new NotificationData();
        data.feedId = json.optString("feed_id", "");
        data.id = json.optString("id", "");
        data.notificationType = json.optString("type", "");
        data.forumId = json.optString("fid", "");
        data.forumName = json.optString("forum_name", "");
        data.forumIconUrl = json.optString("forum_icon", "");
        data.subForumId = json.optString("sfid", "");
        data.subForumName = json.optString("sf_name", "");
        data.postId = json.optString("pid", "");
        data.title = json.optString("title", "");
        data.content = json.optString("content", "");
        data.msg = json.optString("msg", "");
        data.userName = json.optString("username", "");
        JSONArray users = json.optJSONArray("users");
        // Each users entry must be a JSON object, because optJSONObject gives null for anything
        // else and the reads below would then fail. Missing user fields fall back to empty strings
        // and an au_id of 0.
        for (int i = 0; users != null && i < users.length(); i++) {
            JSONObject user = users.optJSONObject(i);
            UserInfo info = new UserInfo();
            info.initUserInfo(user.optString("username", ""), user.optString("uid", ""),
                    user.optString("avatar", ""), user.optInt("au_id", 0));
            data.userList.add(info);
        }
        // Falls back to the number of users just parsed: a row with three users and no
        // author_count gets 3, while author_count 12 with three users keeps 12.
        data.authorCount = json.optInt("author_count", data.userList.size());
        // 0 when the row has no time.
        data.time = json.optInt("time", 0);
        // A missing group counts as one item.
        data.group = json.optInt("group", 1);
        data.chatMsgId = json.optString("msg_id", "");
        data.chatMsgTime = json.optString("msg_time", "");
        data.chatMsgType = json.optInt("msg_type", 0);
        data.chatThumbnail = json.optString("thumbnail", "");
        // An absent or empty room_id leaves bThread null, which marks a row without a chat room;
        // this check runs before the optString below, which has no default.
        if (json.optString("room_id", "").length() > 0) {
            data.bThread = new BThread();
            data.bThread.setEntityID(json.optString("room_id"));
            data.bThread.setName(json.optString("room_name", ""));
        }
        data.unread = json.optBoolean("unread", false);
        data.newItem = json.optBoolean("new", false);
        data.muteStatus = json.optBoolean("mute", false);
        JSONArray items = json.optJSONArray("items");
        // Each items entry must be a JSON object, for the same reason as users; each becomes a
        // display item holding its tid and title.
        for (int i = 0; items != null && i < items.length(); i++) {
            JSONObject item = items.optJSONObject(i);
            data.displayItemList.add(new SubforumDisplayItemBean(item.optString("tid", ""), item.optString("title", "")));
        }
        return data;
    }

    /** The topics (or blog posts) a grouped row lists. */
    public ArrayList<SubforumDisplayItemBean> getDisplayItemList() {
        return displayItemList;
    }

    public void setTapatalkForum(TapatalkForum tapatalkForum) {
        this.tapatalkForum = tapatalkForum;
    }

    public String getFeedId() {
        return feedId;
    }

    public String getId() {
        return id;
    }

    public String getNotificationType() {
        return notificationType;
    }

    public String getForumId() {
        return forumId;
    }

    public String getForumName() {
        return forumName;
    }

    public String getForumIconUrl() {
        return forumIconUrl;
    }

    public TapatalkForum getTapatalkForum() {
        return tapatalkForum;
    }

    public String getSubForumId() {
        return subForumId;
    }

    public String getSubForumName() {
        return subForumName;
    }

    public String getPostId() {
        return postId;
    }

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }

    public String getMsg() {
        return msg;
    }

    public String getUserName() {
        return userName;
    }

    /** The users the notification is about, first the latest. */
    public ArrayList<UserInfo> getUserList() {
        return userList;
    }

    /** How many users the notification is about, more than the list may hold. */
    public int getAuthorCount() {
        return authorCount;
    }

    /** The time in seconds. */
    public int getTime() {
        return time;
    }

    /** How many items the row groups (new topics, messages). */
    public int getGroup() {
        return group;
    }

    /**
     * Lets a caller change the group count after parsing, overriding the JSON value.
     */
    public void setGroup(int group) {
        this.group = group;
    }

    public String getChatMsgId() {
        return chatMsgId;
    }

    public String getChatMsgTime() {
        return chatMsgTime;
    }

    /** 2 for an image message. */
    public int getChatMsgType() {
        return chatMsgType;
    }

    public String getChatThumbnail() {
        return chatThumbnail;
    }

    /** The chat room of a chat notification (its entity id and name), null for other kinds. */
    public BThread getbThread() {
        return bThread;
    }

    public boolean isUnread() {
        return unread;
    }

    /**
     * Lets a caller change the read state locally after parsing; nothing in this class sends it
     * anywhere.
     */
    public void setUnread(boolean unread) {
        this.unread = unread;
    }

    /** Whether the row arrived since the list was last seen. */
    public boolean isNewItem() {
        return newItem;
    }

    /**
     * Writes the flag that fromJson reads from the key new.
     */
    public void setIsNewItem(boolean newItem) {
        this.newItem = newItem;
    }

    public boolean isMuteStatus() {
        return muteStatus;
    }

    public void setMuteStatus(boolean muteStatus) {
        this.muteStatus = muteStatus;
    }

    public boolean isShowBadgeNumber() {
        return showBadgeNumber;
    }

    public void setShowBadgeNumber(boolean showBadgeNumber) {
        this.showBadgeNumber = showBadgeNumber;
    }

    /** The row's text, built once. */
    public Spanned getContentSpanned() {
        return contentSpanned;
    }

    public void setContentSpanned(Spanned contentSpanned) {
        this.contentSpanned = contentSpanned;
    }
}
