package com.elnovia.ticket.api;

/**
 * App 常量
 */
public class AppConstants {
    /**
     * Mutable shared defaults; any code may overwrite them at runtime.
     */
    public static String cityName = "南京";
    public static String cityId = "315";
    public static String cityCode = "320100";
    public static String areaName = "全国";
    public static String lastLongitude = "-1";
    public static String lastLatitude = "-1";
    public static String lastAddress = "";
}
