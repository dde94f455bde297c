package com.braunster.chatsdk.dao.core;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import com.braunster.chatsdk.dao.entities.Entity;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

import java.lang.reflect.Field;
import java.util.Date;

/**
 * Part of the chat SDK stand-in: a greenDAO DAO that stores an entity's fields named by the DAO's
 * Properties (property 0 is the Long key "id"), read and written by field name.
 */
public abstract class EntityDao<T extends Entity> extends AbstractDao<T, Long> {

    private final Class<T> type;

    protected EntityDao(DaoConfig config, Class<T> type) {
        super(config);
        this.type = type;
    }

    /** CREATE TABLE IF NOT EXISTS for the DAO's properties. */
    static void createTable(SQLiteDatabase db, DaoConfig config) {
        StringBuilder sql = new StringBuilder("CREATE TABLE IF NOT EXISTS \"" + config.tablename + "\" (");
        for (Property p : config.properties) {
            if (p.ordinal > 0) {
                sql.append(',');
            }
            sql.append('"').append(p.columnName).append('"');
            sql.append(p.primaryKey ? " INTEGER PRIMARY KEY AUTOINCREMENT" : p.type == String.class ? " TEXT" : " INTEGER");
        }
        db.execSQL(sql.append(");").toString());
    }

    private Field field(Property p) {
        try {
            Field f = type.getDeclaredField(p.name);
            f.setAccessible(true);
            return f;
        } catch (NoSuchFieldException e) {
            throw new IllegalStateException(e);
        }
    }

    @Override
    protected void bindValues(SQLiteStatement stmt, T entity) {
        stmt.clearBindings();
        try {
            for (Property p : getProperties()) {
                Object v = field(p).get(entity);
                int i = p.ordinal + 1;
                if (v instanceof String) {
                    stmt.bindString(i, (String) v);
                } else if (v instanceof Date) {
                    stmt.bindLong(i, ((Date) v).getTime());
                } else if (v instanceof Boolean) {
                    stmt.bindLong(i, (Boolean) v ? 1 : 0);
                } else if (v instanceof Number) {
                    stmt.bindLong(i, ((Number) v).longValue());
                }
            }
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }

    @Override
    protected T readEntity(Cursor cursor, int offset) {
        try {
            T entity = type.newInstance();
            readEntity(cursor, entity, offset);
            return entity;
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    @Override
    protected void readEntity(Cursor cursor, T entity, int offset) {
        try {
            for (Property p : getProperties()) {
                int c = offset + p.ordinal;
                Object v = null;
                if (!cursor.isNull(c)) {
                    if (p.type == String.class) {
                        v = cursor.getString(c);
                    } else if (p.type == Date.class) {
                        v = new Date(cursor.getLong(c));
                    } else if (p.type == Boolean.class) {
                        v = cursor.getLong(c) != 0;
                    } else if (p.type == Integer.class) {
                        v = cursor.getInt(c);
                    } else {
                        v = cursor.getLong(c);
                    }
                }
                field(p).set(entity, v);
            }
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }

    @Override
    protected Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset) ? null : cursor.getLong(offset);
    }

    @Override
    protected Long updateKeyAfterInsert(T entity, long rowId) {
        entity.setId(rowId);
        return rowId;
    }

    @Override
    protected Long getKey(T entity) {
        return entity == null ? null : entity.getId();
    }

    @Override
    protected boolean isEntityUpdateable() {
        return true;
    }
}
