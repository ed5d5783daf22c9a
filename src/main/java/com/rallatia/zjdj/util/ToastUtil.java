/*
 * Shows text as a short-duration toast in the given context.
 */
package com.rallatia.zjdj.util;

import android.content.Context;
import android.widget.Toast;

/** 提示信息 */
public class ToastUtil {

	public static void show(Context context, String text) {
		Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
	}
}
