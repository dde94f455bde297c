/*
 * Builds the argument list for each forum messaging method and runs it through one private call,
 * which wraps a synchronous TapatalkEngine request in an Observable. Nothing is sent until the
 * Observable is subscribed, and the request runs on the subscribing thread, so callers choose the
 * scheduler; delete subscribes itself on the io scheduler. Every send emits the text found under
 * its id key, or fails with an IOException that carries the forum's message.
 */
package com.syledor.tapatalkpro.action.blog;

import android.app.Activity;

import com.syledor.tapatalkpro.bean.ForumStatus;
import com.syledor.tapatalkpro.net.EngineResponse;
import com.syledor.tools.net.forum.EngineResponseListener;
import com.syledor.tools.net.forum.TapatalkEngine;
import com.tapatalk.adkgamerscom.R;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Map;
import java.util.concurrent.Callable;

import rx.Observable;
import rx.functions.Actions;
import rx.schedulers.Schedulers;

/**
 * Sends conversations and private messages to the forum. Each call gives the new conversation or
 * message id, or fails with the forum's reason.
 */
public class ConversationAction {

    private final Activity activity;
    private final ForumStatus forumStatus;

    public ConversationAction(Activity activity, ForumStatus forumStatus) {
        this.activity = activity;
        this.forumStatus = forumStatus;
    }

    /** new_conversation(user names, subject, body, attachment ids, group id). */
    public Observable<String> createConversation(SendRequest request) {
        ArrayList params = new ArrayList();
        params.add(request.recipients);
        params.add(request.subject);
        params.add(request.content);
        params.add(attachments(request));
        // A null group id goes as an empty string, so the argument count stays at five.
        params.add(request.groupId == null ? "" : request.groupId);
        return call("new_conversation", params, "conv_id");
    }

    /** reply_conversation(conversation id, body, subject, attachment ids, group id). */
    public Observable<String> replyConversation(SendRequest request) {
        ArrayList params = new ArrayList();
        params.add(request.id);
        params.add(request.content);
        // The subject slot gets empty bytes, so replies send no subject.
        params.add(new byte[0]);
        params.add(attachments(request));
        params.add(request.groupId == null ? "" : request.groupId);
        return call("reply_conversation", params, "msg_id");
    }

    /** create_message(user names, subject, body). */
    public Observable<String> createMessage(SendRequest request) {
        return call("create_message", message(request), "msg_id");
    }

    /** create_message with action 1 (reply) to the message request.id. */
    public Observable<String> replyMessage(SendRequest request) {
        // Reply and forward append an action code and the target message id to the three base
        // arguments: recipients, subject, body, 1, id.
        ArrayList params = message(request);
        params.add(1);
        params.add(request.id);
        return call("create_message", params, "msg_id");
    }

    /** create_message with action 2 (forward) of the message request.id. */
    public Observable<String> forwardMessage(SendRequest request) {
        ArrayList params = message(request);
        params.add(2);
        params.add(request.id);
        return call("create_message", params, "msg_id");
    }

    /** delete_conversation(conversation id, mode 1): the user leaves it; sent in the background. */
    public void delete(String convId) {
        ArrayList params = new ArrayList();
        params.add(convId);
        params.add(1);
        // Both results are ignored; giving an error action keeps a failed delete from raising
        // OnErrorNotImplementedException.
        call("delete_conversation", params, "result").subscribeOn(Schedulers.io())
                .subscribe(Actions.<String>toAction1(Actions.empty()), Actions.<Throwable>toAction1(Actions.empty()));
    }

    private static ArrayList message(SendRequest request) {
        ArrayList params = new ArrayList();
        params.add(request.recipients);
        params.add(request.subject);
        params.add(request.content);
        return params;
    }

    private static String[] attachments(SendRequest request) {
        // A null list goes as an empty array, not null.
        return request.attachmentIds == null ? new String[0] : request.attachmentIds;
    }

    /** Calls the forum on the subscribing thread; the value under idKey of a successful result comes out. */
    private Observable<String> call(final String method, final ArrayList params, final String idKey) {
        return Observable.fromCallable(new Callable<String>() {
            @Override
            public String call() throws Exception {
                // The one-slot array lets the anonymous listener hand the reply out; it is read
                // right after callSync returns.
                final EngineResponse[] reply = new EngineResponse[1];
                new TapatalkEngine(new EngineResponseListener() {
                    @Override
                    public void onEngineResponse(EngineResponse engineResponse) {
                        reply[0] = engineResponse;
                    }
                }, forumStatus, activity).callSync(method, params);
                if (!reply[0].isSuccess() || !(reply[0].getResponse() instanceof Map)) {
                    String error = reply[0].getErrorMessage();
                    // The engine's message is preferred; a null one falls back to the generic
                    // send-failure string.
                    throw new IOException(error == null ? activity.getString(R.string.compose_send_fail) : error);
                }
                Map result = (Map) reply[0].getResponse();
                // Only an explicit true result succeeds; a missing or false one fails with
                // result_text, or with an empty message when that is absent.
                if (!Boolean.TRUE.equals(result.get("result"))) {
                    throw new IOException(text(result.get("result_text")));
                }
                // For example new_conversation emits the conv_id text; byte values are decoded by
                // text.
                return text(result.get(idKey));
            }
        });
    }

    private static String text(Object value) {
        if (value instanceof byte[]) {
            return new String((byte[]) value);
        }
        return value == null ? "" : String.valueOf(value);
    }
}
