package com.syledor.tapatalkpro.activity.forum.newtopic;

import com.syledor.tapatalkpro.bean.Subforum;

/**
 * Told which subforum was picked in the subforum picker, or that the user wants to add a forum.
 */
public interface ForumListListener {

    void onSubforumClicked(Subforum subforum);

    /**
     * In the new-topic picker this only closes the dialog and leaves the subforum as it was.
     */
    void onAddForumClicked();
}
