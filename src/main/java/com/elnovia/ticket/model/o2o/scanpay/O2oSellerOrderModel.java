/*
 * Holds one seller-side order record as a serializable bean with no logic. Each raw value, such as
 * the int amounts, the int status, the long createTime and the String payType, has a matching
 * String field ending in Str, and nothing in the class derives one from the other. Code that
 * changes a raw value must set its Str counterpart too, or the two drift apart. Identifiers and
 * rates are Strings, except merchantId, which is an int.
 */
package com.elnovia.ticket.model.o2o.scanpay;

import java.io.Serializable;

public class O2oSellerOrderModel implements Serializable {

	/**
	 * Amounts are ints, so each one and any sum of them is bounded by 2,147,483,647; the class
	 * does not check how actualAmount relates to the others.
	 */
	private int amount;
	private int discountAmount;
	private int couponAmount;
	private int serverAmount;
	private int actualAmount;
	private String remarks;
	private String orderId;
	private String orderRemarks;
	/**
	 * payTradeNo has its own payTradeNoStr counterpart, and setting one leaves the other
	 * unchanged.
	 */
	private String payTradeNo;
	/**
	 * The int status is paired with statusStr, and nothing here maps a status number to its text.
	 */
	private int status;
	/**
	 * updateTime is a String while createTime is a long, so comparing the two requires converting
	 * one of them first.
	 */
	private String updateTime;
	private String discountId;
	private String couponId;
	private long createTime;
	/**
	 * Unlike the int amounts, notDiscountAmount is a String, as is its Str counterpart.
	 */
	private String notDiscountAmount;
	/**
	 * shopId and sellerId are Strings, whereas merchantId below is an int.
	 */
	private String shopId;
	private String shopName;
	private String sellerId;
	private String sellerName;
	/**
	 * commissionRate is text while commissionAmount is an int; the amount is stored as given, not
	 * computed from the rate.
	 */
	private String commissionRate;
	private int commissionAmount;
	private int merchantId;
	private String payTime;
	/**
	 * A String rather than a boolean, so the caller interprets its text.
	 */
	private String isEmployee;
	/**
	 * id and orderId are separate fields with their own setters, and neither is filled from the
	 * other.
	 */
	private String id;
	/**
	 * buyerId and buyerName mirror the seller pair and are likewise both Strings.
	 */
	private String buyerId;
	private String buyerName;
	private String discountRate;
	/**
	 * payType and type are Strings with payTypeStr and typeStr counterparts that must be set
	 * separately.
	 */
	private String payType;
	private String type;

	/**
	 * Start of the Str fields. Each stays null until its own setter runs, even when its raw
	 * counterpart is set.
	 */
	private String amountStr;
	private String discountAmountStr;
	private String couponAmountStr;
	private String actualAmountStr;
	/**
	 * createTimeStr is independent of the long createTime, and the class performs no time
	 * formatting.
	 */
	private String createTimeStr;
	private String notDiscountAmountStr;
	private String statusStr;
	private String payTypeStr;
	private String payTradeNoStr;
	private String typeStr;
	/**
	 * discountRateStr pairs with discountRate, which is already a String; both are kept and set
	 * separately.
	 */
	private String discountRateStr;

	public int getAmount() {
		return amount;
	}

	public void setAmount(int amount) {
		this.amount = amount;
	}

	public int getDiscountAmount() {
		return discountAmount;
	}

	public void setDiscountAmount(int discountAmount) {
		this.discountAmount = discountAmount;
	}

	public int getCouponAmount() {
		return couponAmount;
	}

	public void setCouponAmount(int couponAmount) {
		this.couponAmount = couponAmount;
	}

	public int getServerAmount() {
		return serverAmount;
	}

	public void setServerAmount(int serverAmount) {
		this.serverAmount = serverAmount;
	}

	public int getActualAmount() {
		return actualAmount;
	}

	public void setActualAmount(int actualAmount) {
		this.actualAmount = actualAmount;
	}

	public String getRemarks() {
		return remarks;
	}

	public void setRemarks(String remarks) {
		this.remarks = remarks;
	}

	public String getOrderId() {
		return orderId;
	}

	public void setOrderId(String orderId) {
		this.orderId = orderId;
	}

	public String getOrderRemarks() {
		return orderRemarks;
	}

	public void setOrderRemarks(String orderRemarks) {
		this.orderRemarks = orderRemarks;
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public String getUpdateTime() {
		return updateTime;
	}

	public void setUpdateTime(String updateTime) {
		this.updateTime = updateTime;
	}

	public String getDiscountId() {
		return discountId;
	}

	public void setDiscountId(String discountId) {
		this.discountId = discountId;
	}

	public String getCouponId() {
		return couponId;
	}

	public void setCouponId(String couponId) {
		this.couponId = couponId;
	}

	public long getCreateTime() {
		return createTime;
	}

	public void setCreateTime(long createTime) {
		this.createTime = createTime;
	}

	public String getNotDiscountAmount() {
		return notDiscountAmount;
	}

	public void setNotDiscountAmount(String notDiscountAmount) {
		this.notDiscountAmount = notDiscountAmount;
	}

	public String getShopId() {
		return shopId;
	}

	public void setShopId(String shopId) {
		this.shopId = shopId;
	}

	public String getShopName() {
		return shopName;
	}

	public void setShopName(String shopName) {
		this.shopName = shopName;
	}

	public String getSellerId() {
		return sellerId;
	}

	public void setSellerId(String sellerId) {
		this.sellerId = sellerId;
	}

	public String getSellerName() {
		return sellerName;
	}

	public void setSellerName(String sellerName) {
		this.sellerName = sellerName;
	}

	public String getPayTradeNo() {
		return payTradeNo;
	}

	public void setPayTradeNo(String payTradeNo) {
		this.payTradeNo = payTradeNo;
	}

	public int getMerchantId() {
		return merchantId;
	}

	public void setMerchantId(int merchantId) {
		this.merchantId = merchantId;
	}

	public String getPayTime() {
		return payTime;
	}

	public void setPayTime(String payTime) {
		this.payTime = payTime;
	}

	public String getIsEmployee() {
		return isEmployee;
	}

	public void setIsEmployee(String isEmployee) {
		this.isEmployee = isEmployee;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getBuyerId() {
		return buyerId;
	}

	public void setBuyerId(String buyerId) {
		this.buyerId = buyerId;
	}

	public String getBuyerName() {
		return buyerName;
	}

	public void setBuyerName(String buyerName) {
		this.buyerName = buyerName;
	}

	public String getPayType() {
		return payType;
	}

	public void setPayType(String payType) {
		this.payType = payType;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getAmountStr() {
		return amountStr;
	}

	public void setAmountStr(String amountStr) {
		this.amountStr = amountStr;
	}

	public String getDiscountAmountStr() {
		return discountAmountStr;
	}

	public void setDiscountAmountStr(String discountAmountStr) {
		this.discountAmountStr = discountAmountStr;
	}

	public String getCouponAmountStr() {
		return couponAmountStr;
	}

	public void setCouponAmountStr(String couponAmountStr) {
		this.couponAmountStr = couponAmountStr;
	}

	public String getActualAmountStr() {
		return actualAmountStr;
	}

	public void setActualAmountStr(String actualAmountStr) {
		this.actualAmountStr = actualAmountStr;
	}

	public String getCreateTimeStr() {
		return createTimeStr;
	}

	public void setCreateTimeStr(String createTimeStr) {
		this.createTimeStr = createTimeStr;
	}

	public String getNotDiscountAmountStr() {
		return notDiscountAmountStr;
	}

	public void setNotDiscountAmountStr(String notDiscountAmountStr) {
		this.notDiscountAmountStr = notDiscountAmountStr;
	}

	public String getStatusStr() {
		return statusStr;
	}

	public void setStatusStr(String statusStr) {
		this.statusStr = statusStr;
	}

	public String getPayTypeStr() {
		return payTypeStr;
	}

	public void setPayTypeStr(String payTypeStr) {
		this.payTypeStr = payTypeStr;
	}

	public String getPayTradeNoStr() {
		return payTradeNoStr;
	}

	public void setPayTradeNoStr(String payTradeNoStr) {
		this.payTradeNoStr = payTradeNoStr;
	}

	public String getTypeStr() {
		return typeStr;
	}

	public void setTypeStr(String typeStr) {
		this.typeStr = typeStr;
	}

	public String getCommissionRate() {
		return commissionRate;
	}

	public void setCommissionRate(String commissionRate) {
		this.commissionRate = commissionRate;
	}

	public String getDiscountRate() {
		return discountRate;
	}

	public void setDiscountRate(String discountRate) {
		this.discountRate = discountRate;
	}

	public int getCommissionAmount() {
		return commissionAmount;
	}

	/**
	 * Stores the value as given without touching commissionRate or any other amount.
	 */
	public void setCommissionAmount(int commissionAmount) {
		this.commissionAmount = commissionAmount;
	}

	public String getDiscountRateStr() {
		return discountRateStr;
	}

	public void setDiscountRateStr(String discountRateStr) {
		this.discountRateStr = discountRateStr;
	}
}
