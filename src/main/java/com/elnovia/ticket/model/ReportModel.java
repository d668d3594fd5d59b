package com.elnovia.ticket.model;

/**
 * 举报理由
 */
public class ReportModel {

	private String id;
	private String name;
	private boolean isSelected;//对话框中是否选中

	public String getId() {
		return id;
	}
	public String getName() {
		return name;
	}
	public boolean isSelected() {
		return isSelected;
	}
	public void setIsSelected(boolean isSelected) {
		this.isSelected = isSelected;
	}
}
