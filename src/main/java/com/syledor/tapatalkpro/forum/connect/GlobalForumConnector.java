package com.syledor.tapatalkpro.forum.connect;

import android.content.Context;

import com.syledor.tapatalkpro.action.ForumFetcher;
import com.syledor.tapatalkpro.bean.GlobalForum;
import com.syledor.tapatalkpro.bean.TapatalkForum;
import com.syledor.tapatalkpro.chatroom.ForumManager;

/**
 * Finds the app-wide forum of the function config: from the followed forums, else from the
 * directory; the callback gets it (null when the directory knows no such forum).
 */
public final class GlobalForumConnector {

    public interface Callback {
        void onConnected(TapatalkForum forum);
    }

    private static final GlobalForumConnector INSTANCE = new GlobalForumConnector();
    private Callback callback;

    public static GlobalForumConnector getInstance() {
        return INSTANCE;
    }

    public void setCallback(Callback callback) {
        this.callback = callback;
    }

    public void connect(GlobalForum globalForum, Context context) {
        // The callback is read once, so calling setCallback() while a fetch runs does not change
        // who is told. setCallback() must come before connect().
        final Callback target = callback;
        TapatalkForum forum = new ForumManager().findForum(context, globalForum.getId());
        if (forum != null) {
            // A followed forum is reported before connect() returns, with no fetch.
            target.onConnected(forum);
            return;
        }
        new ForumFetcher(context).fetchForum(globalForum.getId(), new ForumFetcher.ForumFetcherCallback() {
            @Override
            public void onFetched(TapatalkForum fetched) {
                // fetched is null when the directory knows no such forum.
                target.onConnected(fetched);
            }
        });
    }
}
