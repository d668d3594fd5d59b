package com.elnovia.ticket.model.o2o;

import java.io.Serializable;

/**
 * One reduce activity of a store: its name, description and the dates and times it runs.
 */
public class ReduceDescModel implements Serializable {

	private String name;
	private String desc;
	private String startDate;
	private String startTime;
	private String endDate;
	private String endTime;

	public String getName() {
		return name;
	}

	public String getDesc() {
		return desc;
	}

	public String getStartDate() {
		return startDate;
	}

	public String getStartTime() {
		return startTime;
	}

	public String getEndDate() {
		return endDate;
	}

	public String getEndTime() {
		return endTime;
	}

}
