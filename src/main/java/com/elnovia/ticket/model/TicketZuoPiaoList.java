/*
 * Holds one list of TicketZuoPiaoItem entries together with totalNum; the list is kept by
 * reference, and both fields stay null and 0 until their setters run.
 */
package com.elnovia.ticket.model;

import java.util.ArrayList;

public class TicketZuoPiaoList {

	private ArrayList<TicketZuoPiaoItem> listData;
	private int totalNum;

	public ArrayList<TicketZuoPiaoItem> getListData() {
		return this.listData;
	}

	public int getTotalNum() {
		return this.totalNum;
	}

	public void setListData(ArrayList<TicketZuoPiaoItem> listData) {
		this.listData = listData;
	}

	public void setTotalNum(int totalNum) {
		this.totalNum = totalNum;
	}
}
