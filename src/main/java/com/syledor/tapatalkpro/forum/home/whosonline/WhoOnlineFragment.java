/*
 * Shows who is online in a forum as a paged, pull-to-refresh list. All loading goes through
 * loadOnlineUsers. Normally it asks WhoIsOnlineAction for page pageNumber of pageSize users and
 * hands this fragment to an OnlineUsersCallback. In the branch for a logged-in load without
 * advanced online users, it instead slices allUsers in loadPagedUsers and passes the slice to
 * UserInfoLoader with a UserInfoCallback. showUsers hands a page to WhoOnlineAdapter, where page 1
 * means replace and later pages append. Scrolling to the end advances pageNumber and loads more
 * unless isLoadingMore or isLoadComplete is set, while refresh resets paging. Permission flags on
 * ForumStatus decide between loading and the no-permission row.
 */
package com.syledor.tapatalkpro.forum.home.whosonline;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.ActionBar;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;

import com.syledor.tapatalkpro.action.WhoIsOnlineAction;
import com.syledor.tapatalkpro.activity.directory.ics.IcsBaseFragment;
import com.syledor.tapatalkpro.activity.forum.home.forumlist.MarkForumReadTask;
import com.syledor.tapatalkpro.bean.ForumStatus;
import com.syledor.tapatalkpro.bean.UserBean;
import com.syledor.tapatalkpro.bean.UserInfo;
import com.syledor.tapatalkpro.util.UserInfoLoader;
import com.syledor.tapatalkpro.util.ThemeUtil;
import com.syledor.tapatalkpro.util.StringUtils;
import com.syledor.tapatalkpro.util.intentbuilder.OpenForumProfileBuilder;
import com.syledor.tapatalkpro.view.TapaTalkLoading;
import com.syledor.tools.ActionBarCallback;
import com.syledor.tools.base.BaseActivity;
import com.tapatalk.adkgamerscom.R;

import java.util.ArrayList;
import java.util.List;

public final class WhoOnlineFragment extends IcsBaseFragment implements AdapterView.OnItemClickListener, ActionBarCallback {
    SwipeRefreshLayout swipeRefreshLayout;
    ForumStatus forumStatus;
    /**
     * One-based. Page 1 makes showUsers clear the adapter and rebuild the header.
     */
    int pageNumber = 1;
    int pageSize = 20;
    int totalOnline = 0;
    private boolean pendingLoad = false;
    ListView listView;
    MarkForumReadTask forumListHelper;
    BaseActivity activity;
    boolean isLoadingMore = false;
    boolean isLoadComplete = false;
    private boolean isInitialized = false;
    /**
     * Source list that loadPagedUsers slices, at most 20 entries per page.
     */
    ArrayList allUsers = new ArrayList();
    List<UserBean> displayedUsers = new ArrayList<UserBean>();
    private List<UserBean> pendingUsers = new ArrayList<UserBean>();
    /**
     * Set by refresh when the user is logged in but canWhoOnline is false. It sends
     * loadOnlineUsers to the local paging branch unless the forum has advanced online users.
     */
    public boolean isLoggedInLoad = false;
    View footerLoading;
    View progressView;
    public boolean showFooter = false;
    public boolean isLastPage = false;
    public WhoOnlineAdapter adapter;
    private boolean hasLoaded = false;
    boolean canWhoOnline = false;
    private ActionBar actionBar;
    private View rootView;

    public static WhoOnlineFragment newInstance(ForumStatus forumStatus) {
        WhoOnlineFragment newFragment = new WhoOnlineFragment();
        newFragment.forumStatus = forumStatus;
        return newFragment;
    }

    // Loads the next page once the last visible item reaches the end of the list
    private void loadMoreIfAtEnd(int lastVisibleItem, int totalItemCount) {
        // Fires when the end of the list is on screen. For example, first visible 10 plus 8
        // visible gives 18, which matches 18 items. The two flags block repeats while a load runs
        // or after the last page. pageNumber is raised before the load so the request asks for the
        // next page. The footer spinner is added only when no footer exists, and any exception
        // from adding it is printed and ignored.
        if (lastVisibleItem == totalItemCount && !isLoadingMore && !isLoadComplete) {
            pageNumber++;
            loadOnlineUsers(true);
            if (listView.getFooterViewsCount() == 0) {
                try {
                    listView.addFooterView(footerLoading);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    void showUsers(List users) {
        progressView.setVisibility(View.GONE);
        // pageNumber 1 tells the adapter to clear and add the header with totalOnline.
        adapter.setUsers(users, pageNumber == 1, totalOnline);
    }

    private void loadUsers(ArrayList users) {
        // The loaded details come back through a UserInfoCallback that holds this fragment.
        new UserInfoLoader(activity, forumStatus).loadUserInfo(users, new UserInfoCallback(activity, this));
    }

    private void loadOnlineUsers(final boolean loadMore) {
        // Returns without loading until onActivityCreated has set activity, or when there is no
        // forum state.
        if (activity == null || forumStatus == null)
            return;
        // Set before either branch, so scroll events reaching loadMoreIfAtEnd start no second
        // load.
        isLoadingMore = true;

        if (isLoggedInLoad && !forumStatus.isAdvancedOnlineUsers()) {
            // Logged in load
            try {
                if (listView.getFooterViewsCount() > 0) {
                    listView.removeFooterView(footerLoading);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            // The footer spinner is removed first, then the current page is cut from allUsers.
            loadPagedUsers();
        } else {
            try {
                if (showFooter && !isLoggedInLoad && !loadMore && listView.getFooterViewsCount() < 0) {
                    listView.addFooterView(footerLoading);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            // loadMore tells the callback whether this result appends a page or starts the list.
            new WhoIsOnlineAction(activity, forumStatus).getOnlineUsers(pageNumber, pageSize, new OnlineUsersCallback(activity, this, loadMore));
        }
    }

    /**
     * Does nothing when no footer is attached. Exceptions are printed and ignored.
     */
    void removeFooter() {
        try {
            if (listView.getFooterViewsCount() > 0) {
                listView.removeFooterView(footerLoading);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public final void onActionBarReady(BaseActivity baseActivity) {
        updateActionBar();
    }

    @Override
    public final void onPrepareOptionsMenu(Menu menu) {
        super.onPrepareOptionsMenu(menu);
        if (activity != null) {
            // Removes menu groups 0, 1 and 2, but only once activity has been set.
            menu.removeGroup(0);
            menu.removeGroup(1);
            menu.removeGroup(2);
        }
    }

    @Override
    public final boolean onOptionsItemSelected(MenuItem item) {
        // Item 7005 shows a confirmation dialog. Item 1001 turns the spinner on and then
        // refreshes. Any other item goes to super.
        if (item.getItemId() == 7005) {
            new AlertDialog.Builder(getActivity()).setMessage(activity.getString(R.string.mark_entireforum_message)).setPositiveButton(activity.getString(R.string.dlg_positive_button), new DialogInterface.OnClickListener(){
                @Override
                public final void onClick(DialogInterface arg0, int arg1) {
                }
            }).setNegativeButton(activity.getString(R.string.cancel), new DialogInterface.OnClickListener(){
                @Override
                public final void onClick(DialogInterface dialog, int which) {
                }
            }).create().show();
        } else if (item.getItemId() == 1001) {
            if (swipeRefreshLayout != null) {
                swipeRefreshLayout.setRefreshing(true);
            }
            refresh();
        } else {
            return super.onOptionsItemSelected(item);
        }

        return true;
    }

    @Override
    public final void onResume() {
        super.onResume();
        if (adapter != null)
            adapter.notifyDataSetChanged();
    }

    @Override
    public final void refresh() {
        super.refresh();
        // Ignored while a load is in flight, so the paging state is not reset under a running
        // request.
        if (isLoadingMore) return;
        if (displayedUsers != null) {
            displayedUsers.clear();
        }

        if (pendingUsers != null) {
            pendingUsers.clear();
        }

        // Refresh
        pageNumber = 1;
        // Paging restarts from page 1, so the next result replaces the list.
        isLoadComplete = false;
        isLoggedInLoad = false;
        pendingLoad = false;

        // A logged-in user with who's-online permission, or a guest on a forum that allows guests,
        // loads page 1 and returns early. Every other case stops the spinner and falls through to
        // the no-permission row. The logged-in case also sets isLoggedInLoad.
        if (forumStatus.isLogin()) {
            if (!canWhoOnline || isLoadingMore) {
                if (swipeRefreshLayout != null) {
                    swipeRefreshLayout.setRefreshing(false);
                }
                isLoggedInLoad = true;
            } else {
                this.loadOnlineUsers(false);
                return;
            }
        } else {
            if (forumStatus.isGuestWhosOnline()) {
                this.loadOnlineUsers(false);
                return;
            } else {
                if (swipeRefreshLayout != null) {
                    swipeRefreshLayout.setRefreshing(false);
                }
            }
        }
        // Reached only when no load was started above.
        progressView.setVisibility(View.GONE);
        adapter.showNoPermission();
    }

    @Override
    public final void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        activity = (BaseActivity) getActivity();
        // Restored forum state overrides the one from newInstance.
        if (savedInstanceState != null) {
            forumStatus = (ForumStatus) savedInstanceState.getSerializable("forumstatus");
        }
        swipeRefreshLayout.setColorSchemeResources(ThemeUtil.getRefreshColors());

        // Read once per onActivityCreated, and refresh uses this cached value.
        canWhoOnline = forumStatus.isCanWhoOnline();
        // Create footer loading
        footerLoading = new TapaTalkLoading(activity);
        // Create adapter
        adapter = new WhoOnlineAdapter(activity, forumStatus, this, canWhoOnline);

        // The progress view and loading row are shown only on this instance's first pass through
        // onActivityCreated.
        if (!isInitialized) {
            progressView.setVisibility(View.VISIBLE);
            // Show loading view
            adapter.addLoadingItem();
            isInitialized = true;
        }

        // Set adapter on list
        listView.setAdapter(adapter);

        // Set scroll listener for endless load
        listView.setOnScrollListener(new AbsListView.OnScrollListener(){
            @Override
            public final void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
                                       int totalItemCount) {
                // first + visible is the position just past the last visible row, which
                // loadMoreIfAtEnd compares with the total.
                loadMoreIfAtEnd(firstVisibleItem + visibleItemCount, totalItemCount);
            }

            @Override
            public final void onScrollStateChanged(AbsListView view, int scrollState) {
            }

        });

        // Load data
        if (forumStatus.isLogin()) {
            // The first load mirrors refresh's checks, except that a logged-in user loads here
            // whatever canWhoOnline says.
            loadOnlineUsers(false);
        } else if (forumStatus.isGuestWhosOnline()) {
            loadOnlineUsers(false);
        } else {
            progressView.setVisibility(View.GONE);
            adapter.showNoPermission();
        }

        updateActionBar();
        listView.setOnItemClickListener(this);
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener(){
            @Override
            public final void onRefresh() {
                refresh();
            }
        });
    }

    @Override
    public final void onHiddenChanged(boolean hidden) {
        if (!hidden) {
            updateActionBar();
        }
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.ics_peopleonline_layout, container, false);
        progressView = rootView.findViewById(R.id.progress);
        swipeRefreshLayout = (SwipeRefreshLayout) rootView.findViewById(R.id.swipe_refresh_layout);
        listView = (ListView) rootView.findViewById(R.id.lv_listview);
        return rootView;
    }

    @Override
    public final void onSaveInstanceState(Bundle outState) {
        // Read back in onActivityCreated under the same "forumstatus" key.
        outState.putSerializable("forumstatus", this.forumStatus);
        super.onSaveInstanceState(outState);
    }

    private void updateActionBar() {
        // Resets the bar to a titled screen with an up arrow. It runs on creation, on
        // onActionBarReady, and whenever the fragment is shown again.
        actionBar = this.activity.getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayShowHomeEnabled(true);
            actionBar.setDisplayShowCustomEnabled(false);
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setDisplayShowTitleEnabled(true);
            actionBar.setTitle(getResources().getString(R.string.whosonline));
        }
    }

    @Override
    public final void onItemClick(AdapterView<?> adapterView, View arg1, int position, long arg3) {
        // Only forum-user rows (type 1) open a profile, using getFuid as the user id and
        // forumStatus.tapatalkForum as the forum. Header, loading and message rows fall through
        // both branches.
        if (adapterView.getAdapter().getItemViewType(position) == 1) {
            UserBean bean = (UserBean) adapterView.getAdapter().getItem(position);
            UserInfo userInfo = new UserInfo();
            userInfo.setUserAvatarUrl(bean.getForumAvatarUrl());
            userInfo.setUsername(bean.getForumUsername());
            userInfo.setUserid(String.valueOf(bean.getFuid()));
            new OpenForumProfileBuilder(activity, forumStatus.tapatalkForum.getId())
                    .setUsername(userInfo.getUsername()).setUserId(userInfo.getUserid())
                    .setForum(forumStatus.tapatalkForum).setFromForum(true).open();
        } else if (adapterView.getAdapter().getItemViewType(position) == 4) {
            UserBean bean = (UserBean) adapterView.getAdapter().getItem(position);
            if (bean.getAuid() != 0) {
                StringUtils.checkTapatalkAccount();
            }
        }
    }

    /**
     * Advanced online users pass the whole list. Otherwise pages is size / pageSize rounded up,
     * with a minimum of 1. With pageSize 20, 45 users give 2 full pages and a remainder of 5, so 3
     * pages, and 0 users give 1. A single page passes the whole list.
     */
    final void loadPagedUsers() {
        if (forumStatus.isAdvancedOnlineUsers()) {
            loadUsers(allUsers);
        } else {
            int size = allUsers.size();
            int pages = size / pageSize;
            int modulo = size % pageSize;
            if (pages > 0 && modulo > 0)
                pages++;
            if (pages <= 0)
                pages = 1;
            if (pages == 1)
                loadUsers(allUsers);
            else {
                // The slice starts at (pageNumber - 1) × pageSize, which is 0 for page 1 of a
                // multi-page list. The end is capped at the list size. If the start is past the
                // end, the slice is empty.
                int startIndex = (pageNumber - 1) * pageSize;
                // A slice holds at most 20 users. For example, page 3 of 45 users starts at 40,
                // and its end is capped from 60 to 45, giving 5 users.
                int endIndex = startIndex + 20;
                ArrayList<UserBean> pagedUsers = new ArrayList<UserBean>();
                int index = startIndex;
                if (allUsers.size() < endIndex)
                    endIndex = allUsers.size();
                while (index < endIndex) {
                    pagedUsers.add((UserBean) allUsers.get(index));
                    index++;
                }
                loadUsers(pagedUsers);
            }
        }
    }
}
