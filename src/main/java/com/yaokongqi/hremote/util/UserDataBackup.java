package com.yaokongqi.hremote.util;

import android.content.Context;

import com.yaokongqi.hremote.data.sql.SqlHelper;
import com.yaokongqi.hremote.data.sql.model.Airstatus;
import com.yaokongqi.hremote.data.sql.model.Base;
import com.yaokongqi.hremote.data.sql.model.Userremote;

import java.util.List;

/**
 * Keeps the user's rows (userremote, airstatus) in memory while remote.db is rebuilt.
 */
public class UserDataBackup {

	private List<Base> userremotes;
	private List<Base> airstatuses;

	/** The context is not needed: SqlHelper works on the application's remote.db. */
	public UserDataBackup(Context context) {
	}

	public void backup() {
		userremotes = SqlHelper.readFromDb(Userremote.class);
		// Only the AC state of the remotes kept: a deleted remote's row would pass to the next new one,
		// which gets its id.
		airstatuses = SqlHelper.readFromDb(Airstatus.class, "uid IN (SELECT _id FROM userremote)", null, null, null);
	}

	/** Inserts the kept rows again, with their ids. */
	public void restore() throws Exception {
		SqlHelper.insertToDb(userremotes);
		SqlHelper.insertToDb(airstatuses);
	}
}
