package com.syledor.tapatalkpro.util.tk;

import android.content.Context;

import com.braunster.chatsdk.dao.BThread;
import com.braunster.chatsdk.dao.core.DaoCore;
import com.syledor.tapatalkpro.settings.ThemeSettings;

/**
 * What a chat room id tells: a forum's own group chat is "forum-group-chat-" and the forum id;
 * there members go by their forum names.
 */
public class BlockedRoomCheck {

	private static final String FORUM_ROOM_PREFIX = "forum-group-chat-";

	/** The forum's own chat room. */
	public static String toRoomId(String forumId) {
		// toRoomId("12") gives "forum-group-chat-12"; getForumId turns it back into 12.
		return FORUM_ROOM_PREFIX + forumId;
	}

	/** Whether the room is a forum's group chat, where real names are hidden behind forum names. */
	public static boolean isForumRoom(String roomId) {
		// null is not a forum room, so isPrivateRoom counts it as private.
		return roomId != null && roomId.startsWith(FORUM_ROOM_PREFIX);
	}

	/** The forum id of a forum's room, 0 for any other room. */
	public static int getForumId(String roomId) {
		if (!isForumRoom(roomId)) {
			return 0;
		}
		try {
			// A tail that is not a whole number, such as "forum-group-chat-abc", or is out of int
			// range, gives 0.
			return Integer.parseInt(roomId.substring(FORUM_ROOM_PREFIX.length()));
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	/** A forum room notifies only while the user's chat notifications are on. */
	public static boolean isNotificationEnabled(Context context, String roomId) {
		return ThemeSettings.isChatNotificationEnabled(context);
	}

	/** With chat notifications off, a forum room's mute switch cannot be changed. */
	public static boolean isNotificationLocked(Context context, String roomId) {
		return !isNotificationEnabled(context, roomId);
	}

	/** A room of invited members, not a forum's open room. */
	public static boolean isPrivateRoom(String roomId) {
		return !isForumRoom(roomId);
	}

	/** Whether the account is in the room: its stored room is joined. */
	public static boolean isMember(Context context, String roomId) {
		BThread thread = DaoCore.fetchEntityWithEntityID(BThread.class, roomId);
		// No stored room means not a member, and so no liking.
		return thread != null && thread.getInRoom();
	}

	/** A room's members may like its photos. */
	public static boolean canLike(Context context, String roomId) {
		return isMember(context, roomId);
	}
}
