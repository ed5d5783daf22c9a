package com.rallatia.zjdj.model;

import org.json.JSONObject;

/** 自动搜索得到的一个码: its id on the code server and the code reply. */
public class SearchItem {

	private final int id;
	private final JSONObject codeJson;

	public SearchItem(int id, JSONObject codeJson) {
		this.id = id;
		this.codeJson = codeJson;
	}

	public int getId() {
		return id;
	}

	public JSONObject getCodeJson() {
		return codeJson;
	}
}
