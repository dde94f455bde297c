/*
 * One class serves both an article card and a blog category, told apart by the flag that
 * setIsCatagory sets. Most fields have only a getter in this class, and the rest have setters for
 * the values callers change: ids, title, avatar, forum, feed flags and category data. The header
 * text is a transient cache beside the serialized fields. openBlog is the one behaviour: it picks
 * the in-app blog screen when a forum is given and falls back to the article's shared link in the
 * browser.
 */
package com.syledor.tapatalkpro.bean;

import android.text.Spanned;

import java.io.Serializable;

/**
 * A blog article as feed cards and notifications show it; or a blog category (isCatagory) of a
 * forum's blog.
 */
public class BlogListItem implements Serializable {

    /**
     * A fixed id keeps serialized instances readable while the fields stay compatible.
     */
    private static final long serialVersionUID = 1L;

    private String blogId;
    private String blogTitle;
    private String preview;
    private String content;
    private String previewImage;
    private TopicPreviewInfoBean previewInfoBean;
    private String timeStamp;
    private String sharedLink;
    private String cmsUrl;
    private String userId;
    private String userName;
    private String avatar;
    /**
     * An int that reads 0 when unset.
     */
    private int auid;
    private String ttUserName;
    private String ttUserAvatar;
    private String tapatalkForumId;
    private String forumName;
    private String forumLogo;
    /**
     * Kept beside tapatalkForumId; the two have separate setters, so setting one does not change
     * the other.
     */
    private TapatalkForum tapatalkForum;
    private String feedType;
    /**
     * Both read 0 when unset.
     */
    private int cardType;
    private int cardPosition;
    private String tag;
    private String tagDisplay;
    /**
     * The feed flags start false; only feedTopic, userFeedTopic and forumFeedTopic can be set
     * here, and only forumFeedTopic and the two card flags can be read.
     */
    private boolean feedTopic;
    private boolean userFeedTopic;
    private boolean forumFeedTopic;
    private boolean homeCard;
    private boolean searchTagCard;
    private String categoryId;
    private String categoryName;
    private String categoryCount;
    private String categoryParent;
    /**
     * Set through setIsCatagory; this class has no getter for it.
     */
    private boolean isCatagory;
    /**
     * Transient, so it is not serialized: after a round trip getHeaderTitle returns null until it
     * is set again.
     */
    private transient Spanned headerTitle;

    public String getBlogId() {
        return blogId;
    }

    public void setBlogId(String blogId) {
        this.blogId = blogId;
    }

    public String getBlogTitle() {
        return blogTitle;
    }

    public void setBlogTitle(String blogTitle) {
        this.blogTitle = blogTitle;
    }

    public String getPreview() {
        return preview;
    }

    public String getContent() {
        return content;
    }

    public String getPreviewImage() {
        return previewImage;
    }

    public TopicPreviewInfoBean getPreviewInfoBean() {
        return previewInfoBean;
    }

    public String getTimeStamp() {
        return timeStamp;
    }

    public String getSharedLink() {
        return sharedLink;
    }

    public String getCmsUrl() {
        return cmsUrl;
    }

    public String getUserId() {
        return userId;
    }

    public String getUserName() {
        return userName;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public int getAuid() {
        return auid;
    }

    public String getTtUserName() {
        return ttUserName;
    }

    public String getTtUserAvatar() {
        return ttUserAvatar;
    }

    public String getTapatalkForumId() {
        return tapatalkForumId;
    }

    public void setTapatalkForumId(String tapatalkForumId) {
        this.tapatalkForumId = tapatalkForumId;
    }

    public String getForumName() {
        return forumName;
    }

    public String getForumLogo() {
        return forumLogo;
    }

    public TapatalkForum getTapatalkForum() {
        return tapatalkForum;
    }

    public void setTapatalkForum(TapatalkForum tapatalkForum) {
        this.tapatalkForum = tapatalkForum;
    }

    public String getFeedType() {
        return feedType;
    }

    public int getCardType() {
        return cardType;
    }

    public int getCardPosition() {
        return cardPosition;
    }

    public String getTag() {
        return tag;
    }

    public String getTagDisplay() {
        return tagDisplay;
    }

    public void setFeedTopic(boolean feedTopic) {
        this.feedTopic = feedTopic;
    }

    public void setUserFeedTopic(boolean userFeedTopic) {
        this.userFeedTopic = userFeedTopic;
    }

    public boolean isForumFeedTopic() {
        return forumFeedTopic;
    }

    public void setForumFeedTopic(boolean forumFeedTopic) {
        this.forumFeedTopic = forumFeedTopic;
    }

    public boolean isHomeCard() {
        return homeCard;
    }

    public boolean isSearchTagCard() {
        return searchTagCard;
    }

    public void setCategoryId(String categoryId) {
        this.categoryId = categoryId;
    }

    public String getCategoryName() {
        return categoryName;
    }

    public void setCategoryName(String categoryName) {
        this.categoryName = categoryName;
    }

    public String getCategoryCount() {
        return categoryCount;
    }

    public void setCategoryCount(String categoryCount) {
        this.categoryCount = categoryCount;
    }

    public void setCategoryParent(String categoryParent) {
        this.categoryParent = categoryParent;
    }

    public void setIsCatagory(boolean isCatagory) {
        this.isCatagory = isCatagory;
    }

    /** The card's header text, built once. */
    public Spanned getHeaderTitle() {
        // Null until setHeaderTitle is called; nothing in this class builds the text.
        return headerTitle;
    }

    public void setHeaderTitle(Spanned headerTitle) {
        this.headerTitle = headerTitle;
    }
    /**
     * Opens the article in the forum's blog screen; without a forum, its page (shared link) in the
     * browser. newTab is kept for the callers.
     */
    public void openBlog(android.app.Activity activity, TapatalkForum forum, boolean newTab) {
        // A given forum wins even when a shared link is also present.
        if (forum != null) {
            android.content.Intent intent = new android.content.Intent(activity, com.syledor.tapatalkpro.forum.home.blog.BlogActivity.class);
            intent.putExtra("need_get_config", true);
            intent.putExtra("blogId", blogId);
            // Passing the forum as an extra compiles only because TapatalkForum is Serializable or
            // Parcelable, so it travels to the screen whole, with its id also sent on its own as
            // "fid".
            intent.putExtra("tapatalkforum", forum);
            intent.putExtra("fid", forum.getId());
            activity.startActivity(intent);
        } else if (sharedLink != null && sharedLink.length() > 0) {
            // Uri.parse does not check the text; the link goes to whatever app handles ACTION_VIEW
            // for it.
            activity.startActivity(new android.content.Intent(android.content.Intent.ACTION_VIEW, android.net.Uri.parse(sharedLink)));
        }
    }
}
