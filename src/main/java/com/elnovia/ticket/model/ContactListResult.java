package com.elnovia.ticket.model;

import java.util.List;

/**
 * 一页联系人及总人数
 */
public class ContactListResult {

	private int count;//总人数
	private List<ContactInfo> list;

	public int getCount() {
		return count;
	}
	public List<ContactInfo> getList() {
		return list;
	}
}
