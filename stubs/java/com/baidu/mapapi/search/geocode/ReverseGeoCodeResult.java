/*
 * Stand-in for the Baidu search SDK's ReverseGeoCodeResult: an address (null when
 * there is none).
 */
package com.baidu.mapapi.search.geocode;

public class ReverseGeoCodeResult {
    private final String address;

    ReverseGeoCodeResult(String address) {
        this.address = address;
    }

    public String getAddress() {
        return address;
    }
}
