/*
 * Bundles two lists: AdItem entries in advList and IconEntranceInfo entries in functionList. The
 * getters return the stored list objects themselves, so a caller's changes to them show up here.
 */
package com.elnovia.ticket.model;

import com.elnovia.ticket.model.recommend.IconEntranceInfo;

import java.util.ArrayList;

public class AdDynamicModel {
	
	private ArrayList<AdItem> advList;
	private ArrayList<IconEntranceInfo> functionList;
	public ArrayList<AdItem> getAdvList() {
		return advList;
	}
	public ArrayList<IconEntranceInfo> getFunctionList() {
		return functionList;
	}
	public void setAdvList(ArrayList<AdItem> advList) {
		this.advList = advList;
	}
	public void setFunctionList(ArrayList<IconEntranceInfo> functionList) {
		this.functionList = functionList;
	}
}
