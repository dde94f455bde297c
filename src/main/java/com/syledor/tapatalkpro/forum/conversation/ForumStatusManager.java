package com.syledor.tapatalkpro.forum.conversation;

/**
 * Keeps each forum's status by id and signs in to forums.
 */
public class ForumStatusManager {
}
