/*
 * Holds a latitude, longitude and address text, filled by the three-argument constructor, the
 * single setters, or setInfo from a Baidu map LocationData. The class also keeps shared mode
 * numbers as static fields.
 */
package com.elnovia.ticket.model;

import com.baidu.mapapi.map.LocationData;

public class QianbaoLocation {
	/**
	 * Only LOCATION is final; the mode values are ordinary static ints, so a write to one is seen
	 * everywhere the class is used.
	 */
	public static final int LOCATION = 100;
	public static int SHOW_LOCATION_MODE = 0;
	public static int GET_LOCATION_MODE = 1;
	public static int LOCATION_MODE_ERROR = 2;
	public static int SHOW_CINEMA_LOCATION_MODE = 3;
	public static int SHOW_ME_LOCATION_MODE = 4;
	public static int SHOW_FRIEND_LOCATION_MODE = 5;
	public String addStr;
	public double latitude;
	public double longitude;

	public QianbaoLocation() {

	}

	public QianbaoLocation(double latitude, double longitude, String addStr) {
		this.latitude = latitude;
		this.longitude = longitude;
		this.addStr = addStr;
	}

	public String getAddStr() {
		return this.addStr;
	}

	public double getLatitude() {
		return this.latitude;
	}

	public double getLongitude() {
		return this.longitude;
	}

	public void setAddStr(String addStr) {
		this.addStr = addStr;
	}

	/**
	 * Copies both coordinates from the map SDK's LocationData; String.valueOf turns a null addStr
	 * into the text "null" instead of storing null.
	 */
	public void setInfo(LocationData location, String addStr) {
		this.latitude = location.latitude;
		this.longitude = location.longitude;
		this.addStr = new StringBuilder(String.valueOf(addStr))
				.toString();
	}

	public void setLatitude(double latitude) {
		this.latitude = latitude;
	}

	public void setLongitude(double longitude) {
		this.longitude = longitude;
	}

	@Override
	public String toString() {
		return "QianbaoMap [latitude=" + this.latitude + ", longitude="
				+ this.longitude + ", addStr=" + this.addStr + "]";
	}
}
