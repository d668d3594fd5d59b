/*
 * Serializable description of one ad image: its URL, link, title, type and sort key.
 */
package com.elnovia.ticket.model.lifeservice;

import java.io.Serializable;

public class AdItemImage implements Serializable {
	private String imgUrl;
	private String imgLink;
	private String imgTitle;
	private int imgType;
	/**
	 * Sort key that LifeRecyclerModel.getList uses to order images from low to high.
	 */
	private int imgSort;
	public String getImgLink() {
		return imgLink;
	}

	public int getImgSort() {
		return imgSort;
	}

	public String getImgTitle() {
		return imgTitle;
	}

	public int getImgType() {
		return imgType;
	}

	public String getImgUrl() {
		return imgUrl;
	}

	public void setImgLink(String imgLink) {
		this.imgLink = imgLink;
	}

	public void setImgSort(int imgSort) {
		this.imgSort = imgSort;
	}

	public void setImgTitle(String imgTitle) {
		this.imgTitle = imgTitle;
	}

	public void setImgType(int imgType) {
		this.imgType = imgType;
	}

	public void setImgUrl(String imgUrl) {
		this.imgUrl = imgUrl;
	}

}
