/*
 * Lets the user pick people to add to a chat thread, from a list built out of the signed-in user's
 * following list. onCreateView must run before onActivityCreated, because onActivityCreated uses
 * the RecyclerView and also wires the toolbar search box. onActivityCreated first shows any cached
 * following list, then requests a fresh one; FollowListener replaces searchResults with it and
 * caches it. Each rebuild goes through refreshAdapter, then groupUsers, then displayGroups, into
 * ChatUserListAdapter. Tapping a row, or menu item 563 with selectedUsers, turns the picks into
 * BUser objects for inviteUsers. For a "1to1" thread inviteUsers creates a new room through
 * CreateRoomCallback; for an "invitegroup" thread it sends an invite request handled by
 * InviteCallback.
 */
package com.syledor.tapatalkpro.chat;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.braunster.chatsdk.dao.BThread;
import com.braunster.chatsdk.dao.BUser;
import com.braunster.chatsdk.dao.core.DaoCore;
import com.google.gson.Gson;
import com.syledor.tapatalkpro.bean.UserBean;
import com.syledor.tapatalkpro.bean.UserSession;
import com.syledor.tapatalkpro.cache.CacheManager;
import com.syledor.tapatalkpro.chat.roommanage.InviteGroupRequest;
import com.syledor.tapatalkpro.follow.FollowListFetcher;
import com.syledor.tapatalkpro.follow.FollowListType;
import com.syledor.tapatalkpro.settings.ThemeSettings;
import com.syledor.tapatalkpro.ui.base.BaseFragment;
import com.syledor.tools.url.UrlBuilder;
import com.tapatalk.adkgamerscom.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;

public final class ChatAddPeopleFragment extends BaseFragment {
    /**
     * Also passed to FollowListFetcher as its second argument.
     */
    public static final String TAG = ChatInviteFragment.class.getSimpleName();
    private RecyclerView recyclerView;
    BThread thread;
    private ChatUserTracker userHelper;
    /**
     * Ids of users already in the thread, as strings; groupUsers hides these users, and the list
     * is saved with the instance state.
     */
    private ArrayList<String> existIds;
    private ChatManager chatManager;
    View searchContainer;
    View clearButton;
    ChatRoomInfoActivity activity;
    /**
     * Number of users asked for in the single following-list request.
     */
    private int pageSize = 100;
    private FollowListFetcher followLoader;
    /**
     * List read from CacheManager under "search_following_url" plus the session auid;
     * FollowListener writes under the same key.
     */
    ArrayList<UserBean> cachedUsers;
    ChatUserListAdapter adapter;
    private LinearLayoutManager layoutManager;
    long lastTimestamp = 0L;
    // users grouped by section: "Tapatalk" or the forum name
    LinkedHashMap<String, ArrayList<UserBean>> groupedUsers = new LinkedHashMap<>();


    /**
     * existIds starts empty so that groupUsers can call contains before setExistIds runs or saved
     * state is restored.
     */
    public ChatAddPeopleFragment(){
        existIds = new ArrayList<>();
    }

    /**
     * Only the thread is set here; onActivityCreated restores it, and the ids already in the room,
     * from saved state after recreation, so every path that reads thread relies on one of the two.
     */
    public static ChatAddPeopleFragment newInstance(BThread thread) {
        ChatAddPeopleFragment fragment = new ChatAddPeopleFragment();
        fragment.thread = thread;
        return fragment;
    }

    /**
     * Source list for every rebuild: the cached list is appended to it, and each non-empty
     * following list replaces it.
     */
    ArrayList<UserBean> searchResults = new ArrayList<>();
    /**
     * Read by menu item 563, which turns each entry into a BUser to invite.
     */
    private ArrayList<UserBean> selectedUsers = new ArrayList<>();
    /**
     * Every row groupUsers puts on screen; a user can be in it twice, once as the original and
     * once as a forum copy.
     */
    ArrayList<UserBean> displayedUsers = new ArrayList<>();
    String searchQuery = "";

    private TextWatcher textWatcher = new TextWatcher() {
        @Override
        public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            // The query is read once the edit has landed, so the clear button shows for any text.
            searchQuery = charSequence.toString();
            if (searchQuery.isEmpty()) {
                if (clearButton != null)
                    clearButton.setVisibility(View.INVISIBLE);
            } else {
                if (clearButton != null)
                    clearButton.setVisibility(View.VISIBLE);
            }
        }

        @Override
        public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
        }

        // onTextChanged has already stored the query by now, so the search below uses the text
        // that was just entered.
        @Override
        public void afterTextChanged(Editable editable) {
            // The list is first rebuilt from searchResults, and then userHelper is asked to search
            // for the current query.
            refreshAdapter();
            userHelper.search(searchQuery);
        }
    };

    /**
     * Clears the adapter, then walks the sections in insertion order. Each section gets a header
     * row, then its users sorted in place by UserBean's natural order. The sort changes the order
     * of the lists held in groupedUsers.
     */
    private void displayGroups(LinkedHashMap<String, ArrayList<UserBean>> groupedUsers, boolean fromUserHelper) {
        adapter.clear();
        if (groupedUsers.size() > 0) {
            for (String key: groupedUsers.keySet()) {
                adapter.addSection(key);
                ArrayList<UserBean> users = groupedUsers.get(key);
                Collections.sort(users);
                for (int i = 0; i < users.size(); i ++) {
                    adapter.addUser(users.get(i));
                }
            }
        }
    }

    private void inviteUsers(List<BUser> users) {
        // An empty pick does nothing; a thread whose type is neither "1to1" nor "invitegroup" also
        // falls through with no action.
        if(users.size() == 0){
            return;
        }

        // a private 1to1 thread becomes a new room with the picked users
        if ("1to1".equals(thread.getType())) {
            // The dialog stays up until CreateRoomCallback dismisses it when thread creation
            // finishes.
            ProgressDialog mProgressDialog = new ProgressDialog(activity);
            mProgressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            mProgressDialog.setMessage(activity.getResources().getString(R.string.loading));
            mProgressDialog.setCancelable(true);
            mProgressDialog.setIndeterminate(true);
            mProgressDialog.show();
            chatManager.getChatCore().createThread(activity, users).done(new CreateRoomCallback(this, mProgressDialog, users));
        } else if ("invitegroup".equals(thread.getType())) {
            // The search bar is hidden and this screen is popped before the request is sent, so
            // the reply arrives after the picker has closed.
            searchContainer.setVisibility(View.GONE);
            getFragmentManager().popBackStack();
            StringBuilder builder = new StringBuilder();
            for (BUser user: users) {
                builder.append(user.getEntityID()).append(",");
            }

            // For ids 12 and 34 the builder holds "12,34," and becomes "12,34". users is non-empty
            // here, so a comma is always found.
            String userIds = builder.deleteCharAt(builder.lastIndexOf(",")).toString();
            String url = UrlBuilder.getInviteGroupUrl(activity, thread.getEntityID(), userIds);
            InviteGroupRequest request = new InviteGroupRequest(activity);
            request.sendRequest(url, new InviteCallback(this, users));
        }
    }

    /**
     * Does nothing until onActivityCreated has created the adapter; otherwise it drops the loading
     * row, regroups, and redraws.
     */
    final void refreshAdapter() {
        if (adapter != null) {
            adapter.removeLoadingItem();
            groupUsers();
            adapter.notifyDataSetChanged();
        }
    }

    public final void addUserToChat(UserBean u){
        // Users without a positive auid cannot be added, so the tap is ignored.
        if (u.getAuid() > 0) {
            BUser user = DaoCore.a(BUser.class, "" + u.getAuid());
            user.setName(u.getTapaUsername());
            user.setPictureThumbnail(u.getTapaAvatarUrl());
            ArrayList<BUser> resultUsers = new ArrayList<>();
            // For a "1to1" thread the current members are kept, so the new room holds both the old
            // members and the picked user.
            if ("1to1".equals(thread.getType())) {
                resultUsers.addAll(ChatManager.getInstance().getThreadUsers(thread.getEntityID()));
            }
            resultUsers.add(user);
            inviteUsers(resultUsers);
        }
    }

    /** A picked user row: the user is added to the room. */
    final void onListItemClick(UserBean u) {
        addUserToChat(u);
    }

    /**
     * groupUsers reads the new list the next time it runs, and onSaveInstanceState saves this
     * list.
     */
    public final void setExistIds(ArrayList<String> existIds) {
        this.existIds = existIds;
    }

    /**
     * The sections are built again from searchResults on each call. Users already in the thread,
     * matched by auid as a string, are skipped.
     */
    public final void groupUsers() {
        adapter.clear();
        displayedUsers.clear();
        groupedUsers.clear();
        if (searchResults.size() > 0) {
            ArrayList<UserBean> tapataklUsers = new ArrayList<>();
            for (int i = 0; i < searchResults.size(); i ++) {
                // Ids are compared as strings: auid 42 is checked as "42".
                if (!existIds.contains(searchResults.get(i).getAuid() + ""))
                {
                    // Example: a user with auid 42 and fid 7 appears under "Tapatalk" with
                    // showInTapatalk true, and again under its forum name as a copy.
                    if (searchResults.get(i).getAuid() > 0) {
                        // The "Tapatalk" list is created fresh on each call and inserted with
                        // its first user.
                        if (groupedUsers.get("Tapatalk") == null) {
                            groupedUsers.put("Tapatalk", tapataklUsers);
                        }
                        searchResults.get(i).setShowInTapatalk(true);
                        tapataklUsers.add(searchResults.get(i));
                        displayedUsers.add(searchResults.get(i));
                    }
                    // forum users also get a copy under their forum's section
                    if (searchResults.get(i).getFid() != 0) {
                        // The Gson round trip makes a separate object, so setting the flag to
                        // false does not change the original entry in the Tapatalk section.
                        UserBean clone = new Gson().fromJson(new Gson().toJson(searchResults.get(i)), UserBean.class);
                        clone.setShowInTapatalk(false);
                        // Users from the same forum name share one section list.
                        if (groupedUsers.get(clone.getForumName()) != null) {
                            groupedUsers.get(clone.getForumName()).add(clone);
                        } else {
                            ArrayList<UserBean> list = new ArrayList<>();
                            list.add(clone);
                            groupedUsers.put(clone.getForumName(), list);
                        }
                        displayedUsers.add(clone);
                    }
                }
            }

            // With no searchResults the adapter is left cleared and shows no rows.
            displayGroups(groupedUsers, false);
        }
    }

    @Override
    public final void updateBackground() {
        if(getView() != null){
            if (ThemeSettings.isLightTheme(getActivity())) {
                getView().setBackgroundResource(R.color.white_fdfdfe);
            }else {
                getView().setBackgroundResource(R.color.all_black);
            }
        }
    }

    @Override
    public final void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // After recreation the thread and the existing ids come from the keys written by
        // onSaveInstanceState.
        if (savedInstanceState != null) {
            thread = (BThread) savedInstanceState.getSerializable("bThreadBean");
            existIds = (ArrayList<String>) savedInstanceState.getSerializable("exist_ids");
        }
        // The host must be a ChatRoomInfoActivity, or this cast throws.
        activity = (ChatRoomInfoActivity) getActivity();
        layoutManager = new LinearLayoutManager(activity);
        recyclerView.setLayoutManager(layoutManager);
        userHelper=new ChatUserTracker(activity);
        chatManager = ChatManager.getInstance();
        ActionBar actionBar;
        actionBar = activity.getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
        }
        // The search box sits in the activity's toolbar, so this fragment shows it here and hides
        // it before an invite.
        searchContainer = activity.getToolbar().findViewById(R.id.exploresearch_container);
        searchContainer.setVisibility(View.VISIBLE);
        final EditText searchView = (EditText) searchContainer.findViewById(R.id.exploresearch_edittext);
        // The text is cleared before the watcher is attached, so clearing it does not start a
        // search.
        searchView.setText("");
        searchView.addTextChangedListener(textWatcher);
        searchView.setHint(activity.getString(R.string.search_people));
        clearButton = searchContainer.findViewById(R.id.exploresearch_clear);
        clearButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Clearing the text fires the watcher, which hides this button and searches again
                // with an empty query.
                searchView.setText("");
            }
        });
        clearButton.setVisibility(View.INVISIBLE);

        // For a "1to1" thread the existing ids come from the thread's entity id and replace any
        // restored list.
        if ("1to1".equals(thread.getType())) {
            existIds = ChatManager.splitThreadIds(thread.getEntityID());
        }
        userHelper.setExistIds(existIds);

        followLoader = new FollowListFetcher(activity, ChatAddPeopleFragment.TAG);
        followLoader.setExistIds(existIds);
        // An existing adapter is kept, then reset with init and attached to the new RecyclerView.
        if (adapter == null) {
            adapter = new ChatUserListAdapter(activity, this);
        }
        adapter.init();
        recyclerView.setAdapter(adapter);
        followLoader = new FollowListFetcher(activity, TAG);
        cachedUsers = (ArrayList<UserBean>) CacheManager.getInstance(activity).get("search_following_url" + UserSession.getInstance().getAuid());
        // The cached list is shown at once, before the network reply arrives.
        if (cachedUsers != null) {
            searchResults.addAll(cachedUsers);
            refreshAdapter();
        }

        // Requests up to pageSize users the session user follows; the reply goes to
        // FollowListener.
        followLoader.loadFollowList(FollowListType.AUID_PROFILE_FOLLOWING, UserSession.getInstance().getAuid(), 0, 0, 0, pageSize, "", "", new ChatAddPeopleFragment.FollowListener());
    }

    @Override
    public final void onCreateOptionsMenu(Menu menu, MenuInflater inflater){
        // Removes the menu items in group 0 and adds none of its own.
        menu.removeGroup(0);
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.chat_add_people_layout, container, false);
        recyclerView = (RecyclerView) view.findViewById(R.id.chat_search_user_recylerview);
        recyclerView.setOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // show the search bar when scrolling up while this screen is on top
                if (dy <= 0 && ChatAddPeopleFragment.this.getFragmentManager().getFragments().size() > 0) {
                    Fragment fragment = getFragmentManager().getFragments().get(getFragmentManager().getFragments().size() - 1);
                    boolean isChatFragment = (fragment instanceof ChatRoomInfoFragment)
                            || (fragment instanceof ChatAddPeopleFragment);
                    if (searchContainer != null && isChatFragment) {
                        searchContainer.setVisibility(View.VISIBLE);
                    }
                } else {
                    if (searchContainer != null) {
                        searchContainer.setVisibility(View.GONE);
                    }
                }
            }
        });
        return view;
    }

    @Override
    public final boolean onOptionsItemSelected(MenuItem item) {
        int i = item.getItemId();

        switch (i) {
            // Builds a BUser for each selected user; for a "1to1" thread it also adds the existing
            // member ids before inviting.
            case 563:
                List<BUser> resultUsers = new ArrayList<BUser>();

                for (UserBean u: selectedUsers) {
                    BUser user = (BUser) DaoCore.a(BUser.class, "" + u.getAuid());
                    user.setName(u.getTapaUsername());
                    user.setPictureThumbnail(u.getTapaAvatarUrl());
                    resultUsers.add(user);
                }

                // a private thread keeps its existing users in the new thread
                if ("1to1".equals(thread.getType())) {
                    for (String id: existIds) {
                        BUser u  = DaoCore.a(BUser.class, id);
                        resultUsers.add(u);
                    }
                }

                inviteUsers(resultUsers);
                break;
        }
        // The super result is returned for every item, including 563.
        return super.onOptionsItemSelected(item);
    }



    @Override
    public final void onSaveInstanceState(Bundle outState) {
        // These keys must match the ones read back in onActivityCreated.
        super.onSaveInstanceState(outState);
        outState.putSerializable("bThreadBean", thread);
        outState.putSerializable("exist_ids", existIds);
    }

    private class FollowListener implements FollowListFetcher.FollowListCallback {
        @Override
        public void onListLoaded(final ArrayList<UserBean> usersList) {
            // An empty reply keeps the rows already on screen, such as the cached ones. A
            // non-empty reply replaces searchResults, rebuilds the list, and is cached for the
            // next visit.
            if (usersList.size() > 0) {
                searchResults.clear();
                searchResults.addAll(usersList);
                refreshAdapter();
                CacheManager.getInstance(activity).put("search_following_url" + UserSession.getInstance().getAuid(), searchResults);
            }
        }
    }
}
