/*
 * Shows either the user's posts or their browsing history in one container, chosen by the
 * "tag_fragment_type" extra: 0, the default, shows posts and 1 shows history. Any other value
 * leaves the container empty. The home button closes the screen.
 */
package com.syledor.tapatalkpro.activity.directory.ics;

import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.ActionBar;
import android.view.MenuItem;

import com.syledor.tapatalkpro.ui.base.BaseFragment;
import com.syledor.tapatalkpro.util.ThemeUtil;
import com.syledor.tools.base.BaseActivity;
import com.tapatalk.adkgamerscom.R;

public class MyActiveActivity extends BaseActivity {
	private int fragmentType = 0;
	private MyPostsFragment postsFragment; // 帖子列表
	private MyHistoryFragment historyFragment; // 最近浏览列表

	/**
	 * Adds the fragment if the container is empty and replaces its content otherwise, using the
	 * fragment's hash code as the tag.
	 */
	private void showFragment(BaseFragment fragment) {
		FragmentTransaction transaction = getSupportFragmentManager()
				.beginTransaction();
		// After recreation the container may already hold a restored fragment, and the new one
		// then replaces it.
		if (getSupportFragmentManager().findFragmentById(R.id.fl_content) == null) {
			transaction.add(R.id.fl_content, fragment,
					String.valueOf(fragment.hashCode()));
		} else {
			transaction.replace(R.id.fl_content, fragment,
					String.valueOf(fragment.hashCode()));
		}
		// Allowing state loss lets the commit go through even after the state was saved, at the
		// cost of that change being lost on restore.
		transaction.commitAllowingStateLoss();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		ThemeUtil.applyTheme(this);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.my_active_main_layout);

		setToolbar(findViewById(R.id.toolbar));
		this.fragmentType = getIntent().getIntExtra("tag_fragment_type", 0);
		ActionBar actionBar = getSupportActionBar();
		if (actionBar != null) {
			actionBar.setHomeButtonEnabled(true);
			actionBar.setDisplayHomeAsUpEnabled(true);
			actionBar.setDisplayShowHomeEnabled(true);
		}

		// Only the fragment that was shown is created, so the other field stays null.
		switch (this.fragmentType) {
		case 0:
			this.postsFragment = MyPostsFragment.newInstance();
			showFragment(this.postsFragment);
			break;
		case 1:
			this.historyFragment = MyHistoryFragment.newInstance();
			showFragment(this.historyFragment);
			break;
		}
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int i = item.getItemId();
		// finish is called and the item still goes on to super, whose result is returned.
		if (i == android.R.id.home)
			finish();
		return super.onOptionsItemSelected(item);
	}
}
