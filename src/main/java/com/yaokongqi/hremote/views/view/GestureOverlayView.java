package com.yaokongqi.hremote.views.view;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

/**
 * First-start guide laid over the remote panels: a semi-transparent cover with a swipe hint. A tap
 * takes it away.
 */
public class GestureOverlayView extends FrameLayout {

	public GestureOverlayView(Context context) {
		super(context);
	}

	/**
	 * Builds the guide.
	 *
	 * @param width  width the cover takes at least (the screen width)
	 * @param height height the cover takes at least (the screen height)
	 * @param type   kind of guide; 1, swipe between remotes, is the only one
	 */
	public void init(int width, int height, int type) {
		setMinimumWidth(width);
		setMinimumHeight(height);
		setBackgroundColor(0xAA000000);

		TextView hint = new TextView(getContext());
		hint.setText("左右滑动切换遥控器");
		hint.setTextColor(Color.WHITE);
		hint.setTextSize(20);
		addView(hint, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
				Gravity.CENTER));

		setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				((ViewGroup) getParent()).removeView(GestureOverlayView.this);
			}
		});
	}
}
