/*
 * Takes the first forum from the "following_forums" extra and moves on to recommended people for
 * it. initData marks up to two of the forum's recommended subforums as subscribed and shows the
 * forum alone in a ForumSearchAdapter list. Tapping Next shows a LoadingDialog and asks
 * RecommendPeopleLoader for people of that forum's id, handing the dialog to a
 * SingleForumPeopleCallback. onCreate must find the list and the Next button before initData runs,
 * since initData uses both.
 */
package com.syledor.tapatalkpro.onboarding;

import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.syledor.tapatalkpro.action.RecommendPeopleLoader;
import com.syledor.tapatalkpro.bean.InterestTag;
import com.syledor.tapatalkpro.bean.Subforum;
import com.syledor.tapatalkpro.bean.TapatalkForum;
import com.syledor.tapatalkpro.util.LoadingDialog;
import com.syledor.tapatalkpro.ui.ObNextBtnView;
import com.syledor.tapatalkpro.util.ThemeUtil;
import com.syledor.tapatalkpro.util.StringUtils;
import com.syledor.tools.base.BaseActivity;
import com.tapatalk.adkgamerscom.R;

import java.util.ArrayList;

/**
 * Shows the single chosen forum together with its recommended subforums.
 */

public class ObSingleForumActivity extends BaseActivity {

    private RecyclerView recyclerView;
    /**
     * At most two recommended subforums, each marked subscribed before it is added.
     */
    private ArrayList<Subforum> subforums;
    private ObNextBtnView nextButton;
    ArrayList<InterestTag> interestTags = new ArrayList<>();
    TapatalkForum forum;

    private void initData() {
        ArrayList<TapatalkForum> followingForums = (ArrayList<TapatalkForum>) getIntent().getSerializableExtra("following_forums");
        // Only the first forum is used; the extra must hold a non-null, non-empty list.
        forum = followingForums.get(0);
        interestTags = (ArrayList<InterestTag>) getIntent().getExtras().getSerializable("interest_tags");
        subforums = new ArrayList<>();
        ArrayList<Subforum> subforumArrayList = forum.getRecommendSubforums();
        // The loop stops at whichever is smaller, the list size or two; three recommendations give
        // two entries, one gives one, and setSubscribe is called on the forum's own Subforum
        // objects.
        for (int i = 0; i < subforumArrayList.size() && i < 2; i++) {
            subforumArrayList.get(i).setSubscribe(true);
            subforums.add(subforumArrayList.get(i));
        }
        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager);
        ForumSearchAdapter forumSearchAdapter = new ForumSearchAdapter(this);
        recyclerView.setAdapter(forumSearchAdapter);
        ArrayList<TapatalkForum> foumList = new ArrayList<>();
        foumList.add(forum);
        forumSearchAdapter.setForums(foumList);
        // The forum row's click listener is empty, so tapping the forum does nothing here.
        forumSearchAdapter.setClickListener(new ForumClickListener() {
            @Override
            public void onClick(TapatalkForum tapatalkForum, boolean isSubscribe) {
            }
        });
        nextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadRecommendPeople();
            }
        });
    }

    private void loadRecommendPeople() {
        // The dialog is handed to SingleForumPeopleCallback, because nothing in this class closes
        // it.
        String forumId = forum.getId().toString();
        RecommendPeopleLoader loader = new RecommendPeopleLoader(this);
        LoadingDialog loadingDialog = new LoadingDialog(this);
        loadingDialog.show();
        loader.load(forumId, new SingleForumPeopleCallback(this, loadingDialog));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        // Theme and onboarding style come before super.onCreate so the layout set below picks them
        // up.
        ThemeUtil.applyTheme(this);

        StringUtils.applyOnboardingStyle(this);

        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_ob_single_group);
        setToolbar(findViewById(R.id.toolbar));
        setBackIcon(R.drawable.app_back);
        ActionBar supportActionBar = getSupportActionBar();
        if (supportActionBar != null) {
            supportActionBar.setDisplayHomeAsUpEnabled(true);
            setBackIcon(R.drawable.app_back);
            supportActionBar.setBackgroundDrawable(new ColorDrawable(getResources().getColor(R.color.all_white)));
            supportActionBar.setTitle(R.string.ob_forum_list_title);
        }

        SessionManager.getInstance().addActivity(this);

        recyclerView = (RecyclerView) findViewById(R.id.ob_single_forum_rv);
        nextButton = (ObNextBtnView) findViewById(R.id.ob_single_forum_next_btn);
        // initData runs last, because it needs recyclerView and nextButton found above.
        setupRecyclerView(recyclerView);
        initData();
    }


}
