package com.syledor.tapatalkpro.bean;

/**
 * A forum's session: its saved forum, config flags and the signed-in user.
 */
public class ForumStatus {
}
