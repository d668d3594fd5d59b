/*
 * Defines the contract every concert order list entry exposes: identity, title, status, counts,
 * prices, image, selection flag and a type code. Only getTicketPrice and getFare have bodies, and
 * both return 0 unless a subclass overrides them.
 */
package com.elnovia.ticket.model;

public abstract class ConcertCommonInfo {
    public abstract boolean isSelected();
    public abstract String getId();
    public abstract String getCreatetime();
    public abstract boolean isOverdue();
    public abstract int getStatus();
    public abstract String getTitle();
    public abstract int getTicketNum();
    public int getTicketPrice(){ return 0;}
    public int getFare(){return 0;}
    public abstract int getTotalPrice();
    public abstract int getPayTotalPrice();
    public abstract String getShowImgUrl();
    public abstract void setSelected(boolean selected);
    public abstract String getXHType();
}
