/*
 * Builds a TapatalkSnackView from an attribute set that holds snackTip and snackAction and checks
 * both texts. It then checks that tapping the action hides the whole view and that a null action
 * string hides the action text.
 */
package com.syledor.tapatalkpro.view;

import static org.junit.Assert.assertEquals;

import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.tapatalk.adkgamerscom.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class TapatalkSnackViewTest {

	@Test
	public void attributesFillTipAndActionAndTheActionHidesTheBar() {
		// buildAttributeSet passes the custom attributes as if the view had been inflated from
		// XML.
		AttributeSet attrs = Robolectric.buildAttributeSet()
				.addAttribute(R.attr.snackTip, "Topic hidden")
				.addAttribute(R.attr.snackAction, "Undo")
				.build();
		TapatalkSnackView snack = new TapatalkSnackView(RuntimeEnvironment.getApplication(), attrs, 0);
		TextView tip = snack.findViewById(R.id.tapatalk_snack_tip_tv);
		TextView action = snack.findViewById(R.id.tapatalk_snack_action_tv);
		assertEquals("Topic hidden", tip.getText().toString());
		assertEquals("Undo", action.getText().toString());

		// The action tap hides the whole bar, not just the action text.
		action.performClick();
		assertEquals(View.GONE, snack.getVisibility());

		// A null action string hides the action text view instead of showing empty text.
		snack.setActionString(null);
		assertEquals(View.GONE, action.getVisibility());
	}
}
