/*
 * Holds the server's reply to a seat-lock order as a Serializable bean: order id, amounts as
 * Strings, the trade-password flag, the business type and a time value. OrderInfo stores one of
 * these. Nothing is parsed or computed here, so callers must turn the String amounts into numbers
 * themselves.
 */
package com.elnovia.ticket.model.cinema;

import java.io.Serializable;

public class SeatOrderResponse implements Serializable {
	/**
	 * 是否可用：0 不可用 1可用
	 */
	public final static int DISCOUNT_DISABLE = 0;
	/**
	 * Derived from DISCOUNT_DISABLE, so it equals 1.
	 */
	public final static int DISCOUNT_ENABLE = DISCOUNT_DISABLE + 1;
	/**
	 * Fixed so that serialized replies stay readable as long as the field changes remain
	 * compatible.
	 */
	private static final long serialVersionUID = -3588055562066996567L;
	/** 订单id */
	private String orderId = "";
	/** 应付总额, 支付价格 */
	private String payPrice;
	/** 可用余额 **/
	private String balance = "";
	/** 0:未设置 1:已设置交易密码 */
	private int isTradeSet;
	/** 手续费 **/
	private String disaplyPoundage;
	/** 产品品类（1：电影产品；2：游戏产品；3：直冲类产品（含黄页类产品，比如三国杀等）；4：比特币产品(币网）;5：公益捐赠产品（如弘爱基金）；6:活动产品(预留给商帮商活动用于收取用户支付的商品促销费用)；**/
	private String businessType;
	/**
	 * An int with no initializer, so it reads 0 until setLastTime is called.
	 */
	private int lastTime ;
	public String getBalance() {
		return balance;
	}
	public String getBusinessType() {
		return businessType;
	}
	/**
	 * @return the disaplyPoundage
	 */
	public String getDisaplyPoundage() {
		return disaplyPoundage;
	}
	public int getIsTradeSet() {
		return isTradeSet;
	}
	public int getLastTime() {
		return lastTime;
	}
	public String getOrderId() {
		return orderId;
	}
	public String getPayPrice() {
		return payPrice;
	}
	public void setBalance(String balance) {
		this.balance = balance;
	}
	public void setBusinessType(String businessType) {
		this.businessType = businessType;
	}
	/**
	 * @param disaplyPoundage the disaplyPoundage to set
	 */
	public void setDisaplyPoundage(String disaplyPoundage) {
		this.disaplyPoundage = disaplyPoundage;
	}
	public void setIsTradeSet(int isTradeSet) {
		this.isTradeSet = isTradeSet;
	}
	public void setLastTime(int lastTime) {
		this.lastTime = lastTime;
	}
	public void setOrderId(String orderId) {
		this.orderId = orderId;
	}
	public void setPayPrice(String payPrice) {
		this.payPrice = payPrice;
	}
	
	
}
