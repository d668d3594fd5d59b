/*
 * Holds BcModel entries in listData together with the counts totalNum and frozenNum and a url
 * string. listData has package visibility, unlike the private fields, so classes in this package
 * can read it without the getter.
 */
package com.elnovia.ticket.model;

import java.util.ArrayList;

public class BcModelList  {
	
	private int totalNum;
	private int frozenNum;
	private String url;
	ArrayList<BcModel> listData;
	
	public int getFrozenNum() {
		return frozenNum;
	}
	public ArrayList<BcModel> getListData() {
		return listData;
	}
	
	public int getTotalNum() {
		return totalNum;
	}
	public String getUrl() {
		return url;
	}
	public void setFrozenNum(int frozenNum) {
		this.frozenNum = frozenNum;
	}
	
	public void setListData(ArrayList<BcModel> listData) {
		this.listData = listData;
	}
	public void setTotalNum(int totalNum) {
		this.totalNum = totalNum;
	}
	public void setUrl(String url) {
		this.url = url;
	}

	

}
