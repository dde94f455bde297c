/*
 * Shows the user's sent private messages in a pull-to-refresh list. A sent-box PmLoader fetches 20
 * messages at a time from pageOffset, and a MessageLoadRunnable on a background thread is started
 * after progress events. Both work through the shared items list and the adapter. Loading starts
 * once, the first time the page is visible after onActivityCreated, and a refresh waits until
 * account info is ready, whether at creation or through a later event. A tap opens a message and a
 * long press offers to delete it.
 */
package com.syledor.tapatalkpro.directory.inbox;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.res.Configuration;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.ImageView;
import android.widget.TextView;

import com.syledor.dialog.MoreActionAdapter;
import com.syledor.tapatalkpro.activity.directory.ics.AccountEntryActivity;
import com.syledor.tapatalkpro.chatroom.ForumManager;
import com.syledor.tapatalkpro.bean.EventMessage;
import com.syledor.tapatalkpro.bean.PrivateMessage;
import com.syledor.tapatalkpro.cache.CachedChatRoom;
import com.syledor.tapatalkpro.forum.pm.MessageTask;
import com.syledor.tapatalkpro.forum.pm.PMContentActivity;
import com.syledor.tapatalkpro.forum.pm.PmLoader;
import com.syledor.tapatalkpro.ui.base.BaseFragment;
import com.syledor.tapatalkpro.util.ThemeUtil;
import com.syledor.tapatalkpro.view.TimeOutAbleSwipeRefreshLayout;
import com.syledor.tools.net.EventParams;
import com.syledor.tools.net.NetworkUtil;
import com.tapatalk.adkgamerscom.R;

import java.util.ArrayList;
import java.util.List;

public final class SendBoxFragment extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener, MyHistoryFragment {

    LinearLayoutManager layoutManager;
    MessageAdapter adapter;
    MessageLoadListener loader;
    private RecyclerView recyclerView;
    private PmLoader messageTask;
    private boolean loaded;
    /**
     * Start index for the next loadMessages call. A refresh resets it to 0, and each finished page
     * moves it on by 20.
     */
    int pageOffset = 0;
    /**
     * True from the start of a refresh until the finished event arrives. A second pull during that
     * time only hides the spinner.
     */
    boolean refreshing = false;
    boolean loadedOnce = false;

    View rootView;
    View emptyView;

    /**
     * The same list instance the adapter reads. It holds CachedChatRoom rows and at most one
     * trailing loading string.
     */
    List<Object> items = new ArrayList<>();
    AccountEntryActivity activity;
    boolean accountInfoReady = false;
    TimeOutAbleSwipeRefreshLayout swipeRefreshLayout;

    ForumManager forumManager = new ForumManager();

    public static SendBoxFragment newInstance() {

        SendBoxFragment sendBoxFragment = new SendBoxFragment();
        return sendBoxFragment;
    }

    /**
     * Runs at most once per instance. The flag is set before loading, so a repeated visibility
     * call cannot start a second load.
     */
    private void ensureLoaded() {
        if (!loaded) {
            // onActivityCreated normally sets up the list already, so this only rebuilds a missing
            // adapter or layout manager.
            if (adapter == null || layoutManager == null) {
                setupList();
            }
            loaded = true;
            startLoadTask();
            onRefresh();
        }
    }

    private void setupList() {
        adapter = new MessageAdapter(activity, items);
        layoutManager = new LinearLayoutManager(activity, LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);
        adapter.setListener(this);
    }


    private void startLoadTask() {
        new Thread(new MessageLoadRunnable(this)).start();
    }

    void showEmptyView() {
        // A ViewStub can be inflated only once, so the inflated view is kept and later calls only
        // change its visibility.
        if (emptyView == null) {
            ViewStub emptyViewStub = (ViewStub) rootView.findViewById(R.id.empty_sendbox);
            emptyView = emptyViewStub.inflate();
            ImageView icon = (ImageView) emptyView.findViewById(R.id.message_icon);
            TextView text = (TextView) emptyView.findViewById(R.id.message_text);
            text.setText(R.string.no_pm);
            icon.setImageResource(R.drawable.empty_inbox);
            ThemeUtil.setThemedBackground(emptyView, R.color.background_gray_l, R.color.background_gray_d);
        }
        if (emptyView != null) {
            emptyView.setVisibility(View.VISIBLE);
        }
    }

    void hideEmptyView() {
        if (emptyView != null) {
            emptyView.setVisibility(View.GONE);
        }
    }

    // Appends a loading placeholder when the list ends with a message
    void addLoadingItem() {
        // Checking the last element keeps at most one placeholder at the end, and an empty list
        // gets none. The adapter shows the string as a spinner row because it is not a room. Any
        // exception, such as a null adapter, is printed and ignored.
        try {
            if (items.size() > 0 && items.get(items.size() - 1) instanceof CachedChatRoom) {
                items.add("Loading");
            }
            adapter.notifyDataSetChanged();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    final void loadNextPage() {
        // Asks for 20 messages starting at pageOffset, for example the 20 from offset 20 after one
        // finished page.
        messageTask.loadMessages(pageOffset, 20);
    }


    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.tab_layout_message, container, false);
        swipeRefreshLayout = (TimeOutAbleSwipeRefreshLayout) rootView.findViewById(R.id.swipe_refresh_layout);
        recyclerView = (RecyclerView) rootView.findViewById(R.id.list_view);
        swipeRefreshLayout.enableTimeOut();
        swipeRefreshLayout.setColorSchemeResources(ThemeUtil.getRefreshColors());
        return rootView;
    }

    @Override
    public final void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Set once activity is known, because onRefresh passes activity to the network check.
        swipeRefreshLayout.setOnRefreshListener(this);
        activity = (AccountEntryActivity) getActivity();
        messageTask = new PmLoader(activity, MessageTask.BoxType.SendBox);
        loader = new MessageLoadListener(this);
        setupList();
        // If account info is not loaded yet, the update_msg_tab_after_auinfo event sets this flag
        // later.
        accountInfoReady = activity.accountInfoLoaded;
        // If the page is not visible yet, setUserVisibleHint starts the load later.
        if (getUserVisibleHint()) {
            ensureLoaded();
        }
        recyclerView.addOnScrollListener(new LoadMoreScrollListener(this));
        recyclerView.setBackgroundColor(ThemeUtil.getThemedResource(activity,
                ActivityCompat.getColor(activity, R.color.gray_e8),
                ActivityCompat.getColor(activity, R.color.dark_bg_color)));
    }


    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (recyclerView != null) {
            // The margin dimension can differ between configurations, so the padding is set again
            // on each change.
            int margin = (int) getResources().getDimension(R.dimen.activity_lone_horizontal_margin);
            recyclerView.setPadding(margin, 0, margin, 0);
        }

    }


    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // This can be called before onActivityCreated. The null check skips that case, and
        // onActivityCreated then covers it through getUserVisibleHint.
        if (activity != null && isVisibleToUser) {
            ensureLoaded();
        }
    }

    @Override
    public void onItemClick(int position) {
        if (adapter.getItem(position) instanceof CachedChatRoom) {
            CachedChatRoom cr = (CachedChatRoom) adapter.getItem(position);
            // Opens the sent message with state 0, marked as not from the inbox, together with the
            // forum looked up by the room's forum id.
            PrivateMessage pm = new PrivateMessage();
            pm.setMsgid(cr.getMsgId());
            pm.setMsgState(0);
            pm.setInbox(false);
            pm.setMsgSubject(cr.getSubject());
            PMContentActivity.start(activity, pm, forumManager.getForum(activity, cr.getForumId()), true);
        }
    }

    @Override
    public void onItemLongClick(final int position) {
        if (adapter.getItem(position) instanceof CachedChatRoom) {
            final CachedChatRoom room = (CachedChatRoom) adapter.getItem(position);
            MoreActionAdapter moreAction = new MoreActionAdapter(
                    activity, 5, null,
                    MoreActionAdapter.CHANNEL_NOTIFICATION_TAB_SUBSCRIPTION);
            moreAction.populateActions();
            AlertDialog.Builder deleteDlg = new AlertDialog.Builder(activity);
            deleteDlg.setPositiveButton(activity.getString(R.string.yes),
                    new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog,
                                            int which) {
                            // Deletes the message by forum id and message id, removes the row at
                            // the position captured on long press, and cancels any running load
                            // before notifying the adapter.
                            messageTask.deleteMessage(room.getForumId(), room.getMsgId());
                            items.remove(position);
                            stopTask();
                            adapter.notifyItemRemoved(position);
                            dialog.cancel();
                        }
                    });
            deleteDlg.setNegativeButton(activity.getString(R.string.no),
                    new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog , int which) {
                            dialog.cancel();
                        }
                    });
            deleteDlg.setTitle(activity.getString(R.string.notificationtab_deletemessage));
            deleteDlg.create().show();
        }
    }

    public void stopTask() {
        if(messageTask != null)
            messageTask.cancel();
    }

    public void scrollToTop() {
        if (recyclerView != null) {
            recyclerView.smoothScrollToPosition(0);
        }
    }

    @Override
    public void onEvent(EventMessage eventMessage) {
        super.onEvent(eventMessage);
        switch (eventMessage.getAction()) {
            case "update_send_box":
                EventParams params = new EventParams(eventMessage.getParams());
                // size counts the sent messages from one forum, and finished signals that the
                // loader has completed the current page.
                int size = params.getInt("key_sendbox_list_size_per_forum", 0);
                boolean finished = params.getBoolean("app_home_message_task_finished", false);
                // While the first page is still arriving and some messages have come in, the list
                // is refilled early instead of waiting for the finish.
                if (!finished && pageOffset == 0 && size > 0) {
                    startLoadTask();
                }
                // A finished page moves the offset on by 20, so the next loadNextPage asks for the
                // following page, and the spinner and flags are reset. For example, a refresh sets
                // the offset to 0 and this event makes it 20.
                if (finished) {
                    pageOffset += 20;
                    swipeRefreshLayout.setRefreshing(false);
                    swipeRefreshLayout.setEnabled(true);
                    refreshing = false;
                    loadedOnce = false;
                    startLoadTask();
                }
                break;
            case "com.tapatalk.adkgamerscom|update_msg_tab_after_auinfo":
                // Handled only once. onRefresh is called only if the page is on screen; otherwise
                // no refresh starts here.
                if (!accountInfoReady) {
                    accountInfoReady = true;
                    if (isVisible()) {
                        onRefresh();
                    }
                }
                break;
        }
    }

    @Override
    public void onRefresh() {
        if (NetworkUtil.isConnected(activity)) {
            // Without account info the spinner is shown but nothing is fetched. The account-info
            // event calls onRefresh again.
            if(!accountInfoReady) {
                // Posting runs setRefreshing through the view's message queue after pending
                // layout, where the indicator can appear.
                swipeRefreshLayout.post(new Runnable() {
                    @Override
                    public void run() {
                        swipeRefreshLayout.setRefreshing(true);
                    }
                });
            } else if(!refreshing) {
                // Resetting to offset 0 makes the refresh start from the first page.
                pageOffset = 0;
                refreshing = true;
                swipeRefreshLayout.post(new Runnable() {
                    @Override
                    public void run() {
                        swipeRefreshLayout.setRefreshing(true);
                    }
                });
                loadNextPage();
            } else {
                // A refresh is already running, so this pull only hides its own spinner.
                swipeRefreshLayout.setRefreshing(false);
            }
        }else{
            // Offline, the spinner is simply stopped and nothing is requested.
            swipeRefreshLayout.setRefreshing(false);
        }
    }
}
