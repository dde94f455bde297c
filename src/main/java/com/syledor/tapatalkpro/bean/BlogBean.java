/*
 * Holds one article, filled field by field through setters; only the title, content, id, author,
 * rendered content and tags can be read back here. Every value is kept as text, counts and
 * timestamp included, and nothing is parsed or checked. The rendered content is transient and the
 * tag list is created on first use.
 */
package com.syledor.tapatalkpro.bean;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * One blog article of a forum's blog as BlogLoader parses it: text, author, neighbours, category and tags.
 */
public class BlogBean implements Serializable {

    private static final long serialVersionUID = 1L;

    private String next;
    private String nextTitle;
    private String content;
    private String prevTitle;
    private String title;
    private String blogId;
    /**
     * Kept as text as received, not as a number.
     */
    private String commentCount;
    private String permalink;
    private String prev;
    private String timestamp;
    private String link;
    private String avatar;
    private String userId;
    private String authorName;
    private String categoryId;
    private String categoryName;
    private String categoryCount;
    private String categoryParent;
    /**
     * Transient, so it is not written with the bean: after deserialization getContentHtml returns
     * null until setContentHtml is called again.
     */
    private transient CharSequence contentHtml;
    private ArrayList<InterestTag> tags;

    public void setNext(String next) {
        this.next = next;
    }

    public void setNextTitle(String nextTitle) {
        this.nextTitle = nextTitle;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setPrevTitle(String prevTitle) {
        this.prevTitle = prevTitle;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getBlogId() {
        return blogId;
    }

    public void setBlogId(String blogId) {
        this.blogId = blogId;
    }

    public void setCommentCount(String commentCount) {
        this.commentCount = commentCount;
    }

    public void setPermalink(String permalink) {
        this.permalink = permalink;
    }

    public void setPrev(String prev) {
        this.prev = prev;
    }

    public void setTimestamp(String timestamp) {
        this.timestamp = timestamp;
    }

    public void setLink(String link) {
        this.link = link;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getAuthorName() {
        return authorName;
    }

    public void setAuthorName(String authorName) {
        this.authorName = authorName;
    }

    public void setCategoryId(String categoryId) {
        this.categoryId = categoryId;
    }

    public void setCategoryName(String categoryName) {
        this.categoryName = categoryName;
    }

    public void setCategoryCount(String categoryCount) {
        this.categoryCount = categoryCount;
    }

    public void setCategoryParent(String categoryParent) {
        this.categoryParent = categoryParent;
    }

    public CharSequence getContentHtml() {
        return contentHtml;
    }

    public void setContentHtml(CharSequence contentHtml) {
        this.contentHtml = contentHtml;
    }

    /**
     * Null until the first addTag; the returned list is the bean's own, so changes made through it
     * change this article.
     */
    public ArrayList<InterestTag> getTags() {
        return tags;
    }

    public void addTag(InterestTag tag) {
        // The list is created on the first tag only; the same tag added twice is kept twice.
        if (tags == null) {
            tags = new ArrayList<InterestTag>();
        }
        tags.add(tag);
    }
}
