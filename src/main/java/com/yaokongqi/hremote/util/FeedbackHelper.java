/*
 * Gives touch feedback through the system vibrator, reached via the application context.
 */
package com.yaokongqi.hremote.util;

import android.content.Context;
import android.os.Vibrator;

import com.yaokongqi.hremote.data.ContextWrap;

/**
 * Touch feedback.
 */
public class FeedbackHelper {

	/** A short (50 ms) vibration. */
	public static void play() {
		Vibrator vibrator = (Vibrator) ContextWrap.getContext().getSystemService(
				Context.VIBRATOR_SERVICE);
		// This call needs the VIBRATE permission.
		vibrator.vibrate(50);
	}
}
