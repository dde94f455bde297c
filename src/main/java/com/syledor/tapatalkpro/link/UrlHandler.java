package com.syledor.tapatalkpro.link;

import com.syledor.tapatalkpro.bean.LinkAction;

/**
 * Reads a link's address into its LinkAction.
 */
interface UrlHandler {

    /**
     * Fills the given action in place; the caller keeps the same object.
     */
    void apply(LinkAction linkAction);
}
