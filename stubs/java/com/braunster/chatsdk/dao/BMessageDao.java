package com.braunster.chatsdk.dao;

import com.braunster.chatsdk.dao.core.EntityDao;

import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/**
 * Part of the chat SDK stand-in: the greenDAO DAO of BMessage; Properties are its stored fields.
 */
public class BMessageDao extends EntityDao<BMessage> {

    public static final String TABLENAME = "B_MESSAGE";

    public static class Properties {
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property EntityID = new Property(1, String.class, "entityID", false, "ENTITY_ID");
        public final static Property Date = new Property(2, java.util.Date.class, "date", false, "DATE");
        public final static Property Text = new Property(3, String.class, "text", false, "TEXT");
        public final static Property Type = new Property(4, Integer.class, "type", false, "TYPE");
        public final static Property Delivered = new Property(5, Integer.class, "delivered", false, "DELIVERED");
        public final static Property IsRead = new Property(6, Boolean.class, "isRead", false, "IS_READ");
        public final static Property SenderId = new Property(7, Long.class, "senderId", false, "SENDER_ID");
        public final static Property SenderName = new Property(8, String.class, "senderName", false, "SENDER_NAME");
        public final static Property ThreadId = new Property(9, Long.class, "threadId", false, "THREAD_ID");
        public final static Property ThreadEntryId = new Property(10, String.class, "threadEntryId", false, "THREAD_ENTRY_ID");
        public final static Property ResourcesPath = new Property(11, String.class, "resourcesPath", false, "RESOURCES_PATH");
        public final static Property ImageThumbnail = new Property(12, String.class, "imageThumbnail", false, "IMAGE_THUMBNAIL");
        public final static Property ImageAdultScore = new Property(13, Integer.class, "imageAdultScore", false, "IMAGE_ADULT_SCORE");
        public final static Property LikeList = new Property(14, String.class, "likeList", false, "LIKE_LIST");
        public final static Property ForumUid = new Property(15, String.class, "forumUid", false, "FORUM_UID");
        public final static Property ForumUserName = new Property(16, String.class, "forumUserName", false, "FORUM_USER_NAME");
    }

    public BMessageDao(DaoConfig config) {
        super(config, BMessage.class);
    }
}
