package com.syledor.tapatalkpro.activity.directory.ics;

import static org.junit.Assert.assertEquals;

import android.support.design.widget.TabLayout;

import com.tapatalk.adkgamerscom.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AccountEntryActivityTest {

	@Test
	public void launcherShowsTheHomeTabs() {
		AccountEntryActivity activity = Robolectric.buildActivity(AccountEntryActivity.class)
				.setup().get();
		TabLayout tabs = activity.findViewById(R.id.tabs);
		String[] titles = { "Feed", "Forums", "Messages", "Notifications", "Me" };
		assertEquals(titles.length, tabs.getTabCount());
		for (int i = 0; i < titles.length; i++) {
			assertEquals(titles[i], tabs.getTabAt(i).getText().toString());
		}
	}
}
