/*
 * Subscription tab of the notification list. When its activity is created it sets the tab type,
 * builds its adapter, runs the base class's setup steps in their required order and records a
 * screen view. It also reacts to two app events: one marks every item read and the other redraws
 * the list.
 */
package com.syledor.tapatalkpro.directory.notification;

import android.app.NotificationManager;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.syledor.tapatalkpro.activity.directory.ics.AccountEntryActivity;
import com.syledor.tapatalkpro.bean.EventMessage;
import com.syledor.tools.analytics.AnalyticsTracker;

public final class SubscriptionNotificationFragment extends NotificationListFragment {
    NotificationManager notificationManager;

    public static SubscriptionNotificationFragment newInstance(AccountEntryActivity activity) {
        SubscriptionNotificationFragment fragment = new SubscriptionNotificationFragment();
        fragment.activity = activity;
        return fragment;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Must be set before the adapter is built and before loadCachedNotifications, which picks
        // the cache key from it.
        tabType = "notification_subscription";
        adapter = new NotificationAdapter(activity, tabType, this);
        adapter.setTabName("home_notification_sub_tab");
        // The order matters: setupRecyclerView needs the adapter, and attachScrollListener needs
        // the layout manager that setupRecyclerView creates.
        setupRecyclerView();
        loadCachedNotifications();
        attachScrollListener();
        refreshNotifications();
        AnalyticsTracker.trackScreen("topics");
        AnalyticsTracker.trackPageView("topics");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        View v = super.onCreateView(inflater, container, savedInstanceState);
        return v;
    }

    @Override
    public void onEvent(EventMessage message) {
        // Event names are matched as exact strings, and any other event is ignored.
        if ("com.tapatalk.adkgamerscom|mark_notification_allread".equals(message.getEventName())) {
            message.getEventName();
            // Marks the items read, then saves them to the cache and redraws the list.
            markAllRead();
        } else if ("com.tapatalk.adkgamerscom|recommendations_setting".equals(message.getEventName())) {
            if (adapter != null) {
                // Only redraws the current items; nothing is fetched.
                adapter.notifyDataSetChanged();
            }
        }
    }
}
