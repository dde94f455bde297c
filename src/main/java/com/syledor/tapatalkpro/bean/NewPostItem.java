package com.syledor.tapatalkpro.bean;

/**
 * A list item that shows whether it has unread posts.
 */
public interface NewPostItem {

    /**
     * True marks the item as having unread posts; false clears the mark.
     */
    void setNewPost(boolean newPost);
}
