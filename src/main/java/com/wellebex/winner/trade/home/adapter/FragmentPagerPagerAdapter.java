/*
 * Serves a fixed list of fragments to a view pager. getItem returns the fragment at a position and
 * getCount is the list's size. FragmentStatePagerAdapter decides when pages are built and dropped.
 */
package com.wellebex.winner.trade.home.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import java.util.List;

/** The pages of a view pager, one fragment each. */
public class FragmentPagerPagerAdapter extends FragmentStatePagerAdapter {

    /**
     * Kept by reference, not copied, so changes to the caller's list show here.
     */
    private final List<? extends Fragment> mFragments;

    public FragmentPagerPagerAdapter(FragmentManager fm, List<? extends Fragment> fragments) {
        super(fm);
        mFragments = fragments;
    }

    @Override
    public Fragment getItem(int position) {
        return mFragments.get(position);
    }

    @Override
    public int getCount() {
        return mFragments.size();
    }
}
