package com.syledor.tapatalkpro.forum.search;

import com.syledor.tapatalkpro.bean.Subforum;

import java.util.List;

/**
 * Puts the subforums that match the typed text in the search screen's suggestions.
 */
final class SubforumFilterCallback {
    private final ForumSearchFragment fragment;

    SubforumFilterCallback(ForumSearchFragment fragment) {
        this.fragment = fragment;
    }

    void onFiltered(List<Subforum> matched) {
        // Replaced in place, so the fragment's list object stays the same; the adapter is
        // refreshed after.
        fragment.matchedSubforums.clear();
        fragment.matchedSubforums.addAll(matched);
        fragment.refreshAdapter();
    }
}
