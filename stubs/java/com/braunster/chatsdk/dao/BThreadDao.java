package com.braunster.chatsdk.dao;

import com.braunster.chatsdk.dao.core.EntityDao;

import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/**
 * Part of the chat SDK stand-in: the greenDAO DAO of BThread; Properties are its stored fields.
 */
public class BThreadDao extends EntityDao<BThread> {

    public static final String TABLENAME = "B_THREAD";

    public static class Properties {
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property EntityID = new Property(1, String.class, "entityID", false, "ENTITY_ID");
        public final static Property CreationDate = new Property(2, java.util.Date.class, "creationDate", false, "CREATION_DATE");
        public final static Property Description = new Property(3, String.class, "description", false, "DESCRIPTION");
        public final static Property InRoom = new Property(4, Boolean.class, "inRoom", false, "IN_ROOM");
        public final static Property Logo = new Property(5, String.class, "logo", false, "LOGO");
        public final static Property Name = new Property(6, String.class, "name", false, "NAME");
        public final static Property Role = new Property(7, Integer.class, "role", false, "ROLE");
        public final static Property RoomMemberCount = new Property(8, Long.class, "roomMemberCount", false, "ROOM_MEMBER_COUNT");
        public final static Property RoomOption = new Property(9, Integer.class, "roomOption", false, "ROOM_OPTION");
        public final static Property Type = new Property(10, String.class, "type", false, "TYPE");
        public final static Property UserHide = new Property(11, Integer.class, "userHide", false, "USER_HIDE");
        public final static Property Deleted = new Property(12, Boolean.class, "deleted", false, "DELETED");
        public final static Property ClearTime = new Property(13, java.util.Date.class, "clearTime", false, "CLEAR_TIME");
        public final static Property DeleteTime = new Property(14, java.util.Date.class, "deleteTime", false, "DELETE_TIME");
        public final static Property ReadTime = new Property(15, java.util.Date.class, "readTime", false, "READ_TIME");
        public final static Property NotChangeName = new Property(16, Boolean.class, "notChangeName", false, "NOT_CHANGE_NAME");
        public final static Property UserCreated = new Property(17, Boolean.class, "userCreated", false, "USER_CREATED");
        public final static Property ImageCount = new Property(18, Long.class, "imageCount", false, "IMAGE_COUNT");
        public final static Property CreatorEntityId = new Property(19, String.class, "creatorEntityId", false, "CREATOR_ENTITY_ID");
        public final static Property ChatInvite = new Property(20, Boolean.class, "chatInvite", false, "CHAT_INVITE");
        public final static Property PublicRoom = new Property(21, Boolean.class, "publicRoom", false, "PUBLIC_ROOM");
        public final static Property RoomTier = new Property(22, Integer.class, "roomTier", false, "ROOM_TIER");
    }

    public BThreadDao(DaoConfig config) {
        super(config, BThread.class);
    }
}
