/*
 * Maps Subforum entities to rows of the SUBFORUM table for greenDAO, which calls bindValues to
 * write rows and readKey and readEntity to read them. Properties, createTable, bindValues and
 * readEntity must agree on one column order: property ordinal n is column n, statement index n +
 * 1, and cursor position offset + n. HIDDEN is the last column. Every write sets it, but it is
 * never read back into a Subforum.
 */
package com.syledor.tapatalkpro.cache;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import com.syledor.tapatalkpro.bean.Subforum;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/**
 * greenDAO store of the subforums seen on each forum (table SUBFORUM), reached through SubforumCache.
 * HIDDEN marks a subforum the user hid from the lists.
 */
public class SubforumDao extends AbstractDao<Subforum, Long> {

    public static final String TABLENAME = "SUBFORUM";

    /**
     * Each ordinal is the column's position in createTable and in readEntity. Adding a column
     * means adding it here, there, and in bindValues at index ordinal + 1.
     */
    public static class Properties {
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property SubforumId = new Property(1, String.class, "subforumId", false, "SUBFORUM_ID");
        public final static Property TapatalkForumId = new Property(2, String.class, "tapatalkForumId", false, "TAPATALK_FORUM_ID");
        public final static Property Name = new Property(3, String.class, "name", false, "NAME");
        public final static Property Description = new Property(4, String.class, "description", false, "DESCRIPTION");
        public final static Property LogoUrl = new Property(5, String.class, "logoUrl", false, "LOGO_URL");
        public final static Property Url = new Property(6, String.class, "url", false, "URL");
        public final static Property ParentForumId = new Property(7, String.class, "parentForumId", false, "PARENT_FORUM_ID");
        public final static Property ParentForumName = new Property(8, String.class, "parentForumName", false, "PARENT_FORUM_NAME");
        public final static Property ImageUrl = new Property(9, String.class, "imageUrl", false, "IMAGE_URL");
        public final static Property Subscribe = new Property(10, Boolean.class, "isSubscribe", false, "SUBSCRIBE");
        public final static Property CanSubscribe = new Property(11, Boolean.class, "canSubscribe", false, "CAN_SUBSCRIBE");
        public final static Property SubOnly = new Property(12, Boolean.class, "isSubOnly", false, "SUB_ONLY");
        public final static Property Link = new Property(13, Boolean.class, "isLink", false, "LINK");
        public final static Property Protected = new Property(14, Boolean.class, "isProtected", false, "PROTECTED");
        public final static Property HasNotificationMode = new Property(15, Boolean.class, "hasNotificationMode", false, "HAS_NOTIFICATION_MODE");
        public final static Property Category = new Property(16, Boolean.class, "isCategory", false, "CATEGORY");
        public final static Property HasChild = new Property(17, Boolean.class, "hasChild", false, "HAS_CHILD");
        public final static Property Level = new Property(18, Integer.class, "level", false, "LEVEL");
        public final static Property NotificationMode = new Property(19, Integer.class, "notificationMode", false, "NOTIFICATION_MODE");
        public final static Property CategoryForumId = new Property(20, String.class, "categoryForumId", false, "CATEGORY_FORUM_ID");
        public final static Property TapatalkForumLogo = new Property(21, String.class, "tapatalkForumLogo", false, "TAPATALK_FORUM_LOGO");
        public final static Property MuteStatus = new Property(22, Boolean.class, "muteStatus", false, "MUTE_STATUS");
        public final static Property ImagesJSONArrayString = new Property(23, String.class, "imagesJSONArrayString", false, "IMAGES_JSON");
        public final static Property Hidden = new Property(24, Boolean.class, "hidden", false, "HIDDEN");
    }

    public SubforumDao(DaoConfig config) {
        super(config);
    }

    /**
     * ifNotExists lets the call run against a database that already has the table. The id
     * autoincrements, and HIDDEN is the only NOT NULL column, with a default of 0.
     */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        db.execSQL("CREATE TABLE " + (ifNotExists ? "IF NOT EXISTS " : "") + "\"SUBFORUM\" (" +
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," +
                "\"SUBFORUM_ID\" TEXT," +
                "\"TAPATALK_FORUM_ID\" TEXT," +
                "\"NAME\" TEXT," +
                "\"DESCRIPTION\" TEXT," +
                "\"LOGO_URL\" TEXT," +
                "\"URL\" TEXT," +
                "\"PARENT_FORUM_ID\" TEXT," +
                "\"PARENT_FORUM_NAME\" TEXT," +
                "\"IMAGE_URL\" TEXT," +
                "\"SUBSCRIBE\" INTEGER," +
                "\"CAN_SUBSCRIBE\" INTEGER," +
                "\"SUB_ONLY\" INTEGER," +
                "\"LINK\" INTEGER," +
                "\"PROTECTED\" INTEGER," +
                "\"HAS_NOTIFICATION_MODE\" INTEGER," +
                "\"CATEGORY\" INTEGER," +
                "\"HAS_CHILD\" INTEGER," +
                "\"LEVEL\" INTEGER," +
                "\"NOTIFICATION_MODE\" INTEGER," +
                "\"CATEGORY_FORUM_ID\" TEXT," +
                "\"TAPATALK_FORUM_LOGO\" TEXT," +
                "\"MUTE_STATUS\" INTEGER," +
                "\"IMAGES_JSON\" TEXT," +
                "\"HIDDEN\" INTEGER NOT NULL DEFAULT 0);");
    }

    /**
     * A null value is left unbound. Because bindValues clears the bindings first, that column is
     * written as NULL.
     */
    private static void bindText(SQLiteStatement stmt, int index, String value) {
        if (value != null) {
            stmt.bindString(index, value);
        }
    }

    /**
     * Booleans are stored as 1 or 0. A null is left unbound, as in bindText, and so is written as
     * NULL.
     */
    private static void bindFlag(SQLiteStatement stmt, int index, Boolean value) {
        if (value != null) {
            stmt.bindLong(index, value ? 1L : 0L);
        }
    }

    @Override
    protected void bindValues(SQLiteStatement stmt, Subforum entity) {
        // The statement is reused for many entities, so clearing stops the previous entity's
        // values from filling this entity's null columns.
        stmt.clearBindings();
        Long id = entity.getId();
        // With no id, the column stays NULL and SQLite assigns the next rowid, which
        // updateKeyAfterInsert then copies back into the entity.
        if (id != null) {
            stmt.bindLong(1, id);
        }
        bindText(stmt, 2, entity.getSubforumId());
        bindText(stmt, 3, entity.getTapatalkForumId());
        bindText(stmt, 4, entity.getName());
        bindText(stmt, 5, entity.getDescription());
        bindText(stmt, 6, entity.getLogoUrl());
        bindText(stmt, 7, entity.getUrl());
        bindText(stmt, 8, entity.getParentForumId());
        bindText(stmt, 9, entity.getParentForumName());
        bindText(stmt, 10, entity.getImageUrl());
        bindFlag(stmt, 11, entity.isSubscribe());
        bindFlag(stmt, 12, entity.canSubscribe());
        bindFlag(stmt, 13, entity.isSubOnly());
        bindFlag(stmt, 14, entity.isLink());
        bindFlag(stmt, 15, entity.isProtected());
        bindFlag(stmt, 16, entity.getHasNotificationMode());
        bindFlag(stmt, 17, entity.isCategory());
        bindFlag(stmt, 18, entity.hasChild());
        // Level and notification mode are nullable Integers and are bound only when set.
        if (entity.getLevel() != null) {
            stmt.bindLong(19, entity.getLevel());
        }
        if (entity.getNotificationMode() != null) {
            stmt.bindLong(20, entity.getNotificationMode());
        }
        bindText(stmt, 21, entity.getCategoryForumId());
        bindText(stmt, 22, entity.getTapatalkForumLogo());
        bindFlag(stmt, 23, entity.isMuteStatus());
        bindText(stmt, 24, entity.getImagesJSONArrayString());
        // HIDDEN is always bound as 0. Every insert or update of a Subforum through this DAO
        // therefore writes the row as not hidden, whatever the column held before.
        stmt.bindLong(25, 0L);
    }

    @Override
    protected Long readKey(Cursor cursor, int offset) {
        // The key is the column at offset. A NULL id reads as null, where getLong alone would give
        // 0.
        return cursor.isNull(offset) ? null : cursor.getLong(offset);
    }

    private static String text(Cursor cursor, int index) {
        // NULL text stays null instead of becoming an empty string.
        return cursor.isNull(index) ? null : cursor.getString(index);
    }

    /**
     * Any nonzero value reads as true, so both 1 and 2 give true. NULL stays null rather than
     * becoming false.
     */
    private static Boolean flag(Cursor cursor, int index) {
        return cursor.isNull(index) ? null : cursor.getShort(index) != 0;
    }

    private static Integer number(Cursor cursor, int index) {
        // NULL stays null rather than becoming 0.
        return cursor.isNull(index) ? null : cursor.getInt(index);
    }

    /**
     * Reads positions offset through offset + 23 in ordinal order. HIDDEN, at offset + 24, is not
     * read, so that column never reaches the Subforum.
     */
    @Override
    protected Subforum readEntity(Cursor cursor, int offset) {
        return new Subforum(readKey(cursor, offset), text(cursor, offset + 1), text(cursor, offset + 2),
                text(cursor, offset + 3), text(cursor, offset + 4), text(cursor, offset + 5), text(cursor, offset + 6),
                text(cursor, offset + 7), text(cursor, offset + 8), text(cursor, offset + 9),
                flag(cursor, offset + 10), flag(cursor, offset + 11), flag(cursor, offset + 12),
                flag(cursor, offset + 13), flag(cursor, offset + 14), flag(cursor, offset + 15),
                flag(cursor, offset + 16), flag(cursor, offset + 17), number(cursor, offset + 18),
                number(cursor, offset + 19), text(cursor, offset + 20), text(cursor, offset + 21),
                flag(cursor, offset + 22), text(cursor, offset + 23));
    }

    @Override
    protected void readEntity(Cursor cursor, Subforum entity, int offset) {
        // Fills an existing entity by reading a new one and copying each field across, so it gets
        // exactly the same null handling as the method above.
        Subforum read = readEntity(cursor, offset);
        entity.setId(read.getId());
        entity.setSubforumId(read.getSubforumId());
        entity.setTapatalkForumId(read.getTapatalkForumId());
        entity.setName(read.getName());
        entity.setDescription(read.getDescription());
        entity.setLogoUrl(read.getLogoUrl());
        entity.setUrl(read.getUrl());
        entity.setParentForumId(read.getParentForumId());
        entity.setParentForumName(read.getParentForumName());
        entity.setImageUrl(read.getImageUrl());
        entity.setSubscribe(read.isSubscribe());
        entity.setCanSubscribe(read.canSubscribe());
        entity.setIsSubOnly(read.isSubOnly());
        entity.setIsLink(read.isLink());
        entity.setIsProtected(read.isProtected());
        entity.setHasNotificationMode(read.getHasNotificationMode());
        entity.setIsCategory(read.isCategory());
        entity.setHasChild(read.hasChild());
        entity.setLevel(read.getLevel());
        entity.setNotificationMode(read.getNotificationMode());
        entity.setCategoryForumId(read.getCategoryForumId());
        entity.setTapatalkForumLogo(read.getTapatalkForumLogo());
        entity.setMuteStatus(read.isMuteStatus());
        entity.setImagesJSONArrayString(read.getImagesJSONArrayString());
    }

    @Override
    protected Long updateKeyAfterInsert(Subforum entity, long rowId) {
        entity.setId(rowId);
        return rowId;
    }

    @Override
    protected Long getKey(Subforum entity) {
        // A null entity and an unsaved one both give a null key.
        return entity == null ? null : entity.getId();
    }

    @Override
    protected boolean isEntityUpdateable() {
        return true;
    }
}
