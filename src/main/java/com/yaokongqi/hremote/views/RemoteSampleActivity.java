package com.yaokongqi.hremote.views;

import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;

import com.viewpagerindicator.CirclePageIndicator;
import com.yaokongqi.hremote.views.adapter.PanelPagerAdapter;

/**
 * Base of the paged screens: the pager, its adapter and the dot indicators the subclasses set up.
 */
public class RemoteSampleActivity extends FragmentActivity {

	protected ViewPager viewPager;
	protected PanelPagerAdapter pagerAdapter;
	protected CirclePageIndicator pageIndicator;
}
