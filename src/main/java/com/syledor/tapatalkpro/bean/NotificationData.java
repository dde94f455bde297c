package com.syledor.tapatalkpro.bean;

import android.text.Spanned;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * One row of the directory's notification lists: its type, forum, users and read state.
 */
public class NotificationData implements Serializable {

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
    private TapatalkForum tapatalkForum;
    private String subForumId;
    private String subForumName;
    private String postId;
    private String title;
    private String content;
    private String msg;
    private String userName;
    private ArrayList<UserInfo> userList = new ArrayList<UserInfo>();
    private int authorCount;
    private int time;
    private int group;
    private String chatMsgId;
    private String chatMsgTime;
    private int chatMsgType;
    private String chatThumbnail;
    private boolean unread;
    private boolean newItem;
    private boolean muteStatus;
    private boolean showBadgeNumber;
    private transient Spanned contentSpanned;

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

    public boolean isUnread() {
        return unread;
    }

    public void setUnread(boolean unread) {
        this.unread = unread;
    }

    /** Whether the row arrived since the list was last seen. */
    public boolean isNewItem() {
        return newItem;
    }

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
