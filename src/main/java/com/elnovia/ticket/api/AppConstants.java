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
    public static String defaultCityId = cityId;
    public static String currentCityName = cityName;
    public static String showCityId = cityId;
    public static String CPRCURRENT_CITY_ID = showCityId;
    public static String showCityName = cityName;
    public static String showDefaultCityId = cityId;
    /** Chat session open on screen, "" when none. */
    public static String currentSessionId = "";
    /** Session id of messages that belong to no chat. */
    public static final String DEFAULT_SESSION_ID = "0";
}
