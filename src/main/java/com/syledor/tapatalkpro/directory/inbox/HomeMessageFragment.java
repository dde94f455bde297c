/*
 * Hosts the private-message screen: a two-page ViewPager with an inbox list on page 0 and a
 * sent-box list on page 1, under a tab header. onCreateView only looks up views, and
 * onActivityCreated builds both child pages, wires the tabs and starts an AccountSyncTask on a
 * background thread. The current page is saved in shared preferences so the screen reopens on it,
 * and scrollToTop reads that saved value. The child fragment fields stay null until
 * onActivityCreated has run.
 */
package com.syledor.tapatalkpro.directory.inbox;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.syledor.tapatalkpro.activity.directory.ics.AccountEntryActivity;
import com.syledor.tapatalkpro.ui.base.BaseFragment;
import com.syledor.tapatalkpro.util.PrefsUtil;
import com.syledor.tapatalkpro.util.ThemeUtil;
import com.syledor.tapatalkpro.util.tk.FragmentListAdapter;
import com.tapatalk.adkgamerscom.R;

import java.util.ArrayList;
import java.util.List;

public final class HomeMessageFragment extends BaseFragment {
    private View rootView;
    private View tabLayout;
    private TextView inboxTab;
    private TextView sendboxTab;
    private View markAllReadButton;

    ViewPager viewPager;

    private InboxFragment inboxFragment;
    private SendBoxFragment sendboxFragment;
    private FragmentListAdapter pagerAdapter;
    private boolean initialized = false;
    /**
     * Returns 0 when nothing has been saved yet. Elsewhere, 0 means the inbox and any other value
     * means the sent box.
     */
    private static int getLastVisitPosition(Context context) {
        return PrefsUtil.getPrefs(context).getInt("home_message_last_visit_pos", 0);
    }

    public static void saveLastVisitPosition(Context context, int pos) {
        PrefsUtil.getPrefs(context).edit().putInt("home_message_last_visit_pos", pos).apply();
    }

    /**
     * Only sets activity. A fragment that the framework re-creates skips this factory, so
     * onActivityCreated falls back to getActivity.
     */
    public static HomeMessageFragment newInstance(AccountEntryActivity activity) {
        HomeMessageFragment fragment = new HomeMessageFragment();
        fragment.activity = activity;
        return fragment;
    }

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.layout_home_message, container, false);
        rootView = view;
        tabLayout = view.findViewById(R.id.message_tab_layout);
        inboxTab = (TextView) view.findViewById(R.id.inbox);
        sendboxTab = (TextView) view.findViewById(R.id.sendbox);
        markAllReadButton = view.findViewById(R.id.mark_inbox_all_read);
        viewPager = (ViewPager) view.findViewById(R.id.viewpager);
        return view;
    }

    public final void refreshInbox() {
        if (inboxFragment != null) {
            inboxFragment.refreshWithProgress();
        }
    }

    /**
     * Only cancels the running inbox tasks and the sent-box task. It starts no new load.
     */
    public final void refreshAll() {
        if (inboxFragment != null) {
            inboxFragment.cancelTasks();
        }
        if (sendboxFragment != null) {
            sendboxFragment.stopTask();
        }
    }

    /**
     * Picks the list from the saved page index, not from the ViewPager, so it depends on selectTab
     * or the page listener having stored it.
     */
    public final void scrollToTop() {
        if (getActivity() != null) {
            if (getLastVisitPosition(getActivity()) == 0) {
                if (inboxFragment != null) {
                    inboxFragment.scrollToTop();
                }
            } else if (sendboxFragment != null) {
                sendboxFragment.scrollToTop();
            }
        }
    }

    AccountEntryActivity activity;

    @Override
    public final void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        if (null == activity) {
            activity = (AccountEntryActivity) getActivity();
        }
        tabLayout.setBackgroundResource(ThemeUtil
                .getThemedResource(activity, R.drawable.thread_bottom_background, R.drawable.thread_bottom_background_dark));

        inboxTab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectTab(0);
            }
        });
        sendboxTab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectTab(1);
            }
        });
        markAllReadButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (inboxFragment != null) {
                    inboxFragment.markAllRead();
                }
            }
        });
        // The thread handle is not kept, so nothing here waits for or cancels the sync.
        new Thread(new AccountSyncTask(activity)).start();


        inboxFragment = InboxFragment.newInstance();
        sendboxFragment = SendBoxFragment.newInstance();
        List<Fragment> fragmentList = new ArrayList<>();
        fragmentList.add(inboxFragment);
        fragmentList.add(sendboxFragment);
        pagerAdapter = new FragmentListAdapter(getChildFragmentManager(), fragmentList);
        viewPager.setAdapter(pagerAdapter);
        pagerAdapter.notifyDataSetChanged();
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Runs only when the page actually changes, whether by swipe or by setCurrentItem,
                // and keeps the saved index and tab colours in step with the pager.
                saveLastVisitPosition(activity, position);
                updateTabColors(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        // The listener is already attached, so restoring page 1 fires onPageSelected. Restoring
        // page 0 leaves the page unchanged and fires nothing. For example, with a saved value of
        // 0, only the explicit updateTabColors call colours the inbox tab.
        int lastPos = getLastVisitPosition(activity);
        viewPager.setCurrentItem(lastPos);
        updateTabColors(lastPos);
    }

    // Shows the given page and remembers it as the last visited tab
    private void selectTab(int position) {
        // Saving here as well covers a tap on the tab that is already shown, where the page does
        // not change and the listener does not run.
        viewPager.setCurrentItem(position);
        saveLastVisitPosition(activity, position);
    }

    /**
     * Index 0 highlights the inbox tab, and any other index highlights the sent-box tab instead.
     */
    private void updateTabColors(int index) {
        if (index == 0) {
            inboxTab.setTextColor(getResources().getColor(R.color.text_blue_14B6DA));
            sendboxTab.setTextColor(getResources().getColor(R.color.text_gray_99));
        } else {
            inboxTab.setTextColor(getResources().getColor(R.color.text_gray_99));
            sendboxTab.setTextColor(getResources().getColor(R.color.text_blue_14B6DA));
        }
    }
}
