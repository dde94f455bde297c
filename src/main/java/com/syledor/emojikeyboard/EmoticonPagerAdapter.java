/*
 * Supplies ViewPager pages, each holding a grid of emoticons, for one of two page types. Type 1
 * gives a single page with the first 21 names from the sms array. Type 2 gives six pages, five of
 * them fixed slices of the wa array and the first showing recent emoticons or caller-supplied
 * items. Each call to instantiateItem inflates a themed grid, overwrites the shared startIndex,
 * emoticonCount and emoticonNames fields, and builds an EmoticonAdapter. The adapter for page 0 is
 * kept so that refresh() can redraw it.
 */
package com.syledor.emojikeyboard;

import android.app.Activity;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.GridView;

import com.syledor.tapatalkpro.activity.forum.newtopic.CreateTopicActivity;
import com.syledor.tapatalkpro.settings.ThemeSettings;
import com.tapatalk.adkgamerscom.R;

import java.util.ArrayList;

public final class EmoticonPagerAdapter extends PagerAdapter implements TabIconProvider {
    Activity activity;
    private EmoticonAdapter currentAdapter;
    private ArrayList<String> customItems;
    private int emoticonCount;
    private String[] emoticonNames;
    EmoticonCallback listener;
    private int pageType;
    private int startIndex;
    /**
     * There are six icons, one for each page that getCount returns for type 2.
     */
    protected static final int[] tabIcons = new int[]{R.drawable.tab_1, R.drawable.tab_2, R.drawable.tab_3, R.drawable.tab_4, R.drawable.tab_5, R.drawable.tab_6};
    protected static final int[] singleTabIcons = new int[]{R.drawable.tab_2};

    public EmoticonPagerAdapter(Activity activity, EmoticonCallback listener, int pageType, ArrayList<String> customItems) {
        this.activity = activity;
        this.listener = listener;
        this.pageType = pageType;
        this.customItems = customItems;
    }

    public EmoticonPagerAdapter(Activity context, EmoticonCallback listener, int type) {
        this(context, listener, type, null);
    }

    @Override
    public final int getTabIconResId(int index) {
        switch (this.pageType) {
            case 2:
                // The modulo keeps any index inside the six icons. Other page types get 0, meaning
                // no icon.
                return tabIcons[index % tabIcons.length];
            default:
                return 0;
        }
    }

    public final void refresh() {
        if (this.currentAdapter != null) {
            this.currentAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public final void destroyItem(View arg0, int arg1, Object arg2) {
        ((ViewPager) arg0).removeView((View) arg2);
    }

    @Override
    public final int getCount() {
        // The page count depends only on pageType, and any type other than 1 or 2 has no pages.
        switch (this.pageType) {
            case 1:
                return 1;
            case 2:
                return 6;
            default:
                return 0;
        }
    }

    @Override
    public final Object instantiateItem(View arg0, int arg1) {
        View vw;
        if (ThemeSettings.isLightTheme(this.activity)) {
            vw = this.activity.getLayoutInflater().inflate(R.layout.emoticons_grid, null);
        } else {
            vw = this.activity.getLayoutInflater().inflate(R.layout.emoticons_grid_dark, null);
        }
        switch (this.pageType) {
            case 1:
                this.startIndex = 0;
                this.emoticonCount = 21;
                this.emoticonNames = this.activity.getResources().getStringArray(R.array.emoticons_sms);
                break;
            case 2:
                // The type 2 slices are: page 1 covers indexes 0 to 188, page 2 covers 189 to 304,
                // page 3 covers 305 to 534, page 4 covers 535 to 635, and page 5 covers 636 to
                // 844. Page 0's range of 0 to 31 is replaced below.
                switch (arg1) {
                    case 0:
                        this.startIndex = 0;
                        this.emoticonCount = 32;
                        break;
                    case 1:
                        this.startIndex = 0;
                        this.emoticonCount = 189;
                        break;
                    case 2:
                        this.startIndex = 189;
                        this.emoticonCount = 116;
                        break;
                    case 3:
                        this.startIndex = 305;
                        this.emoticonCount = 230;
                        break;
                    case 4:
                        this.startIndex = 535;
                        this.emoticonCount = 101;
                        break;
                    case 5:
                        this.startIndex = 636;
                        this.emoticonCount = 209;
                        break;
                }
                this.emoticonNames = this.activity.getResources().getStringArray(R.array.emoticons_wa);
                break;
        }
        ArrayList<String> items = new ArrayList<>();
        // The loop also stops at the end of the array, so a slice that runs past the end is cut
        // short. For example, with 700 names, page 5 gets indexes 636 to 699, which is 64 items.
        for (int i = this.startIndex; i < this.startIndex + this.emoticonCount && i < this.emoticonNames.length; i++) {
            items.add(this.emoticonNames[i]);
        }
        if (this.pageType == 2 && arg1 == 0) {
            // On page 0 of type 2, the slice just built is thrown away. The recent list is used
            // instead, and custom items, if given, take the place of both.
            items = CreateTopicActivity.getRecentEmoticons();
            if (this.customItems != null) {
                items = this.customItems;
            }
        }
        GridView gv = (GridView) vw.findViewById(R.id.emoticons_grid);
        EmoticonAdapter adapter = new EmoticonAdapter(this.activity.getApplicationContext(), items, arg1, this.listener);
        // Only the page 0 adapter is kept, so refresh() redraws only that page; for type 1, page 0
        // is the only page.
        if (arg1 == 0) {
            this.currentAdapter = adapter;
        }
        gv.setAdapter(adapter);
        ((ViewPager) arg0).addView(vw);
        return vw;
    }

    @Override
    public final boolean isViewFromObject(View arg0, Object arg1) {
        // The key returned by instantiateItem is the page view itself, so comparing the view with
        // the key by identity is enough.
        return arg0 == arg1;
    }
}
