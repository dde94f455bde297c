/*
 * Runs the feed list: the base adapter's single item list mixes topic and blog entries,
 * recommendation models, inline ads and string markers for fixed cards ("progressbar",
 * "nodata_view_card", the cover and welcome cards). getItemViewType maps each item to a number
 * from its class, marker text or feed type. onCreateViewHolder inflates the holder for that
 * number, and onBindViewHolder fills it, partly from side lists kept here (trending, categories,
 * subforums, blogs, chat-room users). Changes go through saveAndNotify, which writes the feed
 * entries under cacheKey when caching is on and then redraws; loadCachedItems reads them back.
 * Holders call back into the FeedCardCallback methods, which forward card actions to the
 * FeedCardListener or remove items.
 */
package com.syledor.tapatalkpro.directory.feed;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.syledor.tapatalkpro.chatroom.ForumManager;
import com.syledor.tapatalkpro.ads.AdContent;
import com.syledor.tapatalkpro.ads.AdsManager;
import com.syledor.tapatalkpro.bean.BlogListItem;
import com.syledor.tapatalkpro.bean.FeedFollowForumBean;
import com.syledor.tapatalkpro.bean.FeedRecommendDataModel;
import com.syledor.tapatalkpro.bean.ForumStatus;
import com.syledor.tapatalkpro.bean.InterestTag;
import com.syledor.tapatalkpro.bean.LikePhotoInfoBean;
import com.syledor.tapatalkpro.bean.Subforum;
import com.syledor.tapatalkpro.bean.TapatalkForum;
import com.syledor.tapatalkpro.bean.Topic;
import com.syledor.tapatalkpro.bean.UserBean;
import com.syledor.tapatalkpro.cache.CacheManager;
import com.syledor.tapatalkpro.directory.search.TrendingViewHolder;
import com.syledor.tapatalkpro.util.BackgroundTask;
import com.syledor.tapatalkpro.util.CacheStore;
import com.syledor.tapatalkpro.util.PrefsUtil;
import com.syledor.tapatalkpro.util.StringUtils;
import com.syledor.tapatalkpro.view.TopicItemRenderer;
import com.syledor.tools.DataChangeListener;
import com.tapatalk.adkgamerscom.R;

import java.util.ArrayList;
import java.util.Iterator;

/**
 * Holders created here get this adapter as their FeedCardCallback, and
 * DataChangeListener.onDataChanged routes into saveAndNotify.
 */
public final class FeedAdapter2 extends FeedListAdapter implements FeedCardCallback, DataChangeListener {
    private Activity activity;
    private TopicItemRenderer cardAdapter;
    private FeedAdapter recommendActions;
    /**
     * While false, saveAndNotify only redraws and writes nothing.
     */
    private boolean cacheEnabled = false;
    private boolean hasRecommendations = false;
    private ForumStatus forumStatus;
    private BackgroundTask feedCache;
    private boolean forumsLoaded;
    private ArrayList cacheList;
    /**
     * Set to true to make the next saveAndNotify skip its cache write; that call clears it again
     * either way.
     */
    public boolean skipSave;
    private String welcomeMessageKey = "";
    private FeedCardListener callback;
    private boolean unusedFlag = false;
    /**
     * True for a forum's own feed. It selects forum-scoped side-list keys, the home flags put on
     * topics, the holders' tracking names and the source list for type 17 cards.
     */
    private boolean isHomeFeed = false;
    /**
     * Handed to the chat-room card (type 16) on bind; setCardOffset and updateChatRoomCard both
     * write it.
     */
    private int cardOffset;
    private ArrayList<UserBean> recommendUsers;
    private ArrayList<UserBean> chatRoomUsers;
    private ArrayList<Object> googleTrending;
    private ArrayList<InterestTag> categories;
    private ArrayList<Subforum> subforums;
    private ArrayList<BlogListItem> blogs;
    private ArrayList<TapatalkForum> forumList;
    public boolean pendingRefresh;
    public boolean hasNewData;
    private CardHelper cardHelperCache;
    /**
     * Index just after the last inserted ad. 0 means no ad has been placed, and then the next
     * append puts its first ad at index 1.
     */
    private int insertCursor = 0;
    private AdsManager topicListAds;
    /**
     * Key for the feed entries. It is fixed at construction, so it is forum-scoped only when a
     * forum status was passed then.
     */
    private String cacheKey;
    private ArrayList<TapatalkForum> recommendForums;
    private String trackingTab;

    public FeedAdapter2(Activity activity, FeedCardListener feedCardListener) {
        this(activity, null, feedCardListener);
    }

    /**
     * A null forum status gives the cross-forum feed: the global cache key, and findForum
     * searching forumList.
     */
    public FeedAdapter2(Activity activity, ForumStatus forumStatus, FeedCardListener feedCardListener) {
        super(activity);
        this.activity = activity;
        this.callback = feedCardListener;
        this.forumStatus = forumStatus;
        // Both helpers are given this adapter's item list and this adapter as their callback.
        this.cardAdapter = new TopicItemRenderer(this.activity, getItems(), this);
        this.recommendActions = new FeedAdapter(this.activity, getItems(), this);
        if (this.forumStatus != null) {
            this.recommendActions.setForumStatus(this.forumStatus);
        }

        this.feedCache = new BackgroundTask(this.activity);
        // Unlike buildCacheKey, this choice follows the constructor's forum status and not
        // isHomeFeed.
        if (this.forumStatus == null) {
            this.cacheKey = CacheStore.getKey(this.activity, "feedlist_topic_data_cache_key660");
        } else {
            String forumId = String.valueOf(this.forumStatus.getId());
            this.cacheKey = CacheStore.getForumKey(this.activity, forumId, "feedlist_topic_data_cache_key660");
        }
    }

    /**
     * Built on first use for the "topic_list" placement; clearItems resets it.
     */
    private AdsManager getTopicListAds() {
        if (this.topicListAds == null) {
            this.topicListAds = new AdsManager(this.activity, this.forumStatus, "topic_list");
            this.topicListAds.setEnabled(true);
        }

        return this.topicListAds;
    }

    /**
     * True only for the five entry classes that the feed cache keeps. Marker strings, ads and
     * every other class are dropped on save and on load.
     */
    private static boolean isFeedItem(Object item) {
        boolean isFeed;
        if (!(item instanceof BlogListItem) && !(item instanceof LikePhotoInfoBean) && !(item instanceof FeedFollowForumBean) && !(item instanceof Topic) && !(item instanceof FeedRecommendDataModel)) {
            isFeed = false;
        } else {
            isFeed = true;
        }

        return isFeed;
    }

    // In home mode the key is scoped to the current forum, otherwise it is global.
    private String buildCacheKey(String baseKey) {
        // In home mode with no forum status, the empty string is returned.
        String result = "";
        if (this.isHomeFeed) {
            if (this.forumStatus != null) {
                result = CacheStore.getForumKey(this.activity, String.valueOf(this.forumStatus.getId()), baseKey);
            }
        } else {
            result = CacheStore.getKey(this.activity, baseKey);
        }

        return result;
    }

    /**
     * A null or empty list keeps the current users and leaves hasRecommendations unchanged; the
     * other replace methods also keep their list on empty input.
     */
    private void replaceRecommendUsers(ArrayList<UserBean> users) {
        if (users != null && users.size() != 0) {
            this.hasRecommendations = true;
            this.getRecommendUsers().clear();
            this.getRecommendUsers().addAll(users);
        }

    }

    private void replaceGoogleTrending(ArrayList<Object> items) {
        if (items != null && items.size() != 0) {
            this.getGoogleTrending().clear();
            this.getGoogleTrending().addAll(items);
        }

    }

    private void replaceCategories(ArrayList<InterestTag> tags) {
        if (tags != null && tags.size() != 0) {
            this.getCategories().clear();
            this.getCategories().addAll(tags);
        }

    }

    private void replaceSubforums(ArrayList<Subforum> forums) {
        if (!StringUtils.isEmpty(forums)) {
            this.getSubforums().clear();
            this.getSubforums().addAll(forums);
        }

    }

    private void replaceBlogs(ArrayList<BlogListItem> blogItems) {
        if (!StringUtils.isEmpty(blogItems)) {
            this.getBlogs().clear();
            this.getBlogs().addAll(blogItems);
        }

    }

    private void replaceChatRoomUsers(ArrayList<UserBean> users) {
        if (!StringUtils.isEmpty(users)) {
            this.getChatRoomUsers().clear();
            this.getChatRoomUsers().addAll(users);
        }

    }

    /**
     * Each of these getters creates its list on first call, so callers get a list and not null.
     */
    private ArrayList<UserBean> getRecommendUsers() {
        if (this.recommendUsers == null) {
            this.recommendUsers = new ArrayList();
        }

        return this.recommendUsers;
    }

    private ArrayList<UserBean> getChatRoomUsers() {
        if (this.chatRoomUsers == null) {
            this.chatRoomUsers = new ArrayList();
        }

        return this.chatRoomUsers;
    }

    public final ArrayList<Object> getGoogleTrending() {
        if (this.googleTrending == null) {
            this.googleTrending = new ArrayList();
        }

        return this.googleTrending;
    }

    public final ArrayList<InterestTag> getCategories() {
        if (this.categories == null) {
            this.categories = new ArrayList();
        }

        return this.categories;
    }

    public final ArrayList<Subforum> getSubforums() {
        if (this.subforums == null) {
            this.subforums = new ArrayList();
        }

        return this.subforums;
    }

    public final ArrayList<BlogListItem> getBlogs() {
        if (this.blogs == null) {
            this.blogs = new ArrayList();
        }

        return this.blogs;
    }

    public final ArrayList<TapatalkForum> getForumList() {
        if (this.forumList == null) {
            this.forumList = new ArrayList();
        }

        return this.forumList;
    }

    /**
     * Resolves the forum a card belongs to, by one of two routes depending on whether this feed
     * was built for a single forum.
     */
    public final TapatalkForum findForum(String forumId) {
        if (this.forumStatus == null) {
            // Cross-forum feed: a linear search of forumList comparing ids as text, so id 42
            // matches "42". When nothing matches, ForumManager fetches the forum.
            Iterator iterator = this.getForumList().iterator();

            TapatalkForum forum;
            do {
                if (!iterator.hasNext()) {
                    return (new ForumManager()).fetchForum(this.activity, forumId);
                }

                forum = (TapatalkForum) iterator.next();
            } while (!String.valueOf(forum.getId()).equals(forumId));

            return forum;
        } else {
            // A single forum's feed returns its own forum for any id passed in.
            return this.forumStatus.tapatalkForum;
        }
    }

    @Override
    public final void onCardAction(CardActionName action, int position) {
        if (this.callback != null) {
            this.callback.onCardAction(action, position >= 0 && position < this.getItemCount() ? this.getItem(position) : null, position);
        }

    }

    @Override
    public final void hideItem(Object item) {
        if (this.getItems().contains(item)) {
            this.getItems().remove(item);
        }

        if (this.getItems().size() == 0) {
            this.getItems().add("nodata_view_card");
        }

        this.saveAndNotify();
    }

    // Inserts an inline ad after every ten feed entries; recommendation cards do not count towards the ten.
    public final void appendFeedItems(ArrayList<Object> newItems) {
        this.getItems().addAll(newItems);
        AdsManager adManager = this.getTopicListAds();
        int y;
        // Example: 25 plain topics appended to an empty list. y=1 and topic 0 counts, so an ad
        // goes in at 1, with cursor 2 and y 12. Topics 2..11 count, so an ad goes in at 12, with
        // cursor 13 and y 23. An ad goes in at 23, with cursor 24 and y 34; 34 exceeds the size of
        // 28, so the loop ends.
        if (this.insertCursor == 0) {
            y = 1;
        } else {
            y = this.insertCursor + 10;
        }

        while (y <= this.getItems().size()) {
            int x;
            // Scans the window from insertCursor up to y. Each item that does not count moves y
            // one step further, so the window still holds the required number of counted entries.
            for (x = this.insertCursor; y <= this.getItems().size() && x < y; ++x) {
                Object item = this.getItems().get(x);
                boolean skip;
                // Here skip true means the item counts: plain blog, photo, follow and topic
                // entries. A Topic with a recommendation feed type, or any other class (strings,
                // recommendation models, ads), sets it false.
                if (!(item instanceof BlogListItem) && !(item instanceof LikePhotoInfoBean) && !(item instanceof FeedFollowForumBean)) {
                    if (item instanceof Topic) {
                        String feedType = ((Topic) item).getFeedType();
                        skip = !"recommend_forums".equals(feedType) && !"trend_tags".equals(feedType) && !"chat_room".equals(feedType) && !"trendinglist".equals(feedType) && !"blogs".equals(feedType) && !"subforum".equals(feedType) && !"personalize_tapatalk".equals(feedType) && !"category".equals(feedType) && !"people".equals(feedType);
                    } else {
                        skip = false;
                    }
                } else {
                    skip = true;
                }

                if (!skip) {
                    ++y;
                }
            }

            // Items that do not count pushed the window past the end. No ad is placed, and
            // insertCursor stays put so the next append rescans from the same point.
            if (y > this.getItems().size()) {
                break;
            }

            // The ad takes index y. The next window starts just after it, and y + 11 equals the
            // new insertCursor + 10.
            AdContent adContent = adManager.getAd("inside");
            adContent.inside = true;
            this.getItems().add(y, adContent);
            this.insertCursor = y + 1;
            y += 11;
        }

    }

    /**
     * Sets the same flag as setForumFeed.
     */
    public final void enableHomeMode(boolean isHome) {
        this.isHomeFeed = isHome;
    }

    /** A forum's own feed (its Home): its cards act for the forum and keep their cache per forum. */
    public final void setForumFeed(boolean isForumFeed) {
        this.isHomeFeed = isForumFeed;
    }

    /**
     * Single path for redrawing after a change to the list. When caching is enabled and no skip is
     * pending, it first stores the feed entries under cacheKey.
     */
    public final void saveAndNotify() {
        try {
            if (this.cacheEnabled) {
                if (!this.skipSave) {
                    // The same list object is cleared and refilled on each save.
                    if (this.cacheList == null) {
                        this.cacheList = new ArrayList();
                    } else {
                        this.cacheList.clear();
                    }

                    Iterator iterator = this.getItems().iterator();

                    while (iterator.hasNext()) {
                        Object item = iterator.next();
                        // Example: [cover card, topic, ad, topic, "progressbar"] saves only the
                        // two topics.
                        if (isFeedItem(item)) {
                            this.cacheList.add(item);
                        }
                    }

                    this.feedCache.save(this.cacheKey, this.cacheList);
                } else {
                    // Consumes one skip request without writing.
                    this.skipSave = false;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Also cleared while caching is off, where the branch above never runs.
        this.skipSave = false;
        this.notifyDataSetChanged();
    }

    /**
     * A negative position does nothing. A position past the end removes nothing but still saves
     * and redraws.
     */
    public final void removeItemAt(int position) {
        if (position >= 0) {
            if (this.getItems().size() > position) {
                this.getItems().remove(position);
            }

            if (this.getItems().size() == 0) {
                this.getItems().add("nodata_view_card");
            }

            this.saveAndNotify();
        }

    }

    public final void enableCache(boolean enable) {
        this.cacheEnabled = true;
    }

    /**
     * With insertCursor back at 0 and the ad manager reset, the next appendFeedItems places ads
     * from index 1 again.
     */
    public final void clearItems() {
        this.getItems().clear();
        this.getTopicListAds().reset();
        this.insertCursor = 0;
    }

    /** The confirm card's kind ("registration", "confirm_email" or "confirm_profile") that binds it. */
    public final void setWelcomeMessageKey(String cardType) {
        this.welcomeMessageKey = cardType;
    }

    public final void setCardOffset(int offset) {
        this.cardOffset = offset;
    }

    /**
     * Only a non-empty list replaces the stored forums and sets hasRecommendations.
     */
    public final void setRecommendForums(ArrayList<TapatalkForum> forums) {
        if (forums != null && forums.size() != 0) {
            this.hasRecommendations = true;
            this.getRecommendForums().clear();
            this.getRecommendForums().addAll(forums);
        }

    }

    public final void setHasRecommendations(boolean has) {
        this.hasRecommendations = true;
    }

    public final String getCacheKey() {
        return this.cacheKey;
    }

    /**
     * Stores the list under the key from buildCacheKey before updating memory, and empty input
     * does neither. The other cache methods follow this pattern, and each load method reads back
     * the same key.
     */
    public final void cacheRecommendForums(ArrayList<TapatalkForum> forums) {
        if (!StringUtils.isEmpty(forums)) {
            CacheStore.saveList(this.activity, this.buildCacheKey("feedlist_recommend_forum_data_cache_key660"), forums);
            this.setRecommendForums(forums);
        }

    }

    public final void setForumsLoaded(boolean loaded) {
        this.forumsLoaded = true;
    }

    /**
     * Replaces the current items with the cached feed entries; a missing or empty cache leaves the
     * list untouched.
     */
    public final void loadCachedItems() {
        ArrayList items = (ArrayList) CacheManager.getInstance(this.activity).get(this.cacheKey);
        if (items != null && items.size() > 0) {
            ArrayList feedItems = new ArrayList();
            Iterator iterator = items.iterator();

            while (iterator.hasNext()) {
                Object item = iterator.next();
                if (isFeedItem(item)) {
                    feedItems.add(item);
                }
            }

            // Stops the saveAndNotify below from writing the list it has just read straight back.
            this.skipSave = true;
            // This also resets ad placement. Restored entries are added without ads, because ads
            // are not cached and addAll bypasses appendFeedItems.
            this.clearItems();
            this.getItems().addAll(feedItems);
            this.saveAndNotify();
        }

    }

    public final void cacheGoogleTrending(ArrayList<Object> nodes) {
        if (!StringUtils.isEmpty(nodes)) {
            CacheStore.saveList(this.activity, this.buildCacheKey("feedlist_google_trending_data_cache_key660"), nodes);
            this.replaceGoogleTrending(nodes);
        }

    }

    /**
     * Redraws without any cache write, unlike saveAndNotify.
     */
    public final void refreshFeed() {
        this.refreshData();
        this.notifyDataSetChanged();
    }

    public final void cacheRecommendUsers(ArrayList<UserBean> users) {
        if (!StringUtils.isEmpty(users)) {
            CacheStore.saveList(this.activity, this.buildCacheKey("feedlist_recommend_user_data_cache_key660"), users);
            this.replaceRecommendUsers(users);
        }

    }

    public final void cacheCategories(ArrayList<InterestTag> datas) {
        if (!StringUtils.isEmpty(datas)) {
            CacheStore.saveList(this.activity, this.buildCacheKey("feedlist_recommend_category_data_cache_key660"), datas);
            this.replaceCategories(datas);
        }

    }

    public final void cacheSubforums(ArrayList<Subforum> datas) {
        if (!StringUtils.isEmpty(datas)) {
            CacheStore.saveList(this.activity, this.buildCacheKey("feedlist_recommend_subforum_data_cache_key660"), datas);
            this.replaceSubforums(datas);
        }

    }

    public final void cacheBlogs(ArrayList<BlogListItem> datas) {
        if (!StringUtils.isEmpty(datas)) {
            CacheStore.saveList(this.activity, this.buildCacheKey("feedlist_recommend_bloglist_data_cache_key660"), datas);
            this.replaceBlogs(datas);
        }

    }

    public final void cacheChatRoomUsers(ArrayList<UserBean> users) {
        if (!StringUtils.isEmpty(users)) {
            CacheStore.saveList(this.activity, this.buildCacheKey("feedlist_chatroom_data_cache_key660"), users);
            this.replaceChatRoomUsers(users);
        }

    }

    @Override
    public final int getItemCount() {
        return this.getItems().size();
    }

    /**
     * These numbers must match the cases in onCreateViewHolder and onBindViewHolder. An unmatched
     * string, class or feed type falls through to the base adapter's type.
     */
    @Override
    public final int getItemViewType(int position) {
        Object item = this.getItems().get(position);
        if (item instanceof String) {
            if ("feedcard_welcome".equals(item)) {
                return 1;
            }

            if ("confirm_profile_info".equals(item)) {
                return 3;
            }

            // All three empty-state markers share type 1002, whose holder comes from the base
            // adapter.
            if ("nodata_view_card".equals(item) || "nodata_error_card".equals(item) || "nodata".equals(item)) {
                return 1002;
            }

            if ("progressbar".equals(item)) {
                return 1000;
            }

            if ("item_sing_in_card".equals(item)) {
                return 7;
            }

            if ("tell_friends_card".equals(item)) {
                return 10;
            }
        } else {
            if (item instanceof BlogListItem) {
                // Blog entries carry their own card type.
                return ((BlogListItem) item).getCardType();
            }

            if (item instanceof FeedFollowForumBean) {
                return 4;
            }

            if (item instanceof LikePhotoInfoBean) {
                return 5;
            }

            // Recommendation models map by feed type: "recommend_forums" gives 2 and "people"
            // gives 11. Other feed types go to the base adapter.
            if (item instanceof FeedRecommendDataModel) {
                FeedRecommendDataModel recommendModel = (FeedRecommendDataModel) item;
                if (!"recommend_forums".equals(recommendModel.getFeedType())) {
                    if ("people".equals(recommendModel.getFeedType())) {
                        return 11;
                    }

                    if ("trendinglist".equals(recommendModel.getFeedType())) {
                        return 17;
                    }

                    if ("subforum".equals(recommendModel.getFeedType())) {
                        return 18;
                    }

                    if ("blogs".equals(recommendModel.getFeedType())) {
                        return 19;
                    }

                    return super.getItemViewType(position);
                }

                return 2;
            }

            // Topics with a recommendation feed type become that card. Type 17 is shared with the
            // model of the same feed type, and onBindViewHolder tells the two apart.
            if (item instanceof Topic) {
                Topic topic = (Topic) item;
                if ("category".equals(topic.getFeedType())) {
                    return 13;
                }

                if ("trend_tags".equals(topic.getFeedType())) {
                    return 12;
                }

                if ("personalize_tapatalk".equals(topic.getFeedType())) {
                    return 9;
                }

                if ("subforum".equals(topic.getFeedType())) {
                    return 14;
                }

                if ("blogs".equals(topic.getFeedType())) {
                    return 15;
                }

                if ("chat_room".equals(topic.getFeedType())) {
                    return 16;
                }

                if ("trendinglist".equals(topic.getFeedType())) {
                    return 17;
                }

                // A plain topic uses its own card type, which the create and bind methods handle
                // through isCardType.
                return topic.getCardType();
            }
        }

        return super.getItemViewType(position);
    }

    @Override
    public final void onDataChanged() {
        this.saveAndNotify();
    }

    @Override
    public final void removeItem(Object item) {
        this.hideItem(item);
    }

    /** Forum feed: the forum's cover card (its sign-in, register and follow buttons) heads the list. */
    public final void initCoverCard() {
        // Kept at index 0 and added only once.
        if (!this.getItems().contains("item_sing_in_card")) {
            this.getItems().add(0, "item_sing_in_card");
        }
    }

    /** Forum feed: the card that offers to personalize the feed, below the cover card, unless closed in the last 30 days. */
    public final void initPersonalizeCard() {
        // Needs a forum status. The preference key includes the forum id, so closing the card is
        // remembered per forum. The value is 0 when the card was never closed, so the card then
        // shows.
        long closed = PrefsUtil.getPrefs(this.activity).getLong("show_feed_personalize_tapatalk_card" + this.forumStatus.getForumId(), 0);
        // 30 days is 2,592,000,000 ms, which exceeds the int range; 1000L makes the product a
        // long.
        if (System.currentTimeMillis() - closed < 30 * 24 * 60 * 60 * 1000L) {
            return;
        }
        // Already present, so no second card is added.
        for (Object item : this.getItems()) {
            if (item instanceof Topic && "personalize_tapatalk".equals(((Topic) item).getFeedType())) {
                return;
            }
        }
        Topic card = new Topic();
        card.setFeedType("personalize_tapatalk");
        // indexOf gives -1 when there is no cover card, so the card then goes to index 0.
        this.getItems().add(this.getItems().indexOf("item_sing_in_card") + 1, card);
    }

    /** Forum feed: the tab its card events are counted under. */
    public final void setTrackingTab(String trackingTab) {
        this.trackingTab = trackingTab;
    }

    /** Puts the paging footer ("progressbar") at the end of the list while the next page loads. */
    public final void showLoadingMore() {
        // Only one footer at a time, and a redraw happens only when it was actually added.
        if (!this.getItems().contains("progressbar")) {
            this.getItems().add("progressbar");
            this.notifyDataSetChanged();
        }
    }

    /** Forum feed: the number of unread chat-room messages its card shows (0 hides the card). */
    public final void updateChatRoomCard(int unread) {
        // Writes the same field as setCardOffset, which the type-16 bind reads.
        this.cardOffset = unread;
        this.notifyDataSetChanged();
    }

    /** Takes the paging footer ("progressbar") off the end of the list. */
    public final void removeFooter() {
        // List.remove(Object) removes the first match and returns whether it found one, so with no
        // footer there is no redraw.
        if (this.getItems().remove("progressbar")) {
            this.notifyDataSetChanged();
        }
    }

    public final void setReloading(boolean reloading) {
        this.pendingRefresh = reloading;
    }

    /** Stops the cache writer when the list goes away. */
    public final void release() {
        this.feedCache.shutdown();
    }

    public final void clearHelperCache() {
        this.cardHelperCache = null;
    }

    public final void refreshData() {
        if (this.getItems() != null) {
            StringUtils.refresh();
        }
    }

    /**
     * Reads back what cacheGoogleTrending stored under the same scoped key. If nothing is stored,
     * the current list is kept.
     */
    public final void loadGoogleTrending() {
        ArrayList googleTrendings = CacheStore.loadList(this.activity, this.buildCacheKey("feedlist_google_trending_data_cache_key660"));
        if (!StringUtils.isEmpty(googleTrendings)) {
            this.replaceGoogleTrending(googleTrendings);
        }

    }

    public final void loadCategories() {
        // This is the same key that cacheCategories uses.
        String key = this.buildCacheKey("feedlist_recommend_category_data_cache_key660");
        ArrayList categoryTags = CacheStore.loadList(this.activity, key);
        if (!StringUtils.isEmpty(categoryTags)) {
            this.replaceCategories(categoryTags);
        }

    }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Every trending holder first gets the forum's icon and header. Types 19 and 17 below can
        // overwrite these with the model's own images.
        if (holder instanceof TrendingViewHolder && this.forumStatus != null && this.forumStatus.tapatalkForum != null) {
            ((TrendingViewHolder) holder).setIconUrl(this.forumStatus.tapatalkForum.getIconUrl());
            ((TrendingViewHolder) holder).setHeaderImageUrl(this.forumStatus.tapatalkForum.getHeaderImgUrl());
        }

        Object item = this.getItems().get(position);
        // The type is recomputed from the item, so it matches the holder class that
        // onCreateViewHolder made for it.
        int type = this.getItemViewType(position);
        if (3 == type) {
            // The confirm card's content is chosen by welcomeMessageKey.
            this.recommendActions.bindConfirmCard((ConfirmCardViewHolder) holder, this.welcomeMessageKey);
        } else if (1 == type) {
            ((WelcomeCardViewHolder) holder).setupPager();
        } else if (4 == type) {
            ((FollowsForumViewHolder) holder).bind((FeedFollowForumBean) item);
        } else if (5 == type) {
            ((LikePhotoViewHolder) holder).bind((LikePhotoInfoBean) item);
        } else if (7 == type) {
            ((ForumHeaderViewHolder) holder).bind(this.activity, this.forumStatus);
        } else if (14 == type) {
            ((SubforumsCardHolder) holder).setSubforums(this.activity, this.forumStatus, this.getSubforums());
        } else if (18 == type) {
            ((RecommendForumsViewHolder) holder).update(this.activity, this.findForum(((FeedRecommendDataModel) item).getForumID()), ((FeedRecommendDataModel) item).getDataList());
        } else if (11 == type) {
            // People and recommended-forum cards are bound by the FeedAdapter helper built in the
            // constructor.
            this.recommendActions.bindTopUsers((TopUsersCardHolder) holder, ((FeedRecommendDataModel) item).getDataList(), (FeedRecommendDataModel) item);
        } else if (2 == type) {
            this.recommendActions.bindRecommendForums((RecommendForumsCardHolder) holder, ((FeedRecommendDataModel) item).getDataList(), (FeedRecommendDataModel) item);
        } else if (12 == type) {
            ((TrendingViewHolder) holder).bindItems(this.getGoogleTrending(), 0, this.activity.getString(R.string.trending_in_tapatalk).toUpperCase());
        } else if (13 == type) {
            ((InterestTagsCardHolder) holder).setTags(this.getCategories());
            ((InterestTagsCardHolder) holder).showTitle();
        } else if (15 == type) {
            ((TrendingViewHolder) holder).bindItems(this.getBlogs(), 2, this.activity.getString(R.string.new_articles).toUpperCase());
        } else if (19 == type) {
            ((TrendingViewHolder) holder).setIconUrl(((FeedRecommendDataModel) item).getFlogo());
            ((TrendingViewHolder) holder).setHeaderImageUrl(((FeedRecommendDataModel) item).getFheaderImage());
            ((TrendingViewHolder) holder).bindItems(((FeedRecommendDataModel) item).getDataList(), 2, this.activity.getString(R.string.new_articles_in, ((FeedRecommendDataModel) item).getForumName().toUpperCase()));
        } else if (17 == type) {
            // In home mode this card shows googleTrending whatever the item class. Otherwise only
            // a model item is bound, with its own list and forum name.
            if (this.isHomeFeed) {
                ((TrendingViewHolder) holder).bindItems(this.getGoogleTrending(), 1, this.activity.getString(R.string.uppercase_trending_discussions));
            } else if (item instanceof FeedRecommendDataModel) {
                ((TrendingViewHolder) holder).setIconUrl(((FeedRecommendDataModel) item).getFlogo());
                ((TrendingViewHolder) holder).setHeaderImageUrl(((FeedRecommendDataModel) item).getFheaderImage());
                ((TrendingViewHolder) holder).bindItems(((FeedRecommendDataModel) item).getDataList(), 1, this.activity.getString(R.string.trending_in).toUpperCase() + " " + ((FeedRecommendDataModel) item).getForumName().toUpperCase());
            }
        } else if (16 == type) {
            ((ChatRoomCardViewHolder) holder).bindRoom(this.forumStatus, this.getChatRoomUsers(), this.cardOffset);
        } else if (this.isCardType(type)) {
            // Topic cards get their forum resolved once, flags for the feed they appear in, and a
            // 1-based position, so position 0 becomes card 1.
            if (item instanceof Topic) {
                Topic topic = (Topic) item;
                if (topic.getTapatalkForum() == null) {
                    topic.setTapatalkForum(this.findForum(topic.getTapatalkForumId()));
                }

                topic.setFeedTopic(true);
                if (!this.isHomeFeed) {
                    topic.setUserFeedTopic(true);
                } else {
                    topic.setHomeCard(true);
                    topic.setForumFeedTopic(true);
                }

                topic.setCardPosition(position + 1);
                ((FeedCardViewHolder) holder).bindTopic(topic, type);
            } else {
                // Any other card-type item is cast to BlogListItem and prepared in the same way.
                if (((BlogListItem) item).getTapatalkForum() == null) {
                    ((BlogListItem) item).setTapatalkForum(this.findForum(((BlogListItem) item).getTapatalkForumId()));
                }
                ((BlogListItem) item).setFeedTopic(true);
                if (!this.isHomeFeed) {
                    ((BlogListItem) item).setUserFeedTopic(true);
                } else {
                    ((BlogListItem) item).setForumFeedTopic(true);
                }

                ((FeedCardViewHolder) holder).bindBlog((BlogListItem) item, type);
            }
        }

        // The base adapter's bind runs after every type-specific bind.
        super.onBindViewHolder(holder, position);
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder = null;
        // These types, including the ad types, get their holders from the base adapter; every
        // other type inflates a layout matching a case in onBindViewHolder.
        boolean isFeedDataPrepared = 1002 == viewType || 1000 == viewType || 1001 == viewType || FeedListAdapter.isAdViewType(viewType);
        if (isFeedDataPrepared) {
            holder = super.onCreateViewHolder(parent, viewType);
        } else {
            View view;
            if (viewType == 1) {
                view = LayoutInflater.from(this.activity).inflate(R.layout.feed_welcomecard_view, parent, false);
                holder = new WelcomeCardViewHolder(view, this);
            } else if (viewType == 3) {
                view = LayoutInflater.from(this.activity).inflate(R.layout.feed_confirm_profileinfo_cardview, parent, false);
                holder = new ConfirmCardViewHolder(view);
            } else if (viewType == 4) {
                view = LayoutInflater.from(this.activity).inflate(R.layout.feedcard_followsforum_view, parent, false);
                holder = new FollowsForumViewHolder(view, this);
            } else if (viewType == 5) {
                view = LayoutInflater.from(this.activity).inflate(R.layout.feedcard_likephotoitem_view, parent, false);
                holder = new LikePhotoViewHolder(view, this);
            } else if (viewType == 7) {
                view = LayoutInflater.from(this.activity).inflate(R.layout.forumhome_sign_in_card, parent, false);
                holder = new ForumHeaderViewHolder(view, this);
            } else if (viewType == 9) {
                view = LayoutInflater.from(this.activity).inflate(R.layout.forum_feed_customize_card, parent, false);
                // isHomeFeed is captured by this holder at creation.
                holder = new CardActionsHolder(view, this.isHomeFeed, this);
            } else if (viewType == 10) {
                view = LayoutInflater.from(this.activity).inflate(R.layout.feed_tell_friends_cardview, parent, false);
                holder = new TellFriendsViewHolder(view, this);
            } else if (viewType == 14) {
                view = LayoutInflater.from(this.activity).inflate(R.layout.layout_recommend_card_view, parent, false);
                holder = new SubforumsCardHolder(view, this);
            } else if (viewType == 18) {
                view = LayoutInflater.from(this.activity).inflate(R.layout.layout_recommend_card_view, parent, false);
                holder = new RecommendForumsViewHolder(view, this);
            } else if (viewType == 11) {
                view = LayoutInflater.from(this.activity).inflate(R.layout.layout_recommend_card_view, parent, false);
                holder = new TopUsersCardHolder(this.activity, view, this.isHomeFeed);
            } else if (viewType == 12) {
                view = LayoutInflater.from(this.activity).inflate(R.layout.layout_google_trending_group, parent, false);
                holder = new TrendingViewHolder(this.activity, view, CardActionName.TrendingCard_Feed_Trending, this);
            } else if (viewType == 13) {
                view = LayoutInflater.from(this.activity).inflate(R.layout.layout_recommend_card_view, parent, false);
                holder = new InterestTagsCardHolder(view, this);
            } else if (viewType == 2) {
                view = LayoutInflater.from(this.activity).inflate(R.layout.layout_recommend_card_view, parent, false);
                holder = new RecommendForumsCardHolder(this.activity, view);
            } else if (viewType == 15) {
                view = LayoutInflater.from(this.activity).inflate(R.layout.layout_google_trending_group, parent, false);
                holder = new TrendingViewHolder(this.activity, view, CardActionName.TrendingCard_HomeFeed_NewArticles, this);
            } else if (viewType == 19) {
                view = LayoutInflater.from(this.activity).inflate(R.layout.layout_google_trending_group, parent, false);
                holder = new TrendingViewHolder(this.activity, view, CardActionName.TrendingCard_Feed_NewArticles, this);
            } else if (viewType == 17) {
                view = LayoutInflater.from(this.activity).inflate(R.layout.layout_google_trending_group, parent, false);
                // The tracking name is chosen from isHomeFeed at creation, in line with the source
                // list chosen for this type on bind.
                holder = new TrendingViewHolder(this.activity, view, this.isHomeFeed ? CardActionName.TrendingCard_HomeFeed_TrendingToday : CardActionName.TrendingCard_Feed_ForumTrending, this);
            } else if (viewType == 16) {
                view = LayoutInflater.from(this.activity).inflate(R.layout.feed_chatroom_cardview, parent, false);
                holder = new ChatRoomCardViewHolder(view, this);
            } else if (this.isCardType(viewType)) {
                view = LayoutInflater.from(this.activity).inflate(R.layout.card_layout, parent, false);
                holder = new FeedCardViewHolder(view, viewType, true, this);
            }
        }

        return holder;
    }

    /**
     * Reads back the list stored by cacheRecommendUsers; an empty read keeps the current users.
     */
    public final void loadRecommendUsers() {
        ArrayList users = CacheStore.loadList(this.activity, this.buildCacheKey("feedlist_recommend_user_data_cache_key660"));
        if (!StringUtils.isEmpty(users)) {
            this.replaceRecommendUsers(users);
        }

    }

    public final void loadSubforums() {
        ArrayList forums = CacheStore.loadList(this.activity, this.buildCacheKey("feedlist_recommend_subforum_data_cache_key660"));
        if (!StringUtils.isEmpty(forums)) {
            this.replaceSubforums(forums);
        }

    }

    public final void loadBlogs() {
        ArrayList blogItems = CacheStore.loadList(this.activity, this.buildCacheKey("feedlist_recommend_bloglist_data_cache_key660"));
        if (!StringUtils.isEmpty(blogItems)) {
            this.replaceBlogs(blogItems);
        }

    }

    public final void loadChatRoomUsers() {
        ArrayList users = CacheStore.loadList(this.activity, this.buildCacheKey("feedlist_chatroom_data_cache_key660"));
        if (!StringUtils.isEmpty(users)) {
            this.replaceChatRoomUsers(users);
        }

    }

    /**
     * Created on first use, like the other list getters.
     */
    private ArrayList<TapatalkForum> getRecommendForums() {
        if (this.recommendForums == null) {
            this.recommendForums = new ArrayList();
        }

        return this.recommendForums;
    }
}
