/*
 * A saved remote's row, keyed by _id. An _id of 0 is left out on insert, so the database assigns
 * one.
 */
package com.yaokongqi.hremote.data.sql.model;

/**
 * A remote saved by the user.
 */
public class Userremote extends Base {
	public int _id;
	public String name = "";
	public String icon = "";
	public int did;
	public int rid;
	public int status;
	public int sort;
	public int tvid;
	public int rtype;
	public String json = "";

	public String getJson() {
		return json;
	}

	@Override
	public String keyColumn() {
		return "_id";
	}
}
