/*
 * Shows one tab of a forum's topics (latest, unread or participated) as a paged list that can be
 * pulled to refresh. onCreateView inflates a swipe-refresh layout around a RecyclerView.
 * onActivityCreated builds the adapter, wires scroll paging and pull-to-refresh, and shows any
 * cached first page before onViewReady. refresh resets paging, then loadTopics fetches a page
 * through TopicListRequest; its callback fills the adapter, stores the server's offset, token and
 * count, loads images, posts the unread count and caches the first page. The loading flag is
 * shared by the scroll listener, swipe handler, refresh and enableSwipeRefresh so that only one
 * request runs at a time.
 */
package com.syledor.tapatalkpro.ics.forumcontainer;

import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.os.SystemClock;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.syledor.tapatalkpro.action.TopicListRequest;
import com.syledor.tapatalkpro.action.TopicOpener;
import com.syledor.tapatalkpro.adapter.media.CardActionListener;
import com.syledor.tapatalkpro.adapter.media.TopicListAdapter2;
import com.syledor.tapatalkpro.ads.AdLoader;
import com.syledor.tapatalkpro.bean.ForumStatus;
import com.syledor.tapatalkpro.bean.Topic;
import com.syledor.tapatalkpro.bean.EventMessage;
import com.syledor.tapatalkpro.cache.CacheManager;
import com.syledor.tapatalkpro.directory.feed.CardActionName;
import com.syledor.tapatalkpro.directory.feed.FeedItemActions;
import com.syledor.tapatalkpro.ics.slidingMenu.SlidingMenuActivity;
import com.syledor.tapatalkpro.ics.slidingMenu.RefreshStateListener;
import com.syledor.tapatalkpro.settings.LandingSettings;
import com.syledor.tapatalkpro.settings.ThemeSettings;
import com.syledor.tapatalkpro.ui.HideableToolbar.MultiSwipeRefreshLayout;
import com.syledor.tapatalkpro.util.CustomizeLinearLayoutManager;
import com.syledor.tapatalkpro.util.PrefsUtil;
import com.syledor.tapatalkpro.util.ThemeUtil;
import com.syledor.tapatalkpro.util.StringUtils;
import com.syledor.tapatalkpro.util.NavigationUtil;
import com.syledor.tapatalkpro.util.TopicActionHandler;
import com.syledor.tools.ActivityBinder;
import com.syledor.tools.base.BaseActivity;
import com.syledor.tools.analytics.AnalyticsTracker;
import com.syledor.tools.base.AbstractTabFragment;
import com.tapatalk.adkgamerscom.R;

import org.greenrobot.eventbus.EventBus;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Receives taps from topic cards, lets a host enable or disable pull-to-refresh during other
 * gestures, and reacts to topic events.
 */
public final class TopicListFragment extends AbstractTabFragment implements CardActionListener, RefreshStateListener,
        ActivityBinder {
    ForumStatus forumStatus;
    /**
     * Replaced by a new helper on each page that has topics while images are enabled.
     */
    TopicImageHelper topicLoader;
    TopicListAdapter2 adapter;
    CustomizeLinearLayoutManager layoutManager;
    /**
     * Set when cached topics are shown at start-up; saveCache clears it instead of writing once.
     */
    boolean skipCacheSave;
    String tabName = TopicListAdapter2.TAB_LATEST;
    /**
     * True from the start of loadTopics until its callback returns; every path that could start
     * another fetch checks it first.
     */
    boolean loading = false;
    /**
     * Start of the next page as reported by the server; zero tells onSuccess to replace the list
     * instead of appending.
     */
    int offset = 0;
    int pageSize = 20;
    /**
     * Continuation token returned by the server; refresh sets it to null to begin again.
     */
    String pageToken = "";
    /**
     * Compared with offset by hasMorePages and posted as the unread count on the unread tab.
     */
    int totalCount = 0;
    /**
     * Holds the IDs of every page loaded so far, and the whole list is handed to each new image
     * helper; onSuccess clears it only when offset is zero.
     */
    ArrayList<String> topicIds = new ArrayList<String>();
    RecyclerView recyclerView;
    /**
     * Stays empty until initCacheKey runs, and stays empty for any tab other than the three it
     * handles.
     */
    String cacheKey = "";
    /**
     * Reused buffer; cleared and refilled on each cache write.
     */
    ArrayList<Object> cacheTopics = new ArrayList<Object>();
    private boolean showUnreadOnly;
    private MultiSwipeRefreshLayout swipeRefreshLayout;
    private int menuId;
    /**
     * Set by disableSwipeRefresh so the next enableSwipeRefresh knows to send the layout a fresh
     * touch-down.
     */
    boolean touchSuppressed = false;

    /**
     * Sets fields directly rather than through an arguments bundle, so onSaveInstanceState keeps
     * them under "tag" and "menuId" for onActivityCreated to read back after recreation.
     */
    public static TopicListFragment newInstance(String tab, int menuId) {
        TopicListFragment f = new TopicListFragment();
        f.tabName = tab;
        f.menuId = menuId;
        return f;
    }

    /**
     * Marks a fetch in progress, then asks for pageSize topics starting at offset with the current
     * token; both callbacks clear loading and stop the spinner.
     */
    final void loadTopics() {
        Log.v("jdoe", "get topic data " + tabName);
        loading = true;
        new TopicListRequest(activity, forumStatus, tabName).fetchTopics(tabName, offset, pageSize, pageToken,
                new TopicListRequest.Callback() {
                    @Override
                    public final void onSuccess(TopicListRequest.ListResponse response) {
                        // A first-page result replaces the rows and ID list before adding, so a
                        // refresh does not append to stale topics.
                        if (offset == 0) {
                            topicIds.clear();
                            adapter.clearItems(false);
                        }
                        adapter.setTopics(response.data);
                        loadTopicImages(response.data);
                        // Paging values come from the response, not from counting rows: with
                        // offset 20 and a count of 45 returned, hasMorePages is true and the next
                        // scroll asks from 20.
                        offset = response.response.getPageOffSet();
                        pageToken = response.response.getPageToken();
                        totalCount = response.response.getPageCount();
                        adapter.notifyDataSetChanged();
                        loading = false;
                        showRefreshing(false);
                        // Only the unread tab reports its count to listeners.
                        if (TopicListAdapter2.TAB_UNREAD.equals(tabName)) {
                            postUnreadCount();
                        }
                        // Runs after offset is updated, because saveCache only writes while offset
                        // is at most 20.
                        saveCache();
                    }

                    @Override
                    public final void onError(Exception exception) {
                        // Paging fields are left as they were, so the next scroll or refresh
                        // retries the same page.
                        showRefreshing(false);
                        loading = false;
                    }
                });
    }

    /**
     * Does nothing when the page is empty or image display is off in theme settings; otherwise the
     * observer only redraws the list once images arrive.
     */
    private void loadTopicImages(ArrayList list) {
        if (list != null && list.size() != 0 && ThemeSettings.isShowImage(activity)) {
            for (Topic topic : (ArrayList<Topic>) list) {
                topicIds.add(topic.getId());
            }
            topicLoader = new TopicImageHelper(activity, new TopicImageObserver() {
                @Override
                public void updateImages(List<TopicImage> images) {
                    adapter.notifyDataSetChanged();
                }
            });
            topicLoader.load(forumStatus.getForumId(), topicIds);
        }
    }

    /**
     * Re-enables the layout on every call, which undoes the setEnabled(false) made by reload or
     * disableSwipeRefresh; the null check covers calls before the view exists.
     */
    private void showRefreshing(boolean eh) {
        if (swipeRefreshLayout != null) {
            swipeRefreshLayout.setEnabled(true);
            swipeRefreshLayout.setRefreshing(eh);
        }
    }

    /**
     * For example, offset 40 and totalCount 40 gives false, which stops further scroll paging.
     */
    private boolean hasMorePages() {
        return offset < totalCount;
    }

    /**
     * Posts totalCount as the unread number, tagged with the forum id and tab, on the default
     * EventBus.
     */
    private void postUnreadCount() {
        EventMessage event = new EventMessage("topic_updata_unread_count");
        event.put("forumid", forumStatus.getId());
        event.put("topic_unread_num", Integer.valueOf(totalCount));
        event.put("topic_tab", tabName);
        EventBus.getDefault().post(event);
    }

    /**
     * Builds the key from forum URL, a marker per tab and the user, falling back to the user name
     * when the user id is empty, so each account on each forum has its own cache.
     */
    private void initCacheKey() {
        String userId;
        if (StringUtils.isEmpty(forumStatus.getUserId())) {
            userId = forumStatus.getCurrentUserName();
        } else {
            userId = forumStatus.getUserId();
        }
        if (!StringUtils.isEmpty(tabName)) {
            if (tabName.equals("unread")) {
                cacheKey = forumStatus.getUrl() + "HOME_UNREADTAB_CACHE" + userId;
            }
            if (tabName.equals("latest")) {
                cacheKey = forumStatus.getUrl() + "HOME_TIMELINETAB_CACHE" + userId;
            }
            if (tabName.equals("participated")) {
                cacheKey = forumStatus.getUrl() + "HOME_PARTICIPATEDTAB_CACHE" + userId;
            }
        }
    }

    /**
     * Writes only while the adapter has rows and offset is at most 20, which with a page size of
     * 20 means just the first page; later pages never overwrite the cache.
     */
    private void saveCache() {
        try {
            int i = 0;
            if (adapter.getItems() != null && adapter.getItems().size() != 0 && offset <= 20) {
                // the first result after showing cached topics is not written back
                if (!skipCacheSave) {
                    cacheTopics.clear();
                    // Copies only Topic rows, so marker strings such as the no-permission entry
                    // are not cached.
                    for (; i < adapter.getItems().size(); i++) {
                        if (adapter.getItems().get(i) instanceof Topic) {
                            cacheTopics.add(adapter.getItems().get(i));
                        }
                    }
                    // The cast holds because ArrayList is Serializable.
                    CacheManager.getInstance(activity).put(cacheKey, (Serializable) cacheTopics);
                } else {
                    skipCacheSave = false;
                }
            }
        } catch (Exception e) {
            // caching is best effort
        }
    }

    @Override
    public final void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        Log.v("jdoe", "fragment created");
        // Restores the tab and menu id stored by onSaveInstanceState.
        if (savedInstanceState != null) {
            if (savedInstanceState.containsKey("tag")) {
                tabName = savedInstanceState.getString("tag");
            }
            if (savedInstanceState.containsKey("menuId")) {
                menuId = savedInstanceState.getInt("menuId");
            }
        }
        activity = (SlidingMenuActivity) getActivity();
        setHasOptionsMenu(true);
        // forumStatus is taken from the hosting activity, so this fragment must live inside that
        // activity.
        forumStatus = ((SlidingMenuActivity) getActivity()).forumStatus;
        if (forumStatus != null) {
            showUnreadOnly = PrefsUtil.isShowUnreadOnly(activity, forumStatus.getForumId());
        }
        initCacheKey();
        adapter = new TopicListAdapter2(activity, forumStatus);
        adapter.setTabType(tabName);
        adapter.setListener(this);
        layoutManager = new CustomizeLinearLayoutManager(activity);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);

        // Called on every scroll step; the loading check keeps these calls from starting
        // overlapping page requests.
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                if (hasMorePages() && !loading) {
                    loadTopics();
                }
            }
        });
        swipeRefreshLayout.setColorSchemeResources(ThemeUtil.getRefreshColors());
        swipeRefreshLayout.setCanChildScrollUp(new MultiSwipeRefreshLayout.CanChildScrollUpCallback() {
            @Override
            public boolean canSwipeRefreshChildScrollUp() {
                // Returning true means the list can still scroll up, which blocks the pull
                // gesture; on API 13 and below pull-to-refresh therefore never starts, and above
                // it starts only when the list is at the top.
                if (Build.VERSION.SDK_INT <= 13) {
                    return true;
                }
                return recyclerView.canScrollVertically(-1);
            }
        });
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {

            public void onRefresh() {
                // A pull while a fetch runs is ignored.
                if (!loading) {
                    showRefreshing(true);
                    refresh();
                }
            }
        });
        AnalyticsTracker.trackPageView("topics", this.forumStatus.tapatalkForum.getGa());
        AnalyticsTracker.trackScreen(this.forumStatus.tapatalkForum, "topics");
        // refresh and the mark-all-read event check this flag, so they do nothing before this
        // point.
        loaded = true;
        initCacheKey();
        ArrayList<Object> cacheList = (ArrayList<Object>) CacheManager.getInstance(activity).get(cacheKey);
        // Cached topics are shown at once with the spinner left on; skipCacheSave keeps the first
        // fresh response from being written back.
        if (cacheList != null && cacheList.size() > 0) {
            showRefreshing(true);
            skipCacheSave = true;
            adapter.clearItems(false);
            adapter.addItems(cacheList);
            adapter.notifyDataSetChanged();
        }
        onViewReady();
    }

    @Override
    public final void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (recyclerView != null) {
            int margin = (int) getResources().getDimension(R.dimen.activity_lone_horizontal_margin);
            recyclerView.setPadding(margin, 0, margin, 0);
        }
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The inflated root is the swipe layout and the list is found inside it; both fields must
        // be set before onActivityCreated uses them.
        swipeRefreshLayout = (MultiSwipeRefreshLayout) inflater.inflate(R.layout.ics_forumlist_layout, container,
                false);
        recyclerView = (RecyclerView) swipeRefreshLayout.findViewById(R.id.forumlist);
        return swipeRefreshLayout;
    }

    @Override
    public final boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // The refresh menu item and id 1001 both start a refresh.
            case R.id.forumnavigateactivity_menu_refresh:
            case 1001:
                showRefreshing(true);
                refresh();
                return true;

            case R.id.more_menu:
                return true;

            // Toggles on the item's current checked state, saves the choice per forum id, makes
            // the adapter filter rows, and invalidates the menu so it is redrawn.
            case R.id.show_unread:
                if (item.isChecked()) {
                    showUnreadOnly = false;
                    item.setChecked(false);
                    if (forumStatus != null) {
                        PrefsUtil.setShowUnreadOnly(activity, forumStatus.getForumId(), false);
                    }
                    showUnreadOnly = false;
                    adapter.switchUnreadMode(showUnreadOnly);
                    adapter.notifyDataSetChanged();
                } else {
                    showUnreadOnly = true;
                    item.setChecked(true);
                    if (forumStatus != null) {
                        PrefsUtil.setShowUnreadOnly(activity, forumStatus.getForumId(), true);
                    }
                    showUnreadOnly = true;
                    adapter.switchUnreadMode(showUnreadOnly);
                    adapter.notifyDataSetChanged();
                }
                activity.invalidateOptionsMenu();
                return true;

            // Marks the activity as navigating before handing off to NavigationUtil.
            case 100001:
                ((SlidingMenuActivity) activity).navigating = true;
                NavigationUtil.navigate();
                return true;

            default:
                return super.onOptionsItemSelected(item);
        }
    }

    @Override
    public final void onPrepareOptionsMenu(Menu menu) {
        super.onPrepareOptionsMenu(menu);
        // Items added with no explicit group belong to group 0, so this removes them from the
        // menu.
        menu.removeGroup(0);
    }

    @Override
    public final void onResume() {
        super.onResume();
        // Rebinds every row each time the fragment resumes.
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public final void onStop() {
        super.onStop();
    }

    @Override
    public final void onDestroy() {
        // Empties the adapter before the fragment goes away.
        if (adapter != null) {
            adapter.clearItems(false);
        }
        super.onDestroy();
    }

    @Override
    public final void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("tag", tabName);
        outState.putInt("menuId", menuId);
    }

    @Override
    public final void onCardAction(CardActionName actionName, Object data, int position) {
        switch (actionName) {
            case DiscussionCard_ItemClickAction:
                SharedPreferences settings = PrefsUtil.getPrefs(this.activity);
                if (data instanceof Topic) {
                    // Marks the tapped row as selected and redraws before opening the topic.
                    adapter.selectedPosition = position;
                    adapter.notifyDataSetChanged();
                    TopicOpener.openTopic(this.activity, (Topic) data, forumStatus, "account", "feed");
                    // On the unread tab, an opened topic may be removed from the list per landing
                    // settings, and an event asks listeners to lower the unread count.
                    if (TopicListAdapter2.TAB_UNREAD.equals(tabName) && adapter != null) {
                        if (LandingSettings.isRemoveReadTopics(this.activity)) {
                            adapter.removeItem(data);
                        }
                        EventMessage event = new EventMessage("eventname_reduce_unread_topic_nums");
                        EventBus.getDefault().post(event);
                    }
                    // The preference defaults to true, so the first topic opened on a forum that
                    // supports unread shows dialog 40; the flag is then saved as false and the
                    // dialog does not show again.
                    if (settings.getBoolean("not_landing_alert", true) && forumStatus.isCanUnread()) {
                        this.activity.showDialog(40);
                        SharedPreferences.Editor e = PrefsUtil.getPrefs(this.activity).edit();
                        e.putBoolean("not_landing_alert", false);
                        e.apply();
                    }
                }
                break;
            case DiscussionCard_MoreAction:
                if (data instanceof Topic) {
                    FeedItemActions.showFeedItemMenu(this.activity, (Topic) data, adapter);
                }
                break;
            case DiscussionCard_MarkRead:
                if (data instanceof Topic) {
                    // The runnable redraws the list once the handler finishes action 3.
                    new TopicActionHandler(this.activity, forumStatus, (Topic) data, new Runnable() {
                        @Override
                        public final void run() {
                            adapter.notifyDataSetChanged();
                        }
                    }).onClick(3);
                }
                break;
            case DiscussionCard_UserHeaderIconClickAction:
                if (data instanceof Topic) {
                    // Opens the author's forum profile using the name, id and avatar stored on the
                    // topic.
                    String imageUrl, userId;
                    Topic topic = (Topic) data;
                    userId = topic.getAuthorId();
                    imageUrl = topic.getIconUrl();
                    FeedItemActions.openForumProfile(activity, topic.getDisplayUsername(), imageUrl, userId,
                            forumStatus.tapatalkForum);
                }
                break;
            default:
                break;
        }
    }

    @Override
    public final void onEvent(EventMessage event) {
        String eventName = event.getEventName();
        switch (eventName) {
            case "com.tapatalk.adkgamerscom|delete_topic":
                HashMap<String, Object> data = event.getDataMap();
                Topic deleteTopic = null;
                if (data.containsKey("topic")) {
                    deleteTopic = (Topic) data.get("topic");
                }
                // On SMF forums the deleted row is removed; elsewhere every row with the same id
                // is flagged deleted and kept in the list.
                if (forumStatus.isSMF()) {
                    adapter.removeItem(deleteTopic);
                } else {
                    ArrayList<Object> topics = adapter.getItems();
                    if (topics != null) {
                        for (Object o : topics) {
                            if (o instanceof Topic) {
                                if (deleteTopic.getId().equals(((Topic) o).getId())) {
                                    ((Topic) o).setDeleted(true);
                                }
                            }
                        }
                        adapter.notifyDataSetChanged();
                    }
                }

                break;
            case "com.tapatalk.adkgamerscom|home_markallread":
                // Reloads the tab so read state is fetched again, but only once the fragment is
                // set up.
                if (loaded) {
                    showRefreshing(true);
                    refresh();
                }
                break;
            default:
                break;
        }
    }

    @Override
    public final void refresh() {
        if (loaded) {
            if (loading) {
                showRefreshing(false);
            } else {
                // Resetting offset makes onSuccess clear the list, and a null token starts paging
                // over.
                offset = 0;
                pageToken = null;
                // A guest on the unread or participated tab, or on latest when the forum does not
                // allow guests, gets a single no-permission marker row and no request is made.
                if (!forumStatus.isLogin() && (("latest".equals(tabName) && !forumStatus.isGuestOkay()) || "unread"
                        .equals(tabName) || "participated".equals(tabName))) {
                    adapter.getItems().clear();
                    adapter.getItems().add("no_permission_view");
                    showRefreshing(false);
                    adapter.notifyDataSetChanged();
                    return;
                }
                if (forumStatus != null) {
                    // Preloads ads with the "latest" label whatever the tab is.
                    AdLoader adLoader = new AdLoader(activity);
                    adLoader.preload(forumStatus, "latest");
                }
                loadTopics();
            }
        }
    }

    @Override
    public final void reload() {
        if (forumStatus != null) {
            adapter.setTabType(tabName);
            adapter.clearItems(false);

            if (swipeRefreshLayout != null) {
                swipeRefreshLayout.setEnabled(false);
            }
            if (adapter != null) {
                refresh();
            }
        }
    }

    @Override
    public final void scrollToTop() {
        super.scrollToTop();

        if (recyclerView != null) {
            // Animates back to the first row after the base class handles the request.
            recyclerView.smoothScrollToPosition(0);
        }
    }

    @Override
    public final void onTabHidden() {
        super.onTabHidden();
        // Hides only the spinner; a running fetch keeps going and still updates the list.
        showRefreshing(false);
    }

    @Override
    public final void enableSwipeRefresh() {
        // Left disabled while a fetch runs.
        if (!loading) {
            swipeRefreshLayout.setEnabled(true);
        }
        if (touchSuppressed) {
            touchSuppressed = false;
            // dispatch a synthetic down event to the refresh layout
            long time = SystemClock.uptimeMillis();
            // A synthetic ACTION_DOWN at (0,0) with the current time; it is recycled right away
            // since obtain takes it from a pool.
            final MotionEvent eventDown = MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, 0f, 0f, 0);
            swipeRefreshLayout.onTouchEvent(eventDown);
            eventDown.recycle();
        }
    }

    @Override
    public final void disableSwipeRefresh() {
        // Sets touchSuppressed so that the next enable sends the touch-down event.
        swipeRefreshLayout.setEnabled(false);
        touchSuppressed = true;
    }

    @Override
    public final void bindActivity(BaseActivity activity) {

    }
}
