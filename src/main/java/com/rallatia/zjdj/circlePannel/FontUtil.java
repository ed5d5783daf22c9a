/*
 * Gives a text view the platform's default bold typeface.
 */
package com.rallatia.zjdj.circlePannel;

import android.graphics.Typeface;
import android.widget.TextView;

/** 按键文字字体 */
public class FontUtil {

	public static void setTypeface(TextView textView) {
		textView.setTypeface(Typeface.DEFAULT_BOLD);
	}
}
