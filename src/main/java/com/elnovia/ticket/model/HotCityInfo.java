package com.elnovia.ticket.model;

/**
 * 热门城市，放在城市列表里和其它城市一起显示
 */
public class HotCityInfo extends CityInfo {

	public void setId(String id) {
		setCityId(id);
	}
	public void setName(String name) {
		setCityName(name);
	}
}
