package com.yaokongqi.hremote.views;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

/**
 * The screens that registered themselves, so one screen can walk the list and finish others
 * (matched by class name).
 */
public class ActivityStack {

	private static final ActivityStack instance = new ActivityStack();

	public List<Activity> activities = new ArrayList<Activity>();

	public static ActivityStack getInstance() {
		return instance;
	}
}
