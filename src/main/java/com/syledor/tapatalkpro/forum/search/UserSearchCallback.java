/*
 * Holds the text a member search was started with and, when the reply comes, fills the fragment's
 * member lists only if that text still equals the fragment's latest typed text.
 */
package com.syledor.tapatalkpro.forum.search;

import com.syledor.tapatalkpro.action.UserSearchAction;
import com.syledor.tapatalkpro.bean.UserBean;

import java.util.ArrayList;

/**
 * Keeps the members found for a typed text, unless the text has changed since.
 */
final class UserSearchCallback implements UserSearchAction.Callback {
    private final ForumSearchFragment fragment;
    private final String query;

    UserSearchCallback(ForumSearchFragment fragment, String query) {
        this.fragment = fragment;
        this.query = query;
    }

    @Override
    public void onUsersFound(ArrayList<UserBean> users) {
        // Searching "ab" and then typing "abc" before the reply makes the "ab" reply unequal to
        // queryText, so it is dropped.
        if (!query.equals(fragment.queryText)) {
            return;
        }
        // Both member lists are replaced by the same users, then the adapter is refreshed once.
        fragment.matchedUsers.clear();
        fragment.matchedUsers.addAll(users);
        fragment.displayedUsers.clear();
        fragment.displayedUsers.addAll(users);
        fragment.refreshAdapter();
    }
}
