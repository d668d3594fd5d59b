/*
 * Stand-in for the Baidu location SDK's LocationClientOption: it only keeps the settings.
 */
package com.baidu.location;

public class LocationClientOption {
    public enum LocationMode { Battery_Saving }

    private String coorType;
    private int scanSpan;
    private boolean needAddress;
    private LocationMode locationMode;
    private String addrType;

    public void setCoorType(String coorType) { this.coorType = coorType; }
    public void setScanSpan(int scanSpan) { this.scanSpan = scanSpan; }
    public void setIsNeedAddress(boolean needAddress) { this.needAddress = needAddress; }
    public void setLocationMode(LocationMode locationMode) { this.locationMode = locationMode; }
    public void setAddrType(String addrType) { this.addrType = addrType; }
}
