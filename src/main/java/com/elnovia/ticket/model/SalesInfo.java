/*
 * Holds one promotion: its name, id, price, type, date range and time zones, its ticket counts and
 * its current status. It also has an isCheck flag with its own accessors. It is a plain bean with
 * no logic.
 */
package com.elnovia.ticket.model;

import java.util.List;

/**
 * 参加活动信息
 */
public class SalesInfo {
	/**
	 * The only status value this class gives a name to; any other value of status has no name
	 * here.
	 */
	public static final int	USEABLE								= 1;		//活动可用

	private String			discountName;										//活动名称
	private int				total;												//可用张数
	/**
	 * TimeZone is not imported from java.util, so it resolves to a type in this package, not
	 * java.util.TimeZone.
	 */
	private List<TimeZone>	timeZone;											//活动时间
	/**
	 * Kept as a String, while total and limit are ints, so amounts need parsing before arithmetic.
	 */
	private String			discountPrice;										//活动金额
	private String			discountId;											//活动id
	private int				limit;												//张数限制
	/**
	 * Boolean fields named isCheck and isPeriod get the accessors isCheck/setCheck and
	 * isPeriod/setPeriod. By JavaBeans convention the property names are therefore check and
	 * period, not the field names.
	 */
	private boolean			isCheck;
	private String			limitString;										//	可用张数金额限制描述
	private String			dataStart;											//活动时间
	private String			dataEnd;											//活动时间
	private int				status;												//现用状态
	private int				discountType;										//活动类型
	private boolean			isPeriod;											//是否处于活动有效期

	public boolean isCheck() {
		return isCheck;
	}


	public void setCheck(boolean check) {
		isCheck = check;
	}


	public String getDiscountName() {
		return discountName;
	}

	public void setDiscountName(String discountName) {
		this.discountName = discountName;
	}

	public int getTotal() {
		return total;
	}

	public void setTotal(int total) {
		this.total = total;
	}

	public List<TimeZone> getTimeZone() {
		return timeZone;
	}

	public void setTimeZone(List<TimeZone> timeZone) {
		this.timeZone = timeZone;
	}

	public String getDiscountPrice() {
		return discountPrice;
	}

	public void setDiscountPrice(String discountPrice) {
		this.discountPrice = discountPrice;
	}

	public String getDiscountId() {
		return discountId;
	}

	public void setDiscountId(String discountId) {
		this.discountId = discountId;
	}

	public int getLimit() {
		return limit;
	}

	public void setLimit(int limit) {
		this.limit = limit;
	}

	public String getLimitString() {
		return limitString;
	}

	public void setLimitString(String limitString) {
		this.limitString = limitString;
	}

	public String getDataStart() {
		return dataStart;
	}

	public void setDataStart(String dataStart) {
		this.dataStart = dataStart;
	}

	public String getDataEnd() {
		return dataEnd;
	}

	public void setDataEnd(String dataEnd) {
		this.dataEnd = dataEnd;
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public int getDiscountType() {
		return discountType;
	}

	public void setDiscountType(int discountType) {
		this.discountType = discountType;
	}

	public boolean isPeriod() {
		return isPeriod;
	}

	public void setPeriod(boolean period) {
		isPeriod = period;
	}
}
