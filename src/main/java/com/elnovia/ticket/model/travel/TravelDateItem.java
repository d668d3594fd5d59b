package com.elnovia.ticket.model.travel;

import java.io.Serializable;

public class TravelDateItem implements Serializable
{
    /**
     * A new item has dateType 0 (NORMAL). TravelDateGroupInfo fills real days with INVALIDATE and
     * padding with PLACEHOLDER; padding items keep date 0.
     */
    public static final int DATE_TYPE_INVALIDATE = 1;
    public static final int DATE_TYPE_NORMAL = 0;
    public static final int DATE_TYPE_PLACEHOLDER = 2;
    /**
     * Epoch milliseconds, read through Calendar.setTimeInMillis.
     */
    private long date;
    private int dateType;
    private int price;
    private int priceDateId;

    /**
     * @return the date
     */
    public long getDate()
    {
        return date;
    }

    /**
     * @return the dateType
     */
    public int getDateType()
    {
        return dateType;
    }

    /**
     * @return the price
     */
    public int getPrice()
    {
        return price;
    }

    /**
     * @return the priceDateId
     */
    public int getPriceDateId()
    {
        return priceDateId;
    }

    /**
     * @param date
     *            the date to set
     */
    public void setDate(long date)
    {
        this.date = date;
    }

    /**
     * @param dateType
     *            the dateType to set
     */
    public void setDateType(int dateType)
    {
        this.dateType = dateType;
    }

    /**
     * @param price
     *            the price to set
     */
    public void setPrice(int price)
    {
        this.price = price;
    }

    /**
     * @param priceDateId
     *            the priceDateId to set
     */
    public void setPriceDateId(int priceDateId)
    {
        this.priceDateId = priceDateId;
    }

}
