/*
 * Pairs an int page total with a list of StoreInfo entries. Both stay 0 and null until set, and
 * the getter returns the stored list itself.
 */
package com.elnovia.ticket.model.o2o;

import java.util.ArrayList;

public class StoreList {

	private int totalPageNum;
	private ArrayList<StoreInfo> shopList;

	public int getTotalPageNum() {
		return totalPageNum;
	}

	public void setTotalPageNum(int totalPageNum) {
		this.totalPageNum = totalPageNum;
	}

	public ArrayList<StoreInfo> getShopList() {
		return shopList;
	}

	public void setShopList(ArrayList<StoreInfo> shopList) {
		this.shopList = shopList;
	}

}
