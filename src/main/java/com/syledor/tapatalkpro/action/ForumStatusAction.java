package com.syledor.tapatalkpro.action;

import android.content.Context;

import com.syledor.tapatalkpro.bean.ForumStatus;
import com.syledor.tapatalkpro.bean.TapatalkForum;
import com.syledor.tapatalkpro.forum.conversation.ForumStatusManager;
import com.syledor.tools.net.forum.TapatalkEngine;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/** Gets a forum's status (its config, signed in with the saved account): the one loaded in this run, else loaded now. */
public class ForumStatusAction {

    public interface ForumStatusCallback {
        /** The forum's status, or null when the forum could not be reached or refused the account. */
        void onResult(ForumStatus forumStatus);
    }

    private final Context context;
    private final TapatalkForum forum;
    private final TapatalkEngine.CallMethod method;

    public ForumStatusAction(Context context, TapatalkForum forum, TapatalkEngine.CallMethod method) {
        this.context = context;
        this.forum = forum;
        this.method = method;
    }

    /** Keeps a status in hand (e.g. before a link to the forum is shared) as the forum's loaded status. */
    public ForumStatusAction(Context context) {
        // forum is null here; such an instance is for update().
        this(context, null, TapatalkEngine.CallMethod.ASNC);
    }

    public void update(ForumStatus forumStatus) {
        // Kept in ForumStatusManager, where later loads of this forum in this run find it.
        ForumStatusManager.getInstance().putForumStatus(forumStatus);
    }

    /** ASNC loads in the background and answers on the main thread; SNC on the calling thread. The flag is unused. */
    public void fetchForumStatus(boolean unused, final ForumStatusCallback callback) {
        Observable<ForumStatus> status = ForumStatusManager.getInstance().loadForumStatus(context, forum);
        // Only SNC skips the schedulers; every other method works on io and answers on the main
        // thread.
        if (method != TapatalkEngine.CallMethod.SNC) {
            status = status.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
        }
        status.subscribe(new Subscriber<ForumStatus>() {
            // Completion adds nothing: the result already came through onNext.
            @Override
            public void onCompleted() {
            }

            @Override
            public void onError(Throwable e) {
                // Any error becomes null, the same as an unreachable forum; the exception itself
                // is dropped.
                callback.onResult(null);
            }

            @Override
            public void onNext(ForumStatus forumStatus) {
                // Called for each status emitted, so a stream that emits several calls back
                // several times.
                callback.onResult(forumStatus);
            }
        });
    }
}
