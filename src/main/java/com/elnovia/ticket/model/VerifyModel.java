/*
 * Describes one voucher verification record: its prices, commission, buyer, shop, voucher ids,
 * status and dates. It also carries a dataList of further VerifyModel objects, so one instance can
 * act as a container whose rows have the same type, and rows can nest again. Nothing is computed
 * or cross-checked; each field holds exactly what its setter received. It is Serializable, so
 * writing an instance also writes every nested row in dataList.
 */
package com.elnovia.ticket.model;

import java.io.Serializable;
import java.util.ArrayList;

public class VerifyModel implements Serializable
{
	/**
	 * The amounts here are ints with no stated unit, and nothing keeps the prices, commission and
	 * settlement figures consistent with one another.
	 */
	private int arrivalPrice;
	private String buyerName;
	private int commission;
	/**
	 * Stored as an int with no scaling applied here, so any percentage or fraction conversion is
	 * up to the caller.
	 */
	private int commissionRate;
	/**
	 * Self-typed list: each element is itself a VerifyModel and may hold its own dataList. It is
	 * null until set, and Java serialization walks the whole tree.
	 */
	private ArrayList<VerifyModel> dataList;
	/**
	 * Start and end dates are plain strings, so no format or ordering between them is checked.
	 */
	private String endDate;
	private int merchantSettlementPrice;
	private String salePlatform;
	private int sellingPrice;
	private int settlementPrice;
	private String startDate;
	/**
	 * The code status and its text form statusStr are set on their own; setting one never updates
	 * the other.
	 */
	private int status;
	private String statusStr;
	private String useTimeStr;
	private String verificationName;
	private String verificationShopName;
	private String vouchersCode;
	private String vouchersId;
	private String vouchersName;
	private String vouchersUseId;
	
	public int getArrivalPrice() {
		return this.arrivalPrice;
	}

	public String getBuyerName() {
		return this.buyerName;
	}

	public int getCommission() {
		return this.commission;
	}

	public int getCommissionRate() {
		return this.commissionRate;
	}

	public ArrayList<VerifyModel> getDataList() {
		return this.dataList;
	}

	public String getEndDate() {
		return this.endDate;
	}

	public int getMerchantSettlementPrice() {
		return this.merchantSettlementPrice;
	}

	public String getSalePlatform() {
		return this.salePlatform;
	}

	public int getSellingPrice() {
		return this.sellingPrice;
	}

	public int getSettlementPrice() {
		return this.settlementPrice;
	}

	public String getStartDate() {
		return this.startDate;
	}

	public int getStatus() {
		return this.status;
	}

	public String getStatusStr() {
		return this.statusStr;
	}

	public String getUseTimeStr() {
		return this.useTimeStr;
	}

	public String getVerificationName() {
		return this.verificationName;
	}

	public String getVerificationShopName() {
		return this.verificationShopName;
	}

	public String getVouchersCode() {
		return this.vouchersCode;
	}

	public String getVouchersId() {
		return this.vouchersId;
	}

	public String getVouchersName() {
		return this.vouchersName;
	}

	public String getVouchersUseId() {
		return this.vouchersUseId;
	}

	public void setArrivalPrice(int arrivalPrice) {
		this.arrivalPrice = arrivalPrice;
	}

	public void setBuyerName(String buyerName) {
		this.buyerName = buyerName;
	}

	public void setCommission(int commission) {
		this.commission = commission;
	}

	public void setCommissionRate(int commissionRate) {
		this.commissionRate = commissionRate;
	}

	/**
	 * Keeps the caller's list object rather than a copy, so changes to that list show through
	 * getDataList.
	 */
	public void setDataList(ArrayList<VerifyModel> dataList) {
		this.dataList = dataList;
	}

	public void setEndDate(String endDate) {
		this.endDate = endDate;
	}

	public void setMerchantSettlementPrice(int merchantSettlementPrice) {
		this.merchantSettlementPrice = merchantSettlementPrice;
	}

	public void setSalePlatform(String salePlatform) {
		this.salePlatform = salePlatform;
	}

	public void setSellingPrice(int sellingPrice) {
		this.sellingPrice = sellingPrice;
	}

	public void setSettlementPrice(int settlementPrice) {
		this.settlementPrice = settlementPrice;
	}

	public void setStartDate(String startDate) {
		this.startDate = startDate;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public void setStatusStr(String statusStr) {
		this.statusStr = statusStr;
	}

	public void setUseTimeStr(String useTimeStr) {
		this.useTimeStr = useTimeStr;
	}

	public void setVerificationName(String verificationName) {
		this.verificationName = verificationName;
	}

	public void setVerificationShopName(String verificationShopName) {
		this.verificationShopName = verificationShopName;
	}

	public void setVouchersCode(String vouchersCode) {
		this.vouchersCode = vouchersCode;
	}

	public void setVouchersId(String vouchersId) {
		this.vouchersId = vouchersId;
	}

	public void setVouchersName(String vouchersName) {
		this.vouchersName = vouchersName;
	}

	public void setVouchersUseId(String vouchersUseId) {
		this.vouchersUseId = vouchersUseId;
	}

}
