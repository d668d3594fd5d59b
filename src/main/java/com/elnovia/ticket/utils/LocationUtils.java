package com.elnovia.ticket.utils;

/**
 * 定位结果，同 {@link com.elnovia.ticket.utils.location.LocationUtil}（共用其静态字段）
 */
public class LocationUtils extends com.elnovia.ticket.utils.location.LocationUtil {

	public static class LocationUtil extends com.elnovia.ticket.utils.location.LocationUtil {
	}
}
