package com.yaokongqi.hremote.data.sql.model;

import com.yaokongqi.hremote.data.sql.SqlHelper;

import java.util.List;

/**
 * An air-conditioner brand of the bundled code library.
 */
public class Brand extends Base {
	public int bid;
	public String name;
	/** Lower-case pinyin of the name, without spaces. */
	public String pinyin;

	/** The brand with this bid, or null. */
	public static Brand getBrand(int bid) {
		List<Base> list = SqlHelper.readFromDb(Brand.class, "bid=?", new String[] { String.valueOf(bid) }, null, null);
		return list.isEmpty() ? null : (Brand) list.get(0);
	}

	@Override
	public String keyColumn() {
		return "bid";
	}
}
