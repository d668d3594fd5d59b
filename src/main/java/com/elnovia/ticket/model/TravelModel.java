/*
 * Extends a base model with a list of travel order entries.
 */
package com.elnovia.ticket.model;

import java.util.ArrayList;

public class TravelModel extends ConcertCommonModel{
	private ArrayList<TravelOrderInfo> listData;

	/**
	 * Overrides the base getter to return this class's list.
	 */
	@Override
	public ArrayList<TravelOrderInfo> getListData() {
		return listData;
	}

	public void setListData(ArrayList<TravelOrderInfo> listData) {
		this.listData = listData;
	}
}
