/*
 * Adapts notification items for a RecyclerView on top of the feed list adapter. Each
 * NotificationData gets one of four view types from its notification-type string, and every other
 * item, or an unmatched type, is left to the parent class. onCreateViewHolder inflates a layout
 * and holder for the type and attaches the item listeners. onBindViewHolder then passes the item
 * to a NotificationBinder that the constructor builds with this adapter as its listener. The
 * owning NotificationListFragment is called back through onContentChanged so it can show its empty
 * state.
 */
package com.syledor.tapatalkpro.directory.notification;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.syledor.tapatalkpro.bean.ForumStatus;
import com.syledor.tapatalkpro.bean.NotificationData;
import com.syledor.tapatalkpro.directory.feed.FeedListAdapter;
import com.syledor.tools.base.BaseActivity;
import com.tapatalk.adkgamerscom.R;

public final class NotificationAdapter extends FeedListAdapter {

    /**
     * Compared against "notification_you" in onCreateViewHolder to decide whether long-click
     * listeners are attached.
     */
    String tabType = "";
    private Activity activity2;
    private NotificationBinder binder;
    /**
     * View type ids for the four notification layouts. If super.getItemViewType returned one of
     * these values for another item, that item would be sent down the notification branches in
     * onCreateViewHolder and onBindViewHolder.
     */
    public static int VIEW_TYPE_MESSAGE = 1;
    public static int VIEW_TYPE_YOU = 2;
    public static int VIEW_TYPE_SUBSCRIPTION = 3;
    public static int VIEW_TYPE_FOLLOW = 4;
    NotificationListener listener;

    private NotificationListFragment fragment;

    /**
     * Convenience form that passes a null ForumStatus to the parent adapter.
     */
    public NotificationAdapter(BaseActivity activity, String tabType, NotificationListFragment fragment) {
        this(activity, tabType, fragment, null);
    }

    public NotificationAdapter(BaseActivity activity, String tabType, NotificationListFragment fragment, ForumStatus forumStatus) {
        super(activity, forumStatus);
        this.activity2 = activity;
        this.tabType = tabType;
        this.fragment = fragment;
        // The binder gets this adapter as its listener, so each adapter owns its own binder.
        binder = new NotificationBinder(activity);
        binder.setListener(this);
    }

    /**
     * Maps a notification type to its tab key by exact string match. For example "quote" gives
     * "notification_you" and "conv" gives "notification_message". Any other type gives
     * "notification_subscription", including a null type, because each constant's equals(null) is
     * false.
     */
    public static String getTabForData(NotificationData data) {
        if ("like".equals(data.getNotificationType())
                || "quote".equals(data.getNotificationType())
                || "tag".equals(data.getNotificationType())
                || "thank".equals(data.getNotificationType())
                || "follow".equals(data.getNotificationType())
                || "edit_profile".equals(data.getNotificationType())
                || "activation".equals(data.getNotificationType())) {
            return "notification_you";
        } else if ("pm".equals(data.getNotificationType())
                || "conv".equals(data.getNotificationType())
                || "ttchat".equals(data.getNotificationType())
                || "chat".equals(data.getNotificationType())) {
            return "notification_message";
        } else {
            return "notification_subscription";
        }
    }

    /**
     * Does nothing when the adapter was built without a fragment. Otherwise the fragment shows its
     * empty-state view if it has no items.
     */
    public void onContentChanged() {
        if (fragment != null) {
            fragment.loadDefaultTab();
        }
    }

    public void setListener(NotificationListener listener) {
        this.listener = listener;
    }

    public String getTabType() {
        return tabType;
    }

    @Override
    public int getItemViewType(int position) {
        Object obj = getItem(position);
        // Checks the arrays in the order MESSAGE, YOU, SUBSCRIPTION, FOLLOW and returns the first
        // match. A type listed in two arrays therefore gets the earlier view type.
        if (obj instanceof NotificationData) {
            String notificationType = ((NotificationData) obj).getNotificationType();

            for (String message : NotificationData.MESSAGE) {
                if (message.equals(notificationType)) {
                    return VIEW_TYPE_MESSAGE;
                }
            }

            for (String you : NotificationData.YOU) {
                if (you.equals(notificationType)) {
                    return VIEW_TYPE_YOU;
                }
            }

            for (String subscription : NotificationData.SUBSCRIPTION) {
                if (subscription.equals(notificationType)) {
                    return VIEW_TYPE_SUBSCRIPTION;
                }
            }

            for (String subscription : NotificationData.FOLLOW) {
                if (subscription.equals(notificationType)) {
                    return VIEW_TYPE_FOLLOW;
                }
            }
        }

        // Non-notification items, and notification types found in none of the arrays, use the
        // parent's view types.
        return super.getItemViewType(position);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        Object obj = getItem(position);
        // Each cast below relies on onCreateViewHolder having built the matching holder class for
        // the same view type.
        int viewType = getItemViewType(position);
        if (viewType == VIEW_TYPE_MESSAGE) {
            binder.bindMessage((NotificationMessageViewHolder) holder,
                    (NotificationData) obj,
                    position);
        } else if (viewType == VIEW_TYPE_YOU) {
            binder.bindSimpleNotification((NotificationPostStatusViewHolder) holder,
                    (NotificationData) obj,
                    position);
        } else if (viewType == VIEW_TYPE_SUBSCRIPTION) {
            binder.bindGroupNotification((NotificationSubscriptionViewHolder) holder,
                    (NotificationData) obj,
                    position);
        } else if (viewType == VIEW_TYPE_FOLLOW){
            binder.bindNewTopic((NotificationViewHolder)holder,(NotificationData)obj);
        }

        // The parent's binding runs after the notification binding, for every item including
        // notification ones.
        super.onBindViewHolder(holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder vh = null;
        if (viewType == VIEW_TYPE_MESSAGE || viewType == VIEW_TYPE_YOU
                || viewType == VIEW_TYPE_SUBSCRIPTION || viewType == VIEW_TYPE_FOLLOW) {
            View view = null;
            if (viewType == VIEW_TYPE_MESSAGE) {
                view = LayoutInflater.from(activity2).inflate(
                        R.layout.notification_messagetab_layout,
                        parent,
                        false);
                vh = new NotificationMessageViewHolder(view);
            } else if (viewType == VIEW_TYPE_YOU) {
                view = LayoutInflater.from(activity2).inflate(R.layout.notification_youtab_layout,
                        parent,
                        false);
                vh = new NotificationPostStatusViewHolder(view);
            } else if (viewType == VIEW_TYPE_SUBSCRIPTION) {
                view = LayoutInflater.from(activity2).inflate(
                        R.layout.notification_subscriptiontab_layout,
                        parent,
                        false);
                vh = new NotificationSubscriptionViewHolder(view);
            }
            else {
                view = LayoutInflater.from(activity2).inflate(R.layout.notification_follow_layout,
                        parent,
                        false);
                vh = new NotificationViewHolder(view);
            }

            // Listeners are attached once when the holder is created, not on each bind.
            vh.itemView.setOnClickListener(new NotificationItemClickListener(this, vh));
            // the "you" tab has no long-click actions
            if (!"notification_you".equals(tabType)) {
                vh.itemView.setOnLongClickListener(new NotificationItemLongClickListener(this, vh));
            }
        } else {
            // View types that are not notification types are built by the parent adapter.
            vh = super.onCreateViewHolder(parent, viewType);
        }
        return vh;
    }


}
