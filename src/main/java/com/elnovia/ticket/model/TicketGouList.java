/*
 * Pairs a list of TicketGouItem with totalNum; the list is stored by reference and stays null
 * until setListData runs.
 */
package com.elnovia.ticket.model;

import java.util.ArrayList;

public class TicketGouList {

	private ArrayList<TicketGouItem> listData;
	private int totalNum;

	public ArrayList<TicketGouItem> getListData() {
		return this.listData;
	}

	public int getTotalNum() {
		return this.totalNum;
	}

	public void setListData(ArrayList<TicketGouItem> listData) {
		this.listData = listData;
	}

	public void setTotalNum(int totalNum) {
		this.totalNum = totalNum;
	}
}
