/*
 * Maps PushNotification objects to rows of PUSH_NOTIFICATION for greenDAO. bindValues writes the
 * 18 fields into a statement by column position, readEntity reads them back at cursor offsets, and
 * the key methods keep the entity's id equal to _id. addNotification inserts a push. The two
 * loaders filter by a list of types and return rows with the newest timestamp first, the higher id
 * first on equal timestamps, copied into an ArrayList.
 */
package com.syledor.tapatalkpro.cache;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import java.util.List;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/**
 * greenDAO store of received pushes (table PUSH_NOTIFICATION), reached through SubforumCache.
 */
public class PushNotificationDao extends AbstractDao<PushNotification, Long> {

    /**
     * greenDAO's DaoConfig reads this field by name; it must match the name in createTable.
     */
    public static final String TABLENAME = "PUSH_NOTIFICATION";

    /**
     * The ordinals 0 to 17 are the column positions, so bindValues binds ordinal plus one and
     * readEntity reads offset plus ordinal; each ordinal appears once.
     */
    public static class Properties {
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property Type = new Property(1, String.class, "type", false, "TYPE");
        public final static Property Sub_type = new Property(2, String.class, "sub_type", false, "SUB_TYPE");
        public final static Property Forum_chat_id = new Property(3, String.class, "forum_chat_id", false, "FORUM_CHAT_ID");
        public final static Property Subfid = new Property(4, String.class, "subfid", false, "SUBFID");
        public final static Property Did = new Property(5, String.class, "did", false, "DID");
        public final static Property Pid = new Property(6, String.class, "pid", false, "PID");
        public final static Property Uid = new Property(7, String.class, "uid", false, "UID");
        public final static Property Author = new Property(8, String.class, "author", false, "AUTHOR");
        public final static Property Author_avatar = new Property(9, String.class, "author_avatar", false, "AUTHOR_AVATAR");
        public final static Property Title = new Property(10, String.class, "title", false, "TITLE");
        public final static Property Content = new Property(11, String.class, "content", false, "CONTENT");
        public final static Property Alert = new Property(12, String.class, "alert", false, "ALERT");
        public final static Property Event = new Property(13, String.class, "event", false, "EVENT");
        public final static Property Room_name = new Property(14, String.class, "room_name", false, "ROOM_NAME");
        public final static Property Room_type = new Property(15, String.class, "room_type", false, "ROOM_TYPE");
        public final static Property Topic_image = new Property(16, String.class, "topic_image", false, "TOPIC_IMAGE");
        /**
         * The timestamp is the only non-text column besides _id, kept as epoch milliseconds.
         */
        public final static Property Timestamp = new Property(17, java.util.Date.class, "timestamp", false, "TIMESTAMP");
    }

    public PushNotificationDao(DaoConfig config) {
        super(config);
    }

    /**
     * With ifNotExists true, the statement does nothing if the table already exists.
     */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        // Every column but _id accepts NULL, so bindValues may leave any of them unbound.
        db.execSQL("CREATE TABLE " + (ifNotExists ? "IF NOT EXISTS " : "") + "\"PUSH_NOTIFICATION\" (" +
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," +
                "\"TYPE\" TEXT," +
                "\"SUB_TYPE\" TEXT," +
                "\"FORUM_CHAT_ID\" TEXT," +
                "\"SUBFID\" TEXT," +
                "\"DID\" TEXT," +
                "\"PID\" TEXT," +
                "\"UID\" TEXT," +
                "\"AUTHOR\" TEXT," +
                "\"AUTHOR_AVATAR\" TEXT," +
                "\"TITLE\" TEXT," +
                "\"CONTENT\" TEXT," +
                "\"ALERT\" TEXT," +
                "\"EVENT\" TEXT," +
                "\"ROOM_NAME\" TEXT," +
                "\"ROOM_TYPE\" TEXT," +
                "\"TOPIC_IMAGE\" TEXT," +
                "\"TIMESTAMP\" INTEGER);");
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
    protected void bindValues(SQLiteStatement stmt, PushNotification entity) {
        // greenDAO reuses the statement, so a field skipped for null would otherwise keep the
        // previous push's value.
        stmt.clearBindings();
        Long id = entity.getId();
        // A null id leaves _id unbound, and SQLite assigns a new rowid.
        if (id != null) {
            stmt.bindLong(1, id);
        }
        bindText(stmt, 2, entity.getType());
        bindText(stmt, 3, entity.getSub_type());
        bindText(stmt, 4, entity.getForum_chat_id());
        bindText(stmt, 5, entity.getSubfid());
        bindText(stmt, 6, entity.getDid());
        bindText(stmt, 7, entity.getPid());
        bindText(stmt, 8, entity.getUid());
        bindText(stmt, 9, entity.getAuthor());
        bindText(stmt, 10, entity.getAuthor_avatar());
        bindText(stmt, 11, entity.getTitle());
        bindText(stmt, 12, entity.getContent());
        bindText(stmt, 13, entity.getAlert());
        bindText(stmt, 14, entity.getEvent());
        bindText(stmt, 15, entity.getRoom_name());
        bindText(stmt, 16, entity.getRoom_type());
        bindText(stmt, 17, entity.getTopic_image());
        java.util.Date timestamp = entity.getTimestamp();
        if (timestamp != null) {
            // Epoch milliseconds; a null date stays NULL and sorts after all dated rows in the
            // descending loads.
            stmt.bindLong(18, timestamp.getTime());
        }
    }

    @Override
    protected Long readKey(Cursor cursor, int offset) {
        // The _id at the start of this entity's columns, or null.
        return cursor.isNull(offset) ? null : cursor.getLong(offset);
    }

    @Override
    protected PushNotification readEntity(Cursor cursor, int offset) {
        PushNotification entity = new PushNotification();
        // Shares the column mapping of the filling overload.
        readEntity(cursor, entity, offset);
        return entity;
    }

    @Override
    protected void readEntity(Cursor cursor, PushNotification entity, int offset) {
        // Column k of this entity is read at offset plus k; e.g. with offset 0, TIMESTAMP is index
        // 17.
        entity.setId(cursor.isNull(offset) ? null : cursor.getLong(offset));
        entity.setType(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setSub_type(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setForum_chat_id(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setSubfid(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setDid(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setPid(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setUid(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        entity.setAuthor(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
        entity.setAuthor_avatar(cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9));
        entity.setTitle(cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10));
        entity.setContent(cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11));
        entity.setAlert(cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12));
        entity.setEvent(cursor.isNull(offset + 13) ? null : cursor.getString(offset + 13));
        entity.setRoom_name(cursor.isNull(offset + 14) ? null : cursor.getString(offset + 14));
        entity.setRoom_type(cursor.isNull(offset + 15) ? null : cursor.getString(offset + 15));
        entity.setTopic_image(cursor.isNull(offset + 16) ? null : cursor.getString(offset + 16));
        // The stored milliseconds become a Date again; NULL stays null.
        entity.setTimestamp(cursor.isNull(offset + 17) ? null : new java.util.Date(cursor.getLong(offset + 17)));
    }

    @Override
    protected Long updateKeyAfterInsert(PushNotification entity, long rowId) {
        // The new rowid goes back into the entity, so after addNotification the caller's object
        // carries its id.
        entity.setId(rowId);
        return rowId;
    }

    @Override
    protected Long getKey(PushNotification entity) {
        // A null entity yields a null key.
        return entity == null ? null : entity.getId();
    }

    @Override
    protected boolean isEntityUpdateable() {
        // Returning true lets greenDAO set the key on the object after an insert.
        return true;
    }

    /** Stores a push. */
    public void addNotification(PushNotification notification) {
        // With a null id SQLite assigns a new row id, which updateKeyAfterInsert stores in the
        // object.
        insert(notification);
    }

    /** The stored pushes of these types, the latest first. */
    public List<PushNotification> loadByTypes(List<String> types) {
        // an ArrayList (the push handler casts to it), empty too
        return new java.util.ArrayList<PushNotification>(queryBuilder().where(Properties.Type.in(types))
                .orderDesc(Properties.Timestamp, Properties.Id).list());
    }

    /** The stored pushes of these types about one forum (or room) with this title, the latest first. */
    public List<PushNotification> loadByTypeAndTitle(List<String> types, String forumChatId, String title) {
        // A null forumChatId or title becomes an IS NULL test, because an equality with NULL never
        // matches in SQL. E.g. a null title with forum "12" matches the rows of forum "12" that
        // have no title. Timestamp ties go to the higher id, the later insert, and the result is
        // copied into an ArrayList as in loadByTypes.
        return new java.util.ArrayList<PushNotification>(queryBuilder().where(Properties.Type.in(types),
                forumChatId == null ? Properties.Forum_chat_id.isNull() : Properties.Forum_chat_id.eq(forumChatId),
                title == null ? Properties.Title.isNull() : Properties.Title.eq(title))
                .orderDesc(Properties.Timestamp, Properties.Id).list());
    }
}
