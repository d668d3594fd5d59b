package com.elnovia.ticket.model.travel;

import com.elnovia.ticket.model.AdItem;

import java.util.List;

/**
 * Both lists start null and are returned exactly as stored.
 */
public class BannerInfo
{
    private List<AdItem> advList;
    /**
     * The accessors for this field are named fixAdvList.
     */
    private List<AdItem> fixAdList;

    /**
     * @return the advList
     */
    public List<AdItem> getAdvList()
    {
        return advList;
    }

    /**
     * @return the fixAdList
     */
    public List<AdItem> getFixAdvList()
    {
        return fixAdList;
    }

    /**
     * @param advList
     *            the advList to set
     */
    public void setAdvList(List<AdItem> advList)
    {
        this.advList = advList;
    }

    /**
     * @param fixAdList
     *            the fixAdList to set
     */
    public void setFixAdvList(List<AdItem> fixAdList)
    {
        this.fixAdList = fixAdList;
    }
}
