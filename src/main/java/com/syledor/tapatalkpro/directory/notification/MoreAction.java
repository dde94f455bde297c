package com.syledor.tapatalkpro.directory.notification;

import com.syledor.dialog.MoreActionAdapter;

/**
 * The options a notification's menu offers, read from the menu row's action key.
 */
enum MoreAction {
    DELETE, MUTE, UNMUTE, UNSUBSCRIBE, TURN_OFF_FORUM_NOTIFICATION, LEAVE_FORUM;

    /** The option of a menu row's key; null for a key that is no option here. */
    static MoreAction of(String key) {
        // DELETE and LEAVE_FORUM have no key here, so of never returns them.
        if (MoreActionAdapter.MUTE.equals(key)) {
            return MUTE;
        } else if (MoreActionAdapter.UNMUTE.equals(key)) {
            return UNMUTE;
        } else if (MoreActionAdapter.UNSUBSCRIBE.equals(key)) {
            return UNSUBSCRIBE;
        } else if (MoreActionAdapter.CHANGE_NOTIFICATION.equals(key)) {
            // The change-notification key maps to turning the forum's notifications off.
            return TURN_OFF_FORUM_NOTIFICATION;
        }
        return null;
    }
}
