/*
 * Keeps the device's latest position and address in static fields shared across the app, filled by
 * a location SDK client. init sets up the map SDK; then start or startLocation launches a client
 * that reports to the single static listener. That listener replaces location and, for GPS or
 * network results, the address fields. Until a usable result arrives, the fields keep their preset
 * defaults, and the getters turn null address parts into empty strings.
 */
package com.elnovia.ticket.utils.location;

import android.content.Context;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.SDKInitializer;
import com.baidu.mapapi.map.MapView;
import com.elnovia.ticket.model.map.QianbaoDefaultLocation;
import com.elnovia.ticket.model.map.QianbaoLocation;
import com.elnovia.ticket.utils.Logger;

public class LocationUtil {
	@SuppressWarnings("unused")
	private static String TAG = LocationUtil.class.getName();

	public static Object lock = new Object();

	public static MapView mapView = null;
	
	/**
	 * Replaced with a new object on each accepted result rather than modified in place.
	 */
	public static QianbaoLocation location = new QianbaoDefaultLocation();
	
	public static LocationListener listener = new LocationListener();

	public static String province = "江苏省";
	public static String city = "南京市";
	public static String cityCode = "315";
	public static String district = "浦口区";
	public static String street = "示例路";
	public static String streetNumber = "1号";

	/**
	 * Null can reach these fields because the listener copies address parts from each result as
	 * they are.
	 */
	public static String getProvince() {
		return province == null ? "" : province;
	}

	public static String getCity() {
		return city == null ? "" : city;
	}

	public static String getDistrict() {
		return district == null ? "" : district;
	}

	public static String getStreet() {
		return street == null ? "" : street;
	}

	public static String getStreetNumber() {
		return streetNumber == null ? "" : streetNumber;
	}

	public static void init(Context context){
		SDKInitializer.initialize(context);
	}
	
	public static void start(Context context) {
		startLocation(context);
	}

	/**
	 * Each call creates and starts a new client registered with the same shared listener; the
	 * client is not kept in a field.
	 */
	public static void startLocation(Context context) {
		LocationClient client = new LocationClient(context);
		client.registerLocationListener(listener);
		LocationClientOption option = new LocationClientOption();
		option.setCoorType("bd09ll");
		// Requests a result every 60000 ms (once a minute) in battery-saving mode, with bd09ll
		// coordinates and full address data.
		option.setScanSpan(60000);
		option.setIsNeedAddress(true);
		option.setLocationMode(LocationClientOption.LocationMode.Battery_Saving);
		option.setAddrType("all");
		client.setLocOption(option);
		client.start();
	}

	public static class LocationListener implements BDLocationListener{

		@Override
		public void onReceiveLocation(BDLocation bdLocation) {
			// Discards missing results and any latitude or longitude equal to 0.0 or
			// Double.MIN_VALUE; a discarded report leaves every field unchanged.
			if (bdLocation != null && bdLocation.getLatitude() != 0.0d
					&& bdLocation.getLongitude() != 0.0d
					&& bdLocation.getLatitude() != Double.MIN_VALUE
					&& bdLocation.getLongitude() != Double.MIN_VALUE) {
				location = new QianbaoLocation();
				location.setLatitude(bdLocation.getLatitude());
				location.setLongitude(bdLocation.getLongitude());
				location.setAddStr(bdLocation.getAddrStr());
				
				Logger.getInstance().log("location", bdLocation.getAddrStr());
				// Address fields change only for GPS or network results; other result types update
				// location and its address string but keep the previous province, city and street
				// values.
				if (bdLocation.getLocType() == BDLocation.TypeGpsLocation) {
					province = bdLocation.getProvince();
					city = bdLocation.getCity();
					cityCode = bdLocation.getCityCode();
					district = bdLocation.getDistrict();
					street = bdLocation.getStreet();
					streetNumber = bdLocation.getStreetNumber();
				} else if (bdLocation.getLocType() == BDLocation.TypeNetWorkLocation) {
					province = bdLocation.getProvince();
					city = bdLocation.getCity();
					cityCode = bdLocation.getCityCode();
					district = bdLocation.getDistrict();
					street = bdLocation.getStreet();
					streetNumber = bdLocation.getStreetNumber();
				}
			}
		}
	}
}
