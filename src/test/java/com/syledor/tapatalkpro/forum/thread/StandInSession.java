package com.syledor.tapatalkpro.forum.thread;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.syledor.standin.StandInServer;
import com.syledor.tapatalkpro.bean.ForumStatus;
import com.syledor.tapatalkpro.bean.TapatalkForum;
import com.syledor.tapatalkpro.cache.SubforumCache;
import com.syledor.tapatalkpro.forum.conversation.ForumStatusManager;
import com.syledor.tapatalkpro.forum.conversation.OnForumStatusLoadListener;

import org.json.JSONArray;
import org.json.JSONObject;
import org.robolectric.Robolectric;

import java.util.concurrent.Callable;

/**
 * The stand-in forum 1001 with a user signed in (its status replaces any loaded before), no stored
 * subforums, and waits for replies.
 */
public final class StandInSession {

    public static final String HOST = "forum.adkgamers.example";

    private StandInSession() {
    }

    /** Resets the stand-in server and signs this user (ruth, kira, tomas) in; null signs no one in. */
    public static ForumStatus signIn(String user) throws Exception {
        // Start comes before reset. Every sign-in then begins from the server's reset rows, so
        // rows changed by an earlier test are not seen.
        StandInServer.start();
        StandInServer.reset();
        // the stored subforums and hidden topics of an earlier test
        SubforumCache.getSubforumDao().deleteAll();
        SubforumCache.getAnnouncementDao().deleteAll();
        TapatalkForum forum = new TapatalkForum();
        forum.setId(1001);
        forum.setName("ADK Gamers");
        forum.setUrl("http://" + HOST);
        if (user != null) {
            forum.setUserName(user);
            // The password is the name plus "-pass", e.g. "kira" signs in with "kira-pass". A null
            // user leaves both unset.
            forum.setPassword(user + "-pass");
        }
        // A one-element array lets the anonymous listener hand the status back. Only onSuccess is
        // given, so a failed login leaves it null and ends in idleUntil's 10 s AssertionError.
        final ForumStatus[] status = new ForumStatus[1];
        ForumStatusManager.getInstance().loginForum(Robolectric.buildActivity(Activity.class).setup().get(), forum,
                new OnForumStatusLoadListener() {
                    @Override
                    public void onSuccess(ForumStatus forumStatus) {
                        status[0] = forumStatus;
                    }
                });
        idleUntil(() -> status[0] != null);
        return status[0];
    }

    /** Runs the main looper until done is true (at most 10 s). */
    public static void idleUntil(Callable<Boolean> done) throws Exception {
        // Done is checked before each sleep, so a condition already true returns at once without
        // idling the looper.
        long end = System.currentTimeMillis() + 10000;
        while (!done.call()) {
            if (System.currentTimeMillis() > end) throw new AssertionError("not done within 10 s");
            // The sleep lets background work such as server replies go on; idle then runs what
            // they posted to the main thread.
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /** The stored row of a table of the forum (users, subforums, topics, posts). */
    public static JSONObject stored(String table, String id) throws Exception {
        // Ids are compared as strings, e.g. "1003". A missing row gives null, which tests use to
        // see a post removed for good.
        JSONArray rows = StandInServer.forum(HOST).getJSONArray(table);
        for (int i = 0; i < rows.length(); i++) {
            if (rows.getJSONObject(i).getString("id").equals(id)) return rows.getJSONObject(i);
        }
        return null;
    }
}
