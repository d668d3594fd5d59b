/*
 * Holds a latitude/longitude pair and an address string, plus shared integer mode codes. It is
 * Serializable, so a location can be passed between components as one object.
 */
package com.elnovia.ticket.model.map;

import java.io.Serializable;

public class QianbaoLocation implements Serializable {
    public static final int LOCATION = 100; // 定位

    public static int SHOW_LOCATION_MODE = 0;
    public static int SHOW_ME_LOCATION_MODE = 4;
    public static int SHOW_FRIEND_LOCATION_MODE = 5;
    public static int GET_LOCATION_MODE = 1;

    public static int LOCATION_MODE_ERROR = 2;

    public static int SHOW_CINEMA_LOCATION_MODE = 3;
    public static int SHOW_IM_LOCATION_MODE = 4;

    public double latitude = 0.0;
    public double longitude = 0.0;
    public String addStr;

    /**
     * Leaves both coordinates at 0.0 and addStr null until the setters run.
     */
    public QianbaoLocation() {
    }

    /**
     * Stores the three values as given, with no range check on latitude or longitude.
     */
    public QianbaoLocation(double latitude, double longitude, String addStr) {
        this.latitude = latitude;
        this.longitude = longitude;
        this.addStr = addStr;
    }

    public String getAddStr() {
        return addStr;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public void setAddStr(String addStr) {
        this.addStr = addStr;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }

    @Override
    public String toString() {
        // Builds a one-line debug string from the three fields; a null address prints as the text
        // null.
        return "QianbaoMap [latitude=" + latitude + ", longitude=" + longitude + ", addStr=" + addStr + "]";
    }

}
