package com.syledor.tapatalkpro.adapter.media;

import com.syledor.tapatalkpro.directory.feed.CardActionName;

/**
 * Told of a card action on a list's item: the action, the item and its position.
 */
public interface CardActionListener {
    /**
     * data is the item at position, passed as Object, so a listener must check its type.
     */
    void onCardAction(CardActionName actionName, Object data, int position);
}
