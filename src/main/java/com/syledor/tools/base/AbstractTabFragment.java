package com.syledor.tools.base;

import com.syledor.tapatalkpro.ui.base.BaseFragment;

/**
 * A tab of a tabbed screen. The tab calls onViewReady() once its views are set up; the first time
 * it is then shown, it builds its pager (setupViewPager) and makes its first load (loadData).
 */
public abstract class AbstractTabFragment extends BaseFragment {
	/** The screen that hosts the tab, for tabs that keep it. */
	protected BaseActivity activity;
	/** True once the tab's views are set up; until then there is nothing to refresh. */
	protected boolean loaded;
	/** Set by a tab once its onEvent may handle EventMessage posts. */
	protected boolean receiveEvents;
	private int tabType;
	private boolean firstLoadDone;

	public void setTabType(int tabType) {
		this.tabType = tabType;
	}

	/** Called by the tab when its views are set up; loads the tab now if it is shown. */
	public void onViewReady() {
		// A tab that was shown before its views were ready loads here instead.
		loaded = true;
		loadIfShown();
	}

	private void loadIfShown() {
		// All four conditions must hold: views are ready, no load has run yet, this is the pager's
		// visible tab, and it is not hidden by a transaction.
		if (loaded && !firstLoadDone && getUserVisibleHint() && !isHidden()) {
			// Set before the calls, so a re-entrant loadIfShown can't load twice.
			firstLoadDone = true;
			setupViewPager();
			loadData();
		}
	}

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		// Pager tabs report visibility here, while shown or hidden fragments report through
		// onHiddenChanged. Both feed the same path.
		tabShown(isVisibleToUser);
	}

	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
		tabShown(!hidden);
	}

	private void tabShown(boolean shown) {
		if (shown) {
			loadIfShown();
		} else if (loaded) {
			// Tabs whose views aren't ready yet get no hidden call.
			onTabHidden();
		}
	}

	/** Builds the pager of a tab that holds pages; runs once, before the first load. */
	public void setupViewPager() {
	}

	/** The first load of the tab; by default a refresh. */
	public void loadData() {
		refresh();
	}

	/** Loads the tab's content again. */
	public void refresh() {
	}

	/** Loads the tab's content from the start, as after its forum or filter changed. */
	public void reload() {
		refresh();
	}

	/** Refreshes the page the tab shows now. */
	public void refreshCurrent() {
		refresh();
	}

	/** Brings the page the tab shows now up to date when the tab comes back into view. */
	public void resumeCurrent() {
	}

	public void scrollToTop() {
	}

	/** Ends a refresh the tab shows as running. */
	public void stopRefreshing() {
	}

	/** The tab went out of view. */
	public void onTabHidden() {
	}
}
