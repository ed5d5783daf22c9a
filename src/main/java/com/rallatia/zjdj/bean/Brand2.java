/*
 * An immutable entry for the indexed brand list, built from a Brand row's bid, name and pinyin.
 * The pinyin's first letter picks the index group it appears under.
 */
package com.rallatia.zjdj.bean;

import java.util.Locale;

import me.yokeyword.indexablerv.IndexableEntity;

/** 品牌列表项 */
public class Brand2 implements IndexableEntity {

	private final int id;
	private final String name;
	private final String pinyin;

	public Brand2(int id, String name, String pinyin) {
		this.id = id;
		this.name = name;
		this.pinyin = pinyin;
	}

	public int getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public String getPinyin() {
		return pinyin;
	}

	/** First letter of the pinyin, upper-case: "geli" gives "G". */
	@Override
	public String getIndex() {
		// The pinyin must be non-null and non-empty, or this throws.
		return pinyin.substring(0, 1).toUpperCase(Locale.ROOT);
	}
}
