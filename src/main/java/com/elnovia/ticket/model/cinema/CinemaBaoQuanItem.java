/*
 * Serializable holder of three display strings for a discount entry, each defaulting to "" so that
 * readers get text rather than null.
 */
package com.elnovia.ticket.model.cinema;

import java.io.Serializable;

/**
 * No explicit serialVersionUID is declared, so the serialization ID is computed from the class
 * structure, and changing the fields makes previously serialized copies unreadable.
 */
public class CinemaBaoQuanItem implements Serializable {

	// {"beginEndTime":"--","discountInfo":"可用于1元任性看","discountName":"电影抵用券"}

	private String discountName = "";
	private String discountInfo = "";
	private String beginEndTime = "";

	public String getBeginEndTime() {
		return beginEndTime;

	}

	public String getDiscountInfo() {

		return discountInfo;
	}

	public String getDiscountName() {
		return discountName;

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

}
