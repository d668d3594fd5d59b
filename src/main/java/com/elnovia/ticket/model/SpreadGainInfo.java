/*
 * Holds three cumulative reward counters as ints with getters and setters. Each starts at 0 and
 * accepts any value, and no totals or checks are computed here.
 */
package com.elnovia.ticket.model;

/**
 * @description: 推广赚钱信息实体类
 */
public class SpreadGainInfo {
	
	/** 累积获得券数量 */
	private int couponNum;
	
	/** 累积获得Q宝数量 */
	private int qbReward;
	
	/** 累积获得币券数量 */
	private int bqReward;

	public int getBqReward() {
		return bqReward;
	}

	public int getCouponNum() {
		return couponNum;
	}

	public int getQbReward() {
		return qbReward;
	}

	public void setBqReward(int bqReward) {
		this.bqReward = bqReward;
	}

	public void setCouponNum(int couponNum) {
		this.couponNum = couponNum;
	}

	public void setQbReward(int qbReward) {
		this.qbReward = qbReward;
	}

}
