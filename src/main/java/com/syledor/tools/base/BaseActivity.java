package com.syledor.tools.base;

import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;

/**
 * Base of the app's screens: an AppCompat activity whose action bar is the layout's toolbar.
 */
public class BaseActivity extends AppCompatActivity {

	public void setupToolbar(Toolbar toolbar) {
		if (toolbar != null) {
			setSupportActionBar(toolbar);
		}
	}
}
