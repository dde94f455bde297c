/*
 * Shows a forum's notifications in a pull-to-refresh list and lets the user mark all of them read.
 * newInstance stores the forum state. onCreateView only inflates and finds the views.
 * onActivityCreated must follow it, because it builds the adapter and wires the list, the
 * mark-read button, the refresh gesture, row taps and scroll paging onto those views. refresh,
 * reached through loadData or the swipe, does one of two things: it replaces the adapter's items
 * with a fetched list when the user is logged in, or with a single no-permission marker otherwise.
 * The forum state survives recreation through the saved-instance bundle.
 */
package com.syledor.tapatalkpro.forum.home;

import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.syledor.tapatalkpro.action.notification.ForumNotificationAction;
import com.syledor.tapatalkpro.bean.ForumStatus;
import com.syledor.tapatalkpro.bean.NotificationData;
import com.syledor.tapatalkpro.directory.notification.NotificationAdapter;
import com.syledor.tapatalkpro.directory.notification.NotificationHandler;
import com.syledor.tapatalkpro.directory.notification.NotificationListener;
import com.syledor.tapatalkpro.util.ThemeUtil;
import com.syledor.tapatalkpro.util.StringUtils;
import com.syledor.tools.base.BaseActivity;
import com.syledor.tools.base.AbstractTabFragment;
import com.tapatalk.adkgamerscom.R;

import java.util.Iterator;
import java.util.List;

public final class NotificationFragment extends AbstractTabFragment {

    /**
     * Set in onActivityCreated and used by refresh and markAllRead to build actions, so those need
     * onActivityCreated to have run first.
     */
    private BaseActivity activity;
    ForumStatus forumStatus;
    NotificationAdapter adapter;
    NotificationHandler adapterHelper;
    private ImageView markReadButton;
    private RecyclerView recyclerView;
    SwipeRefreshLayout swipeRefreshLayout;
    private LinearLayoutManager layoutManager;
    private View rootView;
    private int requestCode;
    View unreadLayout;

    /**
     * Sets fields directly on the instance. After the system recreates the fragment, forumStatus
     * comes back only through the bundle read in onActivityCreated.
     */
    public static NotificationFragment newInstance(int startType, ForumStatus forumStatus) {
        NotificationFragment newF = new NotificationFragment();
        newF.forumStatus = forumStatus;
        newF.requestCode = 1094;
        return newF;
    }

    @Override
    public final boolean onOptionsItemSelected(MenuItem item) {
        // The home item is consumed here and returns true without calling super. Item 66666 marks
        // everything read and then still returns whatever super reports.
        switch (item.getItemId()) {
            case android.R.id.home:
                break;
            case 66666:
                markAllRead();
                // falls through to the default handling
            default:
                return super.onOptionsItemSelected(item);
        }
        return true;
    }

    @Override
    public final void refresh() {
        // A logged-in user gets a fetch whose callback clears and refills the adapter, so a
        // refresh always replaces the list and never appends to it.
        if (forumStatus.isLogin()) {
            new ForumNotificationAction(activity, new ForumNotificationAction.Callback() {

                @Override
                public final void onNotificationsLoaded(List<Object> list) {
                    // The spinner is stopped before the adapter check, so it stops even when no
                    // adapter exists.
                    swipeRefreshLayout.setRefreshing(false);
                    if (adapter != null) {
                        adapter.getItems().clear();
                        adapter.getItems().addAll(list);
                        adapter.notifyDataSetChanged();
                    }
                }
            }).fetchNotifications(forumStatus.getForumId(), null);
        } else {
            // Without a login, the list is left holding just the "no_permission_view" string as
            // its only item.
            adapter.getItems().clear();
            swipeRefreshLayout.setRefreshing(false);
            adapter.getItems().add("no_permission_view");
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Sends one mark-all-read request for the forum. It then clears the unread and new flags on
     * each NotificationData row locally, so the list updates without a reload. Rows of other
     * kinds, such as string markers, are skipped. Nothing is sent when StringUtils.isEmpty reports
     * the item list empty.
     */
    public final void markAllRead() {
        if (!StringUtils.isEmpty(adapter.getItems())) {
            new ForumNotificationAction(activity).markAllRead(forumStatus.getForumId());
            Iterator iterator = adapter.getItems().iterator();
            while (iterator.hasNext()) {
                Object t = iterator.next();
                if (t instanceof NotificationData) {
                    ((NotificationData) (t)).setUnread(false);
                    ((NotificationData) (t)).setIsNewItem(false);
                }
            }
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public final void scrollToTop() {
        super.scrollToTop();
        // recyclerView is only set once onCreateView has run, hence the check.
        if (recyclerView != null) {
            recyclerView.smoothScrollToPosition(0);
        }
    }

    @Override
    public final void onActivityCreated(Bundle bundle) {
        super.onActivityCreated(bundle);
        this.activity = (BaseActivity) this.getActivity();
        // A saved bundle overrides the forumStatus from newInstance. It must be read before the
        // adapter below is given the forum state.
        if (bundle != null) {
            this.forumStatus = (ForumStatus) bundle.getSerializable("forumstatus");
        }
        this.layoutManager = new LinearLayoutManager(this.activity, LinearLayoutManager.VERTICAL,
                false);
        this.adapter = new NotificationAdapter(this.activity, "forum_notification", null, this
                .forumStatus);
        this.adapter.setTabName("forum_notification");
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);
        // The full-screen loading state stays until the first refresh result replaces the items.
        adapter.showFullScreenLoading();
        markReadButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View v) {
                NotificationFragment.this.markAllRead();
            }
        });
        swipeRefreshLayout.setColorSchemeResources(ThemeUtil.getRefreshColors());
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public final void onRefresh() {
                NotificationFragment.this.refresh();
            }
        });
        // The helper wraps the same adapter and handles the taps on its rows.
        adapterHelper = new NotificationHandler(activity);
        adapterHelper.setAdapter(adapter);
        // onPickContent casts every picked result to NotificationData, so only notification rows
        // should be passed to it.
        final NotificationListener listener = new NotificationListener() {

            @Override
            public final void onPickContent(Object result, String type) {
                adapterHelper.onNotificationSelected((NotificationData) result);
            }

            @Override
            public final void loadNext(String type) {
                adapterHelper.mLoadNext();
            }
        };
        adapter.setListener(listener);
        // Paging fires only on downward scrolls (dy > 0) whose last visible position reaches the
        // final adapter index. For example, with 20 items, reaching position 19 calls loadNext.
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                // scrolled down to the last row: the next page
                if (dy > 0 && layoutManager.findLastVisibleItemPosition() >= adapter.getItemCount() - 1) {
                    listener.loadNext("forum_notification");
                }
            }
        });
        onViewReady();
    }

    @Override
    public final void loadData() {
        // The tab's data load reuses the same path as pull-to-refresh.
        this.refresh();
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Only inflates and looks up views. All wiring waits for onActivityCreated, which reads
        // these fields.
        rootView = inflater.inflate(R.layout.forum_notify_fragment_layout, container, false);
        swipeRefreshLayout = (SwipeRefreshLayout) rootView.findViewById(R.id.swipe_refresh_layout);
        recyclerView = (RecyclerView) rootView.findViewById(R.id.recyclerview);
        markReadButton = (ImageView) rootView.findViewById(R.id.mark_read);
        unreadLayout = rootView.findViewById(R.id.unread_lay);
        return rootView;
    }

    @Override
    public final void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Read back in onActivityCreated under the same "forumstatus" key.
        outState.putSerializable("forumstatus", this.forumStatus);
    }
}
