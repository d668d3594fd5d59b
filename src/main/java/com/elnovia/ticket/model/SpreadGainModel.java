/*
 * Holds one referral reward record as plain fields and turns its numeric reward type into a
 * display label. Every other member only stores or returns a value.
 */
package com.elnovia.ticket.model;

/**
 * @description: 赚钱的Model
 */
public class SpreadGainModel {
	
	/** 用户昵称 */
	private String nickName;
	
	/** 奖励数量(Q宝或者币券) */
	private String rewardCount;
	
	/** 奖励类型(1表示新用户注册奖励，2表示推荐会员注册奖励，3表示推荐会员首次购票奖励) */
	private int rewardType;
	
	/** 推荐时间 */
	private String rewardTime;
	
	/** 奖励名称 */
	private String rewardCountName;

	public String getNickName() {
		return nickName;
	}

	public String getRewardCount() {
		return rewardCount;
	}

	public String getRewardCountName() {
		return rewardCountName;
	}

	public String getRewardTime() {
		return rewardTime;
	}
	
	public int getRewardType() {
		return rewardType;
	}
	
	/**
	 * 获取推广类型的具体名称
	 * @return rewardTypeStr
	 */
	public String getRewardTypeStr() {
		
		String rewardTypeStr = "";
		
		switch (rewardType) {
		case 1:
			rewardTypeStr = "新用户注册奖励";
			break;
		
		case 2:
                        rewardTypeStr = "推荐会员注册奖励";
			break;
			
		case 3:
                        rewardTypeStr = "推荐会员首次购票奖励";
                        break;

		default:
			break;
		}
		
		return rewardTypeStr;
	}

	public void setNickName(String nickName) {
		this.nickName = nickName;
	}

	public void setRewardCount(String rewardCount) {
		this.rewardCount = rewardCount;
	}

	public void setRewardCountName(String rewardCountName) {
		this.rewardCountName = rewardCountName;
	}

	public void setRewardTime(String rewardTime) {
		this.rewardTime = rewardTime;
	}
	
	/**
	 * No range check is made; values outside 1 to 3 are stored and later yield an empty label.
	 */
	public void setRewardType(int rewardType) {
		this.rewardType = rewardType;
	}

}
