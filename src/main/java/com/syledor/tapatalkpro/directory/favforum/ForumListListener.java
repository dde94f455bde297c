package com.syledor.tapatalkpro.directory.favforum;

import android.view.View;

/** A tap on a group row (or its more button) of the followed forums list. */
interface ForumListListener {
    /**
     * viewType tells the row kind, so one handler serves every group row.
     */
    void onItemClick(View view, int groupPosition, int viewType);
}
