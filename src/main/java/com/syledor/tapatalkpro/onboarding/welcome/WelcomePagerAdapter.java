/*
 * Feeds the guide's pager from the pages the guide activity holds; the adapter keeps no list of
 * its own, so count and pages follow activity.pages at each call.
 */
package com.syledor.tapatalkpro.onboarding.welcome;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

/**
 * The guide's pages, in the order the guide activity lists them.
 */
final class WelcomePagerAdapter extends FragmentPagerAdapter {
    private final ObWelcomeGuideActivity activity;

    WelcomePagerAdapter(ObWelcomeGuideActivity activity, FragmentManager fm) {
        super(fm);
        this.activity = activity;
    }

    @Override
    public Fragment getItem(int position) {
        // Positions run from 0 to getCount() - 1, so they index pages directly.
        return activity.pages.get(position);
    }

    @Override
    public int getCount() {
        return activity.pages.size();
    }
}
