/*
 * Pairs an area's display name with its id; both are strings, stored as set and null until
 * assigned.
 */
package com.elnovia.ticket.model.o2o;

import java.io.Serializable;

public class StoreArea implements Serializable {

	private String area;
	private String areaID;

	public String getArea() {
		return area;
	}

	public String getAreaID() {
		return areaID;
	}

	public void setArea(String area) {
		this.area = area;
	}

	public void setAreaID(String areaID) {
		this.areaID = areaID;
	}

}
