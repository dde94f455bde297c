/*
 * Maps file extensions to attachment drawables through AttachmentIcons.setAttachmentIcon, then
 * reads back which resource the ImageView was given.
 */
package com.syledor.tapatalkpro.util.tk;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.widget.ImageView;

import com.tapatalk.adkgamerscom.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AttachmentIconsTest {

	/**
	 * Robolectric's drawable shadow records the resource id a drawable was created from, which is
	 * how the test reads which icon was chosen.
	 */
	private static int iconFor(String extension) {
		ImageView view = new ImageView(RuntimeEnvironment.getApplication());
		AttachmentIcons.setAttachmentIcon(view, extension);
		return shadowOf(view.getDrawable()).getCreatedFromResId();
	}

	@Test
	public void eachKindOfFileGetsItsIconAndOthersTheUnknownOne() {
		// Upper case is accepted, and the next line shows that a leading dot is too: JPG gives the
		// image icon and .docx the doc icon.
		assertEquals(R.drawable.icon_image, iconFor("JPG"));
		assertEquals(R.drawable.icon_doc, iconFor(".docx"));
		assertEquals(R.drawable.icon_pdf, iconFor("pdf"));
		assertEquals(R.drawable.icon_txt, iconFor("txt"));
		assertEquals(R.drawable.icon_xml, iconFor("xml"));
		// rar shares the zip icon. dropbox has its own icon. exe and null both fall back to
		// unknown.
		assertEquals(R.drawable.icon_zip, iconFor("rar"));
		assertEquals(R.drawable.icon_dropbox, iconFor("dropbox"));
		assertEquals(R.drawable.icon_unknown, iconFor("exe"));
		assertEquals(R.drawable.icon_unknown, iconFor(null));
	}
}
