/*
 * Turns one incoming push intent into stored notification records and a system notification.
 * handlePush reads the forum id, resolves the forum, and calls processPush. processPush checks the
 * per-forum setting for the push type, cancels older notifications of the same group, saves a
 * PushNotification through the shared DAO, and then shows either a single notification or a
 * summary. The handler shares mutable state across calls: pushType, forum, forumId,
 * pushNotification, notificationKey and the incoming intent, which several methods rewrite in
 * place. Because of this, forum must be resolved before processPush runs, and processPush must set
 * pushNotification and notificationKey before the PendingIntent builders read them.
 */
package com.syledor.tapatalkpro.push.handler;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.NotificationCompat;

import com.braunster.chatsdk.dao.BThread;
import com.braunster.chatsdk.dao.core.DaoCore;
import com.syledor.tapatalkpro.action.ForumFetcher;
import com.syledor.tapatalkpro.bean.Conversation;
import com.syledor.tapatalkpro.bean.PrivateMessage;
import com.syledor.tapatalkpro.bean.TapatalkForum;
import com.syledor.tapatalkpro.bean.Topic;
import com.syledor.tapatalkpro.cache.PushNotification;
import com.syledor.tapatalkpro.cache.PushNotificationDao;
import com.syledor.tapatalkpro.cache.SubforumCache;
import com.syledor.tapatalkpro.chat.ChatManager;
import com.syledor.tapatalkpro.chat.ChatRoomChatActivity;
import com.syledor.tapatalkpro.chatroom.ForumManager;
import com.syledor.tapatalkpro.forum.conversation.TkConversationActivity;
import com.syledor.tapatalkpro.forum.pm.PMContentActivity;
import com.syledor.tapatalkpro.forum.thread.ThreadActivity;
import com.syledor.tapatalkpro.ics.slidingMenu.SlidingMenuActivity;
import com.syledor.tapatalkpro.push.NotificationTool;
import com.syledor.tapatalkpro.settings.ThemeSettings;
import com.syledor.tapatalkpro.util.PrefsUtil;
import com.syledor.tapatalkpro.util.StringUtils;
import com.syledor.tools.net.ArgumentBooleanReader;
import com.tapatalk.adkgamerscom.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;

/**
 * Each instance holds one push type and one intent, and its methods overwrite extras, class,
 * action and flags on that intent, so an instance serves a single push.
 */
public final class PushNotificationHandler {
    /**
     * Push types whose earlier records cancelOldNotifications clears in one sweep before a new one
     * is stored.
     */
    ArrayList<String> summaryTypes;
    /**
     * The two new-topic types are counted and looked up together, so newtopic and sub pushes share
     * one summary.
     */
    ArrayList<String> newTopicTypes;
    /**
     * Chat-like types share one notification id, the hash of "message_keyid", which
     * cancelOldNotifications cancels for any of them.
     */
    ArrayList<String> chatTypes;
    /**
     * The hashCode of this key is the notification id used when posting, and it is also passed to
     * opened screens as push_notification_id and push_id; processPush assigns it.
     */
    String notificationKey;
    TapatalkForum forum;
    NotificationTool notificationTool;
    /**
     * The record built by processPush, or null before that; the intent builders attach it as the
     * "pushnotification" extra.
     */
    PushNotification pushNotification;
    /**
     * The incoming push, whose extras feed every record; createPushIntent, createInboxIntent and
     * the summary path retarget this same object to the screen to open.
     */
    Intent intent;
    Context context;
    String pushType;
    /**
     * Read from the "fid" extra; zero means the push named no forum, and handlePush then replaces
     * it with the default forum's id.
     */
    private int forumId;
    /**
     * Passed as the count when a single notification is shown.
     */
    private int unreadCount;

    public PushNotificationHandler(Context context, String pushType, Intent intent) {
        summaryTypes = new ArrayList<>(Arrays.asList("like", "thank", "quote", "tag", "ttchat_like_PIC"));
        newTopicTypes = new ArrayList<>(Arrays.asList("newtopic", "sub"));
        chatTypes = new ArrayList<>(Arrays.asList("ttchat", "pm", "conv"));
        notificationKey = "";
        unreadCount = 1;

        this.context = context;
        this.intent = intent;
        // Built from the constructor argument, so it does not depend on the field assignments that
        // follow.
        this.notificationTool = new NotificationTool(this.context, pushType);
        this.pushType = pushType;
    }

    /**
     * Shows one summary notification when more than one message is waiting
     */
    private void showMessageSummary(ArrayList<PushNotification> arraylist) {
        // i counts all waiting records, including several from one author, and is used for both
        // the title and the subtitle count.
        int i = arraylist.size();
        String title = context.getString(R.string.x_new_messages, i);
        ArrayList list = new ArrayList();
        StringBuilder builder = new StringBuilder();
        int count = 0;
        // Collects up to three distinct non-empty authors in record order. For authors A, A, B,
        // empty, C, D the builder holds "A, B" followed by the and_more text, and the loop stops
        // when C is reached with count 3.
        for (PushNotification notification: arraylist) {
            String author = notification.getAuthor();
            if (!StringUtils.isEmpty(author) && !list.contains(author)) {
                list.add(author);
                count += 1;
                if (count == 1) {
                    builder.append(author);
                } else if (count == 2) {
                    builder.append(", " + author);
                } else if (count == 3) {
                    builder.append(context.getString(R.string.and_more));
                    break;
                }
            }
        }

        String subTitle;
        // A count of zero means no record had an author, so the wording without names is used and
        // the builder is not appended.
        if (count == 0) {
            if (i > 1) {
                subTitle = context.getString(R.string.you_have_x_message_no_fname, i);
            } else {
                subTitle = context.getString(R.string.you_have_1_message_no_fname, i);
            }
        } else {
            if (i > 1) {
                // The author list is appended right after the formatted count text, so the
                // resource string has to supply its own trailing separator.
                subTitle = context.getString(R.string.you_have_x_message, i) + builder.toString();
            } else {
                subTitle = context.getString(R.string.you_have_1_message, i) + builder.toString();
            }
        }
        SummaryCallback callback = new SummaryCallback(this);
        NotificationTool tool = notificationTool;
        Intent targetIntent = intent;
        // The summary has no icon URL and an empty room name; the count i and the incoming intent
        // go with a SummaryCallback that holds this handler.
        tool.showNotification(null, title, subTitle, "", i,
                              callback,
                              targetIntent);
    }

    /**
     * Builds the intent that opens the content of a single push
     */
    final PendingIntent createPushIntent() {
        // Chooses the target screen from pushType. The ttchat types delegate to
        // createChatRoomIntent, and any type not listed yields null.
        PendingIntent activity;
        switch (pushType) {
            case "newtopic": {
                String topicId = intent.getStringExtra("did");
                String postId = intent.getStringExtra("pid");
                // The uid is read from the extras Bundle and only decides the guest or subscribed
                // analytics label below.
                String uid = intent.getExtras().getString("uid");
                Topic topic = new Topic();
                topic.setNewPost(true);
                topic.setId(topicId);
                if (postId != null) {
                    topic.setPostId(postId);
                }
                intent.setClass(context, ThreadActivity.class);
                intent.putExtra("notificationtab", 1);
                intent.putExtra("pushnotification", pushNotification);
                intent.putExtra("topic", topic);
                intent.putExtra("post_id", postId);
                intent.putExtra("viewsubscribe", true);
                intent.putExtra("intent_from", 3);
                intent.putExtra("intent_backto", 16);
                intent.putExtra("origin", StringUtils.buildOrigin(true, "push"));
                // An amplitude type that NotificationTool gets from the intent takes precedence;
                // otherwise a push with no uid is labelled as a guest new topic and one with a uid
                // as a subscribed subforum.
                String amplitudeType = NotificationTool.getAmplitudeType(intent);
                if (!StringUtils.isEmpty(amplitudeType)) {
                    intent.putExtra("amplitudeType", amplitudeType);
                } else if (StringUtils.isEmpty(uid)) {
                    intent.putExtra("amplitudeType", "Push_GuestNewtopic");
                } else {
                    intent.putExtra("amplitudeType", "Push_SubscribedSF");
                }
                if (postId != null) {
                    intent.putExtra("post_id", postId);
                    intent.putExtra("getPost", true);
                }
                intent.putExtra("need_get_config", true);
                // forum.getId() is an int, so the + joins it with the topic id as text. For forum
                // 12 and topic "345" the action is "viewsubscribe" plus the hash of "12345".
                // Intent.filterEquals compares actions but ignores extras, so different topics
                // give intents that do not match.
                intent.setAction("viewsubscribe" + (forum.getId() + topicId).hashCode());
                // setFlags replaces every flag the incoming intent already carried.
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                // The request code includes the current millisecond. With flags 0, a PendingIntent
                // that matched an earlier request code and intent would be returned with its old
                // extras, and this timestamp keeps each call from matching one.
                activity = PendingIntent.getActivity(context,
                        ("viewsubscribe" + topicId + System.currentTimeMillis()).hashCode(), intent, 0);
                break;
            }
            // Same as the newtopic branch, except that the uid is not consulted, the default label
            // is Push_Sub, and openMode "2" is added.
            case "sub": {
                String topicId = intent.getStringExtra("did");
                String postId = intent.getStringExtra("pid");
                Topic topic = new Topic();
                topic.setNewPost(true);
                topic.setId(topicId);
                if (postId != null) {
                    topic.setPostId(postId);
                }
                intent.setClass(context, ThreadActivity.class);
                intent.putExtra("notificationtab", 1);
                intent.putExtra("pushnotification", pushNotification);
                intent.putExtra("topic", topic);
                intent.putExtra("post_id", postId);
                intent.putExtra("viewsubscribe", true);
                intent.putExtra("origin", StringUtils.buildOrigin(true, "push"));
                String amplitudeType = NotificationTool.getAmplitudeType(intent);
                if (!StringUtils.isEmpty(amplitudeType)) {
                    intent.putExtra("amplitudeType", amplitudeType);
                } else {
                    intent.putExtra("amplitudeType", "Push_Sub");
                }
                intent.putExtra("openMode", "2");
                intent.putExtra("intent_from", 3);
                intent.putExtra("intent_backto", 16);
                if (postId != null) {
                    intent.putExtra("post_id", postId);
                    intent.putExtra("getPost", true);
                }
                // The origin was already set above with the same arguments; it is written again
                // here.
                intent.putExtra("origin", StringUtils.buildOrigin(true, "push"));
                intent.putExtra("need_get_config", true);
                intent.setAction("viewsubscribe" + (forum.getId() + topicId).hashCode());
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                activity = PendingIntent.getActivity(context,
                        ("viewsubscribe" + topicId + System.currentTimeMillis()).hashCode(), intent, 0);
                break;
            }
            // Builds a PrivateMessage from the push extras so the screen can open without first
            // loading the message header.
            case "pm": {
                intent.setClass(context, PMContentActivity.class);
                String author = intent.getExtras().getString("author");
                String title = intent.getExtras().getString("title");
                String msgId = intent.getExtras().getString("did");
                String uid = intent.getExtras().getString("uid");
                intent.putExtra("pushnotification", pushNotification);
                PrivateMessage message = new PrivateMessage();
                message.setMsgid(msgId);
                message.setMsgState(0);
                message.setInbox(true);
                message.setMsgFrom(author);
                message.setMsgFromId(uid);
                message.setMsgSubject(title);
                intent.putExtra("pm", message);
                intent.putExtra("viewpm", true);
                intent.putExtra("need_get_config", true);
                intent.putExtra("intent_from", 3);
                intent.putExtra("intent_backto", 5);
                String amplitudeType = NotificationTool.getAmplitudeType(intent);
                if (!StringUtils.isEmpty(amplitudeType)) {
                    intent.putExtra("amplitudeType", amplitudeType);
                } else {
                    intent.putExtra("amplitudeType", "Push_PrivateMessage");
                }
                String msg = context.getString(R.string.pm_notification_1);
                intent.putExtra("msg", msg);
                // The action also includes the forum's user name, so the same message id under
                // different accounts gives distinct actions.
                intent.setAction("viewprivatemessage" + (forum.getId() + forum.getUserName() + msgId).hashCode());
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                activity = PendingIntent.getActivity(context,
                        ("viewprivatemessage" + msgId + System.currentTimeMillis()).hashCode(), intent, 0);
                break;
            }
            case "conv": {
                intent.setClass(context, TkConversationActivity.class);
                String convId = intent.getStringExtra("did");
                Conversation conversation = new Conversation();
                conversation.setConv_id(convId);
                // The conversation extras travel inside one HashMap, which is Serializable, under
                // the key "hashmap" rather than as separate extras.
                HashMap map = new HashMap<>();
                map.put("conversation", conversation);
                map.put("conv_id", conversation.getConv_id());
                map.put("isFromPush", true);
                map.put("need_get_config", true);
                intent.putExtra("hashmap", map);
                intent.putExtra("pushnotification", pushNotification);
                intent.putExtra("intent_from", 3);
                intent.putExtra("intent_backto", 5);
                String amplitudeType = NotificationTool.getAmplitudeType(intent);
                if (!StringUtils.isEmpty(amplitudeType)) {
                    intent.putExtra("amplitudeType", amplitudeType);
                } else {
                    intent.putExtra("amplitudeType", "Push_Conv");
                }
                intent.setAction("viewconv" + (forum.getId() + convId).hashCode());
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                activity = PendingIntent.getActivity(context,
                        ("viewconv" + convId + System.currentTimeMillis()).hashCode(), intent, 0);
                break;
            }
            // Both chat types open the chat room. createChatRoomIntent reads notificationKey, so
            // that key must already be set by processPush.
            case "ttchat":
            case "ttchat_like_PIC":
                activity = createChatRoomIntent();
                break;
            // Mention pushes open the thread with notificationtab 0, while the subscription types
            // above use 1.
            case "tag": {
                String topicId = intent.getStringExtra("did");
                String postId = intent.getStringExtra("pid");
                Topic topic = new Topic();
                topic.setNewPost(true);
                topic.setId(topicId);
                if (postId != null) {
                    topic.setPostId(postId);
                }
                intent.setClass(context, ThreadActivity.class);
                intent.putExtra("notificationtab", 0);
                intent.putExtra("pushnotification", pushNotification);
                intent.putExtra("topic", topic);
                intent.putExtra("post_id", postId);
                intent.putExtra("viewsubscribe", true);
                intent.putExtra("origin", StringUtils.buildOrigin(true, "push"));
                intent.putExtra("intent_from", 3);
                intent.putExtra("intent_backto", 16);
                String amplitudeType = NotificationTool.getAmplitudeType(intent);
                if (!StringUtils.isEmpty(amplitudeType)) {
                    intent.putExtra("amplitudeType", amplitudeType);
                } else {
                    intent.putExtra("amplitudeType", "Push_Tag");
                }
                if (postId != null) {
                    intent.putExtra("post_id", postId);
                    intent.putExtra("getPost", true);
                }
                intent.putExtra("need_get_config", true);
                intent.setAction("tagquote" + (forum.getId() + topicId).hashCode());
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                activity = PendingIntent.getActivity(context,
                        ("tagquote" + topicId + System.currentTimeMillis()).hashCode(), intent, 0);
                break;
            }
            // Quote pushes always request the post (getPost true), whether or not a pid came with
            // the push.
            case "quote": {
                String topicId = intent.getStringExtra("did");
                String postId = intent.getStringExtra("pid");
                Topic topic = new Topic();
                topic.setNewPost(true);
                topic.setId(topicId);
                if (postId != null) {
                    topic.setPostId(postId);
                }
                intent.setClass(context, ThreadActivity.class);
                intent.putExtra("notificationtab", 0);
                intent.putExtra("topic", topic);
                intent.putExtra("post_id", postId);
                intent.putExtra("pushnotification", pushNotification);
                intent.putExtra("viewQuote", true);
                intent.putExtra("getPost", true);
                intent.putExtra("need_get_config", true);
                intent.putExtra("origin", StringUtils.buildOrigin(true, "push"));
                intent.putExtra("intent_from", 3);
                intent.putExtra("intent_backto", 16);
                String amplitudeType = NotificationTool.getAmplitudeType(intent);
                if (!StringUtils.isEmpty(amplitudeType)) {
                    intent.putExtra("amplitudeType", amplitudeType);
                } else {
                    intent.putExtra("amplitudeType", "Push_Quote");
                }
                intent.setAction("viewquote" + (forum.getId() + topicId).hashCode());
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                activity = PendingIntent.getActivity(context,
                        ("viewquote" + topicId + System.currentTimeMillis()).hashCode(), intent, 0);
                break;
            }
            // Like and thank share one target screen and label; only the stored record
            // distinguishes them.
            case "like":
            case "thank": {
                String topicId = intent.getStringExtra("did");
                String postId = intent.getStringExtra("pid");
                Topic topic = new Topic();
                topic.setNewPost(true);
                topic.setId(topicId);
                if (postId != null) {
                    topic.setPostId(postId);
                }
                intent.setClass(context, ThreadActivity.class);
                intent.putExtra("notificationtab", 0);
                intent.putExtra("topic", topic);
                intent.putExtra("post_id", postId);
                intent.putExtra("pushnotification", pushNotification);
                intent.putExtra("viewlike", true);
                intent.putExtra("need_get_config", true);
                intent.putExtra("getPost", true);
                intent.putExtra("origin", StringUtils.buildOrigin(true, "push"));
                intent.putExtra("intent_from", 3);
                intent.putExtra("intent_backto", 16);
                String amplitudeType = NotificationTool.getAmplitudeType(intent);
                if (!StringUtils.isEmpty(amplitudeType)) {
                    intent.putExtra("amplitudeType", amplitudeType);
                } else {
                    intent.putExtra("amplitudeType", "Push_ViewLike");
                }
                intent.setAction("viewlike" + (forum.getId() + topicId).hashCode());
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                activity = PendingIntent.getActivity(context,
                        ("viewlike" + topicId + System.currentTimeMillis()).hashCode(), intent, 0);
                break;
            }
            // Callers get null for any other type and must handle it.
            default:
                activity = null;
                break;
        }
        return activity;
    }

    /**
     * Final processing of a push intent
     */
    final void processPush() {
        // A push is shown only when the forum id is nonzero and that forum's setting for the type
        // is on. Setting keys are the forum id followed by a suffix, so forum 42 with a quote push
        // reads "42pushsetting_quote".
        boolean enablePush = false;
        if (forumId != 0)
            switch (pushType) {
                case "like":
                case "thank":
                case "ttchat_like_PIC":
                    // All three like-style types, including likes on chat pictures, share the like
                    // setting.
                    enablePush = ThemeSettings.isSettingEnabled(context, forumId + "pushsetting_like");
                    break;

                case "quote":
                    enablePush = ThemeSettings.isSettingEnabled(context, forumId + "pushsetting_quote");
                    break;

                case "tag":
                    enablePush = ThemeSettings.isSettingEnabled(context, forumId + "pushsetting_metion");
                    break;

                case "sub":
                    enablePush = ThemeSettings.isSettingEnabled(context, forumId + "pushsetting_subscribed");
                    break;

                case "newtopic":
                    enablePush = ThemeSettings.isSettingEnabled(context, forumId + "pushsetting_newtopic");
                    break;

                case "pm":
                case "conv":
                    // Private messages and conversations share one setting.
                    enablePush = ThemeSettings.isSettingEnabled(context, forumId + "pushsetting_pm");
                    break;

                case "ttchat":
                    enablePush = ThemeSettings.isSettingEnabled(context, forumId + "pushsetting_pm");

                    if (enablePush) {
                        // only when the room is not muted and not the one open right now
                        String roomId = new ArgumentBooleanReader(intent).getString("room_id", "");
                        // The push is suppressed when the room is muted through the preference
                        // "<roomId>_noti_key" (room "77" reads "77_noti_key"), or when that room
                        // is the one ChatManager reports as current.
                        boolean b = !PrefsUtil.getPrefs(context).getBoolean(roomId + "_noti_key", false) && !ChatManager.getCurrentRoomId().equals(roomId);
                        enablePush = b;
                    }
                    break;
            }
        if (enablePush) {
            Intent intent1 = intent;
            // The forum id goes in as a String under "forumId" and as an int under
            // "tapatalk_forum_id", so readers of either key work.
            if (forumId > 0) {
                intent1.putExtra("forumId", String.valueOf(forumId));
                intent1.putExtra("tapatalk_forum_id", forumId);
            }
            if (forum != null) {
                intent1.putExtra("tapatalkforum", forum);
                intent1.putExtra("forum", forum);
            }
            intent1.putExtra("isFromPush", true);

            // This runs before the new record is saved because, for like, thank, tag and quote, it
            // deletes every stored record of those types; calling it afterwards would delete the
            // record about to be shown.
            cancelOldNotifications();
            // Maps the type to a code so the next switch can group handling. Codes 0–3 cover forum
            // reactions, 4–5 new topics, 6–7 chat and 8–9 private messages, and -1 means no stored
            // record and no key change.
            int i = -1;
            switch (pushType) {
                default:
                    break;

                case "like":
                    i = 0;
                    break;

                case "thank":
                    i = 1;
                    break;

                case "quote":
                    i = 2;
                    break;

                case "tag":
                    i = 3;
                    break;

                case "sub":
                    i = 5;
                    break;

                case "newtopic":
                    i = 4;
                    break;

                case "ttchat":
                    i = 6;
                    break;

                case "ttchat_like_PIC":
                    i = 7;
                    break;

                case "pm":
                    i = 8;
                    break;

                case "conv":
                    i = 9;
                    break;
            }
            switch (i) {
                case 0:
                case 1:
                case 2:
                case 3: {
                    pushNotification = new PushNotification();
                    pushNotification.setType(pushType);
                    // forum is dereferenced here with no null check; the check two lines down
                    // covers only the room name.
                    pushNotification.setForum_chat_id("" + forum.getId());
                    pushNotification.setTimestamp(new Date(System.currentTimeMillis() / 1000L));
                    pushNotification.setDid(intent.getStringExtra("did"));
                    pushNotification.setPid(intent.getStringExtra("pid"));
                    pushNotification.setAuthor(intent.getStringExtra("author"));
                    pushNotification.setUid(intent.getStringExtra("uid"));
                    pushNotification.setAuthor_avatar(intent.getExtras().getString("author_avatar"));
                    if (forum != null)
                        pushNotification.setRoom_name(forum.getName());
                    String content = "";
                    if ("like".equals(pushType)) {
                        content = context.getResources().getString(R.string.notificationme_likeyourpost);
                    } else if ("thank".equals(pushType)) {
                        content = context.getResources().getString(R.string.notificationme_thankedyourpost);
                    } else if ("quote".equals(pushType)) {
                        content = context.getString(R.string.notificationme_quotedyoupost);
                    } else if ("tag".equals(pushType)) {
                        content = context.getString(R.string.notificationme_mentionedyou);
                    }
                    // The title is the author followed by the action text, for example "Ann" plus
                    // the liked-your-post string; a missing author extra contributes the text
                    // "null".
                    String titleText = intent.getStringExtra("author") + content;
                    pushNotification.setTitle(titleText);
                    pushNotification.setContent(intent.getStringExtra("title"));
                    PushNotificationDao dao = SubforumCache.getPushNotificationDao();
                    dao.addNotification(pushNotification);

                    // The key joins forum id, did, pid and type, so forum 12, topic "345", post
                    // "678" and type like give "12345678like". A missing pid adds the text "null".
                    // cancelOldNotifications rebuilds the same string from stored records to
                    // cancel by its hash.
                    notificationKey = pushNotification.getForum_chat_id() + pushNotification.getDid() + pushNotification.getPid() + pushNotification.getType();
                    break;
                }

                case 4:
                    saveNotificationRecord();
                    break;

                case 5:
                    saveNotificationRecord();
                    break;

                case 6:
                case 7: {
                    PushNotificationDao chatDao = SubforumCache.getPushNotificationDao();
                    pushNotification = new PushNotification();
                    pushNotification.setType(pushType);
                    // Chat records store the room id in the forum/chat id column, so chat keys are
                    // per room rather than per forum.
                    pushNotification.setForum_chat_id(intent.getExtras().getString("room_id"));
                    pushNotification.setTimestamp(new Date(System.currentTimeMillis() / 1000L));
                    pushNotification.setDid(intent.getStringExtra("msg_id"));
                    pushNotification.setUid(intent.getStringExtra("au_id"));
                    pushNotification.setAuthor_avatar(intent.getExtras().getString("author_avatar"));
                    pushNotification.setRoom_type(intent.getStringExtra("room_type"));
                    pushNotification.setSub_type(intent.getStringExtra("sub_type"));
                    pushNotification.setRoom_name(intent.getStringExtra("room_name"));
                    pushNotification.setEvent(intent.getStringExtra("event"));
                    pushNotification.setAlert(intent.getStringExtra("alert"));
                    String author = "";
                    String content1 = "";
                    String msg = intent.getExtras().getString("msg");
                    if (!StringUtils.isEmpty(msg)) {
                        // msg is "author:content". "Bob:hi" gives author Bob and content hi. With
                        // no colon both stay empty. Only the first two pieces are used, so "Bob:at
                        // 10:30" keeps only "at 10" as content.
                        String[] split = msg.split(":");
                        if (split.length > 1) {
                            author = split[0];
                            content1 = split[1];
                        }
                    }
                    pushNotification.setAuthor(author);
                    int msgType = intent.getExtras().getInt("msg_type");
                    intent.getExtras().getString("msg_time");
                    if ("ttchat".equals(pushType)) {
                        // One-to-one rooms, or rooms without a name, get the title without a room
                        // name; other rooms append their name after the joining text.
                        if ("1to1".equals(intent.getStringExtra("room_type")) || StringUtils.isEmpty(pushNotification.getRoom_name())) {
                            String titleText = author + context.getResources().getString(R.string.pm_notification_no_name);
                            pushNotification.setTitle(titleText);
                        } else {
                            String titleText = author + context.getResources().getString(R.string.pm_notification_1) + intent.getStringExtra("room_name");
                            pushNotification.setTitle(titleText);
                        }
                        pushNotification.setContent(content1);
                        // Every ttchat push uses this one key, so a new chat notification replaces
                        // the previous one under the same id.
                        notificationKey = "message_keyid";
                    } else if ("ttchat_like_PIC".equals(pushType)) {
                        String content2;
                        // Bundle.getInt returns 0 when msg_type is absent, so only an explicit 2
                        // picks the liked-photo text.
                        if (msgType == 2) {
                            content2 = author + context.getString(R.string.liked_photo);
                        } else {
                            content2 = author + context.getString(R.string.notificationme_likeyourpost);
                        }
                        pushNotification.setTitle(author);
                        pushNotification.setContent(content2);
                        // Chat picture likes get a key per room and message, so each like posts
                        // its own notification.
                        notificationKey = pushNotification.getForum_chat_id() + pushNotification.getDid() +
                                pushNotification.getPid() + pushNotification.getType();
                    } else if ("chat_mention".equals(pushType)) {
                        String content3 = context.getString(R.string.notificationme_mentionedyou);
                        String titleText = intent.getStringExtra("author") + content3;
                        pushNotification.setTitle(titleText);
                        pushNotification.setContent(intent.getStringExtra("title"));
                        notificationKey = "message_keyid";
                    }
                    chatDao.addNotification(pushNotification);
                    break;
                }

                case 8:
                case 9: {
                    PushNotificationDao dao1 = SubforumCache.getPushNotificationDao();
                    pushNotification = new PushNotification();
                    pushNotification.setType(pushType);
                    pushNotification.setForum_chat_id(intent.getExtras().getString("fid"));
                    pushNotification.setTimestamp(new Date(System.currentTimeMillis() / 1000L));
                    pushNotification.setDid(intent.getStringExtra("did"));
                    pushNotification.setPid(intent.getStringExtra("pid"));
                    pushNotification.setAuthor(intent.getStringExtra("author"));
                    pushNotification.setUid(intent.getStringExtra("uid"));

                    // Falls back to the forum icon when the push brings no avatar.
                    if (!StringUtils.isEmpty(intent.getExtras().getString("author_avatar")))
                        pushNotification.setAuthor_avatar(intent.getExtras().getString("author_avatar"));
                    else
                        pushNotification.setAuthor_avatar(forum.getIconUrl());

                    pushNotification.setRoom_name(forum.getName());

                    if ("pm".equals(pushType) || "conv".equals(pushType)) {
                        String prefix;
                        // An invite extra of exactly "1" switches the title text to the invitation
                        // wording.
                        String s = "1".equals(intent.getStringExtra("invite")) ?
                                    context.getResources().getString(R.string.pm_notification_invite) :
                                    context.getResources().getString(R.string.pm_notification_no_name);
                        prefix = intent.getStringExtra("author") + s;
                        pushNotification.setTitle(prefix);
                    }
                    pushNotification.setContent(intent.getStringExtra("content"));
                    dao1.addNotification(pushNotification);
                    // Replaces the stored record with a single forum id and a trailing comma
                    // (forum 42 writes "42,"), not with a list of forums.
                    PrefsUtil.getPrefs(context)
                             .edit()
                             .putString(PrefsUtil.NOTIFICATION_RECORD_KEY, forumId + ",").apply();
                    notificationKey = "message_keyid";
                    break;
                }
            }
            // After saving, counts stored records of the group; more than one leads to a summary,
            // otherwise the single notification is shown below.
            PushNotificationDao dao = SubforumCache.getPushNotificationDao();
            ArrayList arraylist = new ArrayList();
            int size;
            if (newTopicTypes.contains(pushType)) {
                // Both new-topic types are counted together, so one stored newtopic and one stored
                // sub record already give a summary of 2.
                arraylist = (ArrayList) dao.loadByTypes(newTopicTypes);
                size = arraylist.size();
                if (size > 1) {
                    String title = context.getString(R.string.x_updates, size);
                    ArrayList<String> list = new ArrayList<>();
                    list.add(context.getString(R.string.you_have_x_message_no_fname, arraylist.size()));
                    NotificationCompat.Builder noti = notificationTool.buildSummaryNotification(title,
                                                                                                "Example Forum",
                                                                                                list);
                    // The summary opens the notification page of the sliding menu screen; this
                    // retargets the same intent object that other builders also modify.
                    intent.setClass(context, SlidingMenuActivity.class);
                    intent.putExtra("forum", forum);
                    intent.putExtra("page_type", 13);
                    intent.putExtra("is_notification_push", true);
                    // The opened screen receives the same id the summary is posted under, the hash
                    // of notificationKey.
                    intent.putExtra("push_notification_id", notificationKey.hashCode());
                    intent.putExtra("need_get_config", true);
                    PendingIntent pendingIntent = PendingIntent.getActivity(context, ("view_notification_action" +
                                                                                      System.currentTimeMillis()).hashCode(),
                                                                            intent, 0);
                    noti.setContentIntent(pendingIntent);
                    // Posting under the same id replaces the single notification for this key that
                    // may already be showing.
                    notificationTool.postNotification(notificationKey.hashCode(), noti.build());
                }
            } else if (pushType.equals("ttchat")) {
                // The list first serves as the type filter and is then replaced by the query
                // result.
                arraylist.add("ttchat");
                arraylist = (ArrayList) dao.loadByTypes(arraylist);
                size = arraylist.size();
                if (size > 1) {
                    showMessageSummary(arraylist);
                }
            } else if (pushType.equals("pm") || pushType.equals("conv")) {
                arraylist.add("pm");
                arraylist.add("conv");
                arraylist = (ArrayList) dao.loadByTypes(arraylist);
                size = arraylist.size();
                if (size > 1) {
                    showMessageSummary(arraylist);
                }
            } else {
                // Like, thank, quote, tag and chat picture likes always take the single path; for
                // the first four, cancelOldNotifications has just deleted their older records.
                size = 1;
            }
            // Shows a notification built from the stored record. It is reached for a group count
            // of 0 or 1, and for the types that are not counted.
            if (size <= 1) {
                String _authorAvatar = pushNotification.getAuthor_avatar();
                String _title = pushNotification.getTitle();
                String content = pushNotification.getContent();
                String _roomNme = pushNotification.getRoom_name();
                String _topicImg = pushNotification.getTopic_image();
                String url = _authorAvatar;
                // An empty avatar falls back to the forum icon, as when the record was built.
                if (StringUtils.isEmpty(_authorAvatar))
                    url = forum.getIconUrl();
                ProcessCallback callback = new ProcessCallback(this);
                NotificationTool tool = notificationTool;
                // With a topic image the image style is used, and the incoming intent is not
                // passed to it.
                if (StringUtils.isEmpty(_topicImg)) {
                    tool.showNotification(url, _title, content, _roomNme, unreadCount, callback, intent);
                } else {
                    tool.showImageNotification(url, _topicImg, _title, content, _roomNme, callback);
                }
            }
        }
    }

    /**
     * Cancels earlier notifications of the same group as the incoming push
     */
    private void cancelOldNotifications() {
        // "notification" is the value of Context.NOTIFICATION_SERVICE, so this is the system
        // NotificationManager.
        NotificationManager notificationmanager = (NotificationManager)context.getSystemService("notification");
        PushNotificationDao pushnotificationdao = SubforumCache.getPushNotificationDao();
        if (summaryTypes.contains(pushType)) {
            // For the summary group, only the first stored record's notification is cancelled; its
            // id is rebuilt from the same four fields as processPush's key.
            ArrayList arraylist = (ArrayList)pushnotificationdao.loadByTypes(summaryTypes);
            if (!StringUtils.isEmpty(arraylist)) {
                PushNotification pushnotification = (PushNotification)arraylist.get(0);
                // StringBuilder.append turns a null field into "null", just as string + does in
                // processPush, so the rebuilt id matches the one used to post.
                String s = (new StringBuilder(String.valueOf(pushnotification.getForum_chat_id()))).append(pushnotification.getDid()).append(pushnotification.getPid()).append(pushnotification.getType()).toString();
                notificationmanager.cancel(s.hashCode());
                ArrayList arraylist1 = new ArrayList();
                arraylist1.add("like");
                arraylist1.add("thank");
                arraylist1.add("tag");
                arraylist1.add("quote");
                // Deletes all like, thank, tag and quote records in one statement; ttchat_like_PIC
                // is loaded above but is not in this list, so its records stay.
                pushnotificationdao.queryBuilder().where(PushNotificationDao.Properties.Type.in(arraylist1)).buildDelete().executeDeleteWithoutDetachingEntities();
            }
        } else if (newTopicTypes.contains(pushType)) {
            // For new topics, each stored record's notification is cancelled while the records are
            // kept, so processPush can still count them for the summary.
            ArrayList arraylist2 = (ArrayList)pushnotificationdao.loadByTypes(newTopicTypes);
            for (int i = 0; i < arraylist2.size(); i++) {
                PushNotification pushnotification1 = (PushNotification)arraylist2.get(i);
                String s1 = (new StringBuilder(String.valueOf(pushnotification1.getForum_chat_id()))).append(pushnotification1.getDid()).append(pushnotification1.getPid()).append(pushnotification1.getType()).toString();
                notificationmanager.cancel(s1.hashCode());
            }
        } else if (chatTypes.contains(pushType)) {
            // Chat, private message and conversation pushes all post under this one id, so
            // cancelling it clears whichever was last shown.
            notificationmanager.cancel("message_keyid".hashCode());
        }
    }

    /**
     * Save new notifications to db
     */
    private synchronized void saveNotificationRecord() {
        // Builds and stores the record for newtopic and sub pushes. It also sets notificationKey,
        // which processPush needs for the summary and the single notification.
        PushNotificationDao pushnotificationdao;
        ArrayList arraylist;
        pushnotificationdao = SubforumCache.getPushNotificationDao();
        pushNotification = new PushNotification();
        pushNotification.setType(pushType);
        pushNotification.setForum_chat_id(intent.getExtras().getString("fid"));
        pushNotification.setTimestamp(new Date(System.currentTimeMillis() / 1000L));
        // The did is set only for the new-topic types or "blog", which reads blog_id instead; for
        // any other type it stays unset and adds "null" to the key.
        if ("newtopic".equals(pushType) || "sub".equalsIgnoreCase(pushType))
            pushNotification.setDid(intent.getStringExtra("did"));
        else if ("blog".equalsIgnoreCase(pushType))
            pushNotification.setDid(intent.getStringExtra("blog_id"));

        if ("chat_summary".equalsIgnoreCase(pushType)) {
            pushNotification.setType(pushType);
            pushNotification.setForum_chat_id(intent.getExtras().getString("room_id"));
            pushNotification.setTimestamp(new Date(System.currentTimeMillis() / 1000L));
            pushNotification.setUid(intent.getStringExtra("au_id"));
            pushNotification.setRoom_name(intent.getStringExtra("room_name"));
            pushNotification.setRoom_type(intent.getStringExtra("room_type"));
            pushNotification.setEvent(intent.getStringExtra("event"));
            pushNotification.setTitle(intent.getStringExtra("room_name"));
            pushNotification.setContent(intent.getStringExtra("msg"));
            pushNotification.setAuthor_avatar(intent.getExtras().getString("room_logo"));
        } else {
            pushNotification.setPid(intent.getStringExtra("pid"));
            pushNotification.setAuthor(intent.getStringExtra("author"));
            pushNotification.setUid(intent.getStringExtra("uid"));
            if (!StringUtils.isEmpty(intent.getExtras().getString("author_avatar")))
                pushNotification.setAuthor_avatar(intent.getExtras().getString("author_avatar"));
            else
                pushNotification.setAuthor_avatar(forum.getIconUrl());
            pushNotification.setTitle(intent.getStringExtra("title"));
            // Content is written only when the content extra is non-empty. Author Ann, content
            // Hello and subforum Gaming give "Ann: Hello - Gaming"; without a subforum name it is
            // "Ann: Hello".
            if (!StringUtils.isEmpty(intent.getStringExtra("content"))) {
                String sfName = intent.getStringExtra("sfname");
                if (StringUtils.isEmpty(sfName))
                    pushNotification.setContent(intent.getStringExtra("author") + ": " + intent.getStringExtra("content"));
                else
                    pushNotification.setContent(intent.getStringExtra("author") + ": " + intent.getStringExtra("content") + " - " + sfName);
            }
            pushNotification.setSubfid(intent.getExtras().getString("subfid"));
            pushNotification.setTopic_image(intent.getStringExtra("topic_image"));
            String sfname = intent.getStringExtra("sfname");
            // For new-topic types with a subforum name, the room name is "Forum - Subforum";
            // otherwise it is just the forum name.
            if (!StringUtils.isEmpty(sfname) && ("sub".equals(pushType) || "newtopic".equals(pushType)))
                pushNotification.setRoom_name(forum.getName() + " - " + sfname);
            else
                pushNotification.setRoom_name(forum.getName());
        }
        // The same four-field key as the other types, so cancelOldNotifications can rebuild it
        // from the stored record.
        notificationKey = pushNotification.getForum_chat_id() + pushNotification.getDid() + pushNotification.getPid() + pushNotification.getType();
        // Each record the query returns for these types, this forum id and this title is deleted
        // before the new one is added, so a push matching an earlier record replaces it.
        arraylist = (ArrayList)pushnotificationdao.loadByTypeAndTitle(newTopicTypes, pushNotification.getForum_chat_id(), pushNotification.getTitle());
        if (!StringUtils.isEmpty(arraylist)) {
            for (Object objectItem : arraylist) {
                PushNotification notification = (PushNotification)objectItem;
                pushnotificationdao.delete(notification);
            }
        }
        pushnotificationdao.addNotification(pushNotification);
        // The calling thread pauses for one second with this object's lock held, so a concurrent
        // handlePush on the same handler waits; an interruption ends the pause early with no
        // further effect.
        try {
            Thread.sleep(1000L);
        } catch (Exception exception) { }
    }

    /**
     * Builds a new intent, not the incoming one, that opens the chat room for room_id. The thread
     * object is marked as in-room, then passed to the screen together with the current record and
     * key id.
     */
    final PendingIntent createChatRoomIntent() {

        BThread thread = DaoCore.a(BThread.class, intent.getExtras().getString("room_id"));
        thread.setInRoom(true);
        DaoCore.c(thread);
        Intent this_intent = new Intent();
        this_intent.setClass(context, ChatRoomChatActivity.class);
        this_intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
        // notificationKey is read when this runs, so processPush must have set it.
        this_intent.putExtra("push_id", notificationKey.hashCode());
        this_intent.putExtra("bthread", thread);
        this_intent.putExtra("pushnotification", pushNotification);
        intent.putExtra("intent_from", 3);
        intent.putExtra("intent_backto", 16);
        // Only a chat_like sub type carries the message id, so the room can open at the liked
        // message.
        if (intent.hasExtra("sub_type") && "chat_like".equalsIgnoreCase(intent.getStringExtra("sub_type")))
            this_intent.putExtra("chatMsgId", intent.getStringExtra("msg_id"));

        // The request code mixes the key with the current millisecond, so each call gets its own
        // PendingIntent and does not pick up an earlier one with stale extras.
        return PendingIntent.getActivity(context, (notificationKey + System.currentTimeMillis()).hashCode(), this_intent, 0);
    }

    /**
     * Builds the intent that opens the notification inbox, or the chat room for chat pushes
     */
    final PendingIntent createInboxIntent() {
        // Opens the notification inbox for most types. ttchat goes straight to the room instead,
        // through the same builder createPushIntent uses.
        PendingIntent pendingIntent;
        if ("ttchat".equals(pushType)) {
            pendingIntent = createChatRoomIntent();
        } else {
            intent.setClass(context, SlidingMenuActivity.class);
            intent.putExtra("forum", forum);
            intent.putExtra("push_notification_id", notificationKey.hashCode());
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
            intent.putExtra("need_get_config", true);
            // Private messages and conversations flag is_pm_push; all other types flag
            // is_notification_push, so the menu screen can pick the matching list.
            if (!"pm".equals(pushType) && !"conv".equals(pushType)) {
                intent.putExtra("is_notification_push", true);
            } else {
                intent.putExtra("is_pm_push", true);
            }
            // The timestamp in the request code keeps each inbox PendingIntent separate, as in the
            // other builders.
            pendingIntent = PendingIntent.getActivity(context, ("view_inbox_action" + System.currentTimeMillis()).hashCode(),
                    intent, 0);
        }
        return pendingIntent;
    }

    /**
     * Entry point: resolves the forum of the push, then processes it
     */
    public final synchronized void handlePush() {
        // Both methods are synchronized on this handler, so processPush, including the pause in
        // saveNotificationRecord, runs under the lock.
        StringUtils.ensureInit();
        ArgumentBooleanReader abreader = new ArgumentBooleanReader(intent);
        // The forum id is read through ArgumentBooleanReader, so processPush's setting checks
        // depend on the int it returns.
        forumId = abreader.getInt("fid");
        ForumManager fmanager = new ForumManager();
        forum = fmanager.getForum(context, forumId);
        // A known forum is processed at once.
        if (forum != null) {
            processPush();
        } else if (forumId == 0) {
            StringUtils.ensureInit();
            forum = fmanager.getDefaultForum(context);
            forumId = forum.getId();
            processPush();
        } else {
            // For a nonzero id with no local forum, the work goes to ForumFetcher with a callback
            // holding this handler, and this call shows nothing.
            new ForumFetcher(context).fetchForum(String.valueOf(forumId), new ForumFetchCallback(this));
        }
    }
}
