package com.syledor.tapatalkpro.action;

import com.syledor.tapatalkpro.bean.ForumStatus;

import java.util.ArrayList;

/**
 * The answer to a directory search: the items found, or an error, or a search that needs an account.
 */
public interface SearchListener<T, R> {
    void onSearchSuccess(ArrayList<T> items, R result, Object tag);

    void onSearchError(ForumStatus status, R result, Object tag);

    /**
     * Called instead of success or error when the search needs a registered account.
     */
    void onSearchUnReg(Object tag);
}
