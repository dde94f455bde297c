/*
 * Tests ImageViewerAdapter on two files written to the cache directory. One is a PNG compressed
 * from a 40×20 bitmap; the other holds GIF bytes under a .img name. The adapter is set on a
 * NonSwipeableViewPager with starting index 1, and the main looper is drained. The test then
 * checks the activity title and the view each page holds: a ScaleImageView for the still image and
 * a WebView for the GIF, even though its file name does not end in .gif.
 */
package com.syledor.tapatalkpro.adapter.media;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Looper;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.syledor.tapatalkpro.ui.NonSwipeableViewPager;
import com.syledor.tapatalkpro.ui.ScaleImageView;
import com.tapatalk.adkgamerscom.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class ImageViewerAdapterTest {

    /** Local images page by page: a still image as a zoomable view, a GIF in a web view; the title counts pages. */
    @Test
    public void stillImagesZoomAndGifsPlayAndTheTitleCountsPages() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        File png = new File(activity.getCacheDir(), "a.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            Bitmap.createBitmap(40, 20, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        File gif = new File(activity.getCacheDir(), "b.img");
        try (FileOutputStream out = new FileOutputStream(gif)) {
            out.write(new byte[]{71, 73, 70, 56, 57, 97, 1, 0, 1, 0, -128, 0, 0, -1, -1, -1, 0, 0, 0, 33, -7, 4, 1, 0, 0, 0, 0, 44, 0, 0, 0, 0, 1, 0, 1, 0, 0, 2, 2, 68, 1, 0, 59}); // a 1×1 GIF
        }
        NonSwipeableViewPager pager = new NonSwipeableViewPager(activity);
        activity.setContentView(pager);
        ArrayList<String> paths = new ArrayList<>(Arrays.asList(png.getPath(), gif.getPath()));
        // The trailing 1 is the starting index into paths; with two paths the title reads 2/2, not
        // 1/2.
        pager.setAdapter(new ImageViewerAdapter(activity, paths, pager, 1));
        // Draining the looper lets the pager create and attach the views for both pages, so
        // getChildAt(0) and getChildAt(1) exist below.
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals("2/2", activity.getTitle().toString());
        // Child 0 is the PNG page; the still image is found by its view id and checked to be the
        // zoomable type.
        assertTrue(((ViewGroup) pager.getChildAt(0)).findViewById(R.id.viewpagerimage) instanceof ScaleImageView);
        assertTrue(((ViewGroup) pager.getChildAt(1)).getChildAt(0) instanceof WebView);
    }
}
