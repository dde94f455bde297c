package com.syledor.tapatalkpro.directory.feed;

import com.syledor.tools.DataChangeListener;

import java.util.ArrayList;

/**
 * A feed list whose cards can be hidden: the card dialogs and actions remove items through it.
 */
public interface CardHideCallback extends DataChangeListener {
    ArrayList<Object> getItems();

    void hideItem(Object item);

    void removeItemAt(int position);

    void saveAndNotify();

    void notifyDataSetChanged();
}
