package com.syledor.tapatalkpro.forum.home.whosonline;

import com.syledor.tapatalkpro.view.TtfTypeTextView;

/**
 * The view of the who's-online title row (people_online_title).
 */
final class TitleViewHolder {
    /**
     * This is null until the row is bound, because the constructor sets nothing.
     */
    TtfTypeTextView titleText;

    TitleViewHolder(WhoOnlineAdapter adapter) {
    }
}
