package com.rallatia.zjdj.circlePannel;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * 空调温度指盘: a touch picks a degree from its angle around the centre, measured clockwise from
 * 12 o'clock, one degree per 18 degrees of arc from the minimum, kept within min..max.
 */
public class MyCircleView extends View {

	/** Arc, in degrees, of one step of the dial. */
	private static final float STEP_ANGLE = 18f;

	public interface OnDegreeChangeListener {
		/** Called on ACTION_DOWN, ACTION_MOVE and ACTION_UP with the degree under the touch. */
		void onDegreeChange(int degree, MotionEvent event);
	}

	private int minDegree;
	private int maxDegree;
	private int currentDegree;
	private OnDegreeChangeListener listener;
	private final Paint ringPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public MyCircleView(Context context) {
		this(context, null);
	}

	public MyCircleView(Context context, AttributeSet attrs) {
		super(context, attrs);
		ringPaint.setStyle(Paint.Style.STROKE);
		ringPaint.setStrokeWidth(4f);
		ringPaint.setColor(0x66FFFFFF);
	}

	public void setMinDegree(int minDegree) {
		this.minDegree = minDegree;
	}

	public void setMaxDegree(int maxDegree) {
		this.maxDegree = maxDegree;
	}

	public void setCurrentDegree(int currentDegree) {
		this.currentDegree = currentDegree;
	}

	public void setGetDegreeInterface(OnDegreeChangeListener listener) {
		this.listener = listener;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		float radius = Math.min(getWidth(), getHeight()) / 2f - ringPaint.getStrokeWidth();
		canvas.drawCircle(getWidth() / 2f, getHeight() / 2f, radius, ringPaint);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		int action = event.getAction();
		// Once touched, the dial keeps the gesture: the pagers around it must not take a drag.
		if (action == MotionEvent.ACTION_DOWN && getParent() != null) {
			getParent().requestDisallowInterceptTouchEvent(true);
		}
		if (action == MotionEvent.ACTION_DOWN || action == MotionEvent.ACTION_MOVE
				|| action == MotionEvent.ACTION_UP) {
			float dx = event.getX() - getWidth() / 2f;
			float dy = event.getY() - getHeight() / 2f;
			// atan2(dx, -dy) is 0 straight up and grows clockwise on screen, e.g. 90 at 3 o'clock.
			double angle = Math.toDegrees(Math.atan2(dx, -dy));
			if (angle < 0) {
				angle += 360;
			}
			currentDegree = Math.min(maxDegree, minDegree + (int) (angle / STEP_ANGLE));
			listener.onDegreeChange(currentDegree, event);
		}
		return true;
	}
}
