/*
 * Carries one forum topic between the code that fills it and the list and feed cards that draw it,
 * and can go through Java serialization. Grouped setters such as setAuthor, setForum,
 * setLastReply, setCounts and setState fill related fields in one call. getDisplayReplyNumber and
 * getDisplayViewNumber turn the counts into short labels. equals and hashCode rest on id alone, so
 * a topic can be found or removed in a list by its id. The two Spanned fields are transient and
 * are not kept through serialization.
 */
package com.syledor.tapatalkpro.bean;

import android.text.Spanned;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * A forum topic as lists and feed cards show it.
 */
public class Topic implements Serializable {

    /**
     * Fixed so a topic serialized by this build reads back after compatible field changes;
     * changing the value makes earlier serialized topics fail to load.
     */
    private static final long serialVersionUID = 1L;

    /** Set on a topic row that shows its merge-topic action. */
    public boolean isShowMergeTopic;

    private String id;
    private String topicId;
    private String postId;
    private String title;
    private String shortContent;
    private String prefix;
    private String authorId;
    private String authorName;
    private String username;
    private String realName;
    private String displayUsername;
    private String iconUrl;
    private int ttAuid;
    private String forumId;
    private String subforumName;
    private String tapatalkForumId;
    private String tapatalkForumName;
    private String forumLogoUrl;
    private TapatalkForum tapatalkForum;
    private long timeStamp;
    private String lastReplyTime;
    private String lastReplyAuthorName;
    private String lastReplyShortContent;
    private int replyCount;
    private int viewCount;
    private String topicImgUrl;
    private TopicPreviewInfoBean preview;
    /**
     * Starts as an empty list, so getReplyList returns an empty list rather than null for a topic
     * that never got replies.
     */
    private ArrayList<TopicReplyInfoBean> replyList = new ArrayList<TopicReplyInfoBean>();
    private String tag;
    private String tagDisplay;
    private int cardType;
    private String feedType;
    private int cardPosition;
    private String followUserId;
    private String followUserName;
    private String followUserAvatar;
    /**
     * Transient, so both Spanned fields are dropped by serialization and read back as null; code
     * that deserializes a topic must set them again before drawing it.
     */
    private transient Spanned headerTitle;
    private transient Spanned textSpanned;
    private boolean newPost;
    private boolean subscribe;
    private boolean deleted;
    private boolean closed;
    private boolean approved;
    private boolean sticked;
    private boolean ann;
    private boolean canApprove;
    private boolean canBan;
    private boolean canClose;
    private boolean canDelete;
    private boolean canMove;
    private boolean canStick;
    private boolean feedTopic;
    private boolean userFeedTopic;
    private boolean forumFeedTopic;
    private boolean homeCard;
    private boolean homeUnreadTab;
    private boolean homeSubscribeTab;
    private boolean postSearchCard;
    private boolean searchTagCard;
    private boolean subForumCard;
    private ArrayList<HashMap<String, Object>> prefixes;
    private boolean requiredPrefix;
    private String trackEventName;
    private Subforum subforum;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getTopicId() {
        return topicId;
    }

    public void setTopicId(String topicId) {
        this.topicId = topicId;
    }

    public String getPostId() {
        return postId;
    }

    public void setPostId(String postId) {
        this.postId = postId;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getShortContent() {
        return shortContent;
    }

    public void setShortContent(String shortContent) {
        this.shortContent = shortContent;
    }

    public String getPrefix() {
        return prefix;
    }

    public String getAuthorId() {
        return authorId;
    }

    public String getAuthorName() {
        return authorName;
    }

    public String getUsername() {
        return username;
    }

    public String getRealName() {
        return realName;
    }

    public String getDisplayUsername() {
        return displayUsername;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public int getTtAuid() {
        return ttAuid;
    }

    public String getForumId() {
        return forumId;
    }

    public String getSubforumName() {
        return subforumName;
    }

    public String getTapatalkForumId() {
        return tapatalkForumId;
    }

    public void setTapatalkForumId(String tapatalkForumId) {
        this.tapatalkForumId = tapatalkForumId;
    }

    public String getTapatalkForumName() {
        return tapatalkForumName;
    }

    public String getForumLogoUrl() {
        return forumLogoUrl;
    }

    public TapatalkForum getTapatalkForum() {
        return tapatalkForum;
    }

    public void setTapatalkForum(TapatalkForum tapatalkForum) {
        this.tapatalkForum = tapatalkForum;
    }

    public long getTimeStamp() {
        return timeStamp;
    }

    public String getLastReplyTime() {
        return lastReplyTime;
    }

    public String getLastReplyAuthorName() {
        return lastReplyAuthorName;
    }

    public String getLastReplyShortContent() {
        return lastReplyShortContent;
    }

    public int getReplyCount() {
        return replyCount;
    }

    public int getViewCount() {
        return viewCount;
    }

    public String getTopicImgUrl() {
        return topicImgUrl;
    }

    public TopicPreviewInfoBean getPreview() {
        return preview;
    }

    /**
     * Returns the topic's own list, not a copy, so adding to or clearing the result changes this
     * topic.
     */
    public ArrayList<TopicReplyInfoBean> getReplyList() {
        return replyList;
    }

    public String getTag() {
        return tag;
    }

    public String getTagDisplay() {
        return tagDisplay;
    }

    public int getCardType() {
        return cardType;
    }

    public void setCardType(int cardType) {
        this.cardType = cardType;
    }

    public String getFeedType() {
        return feedType;
    }

    public void setFeedType(String feedType) {
        this.feedType = feedType;
    }

    public int getCardPosition() {
        return cardPosition;
    }

    public void setCardPosition(int cardPosition) {
        this.cardPosition = cardPosition;
    }

    public String getFollowUserId() {
        return followUserId;
    }

    public String getFollowUserName() {
        return followUserName;
    }

    public String getFollowUserAvatar() {
        return followUserAvatar;
    }

    public Spanned getHeaderTitle() {
        return headerTitle;
    }

    public void setHeaderTitle(Spanned headerTitle) {
        this.headerTitle = headerTitle;
    }

    public Spanned getTextSpanned() {
        return textSpanned;
    }

    public void setTextSpanned(Spanned textSpanned) {
        this.textSpanned = textSpanned;
    }

    public boolean getNewPost() {
        return newPost;
    }

    public void setNewPost(boolean newPost) {
        this.newPost = newPost;
    }

    public boolean isSubscribe() {
        return subscribe;
    }

    public void setSubscribe(boolean subscribe) {
        this.subscribe = subscribe;
    }

    public boolean isDeleted() {
        return deleted;
    }

    public void setDeleted(boolean deleted) {
        this.deleted = deleted;
    }

    public boolean isClosed() {
        return closed;
    }

    public boolean isApproved() {
        return approved;
    }

    public boolean isSticked() {
        return sticked;
    }

    public boolean isAnn() {
        return ann;
    }

    public boolean isCanApprove() {
        return canApprove;
    }

    public boolean isCanBan() {
        return canBan;
    }

    public boolean isCanClose() {
        return canClose;
    }

    public boolean isCanDelete() {
        return canDelete;
    }

    public boolean isCanMove() {
        return canMove;
    }

    public boolean isCanStick() {
        return canStick;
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

    public void setHomeCard(boolean homeCard) {
        this.homeCard = homeCard;
    }

    public boolean isHomeUnreadTab() {
        return homeUnreadTab;
    }

    public void setHomeUnreadTab(boolean homeUnreadTab) {
        this.homeUnreadTab = homeUnreadTab;
    }

    public boolean isHomeSubscribeTab() {
        return homeSubscribeTab;
    }

    public boolean isPostSearchCard() {
        return postSearchCard;
    }

    public void setPostSearchCard(boolean postSearchCard) {
        this.postSearchCard = postSearchCard;
    }

    public boolean isSearchTagCard() {
        return searchTagCard;
    }

    public boolean isSubForumCard() {
        return subForumCard;
    }

    public void setPrefixes(ArrayList<HashMap<String, Object>> prefixes) {
        this.prefixes = prefixes;
    }

    public void setRequiredPrefix(boolean requiredPrefix) {
        this.requiredPrefix = requiredPrefix;
    }

    public void setTrackEventName(String trackEventName) {
        this.trackEventName = trackEventName;
    }

    /** The reply count as lists show it, e.g. 1.2K. */
    public String getDisplayReplyNumber() {
        // Delegates to displayNumber, so a reply count of 950 stays 950 and 15300 becomes 15300 /
        // 1000f = 15.3, shown as 15.3K.
        return displayNumber(replyCount);
    }

    /**
     * Same formatting as the reply count, applied to viewCount.
     */
    public String getDisplayViewNumber() {
        return displayNumber(viewCount);
    }

    /**
     * Picks a unit by size: below 1000 the count is printed whole, below one million it is divided
     * by 1000 with a K suffix, otherwise by one million with an M suffix, always to one decimal.
     * Negative counts fall into the first branch and print as they are.
     */
    private static String displayNumber(int count) {
        if (count < 1000) {
            return String.valueOf(count);
        }
        if (count < 1000000) {
            // Locale.US keeps the decimal separator a dot whatever the device language; for 1234
            // this gives 1234 / 1000f = 1.234, printed as 1.2K.
            return String.format(java.util.Locale.US, "%.1fK", count / 1000f);
        }
        // For 2500000 this gives 2500000 / 1000000f = 2.5, printed as 2.5M.
        return String.format(java.util.Locale.US, "%.1fM", count / 1000000f);
    }

    /**
     * Writes authorName into username, realName and displayUsername as well, so right after this
     * call all four name getters return the same value.
     */
    public void setAuthor(String authorId, String authorName, String iconUrl) {
        this.authorId = authorId;
        this.authorName = authorName;
        this.username = authorName;
        this.realName = authorName;
        this.displayUsername = authorName;
        this.iconUrl = iconUrl;
    }

    public void setForum(String forumId, String subforumName) {
        this.forumId = forumId;
        this.subforumName = subforumName;
    }

    /**
     * timeStamp is stored as given beside the preformatted lastReplyTime string; neither is
     * derived from the other here, so callers must pass values that agree.
     */
    public void setLastReply(long timeStamp, String lastReplyTime, String lastReplyAuthorName) {
        this.timeStamp = timeStamp;
        this.lastReplyTime = lastReplyTime;
        this.lastReplyAuthorName = lastReplyAuthorName;
    }

    /**
     * Replaces both counts together; the display getters format these values on each call, so no
     * stored label needs updating.
     */
    public void setCounts(int replyCount, int viewCount) {
        this.replyCount = replyCount;
        this.viewCount = viewCount;
    }

    /**
     * Sets the closed, sticked and ann flags together; approved and the can* permission flags keep
     * their values.
     */
    public void setState(boolean closed, boolean sticked, boolean ann) {
        this.closed = closed;
        this.sticked = sticked;
        this.ann = ann;
    }

    public void setTopicImgUrl(String topicImgUrl) {
        this.topicImgUrl = topicImgUrl;
    }

    public void setSubforum(Subforum subforum) {
        this.subforum = subforum;
    }

    /** Two topics are the same when their ids are. */
    @Override
    public boolean equals(Object o) {
        // The same instance is equal to itself even when its id is null.
        if (this == o) {
            return true;
        }
        // Otherwise both must be topics with equal non-null ids: a topic with a null id equals no
        // other topic, and topicId, postId and every other field play no part.
        return o instanceof Topic && id != null && id.equals(((Topic) o).id);
    }

    @Override
    public int hashCode() {
        // Hashes id only, matching equals, with a null id hashing to 0; changing id while the
        // topic is a HashSet member or HashMap key leaves it unfindable there.
        return id == null ? 0 : id.hashCode();
    }
    /**
     * A card's long-press action on a topic list; 7 (ignore, from the feed's card menu) takes the
     * topic off the list.
     */
    public void itemLongClickAction(android.app.Activity activity, ForumStatus forumStatus, Topic topic,
                                    com.syledor.tools.DataChangeListener listener, int action) {
        // Any other action value does nothing here, and a null listener skips the removal too.
        if (action == 7 && listener != null) {
            listener.removeItem(topic);
        }
    }
}
