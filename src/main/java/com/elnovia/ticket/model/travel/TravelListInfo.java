/*
 * Wraps a list of TravelInfo records. The list starts as an empty ArrayList, so the getter returns
 * non-null until the setter stores null.
 */
package com.elnovia.ticket.model.travel;

import java.util.ArrayList;
import java.util.List;

public class TravelListInfo
{
    private List<TravelInfo> travelList = new ArrayList<TravelInfo>();

    /**
     * @return the travelList
     */
    public List<TravelInfo> getTravelList()
    {
        return travelList;
    }

    /**
     * @param travelList
     *            the travelList to set
     */
    public void setTravelList(List<TravelInfo> travelList)
    {
        this.travelList = travelList;
    }

}
