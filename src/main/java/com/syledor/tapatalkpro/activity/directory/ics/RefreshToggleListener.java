package com.syledor.tapatalkpro.activity.directory.ics;

/**
 * A list whose pull-to-refresh the home screen turns off while it syncs the account and on again.
 */
public interface RefreshToggleListener {
	void enableRefresh();

	/**
	 * Called when the home screen starts syncing the account; enableRefresh() turns pulling back
	 * on.
	 */
	void disableRefresh();
}
