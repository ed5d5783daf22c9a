package com.yaokongqi.hremote.data.sql.model;

/**
 * The last state of an air conditioner, one row per remote (uid = the remote's _id).
 */
public class Airstatus extends Base {
	public int uid;
	public String onoff;
	public String temperature;
	public String mode;
	public String swing;
	public String speed;
	public String direction;

	@Override
	public String keyColumn() {
		return "uid";
	}
}
