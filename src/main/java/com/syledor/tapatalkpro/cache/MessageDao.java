/*
 * Maps CachedChatRoom objects to rows of CACHED_CHAT_ROOM for greenDAO. createTable builds the
 * table, bindValues writes an entity into a statement by column position, and readEntity reads it
 * back by cursor offset, while updateKeyAfterInsert and getKey keep the entity's id equal to the
 * row's _id. The real Property objects live in Columns; Properties republishes them under their
 * own names and, through Aliases, under extra names that point at the same objects. deleteRooms
 * and containsRoom work on the signed-in account's rows of msg type 2, through the dao
 * SubforumCache returns.
 */
package com.syledor.tapatalkpro.cache;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import com.syledor.tapatalkpro.bean.UserSession;
import com.syledor.tapatalkpro.chat.ChatManager;

import java.util.Arrays;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/**
 * greenDAO store of the messages list (table CACHED_CHAT_ROOM), reached through SubforumCache.
 */
public class MessageDao extends AbstractDao<CachedChatRoom, Long> {

    /**
     * greenDAO's DaoConfig reads this field by name for the table; it must match the name in
     * createTable.
     */
    public static final String TABLENAME = "CACHED_CHAT_ROOM";

    /**
     * Other names the code gives some columns. They sit in a super class of Properties because
     * greenDAO reads the columns from the fields Properties itself declares.
     */
    public static class Aliases {
        /**
         * Every alias is the very Property of its column, so Type and CacheType filter MSG_TYPE,
         * OwnerId and FromId filter FORUM_USER_ID, and a condition on an alias builds the same SQL
         * as one on the plain name.
         */
        public final static Property Type = Columns.MsgType;
        public final static Property CacheType = Columns.MsgType;
        /**
         * Five names resolve to FORUM_ID, so a condition on RoomId or ChatId filters the same
         * column that deleteRooms and containsRoom match against room ids.
         */
        public final static Property ChatId = Columns.ForumId;
        public final static Property ChatRoomId = Columns.ForumId;
        public final static Property RoomId = Columns.ForumId;
        public final static Property TargetId = Columns.ForumId;
        public final static Property ToId = Columns.ForumId;
        public final static Property OwnerId = Columns.ForumUserId;
        public final static Property FromId = Columns.ForumUserId;
    }

    /**
     * Inheriting Aliases lets callers write Properties.ChatId as well as Properties.ForumId, while
     * the fields declared here list each column ordinal from 0 to 22 exactly once.
     */
    public static class Properties extends Aliases {
        public final static Property Id = Columns.Id;
        public final static Property UserId = Columns.UserId;
        public final static Property MsgType = Columns.MsgType;
        public final static Property ForumId = Columns.ForumId;
        public final static Property ForumUserId = Columns.ForumUserId;
        public final static Property MsgId = Columns.MsgId;
        public final static Property LastMsgId = Columns.LastMsgId;
        public final static Property ForumName = Columns.ForumName;
        public final static Property Subject = Columns.Subject;
        public final static Property Content = Columns.Content;
        public final static Property MsgTime = Columns.MsgTime;
        public final static Property Unread = Columns.Unread;
        public final static Property UnreadCount = Columns.UnreadCount;
        public final static Property NewPost = Columns.NewPost;
        public final static Property Deleted = Columns.Deleted;
        public final static Property UserHide = Columns.UserHide;
        public final static Property RoomName = Columns.RoomName;
        public final static Property RoomLogo = Columns.RoomLogo;
        public final static Property RoomType = Columns.RoomType;
        public final static Property IconUrl = Columns.IconUrl;
        public final static Property OnlineStatus = Columns.OnlineStatus;
        public final static Property Mention = Columns.Mention;
        public final static Property UsersJson = Columns.UsersJson;
    }

    /**
     * Each Property takes the ordinal, the Java type, the entity property name, whether it is the
     * key, and the column name. The ordinal is the 0-based column position, so bindValues binds
     * ordinal plus one and readEntity reads offset plus ordinal.
     */
    private static class Columns {
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property UserId = new Property(1, String.class, "userId", false, "USER_ID");
        public final static Property MsgType = new Property(2, Integer.class, "msgType", false, "MSG_TYPE");
        public final static Property ForumId = new Property(3, String.class, "forumId", false, "FORUM_ID");
        public final static Property ForumUserId = new Property(4, String.class, "forumUserId", false, "FORUM_USER_ID");
        public final static Property MsgId = new Property(5, String.class, "msgId", false, "MSG_ID");
        public final static Property LastMsgId = new Property(6, String.class, "lastMsgId", false, "LAST_MSG_ID");
        public final static Property ForumName = new Property(7, String.class, "forumName", false, "FORUM_NAME");
        public final static Property Subject = new Property(8, String.class, "subject", false, "SUBJECT");
        public final static Property Content = new Property(9, String.class, "content", false, "CONTENT");
        /**
         * A Date is kept as epoch milliseconds in an INTEGER column.
         */
        public final static Property MsgTime = new Property(10, java.util.Date.class, "msgTime", false, "MSG_TIME");
        /**
         * Booleans are kept as 1 or 0 in INTEGER columns.
         */
        public final static Property Unread = new Property(11, Boolean.class, "unread", false, "UNREAD");
        public final static Property UnreadCount = new Property(12, Integer.class, "unreadCount", false, "UNREAD_COUNT");
        public final static Property NewPost = new Property(13, Boolean.class, "newPost", false, "NEW_POST");
        public final static Property Deleted = new Property(14, Boolean.class, "deleted", false, "DELETED");
        public final static Property UserHide = new Property(15, Integer.class, "userHide", false, "USER_HIDE");
        public final static Property RoomName = new Property(16, String.class, "roomName", false, "ROOM_NAME");
        public final static Property RoomLogo = new Property(17, String.class, "roomLogo", false, "ROOM_LOGO");
        public final static Property RoomType = new Property(18, Integer.class, "roomType", false, "ROOM_TYPE");
        public final static Property IconUrl = new Property(19, String.class, "iconUrl", false, "ICON_URL");
        public final static Property OnlineStatus = new Property(20, Integer.class, "onlineStatus", false, "ONLINE_STATUS");
        public final static Property Mention = new Property(21, Boolean.class, "mention", false, "MENTION");
        /**
         * The usersJson property maps to the column USERS.
         */
        public final static Property UsersJson = new Property(22, String.class, "usersJson", false, "USERS");
    }

    public MessageDao(DaoConfig config) {
        super(config);
    }

    /**
     * With ifNotExists true, the statement does nothing on a database that already has the table.
     */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        // Columns are listed in ordinal order. The NOT NULL ones are those bindValues binds in
        // every case; the rest take NULL when their value is null.
        db.execSQL("CREATE TABLE " + (ifNotExists ? "IF NOT EXISTS " : "") + "\"CACHED_CHAT_ROOM\" (" +
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," +
                "\"USER_ID\" TEXT," +
                "\"MSG_TYPE\" INTEGER NOT NULL," +
                "\"FORUM_ID\" TEXT," +
                "\"FORUM_USER_ID\" TEXT," +
                "\"MSG_ID\" TEXT," +
                "\"LAST_MSG_ID\" TEXT," +
                "\"FORUM_NAME\" TEXT," +
                "\"SUBJECT\" TEXT," +
                "\"CONTENT\" TEXT," +
                "\"MSG_TIME\" INTEGER," +
                "\"UNREAD\" INTEGER NOT NULL," +
                "\"UNREAD_COUNT\" INTEGER NOT NULL," +
                "\"NEW_POST\" INTEGER NOT NULL," +
                "\"DELETED\" INTEGER NOT NULL," +
                "\"USER_HIDE\" INTEGER NOT NULL," +
                "\"ROOM_NAME\" TEXT," +
                "\"ROOM_LOGO\" TEXT," +
                "\"ROOM_TYPE\" INTEGER NOT NULL," +
                "\"ICON_URL\" TEXT," +
                "\"ONLINE_STATUS\" INTEGER," +
                "\"MENTION\" INTEGER NOT NULL," +
                "\"USERS\" TEXT);");
    }

    /** Removes the chat rows of these rooms of the signed-in account. */
    public static void deleteRooms(Object... roomIds) {
        // Matches rows whose USER_ID is the session's user id as text, whose MSG_TYPE is 2 and
        // whose FORUM_ID is one of the room ids. The delete runs as SQL without detaching
        // entities, so objects greenDAO already holds in its identity scope stay there.
        SubforumCache.getMessageDao().queryBuilder().where(Properties.UserId.eq(String.valueOf(UserSession.getInstance().getUserId())),
                Properties.MsgType.eq(2), Properties.ForumId.in(Arrays.asList(roomIds)))
                .buildDelete().executeDeleteWithoutDetachingEntities();
    }

    /** Whether the signed-in account shows this room: a chat row of it, or the room open on screen. */
    public static boolean containsRoom(String roomId) {
        // roomId must not be null. A room open on screen counts without a query; otherwise one
        // matching row is enough.
        return roomId.equals(ChatManager.getCurrentRoomId())
                || SubforumCache.getMessageDao().queryBuilder().where(Properties.UserId.eq(String.valueOf(UserSession.getInstance().getUserId())),
                Properties.MsgType.eq(2), Properties.ForumId.eq(roomId)).count() > 0;
    }

    /**
     * A null value leaves the index unbound, which after clearBindings writes NULL.
     */
    private static void bindText(SQLiteStatement stmt, int index, String value) {
        if (value != null) {
            stmt.bindString(index, value);
        }
    }

    @Override
    protected void bindValues(SQLiteStatement stmt, CachedChatRoom entity) {
        // greenDAO reuses the statement for every row, so without clearing, an index skipped for a
        // null would keep the previous entity's value.
        stmt.clearBindings();
        Long id = entity.getId();
        // A null id leaves _id unbound, so SQLite assigns a new rowid on insert.
        if (id != null) {
            stmt.bindLong(1, id);
        }
        bindText(stmt, 2, entity.getUserId());
        stmt.bindLong(3, entity.getMsgType());
        bindText(stmt, 4, entity.getForumId());
        bindText(stmt, 5, entity.getForumUserId());
        bindText(stmt, 6, entity.getMsgId());
        bindText(stmt, 7, entity.getLastMessageId());
        bindText(stmt, 8, entity.getForumName());
        bindText(stmt, 9, entity.getSubject());
        bindText(stmt, 10, entity.getContent());
        if (entity.getMsgTime() != null) {
            // The date goes in as epoch milliseconds; readEntity turns it back into a Date.
            stmt.bindLong(11, entity.getMsgTime().getTime());
        }
        stmt.bindLong(12, entity.isUnread() ? 1L : 0L);
        stmt.bindLong(13, entity.getUnreadCount());
        stmt.bindLong(14, entity.hasNewPost() ? 1L : 0L);
        stmt.bindLong(15, entity.isDeleted() ? 1L : 0L);
        stmt.bindLong(16, entity.getUserHide());
        bindText(stmt, 17, entity.getRoomName());
        bindText(stmt, 18, entity.getRoomLogo());
        stmt.bindLong(19, entity.getRoomType());
        bindText(stmt, 20, entity.getIconUrl());
        // Online status is the only Integer column without NOT NULL, and it is left NULL when
        // unset.
        if (entity.getOnlineStatus() != null) {
            stmt.bindLong(21, entity.getOnlineStatus());
        }
        stmt.bindLong(22, entity.hasMention() ? 1L : 0L);
        // Index 23 is ordinal 22 plus one, the last column.
        bindText(stmt, 23, entity.getUsersJson());
    }

    @Override
    protected Long readKey(Cursor cursor, int offset) {
        // The key is the _id at the start of this entity's columns; NULL gives null.
        return cursor.isNull(offset) ? null : cursor.getLong(offset);
    }

    @Override
    protected CachedChatRoom readEntity(Cursor cursor, int offset) {
        CachedChatRoom entity = new CachedChatRoom();
        // Delegates to the filling overload so both paths share one column mapping.
        readEntity(cursor, entity, offset);
        return entity;
    }

    @Override
    protected void readEntity(Cursor cursor, CachedChatRoom entity, int offset) {
        // offset is where this entity's columns begin in the cursor, so column k is read at offset
        // plus k; e.g. with offset 0, USERS is index 22.
        entity.setId(cursor.isNull(offset) ? null : cursor.getLong(offset));
        entity.setUserId(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        // NOT NULL columns are read without a null check; booleans come back through a nonzero
        // test.
        entity.setMsgType(cursor.getInt(offset + 2));
        entity.setForumId(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setForumUserId(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setMsgId(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setLastMsgId(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setForumName(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        entity.setSubject(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
        entity.setContent(cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9));
        entity.setMsgTime(cursor.isNull(offset + 10) ? null : new java.util.Date(cursor.getLong(offset + 10)));
        entity.setUnread(cursor.getShort(offset + 11) != 0);
        entity.setUnreadCount(cursor.getInt(offset + 12));
        entity.setNewPost(cursor.getShort(offset + 13) != 0);
        entity.setDeleted(cursor.getShort(offset + 14) != 0);
        entity.setUserHide(cursor.getInt(offset + 15));
        entity.setRoomName(cursor.isNull(offset + 16) ? null : cursor.getString(offset + 16));
        entity.setRoomLogo(cursor.isNull(offset + 17) ? null : cursor.getString(offset + 17));
        entity.setRoomType(cursor.getInt(offset + 18));
        entity.setIconUrl(cursor.isNull(offset + 19) ? null : cursor.getString(offset + 19));
        // A NULL status comes back as null, not 0.
        entity.setOnlineStatus(cursor.isNull(offset + 20) ? null : cursor.getInt(offset + 20));
        entity.setMention(cursor.getShort(offset + 21) != 0);
        entity.setUsersJson(cursor.isNull(offset + 22) ? null : cursor.getString(offset + 22));
    }

    @Override
    protected Long updateKeyAfterInsert(CachedChatRoom entity, long rowId) {
        // The rowid SQLite returns is written into the entity, so a later update or delete finds
        // the row.
        entity.setId(rowId);
        return rowId;
    }

    @Override
    protected Long getKey(CachedChatRoom entity) {
        // A null entity yields a null key.
        return entity == null ? null : entity.getId();
    }

    @Override
    protected boolean isEntityUpdateable() {
        // Returning true lets greenDAO change entity objects after creation, such as setting the
        // key after an insert.
        return true;
    }
}
