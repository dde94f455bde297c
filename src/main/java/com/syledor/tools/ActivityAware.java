package com.syledor.tools;

import com.syledor.tools.base.BaseActivity;

/**
 * A fragment that its host hands itself to.
 */
public interface ActivityAware {
	/**
	 * Receives the hosting activity, which the fragment may keep for later calls.
	 */
	void setActivity(BaseActivity activity);
}
