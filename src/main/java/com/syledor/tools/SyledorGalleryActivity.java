/*
 * Shows a swipeable pager of pictures, one GalleryItemView for each URL in the "data" extra. It
 * opens at the "position" extra and takes its title from "auther_name". The adapter creates each
 * page when it is needed and removes it when the pager drops it. The activity passes itself to
 * each page; a failure reported back shows a toast, and a completed download does nothing.
 */
package com.syledor.tools;

import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.syledor.tapatalkpro.TapatalkApp;
import com.syledor.tools.base.BaseActivity;
import com.syledor.tools.imagedownload.GalleryItemView;
import com.tapatalk.adkgamerscom.R;

import java.util.ArrayList;

/**
 * The pictures of a post, one page each (extras data, position, auther_name).
 */
public class SyledorGalleryActivity extends BaseActivity implements GalleryDownloadCallback {

    /**
     * Taken from TapatalkApp in onCreate and null before that.
     */
    public ImageLoader imageLoader;
    private ArrayList<String> urls;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        imageLoader = TapatalkApp.getInstance().imageLoader;
        // Read once; the page count and each page's URL come from this list.
        urls = getIntent().getStringArrayListExtra("data");
        setTitle(getIntent().getStringExtra("auther_name"));
        ViewPager pager = new ViewPager(this);
        // Android needs a view id to save and restore the pager's state, such as the current page.
        pager.setId(R.id.gallery_pager);
        setContentView(pager);
        pager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return urls.size();
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                // Each page object is its view, so the two are matched by identity.
                return view == object;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                GalleryItemView page = new GalleryItemView(SyledorGalleryActivity.this, urls.get(position), position,
                        SyledorGalleryActivity.this, SyledorGalleryActivity.this, urls.get(position));
                container.addView(page);
                return page;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                // Keeps the container holding only the pages the pager still keeps.
                container.removeView((View) object);
            }
        });
        // Runs after setAdapter, since before it the pager has no pages to move to; without the
        // extra it starts at 0.
        pager.setCurrentItem(getIntent().getIntExtra("position", 0));
    }

    @Override
    public void DownloadOnCompleted() {
    }

    @Override
    public void DownloadOnFailed() {
        Toast.makeText(this, R.string.gallery_load_failed, Toast.LENGTH_SHORT).show();
    }
}
