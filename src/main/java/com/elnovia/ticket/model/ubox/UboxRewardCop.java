/*
 * Pairs an int count with a single CouponModel.
 */
package com.elnovia.ticket.model.ubox;

import com.elnovia.ticket.model.CouponModel;

import java.io.Serializable;

public class UboxRewardCop implements Serializable {
    private int baoCoupon;
    private CouponModel ticketsCoupon;

    public int getBaoCoupon() {
        return baoCoupon;
    }

    public CouponModel getTicketsCoupon() {
        return ticketsCoupon;
    }

    public void setBaoCoupon(int baoCoupon) {
        this.baoCoupon = baoCoupon;
    }

    public void setTicketsCoupon(CouponModel ticketsCoupon) {
        this.ticketsCoupon = ticketsCoupon;
    }

}
