package com.syledor.tools;

import com.syledor.tools.base.BaseActivity;

/**
 * A fragment that its host binds itself to.
 */
public interface ActivityBinder {
	/**
	 * Receives the hosting activity that this fragment is bound to.
	 */
	void bindActivity(BaseActivity activity);
}
