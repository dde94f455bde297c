package com.braunster.chatsdk.dao;

import com.braunster.chatsdk.dao.core.EntityDao;

import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/**
 * Part of the chat SDK stand-in: the greenDAO DAO of BUserConnection; Properties are its stored fields.
 */
public class BUserConnectionDao extends EntityDao<BUserConnection> {

    public static final String TABLENAME = "B_USER_CONNECTION";

    public static class Properties {
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property OwnerId = new Property(1, Long.class, "ownerId", false, "OWNER_ID");
        public final static Property EntityID = new Property(2, String.class, "entityID", false, "ENTITY_ID");
        public final static Property Type = new Property(3, Integer.class, "type", false, "TYPE");
    }

    public BUserConnectionDao(DaoConfig config) {
        super(config, BUserConnection.class);
    }
}
