package com.syledor.tapatalkpro.bean.parser;

import com.google.gson.FieldNamingPolicy;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.syledor.tapatalkpro.bean.BlogListItem;

import org.json.JSONObject;

/**
 * One entry of a forum's blog list (keys as the feed's blog cards: blog_id, blog_title …) as a BlogListItem.
 */
public class BlogListItemParser {

    /**
     * The underscore naming policy maps JSON keys such as blog_id onto camel-case fields such as
     * blogId.
     */
    private static final Gson GSON = new GsonBuilder()
            .setFieldNamingPolicy(FieldNamingPolicy.LOWER_CASE_WITH_UNDERSCORES).create();

    /** Null for a missing entry; forumBlog marks the item as the forum's own, as the forum feed does. */
    public static BlogListItem parse(JSONObject json, boolean forumBlog) {
        if (json == null) return null;
        // Goes through the JSON text so Gson can read an org.json object; keys with no matching
        // field are ignored.
        BlogListItem item = GSON.fromJson(json.toString(), BlogListItem.class);
        item.setForumFeedTopic(forumBlog);
        return item;
    }
}
