package com.syledor.tapatalkpro.activity.directory.ics;

/**
 * A list fragment that its host can ask to load its content again.
 */
public class IcsBaseFragment extends BaseFragment {

	/** Loads the content again; the fragment says how. */
	public void refresh() {
	}
}
