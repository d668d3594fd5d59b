/*
 * Carries a ticket list and a travel list side by side. Both start null, unlike TicketListInfo and
 * TravelListInfo, whose lists start empty.
 */
package com.elnovia.ticket.model.travel;

import java.util.List;

public class TravelMainInfo
{
    private List<TicketInfo> ticketsList;
    private List<TravelInfo> travelList;

    public List<TicketInfo> getTicketsList() {
        return ticketsList;
    }

    public List<TravelInfo> getTravelList() {
        return travelList;
    }

    public void setTicketsList(List<TicketInfo> ticketsList) {
        this.ticketsList = ticketsList;
    }

    public void setTravelList(List<TravelInfo> travelList) {
        this.travelList = travelList;
    }
}
