/*
 * Taps the header of a PullToRefreshListView to start a refresh, then checks pullState, the
 * progress view and the listener count. It then advances the looper clock to see the refresh time
 * out back to rest.
 */
package com.syledor.tapatalkpro.view;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;

import com.tapatalk.adkgamerscom.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class PullToRefreshListViewTest {

	@Test
	public void headerTapRefreshesOnceAndTimesOutToRest() {
		PullToRefreshListView list = new PullToRefreshListView(RuntimeEnvironment.getApplication(), null, 0);
		final int[] refreshes = new int[1];
		list.setOnRefreshListener(new PullToRefreshListener() {
			@Override
			public void onRefresh() {
				refreshes[0]++;
			}
		});
		// The header is reached through the progress view's parent.
		View progress = list.findViewById(R.id.pull_to_refresh_progress);
		View header = (View) progress.getParent();

		header.performClick();
		// While refreshing, pullState reads 4, the progress view is visible and the listener has
		// run once.
		assertEquals(4, list.pullState);
		assertEquals(View.VISIBLE, progress.getVisibility());
		assertEquals(1, refreshes[0]);

		// A tap while refreshing starts nothing new.
		header.performClick();
		assertEquals(1, refreshes[0]);

		// idleFor moves the paused main looper's clock forward 30 s, running any delayed task that
		// is due. After that, pullState reads 1 and the progress view is gone.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(30));
		assertEquals(1, list.pullState);
		assertEquals(View.GONE, progress.getVisibility());
	}
}
