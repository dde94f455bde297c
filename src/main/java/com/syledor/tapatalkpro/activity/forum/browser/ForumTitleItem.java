package com.syledor.tapatalkpro.activity.forum.browser;

/**
 * A title row in a list of topics.
 */
public class ForumTitleItem {
    /**
     * The text the title row shows; it is null until set.
     */
    public String title;
}
