package com.elnovia.ticket.utils;

/**
 * 时间范围（毫秒，含两端）
 */
public class DateRange {

	private long start;
	private long end;

	public long getStart() {
		return start;
	}

	public void setStart(long start) {
		this.start = start;
	}

	public long getEnd() {
		return end;
	}

	public void setEnd(long end) {
		this.end = end;
	}
}
