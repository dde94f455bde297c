package com.braunster.chatsdk.dao;

import com.braunster.chatsdk.dao.core.DaoCore;
import com.braunster.chatsdk.dao.entities.Entity;

import de.greenrobot.dao.Property;

/**
 * Stand-in for the chat SDK fork's (obfuscated) user-thread link: a user's role in a thread and the
 * time from which the user sees its messages.
 */
public class BLinkData implements Entity {
    private Long id;
    private Long userId;
    private Long threadId;
    private Integer role;
    private Long joinTime;

    /** Stores (or updates) the link of the user to the thread. */
    public static BLinkData a(BUser user, BThread thread, long joinTime, int role) {
        BLinkData link = DaoCore.a(BLinkData.class, new Property[]{BLinkDataDao.Properties.UserId, BLinkDataDao.Properties.ThreadId},
                user.getId(), thread.getId());
        if (link == null) {
            link = new BLinkData();
            link.userId = user.getId();
            link.threadId = thread.getId();
        }
        link.joinTime = joinTime;
        link.role = role;
        return DaoCore.c(link);
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getEntityID() {
        return null;
    }

    /** The user's role in the thread. */
    public Integer c() {
        return role == null ? 0 : role;
    }

    /** The time from which the user sees the thread's messages. */
    public Long d() {
        return joinTime == null ? 0L : joinTime;
    }
}
