/*
 * Carries the outcome of applying a coupon: two long totals and a tip message. No serialVersionUID
 * is declared, so Java computes one from the class's structure, and any change to its members
 * changes that id.
 */
package com.elnovia.ticket.model.cinema;

import java.io.Serializable;

public class UseQBaoCoupon implements Serializable {

    /**
     * Stored as longs with no unit conversion here; the class doesn't enforce any relation between
     * this total and discountTotalPrice.
     */
    private long payTotalPrice;
    private long discountTotalPrice;
    private String tip;

    public long getDiscountTotalPrice() {
        return discountTotalPrice;
    }
    public long getPayTotalPrice() {
        return payTotalPrice;
    }
    public String getTip() {
        return tip;
    }
    public void setDiscountTotalPrice(long discountTotalPrice) {
        this.discountTotalPrice = discountTotalPrice;
    }
    public void setPayTotalPrice(long payTotalPrice) {
        this.payTotalPrice = payTotalPrice;
    }
    public void setTip(String tip) {
        this.tip = tip;
    }
}
