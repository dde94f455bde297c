/*
 * Screen for finding a forum user to chat with or message. Once ForumAuthChecker reports a
 * signed-in account, followed users and cached conversation partners load into their own lists and
 * also accumulate in allUsers, and refreshAdapter hands the five display lists to
 * ChatSearchAdapter. A text change resets the page, clears the search lists and schedules a
 * delayed task on searchTimer; forum member pages arrive through MemberPageCallback, and later
 * pages load on scroll. Tapping a user routes, by Tapatalk account, profile-chat preference and
 * invite state, to a Tapatalk chat, a forum conversation or PM, or an invite prompt.
 */
package com.syledor.tapatalkpro.chat;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import com.syledor.tapatalkpro.action.UserSearchAction;
import com.syledor.tapatalkpro.action.social.TapatalkUserLoader;
import com.syledor.tapatalkpro.action.social.UserInviteHelper;
import com.syledor.tapatalkpro.bean.ForumStatus;
import com.syledor.tapatalkpro.bean.UserBean;
import com.syledor.tapatalkpro.bean.UserSession;
import com.syledor.tapatalkpro.cache.ConversationCache;
import com.syledor.tapatalkpro.follow.FollowListFetcher;
import com.syledor.tapatalkpro.follow.FollowListType;
import com.syledor.tapatalkpro.forum.conversation.ForumStatusManager;
import com.syledor.tapatalkpro.util.ChatLauncher;
import com.syledor.tapatalkpro.util.ForumAuthChecker;
import com.syledor.tapatalkpro.util.StringUtils;
import com.syledor.tapatalkpro.util.TapatalkTracker;
import com.syledor.tapatalkpro.util.ThemeUtil;
import com.syledor.tapatalkpro.util.UserInfoLoader;
import com.syledor.tapatalkpro.util.tk.KeyboardUtil;
import com.syledor.tools.base.BaseActivity;
import com.tapatalk.adkgamerscom.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;

public class ChatSearchUserActivity extends BaseActivity
        implements UserSelectListener {
    ChatSearchAdapter adapter;
    ForumStatus forumStatus;
    private RecyclerView recyclerView;
    LinearLayoutManager layoutManager;
    /**
     * One-based page number sent to UserSearchAction; it is reset to 1 on every text change and
     * increased by loadNextPage.
     */
    int page = 1;
    /**
     * Set by the scroll listener before it loads a page and cleared when MemberPageCallback gets
     * the result, so further scrolling cannot start a second load meanwhile.
     */
    boolean isLoadingMore = false;
    private SearchTextWatcher searchTextWatcher;
    /**
     * Set from the auth check's answer; loadUsers skips the member search only when forumStatus is
     * also null.
     */
    boolean isSearchAllowed = false;
    private boolean isFirstLoad = false;
    private boolean isRefreshing = true;
    private ActionBar actionBar;
    /**
     * Cleared when a member page comes back with fewer than 20 users or when the search is
     * skipped; the scroll listener loads another page only while it is true.
     */
    boolean canLoadMore = true;
    /**
     * Millisecond time of the previous text change; 0 means there was none yet, which marks the
     * next change as a new search.
     */
    long lastSearchTime = 0;
    long currentSearchTime = 0;
    boolean isNewSearch = false;
    boolean isSearchRestart = false;
    /**
     * Runs the delayed filter tasks. When a change is not a restart, it is replaced with a fresh
     * Timer, which drops any task still pending. It is cancelled in onDestroy.
     */
    public Timer searchTimer = new Timer();
    /**
     * The query reused by loadNextPage; the scroll listener loads more only when it is non-empty.
     */
    String searchQuery;
    EditText searchEditText;
    ImageView clearButton;
    private int startPage = 1;
    private boolean isLoading = false;
    private int errorCount = 0;
    /**
     * Read from the chat_profile_enabled preference, default true. When it is on, tapping a
     * Tapatalk user goes straight to loading their account instead of offering a choice between
     * chat and PM.
     */
    boolean profileChatEnabled;
    /**
     * Followed users plus conversation partners, the pool that KnownUserFilterRunnable searches;
     * the following and conversation callbacks add to it.
     */
    List<UserBean> allUsers = new ArrayList<>();
    List<UserBean> userList = new ArrayList<>();
    List<UserBean> searchResults = new ArrayList<>();
    List<UserBean> pendingUsers = new ArrayList<>();
    List<UserBean> invitedUsers = new ArrayList<>();
    List<UserBean> cachedUsers = new ArrayList<>();
    List<UserBean> tapaUsers = new ArrayList<>();
    List<UserBean> forumUsers = new ArrayList<>();
    /**
     * Fuids already matched from the known users; MemberPageCallback skips members whose fuid is
     * in this list, so a user found both ways is listed once.
     */
    List<Integer> addedFuids = new ArrayList<>();
    /**
     * The last tapped user; loadSelectedUser, startConversation and startChat all act on it.
     */
    UserBean selectedUser = null;
    TapaTalkToChatBean chatBean;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The theme is applied before super.onCreate so the activity's views inflate with it.
        ThemeUtil.applyTheme(this);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.chat_search_user_layout);
        setToolbar(findViewById(R.id.toolbar));

        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(this);
        profileChatEnabled = sp.getBoolean("chat_profile_enabled", true);

        // 0 when the intent carries no id. Whatever the manager returns for the id decides whether
        // the auth check and the later loads run.
        int tapatalkForumId = getIntent().getIntExtra("tapatalk_forum_id", 0);

        // forumStatus may be null here; startChat and the click paths use it without a
        // check.
        forumStatus = ForumStatusManager.getInstance().getForumStatus(tapatalkForumId);
        actionBar = getSupportActionBar();
        // Home is enabled as Up, which onOptionsItemSelected handles by finishing.
        actionBar.setHomeButtonEnabled(true);
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setDisplayShowCustomEnabled(false);
        actionBar.setDisplayShowTitleEnabled(false);

        layoutManager = new LinearLayoutManager(this);
        recyclerView = (RecyclerView) findViewById(R.id.chat_search_user_recylerview);
        recyclerView.setLayoutManager(layoutManager);
        searchEditText = (EditText) findViewById(R.id.custom_searchview_edittext);
        searchEditText.setHint(getResources().getString(R.string.search_people));
        clearButton = (ImageView) findViewById(R.id.custom_searchview_clear);
        clearButton.setVisibility(View.INVISIBLE);
        clearButton.setOnClickListener(new ClearSearchClickListener(this));
        if (searchTextWatcher == null) {
            searchTextWatcher = new SearchTextWatcher(this);
        }
        searchEditText.addTextChangedListener(searchTextWatcher);

        if (adapter == null) {
            adapter = new ChatSearchAdapter(this);
            adapter.setListener(this);
        }
        // A loading row shows until the auth check answers. A signed-out result removes it, and
        // loadConversationUsers removes it when no partners are cached. With no forum neither
        // runs, so the row stays.
        adapter.showLoading();
        recyclerView.setAdapter(adapter);

        if (forumStatus != null) {
            new ForumAuthChecker(this)
                    .check(this, new ForumAuthCallback(this), forumStatus.getUrl(), forumStatus.getUserId());
        }

        // Paging is driven by scrolling: LoadMoreScrollListener calls loadNextPage when the last
        // row comes into view.
        recyclerView.addOnScrollListener(new LoadMoreScrollListener(this));
    }

    /**
     * Passes the followed users, search results, invited users, forum members and conversation
     * partners, in that order, then redraws the whole list.
     */
    final void refreshAdapter() {
        adapter.setData(forumUsers, searchResults, invitedUsers, userList, tapaUsers);
        adapter.notifyDataSetChanged();
    }

    /**
     * Searches forum members for the query at the current page. MemberPageCallback replaces
     * userList unless isNextPage is true; for example, page 3 with isNextPage true appends the
     * third page.
     */
    void loadUsers(final String query, final boolean isNextPage) {
        // Reset first, so a search that does run may load more pages until its result says
        // otherwise.
        canLoadMore = true;
        if (forumStatus == null && !isSearchAllowed) {
            canLoadMore = false;
        } else {
            UserSearchAction loader = new UserSearchAction(this, forumStatus);
            loader.search(query, page, new MemberPageCallback(this, isNextPage));
        }
    }

    // Adds the users of source whose name contains the query and that were not added before
    void addMatchingUsers(List<UserBean> result, List<UserBean> source, String query) {
        // Matching is a case-sensitive substring test on the username or Tapatalk name.
        for (int i = 0; i < source.size(); i++) {
            UserBean bean = source.get(i);
            if (bean.getUsernameOrTTUserName().contains(query) && !addedFuids.contains(bean.getFuid())) {
                result.add(bean);
            }
        }
        // Fuids are recorded after the scan, so addedFuids ends up holding every fuid listed from
        // the known users, for MemberPageCallback to skip.
        for (int i = 0; i < result.size(); i++) {
            UserBean bean = result.get(i);
            addedFuids.add(Integer.valueOf(bean.getFuid()));
        }
    }

    /**
     * Shows a progress dialog and looks up the selected user's Tapatalk account by fuid and auid;
     * SelectedUserLoadedCallback closes the dialog and opens the chat.
     */
    final void loadSelectedUser() {
        ProgressDialog progressDlg = StringUtils.showProgressDialog(this, getString(R.string.loading), 0);
        progressDlg.show();
        new TapatalkUserLoader(this)
                .getTapatalkUser(forumStatus, String.valueOf(selectedUser.getFuid()), selectedUser.getAuid(), 1,
                        new SelectedUserLoadedCallback(this, progressDlg));
    }

    /**
     * Filters the known users on a new thread; the result reaches UserSearchHandler as a message
     * with what 0.
     */
    void searchLocalUsers(String query) {
        UserSearchHandler handler = new UserSearchHandler(this);
        new Thread(new KnownUserFilterRunnable(this, query, handler)).start();
    }

    /**
     * Checks, in order, login, PM permission and conversation support. A logged-out session gets
     * the login dialog and a session without permission gets the notice. Otherwise the selected
     * user's display name opens a forum conversation, or a private message when conversations are
     * not supported.
     */
    final void startConversation() {
        if (forumStatus.isLogin()) {
            if (forumStatus.isCanSendPm()) {
                if (forumStatus.isSupportConversation()) {
                    ChatLauncher.openConversation(this, selectedUser.getUserDisplayNameOrUserName(), forumStatus);
                } else {
                    ChatLauncher.openPrivateMessage(this, forumStatus, selectedUser.getUserDisplayNameOrUserName());
                }
            } else {
                new ChatInviteDialog(this, forumStatus, selectedUser).showNoPermissionDialog();
            }
        } else {
            new ChatInviteDialog(this, forumStatus, selectedUser).showLoginDialog();
        }
    }

    /**
     * Builds the chat bean from the selected user: avatar, display name, Tapatalk name and auid as
     * a string. PM ability is true only when the forum is logged in and can send PMs. It then
     * tracks the event and hands the bean to ChatManager.
     */
    void startChat(boolean isNewChat) {
        boolean canSendPm = forumStatus.isCanSendPm() && forumStatus.isLogin();
        chatBean = new TapaTalkToChatBean(isNewChat, selectedUser.getForumAvatarUrl(),
                selectedUser.getUserDisplayNameOrUserName(), selectedUser.getTapaUsername(), "" + selectedUser.getAuid(), canSendPm);
        chatBean.setForumStatus(forumStatus);
        TapatalkTracker.getInstance();
        TapatalkTracker.trackEvent("Forum Home View : New Chat", TapatalkTracker.TrackerType.ALL);
        ChatManager.getInstance().openChatForBean(this, chatBean);
    }

    /**
     * Looks up this forum's cached conversation partners. With none, the loading row is removed
     * here; otherwise they go to UserInfoLoader, whose callback lists them.
     */
    void loadConversationUsers() {
        List<UserBean> conversationUserBeanList = ConversationCache.getInstance(this).getConversationUsers(String.valueOf(forumStatus.getForumId()));
        if (conversationUserBeanList.size() == 0) {
            adapter.removeLoading();
            adapter.notifyDataSetChanged();
        } else {
            new UserInfoLoader(this, forumStatus).loadUserInfo(conversationUserBeanList, new ConversationUsersCallback(this));
        }
    }

    /**
     * Fetches the accounts followed on this forum for the session's auid, with the forum and user
     * ids parsed from their strings and the fixed paging arguments 1 and 100.
     */
    void loadFollowingUsers() {
        FollowListFetcher loader = new FollowListFetcher(this);
        int forumId = StringUtils.parseInt(forumStatus.getForumId());
        int userId = StringUtils.parseInt(forumStatus.getUserId());
        loader.fetch(FollowListType.FORUM_PROFILE_FOLLOWING, UserSession.getInstance().getAuid(), forumId, userId, 1, 100, "", "",
                new FollowingUsersFetchListener(this));
    }

    /**
     * The next page reuses the last query; passing true adds its users to the list.
     */
    void loadNextPage() {
        page++;
        loadUsers(searchQuery, true);
    }

    @Override
    public final void onItemClick(Object userList, int type) {

        if (type == 2 || type == 6 || type == 1 || type == 4) {
            selectedUser = (UserBean) userList;
            if (selectedUser != null) {
                if (selectedUser.isTapaUser()) {
                    // Tapping one's own account, matched by auid, shows a notice instead of
                    // opening a chat.
                    if (selectedUser.getAuid() == UserSession.getInstance().getAuid()) {
                        new android.app.AlertDialog.Builder(ChatSearchUserActivity.this).setMessage(R.string.chat_talk_to_yourself)
                                .setPositiveButton(R.string.post_countdown_ok, new TalkToYourselfDismissListener(this)).create().show();
                    } else {
                        if (profileChatEnabled) {
                            loadSelectedUser();
                            return;
                        }
                        AlertDialog.Builder builder = new AlertDialog.Builder(this);
                        builder.setTitle(getString(R.string.profiles_chat_select));
                        // Item 0 of the choice list loads the account for a chat; any other item
                        // takes the forum conversation path with the not-logged-in notice turned
                        // on.
                        builder.setItems(R.array.profile_chat_pm_list, new ChatOrMessageChoiceListener(this, true));
                        builder.create().show();
                    }
                } else {
                    // A flag of 1 means the invite was already answered. Any other value is
                    // checked against the forum's conversation cache, where InviteAnswerCallback
                    // stores its answer.
                    int isSendInviteEmail = selectedUser.getIsSendInviteEmail();
                    if (isSendInviteEmail != 1) {
                        UserBean bean = ConversationCache.getInstance(this).getUser(forumStatus.getForumId(), String.valueOf(selectedUser.getFuid()), selectedUser.getForumUsername());
                        if (bean != null) {
                            isSendInviteEmail = bean.getIsSendInviteEmail();
                        }
                    }


                    if (isSendInviteEmail == 1 || !profileChatEnabled || !forumStatus.isTtInvite()) {
                        startConversation();
                    } else {
                        UserBean user = selectedUser;
                        if (forumStatus != null) {
                            ChatInviteDialog dialog = new ChatInviteDialog(this, forumStatus, user);
                            dialog.showInviteDialog(new InviteAnswerCallback(this, user));
                        }
                    }
                }
            }
            return;
        }
    }

    public final void onSearchTextChanged(String text) {
        page = 1;
        // The first change only stamps the time and keeps the current timer.
        if (lastSearchTime == 0) {
            isNewSearch = true;
            isSearchRestart = true;
            lastSearchTime = System.currentTimeMillis();
        } else {
            isNewSearch = false;
            currentSearchTime = System.currentTimeMillis();
            // whole seconds only, so changes less than a second apart restart the timer
            isSearchRestart = (currentSearchTime - lastSearchTime) / 1000 >= 0.5;
            lastSearchTime = currentSearchTime;
        }
        // For example, with changes at 10,000 ms and 10,400 ms, 400 / 1000 is 0 in long division
        // and 0 >= 0.5 is false, so the timer is replaced and the earlier task never runs; at
        // 11,500 ms the quotient is 1 and the pending task is kept.
        if (!isSearchRestart) {
            searchTimer.cancel();
            searchTimer.purge();
            searchTimer = null;
            searchTimer = new Timer();
        }
        // The search lists are emptied and redrawn at once, a second before the delayed task runs.
        searchResults.clear();
        invitedUsers.clear();
        tapaUsers.clear();
        refreshAdapter();
        // The task runs 1000 ms later on the timer's own thread.
        searchTimer.schedule(new UserSearchFilterTimerTask(this, text), 1000);
    }

    @Override
    protected void onDestroy() {
        // Cancelling the timer discards any pending filter task, so none runs after the activity
        // is destroyed.
        searchTimer.cancel();
        super.onDestroy();
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Up hides the keyboard before finishing; the method returns false for every item.
        if (item.getItemId() == android.R.id.home) {
            KeyboardUtil.hideKeyboard(this, searchEditText);
            finish();
        }
        return false;
    }

    @Override
    protected void onResume() {
        // Re-reads the cached conversation partners on each resume; an empty cache leaves the
        // lists as they were.
        super.onResume();
        if (forumStatus == null) {
            return;
        }
        List<UserBean> conversationUserBeanList = ConversationCache.getInstance(this).getConversationUsers(String.valueOf(forumStatus.getForumId()));
        if (conversationUserBeanList.size() != 0) {
            cachedUsers.clear();
            cachedUsers.addAll(conversationUserBeanList);
            refreshAdapter();
        }
    }

    /**
     * The clear button empties the search box.
     */
    static final class ClearSearchClickListener implements View.OnClickListener {
        final ChatSearchUserActivity activity;

        ClearSearchClickListener(ChatSearchUserActivity chatSearchUserActivity) {
            this.activity = chatSearchUserActivity;
        }

        @Override
        public final void onClick(View view) {
            activity.searchEditText.setText("");
        }
    }

    /**
     * Handles the chat-or-PM list: index 0 loads the Tapatalk account for a chat, and any other
     * index takes the forum conversation path.
     */
    static final class ChatOrMessageChoiceListener implements DialogInterface.OnClickListener {
        final boolean showNotLoggedInNotice;
        final ChatSearchUserActivity activity;

        ChatOrMessageChoiceListener(ChatSearchUserActivity chatSearchUserActivity, boolean showNotLoggedInNotice) {
            this.activity = chatSearchUserActivity;
            this.showNotLoggedInNotice = showNotLoggedInNotice;
        }

        @Override
        public final void onClick(DialogInterface dialogInterface, int which) {
            if (which == 0) {
                activity.loadSelectedUser();
            } else {
                // When flag showNotLoggedInNotice is set, a logged-out user gets a notice instead of startConversation's
                // own login dialog.
                if (showNotLoggedInNotice) {
                    if (activity.forumStatus.isLogin()) {
                        activity.startConversation();
                    } else {
                        String message = activity.getResources().getString(R.string.chat_pm_not_login);
                        new AlertDialog.Builder(activity).setMessage(message).setPositiveButton(activity.getResources().getString(R.string.post_countdown_ok), new NotLoggedInDismissListener(this)).create().show();
                    }
                } else {
                    activity.startConversation();
                }
            }
        }

        /**
         * Closes the not-logged-in notice.
         */
        static final class NotLoggedInDismissListener implements DialogInterface.OnClickListener {
            final ChatOrMessageChoiceListener choiceListener;

            NotLoggedInDismissListener(ChatOrMessageChoiceListener listener) {
                this.choiceListener = listener;
            }

            @Override
            public final void onClick(DialogInterface dialogInterface, int which) {
                dialogInterface.dismiss();
            }
        }
    }

    /**
     * Answer to the invite prompt: invite sends the invite PM, not now opens the forum conversation
     * or PM; either way the user is not asked about again.
     */
    static final class InviteAnswerCallback implements ChatInviteDialog.InviteCallback {
        final ChatSearchUserActivity activity;
        final UserBean user;

        InviteAnswerCallback(ChatSearchUserActivity chatSearchUserActivity, UserBean user) {
            this.activity = chatSearchUserActivity;
            this.user = user;
        }

        @Override
        public final void onInvite() {
            // Sends the invite PM by forum username, then marks the user as invited.
            UserInviteHelper.sendInvitePmAdapter(activity, activity.forumStatus, user.getForumUsername());
            remember();
        }

        @Override
        public final void onNotNow() {
            // The user is marked before startConversation runs, so a later tap skips the prompt
            // even when the login or permission check stops the conversation.
            remember();
            activity.startConversation();
        }

        /** Kept as invited in the forum's conversation cache, which the search reads before it asks. */
        private void remember() {
            // 1 is the value onItemClick treats as already invited, which sends later taps
            // straight to startConversation.
            user.setIsSendInviteEmail(1);
            ConversationCache.getInstance(activity).saveUser(activity.forumStatus.getForumId(), user);
        }
    }

    /**
     * Filters the users already known (follows, conversation partners) by the query, off the UI
     * thread; an empty query matches none.
     */
    static final class KnownUserFilterRunnable implements Runnable {
        final ChatSearchUserActivity activity;
        final String query;
        final UserSearchHandler handler;

        KnownUserFilterRunnable(ChatSearchUserActivity chatSearchUserActivity, String query, UserSearchHandler handler) {
            this.activity = chatSearchUserActivity;
            this.query = query;
            this.handler = handler;
        }

        @Override
        public final void run() {
            List<UserBean> result = new ArrayList<>();
            // Cleared on every run, so each filter rebuilds the skip set that MemberPageCallback
            // reads.
            activity.addedFuids.clear();
            if (query.length() > 0) {
                // A copy is scanned, so the loop does not walk allUsers itself while the load
                // callbacks add to it.
                activity.addMatchingUsers(result, new ArrayList<>(activity.allUsers), query);
            }
            // The result, empty when the query is empty, goes to the handler as a message with
            // what 0.
            handler.sendMessage(handler.obtainMessage(0, result));
        }
    }

    /**
     * The cached conversation partners, now with their Tapatalk accounts, listed as recent users.
     */
    static final class ConversationUsersCallback implements UserInfoLoader.Callback {
        final ChatSearchUserActivity activity;

        ConversationUsersCallback(ChatSearchUserActivity chatSearchUserActivity) {
            this.activity = chatSearchUserActivity;
        }

        @Override
        public final void onUsersLoaded(List<UserBean> users) {
            // The partner list is replaced, and the same users are also added to allUsers for
            // filtering.
            activity.tapaUsers.clear();
            activity.tapaUsers.addAll(users);
            activity.allUsers.addAll(users);
            activity.refreshAdapter();
        }
    }

    /**
     * A signed-in forum account may search and gets its follows and conversation partners listed;
     * otherwise the loading row goes.
     */
    static final class ForumAuthCallback implements ForumAuthChecker.Callback {
        final ChatSearchUserActivity activity;

        ForumAuthCallback(ChatSearchUserActivity chatSearchUserActivity) {
            this.activity = chatSearchUserActivity;
        }

        @Override
        public final void onChecked(boolean signedIn) {
            // Search is allowed exactly when the account is signed in; both loads then start
            // together, and each refreshes the adapter when it answers.
            activity.isSearchAllowed = signedIn;
            if (signedIn) {
                activity.loadFollowingUsers();
                activity.loadConversationUsers();
            } else {
                activity.adapter.removeLoading();
            }
        }
    }

    /**
     * The accounts followed on this forum, listed first.
     */
    static final class FollowingUsersFetchListener implements FollowListFetcher.OnFetchListener {
        final ChatSearchUserActivity activity;

        FollowingUsersFetchListener(ChatSearchUserActivity chatSearchUserActivity) {
            this.activity = chatSearchUserActivity;
        }

        @Override
        public final void onSucceed(ArrayList<UserBean> users, boolean isLoadMore) {
            activity.forumUsers.clear();
            activity.forumUsers.addAll(users);
            activity.allUsers.addAll(users);
            activity.refreshAdapter();
        }
    }

    /**
     * A page of forum members found: a new search replaces the list, a further page adds to it; users
     * already listed from the known ones are left out. A full page means more may follow.
     */
    static final class MemberPageCallback implements UserSearchAction.Callback {
        final ChatSearchUserActivity activity;
        final boolean isNextPage;

        MemberPageCallback(ChatSearchUserActivity chatSearchUserActivity, boolean isNextPage) {
            this.activity = chatSearchUserActivity;
            this.isNextPage = isNextPage;
        }

        @Override
        public final void onUsersFound(ArrayList<UserBean> users) {
            if (!isNextPage) {
                activity.userList.clear();
            }
            for (UserBean user : users) {
                if (!activity.addedFuids.contains(user.getFuid())) {
                    activity.userList.add(user);
                }
            }
            // For example, 20 users keep canLoadMore true, while 19 set it false and end paging
            // for this query.
            activity.canLoadMore = users.size() >= 20;
            activity.isLoadingMore = false;
            activity.refreshAdapter();
        }
    }

    /**
     * Scrolling to the last row of a search loads its next page.
     */
    static final class LoadMoreScrollListener extends RecyclerView.OnScrollListener {
        final ChatSearchUserActivity activity;

        LoadMoreScrollListener(ChatSearchUserActivity chatSearchUserActivity) {
            this.activity = chatSearchUserActivity;
        }

        @Override
        public final void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            // Loads only when no load is running, more pages are possible, a query is set and the
            // last row is visible; for example, with 25 items a last visible position of 24
            // triggers it.
            if (!activity.isLoadingMore && activity.canLoadMore && !StringUtils.isEmpty(activity.searchQuery)
                    && activity.layoutManager.findLastVisibleItemPosition() >= activity.adapter.getItemCount() - 1) {
                activity.isLoadingMore = true;
                activity.loadNextPage();
            }
        }
    }

    /**
     * The selected user's Tapatalk account: its name goes with the chat, which then opens; with no
     * account found nothing opens.
     */
    static final class SelectedUserLoadedCallback implements TapatalkUserLoader.Callback {
        final ChatSearchUserActivity activity;
        final ProgressDialog progressDialog;

        SelectedUserLoadedCallback(ChatSearchUserActivity chatSearchUserActivity, ProgressDialog progressDlg) {
            this.activity = chatSearchUserActivity;
            this.progressDialog = progressDlg;
        }

        @Override
        public final void onUserLoaded(UserBean user) {
            // Dismissed before the null check, so the dialog also closes when no account is found.
            progressDialog.dismiss();
            if (user != null) {
                // The Tapatalk name from the lookup is put on the tapped user, and
                // startChat(false) builds the chat from it.
                activity.selectedUser.setTapaUsername(user.getTapaUsername());
                activity.startChat(false);
            }
        }
    }

    /**
     * Closes the talk-to-yourself notice.
     */
    static final class TalkToYourselfDismissListener implements DialogInterface.OnClickListener {
        final ChatSearchUserActivity activity;

        TalkToYourselfDismissListener(ChatSearchUserActivity chatSearchUserActivity) {
            this.activity = chatSearchUserActivity;
        }

        @Override
        public final void onClick(DialogInterface dialogInterface, int which) {
            dialogInterface.dismiss();
        }
    }
}
