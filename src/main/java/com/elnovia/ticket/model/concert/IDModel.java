package com.elnovia.ticket.model.concert;

import java.util.List;

/**
 * Pairs a list of IDInfo with a separate totalNum. Nothing keeps totalNum equal to the list size,
 * and this holder is not Serializable.
 */
public class IDModel {

	//用户身份个数
	private int totalNum;

	// 用户身份列表
	private List<IDInfo> listData;

	public List<IDInfo> getListData() {
		return listData;
	}

	public int getTotalNum() {
		return totalNum;
	}

	public void setListData(List<IDInfo> listData) {
		this.listData = listData;
	}

	public void setTotalNum(int totalNum) {
		this.totalNum = totalNum;
	}

}
