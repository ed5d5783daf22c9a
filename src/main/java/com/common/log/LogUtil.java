/*
 * Thin static logging calls: d and log both write at debug level, and i writes at info level.
 */
package com.common.log;

import android.util.Log;

/**
 * Logging over android.util.Log.
 */
public class LogUtil {

	public static void d(String tag, String msg) {
		Log.d(tag, msg);
	}

	public static void i(String tag, String msg) {
		Log.i(tag, msg);
	}

	public static void log(String tag, String msg) {
		Log.d(tag, msg);
	}
}
