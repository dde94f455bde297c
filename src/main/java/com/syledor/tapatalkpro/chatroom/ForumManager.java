package com.syledor.tapatalkpro.chatroom;

/**
 * The local store of followed forums.
 */
public class ForumManager {
}
