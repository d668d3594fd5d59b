package com.elnovia.ticket.model.o2o;

import java.io.Serializable;

/**
 * A store type (working group) of the store list filter.
 */
public class StoreType implements Serializable {

	private int id;
	private String name;

	public int getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public void setId(int id) {
		this.id = id;
	}

	public void setName(String name) {
		this.name = name;
	}

}
