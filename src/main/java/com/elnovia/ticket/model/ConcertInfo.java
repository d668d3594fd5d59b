/*
 * Concrete concert order entry that fills the ConcertCommonInfo contract from stored fields,
 * mostly returning them as set. The overdue flag is kept as an int and turned into a boolean by
 * isOverdue, while setOverdue and setIsOverdue both write that same field. It is Serializable, so
 * its field values, including the selection flag, can be carried through Java serialization.
 */
package com.elnovia.ticket.model;

import java.io.Serializable;

/**
 * 演唱会订单信息
 */
public class ConcertInfo extends ConcertCommonInfo implements Serializable{

    /**
     * Selection state lives next to the order data and is written only by setSelected; it is not
     * transient, so it is serialized with the rest.
     */
    boolean isSelected;

    private String id;
    private String title;

    private String showImgUrl;
    /**
     * 状态值
     */
    private int status;
    private String statusMsg;
    private int ticketNum;

    private int ticketPrice;

    private int totalPrice;

    private int payTotalPrice;

    private String createTime;

    /**
     * Int form of the overdue flag: 1 means overdue, and every other value, such as 0 or 2, reads
     * as not overdue in isOverdue.
     */
    private int isOverdue;
    private int discountTotalPrice;//—总价减去的优惠金额

    private int deliveryType;
    private int fare;
    @Override
    public boolean isSelected() {
        return isSelected;
    }

    @Override
    public void setSelected(boolean isSelected) {
        this.isSelected = isSelected;
    }

    public ConcertInfo() {
    }

    /**
     * Always returns null for this type, so callers of getXHType must handle a null code for
     * concert entries.
     */
    @Override
    public String getXHType() {
        return null;
    }


    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public void setDeliveryType(int deliveryType) {
        this.deliveryType = deliveryType;
    }

    public void setDiscountTotalPrice(int discountTotalPrice) {
        this.discountTotalPrice = discountTotalPrice;
    }

    public void setFare(int fare) {
        this.fare = fare;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setIsOverdue(int isOverdue) {
        this.isOverdue = isOverdue;
    }

    // marks the order as overdue (1) or not overdue (0), following the argument
    public void setOverdue(boolean overdue) {
        this.isOverdue = overdue ? 1 : 0;
    }

    public void setPayTotalPrice(int payTotalPrice) {
        this.payTotalPrice = payTotalPrice;
    }


    public void setShowImgUrl(String showImgUrl) {
        this.showImgUrl = showImgUrl;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void setStatusMsg(String statusMsg) {
        this.statusMsg = statusMsg;
    }

    public void setTicketNum(int ticketNum) {
        this.ticketNum = ticketNum;
    }

    public void setTicketPrice(int ticketPrice) {
        this.ticketPrice = ticketPrice;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setTotalPrice(int totalPrice) {
        this.totalPrice = totalPrice;
    }

    @Override
    public String getCreatetime() {
        return createTime;
    }

    public int getDeliveryType() {
        return deliveryType;
    }

    public int getDiscountTotalPrice() {
        return discountTotalPrice;
    }

    /**
     * Overrides the base default of 0 to return the stored fare; getTicketPrice below does the
     * same for ticketPrice.
     */
    @Override
    public int getFare() {
        return fare;
    }

    @Override
    public String getId() {
        return id;
    }

    public int getIsOverdue() {
        return isOverdue;
    }

    @Override
    public int getPayTotalPrice() {
        return payTotalPrice;
    }

    @Override
    public String getShowImgUrl() {
        return showImgUrl;
    }

    @Override
    public int getStatus() {
        return status;
    }

    public String getStatusMsg() {
        return statusMsg;
    }

    @Override
    public int getTicketNum() {
        return ticketNum;
    }

    @Override
    public int getTicketPrice() {
        return ticketPrice;
    }

    @Override
    public String getTitle() {
        return title;
    }

    @Override
    public int getTotalPrice() {
        return totalPrice;
    }

    /**
     * Compares the stored int with exactly 1: setIsOverdue(1) or setOverdue(true) yields true,
     * while setIsOverdue(0) or setIsOverdue(5) yields false.
     */
    @Override
    public boolean isOverdue() {
        boolean isOverdueDate = false;
        if(isOverdue==1){
            isOverdueDate = true;
        }
        return isOverdueDate;
    }
}
