/*
 * Feeds a ViewPager from a list of fragments that can be swapped as a whole. Each new list gets a
 * fresh range of item ids, so the pager does not reuse fragments cached for a list that was
 * replaced.
 */
package com.wellebex.winner.business.base;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * Fragment pager adapter over a list of fragments set by setFragments.
 */
public class HsBaseFragmentPagerAdapter extends FragmentPagerAdapter {
	private List<? extends Fragment> fragments = new ArrayList<Fragment>();
	private long idBase = 0;

	public HsBaseFragmentPagerAdapter(FragmentManager fm) {
		super(fm);
	}

	public void setFragments(List<? extends Fragment> fragments) {
		// Shifting the base by the old count moves the new ids off the old ones. With 3 fragments
		// and then 2 new ones, the ids go from 0–2 to 3–4, so FragmentPagerAdapter, which tags its
		// fragments by item id, asks getItem for new ones.
		idBase += this.fragments.size();
		this.fragments = fragments == null ? new ArrayList<Fragment>() : fragments;
		notifyDataSetChanged();
	}

	@Override
	public Fragment getItem(int position) {
		return fragments.get(position);
	}

	@Override
	public long getItemId(int position) {
		return idBase + position;
	}

	@Override
	public int getItemPosition(Object object) {
		// Fragments no longer in the list answer POSITION_NONE, so the pager drops their pages
		// after notifyDataSetChanged.
		int index = fragments.indexOf(object);
		return index < 0 ? POSITION_NONE : index;
	}

	@Override
	public int getCount() {
		return fragments.size();
	}
}
