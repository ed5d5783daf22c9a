package com.yaokongqi.hremote.util;

import android.app.Activity;
import android.os.Handler;

import com.rallatia.zjdj.activity.RemoteAutoSearchActivity;

/**
 * Code loading for the pairing screen.
 */
public class PairCodeLoader {
	private static boolean lastCode;

	/** Loads the brand's code after id (the count when id is -1) through the app's loader. */
	public static void loadCode(Activity activity, String brandName, int id, Handler.Callback callback) {
		RemoteAutoSearchActivity.requestSearch(activity, brandName, id, callback);
	}

	public static void setLastCode(boolean lastCode) {
		PairCodeLoader.lastCode = lastCode;
	}
}
