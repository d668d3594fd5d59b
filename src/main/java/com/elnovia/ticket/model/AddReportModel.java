package com.elnovia.ticket.model;

/**
 * 举报结果
 */
public class AddReportModel {

	private String tip;//举报后给用户的提示语

	public String getTip() {
		return tip;
	}
}
