package com.syledor.tapatalkpro.chat.plugin;

/**
 * The user's standing in a chat room: MEMBER when the user has joined it.
 */
public enum ChatUserStatus {
    /**
     * The only status; any other standing in a room has no value here.
     */
    MEMBER
}
