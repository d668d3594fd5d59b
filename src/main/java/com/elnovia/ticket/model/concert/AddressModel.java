/*
 * Holds a user's list of AddressInfo entries behind one plain getter and setter.
 */
package com.elnovia.ticket.model.concert;

import java.util.List;

public class AddressModel {

	//用户地址列表
	List<AddressInfo> listData;

	public List<AddressInfo> getListData() {
		return listData;
	}

	public void setListData(List<AddressInfo> listData) {
		this.listData = listData;
	}


	
}
