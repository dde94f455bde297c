package com.syledor.tapatalkpro.activity.forum.home.forumlist;

import com.syledor.tapatalkpro.bean.Subforum;
import com.syledor.tapatalkpro.directory.feed.CardActionName;

/**
 * What a subforum page's rows report: a tap or the more button on a topic, a long press, hiding a
 * subforum.
 */
public interface SubforumCallback {

    /**
     * Object is whatever item the row holds, so an implementer checks its type before casting it.
     */
    void onCardAction(CardActionName action, Object object, int position);

    void onItemLongPress(Object object);

    void hideSubforum(Subforum subforum);
}
