package com.syledor.tapatalkpro.chat;

import org.jdeferred.Deferred;
import org.jdeferred.FailCallback;

/**
 * The forum of a chat error can't be found: the error's promise is rejected with the error code.
 */
final class FailedForumCallback implements FailCallback<Void> {
    private final ChatErrorHandler handler;
    private final Deferred<Integer, Integer, Integer> result;

    FailedForumCallback(ChatErrorHandler handler, Deferred<Integer, Integer, Integer> result) {
        this.handler = handler;
        this.result = result;
    }

    @Override
    public void onFail(Void reason) {
        // Rejected with the error code rather than a reason, so callers still see which chat error
        // failed.
        result.reject(handler.errorCode);
    }
}
