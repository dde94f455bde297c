/*
 * Starts NomalEmptyActivity with type and content extras, then checks that the layout's toolbar
 * carries the content text as its title. It also checks that selecting the home item finishes the
 * activity.
 */
package com.syledor.tools.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.Toolbar;

import com.syledor.tapatalkpro.activity.NomalEmptyActivity;
import com.tapatalk.adkgamerscom.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class BaseActivityTest {

	@Test
	public void theLayoutsToolbarIsTheActionBarAndItsUpButtonClosesTheScreen() {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), NomalEmptyActivity.class)
				.putExtra("type", 0).putExtra("content", "Retro Games");
		NomalEmptyActivity activity = Robolectric.buildActivity(NomalEmptyActivity.class, intent)
				.setup().get();
		Toolbar toolbar = activity.findViewById(R.id.toolbar);
		assertEquals("Retro Games", toolbar.getTitle());

		// Robolectric's clickMenuItem sends android.R.id.home through the activity's options-item
		// handling, as the toolbar's up arrow would.
		shadowOf(activity).clickMenuItem(android.R.id.home);
		assertTrue(activity.isFinishing());
	}
}
