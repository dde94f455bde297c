package com.syledor.tapatalkpro.directory.feed;

import com.syledor.tools.DataChangeListener;

import java.util.ArrayList;

/**
 * A feed list whose cards can be hidden: the card dialogs and actions remove items through it.
 */
public interface CardHideCallback extends DataChangeListener {
    ArrayList<Object> getItems();

    /** A list that keeps no cache (a forum's topic tab) drops the item and redraws. */
    default void hideItem(Object item) {
        getItems().remove(item);
        saveAndNotify();
    }

    default void removeItemAt(int position) {
        // An out-of-range position removes nothing but still redraws.
        if (position >= 0 && position < getItems().size()) {
            getItems().remove(position);
        }
        saveAndNotify();
    }

    /**
     * Redraws only; a list with a cache can override this to save first.
     */
    default void saveAndNotify() {
        notifyDataSetChanged();
    }

    void notifyDataSetChanged();
}
