/*
 * Application subclass that stores its application context in a static field during onCreate. The
 * static helpers here, and the others that call getContext, rely on that field. getSettings and
 * updateSetting share the private "settings" preferences file.
 */
package com.yaokongqi.hremote.data;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;

/**
 * The application class (named in the manifest): keeps the application context and the settings file.
 */
public class ContextWrap extends Application {

	private static final String PREFS_NAME = "settings";

	private static Context context;

	@Override
	public void onCreate() {
		super.onCreate();
		// Each static method reads this field. Before onCreate runs it is null, so they fail.
		context = getApplicationContext();
	}

	public static Context getContext() {
		return context;
	}

	/** Reads the settings file afresh into a new Settings. */
	public static Settings getSettings() {
		SharedPreferences prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
		Settings settings = new Settings();
		// A key missing from the file keeps the Settings field's initial value. For example,
		// screenPORTRAIT stays 1 on a first launch.
		settings.screenPORTRAIT = prefs.getInt("screenPORTRAIT", settings.screenPORTRAIT);
		settings.rotationstatus = prefs.getInt("rotationstatus", settings.rotationstatus);
		settings.flushLastModified = prefs.getLong("flushLastModified", settings.flushLastModified);
		settings.audioswitch = prefs.getBoolean("audioswitch", settings.audioswitch);
		settings.auto_updateLib = prefs.getBoolean("auto_updateLib", settings.auto_updateLib);
		settings.nowversion = prefs.getString("nowversion", settings.nowversion);
		settings.versionlib = prefs.getString("versionlib", settings.versionlib);
		return settings;
	}

	/** Stores one Integer, Long, Boolean or String value, written before returning. */
	public static void updateSetting(String key, Object value) throws Exception {
		SharedPreferences.Editor editor = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).edit();
		// The value's boxed type picks the putter. An int argument autoboxes to Integer, so 5 is
		// stored with putInt.
		if (value instanceof Integer) {
			editor.putInt(key, (Integer) value);
		} else if (value instanceof Long) {
			editor.putLong(key, (Long) value);
		} else if (value instanceof Boolean) {
			editor.putBoolean(key, (Boolean) value);
		} else if (value instanceof String) {
			editor.putString(key, (String) value);
		} else {
			// Any other type, including null, throws before anything is written.
			throw new Exception("unsupported setting type for " + key + ": " + value);
		}
		editor.commit();
	}
}
