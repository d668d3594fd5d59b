package com.elnovia.ticket.model.cinema;

/**
 * One choice in a filter drop-down: the text shown, and the id sent to the server for it.
 */
public class CinemaFilterCondition {

	private String id;
	private String content;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}
}
