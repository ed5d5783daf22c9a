package com.qq.e.ads.splash;

import com.qq.e.comm.util.AdError;

/**
 * Stand-in for the Tencent splash-ad SDK's listener: the callbacks RemoteStartActivity implements.
 */
public interface SplashADListener {

	void onADDismissed();

	void onNoAD(AdError error);

	void onADPresent();

	void onADClicked();

	void onADTick(long millisUntilFinished);
}
