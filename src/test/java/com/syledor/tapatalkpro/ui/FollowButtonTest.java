/*
 * Checks FollowButton's label text and isIn state while it is toggled and then set directly.
 */
package com.syledor.tapatalkpro.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import com.tapatalk.adkgamerscom.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class FollowButtonTest {

	@Test
	public void toggleFlipsBetweenFollowAndFollowing() {
		FollowButton button = new FollowButton(RuntimeEnvironment.getApplication());
		TextView label = button.findViewById(R.id.follow_btn_text);
		assertEquals("FOLLOW", label.getText().toString());
		assertFalse(button.isIn());

		// toggleFollow returns the new state. Starting from FOLLOW, the toggle returns true and
		// the label becomes FOLLOWING.
		assertTrue(button.toggleFollow());
		assertEquals("FOLLOWING", label.getText().toString());
		assertTrue(button.isIn());

		// setFollow sets the state outright and updates the label and isIn together.
		button.setFollow(false);
		assertEquals("FOLLOW", label.getText().toString());
		assertFalse(button.isIn());
	}
}
