/*
 * Turns a chat error code into a toast and a promise that callers can chain on. Code 2416 finds
 * the forum from the room URL, first in the local list and otherwise with a fetch, then hands it
 * to ForumLoginCallback or FailedForumCallback, which settle the result. Codes 2418 and 2430 show
 * a message and resolve with the code. Any other code, including null, rejects with 404. Every
 * step checks the activity reference first; when the activity is gone no toast is shown, and for
 * 2418 or 2430 the promise is never settled.
 */
package com.syledor.tapatalkpro.chat;

import android.app.Activity;
import android.widget.Toast;

import com.syledor.tapatalkpro.action.ForumJoinAction;
import com.syledor.tapatalkpro.action.ForumFetcher;
import com.syledor.tapatalkpro.bean.TapatalkForum;
import com.syledor.tapatalkpro.chatroom.ForumManager;
import com.syledor.tapatalkpro.util.StringUtils;
import com.tapatalk.adkgamerscom.R;

import java.lang.ref.WeakReference;

import org.jdeferred.Deferred;
import org.jdeferred.Promise;
import org.jdeferred.impl.DeferredObject;

public final class ChatErrorHandler {
    /**
     * A weak reference, so the handler does not keep the activity alive.
     */
    WeakReference<Activity> activityRef;
    Integer errorCode;
    private String forumUrl;
    public ChatErrorHandler(Activity activity, Integer errorCode, String forumUrl){
        this.activityRef = new WeakReference<Activity>(activity);
        this.errorCode = errorCode;
        this.forumUrl = forumUrl;

    }

    /**
     * Joins the forum through ForumJoinAction, and ForumJoinCallback settles the returned promise.
     * If the activity is gone, the promise is returned unsettled.
     */
    static Promise joinForum(ChatErrorHandler handler, TapatalkForum forum) {
        Deferred deferred = new DeferredObject<>();
        if (handler.activityRef != null && handler.activityRef.get() != null) {
            new ForumJoinAction(handler.activityRef.get(), forum).join(false, new ForumJoinCallback(handler, deferred));
        }
        return deferred.promise();
    }

    public final Promise<Integer, Integer, Integer> handleError(){
        Deferred<Integer, Integer, Integer> result = new DeferredObject<>();
        // A null code becomes 0, which goes to the default branch and is rejected with 404.
        if(errorCode == null) errorCode = 0;
        switch (errorCode){
            case 2416:
                // the forum id is taken from the room id
                String url = forumUrl != null
                        ? forumUrl.replaceAll("forum-group-chat-(\\d+)", "$1") : null;
                // A null or empty forum id rejects with the original code, without any lookup.
                if (!StringUtils.isEmpty(url)) {
                    Deferred<TapatalkForum, Void, Void> deferred = new DeferredObject<>();
                    if (activityRef != null && activityRef.get() != null) {
                        ForumManager manager = new ForumManager();
                        // The local forum list is checked first; a network fetch happens only when
                        // the forum is not found there.
                        TapatalkForum forum = manager.findForum(activityRef.get(), url);
                        if (forum != null) {
                            deferred.resolve(forum);
                        } else {
                            new ForumFetcher(activityRef.get()).fetchForum(url, new CallbackFromDirectory(this, deferred));
                        }
                    }
                    // Whichever of these callbacks runs settles the outer result.
                    deferred.promise().then(new ForumLoginCallback(this, result), new FailedForumCallback(this, result));
                } else {
                    result.reject(errorCode);
                }
                // The 2416 message is shown on both paths, whether the lookup went ahead or was
                // rejected.
                if (activityRef != null && activityRef.get() != null) {
                    Toast.makeText(activityRef.get(), R.string.chat_error_code_42416, Toast.LENGTH_SHORT).show();
                }
                break;
            case 2418:
                if(activityRef != null && activityRef.get() != null){
                    Toast.makeText(activityRef.get(), R.string.chat_error_code_42418, Toast.LENGTH_SHORT).show();
                    result.resolve(errorCode);
                }
                break;
            case 2430:
                if(activityRef != null && activityRef.get() != null){
                    Toast.makeText(activityRef.get(), R.string.chat_error_code_42430, Toast.LENGTH_SHORT).show();
                    result.resolve(errorCode);
                }
                break;
            default:
                // Every unlisted code is rejected with 404, not with its own value.
                result.reject(404);
        }
        return  result.promise();
    }
}
