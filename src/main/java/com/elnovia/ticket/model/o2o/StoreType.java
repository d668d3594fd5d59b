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

}
