package com.yaokongqi.hremote.util;

import android.content.Intent;

import com.yaokongqi.hremote.data.ContextWrap;

/**
 * Device capabilities.
 */
public class DeviceUtil {

	/** Broadcast that switches the Dolby sound effect off (Xiaomi devices). */
	private static final String ACTION_DOLBY_UPDATE = "com.xiaomi.action_dolby_update";

	/** True when the device has a receiver for the Dolby switch broadcast. */
	public static boolean shouldShowDobiTip() {
		return !ContextWrap.getContext().getPackageManager()
				.queryBroadcastReceivers(new Intent(ACTION_DOLBY_UPDATE), 0).isEmpty();
	}
}
