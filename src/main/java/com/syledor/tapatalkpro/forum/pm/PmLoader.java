package com.syledor.tapatalkpro.forum.pm;

import android.app.Activity;

import com.syledor.tapatalkpro.action.forumpm.PmDeleteAction;
import com.syledor.tapatalkpro.bean.ForumStatus;
import com.syledor.tapatalkpro.bean.TapatalkForum;
import com.syledor.tapatalkpro.bean.UserSession;
import com.syledor.tapatalkpro.cache.MessageDao;
import com.syledor.tapatalkpro.cache.SubforumCache;
import com.syledor.tapatalkpro.chatroom.ForumManager;
import com.syledor.tapatalkpro.forum.conversation.ForumStatusManager;
import com.syledor.tapatalkpro.net.RequestQueue;

import java.util.ArrayList;

/**
 * Loads a page of the messages of every followed forum that holds the account's sign-in, one
 * forum after another (MessageTask), and tells the box when all are done; deletes a message.
 */
public class PmLoader {

    private final Activity activity;
    private final MessageTask.BoxType boxType;
    private final ArrayList<MessageTask> tasks = new ArrayList<MessageTask>();
    private volatile boolean cancelled;

    public PmLoader(Activity activity) {
        this(activity, MessageTask.BoxType.Inbox);
    }

    public PmLoader(Activity activity, MessageTask.BoxType boxType) {
        this.activity = activity;
        this.boxType = boxType;
    }

    /** The followed forums where the account is signed in. */
    private ArrayList<TapatalkForum> signedInForums() {
        ArrayList<TapatalkForum> forums = new ArrayList<TapatalkForum>();
        for (TapatalkForum forum : new ForumManager().getForums(activity)) {
            // A forum with no user name is not signed in and is skipped.
            if (forum.getUserName() != null && forum.getUserName().length() > 0) {
                forums.add(forum);
            }
        }
        return forums;
    }

    /**
     * Starts loading messages [offset, offset + count) of each forum in the background; returns
     * the number of forums it loads (0: nothing to load, and no event follows).
     */
    public int loadPage(final int offset, final int count) {
        final ArrayList<TapatalkForum> forums = signedInForums();
        if (forums.isEmpty()) {
            return 0;
        }
        // A new load clears an earlier cancel; the tasks of that earlier load keep their own flags
        // set.
        cancelled = false;
        RequestQueue queue = new RequestQueue() {
            @Override
            protected void onQueueFinished() {
                // The finished event carries size 0; the counts come in the per-forum events.
                if (!cancelled) {
                    MessageTask.post(activity, boxType, 0, true);
                }
            }
        };
        for (final TapatalkForum forum : forums) {
            queue.add(new Runnable() {
                @Override
                public void run() {
                    // This is checked per forum, so a cancel skips every forum not yet started.
                    if (cancelled) {
                        return;
                    }
                    ForumStatus status;
                    try {
                        // This blocks the queue's thread until the status arrives; a failure
                        // surfaces as a RuntimeException.
                        status = ForumStatusManager.getInstance().loadForumStatus(activity, forum).toBlocking().first();
                    } catch (RuntimeException e) {
                        // a forum that cannot be reached gives no messages this time
                        return;
                    }
                    MessageTask task = new MessageTask(status, activity, offset, count, boxType);
                    // The list is guarded because cancel walks it from another thread.
                    synchronized (tasks) {
                        tasks.add(task);
                    }
                    // The task runs on the queue's thread and posts this forum's page event from
                    // there.
                    task.run();
                }
            });
        }
        queue.start();
        // This returns before any forum loads, and counts the forums queued, not messages.
        return forums.size();
    }

    public void loadMessages(int offset, int count) {
        loadPage(offset, count);
    }

    /** Stops the loads under way; their finished event does not come. */
    public void cancel() {
        // The flag is set first so that runnables not yet started return at once.
        cancelled = true;
        synchronized (tasks) {
            for (MessageTask task : tasks) {
                task.cancelled = true;
            }
            tasks.clear();
        }
    }

    /** Deletes the message of this box from the forum and from the cache. */
    public void deleteMessage(String forumId, String msgId) {
        // The cached row goes first, so the list drops the message even if the forum call fails.
        SubforumCache.getMessageDao().queryBuilder().where(
                MessageDao.Properties.UserId.eq(String.valueOf(UserSession.getInstance().getUserId())),
                MessageDao.Properties.ForumId.eq(forumId),
                MessageDao.Properties.MsgType.eq(boxType == MessageTask.BoxType.SendBox
                        ? MessageTask.TYPE_SENT_PM : MessageTask.TYPE_INBOX_PM),
                MessageDao.Properties.MsgId.eq(msgId)).buildDelete().executeDeleteWithoutDetachingEntities();
        final TapatalkForum forum = new ForumManager().getForum(activity, forumId);
        // For an unknown forum only the cached row is removed.
        if (forum == null) {
            return;
        }
        // Loading the forum status blocks, so the delete runs off the calling thread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    ForumStatus status = ForumStatusManager.getInstance().loadForumStatus(activity, forum).toBlocking().first();
                    new PmDeleteAction(activity, status).delete(msgId, "", null);
                } catch (RuntimeException e) {
                    // the forum keeps the message; the next refresh shows it again
                }
            }
        }).start();
    }
}
