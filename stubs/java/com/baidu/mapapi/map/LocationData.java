/*
 * Stand-in for the old Baidu map SDK's LocationData: a point.
 */
package com.baidu.mapapi.map;

public class LocationData {
    public double latitude;
    public double longitude;
}
