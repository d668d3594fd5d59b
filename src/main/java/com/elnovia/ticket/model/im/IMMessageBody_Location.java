package com.elnovia.ticket.model.im;

import com.elnovia.ticket.model.map.QianbaoLocation;
import com.google.gson.Gson;

/**
 * JSON body of a location message: the place's coordinates, as text, and its address.
 */
public class IMMessageBody_Location {
	private String latitude;
	private String longitude;
	private String address;

	public static IMMessageBody_Location buildFromQbLocation(QianbaoLocation location) {
		IMMessageBody_Location body = new IMMessageBody_Location();
		body.setLatitude(String.valueOf(location.getLatitude()));
		body.setLongitude(String.valueOf(location.getLongitude()));
		body.setAddress(location.getAddStr());
		return body;
	}

	public static IMMessageBody_Location parseJson(String json) {
		return new Gson().fromJson(json, IMMessageBody_Location.class);
	}

	public String toJson() {
		return new Gson().toJson(this);
	}

	public String getAddress() {
		return address;
	}

	public String getLatitude() {
		return latitude;
	}

	public String getLongitude() {
		return longitude;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public void setLatitude(String latitude) {
		this.latitude = latitude;
	}

	public void setLongitude(String longitude) {
		this.longitude = longitude;
	}
}
