package com.syledor.tools;

import com.syledor.tools.base.BaseActivity;

/**
 * A fragment that sets up its host's action bar once the host has one.
 */
public interface ActionBarCallback {
	/**
	 * Called with the host activity once its action bar is set up.
	 */
	void onActionBarReady(BaseActivity baseActivity);
}
