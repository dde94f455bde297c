package com.syledor.tapatalkpro.onboarding;

import com.syledor.tapatalkpro.bean.TapatalkForum;

/**
 * One row of ForumSearchAdapter: its view type and, for forum rows, the forum.
 */
final class ForumListItem {
    final int viewType;
    final TapatalkForum forum;

    ForumListItem(int viewType, TapatalkForum forum) {
        this.viewType = viewType;
        this.forum = forum;
    }

    /**
     * For rows that are not forum rows; their forum is null.
     */
    ForumListItem(int viewType) {
        this(viewType, null);
    }
}
