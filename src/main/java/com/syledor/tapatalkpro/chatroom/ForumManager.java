package com.syledor.tapatalkpro.chatroom;

import android.content.Context;
import android.preference.PreferenceManager;

import com.syledor.tapatalkpro.TapatalkApp;
import com.syledor.tapatalkpro.bean.ForumStatus;
import com.syledor.tapatalkpro.bean.TapatalkForum;
import com.syledor.tapatalkpro.forum.conversation.ForumStatusManager;
import com.syledor.tapatalkpro.util.NavigationUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;

/**
 * The local store of followed forums, in their order, kept in a file of the app; and the forum
 * opened last.
 */
public class ForumManager {

    private static final String FILE_NAME = "followed_forums";
    private static final String KEY_CURRENT_FORUM = "current_forum_id";

    // the stored list, read once per process
    private static ArrayList<TapatalkForum> followed;

    /**
     * Callers use the list while holding the class lock. This method locks on the same class, so
     * calling it inside addForum's block re-enters that lock. A missing or unreadable file leaves
     * an empty list that is not reread in this run.
     */
    private static synchronized ArrayList<TapatalkForum> load(Context context) {
        if (followed == null) {
            followed = new ArrayList<TapatalkForum>();
            File file = new File(context.getApplicationContext().getFilesDir(), FILE_NAME);
            if (file.exists()) {
                try (ObjectInputStream in = new ObjectInputStream(new FileInputStream(file))) {
                    // A file holding some other type throws here and is caught like any read
                    // error.
                    followed.addAll((ArrayList<TapatalkForum>) in.readObject());
                } catch (Exception e) {
                    // an unreadable file counts as no followed forums
                }
            }
        }
        return followed;
    }

    private static synchronized void save(Context context) {
        File file = new File(context.getApplicationContext().getFilesDir(), FILE_NAME);
        try (ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream(file))) {
            out.writeObject(new ArrayList<TapatalkForum>(followed));
        } catch (Exception e) {
            // the list stays in memory for this run
        }
    }

    /** Follows a forum, or stores its new state when it is followed already. */
    public void addForum(Context context, TapatalkForum forum) {
        // Matching uses equals through indexOf, so a known forum is replaced in place and keeps
        // its position.
        synchronized (ForumManager.class) {
            ArrayList<TapatalkForum> forums = load(context);
            int index = forums.indexOf(forum);
            if (index >= 0) {
                forums.set(index, forum);
            } else {
                forums.add(forum);
                // the forums tab shows the new one
                NavigationUtil.updateNavigation();
            }
            save(context);
        }
    }

    /**
     * Follows the forum with this id. Its details come from the forum's status in this run when
     * there is one; otherwise only the id is stored until the directory's data replaces it.
     */
    public void follow(Context context, int forumId) {
        // This early return keeps an existing entry from being overwritten by a bare one. addForum
        // checks again under the lock.
        if (isFollowing(context, forumId)) {
            return;
        }
        ForumStatus status = ForumStatusManager.getInstance().getForumStatus(forumId);
        TapatalkForum forum;
        // The status object's forum itself is stored, so later changes to it show in the followed
        // list.
        if (status != null && status.tapatalkForum != null) {
            forum = status.tapatalkForum;
        } else {
            // Holds only the id until syncForums or updateForum stores fuller data.
            forum = new TapatalkForum();
            forum.setId(forumId);
        }
        addForum(context, forum);
    }

    /** Unfollows the forum with this id. */
    public void unfollow(Context context, int forumId) {
        synchronized (ForumManager.class) {
            // getForum finds the forum by id in a copy. remove then matches it by equals in the
            // stored list.
            TapatalkForum forum = getForum(context, forumId);
            if (forum != null) {
                load(context).remove(forum);
                save(context);
            }
        }
    }

    /**
     * Keeps the forums the directory lists as followed, in its order; a forum stored already keeps
     * its account and takes the directory's followed subforums.
     */
    public void syncForums(Context context, ArrayList<TapatalkForum> forums) {
        synchronized (ForumManager.class) {
            ArrayList<TapatalkForum> stored = load(context);
            ArrayList<TapatalkForum> synced = new ArrayList<TapatalkForum>();
            for (TapatalkForum forum : forums) {
                int index = stored.indexOf(forum);
                if (index >= 0) {
                    TapatalkForum kept = stored.get(index);
                    // The stored object stays, with its account and other local data; only its
                    // followed subforums are replaced. An empty map from the directory clears
                    // them.
                    kept.getSubscribedSubforums().clear();
                    kept.getSubscribedSubforums().putAll(forum.getSubscribedSubforums());
                    synced.add(kept);
                } else {
                    // New forums are stored exactly as the directory gives them.
                    synced.add(forum);
                }
            }
            // Forums missing from the directory's list are dropped, and the stored order becomes
            // the directory's. An empty list unfollows everything, and a forum listed twice is
            // stored twice.
            stored.clear();
            stored.addAll(synced);
            save(context);
        }
    }

    /** Stores a followed forum's changed data (e.g. its account's avatar); others are left out. */
    public static void updateForum(TapatalkForum forum) {
        Context context = TapatalkApp.getInstance();
        // Only forums already followed are written, so an update never follows a new forum.
        // contains matches by equals.
        if (forum == null || forum.getId() == null || !load(context).contains(forum)) {
            return;
        }
        new ForumManager().addForum(context, forum);
    }

    public void saveForum(TapatalkForum forum) {
        updateForum(forum);
    }

    public static void setCurrentForum(TapatalkForum forum) {
        if (forum == null || forum.getId() == null) {
            return;
        }
        Context context = TapatalkApp.getInstance();
        // The id is saved even for a forum that is not followed. getCurrentForum then falls back
        // to the first followed forum.
        PreferenceManager.getDefaultSharedPreferences(context).edit()
                .putInt(KEY_CURRENT_FORUM, forum.getId()).apply();
        updateForum(forum);
    }

    /** The forum opened last when it is followed, else the first followed forum. */
    public TapatalkForum getCurrentForum(Context context) {
        // With nothing saved the id is 0. The result is null only when no forum is followed.
        int id = PreferenceManager.getDefaultSharedPreferences(context).getInt(KEY_CURRENT_FORUM, 0);
        TapatalkForum forum = getForum(context, id);
        if (forum == null && !load(context).isEmpty()) {
            forum = load(context).get(0);
        }
        return forum;
    }

    public TapatalkForum getDefaultForum(Context context) {
        return getCurrentForum(context);
    }

    /** A copy of the followed forums, so callers iterate while the account sync writes. */
    public ArrayList<TapatalkForum> getForums(Context context) {
        synchronized (ForumManager.class) {
            return new ArrayList<TapatalkForum>(load(context));
        }
    }

    public ArrayList<TapatalkForum> getFavoriteForums(Context context) {
        return getForums(context);
    }

    public ArrayList<String> getNames(Context context) {
        ArrayList<String> names = new ArrayList<String>();
        for (TapatalkForum forum : getForums(context)) {
            names.add(forum.getName());
        }
        return names;
    }

    public ArrayList<String> getForumIds(Context context) {
        ArrayList<String> ids = new ArrayList<String>();
        for (TapatalkForum forum : getForums(context)) {
            // A forum without an id gives the string "null".
            ids.add(String.valueOf(forum.getId()));
        }
        return ids;
    }

    public TapatalkForum getForum(Context context, int forumId) {
        for (TapatalkForum forum : getForums(context)) {
            // Forums without an id never match. The id is unboxed only after the null check.
            if (forum.getId() != null && forum.getId() == forumId) {
                return forum;
            }
        }
        return null;
    }

    public TapatalkForum getForum(Context context, String forumId) {
        try {
            // Surrounding blanks are ignored. A null, empty or non-numeric id gives null instead
            // of an exception.
            return getForum(context, Integer.parseInt(forumId.trim()));
        } catch (RuntimeException e) {
            return null;
        }
    }

    public TapatalkForum findForum(Context context, String forumId) {
        return getForum(context, forumId);
    }

    public TapatalkForum fetchForum(Context context, String forumId) {
        return getForum(context, forumId);
    }

    public boolean hasForum(Context context, int forumId) {
        return getForum(context, forumId) != null;
    }

    public boolean isFollowing(Context context, int forumId) {
        return hasForum(context, forumId);
    }

    /** Whether a followed forum has this subforum among its followed subforums. */
    public boolean isSubforumSubscribed(Context context, int subforumId) {
        for (TapatalkForum forum : getForums(context)) {
            if (forum.isSubforumSubscribed(String.valueOf(subforumId))) {
                return true;
            }
        }
        return false;
    }

    /** The forum's status in this run, when it has been loaded. */
    public ForumStatus getForumStatus(Context context, String forumId) {
        try {
            // As in getForum: a null, empty or non-numeric id gives null.
            return ForumStatusManager.getInstance().getForumStatus(Integer.parseInt(forumId.trim()));
        } catch (RuntimeException e) {
            return null;
        }
    }
}
