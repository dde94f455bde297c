/*
 * Fragment for the "You" notification tab. On activity creation it sets the tab type, builds the
 * adapter, sets up the list, shows cached notifications, attaches the scroll listener and then
 * refreshes, and it shows the email-confirmation dialog when the launching intent asks for it. It
 * also marks everything read when the matching event arrives. The activity, tabType and adapter
 * fields come from NotificationListFragment.
 */
package com.syledor.tapatalkpro.directory.notification;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.syledor.dialog.EmailDialogs;
import com.syledor.tapatalkpro.activity.directory.ics.AccountEntryActivity;
import com.syledor.tapatalkpro.bean.EventMessage;
import com.syledor.tapatalkpro.bean.UserSession;
import com.syledor.tapatalkpro.chat.plugin.ChatPluginManager;
import com.syledor.tools.analytics.AnalyticsTracker;

import java.util.concurrent.RunnableFuture;

public final class NotificationYouFragment extends NotificationListFragment {

    /**
     * The host activity is set straight on the field, and onActivityCreated reads it.
     */
    public static NotificationYouFragment newInstance(AccountEntryActivity activity) {
        NotificationYouFragment fragment =
                new NotificationYouFragment();
        fragment.activity = activity;
        return fragment;
    }

    /**
     * Wraps a CardHideCallback for the activity in a RunnableFuture with a null result and runs it
     * on the chat plugin executor.
     */
    public final void resetAndFetch() {
        RunnableFuture future = ChatPluginManager.getInstance().getExecutor().newTaskFor(new CardHideCallback(activity, 2), null);
        ChatPluginManager.getInstance().execute(future);
    }

    @Override
    public final void onActivityCreated(final Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Set before the adapter is built, since the adapter takes it.
        // NotificationHandler.openTopic opens "notification_you" items at their post.
        tabType = "notification_you";
        adapter =
                new NotificationAdapter(activity, tabType, this);
        adapter.setTabName("home_notification_you_tab");
        setupRecyclerView();
        // Cached items load first so the list has content before refreshNotifications returns new
        // data.
        loadCachedNotifications();
        attachScrollListener();
        this.refreshNotifications();
        if (this.activity.getIntent().getBooleanExtra("show_confirm_email_dialog", false)) {
            if (UserSession.getInstance().isActivated()) {
                EmailDialogs.createActivatedEmailDialog(activity).show();
            } else {
                EmailDialogs.showResendEmailDialog(activity, null);
            }
        }
        AnalyticsTracker.setCurrentScreen("topics");
        AnalyticsTracker.logScreenView("topics");
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public final void onEvent(EventMessage event) {
        // Only the mark-all-read event is handled; all other events are ignored.
        if (("com.tapatalk.adkgamerscom|mark_notification_allread").equals(
                event.getEventName())) {
            event.getEventName();
            markAllRead();
        }
    }

    @Override
    public final void onResume() {
        super.onResume();
    }
}
