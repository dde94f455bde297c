package com.syledor.tapatalkpro.directory.search;

import java.util.ArrayList;
import java.util.List;

/**
 * A titled group of a search list: its view type, its title and its items.
 */
public class SearchSection<T> {
    private final int type;
    private final String title;
    private final List<T> items;

    /** items: the first items, or null to start empty. */
    public SearchSection(int type, String title, List<T> items) {
        this.type = type;
        this.title = title;
        // A null list becomes an empty one, so getItems never returns null. A given list is kept
        // as is, so the caller's later changes show here.
        this.items = items != null ? items : new ArrayList<T>();
    }

    public int getType() {
        return type;
    }

    public String getTitle() {
        return title;
    }

    public List<T> getItems() {
        return items;
    }
}
