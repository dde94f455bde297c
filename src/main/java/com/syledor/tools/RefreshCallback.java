package com.syledor.tools;

import com.syledor.tapatalkpro.bean.Subforum;

/**
 * Told to redraw a subforum list after a follow, unfollow or mark-read: the whole list or one row.
 */
public interface RefreshCallback {

    /**
     * Redraws the whole list.
     */
    void refreshAll();

    /**
     * Redraws only the row of this subforum.
     */
    void refreshItem(Subforum subforum);
}
