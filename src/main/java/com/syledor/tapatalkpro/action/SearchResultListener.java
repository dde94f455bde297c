package com.syledor.tapatalkpro.action;

import com.syledor.tapatalkpro.bean.UserSearchItem;

import java.util.List;

/** Receives the users found for a search text, each under its group (the directory or a forum). */
public interface SearchResultListener {
    /**
     * searchText is the text these results were found for.
     */
    void onSearchResult(String searchText, List<UserSearchItem> results);
}
