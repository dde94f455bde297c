/*
 * Shows the last onboarding step, where recommended people grouped by category can be picked
 * before onboarding ends. onCreate reads the chosen interest tags, followed forums and any
 * preloaded people from the intent extras. If the people map is missing or empty, it asks
 * RecommendPeopleLoader for people of the followed forums and passes a RecommendPeopleCallback
 * built with this activity. showPeople hides the loading view and either shows the no-data view or
 * hands the map to PersonAdapter. Both Next and the Skip menu item end in goNext, which passes the
 * tags, forums and chosen users (null on skip) to finishOnboarding.
 */
package com.syledor.tapatalkpro.onboarding;

import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import com.syledor.tapatalkpro.action.RecommendPeopleLoader;
import com.syledor.tapatalkpro.bean.InterestTag;
import com.syledor.tapatalkpro.bean.TapatalkForum;
import com.syledor.tapatalkpro.bean.UserBean;
import com.syledor.tapatalkpro.ics.tapatalkid.TapatalkIdSignHelper;
import com.syledor.tapatalkpro.ui.ObNextBtnView;
import com.syledor.tapatalkpro.util.TapatalkTracker;
import com.syledor.tapatalkpro.util.ThemeUtil;
import com.syledor.tapatalkpro.util.StringUtils;
import com.syledor.tools.base.BaseActivity;
import com.tapatalk.adkgamerscom.R;

import java.util.ArrayList;
import java.util.HashMap;

public class ObRecommendPeopleActivity extends BaseActivity{

	private ArrayList<InterestTag> interestTags = new ArrayList<InterestTag>();
	private ArrayList<TapatalkForum> followingForums = new ArrayList<>();

	/**
	 * Maps a category name to the people in it; it is overwritten from the "recommend_people"
	 * extra and may be null after that read.
	 */
	private HashMap<String,ArrayList<UserBean>> recommendPeople = new HashMap<>();
    PersonAdapter peopleAdapter;
	private RecyclerView recyclerView;
    private View loadingView;
    private View noDataView;
	ObNextBtnView nextButton;

	/**
	 * On a null or empty map, as StringUtils.isEmpty judges it, only the no-data view appears and
	 * Next keeps its layout state. Otherwise the adapter preselects up to two people per category,
	 * so Next can be enabled at once.
	 */
	void showPeople(HashMap<String,ArrayList<UserBean>> people){
        loadingView.setVisibility(View.GONE);
	    if (StringUtils.isEmpty(people)){
            noDataView.setVisibility(View.VISIBLE);
        }else {
            nextButton.setVisibility(View.VISIBLE);
            nextButton.setEnabled(true);
            peopleAdapter.setPeople(people);
        }

    }
	
	private void goNext(boolean isNext){
	    if(isNext){
            TapatalkTracker.getInstance().trackEvent("ob_pick_int_people_next");
        }else {
            TapatalkTracker.getInstance().trackEvent("ob_pick_int_people_skip");
        }
        // Skipping sends null rather than an empty list. Next passes the adapter's own selection
        // list, the same object the adapter keeps changing.
        ArrayList<UserBean> selectedUsers = isNext ? peopleAdapter.getSelectedUsers() : null;
        TapatalkIdSignHelper.finishOnboarding(ObRecommendPeopleActivity.this,interestTags,followingForums,selectedUsers);
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Theme and onboarding style are applied before super.onCreate and setContentView, so the
		// views inflated below pick them up.
		ThemeUtil.applyTheme(this);
		StringUtils.applyOnboardingStyle(this);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ob_recommend_people_layout);
		SessionManager.getInstance().addActivity(this);
		setToolbar(findViewById(R.id.toolbar));
		ActionBar actionBar = getSupportActionBar();
		if(actionBar != null)
			actionBar.setDisplayHomeAsUpEnabled(true);
		setBackIcon(R.drawable.app_back);
		actionBar.setBackgroundDrawable(new ColorDrawable(getResources().getColor(R.color.all_white)));
		setTitle(R.string.ob_recommend_user_title);
		recyclerView = (RecyclerView) findViewById(R.id.ob_recommend_people_rv);
        loadingView = findViewById(R.id.ob_recommend_people_loading);
        noDataView = findViewById(R.id.ob_recommend_people_nodata);
        noDataView.setVisibility(View.GONE);
        nextButton = (ObNextBtnView) findViewById(R.id.ob_recommend_people_next_btn);
        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(this,LinearLayoutManager.VERTICAL,false);
        recyclerView.setLayoutManager(layoutManager);
        peopleAdapter = new PersonAdapter(this);
        recyclerView.setAdapter(peopleAdapter);
        // The adapter calls this after every toggle, so Next is enabled only while at least one
        // person is selected; unselecting the last of two leaves size 0 and disables it.
        peopleAdapter.setSelectListener(new OnPersonSelectListener() {
			@Override
			public void onSelect() {
				nextButton.setEnabled(peopleAdapter.getSelectedUsers().size()>0);
			}
		});
		nextButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				goNext(true);
			}
		});
		OnboardingHelper.setListener(null);
        // getExtras() is dereferenced directly, so the intent must carry extras, and each value is
        // cast unchecked to the list or map type it was stored as.
        interestTags = (ArrayList<InterestTag>) getIntent().getExtras().getSerializable("interest_tags");
        followingForums = (ArrayList<TapatalkForum>) getIntent().getExtras().getSerializable("following_forums");
        recommendPeople = (HashMap<String, ArrayList<UserBean>>) getIntent().getExtras().getSerializable("recommend_people");
        TapatalkTracker.getInstance().trackEvent("ob_pick_int_people");
        // Preloaded people are shown at once; otherwise the followed forums' ids, joined into one
        // string by StringUtils.getForumIds, are sent to the loader, and the loading view stays
        // visible until showPeople runs.
        if (recommendPeople!= null && recommendPeople.size() > 0){
            showPeople(recommendPeople);
        }else{
            String forumIds = StringUtils.getForumIds(followingForums);
            RecommendPeopleLoader loader = new RecommendPeopleLoader(this);
            loader.load(forumIds,new RecommendPeopleCallback(this));
        }
	}

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // 4352 is the id given to the Skip item in onPrepareOptionsMenu; it skips with no users
        // and then still falls through to the superclass.
        if(item.getItemId() == 4352 ){
        	goNext(false);
		}else if(item.getItemId() == android.R.id.home){
			finish();
			return true;
		}
        return super.onOptionsItemSelected(item);
    }

	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		// onPrepareOptionsMenu runs each time the menu is about to be shown, so the Menu.NONE
		// group is removed first to keep Skip from being added again.
		menu.removeGroup(Menu.NONE);
		menu.add(Menu.NONE, 4352, Menu.NONE, getString(R.string.skip)).setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
		return super.onPrepareOptionsMenu(menu);
	}
}
