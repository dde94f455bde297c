package com.syledor.tapatalkpro.forum.search;

import com.syledor.tapatalkpro.bean.Subforum;
import com.syledor.tapatalkpro.bean.UserBean;

import java.util.List;

/**
 * What a tap in the search list asks of the screen that shows it.
 */
interface ForumSearchListener {
    void onSavedSearchClick(String text);

    void onDeleteSavedSearch(String text);

    /**
     * Implementations may leave calls empty, as the results screen does for history and
     * recommendations.
     */
    void onClearHistory();

    void onSubforumClick(Subforum subforum);

    /**
     * follow true subscribes to the subforum, false unsubscribes.
     */
    void onFollowSubforum(Subforum subforum, boolean follow);

    void onPersonClick(UserBean person);

    void onFollowPerson(UserBean person);

    void onFollowAll(List<UserBean> people);

    void onDiscussionClick(String keyword);

    void onSeeMore();
}
