package com.syledor.tapatalkpro.directory.favforum;

/** The 'add more' choice: find more forums to follow. */
interface AddMoreListener {
    /**
     * Carries no position, as the choice does not depend on which row was tapped.
     */
    void onAddMore();
}
