/*
 * Bundles today's and this month's order counts and sales amounts for a merchant. All four values
 * are kept as strings exactly as set, so any parsing or formatting of the numbers happens outside
 * this class; unset fields stay null.
 */
package com.elnovia.ticket.model.o2o;

import java.io.Serializable;

public class MerchantIncome implements Serializable {

	private String monthOrderCount;
	private String monthSalesAmount;
	private String todayOrderCount;
	private String todaySalesAmount;

	public String getMonthOrderCount() {
		return monthOrderCount;
	}

	public String getMonthSalesAmount() {
		return monthSalesAmount;
	}

	public String getTodayOrderCount() {
		return todayOrderCount;
	}

	public String getTodaySalesAmount() {
		return todaySalesAmount;
	}

	public void setMonthOrderCount(String monthOrderCount) {
		this.monthOrderCount = monthOrderCount;
	}

	public void setMonthSalesAmount(String monthSalesAmount) {
		this.monthSalesAmount = monthSalesAmount;
	}

	public void setTodayOrderCount(String todayOrderCount) {
		this.todayOrderCount = todayOrderCount;
	}

	public void setTodaySalesAmount(String todaySalesAmount) {
		this.todaySalesAmount = todaySalesAmount;
	}

}
