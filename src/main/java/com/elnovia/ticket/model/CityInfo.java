package com.elnovia.ticket.model;

/**
 * 城市信息
 */
public class CityInfo {

	private String cityId;
	private String cityName;
	/**
	 * 首字母，城市列表按它分组；当前城市、热门城市、常用城市用这几个字作分组名
	 */
	private String firstLetter;
	private String defaultCityId;

	public String getCityId() {
		return cityId;
	}
	public String getCityName() {
		return cityName;
	}
	public String getDefaultCityId() {
		return defaultCityId;
	}
	public String getFirstLetter() {
		return firstLetter;
	}
	public void setCityId(String cityId) {
		this.cityId = cityId;
	}
	public void setCityName(String cityName) {
		this.cityName = cityName;
	}
	public void setDefaultCityId(String defaultCityId) {
		this.defaultCityId = defaultCityId;
	}
	public void setFirstLetter(String firstLetter) {
		this.firstLetter = firstLetter;
	}
}
