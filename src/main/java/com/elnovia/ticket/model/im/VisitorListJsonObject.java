/*
 * Wraps a list of RecentVisitor so it can be turned into JSON with toJson and rebuilt with
 * parseJson, both through Gson.
 */
package com.elnovia.ticket.model.im;

import com.google.gson.Gson;
import com.elnovia.ticket.model.RecentVisitor;

import java.util.ArrayList;
import java.util.List;

public class VisitorListJsonObject {

	/**
	 * Gson builds this class without running a constructor, so this default does not apply when
	 * parsing.
	 */
	List<RecentVisitor> list = new ArrayList<RecentVisitor>();

	public VisitorListJsonObject(List<RecentVisitor> list) {
		this.list = list;
	}

	/**
	 * A null JSON string gives null; JSON without a list key leaves list null.
	 */
	public static VisitorListJsonObject parseJson(String json) {
		VisitorListJsonObject obj = new Gson().fromJson(json, VisitorListJsonObject.class);
		return obj;
	}

	public List<RecentVisitor> getList() {
		return list;
	}

	public void setList(List<RecentVisitor> list) {
		this.list = list;
	}

	public String toJson() {
		return new Gson().toJson(this);
	}
}
