/*
 * Pairs an updated ConcertInfo with the id of the earlier order it relates to; both fields stay
 * null until set.
 */
package com.elnovia.ticket.model;

public class ConcertOrderUpdateEvent {

    private ConcertInfo info;

    private String oldOrderId;

    public ConcertInfo getInfo() {
        return info;
    }

    public String getOldOrderId() {
        return oldOrderId;
    }

    public void setInfo(ConcertInfo info) {
        this.info = info;
    }

    public void setOldOrderId(String oldOrderId) {
        this.oldOrderId = oldOrderId;
    }
}
