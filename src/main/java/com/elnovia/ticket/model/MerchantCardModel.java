/*
 * Serializable bean for one bank card entry: card text, bank name, an id and an int isDefault,
 * each with a plain getter and setter.
 */
package com.elnovia.ticket.model;

import java.io.Serializable;

public class MerchantCardModel implements Serializable {

	private String bankCard;
	private String id;
	private String bankName;
	/**
	 * Kept as an int; this class attaches no meaning to its values.
	 */
	private int isDefault;
	
	public String getBankCard() {
		return bankCard;
	}
	public String getBankName() {
		return bankName;
	}
	public String getId() {
		return id;
	}
	public int getIsDefault() {
		return isDefault;
	}
	
	public void setBankCard(String bankCard) {
		this.bankCard = bankCard;
	}
	public void setBankName(String bankName) {
		this.bankName = bankName;
	}
	public void setId(String id) {
		this.id = id;
	}
	public void setIsDefault(int isDefault) {
		this.isDefault = isDefault;
	}
}
