/*
 * Measures a TKCollapsingableLinearLayout that holds one child of fixed height. Collapse must cap
 * the layout's height at the set maximum, expand must restore it, and the listener must report
 * each change. Content no taller than the maximum plus the quote_code_deviation dimension stays
 * whole even when collapsed.
 */
package com.syledor.tapatalkpro.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.view.View.MeasureSpec;
import android.widget.LinearLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class TKCollapsingableLinearLayoutTest {
	/**
	 * A one-slot array lets the anonymous listener record a value the test can read. It starts
	 * false and holds the last state reported.
	 */
	private final boolean[] lastCollapsed = new boolean[1];

	private TKCollapsingableLinearLayout layoutWithChild(int childHeight) {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		TKCollapsingableLinearLayout layout = new TKCollapsingableLinearLayout(activity, null);
		View child = new View(activity);
		layout.addView(child, new LinearLayout.LayoutParams(10, childHeight));
		// Caps the collapsed height at 100 px. Both tests size the child against this value.
		layout.setMaxHeightWhenCollapsing(100);
		layout.setOnCollapsingListener(new CollapsingListener() {
			@Override
			public void onCollapsingChanged(boolean collapsed) {
				lastCollapsed[0] = collapsed;
			}
		});
		return layout;
	}

	/**
	 * Uses an exact 10 px width and an unspecified height, so the measured height is the layout's
	 * own choice: either the child's full height or the cap.
	 */
	private static void measure(View view) {
		view.measure(MeasureSpec.makeMeasureSpec(10, MeasureSpec.EXACTLY),
				MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
	}

	@Test
	public void collapseCapsTallContentAndExpandRestoresIt() {
		TKCollapsingableLinearLayout layout = layoutWithChild(1000);
		measure(layout);
		assertEquals(1000, layout.getMeasuredHeight());
		// Before collapse is called, the last reported state is still false.
		assertFalse(lastCollapsed[0]);

		layout.collapse();
		measure(layout);
		// A 1000 px child is cut to the 100 px cap, and the listener reports collapsed.
		assertEquals(100, layout.getMeasuredHeight());
		assertTrue(lastCollapsed[0]);

		layout.expand();
		measure(layout);
		assertEquals(1000, layout.getMeasuredHeight());
		assertFalse(lastCollapsed[0]);
	}

	@Test
	public void contentWithinTheDeviationIsNotCut() {
		int deviation = Robolectric.buildActivity(Activity.class).get().getResources()
				.getDimensionPixelOffset(com.tapatalk.adkgamerscom.R.dimen.quote_code_deviation);
		// A child of exactly 100 plus the deviation sits right at the edge. It still measures at
		// full height, and collapsed is never reported.
		TKCollapsingableLinearLayout layout = layoutWithChild(100 + deviation);
		layout.collapse();
		measure(layout);
		assertEquals(100 + deviation, layout.getMeasuredHeight());
		assertFalse(lastCollapsed[0]);
	}
}
