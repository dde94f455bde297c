/*
 * Maps Announcement to the ANNOUNCEMENT table for greenDAO. Column order is fixed as _id, FORUM_ID
 * and TOPIC_ID, and the same order is used by createTable, bindValues and both readEntity methods.
 * The table must exist before any read or write. The _id is an autoincrement key that is copied
 * back into the entity after an insert.
 */
package com.syledor.tapatalkpro.cache;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/**
 * greenDAO store of the hidden announcements and sticky topics (table ANNOUNCEMENT), reached
 * through SubforumCache.
 */
public class AnnouncementDao extends AbstractDao<Announcement, Long> {

    public static final String TABLENAME = "ANNOUNCEMENT";

    /**
     * Each ordinal must match the cursor offset used in readEntity and, plus one, the bind index
     * in bindValues.
     */
    public static class Properties {
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property ForumId = new Property(1, String.class, "forumId", false, "FORUM_ID");
        public final static Property TopicId = new Property(2, String.class, "topicId", false, "TOPIC_ID");
    }

    public AnnouncementDao(DaoConfig config) {
        super(config);
    }

    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        // Passing ifNotExists as true makes repeated creation harmless.
        db.execSQL("CREATE TABLE " + (ifNotExists ? "IF NOT EXISTS " : "") + "\"ANNOUNCEMENT\" (" +
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," +
                "\"FORUM_ID\" TEXT," +
                "\"TOPIC_ID\" TEXT);");
    }

    @Override
    protected void bindValues(SQLiteStatement stmt, Announcement entity) {
        // A reused statement must not keep values bound for the previous entity. Null fields stay
        // unbound and are stored as NULL, and a null id lets AUTOINCREMENT choose one.
        stmt.clearBindings();
        if (entity.getId() != null) {
            stmt.bindLong(1, entity.getId());
        }
        if (entity.getForumId() != null) {
            stmt.bindString(2, entity.getForumId());
        }
        if (entity.getTopicId() != null) {
            stmt.bindString(3, entity.getTopicId());
        }
    }

    @Override
    protected Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset) ? null : cursor.getLong(offset);
    }

    @Override
    protected Announcement readEntity(Cursor cursor, int offset) {
        // The columns are read at offset, offset+1 and offset+2, in the order of Properties.
        return new Announcement(readKey(cursor, offset), cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1),
                cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
    }

    @Override
    protected void readEntity(Cursor cursor, Announcement entity, int offset) {
        // Only the id is refreshed, because Announcement has no setters for forum or topic.
        entity.setId(readKey(cursor, offset));
    }

    @Override
    protected Long updateKeyAfterInsert(Announcement entity, long rowId) {
        // The new row id becomes the entity's key, so a later update or delete can find the row.
        entity.setId(rowId);
        return rowId;
    }

    @Override
    protected Long getKey(Announcement entity) {
        // A null entity yields a null key instead of throwing.
        return entity == null ? null : entity.getId();
    }

    @Override
    protected boolean isEntityUpdateable() {
        return true;
    }
}
