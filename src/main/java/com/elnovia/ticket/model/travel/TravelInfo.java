package com.elnovia.ticket.model.travel;

import java.io.Serializable;

/**
 * One travel spot, as the travel lists and the spot detail send it. Prices are in hundredths,
 * as text; returnCoupon 1 means a coupon back, 2 a coupon back on the first order.
 */
public class TravelInfo implements Serializable
{
    private String id = "";
    private String name = "";
    private String img = "";
    private String cityName = "";
    private String level = "";
    private String address = "";
    private String timeOpen = "";
    private String settlePrice = "0";
    private String suggestPrice = "0";
    private String distance = "";
    private int returnCoupon;
    private String returnCouponTip = "";
    private String lat = "0";
    private String lng = "0";
    private String customerServicePhone = "";

    public String getId()
    {
        return id;
    }

    public void setId(String id)
    {
        this.id = id;
    }

    public String getName()
    {
        return name;
    }

    public void setName(String name)
    {
        this.name = name;
    }

    public String getImg()
    {
        return img;
    }

    public void setImg(String img)
    {
        this.img = img;
    }

    public String getCityName()
    {
        return cityName;
    }

    public void setCityName(String cityName)
    {
        this.cityName = cityName;
    }

    public String getLevel()
    {
        return level;
    }

    public void setLevel(String level)
    {
        this.level = level;
    }

    public String getAddress()
    {
        return address;
    }

    public void setAddress(String address)
    {
        this.address = address;
    }

    public String getTimeOpen()
    {
        return timeOpen;
    }

    public void setTimeOpen(String timeOpen)
    {
        this.timeOpen = timeOpen;
    }

    public String getSettlePrice()
    {
        return settlePrice;
    }

    public void setSettlePrice(String settlePrice)
    {
        this.settlePrice = settlePrice;
    }

    public String getSuggestPrice()
    {
        return suggestPrice;
    }

    public void setSuggestPrice(String suggestPrice)
    {
        this.suggestPrice = suggestPrice;
    }

    public String getDistance()
    {
        return distance;
    }

    public void setDistance(String distance)
    {
        this.distance = distance;
    }

    public int getReturnCoupon()
    {
        return returnCoupon;
    }

    public void setReturnCoupon(int returnCoupon)
    {
        this.returnCoupon = returnCoupon;
    }

    public String getReturnCouponTip()
    {
        return returnCouponTip;
    }

    public void setReturnCouponTip(String returnCouponTip)
    {
        this.returnCouponTip = returnCouponTip;
    }

    public String getLat()
    {
        return lat;
    }

    public void setLat(String lat)
    {
        this.lat = lat;
    }

    public String getLng()
    {
        return lng;
    }

    public void setLng(String lng)
    {
        this.lng = lng;
    }

    public String getCustomerServicePhone()
    {
        return customerServicePhone;
    }

    public void setCustomerServicePhone(String customerServicePhone)
    {
        this.customerServicePhone = customerServicePhone;
    }
}
