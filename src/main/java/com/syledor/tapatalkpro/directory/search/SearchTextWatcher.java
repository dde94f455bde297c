/*
 * Handles edits to the user search field. It stores the trimmed text on the activity and refreshes
 * the list at once. For non-empty text it then asks for matching followed users, and adds them to
 * the displayed users only if the answer is for the current text.
 */
package com.syledor.tapatalkpro.directory.search;

import android.text.Editable;
import android.text.TextWatcher;

import com.syledor.tapatalkpro.action.FollowingUserSearch;
import com.syledor.tapatalkpro.action.SearchResultListener;
import com.syledor.tapatalkpro.bean.UserSearchItem;

import java.util.List;

/** As a name is typed: the list narrows to it, and the followed users of that name are asked of the directory. */
final class SearchTextWatcher implements TextWatcher {
    private final SearchFollowUserActivity activity;

    SearchTextWatcher(SearchFollowUserActivity activity) {
        this.activity = activity;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        final String keyword = s.toString().trim();
        activity.searchKeyword = keyword;
        // The refresh comes before the request so the local narrowing shows without waiting; an
        // empty keyword stops here and sends no request.
        activity.refreshList();
        if (keyword.isEmpty()) {
            return;
        }
        // Always asks for page 1 of followed users matching the keyword.
        new FollowingUserSearch(activity).searchFollowing(keyword, 1, false, new SearchResultListener() {
            @Override
            public void onSearchResult(String searchText, List<UserSearchItem> results) {
                // an answer to an older text is dropped
                if (!searchText.equals(activity.searchKeyword)) {
                    return;
                }
                for (UserSearchItem item : results) {
                    // Added users may repeat users already listed; the grouping in UserListAdapter
                    // keeps each identity key only once.
                    activity.displayedUsers.add(item.getUser());
                }
                activity.refreshList();
            }
        });
    }
}
