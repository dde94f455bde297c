package com.syledor.tapatalkpro.action.blog;

import com.syledor.tapatalkpro.bean.BlogBean;

/** One blog, as BlogLoader.fetchBlog parsed it (null when the reply held none). */
public interface BlogCallback {

    /**
     * blog may be null, so check it before use.
     */
    void addBlog(BlogBean blog);
}
