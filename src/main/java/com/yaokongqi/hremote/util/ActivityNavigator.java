package com.yaokongqi.hremote.util;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.rallatia.zjdj.activity.RemoteAutoSearchActivity;

/**
 * Code loading for the auto search screen, and starting screens.
 */
public class ActivityNavigator {
	private static boolean loading;

	/** Loads the brand's code after id (the count when id is -1) through the app's loader. */
	public static void loadBrandData(Activity activity, String brandName, int id, Handler.Callback callback) {
		RemoteAutoSearchActivity.requestSearch(activity, brandName, id, callback);
	}

	/**
	 * Answers from a reply already received for this brand and id, as a request would (sets
	 * IrSender.result, callback on the main looper). Returns false when there is none.
	 */
	public static boolean fetchFromCache(String brandName, int id, Handler.Callback callback) {
		String reply;
		synchronized (IrSender.replies) {
			reply = IrSender.replies.get(brandName + "/" + id);
		}
		if (reply == null) {
			return false;
		}
		IrSender.answer(reply, new Handler(Looper.getMainLooper()), callback);
		return true;
	}

	public static void setLoading(boolean loading) {
		ActivityNavigator.loading = loading;
	}

	public static void startIntent(Activity activity, ActivityIntent intent) {
		intent.start();
	}
}
