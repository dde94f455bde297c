package com.syledor.tapatalkpro.forum;

import android.view.View;

/**
 * A view of a post that loads its image only when shown, as the network and settings allow.
 */
public interface LazyLoadable {

    void loadImageIfNeeded();

    void updateProgressVisibility();

    View getDisplayedView();
}
