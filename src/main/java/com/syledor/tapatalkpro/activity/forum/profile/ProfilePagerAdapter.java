/*
 * Supplies the profile pager with a fixed list of fragment pages, and titles each page by its
 * class using the owner fragment's resources.
 */
package com.syledor.tapatalkpro.activity.forum.profile;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.syledor.tapatalkpro.ui.base.BaseFragment;
import com.tapatalk.adkgamerscom.R;

import java.util.List;

final class ProfilePagerAdapter extends FragmentStatePagerAdapter {

    final ProfileFragment owner;
    private List<BaseFragment> pages;

    public ProfilePagerAdapter(ProfileFragment owner, android.support.v4.app.FragmentManager fm, List pages) {
        super(fm);
        this.owner = owner;
        this.pages = pages;
    }

    @Override
    public int getCount() {
        // A null list counts as no pages, and getItem then returns null.
        return pages != null ? pages.size() : 0;
    }

    @Override
    public Fragment getItem(int position) {
        return pages != null ? pages.get(position) : null;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // StartPostFragment pages take the upper-cased ics_slidingmenu_profiles string and
        // RepliesFragment pages the upper-cased profiles_replies string; any other page falls back
        // to the parent title.
        return pages.get(position) instanceof StartPostFragment ?
                owner.getResources().getString(R.string.ics_slidingmenu_profiles).toUpperCase() : pages.get(position) instanceof RepliesFragment ?
                        owner.getResources().getString(R.string.profiles_replies).toUpperCase() : super.getPageTitle(position);
    }
}
