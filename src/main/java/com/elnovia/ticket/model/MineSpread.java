/*
 * Plain bean with four strings (reDetail, reTitle, reUrl, recommendCode) and an int reFriendsNum,
 * exposed through getters and setters with no other logic.
 */
package com.elnovia.ticket.model;

public class MineSpread {
	private String reDetail;
	private String reTitle;
	private String reUrl;
	/**
	 * Defaults to 0 until set.
	 */
	private int reFriendsNum;
	private String recommendCode;
	
	public String getReDetail() {
		return reDetail;
	}
	public int getReFriendsNum() {
		return reFriendsNum;
	}
	public String getReTitle() {
		return reTitle;
	}
	public String getReUrl() {
		return reUrl;
	}
	public String getRecommendCode() {
		return recommendCode;
	}
	public void setReDetail(String reDetail) {
		this.reDetail = reDetail;
	}
	public void setReFriendsNum(int reFriendsNum) {
		this.reFriendsNum = reFriendsNum;
	}
	public void setReTitle(String reTitle) {
		this.reTitle = reTitle;
	}
	public void setReUrl(String reUrl) {
		this.reUrl = reUrl;
	}
	public void setRecommendCode(String recommendCode) {
		this.recommendCode = recommendCode;
	}
}
