/*
 * Holds the options for confirming a travel order: dated price entries, product name, the ID-card
 * requirement mode and its count, and minimum and maximum purchase limits.
 */
package com.elnovia.ticket.model;

import com.elnovia.ticket.model.travel.TravelDateItem;

import java.util.ArrayList;

public class TravelConfirmInfo {
	/**
	 * These four constants name the allowed values of credentials; nothing in the class enforces
	 * that the field holds one of them.
	 */
	public static final int HAVE_IDCADE_NONE =0; //0 无需身份证相关信息
	public static final int HAVE_IDCADE_ONE_PEOPLE_ONE_CADE =1; // 1 用户自己的身份证号
	public static final int HAVE_IDCADE_ONE_ORDER_ONE_CADE =2; // 2 每份订单只需一个身份证号
	public static final int HAVE_IDCADE_ONE_CARD_MORE_PEOPLE =3; // 3 每票都需要一个身份证号
	
	/** 所定日期,这里包含日期以及报价信息 */
	private ArrayList<TravelDateItem> date;
	/** 购买的产品名 */
	private String product;
	/**
	 * 是否需要插入用户身份证号信息
	 * 0 无需
	 * 1用户自己的身份证
	 * 2每份订单只需一个身份证号
	 * 3每票都需要一个身份证号
	 */
	private int credentials;
	/** 身份证选择个数 */
	private int credentialsNum;
	/** 下限 */
	private int minNum;
	/** 上限 */
	private int maxNum;
	public ArrayList<TravelDateItem> getDate() {
		return date;
	}
	public int getCredentials() {
		return credentials;
	}
	public int getCredentialsNum() {
		return credentialsNum;
	}
	public int getMaxNum() {
		return maxNum;
	}
	public int getMinNum() {
		return minNum;
	}
	public String getProduct() {
		return product;
	}
	public void setCredentials(int credentials) {
		this.credentials = credentials;
	}
	public void setCredentialsNum(int credentialsNum) {
		this.credentialsNum = credentialsNum;
	}
	/**
	 * The only writer of the date list read by getDate; it stores the caller's list reference.
	 */
	public void setData(ArrayList<TravelDateItem> date) {
		this.date = date;
	}
	public void setMaxNum(int maxNum) {
		this.maxNum = maxNum;
	}
	/**
	 * minNum and maxNum are not checked against each other, so a minimum above the maximum is
	 * stored as given.
	 */
	public void setMinNum(int minNum) {
		this.minNum = minNum;
	}
	public void setProduct(String product) {
		this.product = product;
	}
	
}
