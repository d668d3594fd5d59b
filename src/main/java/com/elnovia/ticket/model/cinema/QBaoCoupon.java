/*
 * Holds a user's QBaoCoupon account state: whether coupons can be used, the daily allowed and used
 * counts, the available and frozen balances, a red-dot flag, an exchange-rate text and the from/to
 * amounts. It only stores and returns values and does no arithmetic.
 */
package com.elnovia.ticket.model.cinema;

import java.io.Serializable;

public class QBaoCoupon implements Serializable {

	/** 是否有可用宝券；0：无；1：有； **/
	private int canUseCoupon;
	/** 查询用户当日可用宝券次数&与剩余可用次数 **/
	private int canUseTimesDay;
	/**
	 * Paired with canUseTimesDay; any remaining count must be worked out by the caller from the
	 * two, since nothing here subtracts them.
	 */
	private int usedTimesDay;
	/** 宝券余额 长整型 **/
	private long couponBalance;
	/** 冻结宝券 长整型 **/
	private long freezeCouponBalance;
	/** 是否显示点亮Tip（小红点）:0（不显示）1（显示） **/
	private int showRedLight;
	/** 宝券兑换比率：取2位小数的字符串； **/
	private String exchangeDesc;
	/**
	 * 开始兑换宝币
	 */
	private long fromCouponNum;
	/**
	 * 将要兑换宝币
	 */
	private long toCouponNum;

	/**
	 * Returns 0 (none) until set, because the field has no initializer.
	 */
	public int getCanUseCoupon() {
		return canUseCoupon;
	}

	public int getCanUseTimesDay() {
		return canUseTimesDay;
	}

	public long getCouponBalance() {
		return couponBalance;
	}

	public String getExchangeDesc() {
		return exchangeDesc;
	}

	public long getFreezeCouponBalance() {
		return freezeCouponBalance;
	}

	/**
	 * fromCouponNum and toCouponNum are independent longs; the class keeps no ratio between them.
	 */
	public long getFromCouponNum() {
		return fromCouponNum;
	}
	
	public int getShowRedLight() {
		return showRedLight;
	}

	public long getToCouponNum() {
		return toCouponNum;
	}

	public int getUsedTimesDay() {
		return usedTimesDay;
	}

	public void setCanUseCoupon(int canUseCoupon) {
		this.canUseCoupon = canUseCoupon;
	}

	public void setCanUseTimesDay(int canUseTimesDay) {
		this.canUseTimesDay = canUseTimesDay;
	}

	public void setCouponBalance(long couponBalance) {
		this.couponBalance = couponBalance;
	}

	public void setExchangeDesc(String exchangeDesc) {
		this.exchangeDesc = exchangeDesc;
	}

	public void setFreezeCouponBalance(long freezeCouponBalance) {
		this.freezeCouponBalance = freezeCouponBalance;
	}

	public void setFromCouponNum(long fromCouponNum) {
		this.fromCouponNum = fromCouponNum;
	}

	public void setShowRedLight(int showRedLight) {
		this.showRedLight = showRedLight;
	}

	public void setToCouponNum(long toCouponNum) {
		this.toCouponNum = toCouponNum;
	}

	public void setUsedTimesDay(int usedTimesDay) {
		this.usedTimesDay = usedTimesDay;
	}

}
