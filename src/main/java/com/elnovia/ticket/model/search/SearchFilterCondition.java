package com.elnovia.ticket.model.search;

/**
 * One search category in the filter drop-down: its id (1 movies, 2 cinemas, 3 shows, 4 scenic
 * spots, 5 stores, 6 vending machines) and its label.
 */
public class SearchFilterCondition {

	private int id;
	private String content;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}
}
