package com.syledor.tapatalkpro.action.blog;

import com.syledor.tapatalkpro.bean.BlogListItem;

import java.util.ArrayList;

/** A page of a forum's blog list, as BlogLoader.fetchBlogList parsed it (null when empty). */
public interface BlogListCallback {

    /**
     * blogs is null, not empty, when the page held none.
     */
    void addBloglist(ArrayList<BlogListItem> blogs);
}
