package com.elnovia.ticket.model;

/**
 * 关注、粉丝列表中的联系人
 */
public class ContactInfo {

	private String userId;
	private String nickName;
	private String avatar;
	/**
	 * m：男 f：女
	 */
	private String gender;
	private long birthday;//生日
	private String signature;//签名
	private double latitude;//纬度
	private double longitude;//经度
	private long lastOnlineTime;//最后上线时间

	public String getAvatar() {
		return avatar;
	}
	public long getBirthday() {
		return birthday;
	}
	public String getGender() {
		return gender;
	}
	public long getLastOnlineTime() {
		return lastOnlineTime;
	}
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
}
