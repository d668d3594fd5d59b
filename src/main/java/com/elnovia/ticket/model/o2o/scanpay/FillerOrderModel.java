/*
 * Groups four lists of filter conditions, by date, seller, shop and status, each entry being one
 * of the nested beans. Each getter returns an empty list instead of null when its field was never
 * set, so callers can iterate without a null check. The date and status beans share the same
 * text-plus-int shape.
 */
package com.elnovia.ticket.model.o2o.scanpay;

import java.util.ArrayList;

public class FillerOrderModel {

	private ArrayList<DateConditionsBean> dateConditions;
	private ArrayList<SellerConditionsBean> sellerConditions;
	private ArrayList<ShopConditionsBean> shopConditions;
	private ArrayList<StatusConditionsBean> statusConditions;

	/**
	 * The empty list returned for a null field is new on each call and is never stored. So before
	 * setDateConditions runs, getDateConditions().add(x) is lost, and the next call again returns
	 * an empty list; the other three getters behave the same.
	 */
	public ArrayList<DateConditionsBean> getDateConditions() {
		return dateConditions == null ? new ArrayList<DateConditionsBean>() : dateConditions;
	}

	public ArrayList<SellerConditionsBean> getSellerConditions() {
		return sellerConditions == null? new ArrayList<SellerConditionsBean>() : sellerConditions;
	}

	public ArrayList<ShopConditionsBean> getShopConditions() {
		return shopConditions == null? new ArrayList<ShopConditionsBean>() : shopConditions;
	}

	public ArrayList<StatusConditionsBean> getStatusConditions() {
		return statusConditions == null? new ArrayList<StatusConditionsBean>() : statusConditions;
	}

	public void setDateConditions(ArrayList<DateConditionsBean> dateConditions) {
		this.dateConditions = dateConditions;
	}

	public void setSellerConditions(ArrayList<SellerConditionsBean> sellerConditions) {
		this.sellerConditions = sellerConditions;
	}

	public void setShopConditions(ArrayList<ShopConditionsBean> shopConditions) {
		this.shopConditions = shopConditions;
	}

	public void setStatusConditions(ArrayList<StatusConditionsBean> statusConditions) {
		this.statusConditions = statusConditions;
	}

	/**
	 * Pairs a text with an int value; nothing here constrains the range of the value.
	 */
	public static class DateConditionsBean {

		private String paramText;
		private int paramValue;

		public String getParamText() {
			return paramText;
		}

		public int getParamValue() {
			return paramValue;
		}

		public void setParamText(String paramText) {
			this.paramText = paramText;
		}

		public void setParamValue(int paramValue) {
			this.paramValue = paramValue;
		}
	}

	/**
	 * Carries its own int shopId besides the seller fields. Ids here are ints, while
	 * O2oSellerOrderModel keeps shopId and sellerId as Strings, so matching an order to a
	 * condition needs a conversion, e.g. 12 against "12".
	 */
	public static class SellerConditionsBean {

		private int sellerId;
		private String sellerName;
		private int shopId;

		public int getSellerId() {
			return sellerId;
		}

		public String getSellerName() {
			return sellerName;
		}

		public int getShopId() {
			return shopId;
		}

		public void setSellerId(int sellerId) {
			this.sellerId = sellerId;
		}

		public void setSellerName(String sellerName) {
			this.sellerName = sellerName;
		}

		public void setShopId(int shopId) {
			this.shopId = shopId;
		}
	}

	public static class ShopConditionsBean {

		private int shopId;
		private String shopName;

		public int getShopId() {
			return shopId;
		}

		public String getShopName() {
			return shopName;
		}

		public void setShopId(int shopId) {
			this.shopId = shopId;
		}

		public void setShopName(String shopName) {
			this.shopName = shopName;
		}
	}

	public static class StatusConditionsBean {

		private String paramText;
		private int paramValue;

		public String getParamText() {
			return paramText;
		}

		public int getParamValue() {
			return paramValue;
		}

		public void setParamText(String paramText) {
			this.paramText = paramText;
		}

		public void setParamValue(int paramValue) {
			this.paramValue = paramValue;
		}
	}
}
