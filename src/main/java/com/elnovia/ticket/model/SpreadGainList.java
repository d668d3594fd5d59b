/*
 * Wraps a list of referral reward records; the list is null until setRewardList is called.
 */
package com.elnovia.ticket.model;

import java.util.ArrayList;

/**
 * @description: 推广赚钱列表的实体类
 */
public class SpreadGainList {
	
	/** 放置推荐记录列表的集合 */
	private ArrayList<SpreadGainModel> rewardList;

	public ArrayList<SpreadGainModel> getRewardList() {
		return rewardList;
	}

	public void setRewardList(ArrayList<SpreadGainModel> rewardList) {
		this.rewardList = rewardList;
	}

}
