/*
 * Holds a startup picture and its link URL as two strings, and is Serializable so it can be
 * written out and read back.
 */
package com.elnovia.ticket.model;

import java.io.Serializable;

public class StartupImgInfo implements Serializable {

	/**
	 * A fixed ID keeps older serialized instances readable after compatible changes.
	 */
	private static final long serialVersionUID = 683731325550315195L;

	private String appBootingPicture;
	private String linkUrl;

	public String getAppBootingPicture() {
		return appBootingPicture;
	}

	public String getLinkUrl() {
		return linkUrl;
	}

	public void setAppBootingPicture(String appBootingPicture) {
		this.appBootingPicture = appBootingPicture;
	}

	public void setLinkUrl(String linkUrl) {
		this.linkUrl = linkUrl;
	}

}
