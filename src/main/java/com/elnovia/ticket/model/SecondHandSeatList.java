/*
 * Pairs a total record count with a list of resale seat entries. The two are set separately, so
 * the count need not equal the list size, and the list stays null until it is set.
 */
package com.elnovia.ticket.model;

import java.util.ArrayList;

/**
 * @description: 二手票选座的实体类
 */
public class SecondHandSeatList {
	
	/** 总记录数 */
	private int totalNum;
	
	/** 数据源 */
	private ArrayList<SecondHandSeatInfo> listData;

	public ArrayList<SecondHandSeatInfo> getListData() {
		return listData;
	}

	public int getTotalNum() {
		return totalNum;
	}

	public void setListData(ArrayList<SecondHandSeatInfo> listData) {
		this.listData = listData;
	}

	public void setTotalNum(int totalNum) {
		this.totalNum = totalNum;
	}

}
