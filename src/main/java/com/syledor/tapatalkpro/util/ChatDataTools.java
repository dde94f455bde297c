/*
 * Queries the message store, once per given room id, for rows of cache type 2 that belong to the
 * signed-in user and that room, then deletes each row it finds.
 */
package com.syledor.tapatalkpro.util;

import com.syledor.tapatalkpro.cache.CachedChatRoom;
import com.syledor.tapatalkpro.cache.MessageDao;
import com.syledor.tapatalkpro.cache.SubforumCache;
import com.syledor.tapatalkpro.bean.UserSession;

/**
 * Drops the inbox rows (cached chat rows) of chat rooms the user has left or deleted.
 */
public final class ChatDataTools {

    private ChatDataTools() {
    }

    public static void clearThreads(String[] roomIds) {
        MessageDao dao = SubforumCache.getMessageDao();
        for (String roomId : roomIds) {
            // The user id is read again for each room; an empty roomIds array deletes nothing.
            for (CachedChatRoom row : dao.queryBuilder().where(MessageDao.Properties.CacheType.eq(2),
                    MessageDao.Properties.UserId.eq(UserSession.getInstance().getUserId()),
                    MessageDao.Properties.ChatId.eq(roomId)).list()) {
                dao.delete(row);
            }
        }
    }
}
