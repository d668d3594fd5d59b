/*
 * Wraps a list of HobbiesModel so it can be turned into JSON with toJson and rebuilt with
 * parseJson, both through Gson.
 */
package com.elnovia.ticket.model.im;

import com.google.gson.Gson;
import com.elnovia.ticket.model.HobbiesModel;

import java.util.ArrayList;
import java.util.List;

public class HobbyListJsonObject  {

	/**
	 * Gson builds this class without running a constructor, so this default does not apply when
	 * parsing.
	 */
	List<HobbiesModel> list = new ArrayList<HobbiesModel>();

	public HobbyListJsonObject(List<HobbiesModel> list) {
		this.list = list;
	}
	
	/**
	 * A null JSON string gives null; JSON without a list key leaves list null.
	 */
	public static HobbyListJsonObject parseJson(String json) {
		HobbyListJsonObject obj = new Gson().fromJson(json, HobbyListJsonObject.class);
		return obj;
	}

	public List<HobbiesModel> getList() {
		return list;
	}

	public void setList(List<HobbiesModel> list) {
		this.list = list;
	}

	public String toJson() {
		return new Gson().toJson(this);
	}
}
