package com.elnovia.ticket.model;

import java.io.Serializable;

/**
 * 广告位条目：banner、头条、弹窗广告共用
 */
public class AdItem implements Serializable {
	private String advId;//跳转目标的id（影片、影院、演出等）
	private String advName;
	private String advTitle;
	private String advImg;//图片地址
	private String advUrl;//跳转链接
	private int advType;//跳转类型，见ViewInitHelper.clickBanner
	private int advSort;//排序，小的在前
	private boolean isThird;//是否第三方广告

	public String getAdvId() {
		return advId;
	}
	public String getAdvImg() {
		return advImg;
	}
	public int getAdvSort() {
		return advSort;
	}
	public String getAdvTitle() {
		return advTitle;
	}
	public int getAdvType() {
		return advType;
	}
	public String getAdvUrl() {
		return advUrl;
	}
	public boolean isThird() {
		return isThird;
	}
	public void setAdvImg(String advImg) {
		this.advImg = advImg;
	}
	public void setAdvName(String advName) {
		this.advName = advName;
	}
	public void setAdvSort(int advSort) {
		this.advSort = advSort;
	}
	public void setAdvType(int advType) {
		this.advType = advType;
	}
	public void setAdvUrl(String advUrl) {
		this.advUrl = advUrl;
	}
}
