package com.syledor.tapatalkpro.action.blog;

import com.syledor.tapatalkpro.bean.BlogListItem;

import java.util.ArrayList;

/** The blog's categories, the "all" entry first, as BlogLoader.fetchCategories parsed them. */
public interface BlogCategoryCallback {

    /**
     * Index 0 is the "all" entry; the real categories follow it.
     */
    void addCategory(ArrayList<BlogListItem> categories);
}
