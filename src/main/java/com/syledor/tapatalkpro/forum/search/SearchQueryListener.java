/*
 * Routes the search box's events to the owning ForumSearchFragment: a submit runs the search, and
 * each change of text is stored on the fragment and filters the suggestions.
 */
package com.syledor.tapatalkpro.forum.search;

import android.support.v7.widget.SearchView;

/**
 * The search box of the search screen: typing filters the suggestions, submitting searches.
 */
final class SearchQueryListener implements SearchView.OnQueryTextListener {
    private final ForumSearchFragment fragment;

    SearchQueryListener(ForumSearchFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public boolean onQueryTextSubmit(String query) {
        // Returning true tells SearchView the submit was handled, so it skips its default action.
        fragment.searchKeyword(query);
        return true;
    }

    @Override
    public boolean onQueryTextChange(String newText) {
        // Stored before filtering; UserSearchCallback compares its own text with this field to
        // drop stale member results.
        fragment.queryText = newText;
        fragment.filterSuggestions(newText);
        return true;
    }
}
