/*
 * Checks that the started application hands out the universal-image-loader's global singleton and
 * has a disk cache. It also checks that loading an avatar with an empty address leaves the given
 * placeholder resource on the view.
 */
package com.syledor.tools;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.widget.ImageView;

import com.syledor.tapatalkpro.TapatalkApp;
import com.tapatalk.adkgamerscom.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ImageLoaderTest {

	@Test
	public void appStartsTheImageLoaderAndAnAvatarWithoutUrlShowsTheDefault() {
		TapatalkApp app = (TapatalkApp) RuntimeEnvironment.getApplication();
		// The argument 7 is passed as given; the assertion only requires the returned loader to be
		// the very object the library's getInstance returns.
		assertSame(com.nostra13.universalimageloader.core.ImageLoader.getInstance(), app.getImageLoader(7));
		assertNotNull(app.diskCache);

		ImageView avatar = new ImageView(app);
		// An empty URL string gives nothing to download, so the view's drawable has to come from
		// the resource id passed last.
		ImageLoader.loadAvatar(7, "42", "", avatar, R.drawable.views_default_avatar);
		assertNotNull(avatar.getDrawable());
		assertEquals(R.drawable.views_default_avatar, shadowOf(avatar.getDrawable()).getCreatedFromResId());
	}
}
