/*
 * Holds one process-wide list of followed users in memory. saveFollowingUsers replaces its whole
 * content and getFollowingUsers hands out a copy, both synchronized on the single instance, so a
 * reader never sees a half-replaced list.
 */
package com.syledor.tapatalkpro.cache;

import com.syledor.tapatalkpro.bean.UserBean;

import java.util.ArrayList;
import java.util.List;

/** The followed users the last followed-user search found, kept in memory. */
public final class FollowingUserCache {

    private static final FollowingUserCache instance = new FollowingUserCache();
    private final List<UserBean> followingUsers = new ArrayList<>();

    private FollowingUserCache() {
    }

    public static FollowingUserCache getInstance() {
        return instance;
    }

    public synchronized void saveFollowingUsers(List<UserBean> users) {
        followingUsers.clear();
        followingUsers.addAll(users);
    }

    public synchronized List<UserBean> getFollowingUsers() {
        return new ArrayList<>(followingUsers);
    }
}
