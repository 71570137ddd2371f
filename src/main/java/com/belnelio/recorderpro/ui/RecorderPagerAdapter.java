package com.belnelio.recorderpro.ui;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

/**
 * Supplies the two pager pages: a new RecorderFragment at position 0 and a new
 * RecorderListFragment at position 1, each titled from the titles array by its position.
 */
public class RecorderPagerAdapter extends FragmentPagerAdapter {
	protected static final String[] titles = new String[] { "Recorder", "List" };

    Boolean flag;

	public RecorderPagerAdapter(FragmentManager fm,Boolean flag) {
        super(fm);
        this.flag =flag;
	}

	@Override
	public Fragment getItem(final int position) {
		if (position == 0) {
			return new RecorderFragment();
		} else if (position == 1) {
			return new RecorderListFragment();
		}
		// Any position other than 0 or 1 yields null; getCount keeps the pager within 0..1.
		return null;
	}

	@Override
	public int getCount() {
		return 2;
	}

	@Override
	public CharSequence getPageTitle(final int position) {
		// The position must be 0 or 1, matching getCount and the two titles.
		return titles[position];
	}
}
