/*
 * Shows private messages as a two-page pager, with the inbox list at position 0 and the sent list
 * at position 1, and two text tabs tinted to mark the visible page. onCreateView finds the views.
 * onActivityCreated takes forumStatus from the host SlidingMenuActivity and links tab clicks and
 * page changes to highlightTab. setupViewPager builds both PmListFragment pages into the adapter.
 * Activity results and bus events are sent to whichever list is showing, through refreshCurrent or
 * markUnread.
 */
package com.syledor.tapatalkpro.ics;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.syledor.tapatalkpro.activity.directory.ics.TabChildFragment;
import com.syledor.tapatalkpro.bean.EventMessage;
import com.syledor.tapatalkpro.bean.ForumStatus;
import com.syledor.tapatalkpro.forum.pm.PmListFragment;
import com.syledor.tapatalkpro.ics.slidingMenu.SlidingMenuActivity;
import com.syledor.tapatalkpro.settings.ThemeSettings;
import com.syledor.tapatalkpro.util.ThemeUtil;
import com.syledor.tapatalkpro.util.tk.FragmentListAdapter;
import com.syledor.tools.base.BaseActivity;
import com.syledor.tools.base.AbstractTabFragment;
import com.syledor.tools.net.SafeParser;
import com.tapatalk.adkgamerscom.R;

import java.util.ArrayList;

public final class PmContainerFragment extends AbstractTabFragment implements ViewPager.OnPageChangeListener {
	
	/**
	 * Both are null until setupViewPager runs, so every caller checks them for null before use.
	 */
	public  PmListFragment inboxFragment;
	public  PmListFragment sendboxFragment;
	ViewPager viewPager;

	private TextView inboxTab;
	private TextView sendboxTab;
	private FragmentListAdapter pagerAdapter;
	private ForumStatus forumStatus;
	private BaseActivity activity;
	private View msgBottomSheet;
	private View bottomSheet;

	// fragments list
	private ArrayList<TabChildFragment> fragments = new ArrayList<>();

	public static PmContainerFragment newInstance(int currenttab) {
		PmContainerFragment fg = new PmContainerFragment();
		fg.setTabType(1093);
		return fg;
	}

	/**
	 * Gives the selected tab the theme color and the other tab gray. A position other than 0 or 1
	 * leaves both colors unchanged.
	 */
	final void highlightTab(int position) {
		int highlightColor = ThemeUtil.getThemeColor(activity);
		int otherColor = getResources().getColor(R.color.text_gray_99);

		switch (position) {
			case 0:
				inboxTab.setTextColor(highlightColor);
				sendboxTab.setTextColor(otherColor);
				break;
			case 1:
				inboxTab.setTextColor(otherColor);
				sendboxTab.setTextColor(highlightColor);
				break;
			default:
				break;
		}
	}

	@Override
	public void refreshCurrent() {
		// Refreshes only the list on the visible page, passing false to refresh.
		if (viewPager.getCurrentItem() == 0) {
			if (null != inboxFragment) {
				inboxFragment.refresh(false);
			}
		}
		else if (viewPager.getCurrentItem() == 1) {
			if (null != sendboxFragment) {
				sendboxFragment.refresh(false);
			}
		}
	}

	@Override
	public void resumeCurrent () {
		super.resumeCurrent();
		// Indexing fragments by the pager position works because the adapter is built from this
		// same list in the same order.
		if (null != fragments && null != viewPager &&
				null != fragments.get(viewPager.getCurrentItem())) {
			fragments.get(viewPager.getCurrentItem()).resumeContent();
		}
	}

	@Override
	public void setupViewPager() {
		// The flag true builds the inbox list and false builds the sent list. They are added in
		// that order so that positions 0 and 1 match the tabs. forumStatus must already be set by
		// onActivityCreated, or both lists get null.
		inboxFragment = PmListFragment.newInstance(true, forumStatus);
		sendboxFragment = PmListFragment.newInstance(false, forumStatus);

		// add fragments to list
		fragments.add(inboxFragment);
		fragments.add(sendboxFragment);

		// build adapter
		pagerAdapter = new FragmentListAdapter(
				getChildFragmentManager(), fragments);

		viewPager.setAdapter(pagerAdapter);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		// The host must be a SlidingMenuActivity, or this cast throws. forumStatus is read from it
		// on the next lines.
		activity = (SlidingMenuActivity) getActivity();
		msgBottomSheet.setBackgroundResource(ThemeUtil.getThemedResource(activity, R.drawable.thread_bottom_background, R.drawable.thread_bottom_background_dark));
		forumStatus = ((SlidingMenuActivity) activity).forumStatus;
		receiveEvents = true;
		viewPager.addOnPageChangeListener(this);

		inboxTab.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// The tint is set at once on click. onPageSelected sets it again when the pager
				// settles, which gives the same result.
				highlightTab(0);
				viewPager.setCurrentItem(0, true);
			}
		});

		sendboxTab.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				highlightTab(1);
				viewPager.setCurrentItem(1, true);
			}
		});

		// The pager opens on item 0, so the inbox tab is tinted to match.
		highlightTab(0);
		onViewReady();
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only a RESULT_OK outcome reloads the visible list; a cancelled result changes nothing.
		if (Activity.RESULT_OK == resultCode) {
			refreshCurrent();
		}
	}

	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		View view =  inflater.inflate(R.layout.forum_container_fg, container, false);
		viewPager = (ViewPager) view.findViewById(R.id.container);
		msgBottomSheet = view.findViewById(R.id.msg_bottom_sheet);
		bottomSheet = view.findViewById(R.id.bottom_sheet);
		// The layout holds two bottom sheets. This screen shows the message sheet and hides the
		// other one.
		msgBottomSheet.setVisibility(View.VISIBLE);
		bottomSheet.setVisibility(View.GONE);
		inboxTab = (TextView) view.findViewById(R.id.inbox);
		sendboxTab = (TextView) view.findViewById(R.id.sendbox);
		if (ThemeSettings.isLightTheme(getActivity())) {
			viewPager.setBackgroundResource(R.color.background_gray_l);
		}else {
			viewPager.setBackgroundResource(R.color.dark_bg_color);
		}
		return view;
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) { }

	@Override
	public void onPageScrollStateChanged(int state) { }

	@Override
	public void onPageSelected(int position) {
		highlightTab(position);
	}

	@Override
	public void onEvent(EventMessage eventMessage) {
		switch (eventMessage.getEventName()) {
			// A deleted message reloads the visible list. The viewPager check skips this case if
			// an event arrives before onCreateView has run.
			case "com.tapatalk.adkgamerscom|delete_pm":
				if (viewPager != null) {
					refreshCurrent();
				}
				break;
			case "com.tapatalk.adkgamerscom|update_pm":
				// Acts only when the event's forumid matches this forum. It then switches to the
				// sent page (1), tints that tab and reloads the list.
				if (forumStatus.getId().equals(eventMessage.get("forumid")) && viewPager != null) {
					viewPager.setCurrentItem(1);
					highlightTab(1);
					refreshCurrent();
				}
				break;
			case "eventNameMarkPmUnread": {
				// A missing or unparsable pm_index gives -1 and is ignored. For example, "3" marks
				// item 3 unread in whichever list is visible.
				int pmIndex = SafeParser.toInt(eventMessage.getData().get("pm_index"), -1);
				if (pmIndex != -1) {
					if (viewPager.getCurrentItem() == 0) {
						if (null != inboxFragment) {
							inboxFragment.markUnread(pmIndex);
						}
					} else if (viewPager.getCurrentItem() == 1) {
						if (null != sendboxFragment) {
							sendboxFragment.markUnread(pmIndex);
						}
					}
				}
				break;
			}
		}
	}
}
