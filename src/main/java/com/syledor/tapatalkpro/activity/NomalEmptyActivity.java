/*
 * Shows an empty-state screen whose action bar title is the "content" extra. When the "type" extra
 * is 0, it also shows the forum icon and a "no subforums" message that includes that content.
 */
package com.syledor.tapatalkpro.activity;

import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.widget.ImageView;
import android.widget.TextView;

import com.syledor.tapatalkpro.util.ThemeUtil;
import com.syledor.tools.base.BaseActivity;
import com.tapatalk.adkgamerscom.R;

public class NomalEmptyActivity extends BaseActivity {
	private ActionBar actionBar;
	private ImageView emptyIcon;
	private TextView emptyTip;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The theme is applied before super.onCreate so that it is in place before any view is
		// inflated.
		ThemeUtil.applyTheme(this);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_normal_empty);

		setToolbar(findViewById(R.id.toolbar));

		int type = getIntent().getIntExtra("type", -1);
		String content = getIntent().getStringExtra("content");

		actionBar = getSupportActionBar();
		if (actionBar != null) {
			actionBar.setDisplayHomeAsUpEnabled(true);
			actionBar.setDisplayShowTitleEnabled(true);
			// The title may be null here, because the empty-string default below is applied only
			// after this point.
			actionBar.setTitle(content);
		}
		emptyIcon = (ImageView) findViewById(R.id.empty_icon);
		emptyTip = (TextView) findViewById(R.id.empty_tip);

		if (content == null)
			content = "";

		// Only type 0 fills the icon and tip. A missing extra reads as -1, and that case or any
		// other value leaves the layout's own views unchanged.
		if (type == 0) {
			emptyIcon.setImageResource(R.drawable.empty_forum);
			emptyTip.setText(getString(R.string.no_subforums_infeedsettings,
					content));
		}
	}

}
