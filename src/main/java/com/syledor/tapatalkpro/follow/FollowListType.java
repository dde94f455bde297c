package com.syledor.tapatalkpro.follow;

/**
 * What a follow list shows: an account's or a forum user's followers / following, or likers.
 */
public enum FollowListType {
    /**
     * The AUID_ entries are lists of an AUID account; the FORUM_ entries are lists of a user on
     * one forum.
     */
    AUID_PROFILE_FOLLOWERS,
    AUID_PROFILE_FOLLOWING,
    FORUM_PROFILE_FOLLOWERS,
    FORUM_PROFILE_FOLLOWING,
    LIKES_LIST,
    BLOG_LIKER_LIST,
    CHAT_TEXT_LIKER_LIST
}
