package com.syledor.tapatalkpro.chat;

import com.syledor.tapatalkpro.bean.TapatalkForum;

import org.jdeferred.Deferred;
import org.jdeferred.DoneCallback;

/**
 * The forum of a chat error is found: the user joins it and signs in, and the error's promise is
 * resolved with the error code (the chat call can be made again).
 */
final class ForumLoginCallback implements DoneCallback<TapatalkForum> {
    private final ChatErrorHandler handler;
    private final Deferred<Integer, Integer, Integer> result;

    ForumLoginCallback(ChatErrorHandler handler, Deferred<Integer, Integer, Integer> result) {
        this.handler = handler;
        this.result = result;
    }

    @Override
    public void onDone(TapatalkForum forum) {
        ChatErrorHandler.joinForum(handler, forum).done(new DoneCallback() {
            @Override
            public void onDone(Object joined) {
                result.resolve(handler.errorCode);
            }
        });
    }
}
