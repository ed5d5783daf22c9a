/*
 * Feeds a pager fragments from a caller-owned list, but shows only as many pages as setPageCount
 * last set; the count starts at 0, so the pager is empty until that call.
 */
package com.yaokongqi.hremote.views.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.ArrayList;

/**
 * Pages over a list of fragments; the page count is set by the caller.
 */
public class PanelPagerAdapter extends FragmentPagerAdapter {

	private final ArrayList<Fragment> fragments;
	private int pageCount;

	public PanelPagerAdapter(FragmentManager fm, ArrayList<Fragment> fragments) {
		super(fm);
		this.fragments = fragments;
	}

	public void setPageCount(int pageCount) {
		this.pageCount = pageCount;
	}

	@Override
	public int getCount() {
		// This must not exceed fragments.size(), because getItem indexes the list directly.
		return pageCount;
	}

	@Override
	public Fragment getItem(int position) {
		return fragments.get(position);
	}
}
