package com.syledor.tapatalkpro.activity.forum;

/**
 * A screen that shows a forum's fragments and says whether they may fill its options menu.
 */
public interface ForumHost {
	/**
	 * False keeps the forum's fragments from adding items to this screen's options menu.
	 */
	boolean shouldPrepareMenu();
}
