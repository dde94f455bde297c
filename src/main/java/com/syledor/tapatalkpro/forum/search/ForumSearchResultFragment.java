/*
 * Shows what one keyword found: a single discussion row, the subforums whose names hold the
 * keyword, and the members a user search returns when the forum allows searching. The keyword
 * comes from the contrast argument and the subforums from the host ForumOldSearchActivity, which
 * must already have loaded them. Taps come back through the ForumSearchListener methods, which
 * open the result, subforum or profile screens, or send subscribe and follow requests; the
 * saved-search and recommendation callbacks do nothing here.
 */
package com.syledor.tapatalkpro.forum.search;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.h6ah4i.android.widget.advrecyclerview.expandable.RecyclerViewExpandableItemManager;
import com.syledor.tapatalkpro.action.UserSearchAction;
import com.syledor.tapatalkpro.action.f.SubforumSubscribeAction;
import com.syledor.tapatalkpro.action.social.FollowAction;
import com.syledor.tapatalkpro.action.social.UserInviteHelper;
import com.syledor.tapatalkpro.activity.forum.home.forumlist.SubforumClickHandler;
import com.syledor.tapatalkpro.bean.ForumStatus;
import com.syledor.tapatalkpro.bean.Subforum;
import com.syledor.tapatalkpro.bean.UserBean;
import com.syledor.tapatalkpro.bean.UserSession;
import com.syledor.tapatalkpro.ui.base.BaseFragment;
import com.syledor.tapatalkpro.util.AdvancesearchContrast;
import com.syledor.tapatalkpro.util.intentbuilder.OpenForumProfileBuilder;
import com.tapatalk.adkgamerscom.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * What a search of the search screen found (args tag_javabean_forumstatus and
 * tag_javabean_advancesearchcontrast): the keyword's discussions (tap: the topics found,
 * ForumSearchResultActivity), the subforums and the members whose names hold it.
 */
public final class ForumSearchResultFragment extends BaseFragment implements ForumSearchListener {
    /**
     * Set by a cast in onActivityCreated, so this fragment must be hosted by
     * ForumOldSearchActivity or that cast throws ClassCastException.
     */
    private ForumOldSearchActivity activity;
    private ForumStatus forumStatus;
    private AdvancesearchContrast contrast;
    private RecyclerView listView;
    SearchRecommendAdapter adapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.forum_search_result, container, false);
        // Found here because onActivityCreated, which runs after this, sets the adapter on it.
        listView = (RecyclerView) rootView.findViewById(R.id.forum_search_result_list);
        return rootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        activity = (ForumOldSearchActivity) getActivity();
        // Both arguments must be put before the fragment is added; a missing contrast fails at its
        // first use below.
        forumStatus = (ForumStatus) getArguments().getSerializable("tag_javabean_forumstatus");
        contrast = (AdvancesearchContrast) getArguments().getSerializable("tag_javabean_advancesearchcontrast");

        // No saved state is passed, so expanded groups are not restored after recreation.
        RecyclerViewExpandableItemManager manager = new RecyclerViewExpandableItemManager(null);
        adapter = new SearchRecommendAdapter(activity, manager, forumStatus, this, null);
        listView.setLayoutManager(new LinearLayoutManager(activity));
        // The list gets the wrapped adapter, not the inner one, so the manager can handle
        // expanding; attachRecyclerView follows once the adapter is set.
        listView.setAdapter(manager.createWrappedAdapter(adapter));
        manager.attachRecyclerView(listView);

        adapter.setShowSubforums(true);
        adapter.setQuery(contrast.KEYWORD);
        adapter.setGeneralMode(false);
        // A single discussion row whose keyword is the contrast's keyword; its tap is
        // onDiscussionClick.
        adapter.setDiscussions(Collections.singleton(contrast.KEYWORD));
        // Matches against the activity's subforums as they stand now; if the get_forum load has
        // not finished the section stays empty, since this fragment does not match again later.
        adapter.setSubforums(SubforumFilter.match(contrast.KEYWORD, activity.subforums));
        // A signed-in user needs the forum's search permission, a guest the guest-search flag;
        // when the applicable flag is false no loading row shows and the people section stays
        // empty.
        if (forumStatus.isLogin() ? forumStatus.isCanSearch() : forumStatus.isGuestSearch()) {
            adapter.showLoading();
            new UserSearchAction(activity).search(contrast.KEYWORD, new UserSearchAction.Callback() {
                @Override
                public void onUsersFound(ArrayList<UserBean> users) {
                    // Loading is hidden before the members are set, so the list shows either the
                    // loading row or the results.
                    adapter.hideLoading();
                    adapter.setPeople(users);
                }
            });
        }
    }

    /** The topics found for the keyword, in their own screen. */
    @Override
    public void onDiscussionClick(String keyword) {
        // The keyword parameter is not read: the results screen gets this fragment's whole
        // contrast, which carries the same keyword.
        Intent intent = new Intent(activity, ForumSearchResultActivity.class);
        // The results screen reads this key with getIntExtra to look the forum status up again.
        intent.putExtra("tapatalk_forum_id", forumStatus.getId());
        intent.putExtra("contrast", contrast);
        startActivity(intent);
    }

    @Override
    public void onSubforumClick(Subforum subforum) {
        new SubforumClickHandler(activity, forumStatus).openSubforum(subforum);
    }

    @Override
    public void onFollowSubforum(Subforum subforum, boolean follow) {
        // true subscribes and false unsubscribes; both go through a new SubforumSubscribeAction on
        // the same forum.
        if (follow) {
            new SubforumSubscribeAction(activity).subscribe(forumStatus, subforum);
        } else {
            new SubforumSubscribeAction(activity).unsubscribe(forumStatus, subforum);
        }
    }

    @Override
    public void onPersonClick(UserBean person) {
        // The profile screen gets the member's forum username, the forum user id as a string, the
        // avatar URL and the forum.
        new OpenForumProfileBuilder(activity, forumStatus.getId()).setUsername(person.getForumUsername())
                .setUserId(String.valueOf(person.getFuid())).setIconUrl(person.getForumAvatarUrl())
                .setForum(forumStatus.tapatalkForum).open();
    }

    @Override
    public void onFollowPerson(UserBean person) {
        // The forum and app user ids are turned into strings by concatenation with an empty
        // string.
        new FollowAction(activity).sendFollowRequest(forumStatus.getForumId(), person.getFuid() + "", person.getAuid() + "",
                person.getForumUsername(), 0, UserSession.getInstance().getAccountId(), false, null);
        // a member not on the app yet is offered an invite, as the search list's follow does
        if (!person.isTapaUser()) {
            UserInviteHelper.sendTapatalkInvite(activity, forumStatus, person.getFuid() + "", person.getForumUsername());
        }
    }

    /** Saved searches, recommendations and their actions belong to the search home, not to results. */
    @Override
    public void onSavedSearchClick(String text) {
    }

    @Override
    public void onDeleteSavedSearch(String text) {
    }

    @Override
    public void onClearHistory() {
    }

    @Override
    public void onFollowAll(List<UserBean> people) {
    }

    @Override
    public void onSeeMore() {
    }
}
