/*
 * Checks that NomalEmptyActivity, when started with type 0 and a content extra, formats the
 * no_subforums_infeedsettings string with that content for its tip and also shows the content as
 * the action bar title.
 */
package com.syledor.tapatalkpro.activity;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.widget.TextView;

import com.tapatalk.adkgamerscom.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class NomalEmptyActivityTest {

	@Test
	public void typeZeroShowsTheNoSubforumsTipWithTheContent() {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), NomalEmptyActivity.class)
				.putExtra("type", 0).putExtra("content", "Retro Games");
		// setup() takes the activity through create, start and resume, so the tip view and the
		// support action bar both exist before the asserts read them.
		NomalEmptyActivity activity = Robolectric.buildActivity(NomalEmptyActivity.class, intent)
				.setup().get();
		TextView tip = activity.findViewById(R.id.empty_tip);
		assertEquals(activity.getString(R.string.no_subforums_infeedsettings, "Retro Games"),
				tip.getText().toString());
		assertEquals("Retro Games", activity.getSupportActionBar().getTitle());
	}
}
