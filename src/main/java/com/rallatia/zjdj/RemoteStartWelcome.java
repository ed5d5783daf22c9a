/*
 * Welcome guide screen: a four-page pager of GuideFragment pages, each inflating one of the
 * director layouts, with a circle indicator that tracks the current page. The activity adds itself
 * to the shared ActivityStack when created. It forwards pause and resume to the analytics agent
 * only when GlobalVar.useUmeng is set.
 */
package com.rallatia.zjdj;

import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;

import com.lengjing.ktyaokong2.R;
import com.umeng.analytics.MobclickAgent;
import com.viewpagerindicator.CirclePageIndicator;
import com.yaokongqi.hremote.data.ContextWrap;
import com.yaokongqi.hremote.data.GlobalVar;
import com.yaokongqi.hremote.views.ActivityStack;
import com.yaokongqi.hremote.views.RemoteSampleActivity;
import com.yaokongqi.hremote.views.adapter.PanelPagerAdapter;

import java.util.ArrayList;

public class RemoteStartWelcome extends RemoteSampleActivity {
	
	private ArrayList<Fragment> fragments;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.remote_start_welcome);
        
        // A screenPORTRAIT setting of 0 turns this screen to reverse portrait.
        if (ContextWrap.getSettings().screenPORTRAIT==0) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT);
        } 
		// The activity is put on the shared stack list alongside the app's other screens.
		ActivityStack.getInstance().activities.add(this);
		initPager();
	}
	

	
	/**
	 * pagerAdapter, viewPager and pageIndicator are fields inherited from RemoteSampleActivity.
	 * The page count is set explicitly from the list size, 4.
	 */
	private void initPager(){
		fragments = new ArrayList<Fragment>();
		fragments.add(GuideFragment.newInstance(R.layout.director1));
		fragments.add(GuideFragment.newInstance(R.layout.director2));
		fragments.add(GuideFragment.newInstance(R.layout.director3));
		fragments.add(GuideFragment.newInstance(R.layout.director4));
		pagerAdapter = new PanelPagerAdapter(getSupportFragmentManager() ,fragments );
		pagerAdapter.setPageCount(fragments.size());
		viewPager = (ViewPager) findViewById(R.id.pager);
		// Keeps one page on each side of the current page alive.
		viewPager.setOffscreenPageLimit(1);
		viewPager.setAdapter(pagerAdapter);
		pageIndicator = (CirclePageIndicator) findViewById(R.id.indicator);
		pageIndicator.setViewPager(viewPager);
		pageIndicator.setCurrentItem(0);
	}
	
	@Override
	public void onPause() {
		super.onPause();
		if (GlobalVar.useUmeng) {
			MobclickAgent.onPause(this);
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		if (GlobalVar.useUmeng) {
			MobclickAgent.onResume(this);
		}
	}
	
	
	
}
