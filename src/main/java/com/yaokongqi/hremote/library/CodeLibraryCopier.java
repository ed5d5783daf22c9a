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

	/**
	 * Runs the statements of remote.sql (each ends with ';' at a line end) into a new database and
	 * only then puts it in the place of remote.db: when the copy fails, remote.db is left as it was.
	 */
	public void copy() throws Exception {
		File dbFile = context.getDatabasePath("remote.db");
		File newFile = context.getDatabasePath("remote.db.new");
		SQLiteDatabase.deleteDatabase(newFile);
		dbFile.getParentFile().mkdirs();

		String script = IrSender.readText(context.getAssets().open("remote.sql"));

		SQLiteDatabase db = SQLiteDatabase.openOrCreateDatabase(newFile, null);
		try {
			for (String statement : script.split(";\\s*(\\r?\\n|$)")) {
				if (statement.trim().length() > 0) {
					db.execSQL(statement);
				}
			}
		} finally {
			db.close();
		}
		SQLiteDatabase.deleteDatabase(dbFile);
		newFile.renameTo(dbFile);
	}
}
