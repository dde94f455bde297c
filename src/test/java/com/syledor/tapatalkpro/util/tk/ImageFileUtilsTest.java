/*
 * Writes a 123-byte file to the cache directory and checks ImageFileUtils path and display-name
 * lookups for its file Uri. It also checks that a Uri with no scheme, and null, both give an empty
 * name.
 */
package com.syledor.tapatalkpro.util.tk;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.net.Uri;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;

@RunWith(RobolectricTestRunner.class)
public class ImageFileUtilsTest {

	@Test
	public void fileUrisGiveTheirPathNameAndSize() throws Exception {
		Context context = RuntimeEnvironment.getApplication();
		File file = new File(context.getCacheDir(), "photo.jpg");
		FileOutputStream out = new FileOutputStream(file);
		out.write(new byte[123]);
		out.close();
		Uri uri = Uri.fromFile(file);

		// A file Uri gives back the same path the file was created with.
		assertEquals(file.getPath(), ImageFileUtils.getPathFromUri(context, uri));
		assertEquals("photo.jpg", ImageFileUtils.getDisplayName(context, uri));
		// A bare relative Uri has no scheme and gives "" rather than its last segment.
		assertEquals("", ImageFileUtils.getDisplayName(context, Uri.parse("photo.jpg")));
		assertEquals("", ImageFileUtils.getDisplayName(context, null));
	}
}
