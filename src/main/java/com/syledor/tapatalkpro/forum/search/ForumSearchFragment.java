/*
 * Drives a forum search screen: it lists past searches, matching subforums, users and keyword
 * suggestions, and opens a result list or a profile when a row is tapped. onCreateView builds the
 * list view, and onActivityCreated then reads the forum status from the arguments, builds the
 * adapter, decides whether user lookups are allowed and loads saved search history from a cache
 * file. onPrepareOptionsMenu puts a search view in the action bar whose query listener is bound to
 * this fragment. Submitting a keyword or tapping a history or keyword row records the search with
 * addToHistory and pushes a ForumSearchResultFragment onto the hosting activity. Each change to
 * the shared lists becomes visible only through refreshAdapter.
 */
package com.syledor.tapatalkpro.forum.search;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.SearchView;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.syledor.tapatalkpro.action.UserSearchAction;
import com.syledor.tapatalkpro.action.blog.ForumActionHelper;
import com.syledor.tapatalkpro.activity.forum.home.forumlist.SubforumClickHandler;
import com.syledor.tapatalkpro.bean.EventMessage;
import com.syledor.tapatalkpro.bean.ForumStatus;
import com.syledor.tapatalkpro.bean.ListItem2;
import com.syledor.tapatalkpro.bean.Subforum;
import com.syledor.tapatalkpro.bean.UserBean;
import com.syledor.tapatalkpro.bean.UserInfo;
import com.syledor.tapatalkpro.cache.CacheFileHelper;
import com.syledor.tapatalkpro.ui.base.BaseFragment;
import com.syledor.tapatalkpro.util.AdvancesearchContrast;
import com.syledor.tapatalkpro.util.StringUtils;
import com.syledor.tapatalkpro.util.intentbuilder.OpenForumProfileBuilder;
import com.syledor.tapatalkpro.util.tk.KeyboardUtil;
import com.syledor.tapatalkpro.view.TapaTalkLoading;
import com.tapatalk.adkgamerscom.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

/**
 * Fragment behind the older search activity; it also acts as the item click listener of its own
 * list.
 */
@Deprecated
public final class ForumSearchFragment extends BaseFragment implements AdapterView.OnItemClickListener {
    /**
     * Set in onCreateView and used in onActivityCreated, so the view must exist before the
     * activity callback runs.
     */
    ListView searchListView;
    /**
     * Null until onActivityCreated casts the host, so methods that use it need the fragment to be
     * attached first.
     */
    ForumOldSearchActivity activity;
    ForumStatus forumStatus;
    private View rootView;
    View loadingView;
    private ActionBar actionBar;
    private SearchResultAdapter adapter;
    SearchView searchView;
    /**
     * Built from the forum URL and the lowercase user name, so each forum and account pair keeps
     * its own search history file.
     */
    private String cacheKey;
    private SubforumClickHandler subforumClickHandler;
    /*
     * 用户输入的查询信息
     */
    public List<AdvancesearchContrast> contrastHistory = new ArrayList<AdvancesearchContrast>();
    /*
     * 显示在界面上的查询信息
     */
    public List<AdvancesearchContrast> displayedContrasts = new ArrayList<AdvancesearchContrast>();
    /*
     * 所有subforums
     */
    public List<Subforum> subforumList = new ArrayList<Subforum>();
    /*
     * 暂存在界面上展示的subforum
     */
    public List<Subforum> subforumCache = new ArrayList<Subforum>();
    /**
     * Subforum suggestions actually handed to the adapter by refreshAdapter.
     */
    public List<Subforum> matchedSubforums = new ArrayList<Subforum>();
    /*
     * 显示在界面上的subforum
     */
    public List<Subforum> displayedSubforums = new ArrayList<Subforum>();
    /**
     * Users shown when the query is empty; each reset copies it into displayedUsers.
     */
    public List<UserBean> userCache = new ArrayList<UserBean>();
    public List<UserBean> displayedUsers = new ArrayList<UserBean>();
    public ArrayList<UserBean> matchedUsers = new ArrayList<UserBean>();
    /**
     * Keyword suggestion rows; cleared whenever a keyword search is started.
     */
    public List<String> displayedKeywords = new ArrayList<String>();
    /*
     * 用户输入的查询关键字
     */
    String queryText = "";
    private ForumActionHelper actionHelper;
    /**
     * Set in onActivityCreated from the login state; gates the remote user lookup in
     * filterSuggestions.
     */
    boolean searchAllowed = false;


    /**
     * Adds a search to the history only if no equal entry exists, caps the list, then rewrites the
     * cache file and refreshes the list. A duplicate keeps its old position.
     */
    @SuppressWarnings("unchecked")
    final void addToHistory(final AdvancesearchContrast advancesearchContrast,
            List<AdvancesearchContrast> contrastHistory) {
        if (contrastHistory == null) {
            contrastHistory = new ArrayList<AdvancesearchContrast>();
        }

        // Equality comes from AdvancesearchContrast.equals, so two searches for the same keyword
        // in the same forum should count as one entry.
        boolean needAdd = true;
        for (int i = 0; i < contrastHistory.size(); i++) {
            if (contrastHistory.get(i).equals(advancesearchContrast)) {
                needAdd = false;
                break;
            }
        }
        if (needAdd) {
            contrastHistory.add(advancesearchContrast);

        }
        // Only one entry is removed per call. For example, a 20-entry list that gets a new search
        // grows to 21, and dropping index 0 brings it back to 20 without the oldest search.
        if (contrastHistory.size() > 20) {
            contrastHistory.remove(0);
        }

        // The old file is deleted before the write below stores the whole updated list.
        if (CacheFileHelper.exists(cacheKey)) {
            CacheFileHelper.delete(cacheKey);
        }
        // The displayed copy is filled in list order here, without the reversal done at startup.
        this.displayedContrasts.clear();
        this.displayedContrasts.addAll(contrastHistory);
        refreshAdapter();
        CacheFileHelper.write(cacheKey, contrastHistory);
    }

    /**
     * Starts a search for typed text. Text that is empty or only whitespace just shows a toast,
     * and anything else is trimmed, so "  dragons " is searched as "dragons".
     */
    void searchKeyword(String keyword) {
        if (!StringUtils.isEmpty(keyword) && keyword.trim().length() != 0) {
            AdvancesearchContrast advanceSearchContrast = new AdvancesearchContrast();
            // Two equal objects are built: the second goes into the history and the first goes to
            // the result fragment, so the stored entry and the one passed on are separate objects.
            AdvancesearchContrast advanceSearchContrast2 = new AdvancesearchContrast();
            advanceSearchContrast.KEYWORD = keyword.trim();
            advanceSearchContrast2.KEYWORD = keyword.trim();
            String forumId = "";
            String forumName = "";
            if (forumStatus != null) {
                forumId = forumStatus.getForumId();
                forumName = forumStatus.tapatalkForum.getName();
            }
            // The forum name is copied only together with a non-empty forum id. With no id, the
            // search carries neither field.
            if (forumId != null && !forumId.equals("")) {
                advanceSearchContrast.FORUMID = forumId;
                advanceSearchContrast2.FORUMID = forumId;
                advanceSearchContrast.FORUMNAME = forumName;
                advanceSearchContrast2.FORUMNAME = forumName;
            }
            displayedKeywords.clear();
            // The history is updated and written to the cache before the result screen is shown.
            addToHistory(advanceSearchContrast2, contrastHistory);

            ForumSearchResultFragment searchFragment = new ForumSearchResultFragment();
            Bundle args = new Bundle();
            args.putSerializable("tag_javabean_forumstatus", forumStatus);
            args.putSerializable("tag_javabean_advancesearchcontrast", advanceSearchContrast);
            searchFragment.setArguments(args);
            activity.showFragment(searchFragment);
        } else {
            Toast.makeText(activity, R.string.searchactivity_search_toast_title, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Also called from onHiddenChanged, so the home-as-up arrow and the empty title come back when
     * the fragment is shown again.
     */
    private void configureActionBar() {
        if (actionBar == null) {
            actionBar = activity.getSupportActionBar();
        }
        actionBar.setHomeButtonEnabled(true);
        actionBar.setDisplayShowHomeEnabled(true);
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setTitle("");
    }

    /**
     * Works out the suggestions for the current query text.
     */
    void filterSuggestions(String query) {
        // With no query, the cached users and subforums are put back, the matched lists are
        // emptied and the full history is shown again.
        if (StringUtils.isEmpty(query)) {
            displayedContrasts.clear();
            displayedContrasts.addAll(contrastHistory);
            displayedUsers.clear();
            displayedUsers.addAll(userCache);
            matchedUsers.clear();
            displayedSubforums.clear();
            displayedSubforums.addAll(subforumCache);
            matchedSubforums.clear();
            displayedKeywords.clear();
            refreshAdapter();
        } else {
            displayedUsers.clear();
            displayedSubforums.clear();
            // Subforums are filtered on a background thread
            SubforumFilterCallback callback = new SubforumFilterCallback(this);
            SubforumFilter filter = new SubforumFilter(activity, callback);
            new Thread(new SubforumFilterRunnable(this, query, filter)).start();
            // Users are only looked up when searching is allowed
            if (activity != null && searchAllowed) {
                // Asks for five users per page to keep the suggestion section short.
                UserSearchAction userSearchAction = new UserSearchAction(activity);
                userSearchAction.setPerPage(5);
                userSearchAction.search(query, new UserSearchCallback(this, query));
            }
            // Cleared right away, so no user matches from an earlier query stay on screen while
            // the new lookup runs.
            matchedUsers.clear();
            refreshAdapter();
        }
    }

    /**
     * Passes the history, the matched subforums and the keywords, with null in the other three
     * slots. The adapter is created in onActivityCreated, so this must not run before it.
     */
    final void refreshAdapter() {
        adapter.updateData(displayedContrasts, null, matchedSubforums, null, displayedKeywords, null);
        adapter.notifyDataSetChanged();
    }

    /**
     * Writes an empty list instead of deleting the file. On the next start the file still exists,
     * reads as empty and nothing is listed.
     */
    public final void clearHistory() {
        this.displayedContrasts.clear();
        this.contrastHistory.clear();
        CacheFileHelper.write(cacheKey, this.contrastHistory);
        refreshAdapter();
    }

    @Override
    public final void onActivityCreated(final Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The host must be a ForumOldSearchActivity, or this cast fails.
        activity = (ForumOldSearchActivity) this.getActivity();

        Bundle args = this.getArguments();
        // forumStatus is then used without a null check, so the arguments must carry it.
        if (args.containsKey("tag_javabean_forumstatus")) {
            this.forumStatus = (ForumStatus) args.getSerializable("tag_javabean_forumstatus");
        }

        // The key needs forumStatus, so it is built only after the arguments are read.
        cacheKey = CacheFileHelper.getSearchHistoryKey(activity, forumStatus.getUrl(),
                forumStatus.tapatalkForum.getLowerUserName());
        adapter = new SearchResultAdapter(activity, this, forumStatus);
        actionHelper = new ForumActionHelper(activity);
        loadingView = new TapaTalkLoading(activity);
        searchListView.setAdapter(adapter);
        subforumClickHandler = new SubforumClickHandler(activity, forumStatus);
        // The fragment handles its own row taps through onItemClick.
        searchListView.setOnItemClickListener(this);

        // A logged-in user can look people up if the account may search, and a guest can if the
        // forum allows guest search.
        if (forumStatus.isLogin()) {
            searchAllowed = forumStatus.isCanSearch();
        } else {
            searchAllowed = forumStatus.isGuestSearch();
        }
        if (CacheFileHelper.exists(cacheKey)) {
            // This read replaces the field with the cached list object; if the read yields null,
            // an empty list is kept instead.
            contrastHistory = (ArrayList<AdvancesearchContrast>) CacheFileHelper.read(cacheKey);
            if (contrastHistory == null) {
                contrastHistory = new ArrayList<AdvancesearchContrast>();
            }
            if (contrastHistory != null && contrastHistory.size() > 0) {
                this.displayedContrasts.clear();

                // Only the displayed copy is reversed (newest first); contrastHistory stays
                // oldest-first, as addToHistory appends and drops from index 0.
                this.displayedContrasts.addAll(contrastHistory);
                Collections.reverse(this.displayedContrasts);
            }
            refreshAdapter();
        }
        // Initialized after the adapter and history are in place, with the same activity and forum
        // status.
        actionHelper.init(activity, forumStatus, false);
        configureActionBar();
        InputMethodManager m = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        // Toggles the soft keyboard once the screen is set up.
        m.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
    }

    @Override
    public final View onCreateView(final LayoutInflater inflater, final ViewGroup container,
            final Bundle savedInstanceState) {
        // Inflated without attaching, because the fragment manager adds the view itself.
        rootView = inflater.inflate(R.layout.forum_search, container, false);
        searchListView = (ListView) rootView.findViewById(R.id.forum_search_list);

        return rootView;
    }

    /**
     * Handles the forum list event for this app's package and replaces subforumList with the list
     * the event carries.
     */
    @SuppressWarnings("unchecked")
    @Override
    public final void onEvent(final EventMessage msg) {
        String type = msg.getEventName();
        if ("com.tapatalk.adkgamerscom|get_forum".equals(type)) {
            HashMap<String, Object> input = msg.getData();
            // Without a data_list entry the previous subforum list is kept.
            if (input.containsKey("data_list")) {
                subforumList = (List<Subforum>) input.get("data_list");
            }
        }
    }

    @Override
    public final void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        configureActionBar();
    }

    @Override
    public final void onItemClick(final AdapterView<?> parent, final View view, final int position, final long id) {
        // The row's view type chooses the action. 1 is a history entry, 2 and 5 are users (5 also
        // passes the avatar), 3 is a subforum and 4 is a keyword suggestion.
        int viewtype = parent.getAdapter().getItemViewType(position);
        ListItem2 item = (ListItem2) parent.getAdapter().getItem(position);

        // Runs the saved search again. It is not added to the history again, since it is already
        // there.
        if (viewtype == 1) {
            if (item != null && item.getData() instanceof AdvancesearchContrast) {
                AdvancesearchContrast contrast = (AdvancesearchContrast) item.getData();

                ForumSearchResultFragment searchFragment =
                        new ForumSearchResultFragment();

                Bundle args = new Bundle();
                args.putSerializable("tag_javabean_forumstatus", forumStatus);
                args.putSerializable("tag_javabean_advancesearchcontrast", contrast);
                searchFragment.setArguments(args);

                activity.showFragment(searchFragment);

                // After leaving for the results, the suggestion lists go back to their cached
                // state so the screen is reset when the user returns.
                matchedUsers.clear();
                displayedUsers.clear();
                displayedUsers.addAll(this.userCache);
                matchedSubforums.clear();
                displayedSubforums.clear();
                displayedSubforums.addAll(this.subforumCache);
                refreshAdapter();
            }
        } else if (viewtype == 3) {
            if (item != null && item.getData() instanceof Subforum) {
                Subforum subforum = (Subforum) item.getData();
                if (subforumClickHandler != null) {
                    // Opening the subforum is left to the handler built with this forum's status.
                    subforumClickHandler.openSubforum(subforum);
                }
            }
        } else if (viewtype == 5) {
            if (item != null && item.getData() instanceof UserBean) {
                UserBean user = (UserBean) item.getData();
                UserInfo userinfo = new UserInfo();
                userinfo.setUserid(String.valueOf(user.getFuid()));
                userinfo.setUserAvatarUrl(user.getForumAvatarUrl());
                userinfo.setUsername(user.getForumUsername());
                new OpenForumProfileBuilder(activity, forumStatus.tapatalkForum.getId())
                        .setUsername(userinfo.getUsername()).setUserId (userinfo.getUserid())
                        .setIconUrl(userinfo.getUserAvatarUrl()).setForum(forumStatus.tapatalkForum)
                        .setNewTask(false).open();
            }
        } else if (viewtype == 4) {
            if (item != null) {
                // The suggestion's text comes from toString of the row data and is trimmed below,
                // as for typed searches.
                String result = item.getData().toString();
                AdvancesearchContrast advanceSearchContrast = new AdvancesearchContrast();
                AdvancesearchContrast advanceSearchContrast2 = new AdvancesearchContrast();
                advanceSearchContrast.KEYWORD = result.trim();
                advanceSearchContrast2.KEYWORD = result.trim();
                String forumId = "";
                String forumName = "";
                if (forumStatus != null) {
                    forumId = forumStatus.getForumId();
                    forumName = forumStatus.tapatalkForum.getName();
                }
                if (forumId != null) {
                    if (!forumId.equals("")) {
                        advanceSearchContrast.FORUMID = forumId;
                        advanceSearchContrast2.FORUMID = forumId;
                        advanceSearchContrast.FORUMNAME = forumName;
                        advanceSearchContrast2.FORUMNAME = forumName;
                    }
                }

                // Unlike history rows, a chosen keyword is recorded as a new search before the
                // result screen opens.
                addToHistory(advanceSearchContrast2, contrastHistory);

                ForumSearchResultFragment searchFragment =
                        new ForumSearchResultFragment();
                Bundle args = new Bundle();
                args.putSerializable("tag_javabean_forumstatus", forumStatus);
                args.putSerializable("tag_javabean_advancesearchcontrast",
                        advanceSearchContrast);
                searchFragment.setArguments(args);
                activity.showFragment(searchFragment);

                matchedUsers.clear();
                displayedUsers.clear();
                displayedUsers.addAll(this.userCache);
                matchedSubforums.clear();
                displayedSubforums.clear();
                // Keyword suggestions are cleared too, because the chosen keyword is no longer
                // pending.
                displayedKeywords.clear();
                displayedSubforums.addAll(this.subforumCache);
                refreshAdapter();
            }
        } else if (viewtype == 2) {
            // Opens the profile like view type 5 but without an icon URL.
            if (item != null && item.getData() instanceof UserBean) {
                UserBean user = (UserBean) item.getData();
                UserInfo userinfo = new UserInfo();
                userinfo.setUserid(String.valueOf(user.getFuid()));
                userinfo.setUserAvatarUrl(user.getForumAvatarUrl());
                userinfo.setUsername(user.getForumUsername());
                new OpenForumProfileBuilder(activity, forumStatus.tapatalkForum.getId())
                        .setUsername(userinfo.getUsername()).setUserId (userinfo.getUserid())
                        .setForum(forumStatus.tapatalkForum).setNewTask(false).open();
            }
        }
        // Runs after every tap, whatever the view type, so the keyboard is closed whenever a row
        // is chosen.
        KeyboardUtil.hideKeyboard(activity, searchListView);
    }

    @Override
    public final boolean onOptionsItemSelected(final MenuItem item) {
        // Menu handling is left to the base fragment.
        return super.onOptionsItemSelected(item);
    }

    @Override
    public final void onPrepareOptionsMenu(Menu menu) {
        super.onPrepareOptionsMenu(menu);
        // Groups 2, 1 and 4 from other menus are removed before the expanded search menu is
        // inflated, so their items do not appear next to the search view.
        menu.removeGroup(2);
        menu.removeGroup(1);
        menu.removeGroup(4);
        if(activity != null) {
            activity.getMenuInflater().inflate(R.menu.options_menu_expand, menu);
            searchView  = (SearchView) menu.findItem(R.id.search).getActionView();

            // Swapping the search icon is attempted and any failure is ignored, so the menu still
            // builds with the default icon.
            try {
                ImageView icon = (ImageView) searchView.findViewById(R.id.search_mag_icon);
                icon.setImageResource(R.drawable.ic_search_outicon);
            } catch (Exception ex) {
            }
            // Focus is turned off while the view is styled and turned back on at the end, after
            // which focus is requested so typing can start at once.
            searchView.setFocusable(false);
            searchView.setIconifiedByDefault(false);
            searchView.requestFocus();
            // getResources needs an attached fragment, so the width limit is applied only when
            // isAdded is true.
            if (isAdded())
                searchView.setMaxWidth(getResources().getDimensionPixelSize(R.dimen.forum_searchview_max_width));
            searchView.setPadding(0, 0, 30, 0);
            ViewGroup viewgroup=(ViewGroup) searchView.findViewById(R.id.search_plate);
            viewgroup.setBackgroundResource(R.drawable.search_line);
            TextView textView = (TextView) searchView.findViewById(R.id.search_src_text);
            textView.setHintTextColor(Color.WHITE);
            textView.setTextColor(Color.WHITE);
            textView.setHint(activity.getString(R.string.forumnavigateactivity_menu_search));
            textView.setBackgroundResource(R.color.transparent);
            // Query text changes go to a listener that holds this fragment.
            searchView.setOnQueryTextListener(new SearchQueryListener(this));
            searchView.setFocusable(true);
            searchView.setFocusableInTouchMode(true);
            searchView.requestFocus();
            searchView.requestFocusFromTouch();
        }


    }

    @Override
    public final void onResume() {
        super.onResume();
        // The adapter is null until onActivityCreated, so resuming before then only skips the
        // refresh.
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

}
