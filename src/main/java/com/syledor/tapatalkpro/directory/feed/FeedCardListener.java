package com.syledor.tapatalkpro.directory.feed;

/**
 * The screen hosting a feed list: it performs the card actions that the adapter reports.
 */
public interface FeedCardListener {
    /**
     * item is the card's data; position its list index, or -1 for a card outside the list.
     */
    void onCardAction(CardActionName actionName, Object item, int position);
}
