/*
 * Drives a counting subclass of AbstractTabFragment through its visibility hint and its view-ready
 * callback. The tests pin the order the base class keeps: the pager is built and data is refreshed
 * only once the tab is both shown and has its views ready, and only once, while hiding reports
 * onTabHidden each time.
 */
package com.syledor.tools.base;

import static org.junit.Assert.assertEquals;

import android.support.v4.app.FragmentActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AbstractTabFragmentTest {

	/**
	 * Public and static so the fragment manager can re-create it; each override only counts calls,
	 * so the tests see exactly what the base class triggers.
	 */
	public static class CountingTab extends AbstractTabFragment {
		int pagerBuilds;
		int refreshes;
		int hides;

		@Override
		public void setupViewPager() {
			pagerBuilds++;
		}

		@Override
		public void refresh() {
			refreshes++;
		}

		@Override
		public void onTabHidden() {
			hides++;
		}
	}

	private CountingTab addTab(boolean shown) {
		FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
		CountingTab tab = new CountingTab();
		// The hint is set before the fragment is added, so the base class knows the starting
		// visibility before any lifecycle callback.
		tab.setUserVisibleHint(shown);
		// commitNow attaches the fragment synchronously, so the counters are settled when this
		// helper returns.
		activity.getSupportFragmentManager().beginTransaction().add(tab, "tab").commitNow();
		return tab;
	}

	@Test
	public void aShownTabLoadsOnceItsViewsAreReadyAndNotAgainWhenShownAgain() {
		CountingTab tab = addTab(true);
		assertEquals(0, tab.refreshes);

		tab.onViewReady();
		assertEquals(1, tab.pagerBuilds);
		assertEquals(1, tab.refreshes);

		// Hiding counts one hide, and showing again must not rebuild or reload, because the first
		// load already happened.
		tab.setUserVisibleHint(false);
		assertEquals(1, tab.hides);
		tab.setUserVisibleHint(true);
		assertEquals(1, tab.pagerBuilds);
		assertEquals(1, tab.refreshes);
	}

	@Test
	public void aTabOutOfViewWaitsUntilItIsShown() {
		CountingTab tab = addTab(false);
		// Views are ready but the tab is not shown, so nothing loads; the later
		// setUserVisibleHint(true) completes the pair and triggers the single load.
		tab.onViewReady();
		assertEquals(0, tab.refreshes);

		tab.setUserVisibleHint(true);
		assertEquals(1, tab.pagerBuilds);
		assertEquals(1, tab.refreshes);
	}
}
