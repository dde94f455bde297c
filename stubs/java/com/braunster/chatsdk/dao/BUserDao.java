package com.braunster.chatsdk.dao;

import com.braunster.chatsdk.dao.core.EntityDao;

import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/**
 * Part of the chat SDK stand-in: the greenDAO DAO of BUser; Properties are its stored fields.
 */
public class BUserDao extends EntityDao<BUser> {

    public static final String TABLENAME = "B_USER";

    public static class Properties {
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property EntityID = new Property(1, String.class, "entityID", false, "ENTITY_ID");
        public final static Property Name = new Property(2, String.class, "name", false, "NAME");
        public final static Property PictureThumbnail = new Property(3, String.class, "pictureThumbnail", false, "PICTURE_THUMBNAIL");
        public final static Property Metadata = new Property(4, String.class, "metadata", false, "METADATA");
        public final static Property ForumUserName = new Property(5, String.class, "forumUserName", false, "FORUM_USER_NAME");
        public final static Property Fuid = new Property(6, Integer.class, "fuid", false, "FUID");
        public final static Property Role = new Property(7, Integer.class, "role", false, "ROLE");
        public final static Property IsVip = new Property(8, Boolean.class, "vip", false, "VIP");
        public final static Property MessageCount = new Property(9, Integer.class, "messageCount", false, "MESSAGE_COUNT");
        public final static Property UserRoomsUpdated = new Property(10, String.class, "userRoomsUpdated", false, "USER_ROOMS_UPDATED");
        public final static Property MessageColor = new Property(11, String.class, "messageColor", false, "MESSAGE_COLOR");
    }

    public BUserDao(DaoConfig config) {
        super(config, BUser.class);
    }
}
