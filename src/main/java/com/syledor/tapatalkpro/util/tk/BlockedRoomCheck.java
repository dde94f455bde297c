package com.syledor.tapatalkpro.util.tk;

/**
 * What a chat room id tells: forum room, private room, its forum.
 */
public class BlockedRoomCheck {
}
