package com.common.log;

import android.util.Log;

/**
 * Logging over android.util.Log. Messages go through String.valueOf, because callers log
 * exception messages, which may be null (Log throws on a null message).
 */
public class LogUtil {

	public static void d(String tag, String msg) {
		Log.d(tag, String.valueOf(msg));
	}

	public static void i(String tag, String msg) {
		Log.i(tag, String.valueOf(msg));
	}

	public static void log(String tag, String msg) {
		Log.d(tag, String.valueOf(msg));
	}
}
