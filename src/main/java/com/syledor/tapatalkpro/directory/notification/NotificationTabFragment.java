/*
 * Hosts the two notification lists in a ViewPager, with the "you" fragment on page 0 and the
 * subscription fragment on page 1. A tab bar switches its label colours with the selected page.
 * The selected page is stored in preferences: loadTab reads it with a default of 1, lets a tabType
 * of "you" or "sub" override it and writes it back, and onPause saves currentTab. Showing a page
 * also starts a refresh of its list; the subscription list is refreshed as a task on the chat
 * plugin manager's executor. onCreateView finds the views that onActivityCreated wires up, and
 * setupViewPager builds both pages and selects the saved one.
 */
package com.syledor.tapatalkpro.directory.notification;

import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.syledor.tapatalkpro.activity.directory.ics.AccountEntryActivity;
import com.syledor.tapatalkpro.chat.plugin.ChatPluginManager;
import com.syledor.tapatalkpro.settings.ThemeSettings;
import com.syledor.tapatalkpro.ui.base.BaseFragment;
import com.syledor.tapatalkpro.util.PrefsUtil;
import com.syledor.tapatalkpro.util.ThemeUtil;
import com.syledor.tapatalkpro.util.tk.FragmentListAdapter;
import com.syledor.tapatalkpro.view.TapatalkTipView;
import com.syledor.tools.base.AbstractTabFragment;
import com.tapatalk.adkgamerscom.R;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.RunnableFuture;

public final class NotificationTabFragment extends AbstractTabFragment implements ViewPager.OnPageChangeListener {
    private String tabType;
    private ViewPager viewPager;
    private RelativeLayout tabBar;
    private TextView youTabText, subTabText;
    private NotificationYouFragment youFragment;
    private SubscriptionNotificationFragment subscriptionFragment;

    /**
     * Set by newInstance, or taken from getActivity in onActivityCreated if it is still null.
     */
    AccountEntryActivity activity;
    /**
     * 0 means the "you" page and 1 means the subscription page. Page changes, showYouTab and
     * showSubTab keep it up to date for onPause.
     */
    private int currentTab;
    SharedPreferences prefs;
    TapatalkTipView  tipView;
    private ImageView markAllReadIcon;

    private FragmentListAdapter pagerAdapter;
    private List<BaseFragment> fragments = new ArrayList<BaseFragment>();
    private boolean isLoaded = false;

    public static NotificationTabFragment newInstance(AccountEntryActivity activity) {
        NotificationTabFragment pageFragment = new NotificationTabFragment();
        pageFragment.activity = activity;
        return pageFragment;
    }

    /**
     * Any value other than 0 or 1 leaves the label colours unchanged.
     */
    void updateTabColors(int selectedTab) {
        switch (selectedTab) {
            case 0:
                youTabText.setTextColor(getResources().getColor(R.color.text_blue_14B6DA));
                subTabText.setTextColor(getResources().getColor(R.color.text_gray_99));
                break;
            case 1:
                youTabText.setTextColor(getResources().getColor(R.color.text_gray_99));
                subTabText.setTextColor(getResources().getColor(R.color.text_blue_14B6DA));
                break;
            default:
                break;
        }
    }

    private void saveTab(int selectedTab) {
        SharedPreferences.Editor e = PrefsUtil.getPrefs(activity).edit();
        e.putInt(PrefsUtil.NOTIFICATION_TAB, selectedTab);
        // commit() writes synchronously, so the choice is stored before the call returns.
        e.commit();
    }

    private int loadTab() {
        // For example, a stored 0 with tabType "sub" gives 1 and saves 1. A null or other tabType
        // keeps the stored value.
        currentTab = PrefsUtil.getPrefs(activity).getInt(PrefsUtil.NOTIFICATION_TAB, 1);
        if ("you".equals(tabType)) {
            currentTab = 0;
        } else if ("sub".equals(tabType)) {
            currentTab = 1;
        }
        saveTab(currentTab);
        return currentTab;
    }

    /**
     * Takes effect only if it is called before loadTab runs, in onActivityCreated or
     * setupViewPager.
     */
    public void setTabType(String type) {
        this.tabType = type;
    }
    @Override
    public void scrollToTop() {
        // Does nothing once the fragment is detached.
        if (getActivity() == null) return;
        // Any page other than 0 scrolls the subscription list.
        if (currentTab == 0) {
            if (youFragment != null) {
                youFragment.scrollToTop();
            }
        } else {
            if (subscriptionFragment != null) {
                subscriptionFragment.scrollToTop();
            }
        }
    }
    @Override
    public void setupViewPager() {
        youFragment = NotificationYouFragment.newInstance(activity);
        subscriptionFragment = SubscriptionNotificationFragment.newInstance(activity);
        // The order of the list fixes the page indexes: "you" at 0 and subscription at 1.
        // currentTab, updateTabColors and the show methods all rely on this order.
        fragments.add(youFragment);
        fragments.add(subscriptionFragment);
        pagerAdapter = new FragmentListAdapter(getChildFragmentManager(), fragments);
        viewPager.setAdapter(pagerAdapter);
        viewPager.addOnPageChangeListener(this);
        // loadTab reads the preference again, applies the tabType override and saves the result.
        if (loadTab() == 0) {
            updateTabColors(0);
            showYouTab();
        } else {
            updateTabColors(1);
            showSubTab();
        }
    }

    public void showYouTab() {
        currentTab = 0;
        // When the page actually changes, ViewPager calls onPageSelected, which also updates
        // currentTab and the colours.
        viewPager.setCurrentItem(0);
        if (youFragment != null) {
            youFragment.refreshNotifications();
        }
    }

    public void showSubTab() {
        currentTab = 1;
        viewPager.setCurrentItem(1);
        if (subscriptionFragment != null) {
            // the subscription list is refreshed on the chat plugin's executor
            RunnableFuture future = ChatPluginManager.getInstance().getExecutor()
                    .newTaskFor(new SubscriptionRefreshTask(subscriptionFragment, 2), null);
            ChatPluginManager.getInstance().execute(future);
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        if (activity == null)
            activity = (AccountEntryActivity) getActivity();
        // Kept so that onResume can read the tip preference.
        prefs = PrefsUtil.getPrefs(activity);
        // Fills currentTab early and writes the resolved tab back to preferences.
        loadTab();

        // Uses the light or dark tab bar background for the current theme.
        tabBar.setBackgroundResource(ThemeUtil.getThemedResource(activity, R.drawable.thread_bottom_background, R.drawable.thread_bottom_background_dark));

        youTabText.setOnClickListener(new YouTabClickListener(this));
        subTabText.setOnClickListener(new SubTabClickListener(this));

        markAllReadIcon.setOnClickListener(new MarkAllReadClickListener(this));
        onViewReady();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (activity != null) {
            // Rebuilds the options menu for the new configuration.
            activity.invalidateOptionsMenu();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.notification_tab_layout, container, false);
        viewPager = (ViewPager) v.findViewById(R.id.container);
        tipView =  (TapatalkTipView) v.findViewById(R.id.notification_tip);
        tabBar = (RelativeLayout) v.findViewById(R.id.notification_tabbar_layout);
        youTabText = (TextView) v.findViewById(R.id.notification_you_tabbar_text);
        subTabText = (TextView) v.findViewById(R.id.notification_sub_tabbar_text);
        markAllReadIcon = (ImageView) v.findViewById(R.id.mark_notifications_all_read);

        // The pager background follows the light or dark theme.
        if (ThemeSettings.isLightTheme(getActivity())) {
          viewPager.setBackgroundResource(R.color.background_gray_l);
        } else {
          viewPager.setBackgroundResource(R.color.dark_bg_color);
        }
        return v;
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onPageScrollStateChanged(int arg0) {
    }

    @Override
    public void onPageScrolled(int arg0, float arg1, int arg2) {
    }

    /**
     * Recolours the tab labels and records the selected page as currentTab, so onPause saves the
     * page last shown, whether chosen by a tap or a swipe.
     */
    @Override
    public void onPageSelected(int arg0) {
        currentTab = arg0;
        updateTabColors(arg0);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Saves the page last shown, so that the next loadTab restores it unless tabType overrides
        // it.
        saveTab(currentTab);
    }


    @Override
    public void onPrepareOptionsMenu(Menu menu) {
    }

    @Override
    public void onResume() {
        super.onResume();
        // The tip is shown only when the notification mode is 0 and the tip preference, which
        // defaults to true, has not been turned off. Otherwise it is hidden.
        if(ThemeSettings.getNotificationMode(activity) == 0 && prefs.getBoolean(PrefsUtil.SHOW_NOTIFICATION_TIP, true)){
            tipView.setVisibility(View.VISIBLE);
            tipView.setCloseClickListener(new TipCloseClickListener(this));
            int icon = ThemeUtil.getThemedResource(activity, R.drawable.notification_tipicon, R.drawable.notification_tipicon_dark);
            tipView.setIcon(icon);
            tipView.setOnClickListener(new TipClickListener(this));
        }else{
            tipView.setVisibility(View.GONE);
        }
    }
}
