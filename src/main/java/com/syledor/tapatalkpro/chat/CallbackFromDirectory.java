package com.syledor.tapatalkpro.chat;

import com.syledor.tapatalkpro.action.ForumFetcher;
import com.syledor.tapatalkpro.bean.TapatalkForum;

import org.jdeferred.Deferred;

/**
 * The forum of a chat error as the directory gives it: resolves the deferred, or rejects it when
 * the directory has none.
 */
final class CallbackFromDirectory implements ForumFetcher.ForumFetcherCallback {
    private final ChatErrorHandler handler;
    private final Deferred<TapatalkForum, Void, Void> deferred;

    CallbackFromDirectory(ChatErrorHandler handler, Deferred<TapatalkForum, Void, Void> deferred) {
        this.handler = handler;
        this.deferred = deferred;
    }

    @Override
    public void onFetched(TapatalkForum forum) {
        // A null forum rejects the deferred with no reason, so waiters see a failure instead of a
        // null forum.
        if (forum != null) {
            deferred.resolve(forum);
        } else {
            deferred.reject(null);
        }
    }
}
