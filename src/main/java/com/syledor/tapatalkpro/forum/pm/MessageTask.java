/*
 * Loads one page of a forum's messages into the local message cache on the calling thread. load()
 * asks get_box_info for the box id and pulls the page with get_box; for an inbox on a forum with
 * conversations it also calls get_conversations. Each item becomes a CachedChatRoom row, which
 * store writes over any cached row of the same message, and run() then posts the row count on
 * EventBus. The cancelled flag stops further requests and the final post, but rows already stored
 * stay.
 */
package com.syledor.tapatalkpro.forum.pm;

import android.content.Context;

import com.syledor.tapatalkpro.bean.EventMessage;
import com.syledor.tapatalkpro.bean.ForumStatus;
import com.syledor.tapatalkpro.bean.UserInfo;
import com.syledor.tapatalkpro.bean.UserSession;
import com.syledor.tapatalkpro.cache.CachedChatRoom;
import com.syledor.tapatalkpro.cache.MessageDao;
import com.syledor.tapatalkpro.cache.SubforumCache;
import com.syledor.tapatalkpro.net.EngineResponse;
import com.syledor.tools.net.forum.EngineResponseListener;
import com.syledor.tools.net.forum.TapatalkEngine;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.Date;
import java.util.Map;

/**
 * Loads one page of a forum's messages (the inbox: private messages and conversations; or the
 * sent box) into the message cache, then posts the page's size to the messages tab.
 */
public class MessageTask implements Runnable {

    /** The box a task loads. */
    public enum BoxType {
        /**
         * SendBox picks the SENT box and the sent message type, and skips conversations.
         */
        Inbox, SendBox
    }

    /** Message types of the cached rows. */
    public static final int TYPE_CONVERSATION = 0;
    public static final int TYPE_INBOX_PM = 1;
    public static final int TYPE_SENT_PM = 3;

    private final ForumStatus forumStatus;
    private final Context context;
    private final int start;
    private final int count;
    private final BoxType boxType;
    /**
     * Volatile so that a cancel set on another thread is seen here. call checks it before each
     * request and run checks it before posting; a request already running still finishes.
     */
    volatile boolean cancelled;

    public MessageTask(ForumStatus forumStatus, Context context, int start, int count) {
        this(forumStatus, context, start, count, BoxType.Inbox);
    }

    public MessageTask(ForumStatus forumStatus, Context context, int start, int count, BoxType boxType) {
        this.forumStatus = forumStatus;
        this.context = context;
        this.start = start;
        this.count = count;
        this.boxType = boxType;
    }

    @Override
    public void run() {
        int size = load();
        if (!cancelled) {
            // Passes false for finished, so each task reports only its own page size.
            post(context, boxType, size, false);
        }
    }

    /** Tells the box's page that a forum's page (size rows) or the whole load (finished) is done. */
    static void post(Context context, BoxType boxType, int size, boolean finished) {
        // The sent box gets "update_send_box"; the inbox gets the package name followed by
        // "|refresh_home_tab_msg".
        EventMessage event = new EventMessage(boxType == BoxType.SendBox ? "update_send_box"
                : context.getPackageName() + "|refresh_home_tab_msg");
        event.put("key_sendbox_list_size_per_forum", size);
        event.put("app_home_message_task_finished", finished);
        EventBus.getDefault().post(event);
    }

    /** Loads the page on the calling thread and stores its rows; returns how many it got. */
    public int load() {
        int size = 0;
        String boxId = boxId(boxType == BoxType.SendBox ? "SENT" : "INBOX");
        // With no matching box, or a failed get_box_info, no get_box is made and only
        // conversations can add rows.
        if (boxId != null) {
            // Both ends are inclusive: start 0 and count 20 ask for items 0 to 19.
            Map reply = call("get_box", boxId, start, start + count - 1);
            if (reply != null) {
                for (Object item : asArray(reply.get("list"))) {
                    store(pmRow((Map) item));
                    // size counts rows from both lists, so an inbox page with 20 messages and 5
                    // conversations returns 25.
                    size++;
                }
            }
        }
        if (boxType == BoxType.Inbox && forumStatus.isSupportConversation()) {
            Map reply = call("get_conversations", start, start + count - 1);
            if (reply != null) {
                for (Object item : asArray(reply.get("list"))) {
                    store(conversationRow((Map) item));
                    size++;
                }
            }
        }
        return size;
    }

    private String boxId(String type) {
        Map reply = call("get_box_info");
        if (reply != null) {
            for (Object item : asArray(reply.get("list"))) {
                if (type.equals(text(((Map) item).get("box_type")))) {
                    return text(((Map) item).get("box_id"));
                }
            }
        }
        return null;
    }

    private CachedChatRoom newRow(int type, String msgId) {
        CachedChatRoom row = new CachedChatRoom();
        // UserId is the app session's user and, together with forum, type and message id, forms
        // the key that store looks up; ForumUserId is the account on this forum.
        row.setUserId(String.valueOf(UserSession.getInstance().getUserId()));
        row.setMsgType(type);
        row.setForumId(forumStatus.getForumId());
        row.setForumUserId(forumStatus.getUserId());
        row.setForumName(forumStatus.tapatalkForum.getName());
        row.setMsgId(msgId);
        return row;
    }

    private CachedChatRoom pmRow(Map item) {
        CachedChatRoom row = newRow(boxType == BoxType.SendBox ? TYPE_SENT_PM : TYPE_INBOX_PM, text(item.get("msg_id")));
        row.setSubject(text(item.get("msg_subject")));
        row.setContent(text(item.get("short_content")));
        // Each item needs a numeric timestamp, because a missing one reads as "" and
        // Long.parseLong throws on it.
        row.setMsgTime(new Date(Long.parseLong(text(item.get("timestamp")))));
        row.setIconUrl(text(item.get("icon_url")));
        // msg_state 1 is unread
        row.setUnreadCount(Integer.valueOf(1).equals(item.get("msg_state")) ? 1 : 0);
        ArrayList<UserInfo> users = new ArrayList<UserInfo>();
        // Sent rows list every recipient from msg_to without an avatar; inbox rows list only the
        // sender, with the message icon as avatar.
        if (boxType == BoxType.SendBox) {
            for (Object to : asArray(item.get("msg_to"))) {
                users.add(user(text(((Map) to).get("userid")), text(((Map) to).get("username")), null));
            }
        } else {
            users.add(user(text(item.get("msg_from_id")), text(item.get("msg_from")), text(item.get("icon_url"))));
        }
        row.setUsers(users);
        return row;
    }

    private CachedChatRoom conversationRow(Map item) {
        CachedChatRoom row = newRow(TYPE_CONVERSATION, text(item.get("conv_id")));
        row.setSubject(text(item.get("conv_subject")));
        row.setContent(text(item.get("short_content")));
        row.setMsgTime(new Date(Long.parseLong(text(item.get("timestamp")))));
        // Boolean.TRUE.equals makes a missing or non-Boolean new_post count as not new, and the
        // unread flag follows it.
        row.setNewPost(Boolean.TRUE.equals(item.get("new_post")));
        row.setUnread(row.hasNewPost());
        ArrayList<UserInfo> users = new ArrayList<UserInfo>();
        // participants must be a map keyed by user id; any other shape leaves the user list empty.
        if (item.get("participants") instanceof Map) {
            // the one who wrote last first
            String last = text(item.get("last_user_id"));
            for (Object entry : ((Map) item.get("participants")).entrySet()) {
                Map.Entry e = (Map.Entry) entry;
                Map p = (Map) e.getValue();
                UserInfo user = user(text(e.getKey()), text(p.get("username")), text(p.get("icon_url")));
                // Participants A, B, C with last_user_id C are added as A, then B, then C at index
                // 0, giving C, A, B.
                users.add(last.equals(user.getUserid()) ? 0 : users.size(), user);
            }
        }
        row.setUsers(users);
        return row;
    }

    private static UserInfo user(String id, String name, String avatar) {
        UserInfo user = new UserInfo();
        user.setUserid(id);
        user.setUsername(name);
        user.setUserAvatarUrl(avatar);
        return user;
    }

    /** Stores the row in place of the cached row of the same message. */
    static void store(CachedChatRoom row) {
        MessageDao dao = SubforumCache.getMessageDao();
        // Matches on session user, forum, type and message id. Reusing the old primary key makes
        // insertOrReplace overwrite that row instead of adding a second one.
        CachedChatRoom old = dao.queryBuilder().where(MessageDao.Properties.UserId.eq(row.getUserId()),
                MessageDao.Properties.ForumId.eq(row.getForumId()), MessageDao.Properties.MsgType.eq(row.getMsgType()),
                MessageDao.Properties.MsgId.eq(row.getMsgId())).unique();
        if (old != null) {
            row.setId(old.getId());
        }
        dao.insertOrReplace(row);
    }

    /** Calls the forum on this thread; the reply map of a successful call, else null. */
    private Map call(String method, Object... args) {
        if (cancelled) {
            return null;
        }
        // A one-slot array lets the listener hand back the reply. If the listener has not been
        // called when callSync returns, the slot stays null and the call counts as failed.
        final EngineResponse[] reply = new EngineResponse[1];
        ArrayList params = new ArrayList();
        for (Object arg : args) {
            params.add(arg);
        }
        new TapatalkEngine(new EngineResponseListener() {
            @Override
            public void onEngineResponse(EngineResponse engineResponse) {
                reply[0] = engineResponse;
            }
        }, forumStatus, context).callSync(method, params);
        if (reply[0] == null || !reply[0].isSuccess() || !(reply[0].getResponse() instanceof Map)) {
            return null;
        }
        Map result = (Map) reply[0].getResponse();
        // Only an explicit false result counts as a failure; a reply without a result key is
        // returned.
        return Boolean.FALSE.equals(result.get("result")) ? null : result;
    }

    static Object[] asArray(Object value) {
        // Replies may carry a List or an array; anything else, null included, gives an empty
        // array, so loops simply skip.
        if (value instanceof java.util.List) {
            return ((java.util.List) value).toArray();
        }
        return value instanceof Object[] ? (Object[]) value : new Object[0];
    }

    static String text(Object value) {
        if (value instanceof byte[]) {
            // Bytes are decoded with the platform's default charset; null becomes "" and anything
            // else its string form.
            return new String((byte[]) value);
        }
        return value == null ? "" : String.valueOf(value);
    }
}
