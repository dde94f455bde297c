/*
 * Shows one forum's activity feed in a tab, using a RecyclerView backed by FeedAdapter2 with
 * pull-to-refresh, paging on scroll and several optional promotional cards. Views are bound in
 * onCreateView, and the adapter and listeners are built afterwards in onActivityCreated. The first
 * network load starts either there or from setUserVisibleHint, whichever sees the fragment visible
 * while hasLoadedData is unset. refreshFeed resets paging and calls loadFeed, and
 * loadNextPageIfNeeded advances pageIndex; both pass results to ForumFeedLoadCallback. Card taps,
 * incoming EventMessages and menu items are routed to FeedItemActions, the host
 * SlidingMenuActivity or adapter updates.
 */
package com.syledor.tapatalkpro.activity.forum.feed;

import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.SystemClock;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.syledor.tapatalkpro.TapatalkApp;
import com.syledor.tapatalkpro.action.ForumFeedRequest;
import com.syledor.tapatalkpro.action.blog.ChatRoomRequest;
import com.syledor.tapatalkpro.activity.forum.more.SeeMorePopularActivity;
import com.syledor.tapatalkpro.ads.AdLoader;
import com.syledor.tapatalkpro.bean.EventMessage;
import com.syledor.tapatalkpro.bean.FeedRecommendDataModel;
import com.syledor.tapatalkpro.bean.ForumStatus;
import com.syledor.tapatalkpro.bean.Topic;
import com.syledor.tapatalkpro.chat.ChatRoomChatActivity;
import com.syledor.tapatalkpro.directory.feed.CardActionName;
import com.syledor.tapatalkpro.directory.feed.FeedAdapter2;
import com.syledor.tapatalkpro.directory.feed.FeedCardListener;
import com.syledor.tapatalkpro.directory.feed.FeedItemActions;
import com.syledor.tapatalkpro.ics.slidingMenu.RefreshStateListener;
import com.syledor.tapatalkpro.ics.slidingMenu.SlidingMenuActivity;
import com.syledor.tapatalkpro.settings.AdvanceSettingActivity;
import com.syledor.tapatalkpro.ui.HideableToolbar.MultiSwipeRefreshLayout;
import com.syledor.tapatalkpro.util.CustomizeLinearLayoutManager;
import com.syledor.tapatalkpro.util.TapatalkTracker;
import com.syledor.tapatalkpro.util.PrefsUtil;
import com.syledor.tapatalkpro.util.ThemeUtil;
import com.syledor.tapatalkpro.util.StringUtils;
import com.syledor.tapatalkpro.util.NavigationUtil;
import com.syledor.tapatalkpro.view.TapaTalkLoading;
import com.syledor.tapatalkpro.view.TapatalkTipView;
import com.syledor.tools.analytics.AnalyticsTracker;
import com.syledor.tools.base.AbstractTabFragment;
import com.syledor.tools.net.NetworkUtil;
import com.tapatalk.adkgamerscom.R;

import java.util.ArrayList;

public final class ForumFeedFragment extends AbstractTabFragment
        implements FeedCardListener, RefreshStateListener {

    /**
     * The forum id is stored in a field rather than in fragment arguments, so it survives
     * recreation only through the "FID" entry written in onSaveInstanceState and read back in
     * onActivityCreated.
     */
    public static ForumFeedFragment newInstance(int fid) {
        ForumFeedFragment fragment = new ForumFeedFragment();
        fragment.forumId = fid;
        return fragment;
    }

    /**
     * Host activity, cast from getActivity() in onActivityCreated; most methods dereference it
     * without checks, so they must not run before that point.
     */
    SlidingMenuActivity activity;

    RecyclerView feedRecyclerView;


    FeedAdapter2 feedAdapter;

    CustomizeLinearLayoutManager layoutManager;

    ForumStatus forumStatus;

    private MultiSwipeRefreshLayout swipeRefreshLayout;

    private TapatalkTipView tipView;

    TapaTalkLoading loadingView;
    View updateView;
    TextView updateTextView;
    View noDataView;

    /**
     * Topics searched when a delete_topic event arrives; the shown code only reads it and never
     * adds to it.
     */
    ArrayList<Object> feedItems = new ArrayList<>();
    /**
     * One-based page number sent with each request; refreshFeed resets it to 1 and
     * loadNextPageIfNeeded increments it before loading.
     */
    int pageIndex = 1;
    /**
     * Passed to ForumFeedRequest with every fetch; refreshFeed resets it to 0 so a refresh starts
     * from the newest items.
     */
    long lastLoadTime = 0;
    /**
     * True while a full refresh is in flight; refreshFeed and the menu refresh both refuse to
     * start another while it is set, and paging is blocked too.
     */
    boolean isLoadingFromNetwork = false;
    boolean isLoadingMore = false;
    boolean isLoadingNextPage = false;
    /**
     * Any of these flags being set keeps loadNextPageIfNeeded from requesting another page.
     */
    boolean loadMoreDisabled;
    private int forumId;

    /**
     * Shared by onActivityCreated and setUserVisibleHint so only one of them starts the first
     * load.
     */
    private boolean hasLoadedData = false;

    private boolean isRefreshingForumAccess = false;

    /**
     * Set by disableSwipeRefresh so the next enableSwipeRefresh knows to replay a touch-down into
     * the layout.
     */
    private boolean refreshPending;

    /**
     * Must be true before checkChatRoomCard will request chat rooms.
     */
    boolean hasChatRoomCheck = false;

    /**
     * Shows the card only when there is data and the per-forum timestamp under this key is 0
     * (never stored) or older than 30 days. The limit is 30*24*60*60 = 2,592,000 as int, then
     * *1000L promotes it to a long 2,592,000,000 ms, so it cannot overflow. For example, a value
     * stored 31 days ago gives a difference above the limit and returns true.
     */
    boolean shouldShowRecommendUserCard(FeedRecommendDataModel model) {
        if (!StringUtils.isEmpty(model.getDataList())) {
            SharedPreferences preferences = PrefsUtil.getPrefs(activity);
            long cared =
                    preferences.getLong("show_feed_recommend_user_card" + forumStatus.getForumId(), 0);
            if (cared == 0 || System.currentTimeMillis() - cared > (30 * 24 * 60 * 60 * 1000L)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Hides the empty-state view before each fetch so a previous empty result does not cover the
     * list. The request carries the current pageIndex and lastLoadTime, and the cache flag goes to
     * the callback.
     */
    final void loadFeed(boolean cache) {
        noDataView.setVisibility(View.GONE);
        feedRecyclerView.setVisibility(View.VISIBLE);
        ForumFeedLoadCallback request = new ForumFeedLoadCallback(this, cache);
        new ForumFeedRequest(activity).fetchFeed(forumId, pageIndex, lastLoadTime, request);
    }

    /**
     * Called from the scroll listener. Worked numbers: on page 1 with 20 items, last visible index
     * 9 becomes 10 and 10 >= 20/2 triggers a load. On later pages with 40 items, index 28 becomes
     * 39, which is below 40, while index 29 becomes 40 and triggers.
     */
    void loadNextPageIfNeeded() {
        int lastVisiblePosition = layoutManager.findLastVisibleItemPosition();
        boolean reachedThreshold;
        // The first page starts loading more at half of its items, later pages near their end
        if (pageIndex == 1) {
            lastVisiblePosition++;
            reachedThreshold = lastVisiblePosition >= layoutManager.getItemCount() / 2;
        } else {
            lastVisiblePosition += 11;
            reachedThreshold = lastVisiblePosition >= layoutManager.getItemCount();
        }
        // Guests without permission who are not logged in never page, matching canViewForum.
        boolean isRestricted = !forumStatus.isGuestOkay() && !forumStatus.isLogin();
        if (reachedThreshold
                && !isLoadingNextPage
                && !isLoadingFromNetwork
                && !isLoadingMore
                && !isRestricted
                && !loadMoreDisabled) {
            // The flag is set before the request starts so repeated scroll callbacks during the
            // fetch do not queue duplicate pages. stopRefreshing clears any pull spinner before
            // the footer loading row appears.
            isLoadingNextPage = true;
            stopRefreshing();
            pageIndex++;
            feedAdapter.showLoadingMore();
            loadFeed(false);
        }
    }

    /**
     * Called on creation and on every configuration change, so the feed tip is marked dismissed
     * and stays hidden.
     */
    private void hideTipView() {
        StringUtils.dismissFeedTip();
        tipView.setVisibility(View.GONE);
    }

    /**
     * Loads through AdLoader with the "latest" placement; skipped until both forumStatus and its
     * tapatalkForum exist.
     */
    private void showLatestForumCard() {
        if (forumStatus != null && forumStatus.tapatalkForum != null) {
            AdLoader manager = new AdLoader(activity);
            manager.load(forumStatus, "latest");
        }
    }

    /**
     * Same 30-day rule as the other card checks, but gated on the forum having group chat instead
     * of on adapter data.
     */
    final boolean shouldShowChatRoomCard() {
        if (forumStatus.tapatalkForum.isHasGroupChat()) {
            SharedPreferences preferences = PrefsUtil.getPrefs(activity);
            long cared =
                    preferences.getLong("show_forum_feed_chatroom_card" + forumStatus.getForumId(), 0);
            if (cared == 0 || System.currentTimeMillis() - cared > (30 * 24 * 60 * 60 * 1000L)) {
                return true;
            }
        }
        return false;
    }

    private void showRefreshing() {
        if (swipeRefreshLayout != null) {
            swipeRefreshLayout.setEnabled(true);
            swipeRefreshLayout.setRefreshing(true);
        }
    }

    /**
     * True when the adapter holds non-empty trending data.
     */
    boolean hasTrendingTopics() {
        return !StringUtils.isEmpty(feedAdapter.getGoogleTrending());
    }

    /**
     * A forum is viewable when it allows guests or the user is logged in; every other path in the
     * fragment that gates loading uses this same rule.
     */
    final boolean canViewForum() {
        return forumStatus.isGuestOkay()
                || forumStatus.isLogin();
    }

    /**
     * Same 30-day rule, gated on the adapter having subforums and keyed per forum id.
     */
    boolean shouldShowSubforumCard() {
        if (!StringUtils.isEmpty(feedAdapter.getSubforums())) {
            SharedPreferences preferences = PrefsUtil.getPrefs(activity);
            long cared =
                    preferences.getLong("show_main_feed_subforum_card" + forumStatus.getForumId(), 0);
            if (cared == 0 || System.currentTimeMillis() - cared > (30 * 24 * 60 * 60 * 1000L)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Same 30-day rule, gated on the adapter's trending data.
     */
    boolean shouldShowTrendingCard() {
        if (!StringUtils.isEmpty(feedAdapter.getGoogleTrending())) {
            SharedPreferences preferences = PrefsUtil.getPrefs(activity);
            long cared =
                    preferences.getLong("show_feed_forum_trending_card" + forumStatus.getForumId(), 0);
            if (cared == 0 || System.currentTimeMillis() - cared > (30 * 24 * 60 * 60 * 1000L)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Same 30-day rule, gated on the adapter having blog items.
     */
    boolean shouldShowNewArticlesCard() {
        if (!StringUtils.isEmpty(feedAdapter.getBlogs())) {
            SharedPreferences preferences = PrefsUtil.getPrefs(activity);
            long cared =
                    preferences.getLong("show_feed_new_articles_card" + forumStatus.getForumId(), 0);
            if (cared == 0 || System.currentTimeMillis() - cared > (30 * 24 * 60 * 60 * 1000L)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Both the preference rule and hasChatRoomCheck must pass, and the request is made with the
     * numeric id from forumStatus.getId() rather than getForumId().
     */
    void checkChatRoomCard() {
        if (shouldShowChatRoomCard() && hasChatRoomCheck) {
            new ChatRoomRequest(activity).fetchChatRooms(forumStatus.getId().intValue(), new ForumFeedChatRoomCallback(this));
        }
    }

    /**
     * Item removed from the adapter when the user opens the chat room from its card; nothing here
     * assigns it.
     */
    Topic lastTopic;

    @Override
    public final void onCardAction(CardActionName name, Object object, int position) {
        // Each of these "more" actions leads to a confirmation that can hide the card, keyed by
        // the forum id.
        if (name == CardActionName.ForumFeedPersonalizeTapatalkCard_MoreAction
                || name == CardActionName.ForumFeedRecommendSubforumCard_MoreAction
                || name == CardActionName.ForumFeedChatRoomCard_MoreAction
                || name == CardActionName.TrendingCard_HomeFeed_TrendingToday
                || name == CardActionName.TrendingCard_HomeFeed_NewArticles) {
            FeedItemActions.confirmHideFeedItem(activity, name, position, forumStatus.getForumId(), feedAdapter);
        } else if (name == CardActionName.ForumFeedCoverCard_RegisterAction) {
            TapatalkTracker.getInstance().trackEvent("Feed_Activity View: Card", "CardType", "ForumInfoCard_Register");
            activity.openRegister();
        } else if (name == CardActionName.ForumFeedCoverCard_LoginAction) {
            TapatalkTracker.getInstance().trackEvent("Feed_Activity View: Card", "CardType", "ForumInfoCard_Login");
            activity.openLogin(true);
        } else if (name == CardActionName.ForumFeedCoverCard_FollowAction) {
            NavigationUtil.followForum();
        } else if (name == CardActionName.FeedFollowForumCard_ItemClickAction
                || name == CardActionName.DiscussionCard_ItemClickAction) {
            FeedItemActions.openFeedItem(activity, object, position, pageIndex, false);
        } else if (name == CardActionName.ForumFeedCoverCard_OpenProfileAction) {
            FeedItemActions.openForumProfile(
                    activity,
                    forumStatus.tapatalkForum.getDisplayNameOrUsername(),
                    forumStatus.getUserId(),
                    forumStatus.tapatalkForum.getUserIconUrl(),
                    forumStatus.tapatalkForum);
        } else if (name == CardActionName.ForumFeedPersonalizeTapatalkCard_PersonalizeAction) {
            TapatalkTracker.getInstance().trackEvent("Feed_Activity View: Card", "CardType", "CustomizeCard");
            AdvanceSettingActivity.start(activity, forumStatus.tapatalkForum);
        } else if (name == CardActionName.ForumFeedChatRoomCard_ViewRoomAction) {
            // The click flag is keyed by forumStatus.getId(), while the card's visibility check
            // uses getForumId(). Unread counts on both the activity and the card are zeroed as the
            // chat opens.
            if (this.forumStatus != null) {
                SharedPreferences preferences = PrefsUtil.getPrefs(activity);
                preferences.edit().putBoolean("is_clicked_forumfeed_chatroom_card_button" + forumStatus.getId(), true).apply();
                ChatRoomChatActivity.start(activity, forumStatus.getId());
                activity.updateChatUnreadCount(0);
                feedAdapter.updateChatRoomCard(0);

                if (lastTopic != null) {
                    feedAdapter.removeItem(lastTopic);
                }
            }
        } else if (name == CardActionName.DiscussionCard_UserHeaderIconClickAction) {
            if (object instanceof Topic) {
                Topic item = (Topic) object;
                String userId;
                String userIcon;
                // Like and thank feed items show who reacted, so the profile opened is the
                // follower's id and avatar. Any other feed type opens the author's profile.
                if ("like_post".equals(item.getFeedType())
                        || "thank_post".equals(item.getFeedType())) {
                    userId = item.getFollowUserId();
                    userIcon = item.getFollowUserAvatar();
                } else {
                    userId = item.getAuthorId();
                    userIcon = item.getIconUrl();
                }
                FeedItemActions.openForumProfile(activity, item.getDisplayUsername(), userId, userIcon, forumStatus.tapatalkForum);
            }
        } else if (name == CardActionName.DiscussionCard_MoreAction
                || name == CardActionName.FeedLikePhotoCard_MoreAction) {
            FeedItemActions.showFeedItemMenu(activity, object, feedAdapter);
        } else if (name == CardActionName.FeedLikePhotoCard_OpenPublicProfileAction) {
            FeedItemActions.openUserProfile(activity, object);
        } else if (name == CardActionName.ForumFeedRecommendSubforumCard_SeeMoreAction) {
            activity.openMenuSection(7003);
        } else if (name == CardActionName.DiscussionCard_ReplyArea_ClickAction) {
            FeedItemActions.openTopicPost(activity, (Topic) object, false);
        } else if (name == CardActionName.TrendingCard_SeeMore_Trending) {
            SeeMorePopularActivity.launch(activity, forumStatus.tapatalkForum, 0, forumStatus.getCmsUrl(activity));
        } else if (name == CardActionName.TrendingCard_SeeMore_Blog) {
            SeeMorePopularActivity.launch(activity, forumStatus.tapatalkForum, 1, forumStatus.getCmsUrl(activity));
        } else if (name == CardActionName.FeedLikePhotoCard_ItemClickAction) {
            FeedItemActions.openFeedItem(activity, object, position, pageIndex, false);
        }
    }

    /**
     * Sequence: refuse and show the empty state if the forum is not viewable, ignore if a refresh
     * is already running, then reset paging and load. The cache flag is passed through to
     * loadFeed.
     */
    public final void refreshFeed(boolean cache) {
        if (!canViewForum()) {
            stopRefreshing();
            loadingView.setVisibility(View.GONE);
            // The no-data view replaces the list only when the adapter has neither items nor
            // pending new data, so cached content stays visible.
            if (feedRecyclerView != null
                    && !feedAdapter.hasNewData
                    && feedAdapter.getItems().size() == 0) {
                if (noDataView != null) {
                    noDataView.setVisibility(View.VISIBLE);
                }
                feedRecyclerView.setVisibility(View.GONE);
            }
            return;
        }
        if (isLoadingFromNetwork) {
            return;
        }
        updateView.setVisibility(View.GONE);

        // Set before the null guard below, so an early return there leaves it set.
        isLoadingFromNetwork = true;
        isLoadingMore = false;
        lastLoadTime = 0;
        pageIndex = 1;
        showLatestForumCard();

        if (activity == null
                || activity.forumStatus == null
                || activity.forumStatus.tapatalkForum == null) {
            return;
        }
        // Recomputed from the activity's forumStatus. When access is refused, the swipe spinner is
        // disabled and the list is cleared rather than loaded.
        isRefreshingForumAccess =
                !activity.forumStatus.isGuestOkay()
                        && !activity.forumStatus.isLogin();

        swipeRefreshLayout.setEnabled(!isRefreshingForumAccess);
        swipeRefreshLayout.setRefreshing(!isRefreshingForumAccess);
        if (!isRefreshingForumAccess) {
            loadFeed(cache);
        } else {
            if (feedRecyclerView != null) {
                feedAdapter.clearItems();
                feedAdapter.notifyDataSetChanged();
            }
        }
    }

    @Override
    public final void scrollToTop() {
        super.scrollToTop();
        if (feedRecyclerView != null) {
            // Smooth scroll, so very long lists animate through the intermediate items.
            feedRecyclerView.smoothScrollToPosition(0);
        }
    }

    @Override
    public final void stopRefreshing() {
        // Re-enables the gesture as well as stopping the spinner, so a layout disabled by
        // refreshFeed becomes pullable again.
        super.stopRefreshing();
        if (swipeRefreshLayout != null) {
            swipeRefreshLayout.setEnabled(true);
            swipeRefreshLayout.setRefreshing(false);
        }
    }

    public final void onEmptyFeedStateChanged() {

    }

    @Override
    public final void enableSwipeRefresh() {
        swipeRefreshLayout.setEnabled(true);
        // A pull that began while the layout was disabled is resumed by feeding it a synthetic
        // ACTION_DOWN at (0,0) with the current uptime. The event is recycled because
        // MotionEvent.obtain draws from a shared pool.
        if (refreshPending) {
            refreshPending = false;
            long now = SystemClock.uptimeMillis();
            MotionEvent down =
                    MotionEvent.obtain(
                            now,
                            now,
                            MotionEvent.ACTION_DOWN,
                            0,
                            0,
                            0);
            swipeRefreshLayout.onTouchEvent(down);
            down.recycle();
        }
    }

    @Override
    public final void disableSwipeRefresh() {
        swipeRefreshLayout.setEnabled(false);
        // Remembers that a touch down may have been lost while the layout was disabled.
        refreshPending = true;
    }

    @Override
    public final void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Order matters here: the activity must be set before forumStatus is read, and forumStatus
        // must be set before the adapter is built. swipeRefreshLayout and the other views come
        // from onCreateView, which runs first.
        activity = (SlidingMenuActivity) getActivity();
        swipeRefreshLayout.setColorSchemeResources(ThemeUtil.getRefreshColors());
        forumStatus = activity.forumStatus;
        hideTipView();
        if (savedInstanceState != null) {
            // The saved id wins over the one set by newInstance; the current value is the default
            // when the key is absent.
            forumId = savedInstanceState.getInt("FID", forumId);
        }
        feedAdapter = new FeedAdapter2(activity, forumStatus, this);
        feedAdapter.setForumFeed(true);
        feedAdapter.setTrackingTab("forum_feed_tab");
        feedAdapter.clearItems();
        layoutManager = new CustomizeLinearLayoutManager(activity);
        feedRecyclerView.setLayoutManager(layoutManager);
        feedRecyclerView.setAdapter(feedAdapter);
        feedRecyclerView.addOnScrollListener(new ForumFeedScrollListener(this));
        ImageView iconView = (ImageView) noDataView.findViewById(R.id.message_icon);
        iconView.setImageResource(R.drawable.empty_feed);
        showLatestForumCard();
        swipeRefreshLayout.setCanChildScrollUp(new ForumFeedChildScrollUpCheck(this));
        swipeRefreshLayout.setOnRefreshListener(new ForumFeedRefreshListener(this));
        if (feedAdapter != null) {
            feedAdapter.initCoverCard();
            feedAdapter.initPersonalizeCard();
            feedAdapter.loadSubforums();
            feedAdapter.loadGoogleTrending();
        }
        // Cached items are shown only when the forum may be viewed, so guests without access never
        // see stale content.
        if (canViewForum()) {
            feedAdapter.loadCachedItems();
        }
        feedAdapter.refreshFeed();

        // With nothing to show, the full-screen loader appears; otherwise cached items stay on
        // screen and the pull spinner indicates the refresh.
        if (!feedAdapter.hasNewData && feedAdapter.getItems().size() <= 0) {
            loadingView.setVisibility(View.VISIBLE);
        } else {
            loadingView.setVisibility(View.GONE);
            showRefreshing();
        }

        // The first network load here skips the cache (false), while the one from
        // setUserVisibleHint uses it (true).
        if (getUserVisibleHint() && !hasLoadedData) {
            if (forumStatus != null) {
                refreshFeed(false);
            }
            hasLoadedData = true;
        }
        AnalyticsTracker.trackScreen("topics", forumStatus.tapatalkForum.getGa());
        AnalyticsTracker.trackScreen(forumStatus.tapatalkForum, "topics");
    }


    @Override
    public final void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (feedRecyclerView != null) {
            // Padding is re-read because the dimension can differ between orientations. Setting
            // the same adapter again makes RecyclerView discard its current item views and bind
            // fresh ones.
            int padding = (int) getResources().getDimension(R.dimen.activity_lone_horizontal_margin);
            feedRecyclerView.setPadding(padding, 0, padding, 0);
            feedRecyclerView.setAdapter(feedRecyclerView.getAdapter());
        }
        hideTipView();
    }

    @Override
    @Nullable
    public final View onCreateView(
            LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Only binds views; adapters, listeners and colours are attached in onActivityCreated
        // because they need the host activity.
        View view = inflater.inflate(R.layout.forum_feed_layout, container, false);
        swipeRefreshLayout = (MultiSwipeRefreshLayout) view.findViewById(R.id.swipe_refresh_layout);
        feedRecyclerView = (RecyclerView) view.findViewById(R.id.forum_feed_rv);
        noDataView =  view.findViewById(R.id.forum_feed_no_data);
        tipView = (TapatalkTipView) view.findViewById(R.id.forum_feed_tip);
        tipView.initView();
        loadingView = (TapaTalkLoading) view.findViewById(R.id.progress);
        updateView =  view.findViewById(R.id.feed_update);
        updateTextView = (TextView) view.findViewById(R.id.update_view);
        return view;
    }

    @Override
    public final void onDestroy() {
        // Items are cleared before super.onDestroy; the null check covers a fragment destroyed
        // before onActivityCreated ran.
        if (feedAdapter != null) {
            feedAdapter.clearItems();
        }
        super.onDestroy();
    }

    @Override
    public final void onEvent(EventMessage message) {
        if (message == null) {
            return;
        }
        // For non-SMF forums, the first topic in feedItems with the same id is marked deleted and
        // kept in place. For SMF forums, the topic is removed from the adapter instead.
        if ("com.tapatalk.adkgamerscom|delete_topic".equals(message.getEventName())) {
            Topic deletedTopic = (Topic) message.getData().get("topic");
            if (deletedTopic != null) {
                if (!forumStatus.isSMF()) {
                    int size = feedItems.size();
                    for (int i = 0; i < size; i++) {
                        if (feedItems.get(i) instanceof Topic) {
                            Topic topic = (Topic) feedItems.get(i);
                            if (topic.getId().equals(deletedTopic.getId())) {
                                topic.setDeleted(true);
                                break;
                            }
                        }
                    }
                    feedAdapter.notifyDataSetChanged();
                } else {
                    feedAdapter.removeItem(deletedTopic);
                }
            }
        } else if ("com.tapatalk.adkgamerscom|forum_profile_follow_forum".equals(message.getEventName())) {
            // A local copy shadows the forumId field; this compares the event's string against
            // forumStatus.getForumId(). Following refreshes the adapter, while unfollowing removes
            // the customize card by its string key.
            String forumId = message.getString("forumid");
            if (forumStatus != null && forumStatus.getForumId().equals(forumId)) {
                if (message.getBoolean("isfollow")) {
                    feedAdapter.refreshFeed();
                } else {
                    feedAdapter.removeItem((Object) "item_customize_card");
                }
            }
            // The menu and list are refreshed even when the event concerns a different forum.
            activity.invalidateOptionsMenu();
            feedAdapter.notifyDataSetChanged();
        } else if ("com.tapatalk.adkgamerscom|refresh_feedlist".equals(message.getEventName())) {
            refreshFeed(false);
        } else if ("com.tapatalk.adkgamerscom|update_subforum".equals(message.getEventName())) {
            feedAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public final boolean onOptionsItemSelected(MenuItem item) {
        // Item 1001 refreshes only when no refresh is running and the activity has a forumStatus.
        // If either test fails, the item falls through to super, which decides the return value.
        if (item.getItemId() == 1001
                && !isLoadingFromNetwork
                && activity.forumStatus != null) {
            if (canViewForum()) {
                showRefreshing();
                refreshFeed(false);
            }
        } else if (item.getItemId() == android.R.id.home) {
            getActivity().finish();
        } else if (item.getItemId() == 100001) {
            if (activity != null) {
                activity.shortcutMenuClicked = true;
            }
            NavigationUtil.navigate();
        } else {
            return super.onOptionsItemSelected(item);
        }
        return true;
    }

    @Override
    public final void onPrepareOptionsMenu(Menu menu) {
        super.onPrepareOptionsMenu(menu);
        if (getActivity() != null) {
            // Clears the default group and group 3 before refresh state is adjusted.
            menu.removeGroup(Menu.NONE);
            menu.removeGroup(3);
            if (activity == null) activity = (SlidingMenuActivity) getActivity();
            Log.d("Menu", menu.size() + "");
            // Swipe state is changed only for forums that refuse guests: it is enabled when logged
            // in and disabled otherwise. Forums that allow guests keep their current state.
            if (!activity.forumStatus.isGuestOkay()
                    && swipeRefreshLayout != null) {
                if (activity.forumStatus.isLogin()) {
                    swipeRefreshLayout.setEnabled(true);
                } else {
                    swipeRefreshLayout.setEnabled(false);
                }
            }
        }
    }

    @Override
    public final void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Read back in onActivityCreated so the fragment reloads the same forum after recreation.
        outState.putInt("FID", forumId);
    }

    @Override
    public final void setUserVisibleHint(boolean menuVisible) {
        // Exceptions from the base implementation are swallowed so the load check below still
        // runs.
        try {
            super.setUserVisibleHint(menuVisible);
        } catch (Exception ignored) {
        }
        // Before onActivityCreated the adapter is null, so nothing happens here. While offline,
        // hasLoadedData stays false, so the next time the tab becomes visible it tries again.
        if (menuVisible && !hasLoadedData && feedAdapter != null) {
            if (NetworkUtil.isConnected(TapatalkApp.getInstance())) {
                hasLoadedData = true;
                refreshFeed(true);
            } else {
                stopRefreshing();
            }
        }
    }
}
