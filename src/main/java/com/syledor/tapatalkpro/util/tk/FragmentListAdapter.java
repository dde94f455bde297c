/*
 * Pager adapter that serves fragments straight from a caller-owned list, creating none itself.
 */
package com.syledor.tapatalkpro.util.tk;

import android.os.Parcelable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.syledor.tapatalkpro.ui.base.BaseFragment;

import java.util.List;

public final class FragmentListAdapter<T extends BaseFragment> extends FragmentStatePagerAdapter {
    /**
     * The list is kept by reference, so callers who change it must call notifyDataSetChanged
     * before the pager sees the new count.
     */
    List<T> fragments;

    public FragmentListAdapter(FragmentManager fragmentManager, List<T> fragments) {
        super(fragmentManager);
        this.fragments = fragments;
    }

    @Override
    public Parcelable saveState() {
        // Returning null saves no fragment states, so the pager carries none of them across a save
        // and restore.
        return null;
    }

    @Override
    public int getCount() {
        return this.fragments.size();
    }

    @Override
    public Fragment getItem(int position) {
        return this.fragments.get(position);
    }
}
