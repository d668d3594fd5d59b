/*
 * Serializable bean for one ticket product that holds identifiers, city, display text, prices and
 * type codes as plain fields with no logic. Most strings start empty and most ints start at 0, so
 * a partly filled instance returns "" rather than null. vid is the exception and starts null.
 * TicketListInfo groups these by ticketType and orders each group by id.
 */
package com.elnovia.ticket.model.travel;

import java.io.Serializable;

public class TicketInfo implements Serializable
{
    private int certificateType = 0;
    private String cityId = "";
    private String cityName = "";
    private int dayLitmit = 0;
    private String distance = "";
    /**
     * TicketListInfo parses this with Integer.valueOf when sorting, so it must be a decimal
     * integer string by then; the empty default would throw NumberFormatException there.
     */
    private String id = "";
    private String img = "";
    private String level = "";
    private String name = "";
    private int proType = 0;
    private int recommend = 0;
    /**
     * The only int field that starts at 1 instead of 0.
     */
    private int returnCoupon = 1;
    private String returnCouponTip = "";
    /**
     * Prices are kept as text; nothing in this class parses or compares them.
     */
    private String settlePrice = "";
    private String suggestPrice = "";
    private String ticketTimelimit = "";
    /**
     * Grouping key for TicketListInfo. A value without a comma is read as an integer, with ""
     * taken as 0. A value containing a comma is compared as text and sorted after all plain
     * values.
     */
    private String ticketType = "";
    private String ticketTypeName = "";
    /**
     * Has no default, so getVid can return null, unlike the other string getters.
     */
    private String vid;

    public int getCertificateType()
    {
        return certificateType;
    }

    public String getCityId()
    {
        return cityId;
    }

    public String getCityName()
    {
        return cityName;
    }

    public int getDayLitmit()
    {
        return dayLitmit;
    }

    public String getDistance()
    {
        return distance;
    }

    public String getId()
    {
        return id;
    }

    public String getImg()
    {
        return img;
    }

    public String getLevel()
    {
        return level;
    }

    public String getName()
    {
        return name;
    }

    public int getProType()
    {
        return proType;
    }

    public int getRecommend()
    {
        return recommend;
    }

    public int getReturnCoupon()
    {
        return returnCoupon;
    }

    public String getReturnCouponTip()
    {
        return returnCouponTip;
    }

    public String getSettlePrice()
    {
        return settlePrice;
    }

    public String getSuggestPrice()
    {
        return suggestPrice;
    }

    public String getTicketTimelimit()
    {
        return ticketTimelimit;
    }

    public String getTicketType()
    {
        return ticketType;
    }

    public String getTicketTypeName()
    {
        return ticketTypeName;
    }

    public String getVid()
    {
        return vid;
    }

    public void setCertificateType(int certificateType)
    {
        this.certificateType = certificateType;
    }

    public void setCityId(String cityId)
    {
        this.cityId = cityId;
    }

    public void setCityName(String cityName)
    {
        this.cityName = cityName;
    }

    public void setDayLitmit(int dayLitmit)
    {
        this.dayLitmit = dayLitmit;
    }

    public void setDistance(String distance)
    {
        this.distance = distance;
    }

    public void setId(String id)
    {
        this.id = id;
    }

    public void setImg(String img)
    {
        this.img = img;
    }

    public void setLevel(String level)
    {
        this.level = level;
    }

    public void setName(String name)
    {
        this.name = name;
    }

    public void setProType(int proType)
    {
        this.proType = proType;
    }

    public void setRecommend(int recommend)
    {
        this.recommend = recommend;
    }

    public void setReturnCoupon(int returnCoupon)
    {
        this.returnCoupon = returnCoupon;
    }

    public void setReturnCouponTip(String returnCouponTip)
    {
        this.returnCouponTip = returnCouponTip;
    }

    public void setSettlePrice(String settlePrice)
    {
        this.settlePrice = settlePrice;
    }

    public void setSuggestPrice(String suggestPrice)
    {
        this.suggestPrice = suggestPrice;
    }

    public void setTicketTimelimit(String ticketTimelimit)
    {
        this.ticketTimelimit = ticketTimelimit;
    }

    public void setTicketType(String ticketType)
    {
        this.ticketType = ticketType;
    }

    public void setTicketTypeName(String ticketTypeName)
    {
        this.ticketTypeName = ticketTypeName;
    }

    public void setVid(String vid)
    {
        this.vid = vid;
    }

}
