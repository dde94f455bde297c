package com.syledor.tapatalkpro.forum.search;

import android.widget.ImageView;

/**
 * Views of the nothing-found row of SearchResultAdapter2.
 */
final class EmptyViewHolder {
    ImageView messageIcon;

    /**
     * The adapter argument is not kept; messageIcon is null until assigned.
     */
    EmptyViewHolder(SearchResultAdapter2 adapter) {
    }
}
