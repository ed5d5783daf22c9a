package com.yaokongqi.hremote.library;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;

/**
 * Builds remote.db afresh from the bundled code library, assets/remote.sql.
 */
public class CodeLibraryCopier {

	private final Context context;

	public CodeLibraryCopier(Context context) {
		this.context = context;
	}

	/** Deletes remote.db and runs the statements of remote.sql (each ends with ';' at a line end). */
	public void copy() throws Exception {
		File dbFile = context.getDatabasePath("remote.db");
		SQLiteDatabase.deleteDatabase(dbFile);
		dbFile.getParentFile().mkdirs();

		InputStream in = context.getAssets().open("remote.sql");
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buffer = new byte[4096];
		int n;
		while ((n = in.read(buffer)) != -1) {
			out.write(buffer, 0, n);
		}
		in.close();
		String script = out.toString("UTF-8");

		SQLiteDatabase db = SQLiteDatabase.openOrCreateDatabase(dbFile, null);
		try {
			for (String statement : script.split(";\\s*(\\r?\\n|$)")) {
				if (statement.trim().length() > 0) {
					db.execSQL(statement);
				}
			}
		} finally {
			db.close();
		}
	}
}
