/*
 * Serializable holder for one discount offer, made of four display strings that default to "" and
 * an int that selects the offer kind.
 */
package com.elnovia.ticket.model.cinema;

import java.io.Serializable;

public class CinemaBigSaleItem implements Serializable {
	
	/**
	 * These are the values discountType is compared against; an item whose type was never set
	 * reads 0, which matches neither constant.
	 */
	public final static int DISCOUNT_TYPE_BIG_SALE = 1;
	public final static int DISCOUNT_TYPE_FIRST_ORDER = 2;
	
	private String discountName = "";
	private String discountInfo = "";
	private String beginEndTime = "";
	private String discountPrice = "";
	/**
	 * No default is assigned, so this is 0 until setDiscountType runs; callers should not treat 0
	 * as either kind.
	 */
	private int discountType;

	public String getBeginEndTime() {
		return beginEndTime;
	}

	public String getDiscountInfo() {
		return discountInfo;
	}

	public String getDiscountName() {
		return discountName;
	}

	public String getDiscountPrice() {
		return discountPrice;
	}

	public int getDiscountType() {
		return discountType;
	}

	public void setBeginEndTime(String beginEndTime) {
		this.beginEndTime = beginEndTime;
	}

	public void setDiscountInfo(String discountInfo) {
		this.discountInfo = discountInfo;
	}

	public void setDiscountName(String discountName) {
		this.discountName = discountName;
	}

	public void setDiscountPrice(String discountPrice) {
		this.discountPrice = discountPrice;
	}

	public void setDiscountType(int discountType) {
		this.discountType = discountType;
	}

}
