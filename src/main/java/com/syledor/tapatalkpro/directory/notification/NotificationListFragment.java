/*
 * Base fragment for a notification list tab that shows a NotificationAdapter in a RecyclerView and
 * pages through results with a feed-id cursor. Subclasses set tabType and adapter after this
 * class's onActivityCreated has created the cache task and the loader. They then call
 * setupRecyclerView, loadCachedNotifications, attachScrollListener and refreshNotifications in
 * that order, which starts a per-user cache read and a network load. Every load goes through
 * fetchNotifications, whose callback receives this fragment, and saveToCache writes the adapter's
 * items back and redraws the list. As the activity's swipe-state listener, it also disables
 * pull-to-refresh during other gestures and restores it afterwards.
 */
package com.syledor.tapatalkpro.directory.notification;

import android.content.res.Configuration;
import android.os.Bundle;
import android.os.SystemClock;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.syledor.tapatalkpro.TapatalkApp;
import com.syledor.tapatalkpro.action.MarkFeedRead;
import com.syledor.tapatalkpro.activity.directory.ics.AccountEntryActivity;
import com.syledor.tapatalkpro.activity.directory.ics.AccountSyncTask;
import com.syledor.tapatalkpro.bean.FunctionConfig;
import com.syledor.tapatalkpro.bean.GlobalForum;
import com.syledor.tapatalkpro.bean.Notification;
import com.syledor.tapatalkpro.bean.NotificationData;
import com.syledor.tapatalkpro.bean.UserSession;
import com.syledor.tapatalkpro.cache.CacheManager;
import com.syledor.tapatalkpro.chatroom.ForumManager;
import com.syledor.tapatalkpro.forum.connect.GlobalForumConnector;
import com.syledor.tapatalkpro.ui.HideableToolbar.MultiSwipeRefreshLayout;
import com.syledor.tapatalkpro.ui.base.BaseFragment;
import com.syledor.tapatalkpro.util.BackgroundTask;
import com.syledor.tapatalkpro.util.BadgeUtil;
import com.syledor.tapatalkpro.util.CustomizeLinearLayoutManager;
import com.syledor.tapatalkpro.util.PrefsUtil;
import com.syledor.tapatalkpro.util.ThemeUtil;
import com.syledor.tools.url.ApiUrlHelper;
import com.syledor.tools.net.NetworkUtil;
import com.tapatalk.adkgamerscom.R;

import java.util.ArrayList;

public class NotificationListFragment extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener, AccountSyncTask {
    /**
     * Set only in loadCachedNotifications. saveToCache uses it, so it depends on the cache load
     * having run first.
     */
    private String cacheKey;
    private BackgroundTask cacheManager;
    protected NotificationHandler dataHelper;
    public RecyclerView recyclerView;
    protected AccountEntryActivity activity;
    protected CustomizeLinearLayoutManager layoutManager;
    protected NotificationAdapter adapter;
    protected MultiSwipeRefreshLayout swipeRefreshLayout;
    public static String MESSAGE_CACHE_KEY = "cachekey_messagedatalist";
    public static String YOU_CACHE_KEY = "cachekey_youdatalist_660";
    public static String SUBSCRIPTION_CACHE_KEY = "cachekey_subscriptiondatalist_660";
    /**
     * An empty string means the first page.
     */
    protected String lastFeedId = "";
    public boolean isLoading = false;
    protected MarkFeedRead dataLoader;
    protected Notification notification;

    /**
     * Cleared by resetAndFetch, so onRefresh ignores further pulls until something sets it back to
     * true.
     */
    protected boolean canRefresh = true;
    protected boolean loadFromStart = false;
    protected boolean hasMoreData = false;
    protected String tabType = "";

    /**
     * When true, the next saveToCache skips writing the list once. It is cleared at the end of
     * every saveToCache call.
     */
    boolean skipReload;
    /**
     * Set when a swipe is blocked in disableSwipeDuringLoad, and used up by resetSwipeState.
     */
    private boolean isRefreshPending = false;

    /**
     * When false, saveToCache neither writes nor removes the cache entry, but it still redraws the
     * list.
     */
    boolean cacheEnabled = false;

    ForumManager paginationHelper = new ForumManager();

    // feed id of the last loaded item, used to request the next page
    String getLastFeedId(Notification notification) {
        // For items with feed ids "a", "b" and "c" this returns "c". A null notification, a null
        // list or an empty list all give "", which fetchNotifications treats as a request for the
        // first page.
        return notification != null && notification.getNotificationDatas() != null
                && notification.getNotificationDatas().size() > 0
                ? ((NotificationData) notification.getNotificationDatas()
                .get(notification.getNotificationDatas().size() - 1)).getFeedId() : "";
    }

    void saveBadgeNumber(int count) {
        // apply() updates the in-memory preferences at once and writes to disk in the background,
        // so the new count is in the preferences before updateBadge is called.
        PrefsUtil.getPrefs(activity).edit().putInt("notification_badgenumber", count).apply();
        BadgeUtil.updateBadge();
    }

    void loadGlobalForum(NotificationData data, int position) {
        FunctionConfig functionConfig = FunctionConfig.getFunctionConfig(activity);
        // Without a function config nothing is connected. The callback carries the clicked item
        // and its position back to this fragment.
        if (functionConfig != null) {
            GlobalForum globalForum = functionConfig.getGlobalForum();
            GlobalForumConnector connector = GlobalForumConnector.getInstance();
            connector.setCallback(new GlobalForumCallback(this, data, position));
            connector.connect(globalForum, activity);
        }
    }

    private void resetAndFetch() {
        // Only "notification_you" uses the "you" flag; every other tab type clears the
        // subscription flag. commit() writes synchronously before the fetch starts.
        String keyPref = "notification_you".equals(tabType) ? PrefsUtil.NEW_YOU_NOTIFICATION : PrefsUtil.NEW_SUB_NOTIFICATION;
        PrefsUtil.getPrefs(activity).edit().putBoolean(keyPref, false).commit();
        // Resets the paging state so that the callback sees a fresh load from the start.
        canRefresh = false;
        lastFeedId = "";
        hasMoreData = false;
        loadFromStart = true;
        fetchNotifications("");
    }

    @Override
    public void resetSwipeState() {
        swipeRefreshLayout.setEnabled(true);
        // A refresh was blocked while swipes were disabled.
        if (isRefreshPending) {
            isRefreshPending = false;
            // replay a touch-down so the refresh layout picks up the ongoing gesture
            long uptimeMillis = SystemClock.uptimeMillis();
            // Sends a synthetic ACTION_DOWN at (0,0) so the refresh layout starts tracking the
            // gesture that is still under way. The event is recycled after use, as
            // MotionEvent.obtain requires.
            MotionEvent motionEvent = MotionEvent.obtain(uptimeMillis,
                    uptimeMillis,
                    MotionEvent.ACTION_DOWN,
                    0,
                    0,
                    0);
            swipeRefreshLayout.onTouchEvent(motionEvent);
            motionEvent.recycle();
        }
    }

    public void fetchNotifications(final String lastFeedId) {
        String url;
        // The "you" tab and every other tab call different endpoints but use the same paging
        // parameters.
        if ("notification_you".equals(tabType)) {
            url = ApiUrlHelper.buildUrl(activity, "https://apis.notify-service.example/api/notification/me/list");
            // The feed_id parameter is added only for a non-empty cursor. For example, cursor "c"
            // appends "&feed_id=c&per_page=20", while "" or null appends only "&per_page=20".
            if (lastFeedId != null && !"".equals(lastFeedId)) {
                url += "&feed_id=" + lastFeedId;
            }
            url += "&per_page=20";
        } else {
            url = ApiUrlHelper.buildUrl(activity, "https://apis.notify-service.example/api/notification/sub/list");
            if (lastFeedId != null && !"".equals(lastFeedId)) {
                url += "&feed_id=" + lastFeedId;
            }
            url += "&per_page=20";
        }
        // The callback is given the cursor it was requested with, so it can tell a first page from
        // a later page.
        dataLoader.fetch(url, new NotificationLoadCallback(this, lastFeedId));
    }

    @Override
    public void disableSwipeDuringLoad() {
        // Works as a pair with resetSwipeState, which turns swipe back on and replays the gesture
        // that was blocked.
        swipeRefreshLayout.setEnabled(false);
        isRefreshPending = true;
    }

    /**
     * Requires adapter and activity to be set already, and creates the layoutManager that
     * attachScrollListener later uses.
     */
    public void setupRecyclerView() {
        layoutManager = new CustomizeLinearLayoutManager(activity);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);
        dataHelper = new NotificationHandler(activity);
        dataHelper.setAdapter(adapter);
        adapter.setListener(new NotificationItemActionListener(this));
        if (swipeRefreshLayout != null) {
            swipeRefreshLayout.setOnRefreshListener(this);
            int androidActionbarHeight = getResources().getDimensionPixelSize(R.dimen.swipe_refresh_progress_bar_start_margin_notificationtab);
            int swipeRefreshExtrapx = getResources().getDimensionPixelSize(R.dimen.swipe_refresh_progress_bar_end_margin_notificationtab);
            int offSet = activity.getToolbarHeight();
            // Both progress offsets are moved down by the toolbar height, so the spinner appears
            // below the toolbar: a start margin of s and a toolbar of t place it at s + t.
            swipeRefreshLayout.setProgressViewOffset(false, androidActionbarHeight + offSet, swipeRefreshExtrapx + offSet);
            swipeRefreshLayout.setColorSchemeResources(ThemeUtil.getRefreshColors());
            swipeRefreshLayout.setCanChildScrollUp(new ChildScrollUpCallback(this));
        }
    }

    public void loadDefaultTab() {
        if (activity != null) {
            // The empty state is shown only when the adapter has no items.
            if (adapter == null || adapter.getItems().size() <= 0) {
                // Every tab other than subscription uses the "you" empty-state name.
                if ("notification_subscription".equals(tabType)) {
                    adapter.showNoData("home_notification_sub_tab");
                } else {
                    adapter.showNoData("home_notification_you_tab");
                }
            }
        }
    }

    public void attachScrollListener() {
        // Needs the layoutManager from setupRecyclerView to find the scroll position for loading
        // more.
        recyclerView.addOnScrollListener(new LoadMoreScrollListener(this, layoutManager));
    }

    public void refreshNotifications() {
        // An empty list shows the full-screen loader in place of the swipe spinner, and a list
        // with items shows the swipe spinner.
        if (adapter.getItemCount() == 0) {
            adapter.showFullScreenLoading();
            swipeRefreshLayout.setRefreshing(false);
        } else {
            adapter.hideFullScreenLoading();
            swipeRefreshLayout.setRefreshing(true);
        }
        // isLoading is set even when offline. In that case no fetch starts and only the swipe
        // spinner is stopped.
        isLoading = true;
        if (NetworkUtil.isConnected(TapatalkApp.getInstance())) {
            resetAndFetch();
        } else if (swipeRefreshLayout != null) {
            swipeRefreshLayout.setRefreshing(false);
        }
    }

    protected void markAllRead() {
        if (adapter != null) {
            // Marks items as read in place and leaves items that are not notifications untouched.
            // saveToCache then saves the list and redraws it.
            for (Object item : adapter.getItems()) {
                if (item instanceof NotificationData) {
                    ((NotificationData) item).setUnread(false);
                }
            }
            saveToCache();
        }
    }

    public void loadCachedNotifications() {
        // The user id is appended to the key so that each account has its own cached list. For
        // example, user 42 on the subscription tab uses SUBSCRIPTION_CACHE_KEY followed by "42".
        // Every tab other than subscription uses the "you" key.
        int currentUserId = UserSession.getInstance().getUserId();
        if ("notification_subscription".equals(tabType)) {
            cacheKey = SUBSCRIPTION_CACHE_KEY + currentUserId;
        } else {
            cacheKey = YOU_CACHE_KEY + currentUserId;
        }
        cacheManager.execute(cacheKey, new CachedNotificationsCallback(this));
    }

    public void saveToCache() {
        if (cacheEnabled) {
            try {
                // An empty list removes the cache entry instead of saving an empty one.
                if (adapter.getItems().size() <= 0) {
                    skipReload = false;
                    CacheManager.getInstance(activity).remove(cacheKey);
                } else {
                    if (!skipReload) {
                        ArrayList<Object> list = adapter.getItems();
                        cacheManager.save(cacheKey, list);
                    } else {
                        skipReload = false;
                    }
                }
            }
            catch (Exception e) {
                e.printStackTrace();
            }
        }
        skipReload = false;
        if (adapter != null) {
            // The list is redrawn on every call, whether or not the cache was written.
            adapter.notifyDataSetChanged();
        }
    }

    public void scrollToTop() {
        if (recyclerView != null) {
            recyclerView.smoothScrollToPosition(0);
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The activity may already be set by a newInstance factory; otherwise it is taken from the
        // host, which must be an AccountEntryActivity.
        if (activity == null) {
            activity = (AccountEntryActivity) getActivity();
        }
        // Registers this fragment for the activity's disableSwipeDuringLoad and resetSwipeState
        // callbacks.
        activity.setSwipeStateListener(this);
        cacheManager = new BackgroundTask(activity);
        dataLoader = new MarkFeedRead(activity);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (recyclerView != null) {
            // Reapplies the horizontal margin from resources, because its value can change with
            // the configuration.
            int hPadding = (int) getResources().getDimension(R.dimen.activity_lone_horizontal_margin);
            recyclerView.setPadding(hPadding, 0, hPadding, 0);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.notificationtab_layout, container, false);
        swipeRefreshLayout = (MultiSwipeRefreshLayout) v.findViewById(R.id.swipe_refresh_layout);
        recyclerView = (RecyclerView) v.findViewById(R.id.notification_recyclerview);
        return v;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        isLoading = false;
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onRefresh() {
        // The pull is ignored while canRefresh is false. resetAndFetch clears it, so repeated
        // pulls do not start overlapping loads.
        if (canRefresh) {
            resetAndFetch();
            swipeRefreshLayout.setRefreshing(true);
        }
    }
}
