package com.elnovia.ticket.model;

/**
 * 兴趣爱好
 */
public class HobbiesModel {

	private String id;
	private String name;

	public String getId() {
		return id;
	}
	public String getName() {
		return name;
	}
}
