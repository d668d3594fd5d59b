/*
 * Pairs a title string with a list of CityInfo entries; both are stored as given and remain null
 * until set.
 */
package com.elnovia.ticket.model;

import java.util.List;

/**
 * 带.title属性的城市列表数据结构类
 * @see title 列表引导题目
 * @see cityInfoList城市信息列表
 * 
 */
public class CityInfoGroup {
	private String title;
	private List<CityInfo> cityInfoList;
	public List<CityInfo> getCityInfoList() {
		return cityInfoList;
	}
	public String getTitle() {
		return title;
	}
	public void setCityInfoList(List<CityInfo> cityInfoList) {
		this.cityInfoList = cityInfoList;
	}
	public void setTitle(String title) {
		this.title = title;
	} 
}
