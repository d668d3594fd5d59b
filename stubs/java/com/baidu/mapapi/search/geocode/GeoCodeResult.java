/*
 * Stand-in for the Baidu search SDK's GeoCodeResult (forward geocoding, which nothing asks for).
 */
package com.baidu.mapapi.search.geocode;

public class GeoCodeResult {
}
