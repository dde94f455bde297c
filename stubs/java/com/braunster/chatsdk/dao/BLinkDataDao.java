package com.braunster.chatsdk.dao;

import com.braunster.chatsdk.dao.core.EntityDao;

import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/**
 * Part of the chat SDK stand-in: the greenDAO DAO of BLinkData; Properties are its stored fields.
 */
public class BLinkDataDao extends EntityDao<BLinkData> {

    public static final String TABLENAME = "B_LINK_DATA";

    public static class Properties {
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property UserId = new Property(1, Long.class, "userId", false, "USER_ID");
        public final static Property ThreadId = new Property(2, Long.class, "threadId", false, "THREAD_ID");
        public final static Property Role = new Property(3, Integer.class, "role", false, "ROLE");
        public final static Property JoinTime = new Property(4, Long.class, "joinTime", false, "JOIN_TIME");
    }

    public BLinkDataDao(DaoConfig config) {
        super(config, BLinkData.class);
    }
}
