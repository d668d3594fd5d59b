package com.elnovia.ticket.model.o2o;

import java.io.Serializable;

/**
 * One row of a filter popup: the id sent to the server and the text shown.
 */
public class StoreFilterCondition implements Serializable {

	private String id;
	private String content;

	public String getId() {
		return id;
	}

	public String getContent() {
		return content;
	}

	public void setId(String id) {
		this.id = id;
	}

	public void setContent(String content) {
		this.content = content;
	}

}
