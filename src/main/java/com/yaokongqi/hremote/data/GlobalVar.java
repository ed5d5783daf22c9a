package com.yaokongqi.hremote.data;

/**
 * App-wide values.
 */
public class GlobalVar {
	public static boolean useUmeng = true;
	/** Broadcast action for incoming messages. */
	public static final String GET_MESSAGE = "com.yaokongqi.hremote.GET_MESSAGE";
	public static String androidId;
	/** Version of the bundled code library (assets/remote.sql). */
	public static final String HREMOTE_LIB_VERSION = "20170801";
	public static boolean SEARCH_SWITCH = false;
	/** Base address of the IR code server. */
	public static String IR_SERVER = "http://localhost:8765";
}
