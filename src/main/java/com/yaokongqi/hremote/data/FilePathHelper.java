package com.yaokongqi.hremote.data;

import android.os.Environment;

import java.io.File;

/**
 * Folders on the external storage.
 */
public class FilePathHelper {

	/** Absolute folder for a path under the external storage, created when missing. */
	public static String getAbsDirOf(String path) {
		File dir = new File(Environment.getExternalStorageDirectory(), path);
		dir.mkdirs();
		return dir.getAbsolutePath();
	}

	/** Same as getAbsDirOf for a path under the app's folder "/com.hojy.hremote". */
	public static String getAbsAppDirOf(String path) {
		return getAbsDirOf("/com.hojy.hremote" + path);
	}
}
