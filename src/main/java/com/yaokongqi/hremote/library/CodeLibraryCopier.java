package com.yaokongqi.hremote.library;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.yaokongqi.hremote.util.IrSender;

import java.io.File;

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

		String script = IrSender.readText(context.getAssets().open("remote.sql"));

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
