/*
 * Holds the data for one member of one group: member id, group id, a date string, role and
 * in-group nick, with no parsing or checks.
 */
package com.gardavik.api;

public class ChatGroupMember {
	private String memberId;
	private String groupId;
	private String date;
	private String role;
	private String nickInGroup;
	
	/**
	 * Leaves all fields null for filling through the setters.
	 */
	public ChatGroupMember() {
		;
	}
	
	/**
	 * The time parameter is stored in the date field, so it is read back through getDate, not a
	 * time getter.
	 */
	public ChatGroupMember(String memberId,
			String groupId, String time, String role,
			String nickInGroup) {
		this.memberId = memberId;
		this.groupId = groupId;
		this.date = time;
		this.role = role;
		this.nickInGroup = nickInGroup;
	}
	
	public String getDate() {
		return date;
	}
	
	public String getGroupId() {
		return groupId;
	}
	
	public String getMemberId() {
		return memberId;
	}
	
	public String getNickInGroup() {
		return nickInGroup;
	}
	
	public String getRole() {
		return role;
	}
	 
	public void setDate(String date) {
		this.date = date;
	}
	
	public void setGroupId(String groupId) {
		this.groupId = groupId;
	}
	
	public void setMemberId(String memberId) {
		this.memberId = memberId;
	}
	
	public void setNickInGroup(String nickInGroup) {
		this.nickInGroup = nickInGroup;
	}
	
	public void setRole(String role) {
		this.role = role;
	}
}
