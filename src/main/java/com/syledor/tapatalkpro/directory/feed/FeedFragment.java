/*
 * Shows a paged feed of cards in a RecyclerView, with swipe-to-refresh and paging as the user
 * scrolls. onActivityCreated wires up the views, adapter, loader and scroll listener, then shows
 * cached recommended forums. The first load runs once, as soon as the view exists and the fragment
 * is visible. loadFeed asks FeedLoader for one page, and its callbacks pass the result to
 * bindFeedList, which on a reload clears the list and adds prompt cards, drops duplicates and
 * cards that were closed or have no data, then appends. The shared flags loading and noData, the
 * pageNumber and the feedToken keep swipe refresh, scroll paging and event-driven refreshes in
 * step, while onCardAction sends card taps to dialogs, screens and follow actions.
 */
package com.syledor.tapatalkpro.directory.feed;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.SystemClock;
import android.support.v4.widget.SwipeRefreshLayout.OnRefreshListener;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.syledor.tapatalkpro.action.FeedLoader;
import com.syledor.tapatalkpro.action.FollowForumAction;
import com.syledor.tapatalkpro.action.ForumFetcher;
import com.syledor.tapatalkpro.activity.directory.ics.AccountEntryActivity;
import com.syledor.tapatalkpro.activity.directory.ics.AccountSyncTask;
import com.syledor.tapatalkpro.activity.forum.more.SeeMorePopularActivity;
import com.syledor.tapatalkpro.activity.forum.profile.PublicProfilesActivity;
import com.syledor.tapatalkpro.bean.BlogListItem;
import com.syledor.tapatalkpro.bean.EventMessage;
import com.syledor.tapatalkpro.bean.FeedFollowForumBean;
import com.syledor.tapatalkpro.bean.FeedRecommendDataModel;
import com.syledor.tapatalkpro.bean.InterestTag;
import com.syledor.tapatalkpro.bean.Subforum;
import com.syledor.tapatalkpro.bean.TapatalkForum;
import com.syledor.tapatalkpro.bean.Topic;
import com.syledor.tapatalkpro.bean.TopicReplyInfoBean;
import com.syledor.tapatalkpro.bean.UserSession;
import com.syledor.tapatalkpro.bean.UserStats;
import com.syledor.tapatalkpro.chatroom.ForumManager;
import com.syledor.tapatalkpro.directory.search.CategoryActivity;
import com.syledor.tapatalkpro.onboarding.ObChooseActivity;
import com.syledor.tapatalkpro.settings.SettingsActivity;
import com.syledor.tapatalkpro.ui.HideableToolbar.MultiSwipeRefreshLayout;
import com.syledor.tapatalkpro.ui.base.BaseFragment;
import com.syledor.tapatalkpro.util.BackgroundTask;
import com.syledor.tapatalkpro.util.CacheStore;
import com.syledor.tapatalkpro.util.CustomizeLinearLayoutManager;
import com.syledor.tapatalkpro.util.FollowActionHelper;
import com.syledor.tapatalkpro.util.PrefsUtil;
import com.syledor.tapatalkpro.util.ScrollLoadHelper;
import com.syledor.tapatalkpro.util.StringUtils;
import com.syledor.tapatalkpro.util.TapatalkTracker;
import com.syledor.tapatalkpro.util.ThemeUtil;
import com.syledor.tapatalkpro.util.intentbuilder.OpenForumProfileBuilder;
import com.syledor.tools.DataChangeListener;
import com.syledor.tools.url.ApiUrlHelper;
import com.syledor.tools.analytics.AnalyticsTracker;
import com.syledor.tools.base.BaseActivity;
import com.tapatalk.adkgamerscom.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Acts as the swipe layout's refresh listener, as the swipe-state target that registerWithActivity
 * hands to the activity, and as the adapter's card listener, so all three callback paths end in
 * the same loading and noData state.
 */
public final class FeedFragment extends BaseFragment implements OnRefreshListener, AccountSyncTask, FeedCardListener {
    /**
     * Recommended forums read from CacheStore in onActivityCreated and given to the adapter before
     * any network reply arrives.
     */
    ArrayList<TapatalkForum> cachedForums = new ArrayList();
    private CustomizeLinearLayoutManager layoutManager;
    AccountEntryActivity activity;
    FeedAdapter2 adapter;
    private BackgroundTask itemListHelper;
    private FeedLoader feedLoader;
    /**
     * Token passed with each request. onGetFeedToken stores it, and onListShow clears it after a
     * page is shown, so a token is only reused if the loader supplies it again.
     */
    String feedToken;
    private DismissedForumStore dismissedForumStore;
    private ArrayList<InterestTag> interestTags;
    private ForumManager forumHelper;
    private boolean refreshedFromEvent;
    /**
     * Set when swiping is disabled during an account load, so that resetSwipeState knows to
     * deliver a synthetic touch once swiping is enabled again.
     */
    private boolean refreshPending;
    private boolean refreshStarted;
    /**
     * Set only at the end of view wiring in onActivityCreated, so setUserVisibleHint cannot start
     * a load before the adapter and views exist.
     */
    private boolean viewCreated;
    private RelativeLayout feedLayout;
    private ScrollLoadHelper scrollLoadHelper;

    /**
     * Replaced with the activity's followed forums when the refresh-list event arrives.
     */
    private ArrayList<TapatalkForum> forums = new ArrayList();
    /**
     * Forum ids sent as the fid parameter. They are reloaded from ForumManager whenever page 1 is
     * requested, so later pages reuse the same set as the first page.
     */
    private ArrayList<String> forumIds = null;
    /**
     * One-based page counter. A reload resets it to 1 and each scroll load adds one, so two scroll
     * loads after a refresh request pages 2 and then 3.
     */
    private int pageNumber;
    View progressView;
    MultiSwipeRefreshLayout swipeRefreshLayout;
    View feedUpdateView;
    TextView updateView;
    RecyclerView recyclerView;

    /**
     * True from the start of loadFeed until bindFeedList, noData or onError clears it. reloadFeed
     * checks it and the scroll helper reports it, so only one request runs at a time.
     */
    boolean loading;
    /**
     * The scroll helper's hasNext returns the negation of this flag, so once a page comes back
     * empty, scrolling stops asking for more.
     */
    boolean noData;
    boolean unused;
    boolean loadedOnce;

    /*
        loadedOnce: set after a feed response has been handled.

        showProgressOnEmpty: whether the full-screen progress view may be shown when the feed is reloaded
        while the list is still empty.
    */
    boolean showProgressOnEmpty;

    /**
     * Starts on page 1 with no load in progress, and lets the full-screen progress view show for
     * the first load.
     */
    public FeedFragment() {
        this.pageNumber = 1;
        this.loading = false;
        this.noData = false;
        this.loadedOnce = false;
        this.showProgressOnEmpty = true;
        this.refreshPending = false;
        this.interestTags = new ArrayList<InterestTag>();
        this.forumHelper = new ForumManager();
        /*
            refreshStarted makes sure the initial load runs only once.
        */
        this.refreshStarted = false;
        this.refreshedFromEvent = false;
        this.viewCreated = false;
        this.unused = false;
    }

    /**
     * Keeps the ids both in the field and in the arguments bundle under idsKey. onActivityCreated
     * then overwrites the field from its saved-state bundle, or from ForumManager when there is no
     * saved state.
     */
    public static FeedFragment newInstance(final ArrayList<String> feedIds) {
        final FeedFragment fragment = new FeedFragment();
        fragment.forumIds = feedIds;
        Bundle bundle = new Bundle();
        bundle.putSerializable(FeedFragment.idsKey, feedIds);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public final void onStop() {
        super.onStop();
    }

    @Override
    public final void onResume() {
        super.onResume();
    }

    @Override
    public final void onEvent(final EventMessage event) {
        switch (event.getEventName()) {
            case "com.tapatalk.adkgamerscom|refresh_feedlist": {
                this.refreshedFromEvent = false;
                this.forums = this.activity.getFollowedForums();
                // Clearing loading first keeps reloadFeed's guard from dropping this refresh while
                // another page request is still in progress.
                this.loading = false;
                this.onRefresh();
                break;
            }
            case "com.tapatalk.adkgamerscom|eventname_remove_feed_recommend_item": {
                if (this.adapter != null) {
                    for (int index = 0; index < this.adapter.getItems().size(); index++) {
                        final Object value = this.adapter.getItems().get(index);
                        // Only the first model whose feed type is recommend_forums is removed. The
                        // method returns right away, so removing from the list during the loop
                        // never shifts an index that is still in use.
                        if (value instanceof FeedRecommendDataModel && "recommend_forums".equals(((FeedRecommendDataModel) value).getFeedType())) {
                            this.adapter.removeItem((Object) value);
                            return;
                        }
                    }
                    break;
                }
                break;
            }
        }
    }

    @Override
    public final void onRefresh() {
        // The swipe spinner is shown only when the full-screen progress view is hidden, so the two
        // indicators never appear at the same time.
        this.swipeRefreshLayout.setRefreshing(this.progressView.getVisibility() != View.VISIBLE);
        this.reloadFeed();
    }

    @Override
    public final void onConfigurationChanged(final Configuration configuration) {
        super.onConfigurationChanged(configuration);
        if (this.recyclerView != null) {
            // The margin is read again for the new configuration. Setting the same adapter again
            // makes the RecyclerView rebind its rows with the new padding.
            final int padding = (int) this.getResources().getDimension(R.dimen.activity_lone_horizontal_margin);
            this.recyclerView.setPadding(padding, 0, padding, 0);
            this.recyclerView.setAdapter(this.recyclerView.getAdapter());
        }
    }

    @Override
    public final void onActivityResult(final int requestCode, final int resultCode, final Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
    }

    @Override
    public final void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);

        // This hint can arrive before onActivityCreated. In that case viewCreated is still false
        // and onActivityCreated starts the load itself, and beginInitialLoad only runs its load
        // once in either case.
        if (isVisibleToUser&&viewCreated) {
            this.beginInitialLoad();
        }
    }

    @Override
    public final void onHiddenChanged(final boolean hidden) {
        super.onHiddenChanged(hidden);
    }

    @Override
    public final void onActivityCreated(final Bundle bundle) {
        super.onActivityCreated(bundle);
        // The host must be an AccountEntryActivity, because the cast fails otherwise. All later
        // steps use views found in onCreateView, so this has to run after it.
        activity = (AccountEntryActivity) getActivity();
        if (bundle != null) {
            // When state is restored, the ids come from the saved bundle. Otherwise they come from
            // the forums ForumManager knows for this activity.
            forumIds = bundle.getStringArrayList(idsKey);
        } else {
            forumIds = forumHelper.getForumIds(activity);
        }
        viewCreated = true;
        this.itemListHelper = new BackgroundTask(this.activity);
        swipeRefreshLayout.setOnRefreshListener(this);
        this.feedLoader = new FeedLoader(this.activity, true);
        // The full-screen progress stays up until the first feed response or error hides it.
        this.progressView.setVisibility(View.VISIBLE);
        this.dismissedForumStore = new DismissedForumStore(this.activity);
        this.layoutManager = new CustomizeLinearLayoutManager(this.activity);
        this.recyclerView.setLayoutManager(this.layoutManager);
        // The adapter must exist before initScrollLoading and the cache lookup below, since both
        // use it.
        this.adapter = new FeedAdapter2(this.activity,this);
        this.adapter.setTabName("tk_feed_tab");
        this.recyclerView.setAdapter(this.adapter);
        this.initScrollLoading();
        if (this.swipeRefreshLayout != null) {
            this.swipeRefreshLayout.setProgressViewOffset(false, 0, this.activity.getResources().getDimensionPixelOffset(R.dimen.feed_swipe_height));
            this.swipeRefreshLayout.setColorSchemeResources(ThemeUtil.getRefreshColors());
            this.swipeRefreshLayout.setCanChildScrollUp(new ScrollUpChecker(this));
        }

        AnalyticsTracker.markScreen("topics");
        AnalyticsTracker.trackScreen("topics");

        if (this.adapter != null) {
            // Cached recommended forums are shown before the network answers. An empty cache
            // leaves the adapter as it is.
            this.cachedForums = CacheStore.getForumList(this.activity, "feedlist_recommend_forum_data_cache_key" + 660);
            if (!StringUtils.isEmpty( this.cachedForums)) {
                this.adapter.setRecommendForums(this.cachedForums);
            }
        }

        // bindFeedList drops trending and category cards while these lists are empty, and
        // onListShow loads the first two again before each bind.
        this.adapter.loadGoogleTrending();
        this.adapter.loadCategories();
        this.adapter.loadRecommendUsers();
        this.itemListHelper.execute(this.adapter.getCacheKey(), new BaseFragmentBackgroundTaskImpl(this));

        // Covers a fragment that is already visible, whose setUserVisibleHint call came before
        // viewCreated was set.
        if (this.getUserVisibleHint()) {
            this.beginInitialLoad();
        }
    }

    /**
     * Ignored while a request is running. The full-screen progress appears only if the list is
     * empty and no response has been handled yet, after which only the swipe spinner shows. The
     * update banner is hidden and page 1 is requested.
     */
    private void reloadFeed() {
        if (this.adapter != null && !this.loading) {
            if (this.progressView != null && this.adapter.getItems().size() == 0 && this.showProgressOnEmpty) {
                this.progressView.setVisibility(View.VISIBLE);
            }
            feedUpdateView.setVisibility(View.GONE);
            this.adapter.setReloading(true);
            this.loadFeed(true, false);
        }
    }

    // A card closed by the user stays hidden for 30 days.
    private boolean shouldShowCard(final String key) {
        final long currentTimeMillis = System.currentTimeMillis();
        long closeTime = 0L;
        try {
            // A missing key or a failed read leaves closeTime at 0, which counts as never closed.
            closeTime = PrefsUtil.getPrefs(this.activity).getLong(key, 0L);
        } catch (Exception ex) {
        }
        // A close time later than now fails the currentTimeMillis > closeTime test, so the card is
        // shown.
        if (closeTime != 0L && currentTimeMillis > closeTime && currentTimeMillis - closeTime < 2592000000L) {
            return false;
        }
        return true;
    }

    /**
     * Shows a banner with the number of new items. Tapping it binds the held list as a reload and
     * scrolls to the top. A count of 5 uses the plural string, 1 the singular, and 150 the 99-plus
     * string. A count of 0 or less shows the banner without changing its text.
     */
    private void showUpdateMessage(final ArrayList<Object> list, final int count) {
        if (!StringUtils.isEmpty(list)) {
            this.feedUpdateView.setVisibility(View.VISIBLE);
            if (count > 1 && count <= 99) {
                this.updateView.setText(this.activity.getResources().getString(R.string.feed_updatemsgs, count));
            } else if (count == 1) {
                this.updateView.setText(this.activity.getResources().getString(R.string.feed_updatemsg, count));
            } else if (count > 99) {
                this.updateView.setText(this.activity.getResources().getString(R.string.feed_updatemsg99));
            }
            // The listener keeps this exact list, so a tap binds the items that were passed here,
            // not whatever arrives later.
            this.feedUpdateView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(final View view) {
                    FeedFragment.this.feedUpdateView.setVisibility(View.GONE);
                    FeedFragment.this.bindFeedList(list, true);
                    FeedFragment.this.scrollToTop();
                }
            });
        }
    }

    /**
     * The helper asks isLoading and hasNext before it calls loadMore, which asks for the next page
     * without clearing the list.
     */
    private void initScrollLoading() {
        try {
            this.scrollLoadHelper = new ScrollLoadHelper(this.layoutManager) {
                public final boolean isLoading() {
                    return FeedFragment.this.loading;
                }

                public final boolean hasNext() {
                    return !FeedFragment.this.noData;
                }

                public final void loadMore() {
                    FeedFragment.this.loadFeed(false, false);
                }

                public final void onLoadingMore(final boolean hasMore) {
                    // Footers are plain marker strings that the adapter shows as rows. A footer is
                    // added only when no progressbar marker is already present, and it is
                    // "progressbar" when more pages may follow or "nodata" when none will.
                    if (FeedFragment.this.adapter != null && !FeedFragment.this.adapter.getItems().contains("progressbar")) {
                        if (hasMore) {
                            FeedFragment.this.adapter.getItems().add("progressbar");
                            FeedFragment.this.adapter.notifyItemInserted(FeedFragment.this.adapter.getItems().size() - 1);
                        } else {
                            FeedFragment.this.adapter.getItems().add("nodata");
                            FeedFragment.this.adapter.notifyItemInserted(FeedFragment.this.adapter.getItems().size() - 1);
                        }
                    }
                    if (FeedFragment.this.adapter != null && FeedFragment.this.adapter.getItems().contains("progressbar")) {
                        FeedFragment.this.adapter.removeFooter();
                    }
                }
            };
            this.recyclerView.addOnScrollListener(this.scrollLoadHelper);
        } catch (Exception ex) {
        }
    }

    /**
     * refreshStarted makes both callers share one load. It is never reset, so later refreshes go
     * through onRefresh or reloadFeed instead.
     */
    private void beginInitialLoad() {
        if (!this.refreshStarted) {
            this.refreshStarted = true;

            // Same spinner rule as onRefresh: the swipe spinner only shows when the full-screen
            // progress is hidden.
            swipeRefreshLayout.setRefreshing(progressView.getVisibility() != View.VISIBLE);
            loadFeed(true, true);
        }
    }

    /**
     * Sets loading before anything else, so overlapping requests are refused. It moves the page
     * counter, rebuilds the query from the followed and dismissed forum ids, and routes the
     * loader's callbacks into the list handling below.
     */
    private void loadFeed(boolean isReload, final boolean openFromHome) {
        this.loading = true;
        if (isReload) {
            this.pageNumber = 1;
        } else {
            ++this.pageNumber;
        }
        final AccountEntryActivity activity = this.activity;
        // On the first page the ids are read again, so forums followed since the last load are
        // included.
        if (this.forumIds == null || this.pageNumber == 1) {
            this.forumIds = this.forumHelper.getForumIds(this.activity);
        }
        String url = ApiUrlHelper.buildUrl(activity, "http://apis.feedhub.example/api/feed/list");
        final String forumIdParam = StringUtils.join(forumIds);
        final String dismissedIdParam = StringUtils.join(this.dismissedForumStore.getDismissedIds());
        // With no forum ids, the fid parameter is left off the URL.
        if (!StringUtils.isEmpty(forumIdParam)) {
            url = url + "&fid=" + forumIdParam;
        }
        if (!StringUtils.isEmpty(forumIdParam)) {
            url = url + "&dismiss_fid=" + dismissedIdParam;
        }
        // The loader gets the page number and the current token. Its callbacks check activity for
        // null, so a reply that arrives after the fragment has lost its activity is dropped.
        this.feedLoader.request(url, this.pageNumber, this.feedToken, new FeedLoader.FeedLoaderListAction() {
            @Override
            public final void onPreListShow() {
            }

            @Override
            public final void onListShow(final ArrayList<Object> list, final boolean refresh, final String message, final long time, final String forumId) {
                if (FeedFragment.this.activity == null) {
                    return;
                }
                // After the first response, showProgressOnEmpty stays false, so later reloads of
                // an empty list show only the swipe spinner.
                FeedFragment.this.loadedOnce = true;
                FeedFragment.this.showProgressOnEmpty = false;
                FeedFragment.this.feedToken = null;
                // the trending and tag cards of the page show the lists the loader kept
                FeedFragment.this.adapter.loadGoogleTrending();
                FeedFragment.this.adapter.loadCategories();
                FeedFragment.this.bindFeedList(list, refresh);
            }

            @Override
            public final void onGetFeedToken(final String feedToken) {
                // A null token keeps the previous one instead of clearing it.
                if (feedToken != null) {
                    FeedFragment.this.feedToken = feedToken;
                }
            }

            @Override
            public final void noData() {
                if (FeedFragment.this.activity == null) {
                    return;
                }
                FeedFragment.this.loading = false;
                FeedFragment.this.noData = true;
                FeedFragment.this.progressView.setVisibility(View.GONE);
                FeedFragment.this.recyclerView.setVisibility(View.VISIBLE);

                if (FeedFragment.this.adapter.getItems().size() == 0 || (FeedFragment.this.adapter.getItems().size() == 1 && "nodata_view_card".equals(FeedFragment.this.adapter.getItems().get(0)))) {
                    FeedFragment.this.adapter.clearItems();
                    FeedFragment.this.adapter.getItems().add("nodata_view_card");
                    FeedFragment.this.adapter.notifyDataSetChanged();
                }
            }

            @Override
            public final void onError(final String errorMessage) {
                if (FeedFragment.this.activity == null) {
                    return;
                }
                FeedFragment.this.loading = false;
                FeedFragment.this.progressView.setVisibility(View.GONE);
                FeedFragment.this.recyclerView.setVisibility(View.VISIBLE);

                if (FeedFragment.this.adapter.getItems().size() == 0) {
                    FeedFragment.this.adapter.getItems().add("nodata_error_card");
                    FeedFragment.this.adapter.notifyDataSetChanged();
                } else if (FeedFragment.this.adapter.getItems().get(FeedFragment.this.adapter.getItems().size() - 1) instanceof String && ((String) FeedFragment.this.adapter.getItems().get(FeedFragment.this.adapter.getItems().size() - 1)).equals("progressbar")) {
                    FeedFragment.this.adapter.removeFooter();
                }
            }
        });
    }

    /**
     * Runs on reloads, scroll pages and banner taps, and is synchronized so two binds cannot
     * interleave their changes to the adapter's list. It hides every loading indicator and clears
     * loading before its early return, so the screen is never left in a loading state.
     */
    private synchronized void bindFeedList(final ArrayList<Object> list, final boolean isReload) {
        this.progressView.setVisibility(View.GONE);
        this.swipeRefreshLayout.setRefreshing(false);
        this.recyclerView.setVisibility(View.VISIBLE);
        this.loading = false;
        final ArrayList<Object> filteredList = new ArrayList<Object>();
        // A reload that returns nothing while items are shown keeps the old list. For example, a
        // refresh that gets zero items over 20 visible cards changes nothing.
        if (isReload && !StringUtils.isEmpty(this.adapter.getItems()) && StringUtils.isEmpty(list)) {
            return;
        }
        // A reload starts from an empty list. Prompt cards are added at the top only if the reload
        // brought items.
        if (isReload) {
            this.adapter.clearItems();
            this.adapter.enableCache(true);

            if (!StringUtils.isEmpty(list)) {
                //Confirm card: a silent account is asked to sign up, an unconfirmed email to be
                // confirmed, a profile the app made to be reviewed; closed, it stays away 30 days.
                final String confirmCard = UserSession.getInstance().isSilentUser() ? "registration"
                        : UserSession.getInstance().isNotLoggedIn() ? null
                        : !UserSession.getInstance().isEmailConfirmed() ? "confirm_email"
                        : UserStats.getInstance(this.activity).needConfirmUserInfo() ? "confirm_profile" : null;
                // Registration uses the signup_card_close_time key. The other two use the card
                // name plus _card_close_time, for example confirm_email_card_close_time.
                if (confirmCard != null && this.shouldShowCard("registration".equals(confirmCard) ? "signup_card_close_time" : confirmCard + "_card_close_time")) {
                    this.adapter.setWelcomeMessageKey(confirmCard);
                    // All three cards use the same list marker. The welcome message key set just
                    // above tells the adapter which text to show.
                    adapter.getItems().add(0, "confirm_profile_info");
                }

                //Tell friends card
                if (PrefsUtil.getPrefs(this.activity).getBoolean("is_onboarding_user", false) && this.shouldShowCard("show_tell_friends_card")) {
                    // Each prompt card is inserted at index 0, so the ones added later end up
                    // above the earlier ones: welcome first, then tell-friends, then the confirm
                    // card.
                    adapter.getItems().add(0, "tell_friends_card");
                }

                //Feed welcome card
                if (PrefsUtil.getPrefs(this.activity).getBoolean("is_onboarding_user", false)) {
                    final boolean shouldShowCard = this.shouldShowCard("feed_welcomecard_close_time");
                    final int showTimes = PrefsUtil.getPrefs(this.activity).getInt("FEED_WELCOME_CARD_SHOW_TIMES", 0);
                    // The counter is read before it is incremented, so counts 0 through 5 pass and
                    // the welcome card shows at most six times, on reloads that bring items.
                    if (shouldShowCard && showTimes <= 5) {
                        this.adapter.getItems().add(0, "feedcard_welcome");
                        PrefsUtil.getPrefs(this.activity).edit().putInt("FEED_WELCOME_CARD_SHOW_TIMES", showTimes + 1).apply();
                    }
                }
            }
        }
        if (!StringUtils.isEmpty(list)) {
            for (int i = 0; i < list.size(); ++i) {
                // Duplicates are found with contains, which uses equals, so an item equal to one
                // already kept is skipped.
                if (!filteredList.contains(list.get(i))) {
                    boolean valid = true;
                    // Inside this block, continue drops the current item and break filter keeps
                    // it. Items that match no rule fall through and are kept.
                    filter:
                    {
                        if (list.get(i) instanceof Topic) {
                            final Topic topic = (Topic) list.get(i);
                            if ("trend_tags".equals(topic.getFeedType())) {
                                if (this.adapter == null || StringUtils.isEmpty(this.adapter.getGoogleTrending())) {
                                    valid = false;
                                }
                                // A trending-tags card needs trending data in the adapter, and it
                                // must not have been closed in the last 30 days.
                                if (!valid || !this.shouldShowCard("show_feed_google_trending_card")) {
                                    continue;
                                }
                            }
                            if ("category".equals(topic.getFeedType())) {
                                if (this.adapter == null || StringUtils.isEmpty(this.adapter.getCategories())) {
                                    valid = false;
                                }
                                if (!valid) {
                                    continue;
                                }
                            }
                            if ("personalize_tapatalk".equals(topic.getFeedType())) {
                                if (this.adapter != null) {
                                    // Here valid holds the reverse of shouldShowCard. The
                                    // personalize card is dropped when it was closed recently, or
                                    // when there is no adapter and valid stays true.
                                    valid = !this.shouldShowCard("show_feed_personalize_tapatalk_card");
                                }
                                if (valid) {
                                    continue;
                                }
                            }
                        }
                        if (list.get(i) instanceof FeedRecommendDataModel) {
                            final FeedRecommendDataModel model = (FeedRecommendDataModel) list.get(i);
                            final String feedType = model.getFeedType();
                            if (feedType != null) {
                                // Recommendation cards need a non-empty data list and a close key
                                // that allows showing. Most keys add the forum id, so closing the
                                // card for one forum leaves the same card for other forums in
                                // place.
                                switch (feedType) {
                                    case "recommend_forums":
                                        if ((this.adapter == null || StringUtils.isEmpty(model.getDataList())) || !this.shouldShowCard("show_feed_recommend_forums_card")) {
                                            continue;
                                        }
                                        break filter;
                                    case "people":
                                        // People cards use a forum-specific key unless the forum
                                        // id is "global". For example, forum 12 uses
                                        // show_feed_recommend_user_card12.
                                        if ((this.adapter == null || StringUtils.isEmpty(model.getDataList())) || !(!"global".equals(model.getForumID()) ? this.shouldShowCard("show_feed_recommend_user_card" + model.getForumID()) : this.shouldShowCard("show_feed_recommend_user_card"))) {
                                            continue;
                                        }
                                        break filter;
                                    case "trendinglist":
                                        if ((this.adapter == null || StringUtils.isEmpty(model.getDataList())) || !this.shouldShowCard("show_feed_forum_trending_card" + model.getForumID())) {
                                            continue;
                                        }
                                        break filter;
                                    case "subforum":
                                        // A subforum card is kept only if its first entry is a
                                        // Subforum with a name, the adapter knows its forum, and
                                        // the card was not closed for that forum.
                                        valid = false;
                                        if (this.adapter != null && !StringUtils.isEmpty(model.getDataList())) {
                                            final Object firstItem = model.getDataList().get(0);
                                            if (firstItem instanceof Subforum) {
                                                if (!StringUtils.isEmpty(((Subforum) firstItem).getName())) {
                                                    if (this.adapter.findForum(model.getForumID()) != null) {
                                                        valid = this.shouldShowCard("show_main_feed_subforum_card" + model.getForumID());
                                                    }
                                                }
                                            }
                                        }
                                        if (valid) {
                                            break filter;
                                        }
                                        continue;
                                    case "blogs":
                                        if ((this.adapter == null || StringUtils.isEmpty(model.getDataList())) || !this.shouldShowCard("show_feed_new_articles_card" + model.getForumID())) {
                                            continue;
                                        }
                                        break filter;
                                }
                            }
                        }
                    }
                    filteredList.add(list.get(i));
                }
            }
        }
        // After a reload the list holds the prompt cards followed by the filtered items. A scroll
        // page adds its items after the items already shown.
        this.adapter.appendFeedItems((ArrayList) filteredList);
        this.adapter.setForumsLoaded(true);
        // If nothing is left after filtering and appending, one no-data card is added and paging
        // stops. Otherwise any footer is removed and paging may continue.
        if (StringUtils.isEmpty(this.adapter.getItems())) {
            this.adapter.getItems().add("nodata_view_card");
            this.noData = true;
        } else {
            this.adapter.removeFooter();
            this.noData = false;
        }
        // The options menu is rebuilt after every bind, and saveAndNotify then refreshes the
        // adapter.
        this.activity.invalidateOptionsMenu();
        this.adapter.saveAndNotify();
    }

    @Override
    public final void onPrepareOptionsMenu(final Menu menu) {
        super.onPrepareOptionsMenu(menu);
    }

    @Override
    public final boolean onOptionsItemSelected(final MenuItem menuItem) {
        // Menu item 1001 reloads the feed the same way a swipe does, but without setting the
        // spinner.
        if (menuItem.getItemId() == 1001) {
            this.reloadFeed();
            return true;
        }
        if (menuItem.getItemId() == 8001) {
            // Opens settings on the feed channel with request code 10, and onActivityResult only
            // passes the result on to super.
            this.startActivityForResult(new Intent(activity, SettingsActivity.class).putExtra("channel", "feed_settings").addFlags(67108864), 10);
            return true;
        }
        return super.onOptionsItemSelected(menuItem);
    }

    public final void scrollToTop() {
        if (this.recyclerView != null) {
            this.recyclerView.smoothScrollToPosition(0);
        }
    }

    /**
     * Empties the list and refreshes the adapter without starting a new load.
     */
    public final void refreshAdapter() {
        if (this.adapter != null) {
            this.adapter.clearItems();
            this.adapter.saveAndNotify();
        }
    }

    public final void registerWithActivity() {
        if (this.activity != null) {
            // Makes this fragment the activity's swipe-state listener, so the activity can call
            // disableSwipeDuringLoad and resetSwipeState.
            this.activity.setSwipeStateListener(this);
        }
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
        if (this.recyclerView != null) {
            this.recyclerView.removeOnScrollListener(this.scrollLoadHelper);
        }
        if (this.swipeRefreshLayout != null) {
            this.swipeRefreshLayout.release();
        }
        if (this.adapter != null) {
            this.adapter.release();
        }
    }

    @Override
    public final void disableSwipeDuringLoad() {
        this.swipeRefreshLayout.setEnabled(false);
        this.refreshPending = true;
    }

    @Override
    public final void resetSwipeState() {
        this.swipeRefreshLayout.setEnabled(true);
        if (this.refreshPending) {
            this.refreshPending = false;
            final long uptimeMillis = SystemClock.uptimeMillis();
            final MotionEvent obtain = MotionEvent.obtain(uptimeMillis, uptimeMillis, MotionEvent.ACTION_DOWN, 0.0f, 0.0f, 0);
            this.swipeRefreshLayout.onTouchEvent(obtain);
            obtain.recycle();
        }
    }

    @Override
    public final View onCreateView(final LayoutInflater layoutInflater, final ViewGroup container, final Bundle bundle) {
        final View inflate = layoutInflater.inflate(R.layout.ics_feed_layout, container, false);
        this.feedLayout = (RelativeLayout) inflate.findViewById(R.id.feed_layout);
        this.recyclerView = (RecyclerView) inflate.findViewById(R.id.feedfragment_listview);
        this.progressView = inflate.findViewById(R.id.fullscreen_progress_lay);
        this.swipeRefreshLayout = (MultiSwipeRefreshLayout) inflate.findViewById(R.id.swipe_refresh_layout);
        this.feedUpdateView = inflate.findViewById(R.id.feed_update);
        this.updateView = (TextView) feedUpdateView.findViewById(R.id.update_view);
        return inflate;
    }

    @Override
    public final void onCardAction(final CardActionName actionName, final Object obj, final int position) {
        switch (actionName) {
            default: {
                break;
            }
            case FeedWelcomeCard_MoreAction:
            case FindFriendCard_MoreAction:
            case FeedPersonalizeTapatalkCard_MoreAction:
            case TrendingCard_Feed_Trending: {
                // These cards go through a hide confirmation, which receives the card's position
                // and the adapter.
                FeedItemActions.confirmHideFeedItem(this.activity, actionName, position, "", this.adapter);
                break;
            }
            case TrendingCard_Feed_ForumTrending:
            case TrendingCard_Feed_NewArticles:
            case FeedSubForumCard_MoreAction: {
                // The dialog asks about the forum named on the card. With a name, the title quotes
                // it (for example "Cars") and the confirm button says dismiss. Without a name, a
                // generic show-less title is used with a yes button. The listener gets the
                // preferences editor, the forum id and the position.
                if (obj instanceof FeedRecommendDataModel) {
                    final Context context = this.activity;
                    final String forumID = ((FeedRecommendDataModel) obj).getForumID();
                    final String forumName = ((FeedRecommendDataModel) obj).getForumName();
                    final FeedAdapter2 adapter = this.adapter;
                    final boolean hasForumName = !StringUtils.isEmpty(forumName);
                    final int positiveTextId = hasForumName ? R.string.dismiss : R.string.yes;
                    String title;
                    if (hasForumName) {
                        title = context.getString(R.string.leftright_card_moredialog_title, new Object[]{"\"" + forumName + "\""});
                    } else {
                        title = context.getString(R.string.showless);
                    }
                    final SharedPreferences.Editor editor = PrefsUtil.getPrefs(context).edit();
                    final AlertDialog.Builder builder = new AlertDialog.Builder(context);
                    final View titleView = LayoutInflater.from(context).inflate(R.layout.feedcard_dialog_title_textview, null);
                    ((TextView) titleView.findViewById(R.id.feedcard_dialog_title)).setText(title);
                    builder.setCustomTitle(titleView);
                    builder.setPositiveButton(positiveTextId, new FeedItemActions.HideCardClickListener(actionName, editor, forumID, context, adapter, position));
                    builder.setNegativeButton(R.string.cancel, new FeedItemActions.CancelClickListener());
                    builder.create().show();
                }
                break;
            }
            case DiscussionCard_UserHeaderIconClickAction: {
                final AccountEntryActivity activity = this.activity;
                String userName = null;
                String userIconUrl = null;
                String userId;
                boolean fromReply;
                // The user shown is chosen by the card's feed type. Likes and thanks show the user
                // being followed, subscription cards with replies show the first reply's author,
                // and all other cards show the topic's author.
                if (obj instanceof Topic) {
                    final Topic topic = (Topic) obj;
                    if ("like_post".equals(topic.getFeedType()) || "thank_post".equals(topic.getFeedType())) {
                        userId = topic.getFollowUserId();
                        userIconUrl = topic.getFollowUserAvatar();
                        userName = topic.getDisplayUsername();
                        fromReply = false;
                    } else if (FeedListAdapter.isSubscriptionType(topic.getCardType()) && topic.getReplyList() != null && topic.getReplyList().size() > 0) {
                        userIconUrl = ((TopicReplyInfoBean) topic.getReplyList().get(0)).getUserIconUrl();
                        userId = ((TopicReplyInfoBean) topic.getReplyList().get(0)).getUserId();
                        userName = ((TopicReplyInfoBean) topic.getReplyList().get(0)).getUserName();
                        fromReply = true;
                    } else {
                        userId = topic.getAuthorId();
                        userIconUrl = topic.getIconUrl();
                        userName = topic.getDisplayUsername();
                        fromReply = false;
                    }
                    // A forum-level profile opens when the user came from a reply, has no account
                    // id above 0, or the topic is a forum feed topic. In every other case the
                    // public profile for that account id opens.
                    if (fromReply || topic.getTtAuid() <= 0 || topic.isForumFeedTopic()) {
                        final TapatalkForum forum = topic.getTapatalkForum();
                        if (forum != null) {
                            new OpenForumProfileBuilder(activity, forum.getId()).setUsername(userName).setUserId(userId).setIconUrl(userIconUrl).setForum(forum).setFromBlog(false).open();
                        }
                    } else {
                        PublicProfilesActivity.start(activity, String.valueOf(topic.getTtAuid()), "data_from_feed_card");
                    }
                } else if (obj instanceof BlogListItem) {
                    final BlogListItem blogItem = (BlogListItem) obj;
                    // Blog headers react only for like_blog items or forum feed blogs. An account
                    // id above 0 opens the public profile.
                    if ("like_blog".equals(blogItem.getFeedType()) || blogItem.isForumFeedTopic()) {
                        if (blogItem.getAuid() > 0) {
                            PublicProfilesActivity.start(activity, String.valueOf(blogItem.getAuid()), "data_from_feed_card");
                        } else {
                            new OpenForumProfileBuilder(activity, blogItem.getTapatalkForum().getId()).setUsername(blogItem.getUserName()).setUserId(blogItem.getUserId()).setForum(blogItem.getTapatalkForum()).setFromBlog(true);
                        }
                    }
                }
                break;
            }
            case DiscussionCard_ForumHeaderIconClickAction: {
                if (obj instanceof Topic) {
                    final Topic topic = (Topic) obj;
                    if (!topic.isSearchTagCard()) {
                        // The page number sent to the tracker assumes 20 cards per page. For
                        // example, card position 45 gives 1 + 45 / 20 = 3.
                        TapatalkTracker.getInstance().trackCardClick("Forum", topic.getCardPosition(), 1 + topic.getCardPosition() / 20, "ForumLogoName", TapatalkTracker.TrackerType.ALL);
                    }
                    final TapatalkForum forum = topic.getTapatalkForum();
                    if (forum != null) {
                        // A forum object on the card opens directly. With only a forum id, the
                        // forum is fetched first and the callback opens it.
                        forum.openTapatalkForum(this.activity);
                    } else if (!StringUtils.isEmpty(topic.getTapatalkForumId())) {
                        new ForumFetcher(this.activity).fetchForum(topic.getTapatalkForumId(), new FeedItemActions.OpenTopicForumCallback(this.activity));
                    }
                } else if (obj instanceof BlogListItem) {
                    final BlogListItem blogItem = (BlogListItem) obj;
                    if (blogItem.getTapatalkForum() != null) {
                        blogItem.getTapatalkForum().openTapatalkForum(this.activity);
                    } else if (!StringUtils.isEmpty(blogItem.getTapatalkForumId())) {
                        new ForumFetcher(this.activity).fetchForum(blogItem.getTapatalkForumId(), new FeedItemActions.OpenBlogForumCallback(this.activity));
                    }
                }
                break;
            }
            case FeedRecommendCategoryCard_ItemClickAction: {
                // Here, position indexes the adapter's category list, not the feed list, and the
                // entry must be an InterestTag.
                final InterestTag interestTag = (InterestTag) this.adapter.getCategories().get(position);
                CategoryActivity.start(this.activity, interestTag);
                TapatalkTracker.getInstance().track("feed_click_category");
                break;
            }
            case FeedPersonalizeTapatalkCard_PersonalizeAction: {
                ObChooseActivity.launch(this.activity);
                break;
            }
            case DiscussionCard_ItemClickAction:
            case FeedFollowForumCard_ItemClickAction:
            case FeedLikePhotoCard_ItemClickAction: {
                // The current page number is passed along with the item and its position.
                FeedItemActions.openFeedItem(this.activity, obj, position,
                        this.pageNumber, true);
                break;
            }
            case DiscussionCard_ReplyArea_ClickAction: {
                FeedItemActions.openTopicPost(this.activity, (Topic) obj, true);
                break;
            }
            case FeedFollowForumCard_OpenPublicProfileAction:
            case FeedLikePhotoCard_OpenPublicProfileAction: {
                FeedItemActions.openUserProfile(this.activity, obj);
                break;
            }
            case FeedFollowForumCard_MoreAction:
            case FeedLikePhotoCard_MoreAction:
            case DiscussionCard_MoreAction: {
                FeedItemActions.showFeedItemMenu(this.activity, obj, this.adapter);
                break;
            }
            case FeedFollowForumCard_FollowAction: {
                final BaseActivity baseActivity = this.activity;
                final DataChangeListener dataChangeListener = this.adapter;
                if (obj instanceof FeedFollowForumBean) {
                    final FeedFollowForumBean followForumBean = (FeedFollowForumBean) obj;
                    final TapatalkForum forum = followForumBean.getTapatalkForum();
                    final ForumManager forumManager = new ForumManager();
                    // Follows the forum when the card is a forum-follow card, or when it is a
                    // subforum-follow card and the parent forum is not yet followed. Following
                    // from a subforum card skips the dialog.
                    if ("follows_forum_feed".equals(followForumBean.getFeedType()) || ("follows_subforum_feed".equals(followForumBean.getFeedType()) && !forumManager.isFollowing(baseActivity, forum.getId()))) {
                        final FollowActionHelper followActionHelper = new FollowActionHelper(baseActivity);
                        followActionHelper.setTrackFrom("Feed");
                        if ("follows_subforum_feed".equals(followForumBean.getFeedType())) {
                            followActionHelper.setShowDialog(false);
                        }
                        // The follow stream is bound to the activity's lifecycle, so its
                        // subscriber is not called after the activity ends.
                        followActionHelper.follow(forum).compose(baseActivity.bindToLifecycle()).subscribe(new FeedItemActions.FollowForumSubscriber(dataChangeListener));
                    }
                    if ("follows_subforum_feed".equals(followForumBean.getFeedType())) {
                        // Subforum-follow cards also run FollowForumAction, with a callback that
                        // receives the forum, the card bean and the activity.
                        new FollowForumAction(baseActivity, forum).execute(false, new FeedItemActions.FollowSubforumCallback(forum, followForumBean, baseActivity));
                    }
                    // The adapter is told the data changed right away, before either follow
                    // request has answered.
                    dataChangeListener.onDataChanged();
                }
                break;
            }
            case TrendingCard_SeeMore_GoogleTrending: {
                SeeMorePopularActivity.launch(this.activity);
                break;
            }
            case TrendingCard_SeeMore_Trending: {
                if (obj instanceof FeedRecommendDataModel) {
                    // The forum is looked up in the adapter by the card's forum id. The trending
                    // see-more passes 0 and the blog see-more below passes 1.
                    SeeMorePopularActivity.launch(this.activity, this.adapter.findForum(((FeedRecommendDataModel) obj).getForumID()), 0);
                    break;
                }
                break;
            }
            case TrendingCard_SeeMore_Blog: {
                if (obj instanceof FeedRecommendDataModel) {
                    SeeMorePopularActivity.launch(this.activity, this.adapter.findForum(((FeedRecommendDataModel) obj).getForumID()), 1);
                    break;
                }
                break;
            }
            case FindFriendCard_GetStartAction: {
                this.activity.startFindFriends();
                break;
            }
            case ForumFeedRecommendSubforumCard_SeeMoreAction: {
                // The cast assumes this action always comes with a FeedRecommendDataModel. If the
                // adapter does not know the forum, nothing happens.
                final TapatalkForum forum = this.adapter.findForum(((FeedRecommendDataModel) obj).getForumID());
                if (forum != null) {
                    forum.openTapatalkForum(this.activity, -1, 7003);
                    break;
                }
                break;
            }
        }
    }

    /**
     * Bundle key for the forum id list, written by newInstance and read back from saved state in
     * onActivityCreated.
     */
    private static String idsKey = "ids";
}
