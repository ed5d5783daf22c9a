package com.qq.e.ads.splash;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import com.qq.e.comm.util.AdError;

/**
 * Stand-in for the Tencent splash-ad SDK's SplashAD. It has no ads: every load answers
 * listener.onNoAD, posted to the main looper so it arrives after the caller's onCreate.
 */
public class SplashAD {

	private static final int NO_AD = 1;

	/** The container, skip view, ids and fetch delay are unused: nothing is ever shown. */
	public SplashAD(Activity activity, ViewGroup container, View skipView, String appId, String posId,
			final SplashADListener listener, int fetchDelay) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				listener.onNoAD(new AdError(NO_AD, "没有广告"));
			}
		});
	}
}
