package com.yaokongqi.hremote.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

/**
 * An Intent to one screen together with the transition played when it starts.
 */
public class ActivityIntent {

	/** Transitions (setTransition). ANIM_DEFAULT keeps the platform's own animation. */
	public static final int ANIM_DEFAULT = 0;
	public static final int ANIM_FADE = 1;
	public static final int ANIM_NONE = 2;
	public static final int ANIM_LEFT = 3;
	public static final int TRANSITION_FORWARD = 4;
	public static final int TRANSITION_BACK = 5;

	/** For setFlag: the target starts a fresh task. */
	public static final int START_FLAG = Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK;
	/** For addFlags: an instance already on top is reused. */
	public static final int FLAGS = Intent.FLAG_ACTIVITY_SINGLE_TOP;

	private final Context context;
	private final Intent intent;
	private int transition = ANIM_DEFAULT;

	public ActivityIntent(Context context, Class<?> target) {
		this.context = context;
		this.intent = new Intent(context, target);
	}

	public void putExtra(String name, int value) {
		intent.putExtra(name, value);
	}

	public void putExtra(String name, String value) {
		intent.putExtra(name, value);
	}

	public void putExtra(String name, boolean value) {
		intent.putExtra(name, value);
	}

	/** Copies all the extras of another intent. */
	public void putExtras(Intent extras) {
		intent.putExtras(extras);
	}

	public void addFlags(int flags) {
		intent.addFlags(flags);
	}

	/** Replaces the intent's flags. */
	public void setFlag(int flags) {
		intent.setFlags(flags);
	}

	public void setTransition(int transition) {
		this.transition = transition;
	}

	/** Starts the screen and plays the transition (when started from an Activity). */
	public void start() {
		context.startActivity(intent);
		if (!(context instanceof Activity) || transition == ANIM_DEFAULT) {
			return;
		}
		Activity activity = (Activity) context;
		switch (transition) {
		case ANIM_NONE:
			activity.overridePendingTransition(0, 0);
			break;
		case ANIM_LEFT:
		case TRANSITION_BACK:
			activity.overridePendingTransition(android.R.anim.slide_in_left, android.R.anim.slide_out_right);
			break;
		default: // ANIM_FADE, TRANSITION_FORWARD
			activity.overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
			break;
		}
	}

	/** Starts the screen, then finishes the Activity it was started from. */
	public void startAndFinish() {
		start();
		((Activity) context).finish();
	}
}
