package com.syledor.tapatalkpro.directory.favforum;

/** A tap on a subforum row; both values are the row's flat adapter position. */
interface ChildClickListener {
    /**
     * Either argument can be used; FavForumChildClickListener reads only flatPosition.
     */
    void onForumSelect(int flatPosition, int position);
}
