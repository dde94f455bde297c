/*
 * Lets the signed-in user pick someone from their following list or from a keyword search, then
 * open a chat or a private message with them. Cached following users are shown at once, the live
 * following list is fetched next, and search results are added on top; all of them go into
 * displayedUsers and reach the screen through refreshList and the adapter. Choosing a person leads
 * to showChatTypeDialog, which branches into startChat (chat) or loadForumForPm (message). Both of
 * those resolve a forum, then its ForumStatus through loadForumStatus, before launching anything.
 * pendingUser carries the chosen person across to the login_request event.
 */
package com.syledor.tapatalkpro.directory.search;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import com.syledor.tapatalkpro.action.ForumFetcher;
import com.syledor.tapatalkpro.action.ForumStatusAction;
import com.syledor.tapatalkpro.action.directory.SearchUserAction;
import com.syledor.tapatalkpro.bean.EventMessage;
import com.syledor.tapatalkpro.bean.ForumStatus;
import com.syledor.tapatalkpro.bean.TapatalkForum;
import com.syledor.tapatalkpro.bean.UserBean;
import com.syledor.tapatalkpro.bean.UserSession;
import com.syledor.tapatalkpro.chat.TapaTalkToChatBean;
import com.syledor.tapatalkpro.chatroom.ForumManager;
import com.syledor.tapatalkpro.follow.FollowListFetcher;
import com.syledor.tapatalkpro.follow.FollowListType;
import com.syledor.tapatalkpro.forum.conversation.ForumStatusManager;
import com.syledor.tapatalkpro.util.ChatLauncher;
import com.syledor.tapatalkpro.util.PrefsUtil;
import com.syledor.tapatalkpro.util.StringUtils;
import com.syledor.tapatalkpro.util.ThemeUtil;
import com.syledor.tapatalkpro.util.tk.KeyboardUtil;
import com.syledor.tools.base.TKBaseActivity;
import com.syledor.tools.net.forum.TapatalkEngine;
import com.tapatalk.adkgamerscom.R;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

public class SearchFollowUserActivity extends TKBaseActivity {
    public static final String TAG = SearchFollowUserActivity.class.getSimpleName();

    /**
     * Rows the adapter is asked to rebuild from; cache, fetch and search results are only ever
     * appended here, never removed in this class.
     */
    ArrayList<UserBean> displayedUsers = new ArrayList<UserBean>();

    SharedPreferences preferences;
    ArrayList<UserBean> cachedUsers;

    private ActionBar actionBar;
    /**
     * Page size sent with the first following-list request, so at most 100 users are asked for in
     * one call.
     */
    private int pageSize = 100;
    Activity activity;
    /**
     * Despite its name this holds the session user's id, and it is used as the suffix of the cache
     * key below.
     */
    int currentForumId;
    EditText searchEditText;

    UserListAdapter adapter;
    private RecyclerView recyclerView;
    private LinearLayoutManager layoutManager;
    private FollowListFetcher followManager;
    private SearchTextWatcher textWatcher;
    /**
     * Local forum lookup that startChat tries before fetching the forum over the network.
     */
    ForumManager forumDao = new ForumManager();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The theme is applied before super.onCreate and before the layout is inflated, so the
        // views are created with the themed attributes.
        ThemeUtil.applyTheme(this);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.search_user_layout);

        setToolbar(findViewById(R.id.toolbar));
        activity = SearchFollowUserActivity.this;
        currentForumId = UserSession.getInstance().getUserId();
        searchEditText = (EditText) findViewById(R.id.search_edittext);
        searchEditText.setBackgroundResource(ThemeUtil.getThemedResource(activity, R.color.all_white, R.color.all_black));

        searchEditText.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Returning false lets the EditText also handle Enter itself. Only ACTION_DOWN
                // is acted on, so a single press searches once.
                if (keyCode == KeyEvent.KEYCODE_ENTER && event.getAction() == KeyEvent.ACTION_DOWN) {
                    String query = searchEditText.getText().toString().trim();
                    // The trimmed text is stored before searching because searchUsers reads
                    // searchKeyword rather than taking it as an argument.
                    searchKeyword = query;
                    if (!query.isEmpty()) {
                        searchUsers(1);
                    }
                    // Runs even for an empty query, so pressing Enter on blank text still redraws
                    // the current list.
                    refreshList();
                }
                return false;
            }
        });

        preferences = PrefsUtil.getPrefs(activity);

        recyclerView = (RecyclerView) findViewById(R.id.chat_search_user_recylerview);
        layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);

        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                // findFirstCompletelyVisibleItemPosition returns NO_POSITION when no row is fully
                // visible, and findViewByPosition then gives null, so this guard keeps the next
                // line from dereferencing null.
                if(layoutManager.findViewByPosition(layoutManager.findFirstCompletelyVisibleItemPosition()) != null){

                    // Any scroll hides the soft keyboard, using the window token of the first
                    // fully visible row.
                    InputMethodManager imm = (InputMethodManager) getSystemService(Activity.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(layoutManager.findViewByPosition(layoutManager.findFirstCompletelyVisibleItemPosition()).getWindowToken(), 0);
                }
            }
        });

        // The ids of current chat connections are captured once at creation and are not refreshed
        // later.
        chatNames = com.syledor.tapatalkpro.chat.ChatManager.getInstance().getConnectionEntityIds();
        actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setHomeButtonEnabled(true);
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setDisplayShowCustomEnabled(false);
            actionBar.setDisplayShowTitleEnabled(true);
            actionBar.setTitle(R.string.select_contact);
        }

        // Watcher and adapter are created only when absent, and both receive this activity so they
        // can reach its fields.
        if (this.textWatcher == null) {
            this.textWatcher = new SearchTextWatcher(this);
        }
        this.searchEditText.addTextChangedListener(this.textWatcher);

        if (adapter == null) {
            adapter = new UserListAdapter(this, this);
        }
        recyclerView.setAdapter(adapter);
        adapter.reload();

        followManager = new FollowListFetcher(this);
        // Users stored under a key built from the user id are shown before the network answers;
        // for example, a user id of 42 reads the key "search_following_url_v2" followed by 42.
        cachedUsers = (ArrayList<UserBean>) com.syledor.tapatalkpro.cache.CacheManager.getInstance(activity).get("search_following_url_v2" + currentForumId);
        if (cachedUsers != null) {
            displayedUsers.addAll(cachedUsers);
            refreshList();
        }
        // Fetches the first page (page 1, up to pageSize users) of the signed-in user's following
        // list with empty extra filters.
        followManager.fetch(FollowListType.AUID_PROFILE_FOLLOWING, UserSession.getInstance().getUserId(), 0 , 0, 1,
                pageSize, "", "", new FollowListFetcher.OnFetchListener() {
                    @Override
                    public void onSucceed(ArrayList<UserBean> usersList, boolean isLoadMore) {
                        if (usersList != null) {
                            // The full fetched list always goes into userList, but it is added to
                            // the visible rows only when there was no cache, so cached and fetched
                            // users are never shown twice.
                            userList.addAll(usersList);
                            if (cachedUsers == null) {
                                displayedUsers.addAll(usersList);
                                refreshList();
                            }
                        }
                    }
                });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onEvent(EventMessage event) {
        switch (event.getType()) {

            // Raised after a login for a forum: if a message target was set by loadForumForPm and
            // that forum's status is known, the message is opened now, or the no-permission dialog
            // is shown if the forum refuses PMs.
            case "com.tapatalk.adkgamerscom|login_request":
                int forumId = event.getInt("forumid");
                ForumStatus forumStatus = ForumStatusManager.getInstance().getForumStatus(forumId);
                if (forumStatus != null && pendingUser != null) {
                    if (forumStatus.isCanSendPm()) {
                        if (forumStatus.isSupportConversation()) {
                            ChatLauncher.openConversation(this, pendingUser.getForumUsername(), forumStatus);
                        } else {
                            ChatLauncher.openPrivateMessage(this, forumStatus, pendingUser.getForumUsername());
                        }
                    } else {
                        showNoPermissionDialog();
                    }
                }
                break;
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Up closes the keyboard before finishing, so it does not stay open over the previous
        // screen; false is returned in every case.
        if (item.getItemId() == android.R.id.home) {
            KeyboardUtil.hideKeyboard(SearchFollowUserActivity.this, searchEditText);
            finish();
        }
        return false;
    }

    /**
     * All of the list's redraws go through here: the adapter's reset and grouping steps run first,
     * in that order, and only then is the RecyclerView notified. Nothing happens before the
     * adapter exists.
     */
    final void refreshList() {
        if (adapter != null) {
            adapter.resetItems();
            adapter.groupItems();
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Fetches the forum's status asynchronously and routes on it: forChat opens a chat; otherwise
     * a PM is opened as a conversation or as a classic message, depending on forum support, or a
     * login prompt is shown when sending PMs is not allowed.
     */
    final void loadForumStatus(TapatalkForum forum, final ProgressDialog dialog, final UserBean bean, final boolean forChat) {
        new ForumStatusAction(activity, forum, TapatalkEngine.CallMethod.ASNC)
                .fetchForumStatus(false, new ForumStatusAction.ForumStatusCallback() {
                    @Override
                    public void onResult(ForumStatus forumStatus) {
                        // The progress dialog is dismissed before any other check, so it closes
                        // even when no status came back.
                        if (dialog.isShowing()) {
                            dialog.dismiss();
                        }
                        // A null status ends the flow silently, with no error dialog.
                        if (forumStatus == null) {
                            return;
                        }
                        if (forChat) {
                            openChat(bean, forumStatus);
                        } else if (forumStatus.isCanSendPm()) {
                            if (forumStatus.isSupportConversation()) {
                                ChatLauncher.openConversation(SearchFollowUserActivity.this, bean.getForumUsername(), forumStatus);
                            } else {
                                ChatLauncher.openPrivateMessage(SearchFollowUserActivity.this, forumStatus, bean.getForumUsername());
                            }
                        } else {
                            showLoginDialog(forumStatus);
                        }
                    }
                });
    }

    final void openChat(UserBean bean, ForumStatus forumStatus) {
        // && binds tighter than ||, so the user counts as a forum user in tapatalk mode when not
        // shown in tapatalk, and otherwise when their auid is 0; for example, with the mode off
        // and auid 0 this is true.
        boolean isForumUser = isTapaTalkMode && !bean.isShowInTapatalk() || !isTapaTalkMode && bean.getAuid() == 0;
        TapaTalkToChatBean chatBean = new TapaTalkToChatBean(isForumUser, bean.getForumAvatarUrl(),
                bean.getUserDisplayNameOrUserName(), bean.getTapaUsername(), "" + bean.getAuid(), true);
        chatBean.setForumStatus(forumStatus);
        // Tags the request with this activity's simple class name.
        chatBean.setTag(TAG);
        com.syledor.tapatalkpro.chat.ChatManager.getInstance().openChatForBean(this, chatBean);
    }

    /**
     * The page number is passed through to the search action, but only page 1 is requested in this
     * class.
     */
    private void searchUsers(int page) {
        // isSearching stays true until the callback runs, and it is cleared there whether or not
        // users came back.
        isSearching = true;
        SearchUserAction searchAction = new SearchUserAction(activity);
        searchAction.search(searchKeyword, page, new SearchUserAction.SearchUserCallback() {
            @Override
            public void onResult(ArrayList<UserBean> users) {
                isSearching = false;
                if (users != null) {
                    // Search hits are appended after whatever rows are already shown; the earlier
                    // rows are not cleared.
                    displayedUsers.addAll(users);
                    refreshList();
                }
            }
        });
    }

    private void showLoginDialog(ForumStatus forumStatus) {
        if (!activity.isFinishing()) {
            AlertDialog.Builder builder = new AlertDialog.Builder(activity);
            builder.setMessage(getString(R.string.login_pm));
            builder.setPositiveButton(getString(R.string.onboarding_login),
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // Confirming only sets forumLoaded and closes the dialog; no login
                            // screen is opened from here.
                            forumLoaded = true;
                            dialog.dismiss();
                        }
                    });
            builder.setNegativeButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });
            AlertDialog dialog = builder.create();
            // The title bar is removed before show, because window features cannot be requested
            // after the dialog's content is set up.
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.show();
        }
    }

    private void startChat(final UserBean bean) {
        // without a forum id the chat opens straight away
        if (bean.getFid() != 0) {
            if (!isFinishing()) {
                final ProgressDialog dialog = StringUtils.showProgressDialog(this, getString(R.string.loading), 0);
                dialog.show();
                // The locally stored forum is tried first; only when it is absent is the forum
                // fetched remotely by its id as a string.
                TapatalkForum forum = forumDao.getForum(this, bean.getFid());
                if (forum == null) {
                    new ForumFetcher(this).fetchForum("" + bean.getFid(), new ForumFetcher.ForumFetcherCallback() {
                        @Override
                        public void onFetched(TapatalkForum fetchedForum) {
                            if (fetchedForum != null) {
                                loadForumStatus(fetchedForum, dialog, bean, true);
                            } else if (dialog.isShowing()) {
                                dialog.dismiss();
                            }
                        }
                    });
                } else {
                    loadForumStatus(forum, dialog, bean, true);
                }
            }
        } else {
            openChat(bean, null);
        }
    }

    /**
     * Shown when a forum cannot be used to send a PM, either from the login event or when
     * loadForumForPm finds no forum.
     */
    final void showNoPermissionDialog() {
        if (!activity.isFinishing()) {
            AlertDialog.Builder builder = new AlertDialog.Builder(activity);
            builder.setMessage(getString(R.string.no_permission_pm));
            builder.setPositiveButton(getResources().getString(R.string.dlg_positive_button),
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    });
            AlertDialog dialog = builder.create();
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.show();
        }
    }

    private void loadForumForPm(final UserBean user) {
        if (!activity.isFinishing()) {
            final ProgressDialog dialog = StringUtils.showProgressDialog(this, getString(R.string.loading), 0);
            dialog.show();
            // The target is saved before the fetch so the login_request event can open the message
            // for this user later.
            pendingUser = user;
            // Unlike startChat, this always fetches the forum remotely and never consults
            // forumDao.
            new ForumFetcher(activity).fetchForum(String.valueOf(user.getFid()), new ForumFetcher.ForumFetcherCallback() {
                @Override
                public void onFetched(TapatalkForum fetchedForum) {
                    if (fetchedForum != null) {
                        loadForumStatus(fetchedForum, dialog, user, false);
                    } else {
                        // no forum to send it through: the user is told so
                        if (dialog.isShowing()) {
                            dialog.dismiss();
                        }
                        showNoPermissionDialog();
                    }
                }
            });
        }
    }

    void showChatTypeDialog(final UserBean bean) {
        if (!isFinishing()) {
            AlertDialog.Builder builder = new AlertDialog.Builder(activity);
            builder.setTitle(activity.getString(R.string.profiles_chat_select));
            builder.setItems(R.array.profile_instant_pm_list, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // The first item of the resource list starts a chat; any other item starts the
                    // private-message flow.
                    if (which == 0) {
                        startChat(bean);
                    } else {
                        loadForumForPm(bean);
                    }
                }
            });
            builder.create().show();
        }
    }

    /**
     * Holds every user returned by the following-list fetch, even when the cache already supplied
     * the visible rows.
     */
    ArrayList<UserBean> userList = new ArrayList<UserBean>();
    LinkedHashMap<String, ArrayList<UserBean>> groupedUsers = new LinkedHashMap<String, ArrayList<UserBean>>();

    long lastUpdateTime = 0;

    String searchKeyword = "";

    List<String> chatNames;

    int selectedIndex;

    UserBean pendingUser;
    boolean forumLoaded = false;
    boolean isSearching = false;

    /**
     * Read by openChat to decide how isForumUser is derived; nothing in this class changes it from
     * false.
     */
    boolean isTapaTalkMode = false;
}
