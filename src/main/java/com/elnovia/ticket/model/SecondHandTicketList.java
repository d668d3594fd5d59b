/*
 * Pairs a total record count with a list of resale ticket items. The list stays null until
 * setListData is called, and the count is never derived from it.
 */
package com.elnovia.ticket.model;

import java.util.ArrayList;

/**
 * @description：二手票列表的Model
 */
public class SecondHandTicketList {
	
	/** 总记录数 */
	private int totalNum;
	
	/** 数据源 */
	private ArrayList<SecondHandTicketInfo> listData;

	public ArrayList<SecondHandTicketInfo> getListData() {
		return listData;
	}

	public int getTotalNum() {
		return totalNum;
	}

	public void setListData(ArrayList<SecondHandTicketInfo> listData) {
		this.listData = listData;
	}

	public void setTotalNum(int totalNum) {
		this.totalNum = totalNum;
	}

}
