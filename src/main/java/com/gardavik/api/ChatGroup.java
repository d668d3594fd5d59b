/*
 * Holds the data for one group as eleven String fields. The counts are Strings too, so this class
 * enforces no numeric range; values come only through the full constructor or the setters.
 */
package com.gardavik.api;

public class ChatGroup {
	private String groupId;
	private String groupName;
	private String groupType;
	private String groupMaxNumber;
	private String groupCurNumber;
	private String groupIntro;
	private String groupOwner;
	private String groupAvatar;
	private String callerAdminFlag;
	/**
	 * myGroupNick and myGroupSwitch hold the same kinds of String values that
	 * ChatApi.updateMyGroupNick and updateMyGroupSwitch send to the session.
	 */
	private String myGroupNick;
	private String myGroupSwitch;
	
	/**
	 * Leaves all eleven fields null until the setters fill them.
	 */
	public ChatGroup() {
		;
	}
	
	/**
	 * Every parameter is a String in field order, so passing two of them swapped still compiles
	 * and only shows up as wrong data.
	 */
	public ChatGroup(String groupId,
			String groupName, String groupType, String groupMaxNumber,
			String groupCurNumber, String groupIntro, String groupOwner,
			String groupAvatar, String callerAdminFlag, String myGroupNick,
			String myGroupSwitch) {
		this.groupId = groupId;
		this.groupName = groupName;
		this.groupType = groupType;
		this.groupMaxNumber = groupMaxNumber;
		this.groupCurNumber = groupCurNumber;
		this.groupIntro = groupIntro;
		this.groupOwner = groupOwner;
		this.groupAvatar = groupAvatar;
		this.callerAdminFlag = callerAdminFlag;
		this.myGroupNick = myGroupNick;
		this.myGroupSwitch = myGroupSwitch;
	}
	
	public String getCallerAdminFlag() {
		return callerAdminFlag;
	}
	
	public String getGroupAvatar() {
		return groupAvatar;
	}
	
	/**
	 * Returns the count text exactly as stored, or null if it was never set; no parsing happens
	 * here.
	 */
	public String getGroupCurNumber() {
		return groupCurNumber;
	}
	
	public String getGroupId() {
		return groupId;
	}
	
	public String getGroupIntro() {
		return groupIntro;
	}
	
	public String getGroupMaxNumber() {
		return groupMaxNumber;
	}
	
	public String getGroupName() {
		return groupName;
	}
	
	public String getGroupOwner() {
		return groupOwner;
	}
	
	public String getGroupType() {
		return groupType;
	}
	
	public String getMyGroupNick() {
		return myGroupNick;
	}
	
	public String getMyGroupSwitch() {
		return myGroupSwitch;
	}
	
	public void setCallerAdminFlag(String callerAdminFlag) {
		this.callerAdminFlag = callerAdminFlag;
	}
	
	public void setGroupAvatar(String groupAvatar) {
		this.groupAvatar = groupAvatar;
	}
	
	public void setGroupCurNumber(String groupCurNumber) {
		this.groupCurNumber = groupCurNumber;
	}
	
	public void setGroupId(String groupId) {
		this.groupId = groupId;
	}
	
	public void setGroupIntro(String groupIntro) {
		this.groupIntro = groupIntro;
	}
	
	public void setGroupMaxNumber(String groupMaxNumber) {
		this.groupMaxNumber = groupMaxNumber;
	}
	
	public void setGroupName(String groupName) {
		this.groupName = groupName;
	}
	
	public void setGroupOwner(String groupOwner) {
		this.groupOwner = groupOwner;
	}
	
	public void setGroupType(String groupType) {
		this.groupType = groupType;
	}
	
	public void setMyGroupNick(String myGroupNick) {
		this.myGroupNick = myGroupNick;
	}
	
	public void setMyGroupSwitch(String myGroupSwitch) {
		this.myGroupSwitch = myGroupSwitch;
	}
}
