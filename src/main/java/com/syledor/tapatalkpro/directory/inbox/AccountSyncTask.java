package com.syledor.tapatalkpro.directory.inbox;

import com.syledor.tapatalkpro.activity.directory.ics.AccountEntryActivity;
import com.syledor.tapatalkpro.bean.UserSession;
import com.syledor.tapatalkpro.cache.CachedChatRoom;
import com.syledor.tapatalkpro.cache.MessageDao;
import com.syledor.tapatalkpro.cache.SubforumCache;

import java.util.ArrayList;

/**
 * Counts the account's unread inbox rows in the message cache and shows the count on the home
 * screen's messages tab.
 */
final class AccountSyncTask implements Runnable {
    private final AccountEntryActivity activity;

    AccountSyncTask(AccountEntryActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        ArrayList<CachedChatRoom> unread = new ArrayList<>();
        // Types 0, 1 and 2 are the inbox rows: conversations, private messages and chat rooms.
        for (CachedChatRoom row : SubforumCache.getMessageDao().queryBuilder()
                .where(MessageDao.Properties.UserId.eq(String.valueOf(UserSession.getInstance().getUserId())),
                        MessageDao.Properties.MsgType.in(0, 1, 2)).list()) {
            // A row counts once however many signs apply; the unread flag counts only for chat
            // rooms (type 2).
            if (row.hasNewPost() || row.getUnreadCount() > 0 || (row.getMsgType() == 2 && row.isUnread())) {
                unread.add(row);
            }
        }
        update(unread);
    }

    /** Shows the number of these unread rows on the messages tab. */
    void update(final ArrayList list) {
        if (activity == null) {
            return;
        }
        // The count is read off the UI thread, but the tab must be set on it.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The number of rows, not the sum of unread counts: a room with 5 unread adds 1.
                activity.setUnreadMessageCount(list.size());
            }
        });
    }
}
