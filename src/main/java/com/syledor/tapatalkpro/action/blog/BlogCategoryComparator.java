/*
 * Sorts blog categories by name, ignoring case.
 */
package com.syledor.tapatalkpro.action.blog;

import com.syledor.tapatalkpro.bean.BlogListItem;

import java.util.Comparator;

/** Orders a blog's categories by name, ignoring case. */
public class BlogCategoryComparator implements Comparator<BlogListItem> {

    public BlogCategoryComparator(BlogLoader loader) {
    }

    @Override
    public int compare(BlogListItem a, BlogListItem b) {
        // String.valueOf lets a null name compare as the text "null" instead of throwing.
        return String.valueOf(a.getCategoryName()).compareToIgnoreCase(String.valueOf(b.getCategoryName()));
    }
}
