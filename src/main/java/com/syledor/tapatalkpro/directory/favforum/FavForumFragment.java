/*
 * Shows the user's followed items (forums, interest tags and chat rooms) in a RecyclerView whose
 * groups expand into subforum children and can be reordered by dragging, in either a list or a
 * grid. The list is built lazily by initList, which runs once, and only after onActivityCreated
 * has run while the fragment is visible to the user. Listener objects created there call back into
 * the package-private methods here, such as showActionDialog, clearListTip and
 * confirmUnfollowSubforum. Data loads through a BackgroundTask running RefreshRunnable, and the
 * needRefresh flag is set by events and consumed on resume or when the fragment becomes visible.
 * When the host intent asks for it, a dialog also offers to mute the source of a push
 * notification.
 */
package com.syledor.tapatalkpro.directory.favforum;

import android.app.Dialog;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.ImageView;
import android.widget.TextView;

import com.h6ah4i.android.widget.advrecyclerview.animator.DraggableItemAnimator;
import com.h6ah4i.android.widget.advrecyclerview.draggable.RecyclerViewDragDropManager;
import com.h6ah4i.android.widget.advrecyclerview.expandable.RecyclerViewExpandableItemManager;
import com.h6ah4i.android.widget.advrecyclerview.utils.WrapperAdapterUtils;
import com.syledor.tapatalkpro.util.tk.DensityUtil;
import com.syledor.tapatalkpro.action.FollowOrderAction;
import com.syledor.tapatalkpro.action.NotificationSettingAction;
import com.syledor.tapatalkpro.action.TagUnfollowAction;
import com.syledor.tapatalkpro.action.UrlRequestAction;
import com.syledor.tapatalkpro.action.subscribe.PushMuteAction;
import com.syledor.tapatalkpro.action.subscribe.SubforumUnfollowAction;
import com.syledor.tapatalkpro.activity.directory.ics.AccountEntryActivity;
import com.syledor.tapatalkpro.bean.EventMessage;
import com.syledor.tapatalkpro.bean.FavItem;
import com.syledor.tapatalkpro.bean.InterestTag;
import com.syledor.tapatalkpro.bean.ProfileDataLoader;
import com.syledor.tapatalkpro.bean.Subforum;
import com.syledor.tapatalkpro.bean.TapatalkForum;
import com.syledor.tapatalkpro.bean.Topic;
import com.syledor.tapatalkpro.cache.PushNotification;
import com.syledor.tapatalkpro.cache.SubforumCache;
import com.syledor.tapatalkpro.chat.ChatRoomListBean;
import com.syledor.tapatalkpro.chatroom.ChatRoomOrder;
import com.syledor.tapatalkpro.chatroom.ChatThreads;
import com.syledor.tapatalkpro.chatroom.ForumManager;
import com.syledor.tapatalkpro.ui.base.BaseFragment;
import com.syledor.tapatalkpro.util.BackgroundTask;
import com.syledor.tapatalkpro.util.CustomizeLinearLayoutManager;
import com.syledor.tapatalkpro.util.PrefsUtil;
import com.syledor.tapatalkpro.util.StringUtils;
import com.syledor.tapatalkpro.util.SubforumDbUtil;
import com.syledor.tapatalkpro.util.TapatalkTracker;
import com.syledor.tapatalkpro.util.ThemeUtil;
import com.syledor.tapatalkpro.util.tk.KeyboardUtil;
import com.syledor.tools.url.UrlBuilder;
import com.tapatalk.adkgamerscom.R;

import java.util.ArrayList;

public final class FavForumFragment extends BaseFragment {

    private View rootView;

    public RecyclerView recyclerView;
    /**
     * The manager now attached to recyclerView, either of the two cached below. showActionDialog
     * and onConfigurationChanged test its type to tell grid mode from list mode.
     */
    private RecyclerView.LayoutManager layoutManager;
    /**
     * Created on first use by switchLayout and reused afterwards. updateGridLayout changes its
     * span count and span lookup.
     */
    private GridLayoutManager gridLayoutManager;
    private CustomizeLinearLayoutManager linearLayoutManager;
    public FavForumAdapter adapter;
    /**
     * Present only in grid mode. updateGridLayout adds it and switchLayout removes it when the
     * list layout is chosen.
     */
    GridItemDecoration itemDecoration;

    RecyclerViewExpandableItemManager expandableManager;
    private RecyclerViewDragDropManager dragDropManager;
    /**
     * The adapter wrapped first by the expandable manager and then by the drag-drop manager.
     * onDestroyView releases it.
     */
    private RecyclerView.Adapter wrappedAdapter;

    private View emptyView;
    View loadingView;
    /**
     * Created in onActivityCreated. refreshData needs it, and it is always set by then, because
     * initList runs only after activityCreated is true.
     */
    private BackgroundTask backgroundTask;
    FavForumDataSource dataSource;

    /**
     * Set by create, or taken from getActivity() in onActivityCreated when the fragment was not
     * built through create.
     */
    AccountEntryActivity activity = null;

    /**
     * Passed to the first refreshData in initList. A get-info result event sets it to true.
     */
    boolean fromAccount = false;

    private boolean activityCreated = false;
    /**
     * Guards initList so it runs only once, and makes refreshData a no-op until it is true.
     */
    private boolean initialized = false;
    /**
     * Starts true so that the first resume or visibility change may load. Every refreshData clears
     * it, and a login-status event sets it again.
     */
    private boolean needRefresh = true;
    /**
     * Set when a subforum unfollow reports success.
     */
    boolean hasChanged = false;
    private boolean muteDialogRequested = false;

    ForumManager forumManager = new ForumManager();

    /**
     * Hands over the activity and the flag through fields rather than arguments. A fragment
     * re-created by the framework skips this factory, so activity stays null until
     * onActivityCreated fills it, and fromAccount stays false.
     */
    public static FavForumFragment create(AccountEntryActivity context, boolean fromAccount) {
        FavForumFragment instance = new FavForumFragment();
        instance.activity = context;
        instance.fromAccount = fromAccount;
        return instance;
    }

    /**
     * The child position is taken before the unfollow request is sent. The local list is then
     * updated at once, without waiting for the callback. A null forum does nothing.
     */
    private void unfollowSubforum(TapatalkForum forum, Subforum subforum) {
        if (forum != null) {
            SubforumUnfollowAction unfollowAction = new SubforumUnfollowAction(activity);
            int childPosition = unfollowAction.getChildPosition(forum, subforum);
            unfollowAction.unfollow(forum, subforum, new SubforumUnfollowAction.Callback() {
                @Override
                public void onUnfollowed() {
                    hasChanged = true;
                }
            });
            try {
                // The group is found by indexOf on the data source groups. When either the group
                // or the child position is -1, the list is left untouched. Any exception during
                // the update is swallowed.
                int groupPosition = dataSource.getGroups().indexOf(forum);
                if (groupPosition != -1 && childPosition != -1) {
                    dataSource.removeChild(groupPosition, childPosition);
                    expandableManager.notifyChildItemRemoved(groupPosition, childPosition);
                    expandableManager.notifyChildrenOfGroupItemChanged(groupPosition);
                }
            } catch (Exception e) {
            }
        }
    }

    /**
     * An empty subforum id or a null forum shows the unsubscribe error dialog instead of muting.
     */
    private void muteSubforum(TapatalkForum forum, String subforumId) {
        if (StringUtils.isEmpty(subforumId) || forum == null) {
            showUnsubscribeError();
        } else {
            Subforum subforum = SubforumDbUtil.getSubforum(forum.getId(), subforumId);
            // not cached locally: build a minimal subforum from the ids
            if (subforum == null) {
                subforum = new Subforum();
                subforum.setSubforumId(subforumId);
                // The forum id is stored as a string, built by concatenation.
                subforum.setTapatalkForumId("" + forum.getId());
            }
            new PushMuteAction(activity).muteSubforum(forum, subforum);
        }
    }

    /**
     * Logs a view event to the Flurry tracker and touches no fragment state, which is why it can
     * be static.
     */
    public static void trackFollowingView() {
        TapatalkTracker.getInstance();
        TapatalkTracker.trackEvent("Viewed Following View", "VewedSiteRecommendation", "False",
                TapatalkTracker.TrackerType.Flurry);
    }

    /**
     * Callers must pass a group holding a TapatalkForum and a child holding a Subforum, or the
     * casts fail. The subforum is unfollowed only when Yes is pressed.
     */
    final void confirmUnfollowSubforum(View view, int groupPosition, int childPosition) {
        final TapatalkForum forum = (TapatalkForum) dataSource.getGroupItem(groupPosition);
        final Subforum subforum = (Subforum) dataSource.getChildItem(groupPosition, childPosition);
        new AlertDialog.Builder(activity).setTitle("" + subforum.getName()).setMessage(R.string.unfollow_confirm_text)
                .setNegativeButton(R.string.no, null)
                .setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        unfollowSubforum(forum, subforum);
                    }
                })
                .create().show();
    }

    private void muteTopic(TapatalkForum forum, String topicId) {
        new Topic().setId(topicId);
        // Sends only the topic id, together with the forum, to PushMuteAction.
        new PushMuteAction(activity).muteTopic(forum, topicId);
    }

    private void muteDailyPick() {
        // Turns off the recommended-topic notification by setting it to 0. A confirmed mute of a
        // blog notification also ends here.
        new NotificationSettingAction(activity).updateSetting("NotificationRecommendedTopic", 0);
    }

    private void muteFollows() {
        // Builds the push-setting URL for NT_FOLLOW with the value 0 and sends it with no
        // callback.
        String url = UrlBuilder.getPushSettingUrl(activity, "NT_FOLLOW", 0);
        UrlRequestAction.send(activity, url, null);
    }

    /**
     * Needs recyclerView, adapter and dragDropManager to exist already, and initList creates them
     * before its first call. The choice is stored in prefs, which initList reads to pick the
     * starting layout.
     */
    final void switchLayout(boolean isList) {
        RecyclerView.LayoutManager tmp;
        if (isList) {
            if (linearLayoutManager == null)
                linearLayoutManager = new CustomizeLinearLayoutManager(activity);
            tmp = linearLayoutManager;
        } else {
            if (gridLayoutManager == null) {
                // This column count lasts only until updateGridLayout sets the span count measured
                // from the screen, a few lines below.
                int size = getResources().getInteger(R.integer.simplemode_attach_columns);
                gridLayoutManager = new GridLayoutManager(activity, size, LinearLayoutManager.VERTICAL, false);
            }
            tmp = gridLayoutManager;
        }
        layoutManager = tmp;
        recyclerView.setLayoutManager(layoutManager);

        adapter.setListMode(isList);
        PrefsUtil.getPrefs(activity).edit().putBoolean("should_show_favforum_as_list", isList).apply();

        // Grid mode uses the draggable animator with a larger drag scale of 1.2 and recomputes
        // spans. List mode clears the tip, drags at 1.05, drops the animator and removes the grid
        // decoration.
        if (!isList) {
            DraggableItemAnimator draggAbleAnimator = new DraggableItemAnimator();
            recyclerView.setItemAnimator(draggAbleAnimator);

            dragDropManager.setDragStartItemAnimationDuration(0);
            dragDropManager.setDraggingItemScale(1.2f);
            dragDropManager.setDraggingItemAlpha(0.95f);
            updateGridLayout();
        } else {
            clearListTip();
            dragDropManager.setDragStartItemAnimationDuration(0);
            dragDropManager.setDraggingItemScale(1.05f);
            dragDropManager.setDraggingItemAlpha(0.95f);
            recyclerView.setItemAnimator(null);

            if (itemDecoration != null) {
                recyclerView.removeItemDecoration(itemDecoration);
                itemDecoration = null;
            }
        }
    }

    /**
     * Called from onActivityCreated when the fragment is visible, or otherwise from
     * setUserVisibleHint. Both guards keep it to a single run after the activity exists.
     */
    private void initList() {
        if (initialized || !activityCreated)
            return;

        initialized = true;

        // init data
        expandableManager = new RecyclerViewExpandableItemManager(null);
        dragDropManager = new RecyclerViewDragDropManager();

        dataSource = new FavForumDataSource(null);
        dataSource.setExpandable(true);

        adapter = new FavForumAdapter(activity, dataSource, expandableManager);

        // Grid is the default when no layout has been saved yet.
        boolean isListModel = PrefsUtil.getPrefs(activity).getBoolean("should_show_favforum_as_list", false);

        if (!isListModel) {
            PrefsUtil.getPrefs(activity).getInt("favforum_list_tip_times", 0);
        }

        // Must come after dragDropManager is created, because switchLayout configures it.
        switchLayout(isListModel);

        // setup adapter
        adapter.setClickListener(new FavForumClickListener(activity, this));
        adapter.setLongClickListener(new FavForumLongClickListener(activity, this));
        adapter.setChildClickListener(new FavForumChildClickListener(activity, this));
        adapter.setChildLongClickListener(new FavForumChildLongClickListener(activity, this));
        adapter.setMoveListener(new FavForumMoveListener(activity, this));

        wrappedAdapter = expandableManager.createWrappedAdapter(adapter); // wrap for expanding
        wrappedAdapter = dragDropManager.createWrappedAdapter(wrappedAdapter); // wrap for dragging

        // The adapter is set before both managers attach to the RecyclerView.
        recyclerView.setAdapter(wrappedAdapter);
        expandableManager.attachRecyclerView(recyclerView);
        dragDropManager.attachRecyclerView(recyclerView);

        // initialized is already true here, so refreshData does not bail out.
        // For a known account the list first takes the directory's follows (tags too).
        refreshData(fromAccount);

        // The rest runs only when the host intent carries showMuteDialog.
        muteDialogRequested = activity.getIntent().getBooleanExtra("showMuteDialog", false);
        if (muteDialogRequested) {
            ((NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE)).cancel(activity.getIntent()
                    .getIntExtra("push_notification_id", 0));
            PushNotification n = (PushNotification) activity.getIntent().getSerializableExtra("pushnotification");
            if (n != null) {
                SubforumCache.getInstance().delete(n);
            }
            String notificationType = activity.getIntent().getStringExtra("notificationType");
            String subscribSubForumFid = activity.getIntent().getStringExtra("notification_sub_fid");
            String notificationForumId = activity.getIntent().getStringExtra("notification_forum_id");

            String notificationTopicId = activity.getIntent().getStringExtra("notification_topic_id");
            String userName = activity.getIntent().getStringExtra("username");

            // The forum lookup may come back empty, so the code below checks it for null before
            // use.
            TapatalkForum forum = forumManager.getForum(activity, notificationForumId);
            String name = activity.getIntent().getStringExtra("notification_topic_title");
            String str = "";
            AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(activity);
            // A new-topic push without a subforum id shows the error and returns before any dialog
            // is built. Only the new-topic and sub types set a title. For an unknown type the
            // message stays empty, yet the dialog is still shown and Mute does nothing.
            if ("newtopic".equals(notificationType) || "guest_newtopic".equals(notificationType)) {
                if (StringUtils.isEmpty(subscribSubForumFid)) {
                    showUnsubscribeError();
                    return;
                }
                String subForumName = "";
                if (forum != null) {
                    subForumName = forum.getSubscrebeSubForumNameBySFid(subscribSubForumFid);
                }
                str = getString(R.string.mute_confirm);

                alertDialogBuilder.setTitle(subForumName + "");
            } else if ("sub".equals(notificationType)) {
                str = getString(R.string.mute_confirm);

                alertDialogBuilder.setTitle(name + "");
            } else if ("top_topic".equals(notificationType)) {
                str = getString(R.string.push_setting_unsubscribe_daily_pick);
            } else if ("blog".equals(notificationType)) {
                // For example, a blog push from a forum with a name gets that name put into the
                // unsubscribe-blog text, and Mute then calls muteDailyPick.
                str = getString(R.string.push_setting_unsubscribe_blog, forum != null ? forum.getName() : "");

            } else if ("follows_tt_topic".equals(notificationType) || "follows_topic".equals(notificationType)) {
                str = userName;
            }

            alertDialogBuilder.setMessage(str);

            // Final copies so the anonymous listener below can capture them.
            final String finalNotificationType = notificationType;
            final TapatalkForum finalForum = forum;
            final String finalNotificationTopicId = notificationTopicId;
            final String finalSubscribSubForumFid = subscribSubForumFid;
            alertDialogBuilder.setPositiveButton(getString(R.string.notification_settings_mute),
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface arg0, int arg1) {
                            if ("newtopic".equals(finalNotificationType)
                                    || "guest_newtopic".equals(finalNotificationType)) {
                                muteSubforum(finalForum, finalSubscribSubForumFid);
                            } else if ("sub".equals(finalNotificationType)) {
                                muteTopic(finalForum, finalNotificationTopicId);
                            } else if ("top_topic".equals(finalNotificationType)
                                    || "blog".equals(finalNotificationType)) {
                                // a blog push is muted with the same setting, as on the notification tab
                                muteDailyPick();
                            } else if ("follows_tt_topic".equals(finalNotificationType)
                                    || "follows_topic".equals(finalNotificationType)) {
                                muteFollows();
                            }
                        }
                    });
            alertDialogBuilder.setNegativeButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // Skips the dismiss when the host activity is already finishing.
                    if (getActivity().isFinishing())
                        return;
                    dialog.dismiss();
                }
            });
            AlertDialog dialog = alertDialogBuilder.create();
            // A touch outside does not close the dialog, so the user must choose one of the
            // buttons.
            dialog.setCanceledOnTouchOutside(false);
            dialog.show();
        }
    }

    /**
     * Example: a usable width of 1000 px, cellPLR of 36 px and a tag width of 300 px give a
     * cellWidth of 336. spanCount is then (int)(1000/336) = 2. edgeOffset is (1000 % 336)/2 + 36/2
     * = 164 + 18 = 182.
     */
    private void updateGridLayout() {
        Display d = activity.getWindow().getWindowManager().getDefaultDisplay();
        // The usable width is the display width minus the horizontal margin on both sides.
        int itemWidth = d.getWidth() - (int) getResources().getDimension(R.dimen.activity_lone_horizontal_margin) * 2;
        int cellPLR = DensityUtil.dpToPx(activity, 12.0f);
        float cellWidth = (float) getResources().getDimension(R.dimen.square_tag_width) + (float) cellPLR;

        final int spanCount = (int) ((float) itemWidth / cellWidth);
        int edgeOffset = (int) (itemWidth % cellWidth) / 2 + cellPLR / 2;

        // Position 0, and any position whose data source item one place earlier is a
        // ChatRoomListBean, spans the whole row. Every other item takes one cell.
        gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                boolean full = position == 0
                        || dataSource.getGroupItem(position - 1) instanceof ChatRoomListBean;
                return full ? spanCount : 1;
            }
        });

        gridLayoutManager.setSpanCount(spanCount);
        // The first call adds the decoration. Later calls only update it and then
        // notifyDataSetChanged, so the offsets are applied again.
        if (itemDecoration == null) {
            itemDecoration = new GridItemDecoration();
            recyclerView.addItemDecoration(itemDecoration);
            itemDecoration.setSpanCount(spanCount);
            itemDecoration.setSpacing(cellPLR);
            itemDecoration.setEdgeOffset(edgeOffset);
            itemDecoration.setVerticalSpacing(cellPLR);
            itemDecoration.setHeaderHeight(dataSource.getTipHeight());
        } else {
            itemDecoration.setSpanCount(spanCount);
            itemDecoration.setSpacing(cellPLR);
            itemDecoration.setEdgeOffset(edgeOffset);
            itemDecoration.setVerticalSpacing(cellPLR);
            itemDecoration.setHeaderHeight(dataSource.getTipHeight());

            adapter.notifyDataSetChanged();
        }
    }

    /**
     * When the tip is shown, this hides it, removes adapter item 0 and updates the decoration's
     * header height. In every case the stored tip counter is reset to 0.
     */
    final void clearListTip() {
        if (dataSource.isTipShown()) {
            dataSource.setTipShown(false);
            adapter.notifyItemRemoved(0);
            if (itemDecoration != null)
                itemDecoration.setHeaderHeight(dataSource.getTipHeight());
        }
        SharedPreferences preferences = PrefsUtil.getPrefs(activity);
        preferences.edit().putInt("favforum_list_tip_times", 0).apply();
    }

    /**
     * The OK button only closes the dialog. Any exception thrown by show is swallowed.
     */
    final void showUnsubscribeError() {
        Dialog alertDialog = new AlertDialog.Builder(activity)
                .setMessage(activity.getString(R.string.following_unsubscribe_error_messge))
                .setPositiveButton(R.string.agree, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                    }
                }).create();
        try {
            alertDialog.show();
        } catch (Exception e) {
        }
    }

    /**
     * The stub is inflated on the first call only, which needs getView() to be non-null, and the
     * same view is reused afterwards. The theme background is applied again on each call.
     */
    final void showEmptyView() {
        if (emptyView == null) {
            ViewStub viewStub = (ViewStub) getView().findViewById(R.id.account_no_data_vs);
            emptyView = viewStub.inflate();

            ImageView icon = (ImageView) emptyView.findViewById(R.id.message_icon);
            TextView title = (TextView) emptyView.findViewById(R.id.message_text);

            icon.setImageResource(R.drawable.empty_group);
            title.setText(R.string.no_fav_forums);
        }

        emptyView.setVisibility(View.VISIBLE);
        emptyView.setBackgroundColor(ThemeUtil.getBackgroundColor((Context) activity));
    }

    /**
     * Returns false only when there is no item at the position. It returns true even when creating
     * or showing the dialog threw. adjustPosition is true in list mode, and the last argument is
     * true only for view type 16.
     */
    boolean showActionDialog(View target, int position, int viewType) {
        Object tag = adapter.getGroupItem(position);
        if (tag == null)
            return false;

        boolean adjustPosition = !(layoutManager instanceof GridLayoutManager);
        try {
            ForumActionDialog.create2(tag, position, new FavForumController(this), target, adjustPosition, viewType == 16)
                    .show(getFragmentManager(), "dialog");
        } catch (Exception e) {
        }
        return true;
    }

    public final void onUnfollow(FavItem forum, final int groupPosition, View view) {
        // The item leaves the adapter at once, before any server-side work.
        adapter.detachGroupItem(groupPosition, view);
        adapter.notifyDataSetChanged();

        // The empty view appears only once the count reaches 0.
        if (dataSource.getCount() <= 1) {
            if (dataSource.getCount() == 0)
                showEmptyView();
        }

        // The follow-up depends on the item type. A forum has its collapsed flag reset and is
        // synced on a new thread. A tag is removed from the profile, unfollowed and dropped from
        // the order. A chat room is passed to ChatThreads.insertChatRoom.
        if (forum instanceof TapatalkForum) {
            TapatalkForum tf = (TapatalkForum) forum;
            PrefsUtil.setForumCollapsed(activity, tf.getId(), false);
            ForumSyncRunnable runnable = new ForumSyncRunnable(activity, tf);
            new Thread(runnable).start();
        } else if (forum instanceof InterestTag) {
            InterestTag tag = (InterestTag) forum;
            ProfileDataLoader.removeInterestTag(activity, tag);
            new TagUnfollowAction(activity).unfollow(tag.getTag());
            ProfileDataLoader.removeInterestTag(activity, tag);
            ChatRoomOrder.removeOrder(tag.getOrderKey());
        } else if (forum instanceof ChatRoomListBean) {
            ChatThreads.insertChatRoom((ChatRoomListBean) forum);
        }
    }

    /**
     * Assumes the group is a TapatalkForum. Toggles the expansion and stores the new collapsed
     * state under the forum id.
     */
    public final void onGroupClick(Object forum, int groupPosition) {
        TapatalkForum tf = (TapatalkForum) forum;

        if (expandableManager.isGroupExpanded(groupPosition)) {
            expandableManager.collapseGroup(groupPosition);
            PrefsUtil.setForumCollapsed(activity, tf.getId(), true);
        } else {
            expandableManager.expandGroup(groupPosition);
            PrefsUtil.setForumCollapsed(activity, tf.getId(), false);
        }
    }

    /**
     * Does nothing before initList. needRefresh is cleared before the task is queued, and
     * from_server_login is passed through to RefreshRunnable.
     */
    public final void refreshData(boolean from_server_login) {
        if (!initialized)
            return;

        needRefresh = false;
        backgroundTask.execute(new RefreshRunnable(this, from_server_login));
    }

    public final void saveOrder() {
        // The list is in the adapter's current group order, which reflects any drag the user has
        // made.
        ArrayList<FavItem> list = adapter.getGroupItems();

        // The order is updated in memory first, then sent with FollowOrderAction, then saved
        // locally.
        ChatRoomOrder.updateOrder(list);

        FollowOrderAction action = new FollowOrderAction(activity);
        action.saveOrder(list);

        ChatRoomOrder.saveLocalOrder(list);
    }

    /**
     * Does nothing if the empty view was never inflated.
     */
    public final void hideEmptyView() {
        if (emptyView != null) {
            emptyView.setVisibility(View.GONE);
            recyclerView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public final void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Covers fragments that were not built through create.
        if (activity == null) {
            activity = (AccountEntryActivity) getActivity();
        }

        activityCreated = true;
        // Created before initList may run, because refreshData inside initList uses it.
        backgroundTask = new BackgroundTask(activity);

        // When the fragment is not yet visible, initList waits for setUserVisibleHint(true).
        if (getUserVisibleHint()) {
            initList();
        }
    }

    @Override
    public final void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        // Applies the margin again and recomputes the grid spans for the new screen width.
        if (rootView != null) {
            int margin = (int) getResources().getDimension(R.dimen.activity_lone_horizontal_margin);
            rootView.setPadding(margin, 0, margin, 0);
        }

        // In list mode there is no grid to recompute.
        if (layoutManager instanceof GridLayoutManager) {
            updateGridLayout();
        }
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.account_layout, container, false);

        recyclerView = (RecyclerView) rootView.findViewById(R.id.account_list_lv);

        loadingView = rootView.findViewById(R.id.account_loading);
        return rootView;
    }

    @Override
    public final void onDestroy() {
        // Null when onActivityCreated never ran.
        if (backgroundTask != null)
            backgroundTask.shutdown();
        super.onDestroy();
    }

    @Override
    public final void onDestroyView() {
        // Both managers are released and the adapter detached before the wrapped adapter chain is
        // released.
        if (expandableManager != null) {
            expandableManager.release();
            expandableManager = null;
        }

        if (dragDropManager != null) {
            dragDropManager.release();
            dragDropManager = null;
        }

        if (recyclerView != null) {
            recyclerView.setAdapter(null);
            recyclerView = null;
        }

        if (wrappedAdapter != null) {
            WrapperAdapterUtils.releaseAll(wrappedAdapter);
            wrappedAdapter = null;
        }

        adapter = null;

        super.onDestroyView();
    }

    @Override
    public final void onEvent(EventMessage msg) {
        // A forum-list update reloads at once. A get-info result marks the list as account-based
        // and reloads, syncing when the event asks. A login-status change only sets needRefresh,
        // so the reload waits for the next resume or visibility change.
        switch (msg.getAction()) {
            case "com.tapatalk.adkgamerscom|update_forum_list":
                refreshData(false);
                break;
            case "com.tapatalk.adkgamerscom|au_get_info_action_result":
                boolean should_sync = msg.getBoolean("should_sync");
                fromAccount = true;
                refreshData(should_sync);
                break;
            case "com.tapatalk.adkgamerscom|update_forum_login_status":
                needRefresh = true;
                break;
            default:
                break;
        }
    }

    @Override
    public final void onResume() {
        super.onResume();

        KeyboardUtil.hideKeyboard(getActivity(), recyclerView);

        // Reloads only when a refresh is pending and the list has been built.
        if (initialized && activityCreated && needRefresh) {
            refreshData(false);
        }
    }

    /**
     * May be called before onActivityCreated. initList then returns early, and onActivityCreated
     * builds the list later if the fragment is visible.
     */
    @Override
    public final void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);

        if (isVisibleToUser) {
            if (!initialized) {
                initList();
            } else if (needRefresh) {
                refreshData(false);
            }
        }
    }
}
