/*
 * Holds four separate URL strings (url, thumnailUrl, thumbnailsUrl and thumbnail), each with its
 * own getter and setter.
 */
package com.elnovia.ticket.model;

public class CommentPicture {
	

	private String thumnailUrl;
	private String url;
	private String thumbnailsUrl;
	private String thumbnail;
	public String getThumbnail() {
		return thumbnail;
	}
	public String getThumbnailsUrl() {
		return thumbnailsUrl;
	}
	public String getThumnailUrl() {
		return thumnailUrl;
	}
	public String getUrl() {
		return url;
	}
	public void setThumbnail(String thumbnail) {
		this.thumbnail = thumbnail;
	}
	/**
	 * Writes thumbnailsUrl, not thumnailUrl; the two fields are independent, so setting one leaves
	 * the other unchanged.
	 */
	public void setThumbnailsUrl(String thumbnaulUrl) {
		this.thumbnailsUrl = thumbnaulUrl;
	}
	public void setThumnailUrl(String thumnailUrl) {
		this.thumnailUrl = thumnailUrl;
	}
	public void setUrl(String url) {
		this.url = url;
	}
	
}
