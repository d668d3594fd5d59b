/*
 * Holds one recommended show's id, image, name, venue and play time as plain fields with getters
 * and setters.
 */
package com.elnovia.ticket.model;

public class ShowInfo {

	/** 推荐演出信息id */
	private String showId;
	/** 推荐演出信息图片 */
	private String img;
	/** 推荐演出信息演出名称 */
	private String showName;
	/** 推荐演出信息演出场馆 */
	private String venue;
	/** 推荐演出信息演出时间 */
	private long playTime;

	public String getImg() {
		return img;
	}

	/**
	 * The play time is a long, unlike the String times in the other models here. This class does
	 * no conversion, so its unit is whatever the setter was given.
	 */
	public long getPlayTime() {
		return playTime;
	}

	public String getShowId() {
		return showId;
	}

	public String getShowName() {
		return showName;
	}

	public String getVenue() {
		return venue;
	}

	public void setImg(String img) {
		this.img = img;
	}

	public void setPlayTime(long playTime) {
		this.playTime = playTime;
	}

	public void setShowId(String showId) {
		this.showId = showId;
	}

	public void setShowName(String showName) {
		this.showName = showName;
	}

	public void setVenue(String venue) {
		this.venue = venue;
	}

}
