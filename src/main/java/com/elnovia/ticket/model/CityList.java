/*
 * Carries city data: a list of hot cities, a list of supported cities, the local city's id and
 * name, an isSupported flag and a default city id. Each value is only stored and returned.
 */
package com.elnovia.ticket.model;

import java.util.ArrayList;

public class CityList {
	
	private ArrayList<HotCityInfo> hotCitys;
	private ArrayList<CityInfo> supportCitys;
	private boolean isSupported;
	private String localId;
	private String localName;
	private String defaultCityId;
	
	public String getDefaultCityId() {
		return defaultCityId;
	}
	public ArrayList<HotCityInfo> getHotCitys() {
		return hotCitys;
	}
	public String getLocalId() {
		return localId;
	}
	public String getLocalName() {
		return localName;
	}
	public ArrayList<CityInfo> getSupportCitys() {
		return supportCitys;
	}
	public boolean isSupported() {
		return isSupported;
	}
	public void setDefaultCityId(String defaultCityId) {
		this.defaultCityId = defaultCityId;
	}
	public void setHotCitys(ArrayList<HotCityInfo> hotCitys) {
		this.hotCitys = hotCitys;
	}
	/**
	 * The parameter is named cityId but it is written to localId; setLocalName likewise writes its
	 * cityName argument into localName.
	 */
	public void setLocalId(String cityId) {
		this.localId = cityId;
	}
	public void setLocalName(String cityName) {
		this.localName = cityName;
	}
	public void setSupportCitys(ArrayList<CityInfo> supportCitys) {
		this.supportCitys = supportCitys;
	}
	/**
	 * setSupported and isSupported share the isSupported field, which is false until it is set.
	 */
	public void setSupported(boolean isSupported) {
		this.isSupported = isSupported;
	}
	

}
