/*
 * Serializable bean for one item with id, name, description, effective date and exchange count,
 * plus the flags isSelected and isShike. Each field is only stored and returned; nothing is
 * validated or derived.
 */
package com.elnovia.ticket.model;

import java.io.Serializable;

public class BcModel implements Serializable{
	private String id;
	private String name;
	private String desp;
	private String effectiveDate;
	private int exchangeNum;
	/**
	 * Set through setIsSelected and read through isSelected; it defaults to false and is
	 * serialized along with the other fields.
	 */
	private boolean isSelected;
	private boolean isShike;
	
	public String getDesp() {
		return desp;
	}
	public String getEffectiveDate() {
		return effectiveDate;
	}
	public int getExchangeNum() {
		return exchangeNum;
	}
	public String getId() {
		return id;
	}
	public String getName() {
		return name;
	}
	public boolean isSelected() {
		return isSelected;
	}

	public boolean isShike() {
		return isShike;
	}

	public void setDesp(String desp) {
		this.desp = desp;
	}
	public void setEffectiveDate(String effectiveDate) {
		this.effectiveDate = effectiveDate;
	}
	public void setExchangeNum(int exchangeNum) {
		this.exchangeNum = exchangeNum;
	}
	public void setId(String id) {
		this.id = id;
	}
	public void setIsSelected(boolean isSelected) {
		this.isSelected = isSelected;
	}

	public void setIsShike(boolean isShike) {
		this.isShike = isShike;
	}

	public void setName(String name) {
		this.name = name;
	}

}
