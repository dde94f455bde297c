package com.syledor.tapatalkpro.bean;

import android.widget.LinearLayout;

import java.util.Date;
import java.util.List;

/**
 * A topic of a post search with the found posts in it (each a Topic holding the post's id, author
 * and snippet); the row's view of the posts is kept on it once made.
 */
public class SearchPost {
    private String title;
    private int timestamp;
    private Date date;
    private int replyCount;
    private int viewCount;
    private List<Topic> posts;
    /**
     * Null until the row sets it; once set, the posts' views are already built and can be reused.
     */
    private LinearLayout postsLayout;

    /**
     * The posts list is kept as given, not copied.
     */
    public SearchPost(String title, int timestamp, int replyCount, int viewCount, List<Topic> posts) {
        this.title = title;
        this.timestamp = timestamp;
        this.replyCount = replyCount;
        this.viewCount = viewCount;
        this.posts = posts;
    }

    public String getTitle() {
        return title;
    }

    public int getTimestamp() {
        return timestamp;
    }

    public Date getDate() {
        return date;
    }

    public int getReplyCount() {
        return replyCount;
    }

    public int getViewCount() {
        return viewCount;
    }

    public List<Topic> getPosts() {
        return posts;
    }

    public LinearLayout getPostsLayout() {
        return postsLayout;
    }

    public void setPostsLayout(LinearLayout postsLayout) {
        this.postsLayout = postsLayout;
    }
}
