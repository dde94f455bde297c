package com.syledor.tapatalkpro.directory.inbox;

import android.os.Handler;
import android.os.Looper;

import com.syledor.tapatalkpro.bean.UserSession;
import com.syledor.tapatalkpro.cache.CachedChatRoom;
import com.syledor.tapatalkpro.cache.MessageDao;
import com.syledor.tapatalkpro.cache.SubforumCache;
import com.syledor.tapatalkpro.forum.pm.MessageTask;

import java.util.List;

/**
 * Reads the account's cached sent messages, latest first, as many as the pages loaded so far,
 * and hands them to the sent box on the main thread.
 */
final class MessageLoadRunnable implements Runnable {
    private final SendBoxFragment fragment;

    MessageLoadRunnable(SendBoxFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        // At least 20 rows; with pageOffset 40 all 40 loaded messages are read again, so a reload
        // keeps the rows already shown.
        final List<CachedChatRoom> rows = SubforumCache.getMessageDao().queryBuilder()
                .where(MessageDao.Properties.UserId.eq(String.valueOf(UserSession.getInstance().getUserId())),
                        MessageDao.Properties.MsgType.eq(MessageTask.TYPE_SENT_PM))
                .orderDesc(MessageDao.Properties.MsgTime).limit(Math.max(fragment.pageOffset, 20)).list();
        // A handler on the main looper, so onLoaded can touch the views.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                fragment.loader.onLoaded(rows);
            }
        });
    }
}
