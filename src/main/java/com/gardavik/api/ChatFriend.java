/*
 * Holds the data for one roster entry, as returned in the list from ChatApi.getFriendsFromRoster:
 * id, status text, name, avatar, alias and an int pending value, with no validation in the
 * constructor or setters.
 */
package com.gardavik.api;

public class ChatFriend {
	private String friendId;
	private String status;
	private int pending;
	private String friendName;
	private String friendAvatar;
	private String friendAlias;
	
	/**
	 * Leaves every string null and pending at 0, so callers can fill the entry through the
	 * setters.
	 */
	public ChatFriend() {
		;
	}
	
	/**
	 * The argument order differs from the field order: pending comes last, after the alias.
	 */
	public ChatFriend(String friendId,
			String status, String friendName,
			String friendAvatar, String friendAlias, int pending) {
		this.friendId = friendId;
		this.status = status;
		this.pending = pending;
		this.friendName = friendName;
		this.friendAvatar = friendAvatar;
		this.friendAlias = friendAlias;
	}
	
	public String getFriendAlias() {
		return friendAlias;
	}
	
	public String getFriendAvatar() {
		return friendAvatar;
	}
	
	public String getFriendId() {
		return friendId;
	}
	
	public String getFriendName() {
		return friendName;
	}
	
	public int getPending() {
		return pending;
	}
	
	public String getStatus() {
		return status;
	}
	
	public void setFriendAlias(String friendAlias) {
		this.friendAlias = friendAlias;
	}
	
	public void setFriendAvatar(String friendAvatar) {
		this.friendAvatar = friendAvatar;
	}
	
	public void setFriendId(String friendId) {
		this.friendId = friendId;
	}
	
	public void setFriendName(String friendName) {
		this.friendName = friendName;
	}
	
	public void setPending(int pending) {
		this.pending = pending;
	} 
	
	public void setStatus(String status) {
		this.status = status;
	}
}
