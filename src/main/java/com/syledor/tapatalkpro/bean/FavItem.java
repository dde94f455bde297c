package com.syledor.tapatalkpro.bean;

/**
 * A followed item of the forums tab (a forum, an interest tag or a chat room); its order key
 * names its place in the saved order.
 */
public interface FavItem {
    /**
     * An item whose key changes loses its saved place.
     */
    String getOrderKey();
}
