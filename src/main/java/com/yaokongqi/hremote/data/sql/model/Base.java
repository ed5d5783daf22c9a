package com.yaokongqi.hremote.data.sql.model;

/**
 * A row of remote.db: the table is the class's simple name in lower case, the columns are its
 * public fields.
 */
public abstract class Base {

	/** Name of the int field that identifies the row. */
	public abstract String keyColumn();
}
