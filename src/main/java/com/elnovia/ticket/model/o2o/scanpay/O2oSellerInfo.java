/*
 * Wraps a list of O2oSellerOrderModel with a total count kept as a String. The list starts empty
 * rather than null, though setOrderList may store null.
 */
package com.elnovia.ticket.model.o2o.scanpay;

import java.io.Serializable;
import java.util.ArrayList;

public class O2oSellerInfo implements Serializable {

	private String totalNum;
	private ArrayList<O2oSellerOrderModel> orderList = new ArrayList<>();

	public ArrayList<O2oSellerOrderModel> getOrderList() {
		return orderList;
	}

	public String getTotalNum() {
		return totalNum;
	}

	public void setOrderList(ArrayList<O2oSellerOrderModel> orderList) {
		this.orderList = orderList;
	}

	public void setTotalNum(String totalNum) {
		this.totalNum = totalNum;
	}

}
