package com.yaokongqi.hremote.data;

/**
 * The values of the settings file, as read by ContextWrap.getSettings().
 */
public class Settings {
	/** 1 normal, 0 reverse portrait, 2 auto-rotate. */
	public int screenPORTRAIT = 1;
	/** 0 when the app switched auto-rotation on and switches it off on exit. */
	public int rotationstatus = 1;
	/** Time of the first launch, 0 until written. */
	public long flushLastModified = 0;
	public boolean audioswitch = false;
	public boolean auto_updateLib = false;
	public String nowversion = "";
	public String versionlib = "";
}
