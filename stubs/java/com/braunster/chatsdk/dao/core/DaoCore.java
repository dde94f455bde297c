package com.braunster.chatsdk.dao.core;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.braunster.chatsdk.dao.BLinkDataDao;
import com.braunster.chatsdk.dao.BMessageDao;
import com.braunster.chatsdk.dao.BThreadDao;
import com.braunster.chatsdk.dao.BUserConnectionDao;
import com.braunster.chatsdk.dao.BUserDao;
import com.braunster.chatsdk.dao.entities.Entity;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.AbstractDaoSession;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.identityscope.IdentityScopeType;
import de.greenrobot.dao.internal.DaoConfig;
import de.greenrobot.dao.query.QueryBuilder;
import de.greenrobot.dao.query.WhereCondition;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the chat SDK fork's (obfuscated) DaoCore: the chat database (users, threads,
 * messages, links, connections) in greenDAO, and its fetch / create / update / delete calls.
 */
public final class DaoCore {

    public static boolean chatDaoInit = false;

    private static Session session;

    private DaoCore() {
    }

    /** The DAOs of the chat database; f() is the thread DAO. */
    public static final class Session extends AbstractDaoSession {
        private final Map<Class<?>, EntityDao<?>> daos = new HashMap<>();

        Session(SQLiteDatabase db) {
            super(db);
            add(db, BUserDao.class, com.braunster.chatsdk.dao.BUser.class);
            add(db, BThreadDao.class, com.braunster.chatsdk.dao.BThread.class);
            add(db, BMessageDao.class, com.braunster.chatsdk.dao.BMessage.class);
            add(db, BLinkDataDao.class, com.braunster.chatsdk.dao.BLinkData.class);
            add(db, BUserConnectionDao.class, com.braunster.chatsdk.dao.BUserConnection.class);
        }

        private <T> void add(SQLiteDatabase db, Class<? extends AbstractDao<?, ?>> daoClass, Class<T> entity) {
            DaoConfig config = new DaoConfig(db, daoClass);
            config.initIdentityScope(IdentityScopeType.Session);
            EntityDao.createTable(db, config);
            try {
                EntityDao<?> dao = (EntityDao<?>) daoClass.getConstructor(DaoConfig.class).newInstance(config);
                daos.put(entity, dao);
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
        }

        /**
         * An entity class with no registered DAO gives null in this stub, unlike greenDAO's
         * AbstractDaoSession.getDao, which throws a DaoException for it.
         */
        @Override
        public de.greenrobot.dao.AbstractDao<?, ?> getDao(Class<? extends Object> entityClass) {
            return daos.get(entityClass);
        }

        public BThreadDao f() {
            return (BThreadDao) daos.get(com.braunster.chatsdk.dao.BThread.class);
        }
    }

    /** Opens the chat database. */
    public static synchronized void a(Context context) {
        SQLiteDatabase db = new SQLiteOpenHelper(context.getApplicationContext(), "chat-sdk.db", null, 1) {
            @Override
            public void onCreate(SQLiteDatabase db) {
            }

            @Override
            public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            }
        }.getWritableDatabase();
        session = new Session(db);
        chatDaoInit = true;
    }

    public static Session b() {
        return session;
    }

    @SuppressWarnings("unchecked")
    private static <T> EntityDao<Entity> dao(Class<T> c) {
        return (EntityDao<Entity>) session.daos.get(c);
    }

    /** fetchEntityWithEntityID: the stored entity with this entity id, or null. */
    public static <T> T a(Class<T> c, Object entityId) {
        return a(c, new Property[]{dao(c).getProperties()[1]}, entityId);
    }

    public static <T> T fetchEntityWithEntityID(Class<T> c, Object entityId) {
        return a(c, entityId);
    }

    /** fetchOrCreateEntityWithEntityID: the stored entity with this entity id, made and stored when missing. */
    public static <T> T a(Class<T> c, String entityId) {
        T found = a(c, (Object) entityId);
        if (found == null) {
            try {
                found = c.newInstance();
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
            try {
                java.lang.reflect.Field f = c.getDeclaredField("entityID");
                f.setAccessible(true);
                f.set(found, entityId);
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
            a((Entity) found);
        }
        return found;
    }

    @SuppressWarnings("unchecked")
    private static <T> QueryBuilder<T> where(Class<T> c, Property[] properties, Object... values) {
        QueryBuilder<T> qb = (QueryBuilder<T>) dao(c).queryBuilder();
        for (int i = 0; i < properties.length; i++) {
            WhereCondition cond = values[i] == null ? properties[i].isNull() : properties[i].eq(values[i]);
            qb.where(cond);
        }
        return qb;
    }

    /** fetchEntityWithProperties: the first stored entity whose properties equal the values, or null. */
    public static <T> T a(Class<T> c, Property[] properties, Object... values) {
        List<T> list = where(c, properties, values).limit(1).list();
        return list.isEmpty() ? null : list.get(0);
    }

    public static <T> T fetchEntityWithProperties(Class<T> c, Property[] properties, Object... values) {
        return a(c, properties, values);
    }

    /** All stored entities whose properties equal the values. */
    public static <T> List<T> b(Class<T> c, Property[] properties, Object... values) {
        return where(c, properties, values).list();
    }

    /** All stored entities ordered by a property: order 1 newest / largest first, else ascending. */
    @SuppressWarnings("unchecked")
    public static <T> List<T> a(Class<T> c, Property orderBy, int order) {
        QueryBuilder<T> qb = (QueryBuilder<T>) dao(c).queryBuilder();
        return (order == 1 ? qb.orderDesc(orderBy) : qb.orderAsc(orderBy)).list();
    }

    /** Stores a new entity. */
    public static <T extends Entity> T a(T entity) {
        dao(entity.getClass()).insert(entity);
        return entity;
    }

    /** Deletes an entity. */
    public static void b(Entity entity) {
        if (entity != null && entity.getId() != null) {
            dao(entity.getClass()).delete(entity);
        }
    }

    /** Writes an entity's changes (stores it when it has no row yet). */
    public static <T extends Entity> T c(T entity) {
        if (entity == null) {
            return null;
        }
        if (entity.getId() == null) {
            return a(entity);
        }
        dao(entity.getClass()).update(entity);
        return entity;
    }
}
