/*
 * Shows a user's started posts and replies as two pages of a ViewPager under a TabLayout, with
 * pull-to-refresh over both pages. onAttach keeps the host activity, and onCreateView inflates the
 * layout and creates both tab fragments. onActivityCreated then reads the forum status and user
 * from the arguments, wires the refresh gesture and tab listeners, and styles the action bar. The
 * pull-to-refresh handler and the tab listener share selectedTab, which decides which page a pull
 * refreshes. Most callback-interface methods here have empty bodies or return fixed values.
 */
package com.syledor.tapatalkpro.activity.forum.profile;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.ActionBar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.syledor.tapatalkpro.activity.forum.ForumStatusProvider;
import com.syledor.tapatalkpro.bean.ForumStatus;
import com.syledor.tapatalkpro.net.EngineResponse;
import com.syledor.tapatalkpro.ui.HideableToolbar.MultiSwipeRefreshLayout;
import com.syledor.tapatalkpro.ui.base.BaseFragment;
import com.syledor.tapatalkpro.util.ThemeUtil;
import com.syledor.tapatalkpro.util.tk.DensityUtil;
import com.syledor.tools.ActionBarCallback;
import com.syledor.tools.base.BaseActivity;
import com.syledor.tools.callback.ActivityAttachListener;
import com.syledor.tools.net.forum.EngineResponseListener;
import com.tapatalk.adkgamerscom.R;

import java.util.ArrayList;
import java.util.List;

public final class ProfileFragment extends BaseFragment implements ForumStatusProvider, ActivityAttachListener, ActionBarCallback, EngineResponseListener {
    private BaseActivity activity;
    private ForumStatus forumStatus;
    private View rootView;
    private String userId;
    private String userName;
    private ActionBar actionBar;
    /**
     * Both tabs are created in onCreateView; postsTab sits at pager position 0 and repliesTab at
     * position 1, from the order they are added to tabFragments.
     */
    RepliesFragment repliesTab;
    StartPostFragment postsTab;
    private ViewPager viewPager;
    private MultiSwipeRefreshLayout swipeRefreshLayout;
    private List<BaseFragment> tabFragments;
    private ProfilePagerAdapter adapter;
    private TabLayout tabLayout;
    /**
     * Index of the shown tab, set only by the tab listener; it starts at 0, so a pull before any
     * tab change refreshes the posts tab.
     */
    int selectedTab;

    public static ProfileFragment newInstance() {
        return new ProfileFragment();
    }

    @Override
    public final void onStopLoading() {
    }

    // Refreshes the tab that is currently shown.
    private void refreshCurrentTab() {
        // Any nonzero index is treated as the replies tab; both tab fields must already be set by
        // onCreateView, because neither is null-checked here.
        if (this.selectedTab == 0) {
            this.postsTab.refresh();
        } else {
            this.repliesTab.refresh();
        }
    }

    private void updateActionBar() {
        // The activity field is assigned in onAttach, so this only runs while the fragment is
        // attached to a BaseActivity host.
        if (this.getActivity() != null && activity instanceof BaseActivity) {
            this.actionBar = this.activity.getSupportActionBar();
            this.actionBar.setDisplayShowCustomEnabled(false);
            this.actionBar.setDisplayShowTitleEnabled(true);
            this.actionBar.setDisplayHomeAsUpEnabled(true);
            this.actionBar.setTitle(this.getString(R.string.ModerationActivity_item_post));
            // ActionBar.setElevation exists only from API 21; a flat action bar lets the tab
            // strip's own 2dp shadow mark the edge instead.
            if (Build.VERSION.SDK_INT >= 21) {
                this.actionBar.setElevation(0.0f);
            }

        }
    }

    @Override
    public final void onActionBarReady(BaseActivity activityBase) {
        this.updateActionBar();
    }

    @Override
    public final void onRetry() {
    }

    @Override
    public final void sendResultMessage(int code, Object result) {
    }

    @Override
    public final Activity getHostActivity() {
        // Always null; the host is reachable through getActivityBase.
        return null;
    }

    public final BaseActivity getActivityBase() {
        return this.activity;
    }

    @Override
    public final void onEngineResponse(EngineResponse engineResponse) {
    }

    @Override
    public final void onItemAction(int action, Object object) {
    }

    @Override
    public final void onItemSelected(int position, Object objectToExpand) {
    }

    public final String getUserId() {
        return this.userId;
    }

    public final String getUserName() {
        return this.userName;
    }

    @Override
    public final boolean isLoading() {
        return false;
    }

    @Override
    public final void onLoadStateChanged(boolean loadMore) {
    }

    @Override
    public final boolean isRefreshing() {
        return false;
    }

    @Override
    public final ForumStatus getForumStatus() {
        return this.forumStatus;
    }

    public final MultiSwipeRefreshLayout getSwipeRefreshLayout() {
        return this.swipeRefreshLayout;
    }

    @Override
    public final void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Setup runs only while attached, since the theme colours and elevation below need the
        // activity.
        if (this.getActivity() != null) {
            Bundle bundle = this.getArguments();
            // Without arguments, forumStatus, userId and userName remain null.
            if (bundle != null) {
                this.forumStatus = (ForumStatus) bundle.getSerializable("tag_javabean_forumstatus");
                this.userId = bundle.getString("tag_string_userid");
                this.userName = bundle.getString("tag_string_username");
            }

            this.swipeRefreshLayout.setColorSchemeResources(ThemeUtil.getRefreshColors());
            this.swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
                @Override
                public final void onRefresh() {
                    refreshCurrentTab();
                }
            });
            // An adapter kept from an earlier view is only notified, not re-created or re-attached
            // to the new ViewPager.
            if (this.adapter == null) {
                this.adapter = new ProfilePagerAdapter(this, this.getChildFragmentManager(), this.tabFragments);
                this.viewPager.setAdapter(this.adapter);
            } else {
                this.adapter.notifyDataSetChanged();
            }

            this.tabLayout = (TabLayout) this.rootView.findViewById(R.id.entry_profile_header_tab);
            this.tabLayout.setBackgroundColor(ThemeUtil.getThemeColor(this.activity));
            if (Build.VERSION.SDK_INT >= 21) {
                this.tabLayout.setElevation(DensityUtil.dpToPx(this.activity, 2.0f));
            }

            // This links titles and paging; the listener set next handles selection itself,
            // including moving the pager.
            this.tabLayout.setupWithViewPager(this.viewPager);
            this.tabLayout.setOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
                @Override
                public final void onTabSelected(TabLayout.Tab tab) {
                    selectedTab = tab.getPosition();
                    // The pager is moved explicitly so a tapped tab shows its page.
                    viewPager.setCurrentItem(selectedTab);
                    updateActionBar();
                }

                @Override
                public final void onTabUnselected(TabLayout.Tab tab) {
                }

                @Override
                public final void onTabReselected(TabLayout.Tab tab) {
                    // Tapping the tab already shown refreshes that page; positions other than 0
                    // and 1 do nothing.
                    int i = tab.getPosition();
                    switch (i) {
                        case 0:
                            if (postsTab != null) {
                                postsTab.refresh();
                            }
                            break;
                        case 1:
                            if (repliesTab != null) {
                                repliesTab.refresh();
                            }
                    }

                }
            });
            this.updateActionBar();
        }

    }

    @Override
    public final void onAttach(Context context) {
        super.onAttach(context);
        // The cast throws ClassCastException if the host is not a BaseActivity.
        this.activity = (BaseActivity) this.getActivity();
    }

    @Override
    public final View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle savedInstanceState) {
        this.rootView = layoutInflater.inflate(R.layout.profile_posts_layout, viewGroup, false);
        this.tabFragments = new ArrayList();
        this.viewPager = (ViewPager) rootView.findViewById(R.id.entry_profile_viewpager);
        // A limit of 2 keeps both tab pages alive while the other is shown, so neither is
        // destroyed when switching.
        this.viewPager.setOffscreenPageLimit(2);
        this.swipeRefreshLayout = (MultiSwipeRefreshLayout) rootView.findViewById(R.id.swipe_refresh_layout);
        // Each tab is built with this fragment so it can read the user and forum status through
        // the getters.
        this.postsTab = StartPostFragment.newInstance(this);
        this.tabFragments.add(this.postsTab);
        this.repliesTab = RepliesFragment.newInstance(this);
        this.tabFragments.add(this.repliesTab);
        return this.rootView;
    }

    @Override
    public final void onDetach() {
        super.onDetach();
        // Puts back the 2dp action bar elevation that updateActionBar set to zero, but only if the
        // action bar was fetched.
        if (Build.VERSION.SDK_INT >= 21 && this.actionBar != null) {
            this.actionBar.setElevation(DensityUtil.dpToPx(this.activity, 2.0f));
        }

    }
}
