package com.elnovia.ticket.model.concert;

import java.io.Serializable;

/**
 * 地址：用户的收货地址，或演出的取票点
 */
public class AddressInfo implements Serializable {

    private String id;

    // 收件人
    private String name;

    private String phoneNo;

    private String province;

    private String city;

    private String area;

    // 详细地址
    private String addrInfo;

    // 取票地址
    private String getTicketsAddr;

    // 取票时间
    private String pickupTime;

    private String longitude;

    private String latitude;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPhoneNo() {
        return phoneNo;
    }

    public void setPhoneNo(String phoneNo) {
        this.phoneNo = phoneNo;
    }

    public String getProvince() {
        return province;
    }

    public void setProvince(String province) {
        this.province = province;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getArea() {
        return area;
    }

    public void setArea(String area) {
        this.area = area;
    }

    public String getAddrInfo() {
        return addrInfo;
    }

    public void setAddrInfo(String addrInfo) {
        this.addrInfo = addrInfo;
    }

    public String getGetTicketsAddr() {
        return getTicketsAddr;
    }

    public String getPickupTime() {
        return pickupTime;
    }

    public String getLongitude() {
        return longitude;
    }

    public String getLatitude() {
        return latitude;
    }
}
