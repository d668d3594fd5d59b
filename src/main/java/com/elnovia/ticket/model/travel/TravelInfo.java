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

    public String getName()
    {
        return name;
    }

    public String getImg()
    {
        return img;
    }

    public String getCityName()
    {
        return cityName;
    }

    public String getLevel()
    {
        return level;
    }

    public String getAddress()
    {
        return address;
    }

    public String getTimeOpen()
    {
        return timeOpen;
    }

    public String getSettlePrice()
    {
        return settlePrice;
    }

    public String getSuggestPrice()
    {
        return suggestPrice;
    }

    public String getDistance()
    {
        return distance;
    }

    public int getReturnCoupon()
    {
        return returnCoupon;
    }

    public String getReturnCouponTip()
    {
        return returnCouponTip;
    }

    public String getLat()
    {
        return lat;
    }

    public String getLng()
    {
        return lng;
    }

    public String getCustomerServicePhone()
    {
        return customerServicePhone;
    }
}
