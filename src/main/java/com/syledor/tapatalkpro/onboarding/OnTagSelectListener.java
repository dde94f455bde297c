package com.syledor.tapatalkpro.onboarding;

/**
 * The interest picker's rows: the no-data row (position), a tag picked or unpicked, the search bar
 * and the footer link.
 */
interface OnTagSelectListener {
    /**
     * position is the no-data row's. The adapter is passed so the listener can read its picks.
     */
    void onSelect(int position, SearchTagAdapter adapter);

    void onAdd(SearchTagAdapter adapter);

    void onSearch(SearchTagAdapter adapter);

    void onCustomize(SearchTagAdapter adapter);
}
