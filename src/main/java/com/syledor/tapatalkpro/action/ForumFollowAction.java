package com.syledor.tapatalkpro.action;

import android.content.Context;

import com.syledor.tapatalkpro.bean.BlogListItem;
import com.syledor.tapatalkpro.util.PrefsUtil;

import java.util.HashSet;
import java.util.Set;

/**
 * Bookkeeping of what the user opened from a followed forum's cards: an opened article is kept
 * as read for its forum (preference "read_blogs_" + forum id).
 */
public class ForumFollowAction {
    private final Context context;

    public ForumFollowAction(Context context) {
        this.context = context;
    }

    public void onBlogOpened(BlogListItem blog, String forumId) {
        String key = "read_blogs_" + forumId;
        // Copied into a new set: the set getStringSet returns must not be changed, and putting
        // that same instance back may not be saved.
        Set<String> read = new HashSet<String>(PrefsUtil.getPrefs(context).getStringSet(key, new HashSet<String>()));
        // An id already read changes nothing.
        read.add(blog.getBlogId());
        PrefsUtil.getPrefs(context).edit().putStringSet(key, read).apply();
    }
}
