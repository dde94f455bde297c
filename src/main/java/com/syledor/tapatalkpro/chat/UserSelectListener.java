package com.syledor.tapatalkpro.chat;

/**
 * Told which row of the chat search list was tapped: its item and its view type.
 */
public interface UserSelectListener {
    /**
     * The item is the tapped row's object; cast it according to type.
     */
    void onItemClick(Object item, int type);
}
