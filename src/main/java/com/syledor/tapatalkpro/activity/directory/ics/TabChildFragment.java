package com.syledor.tapatalkpro.activity.directory.ics;

/**
 * A page of a tab that holds pages; the tab calls resumeContent() when the page comes back into view.
 */
public class TabChildFragment extends BaseFragment {

	/** Brings the page's content up to date; the page says how. */
	public void resumeContent() {
	}
}
