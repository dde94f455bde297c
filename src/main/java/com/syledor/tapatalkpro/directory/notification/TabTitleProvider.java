package com.syledor.tapatalkpro.directory.notification;

/**
 * Names the notification tab a list belongs to ("notification_you" …), for how a topic opens.
 */
interface TabTitleProvider {
    String getTabType();
}
