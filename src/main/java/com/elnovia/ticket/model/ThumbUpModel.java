/*
 * Holds a like record made of an id, a like count, and two separate booleans for liked and
 * cancelled.
 */
package com.elnovia.ticket.model;

/**
 * 点赞实体类
 */
public class ThumbUpModel {
	
	private String id;//Id值
	private int thumbNum;//点赞总数
	/**
	 * The two flags are stored independently, so both may be true at once, and neither setter
	 * changes thumbNum.
	 */
	private boolean thumbFlage;//true是点赞、false代表没有点赞
	private boolean cancelThumbFlage;//true是取消点赞、false代表没有取消点赞
	
	
	
	public boolean isCancelThumbFlage() {
		return cancelThumbFlage;
	}
	public void setCancelThumbFlage(boolean cancelThumbFlage) {
		this.cancelThumbFlage = cancelThumbFlage;
	}
	public boolean isThumbFlage() {
		return thumbFlage;
	}
	public void setThumbFlage(boolean thumbFlage) {
		this.thumbFlage = thumbFlage;
	}
	public String getId() {
		return id;
	}
	public int getThumbNum() {
		return thumbNum;
	}
	public void setId(String id) {
		this.id = id;
	}
	public void setThumbNum(int thumbNum) {
		this.thumbNum = thumbNum;
	}
	
	

}
