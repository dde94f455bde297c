package com.syledor.tapatalkpro.cache;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.syledor.tapatalkpro.TapatalkApp;
import com.syledor.tapatalkpro.bean.Subforum;
import com.syledor.tapatalkpro.bean.TapatalkForum;
import com.syledor.tapatalkpro.chatroom.ForumManager;

import java.util.ArrayList;

import de.greenrobot.dao.identityscope.IdentityScopeType;
import de.greenrobot.dao.internal.DaoConfig;

/**
 * The app's greenDAO database and its stores (the messages list, received pushes). Entities read
 * once are kept in memory until reset().
 */
public class SubforumCache {

    private static final String DB_NAME = "subforum_cache.db";
    /**
     * Raising this only runs the empty onUpgrade. Existing tables keep their columns, because
     * onOpen only adds missing tables.
     */
    private static final int DB_VERSION = 1;

    private static SubforumCache instance;

    private final DaoConfig messageConfig;
    private final DaoConfig pushNotificationConfig;
    private final MessageDao messageDao;
    private final PushNotificationDao pushNotificationDao;
    private final DaoConfig subforumConfig;
    private final SubforumDao subforumDao;
    private final AnnouncementDao announcementDao;

    private SubforumCache(Context context) {
        // The application context is used so the singleton keeps no activity alive.
        SQLiteDatabase db = new SQLiteOpenHelper(context.getApplicationContext(), DB_NAME, null, DB_VERSION) {
            @Override
            public void onCreate(SQLiteDatabase db) {
            }

            @Override
            public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            }

            // tables are made when missing, so a store added later needs no version step
            @Override
            public void onOpen(SQLiteDatabase db) {
                MessageDao.createTable(db, true);
                PushNotificationDao.createTable(db, true);
                SubforumDao.createTable(db, true);
                AnnouncementDao.createTable(db, true);
            }
        }.getWritableDatabase();
        messageConfig = new DaoConfig(db, MessageDao.class);
        // With a session scope, a row read once returns the same object on later reads until
        // reset(), even after the row changes on disk.
        messageConfig.initIdentityScope(IdentityScopeType.Session);
        messageDao = new MessageDao(messageConfig);
        pushNotificationConfig = new DaoConfig(db, PushNotificationDao.class);
        pushNotificationConfig.initIdentityScope(IdentityScopeType.Session);
        pushNotificationDao = new PushNotificationDao(pushNotificationConfig);
        subforumConfig = new DaoConfig(db, SubforumDao.class);
        subforumConfig.initIdentityScope(IdentityScopeType.Session);
        subforumDao = new SubforumDao(subforumConfig);
        // No identity scope is set up here, so every announcement read builds new objects and
        // reset() has nothing to clear for them.
        announcementDao = new AnnouncementDao(new DaoConfig(db, AnnouncementDao.class));
    }

    /**
     * The first call opens the database on the calling thread.
     */
    public static synchronized SubforumCache getInstance() {
        if (instance == null) {
            instance = new SubforumCache(TapatalkApp.getInstance());
        }
        return instance;
    }

    public static MessageDao getMessageDao() {
        return getInstance().messageDao;
    }

    public static MessageDao getDao() {
        return getMessageDao();
    }

    public static PushNotificationDao getPushNotificationDao() {
        return getInstance().pushNotificationDao;
    }

    public static SubforumDao getSubforumDao() {
        return getInstance().subforumDao;
    }

    public static AnnouncementDao getAnnouncementDao() {
        return getInstance().announcementDao;
    }

    /** The stored subforum of a forum, or null. */
    public Subforum getSubforum(String forumId, String subforumId) {
        // limit(1) keeps unique() from throwing if duplicate rows exist. unique() returns null
        // when no row matches.
        return subforumDao.queryBuilder().where(SubforumDao.Properties.TapatalkForumId.eq(forumId),
                SubforumDao.Properties.SubforumId.eq(subforumId)).limit(1).unique();
    }

    public Subforum getSubforum(int forumId, String subforumId) {
        return getSubforum(String.valueOf(forumId), subforumId);
    }

    public Subforum findSubforum(int forumId, String subforumId) {
        return getSubforum(String.valueOf(forumId), subforumId);
    }

    /** The stored child subforums of a subforum that are not hidden, in the order they were stored. */
    public ArrayList<Subforum> getSubforums(String forumId, String parentId) {
        return new ArrayList<>(subforumDao.queryBuilder().where(SubforumDao.Properties.TapatalkForumId.eq(forumId),
                SubforumDao.Properties.ParentForumId.eq(parentId), SubforumDao.Properties.Hidden.eq(false)).orderAsc(SubforumDao.Properties.Id).list());
    }

    /** Whether this user is followed: no user follows are stored here, so the state the server gave with the user. */
    public boolean isFollowing(com.syledor.tapatalkpro.bean.UserBean user) {
        return user.isFollowing();
    }

    /** The follow state this device keeps of a topic of a stored forum (topics unfollowed here), or null. */
    public CachedTopic getTopic(String forumId, String topicId) {
        TapatalkForum forum = new ForumManager().getForum(TapatalkApp.getInstance(), forumId);
        LocalSubscribeTopic local = forum == null ? null : forum.getLocalSubscribeTopic(topicId);
        return local == null ? null : new CachedTopic(topicId, local.isUnsubscribed());
    }

    public boolean hasTopic(String forumId, String topicId) {
        return getTopic(forumId, topicId) != null;
    }

    /** Stores subforums, replacing the stored row of each (same forum and subforum id). */
    public void insertOrReplaceInTx(Subforum... subforums) {
        for (Subforum subforum : subforums) {
            // The stored row's id is reused so the replace overwrites that row instead of adding a
            // second one with the same forum and subforum ids. For example, if row 7 holds forum
            // 3, subforum 12, the incoming copy gets id 7. All lookups run before anything is
            // written, so two new entries with the same ids both get new rows.
            Subforum stored = getSubforum(subforum.getTapatalkForumId(), subforum.getSubforumId());
            if (stored != null && stored != subforum) {
                subforum.setId(stored.getId());
            }
        }
        subforumDao.insertOrReplaceInTx(subforums);
    }

    /** Forgets a stored push, e.g. once it has been opened. */
    public void delete(PushNotification notification) {
        // The delete goes by row id, so the push must be one that was stored or loaded.
        pushNotificationDao.delete(notification);
    }

    /** Drops the entities kept in memory, so the next reads see the database as it is. */
    public void reset() {
        // Rows that MessageDao.deleteRooms removed stay in memory until this runs.
        messageConfig.getIdentityScope().clear();
        pushNotificationConfig.getIdentityScope().clear();
        subforumConfig.getIdentityScope().clear();
    }
}
