package com.syledor.tapatalkpro.action;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.syledor.standin.StandInServer;
import com.syledor.tapatalkpro.bean.ForumStatus;
import com.syledor.tapatalkpro.bean.TapatalkForum;

import java.util.concurrent.Callable;

/** The seeded forum of the stand-in server, and a wait for replies that come back through the main looper. */
final class StandIn {

    static final String HOST = "forum.adkgamers.example";

    /** Starts the stand-in server with its seed state and gives a status for its forum. */
    static ForumStatus forumStatus() throws Exception {
        StandInServer.start();
        // Returns the server to its seed state, so changes made by one test, such as readers or
        // tokens, do not reach the next.
        StandInServer.reset();
        TapatalkForum forum = new TapatalkForum();
        forum.setId(1001);
        forum.setName("ADK Gamers");
        forum.setUrl("http://" + HOST);
        ForumStatus status = new ForumStatus(null);
        status.tapatalkForum = forum;
        return status;
    }

    /** Runs the main looper until done is true (at most 10 s). */
    static void idleUntil(Callable<Boolean> done) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (!done.call()) {
            // Throwing an AssertionError fails the test instead of leaving it hanging.
            if (System.currentTimeMillis() > end) throw new AssertionError("no reply within 10 s");
            Thread.sleep(20);
            // Replies posted to the main looper run only when it is idled here.
            shadowOf(Looper.getMainLooper()).idle();
        }
    }
}
