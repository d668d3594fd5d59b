package com.elnovia.ticket.model.im;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

/**
 * JSON form of a list of strings (latest dynamics, followed items) kept in one vcard column.
 */
public class StringListJsonObject {

	List<String> list = new ArrayList<String>();

	public StringListJsonObject(List<String> list) {
		this.list = list;
	}

	/**
	 * Gson returns null for null or empty input and throws JsonSyntaxException on malformed JSON.
	 */
	public static StringListJsonObject parseJson(String json) {
		return new Gson().fromJson(json, StringListJsonObject.class);
	}

	public List<String> getList() {
		return list;
	}

	public String toJson() {
		return new Gson().toJson(this);
	}
}
