/*
 * Serializable description of one discount, with four strings that have no defaults and start
 * null, plus a list of PriceRange rows that starts empty. PriceRange is a non-static inner class,
 * so rows are created through an existing FirstOrderItem, and serializing a row also writes its
 * enclosing item.
 */
package com.elnovia.ticket.model.cinema;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class FirstOrderItem implements Serializable {

	private String beginEndTime;
	private String discountId;
	private String discountInfo;
	private String discountName;
	/**
	 * The setter stores the caller's list directly; passing null makes getPriceRangList return
	 * null instead of an empty list.
	 */
	private List<PriceRange> priceRangList = new ArrayList<PriceRange>();

	/**
	 * Both int fields default to 0, so a row that was never filled reads as 0 and 0 rather than as
	 * missing.
	 */
	public class PriceRange implements Serializable {
		private int discountAll;
		private int discountDecrease;

		public int getDiscountAll() {
			return discountAll;
		}

		public int getDiscountDecrease() {
			return discountDecrease;
		}

		public void setDiscountAll(int discountAll) {
			this.discountAll = discountAll;
		}

		public void setDiscountDecrease(int discountDecrease) {
			this.discountDecrease = discountDecrease;
		}
	}

	public String getBeginEndTime() {
		return beginEndTime;
	}

	public String getDiscountId() {
		return discountId;
	}

	public String getDiscountInfo() {
		return discountInfo;
	}

	public String getDiscountName() {
		return discountName;
	}

	public List<PriceRange> getPriceRangList() {
		return priceRangList;
	}

	public void setBeginEndTime(String beginEndTime) {
		this.beginEndTime = beginEndTime;
	}

	public void setDiscountId(String discountId) {
		this.discountId = discountId;
	}

	public void setDiscountInfo(String discountInfo) {
		this.discountInfo = discountInfo;
	}

	public void setDiscountName(String discountName) {
		this.discountName = discountName;
	}

	public void setPriceRangList(List<PriceRange> priceRangList) {
		this.priceRangList = priceRangList;
	}

}
