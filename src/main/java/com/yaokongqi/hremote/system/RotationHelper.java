package com.yaokongqi.hremote.system;

import android.content.Context;
import android.provider.Settings;

/**
 * The system's auto-rotate setting (Settings.System.ACCELEROMETER_ROTATION, 1 on, 0 off).
 */
public class RotationHelper {

	/** The setting, 0 when it cannot be read. */
	public static int getAutoRotation(Context context) {
		return Settings.System.getInt(context.getContentResolver(),
				Settings.System.ACCELEROMETER_ROTATION, 0);
	}

	public static void setAutoRotation(Context context, int value) {
		Settings.System.putInt(context.getContentResolver(),
				Settings.System.ACCELEROMETER_ROTATION, value);
	}

	/** Same setting as setAutoRotation. */
	public static void setRotation(Context context, int value) {
		setAutoRotation(context, value);
	}
}
