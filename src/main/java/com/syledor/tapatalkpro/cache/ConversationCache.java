/*
 * Keeps the users this account has messaged in one SQLite table, with one row per forum and
 * username. saveUser inserts a user or replaces the row of that name, stamping it with the current
 * time. Every reader goes through query, which orders rows by that stamp newest first and rebuilds
 * UserBean objects from them. getInstance hands out one helper per process, tied to the
 * application context.
 */
package com.syledor.tapatalkpro.cache;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.syledor.tapatalkpro.bean.UserBean;

import java.util.ArrayList;

/**
 * The forum users the account has messaged, per forum, latest first: the suggestions of the
 * recipient field and the partners of the chat user search.
 */
public class ConversationCache extends SQLiteOpenHelper {

    private static final String TABLE = "conversation_users";
    /**
     * query splits this on ", " into the selected columns. Their order fixes the cursor indexes 0
     * to 5 that query reads, so a change here needs the reads changed too.
     */
    private static final String COLUMNS = "user_id, username, display_name, avatar, auid, invite_sent";

    /**
     * Created lazily by getInstance and then shared; getInstance is synchronized so two threads
     * cannot each build a helper.
     */
    private static ConversationCache instance;

    private ConversationCache(Context context) {
        super(context.getApplicationContext(), "conversation_cache.db", null, 1);
    }

    public static synchronized ConversationCache getInstance(Context context) {
        if (instance == null) {
            instance = new ConversationCache(context);
        }
        return instance;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // The primary key on forum_id and username gives one row per name per forum, which the
        // replace in saveUser depends on; updated drives every ordering.
        db.execSQL("CREATE TABLE " + TABLE + " (forum_id TEXT NOT NULL, username TEXT NOT NULL, user_id TEXT,"
                + " display_name TEXT, avatar TEXT, auid INTEGER NOT NULL DEFAULT 0, invite_sent INTEGER NOT NULL DEFAULT 0,"
                + " updated INTEGER NOT NULL, PRIMARY KEY (forum_id, username))");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    /** Stores a user of the forum, or refreshes the stored one of the same name. */
    public void saveUser(String forumId, UserBean user) {
        ContentValues values = new ContentValues();
        values.put("forum_id", forumId);
        values.put("username", user.getForumUsername());
        // A fuid of 0 is stored as NULL, e.g. 0 becomes NULL and 42 becomes "42", and query leaves
        // the fuid of a NULL row unset.
        values.put("user_id", user.getFuid() == 0 ? null : String.valueOf(user.getFuid()));
        values.put("display_name", user.getForumUserDisplayName());
        values.put("avatar", user.getForumAvatarUrl());
        values.put("auid", user.getAuid());
        values.put("invite_sent", user.getIsSendInviteEmail());
        values.put("updated", System.currentTimeMillis());
        // When forum and username clash, the old row is deleted and the new one inserted, so every
        // column takes the new value, nulls included, and the fresh timestamp moves the user to
        // the front.
        getWritableDatabase().insertWithOnConflict(TABLE, null, values, SQLiteDatabase.CONFLICT_REPLACE);
    }

    /** The forum's users messaged last, at most limit. */
    public ArrayList<UserBean> getUsers(String forumId, int limit) {
        return query("forum_id = ?", new String[]{forumId}, String.valueOf(limit));
    }

    /** The forum's users whose name matches the LIKE pattern (e.g. "jo%"), at most limit. */
    public ArrayList<UserBean> searchUsers(String forumId, String pattern, int limit) {
        // The pattern is a bound argument, so the caller adds the wildcards; SQLite's LIKE ignores
        // ASCII case by default.
        return query("forum_id = ? AND username LIKE ?", new String[]{forumId, pattern}, String.valueOf(limit));
    }

    /** The forum's users of exactly this name. */
    public ArrayList<UserBean> findUsers(String forumId, String userName) {
        return query("forum_id = ? AND username = ?", new String[]{forumId, userName}, null);
    }

    public ArrayList<UserBean> getConversationUsers(String forumId) {
        return query("forum_id = ?", new String[]{forumId}, null);
    }

    /** The stored user of this id, else of this name; null when neither is stored. */
    public UserBean getUser(String forumId, String userId, String userName) {
        // Looks up by id first and tries the name only when no row has that id, e.g. id "7" with
        // no row falls back to name "jo".
        ArrayList<UserBean> users = query("forum_id = ? AND user_id = ?", new String[]{forumId, String.valueOf(userId)}, "1");
        if (users.isEmpty() && userName != null) {
            users = query("forum_id = ? AND username = ?", new String[]{forumId, userName}, "1");
        }
        return users.isEmpty() ? null : users.get(0);
    }

    private ArrayList<UserBean> query(String where, String[] args, String limit) {
        ArrayList<UserBean> users = new ArrayList<UserBean>();
        // Android cannot bind a null argument, so any null argument yields an empty list without
        // touching the database.
        for (int i = 0; i < args.length; i++) {
            if (args[i] == null) {
                return users;
            }
        }
        Cursor cursor = getReadableDatabase().query(TABLE, COLUMNS.split(", "), where, args, null, null, "updated DESC", limit);
        try {
            while (cursor.moveToNext()) {
                UserBean user = new UserBean();
                if (!cursor.isNull(0)) {
                    // user_id comes back as text and is parsed to an int; a NULL row leaves fuid
                    // unset.
                    user.setFuid(Integer.parseInt(cursor.getString(0)));
                }
                user.setForumUsername(cursor.getString(1));
                user.setForumUserDisplayName(cursor.getString(2));
                user.setForumAvatarUrl(cursor.getString(3));
                user.setAuid(cursor.getInt(4));
                // The flag set here is derived rather than stored: any nonzero auid sets it true,
                // 0 sets it false.
                user.setIsTapaUser(user.getAuid() != 0);
                user.setIsSendInviteEmail(cursor.getInt(5));
                users.add(user);
            }
        } finally {
            cursor.close();
        }
        return users;
    }
}
