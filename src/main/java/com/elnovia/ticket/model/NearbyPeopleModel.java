/*
 * Holds one nearby user's profile, coordinates, last online time and latest broadcast. It is a
 * plain holder: each getter returns its field and each setter overwrites it, with no checks.
 */
package com.elnovia.ticket.model;

/**
 * 附近的人对象
 */
public class NearbyPeopleModel {

	/**
	 * userId and the other String fields have no default and read as null until they are set.
	 */
	private String userId;
	/**
	 * 昵称
	 */
	private String nickName;

	/**
	 * 0：女 1：男
	 */
	private String gender;

	private String avatar;
	/**
	 * 生日
	 */
	private long birthday;

	/**
	 * 纬度
	 */
	private double latitude;
	/**
	 * 经度
	 */
	private double longitude;

	/**
	 * 最后上线时间
	 */
	private long lastOnlineTime;

	/**
	 * 广播内容
	 */
	private String broadcast;

	/**
	 * 广播时间
	 */
	private long broadcastTime;

	/**
	 * 签名
	 */
	private String signature;

	public String getAvatar() {
		return avatar;
	}

	public long getBirthday() {
		return birthday;
	}

	public String getBroadcast() {
		return broadcast;
	}

	public long getBroadcastTime() {
		return broadcastTime;
	}

	/**
	 * gender is a String, so compare it with "0" or "1", not with ints.
	 */
	public String getGender() {
		return gender;
	}

	public long getLastOnlineTime() {
		return lastOnlineTime;
	}

	/**
	 * Defaults to 0.0, the same value as a real zero coordinate, so an unset position cannot be
	 * told apart from it.
	 */
	public double getLatitude() {
		return latitude;
	}

	public double getLongitude() {
		return longitude;
	}

	public String getNickName() {
		return nickName;
	}

	public String getSignature() {
		return signature;
	}

	public String getUserId() {
		return userId;
	}

	public void setAvatar(String avatar) {
		this.avatar = avatar;
	}

	public void setBirthday(long birthday) {
		this.birthday = birthday;
	}

	public void setBroadcast(String broadcast) {
		this.broadcast = broadcast;
	}

	public void setBroadcastTime(long broadcastTime) {
		this.broadcastTime = broadcastTime;
	}

	public void setGender(String gender) {
		this.gender = gender;
	}

	public void setLastOnlineTime(long lastOnlineTime) {
		this.lastOnlineTime = lastOnlineTime;
	}

	public void setLatitude(double latitude) {
		this.latitude = latitude;
	}

	public void setLongitude(double longitude) {
		this.longitude = longitude;
	}

	public void setNickName(String nickName) {
		this.nickName = nickName;
	}

	public void setSignature(String signature) {
		this.signature = signature;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

}
