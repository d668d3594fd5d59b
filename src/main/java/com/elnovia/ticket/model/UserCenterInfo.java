/*
 * Holds one user's profile as plain fields: counts, follow lists, hobbies, recent visitors,
 * location and flags for follow and block state. Setters store values exactly as given and getters
 * return them, with no checks or conversions. Unlike several sibling models, this class does not
 * implement Serializable, so it cannot go through Java serialization. Only toString builds
 * anything, a short text made from four identity fields.
 */
package com.elnovia.ticket.model;

import java.util.List;

public class UserCenterInfo {

	/**
	 * These are compile-time int constants, so code that uses them gets the values inlined;
	 * changing one means recompiling every class that reads it.
	 */
	public static final int AVATAR_STATUS_PENDING = 0;
	public static final int AVATAR_STATUS_APPROVAL = 1;
	public static final int AVATAR_STATUS_REFUSE = 2;
	
    private String address;
    private String avatar;
    private long birthday;
    private int dynamicCount;
    private int fansCount;
    private int followItemCount;
    /**
     * This list and the other lists here are stored and returned as the same object, never copied.
     * They are null until set, and edits made through a getter's result change this profile.
     */
    private List<String> followItems;
    private int followUserCount;
    private String gender;
    private List<HobbiesModel> hobbies;
    /**
     * Read by isBlacked and written only by setIsBlacked; it is false until that setter runs.
     */
    private boolean isBlacked;
    /**
     * Written by both setFollowed and setIsFollowed, so either one changes what isFollowed
     * returns.
     */
    private boolean isFollowed;
    private long lastOnlineTime;
    private List<String> latestDynamic;
    private String latitude;
    private String longitude;
    private String nickName;
    private List<RecentVisitor> recentVisitors;
    private String signature;
    private int status;
    private String userId;
    private String username;
    /**
     * A long, unlike the int counts above, so it can hold values beyond Integer.MAX_VALUE without
     * overflowing.
     */
    private long visitorCount;
	public String getAddress() {
		return this.address;
	}
	public String getAvatar() {
		return this.avatar;
	}
	public long getBirthday() {
		return this.birthday;
	}
	public int getDynamicCount() {
		return this.dynamicCount;
	}
	public int getFansCount() {
		return this.fansCount;
	}
	public int getFollowItemCount() {
		return this.followItemCount;
	}
	public List<String> getFollowItems() {
		return this.followItems;
	}
	public int getFollowUserCount() {
		return this.followUserCount;
	}
	public String getGender() {
		return this.gender;
	}
	public List<HobbiesModel> getHobbies() {
		return this.hobbies;
	}
	public long getLastOnlineTime() {
		return this.lastOnlineTime;
	}
	public List<String> getLatestDynamic() {
		return this.latestDynamic;
	}
	public String getLatitude() {
		return this.latitude;
	}
	public String getLongitude() {
		return this.longitude;
	}
	public String getNickName() {
		return this.nickName;
	}
	public List<RecentVisitor> getRecentVisitors() {
		return this.recentVisitors;
	}
	public String getSignature() {
		return this.signature;
	}
	public int getStatus() {
		return this.status;
	}
	public String getUserId() {
		return this.userId;
	}
	public String getUsername() {
		return this.username;
	}
	
	public long getVisitorCount() {
		return this.visitorCount;
	}
	public boolean isBlacked() {
		return this.isBlacked;
	}
	public boolean isFollowed() {
		return this.isFollowed;
	}
	public void setAddress(String address) {
		this.address = address;
	}
	public void setAvatar(String avatar) {
		this.avatar = avatar;
	}
	public void setBirthday(long birthday) {
		this.birthday = birthday;
	}
	public void setDynamicCount(int dynamicCount) {
		this.dynamicCount = dynamicCount;
	}
	public void setFansCount(int fansCount) {
		this.fansCount = fansCount;
	}
	public void setFollowItemCount(int followItemCount) {
		this.followItemCount = followItemCount;
	}
	public void setFollowItems(List<String> followItems) {
		this.followItems = followItems;
	}
	public void setFollowUserCount(int followUserCount) {
		this.followUserCount = followUserCount;
	}
	public void setFollowed(boolean isFollowed) {
		this.isFollowed = isFollowed;
	}
	public void setGender(String gender) {
		this.gender = gender;
	}
	public void setHobbies(List<HobbiesModel> hobbies) {
		this.hobbies = hobbies;
	}
	public void setIsBlacked(boolean isBlacked) {
		this.isBlacked = isBlacked;
	}
	public void setIsFollowed(boolean isFollowed) {
		this.isFollowed = isFollowed;
	}
	public void setLastOnlineTime(long lastOnlineTime) {
		this.lastOnlineTime = lastOnlineTime;
	}
	public void setLatestDynamic(List<String> latestDynamic) {
		this.latestDynamic = latestDynamic;
	}
	public void setLatitude(String latitude) {
		this.latitude = latitude;
	}
	public void setLongitude(String longitude) {
		this.longitude = longitude;
	}
	public void setNickName(String nickName) {
		this.nickName = nickName;
	}
	public void setRecentVisitors(List<RecentVisitor> recentVisitors) {
		this.recentVisitors = recentVisitors;
	}
	public void setSignature(String signature) {
		this.signature = signature;
	}
	public void setStatus(int status) {
		this.status = status;
	}
	public void setUserId(String userId) {
		this.userId = userId;
	}
	public void setUsername(String username) {
		this.username = username;
	}
	public void setVisitorCount(long visitorCount) {
		this.visitorCount = visitorCount;
	}
	/**
	 * Includes only four fields, and a null field prints as the word null; for example userId
	 * "u1", a null avatar, nickName "Kit" and username "kit" give
	 * "userId=u1,avatar=null,nickName=Kit,username=kit".
	 */
	public String toString() {
		return "userId=" + this.userId + ",avatar=" + this.avatar + ",nickName=" + this.nickName + ",username=" + this.username;
  }

}
