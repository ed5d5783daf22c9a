package com.yaokongqi.hremote.views;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import com.lengjing.ktyaokong2.R;

/**
 * Screen that hosts a fragment: gives the content view (R.id.content_frame and the hidden
 * R.id.progressbar) and the title passed by the subclass.
 */
public class BaseActivity extends FragmentActivity {

	private final int titleResId;

	public BaseActivity(int titleResId) {
		this.titleResId = titleResId;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_base);
		setTitle(titleResId);
	}
}
