package com.elnovia.ticket.model.o2o;

/**
 * A store's collection code: the URL put into the QR code and the title shown above it.
 */
public class StoreCode {

	private String title;
	private String url;

	public String getTitle() {
		return title;
	}

	public String getUrl() {
		return url;
	}

}
