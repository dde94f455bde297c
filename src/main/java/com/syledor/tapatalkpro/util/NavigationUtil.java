package com.syledor.tapatalkpro.util;

import android.app.Activity;

import com.syledor.tapatalkpro.action.f.SubforumSubscribeAction;
import com.syledor.tapatalkpro.bean.EventMessage;
import com.syledor.tapatalkpro.bean.ForumStatus;
import com.syledor.tapatalkpro.bean.Subforum;

import org.greenrobot.eventbus.EventBus;

/**
 * Posts the app's EventBus events; the screens that show the changed data subscribe to them.
 */
public class NavigationUtil {

	/**
	 * Every event name but refresh_inbox carries this prefix, and a subscriber must match the
	 * whole string, e.g. PREFIX + "go_home".
	 */
	private static final String PREFIX = "com.tapatalk.adkgamerscom|";

	private static void post(EventMessage message) {
		// The default EventBus delivers only to subscribers registered when this runs; nothing is
		// kept for later.
		EventBus.getDefault().post(message);
	}

	private static void post(String name) {
		post(new EventMessage(name));
	}

	/** A subforum was followed, unfollowed or marked read: the forum feed redraws its rows. */
	public static void refresh() {
		post(PREFIX + "update_subforum");
	}

	/** Follows the subforum on the forum and among the followed ones of this device, then refreshes as above. */
	public static void followSubforum(Activity activity, ForumStatus forumStatus, Subforum subforum) {
		SubforumSubscribeAction action = new SubforumSubscribeAction(activity);
		// The first call passes the forum status, the second its tapatalkForum. The refresh is
		// posted after both are started.
		action.subscribe(forumStatus, subforum);
		action.subscribe(forumStatus.tapatalkForum, subforum);
		refresh();
	}

	/** The followed forums changed: the forums tab reloads them. */
	public static void updateNavigation() {
		post(PREFIX + "update_forum_list");
	}

	/** The user saved the order and choice of a forum's tabs: the forum container rebuilds them. */
	public static void notifyTabsChanged() {
		post(PREFIX + "update_forum_tabs");
	}

	/** The forum feed's cover card asks the forum container to follow its forum. */
	public static void followForum() {
		post(PREFIX + "follow_forum");
	}

	/** The forum menu (menu item 100001) asks the forum container to open its sliding menu. */
	public static void navigate() {
		post(PREFIX + "open_sliding_menu");
	}

	/** A notification was read: the home screen redraws the badge from the stored count. */
	public static void refreshBadgeNumber() {
		post(PREFIX + "update_badge_number");
	}

	/** Leaving onboarding for the home screen, which reloads for the signed-in account. */
	public static void goHome() {
		post(PREFIX + "go_home");
	}

	/** The confirmation mail was asked for: the Me tab redraws its email rows. */
	public static void onConfirmEmailSent() {
		post(PREFIX + "update_email");
	}

	/** The last recommended forum was removed: the home feed drops the recommendation card. */
	public static void onRecommendForumsCleared() {
		post(PREFIX + "eventname_remove_feed_recommend_item");
	}

	/** Hiding cards left the feed short: the feeds load again. */
	public static void onFeedListShrunk() {
		post(PREFIX + "refresh_feedlist");
	}

	/** A chat room or the room list changed in the store: the inbox reloads its rows. */
	public static void notifyRoomChanged() {
		// The one name posted without PREFIX; a listener must match it bare.
		post("refresh_inbox");
	}

	/** The chat rooms are gone: the inbox deletes their rows. */
	public static void notifyRoomsDeleted(String[] roomIds) {
		EventMessage message = new EventMessage(PREFIX + "delete_chatroom");
		// Room ids travel as the String array under the key threadid, not roomid.
		message.put("threadid", roomIds);
		post(message);
	}

	/** The message (a BMessage) is now its room's last one: the inbox shows it in the room's row. */
	public static void refreshLastMessage(Object message) {
		EventMessage event = new EventMessage(PREFIX + "load_user_last_message");
		// Passed under bmessage as given; the type is not checked here.
		event.put("bmessage", message);
		post(event);
	}

	/** A message (a BMessage) is being sent to the room: the inbox shows it before the upload ends. */
	public static void addPendingMessage(String roomId, Object message) {
		EventMessage event = new EventMessage(PREFIX + "new_chat_message");
		// The room goes under roomid and the message under bmessage.
		event.put("roomid", roomId);
		event.put("bmessage", message);
		post(event);
	}
	/** A top-users card's see-all / find-more button: the people to follow (findMore: the button read "find more"). */
	public static void openUserList(com.syledor.tools.base.BaseActivity activity, boolean findMore) {
		activity.startActivity(new android.content.Intent(activity,
				com.syledor.tapatalkpro.onboarding.ObRecommendPeopleActivity.class));
	}
}
