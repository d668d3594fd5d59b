/*
 * Holds the outcome of applying a coupon to an order: amounts before and after the discount, the
 * coupon name and a detail tip, with getters and setters only and no computation. Amount types are
 * mixed: actualAmount, cardDisServicePrice, discountService and discountServicePrice are ints,
 * while discountTotalPrice and payTotalPrice are strings. Totals must therefore be parsed before
 * any arithmetic with the int fields, and nothing here keeps the before and after values
 * consistent.
 */
package com.elnovia.ticket.model;

public class DiscountResult {
    private int actualAmount;
    /**
     * 折扣前总金额
     */
    private int cardDisServicePrice;
    /**
     * 优惠券名称
     */
    private String discountName;
    /**
     * 可获得教育培训折扣券的订单，为订单支付总额。 其余为订单支付托管金额
     */
    private int discountService;
    /**
     * Int amount with no documented unit, stored separately from cardDisServicePrice, which holds
     * the pre-discount total.
     */
    private int discountServicePrice;
    /**
     * 优惠前总金额
     */
    private String discountTotalPrice;
    /**
     * 折扣后优惠金额
     */
    private String payTotalPrice;
    /**
     * 优惠券优惠详情
     */
    private String tip;

    public int getActualAmount() {
        return actualAmount;
    }

    public int getCardDisServicePrice() {
        return cardDisServicePrice;
    }

    public String getDiscountName() {
        return discountName;
    }

    public int getDiscountService() {
        return discountService;
    }

    public int getDiscountServicePrice() {
        return discountServicePrice;
    }

    public String getDiscountTotalPrice() {
        return discountTotalPrice;
    }

    public String getPayTotalPrice() {
        return payTotalPrice;
    }

    public String getTip() {
        return tip;
    }

    public void setActualAmount(int actualAmount) {
        this.actualAmount = actualAmount;
    }

    public void setCardDisServicePrice(int cardDisServicePrice) {
        this.cardDisServicePrice = cardDisServicePrice;
    }

    public void setDiscountName(String discountName) {
        this.discountName = discountName;
    }

    public void setDiscountService(int discountService) {
        this.discountService = discountService;
    }

    public void setDiscountServicePrice(int discountServicePrice) {
        this.discountServicePrice = discountServicePrice;
    }

    public void setDiscountTotalPrice(String discountTotalPrice) {
        this.discountTotalPrice = discountTotalPrice;
    }

    public void setPayTotalPrice(String payTotalPrice) {
        this.payTotalPrice = payTotalPrice;
    }

    public void setTip(String tip) {
        this.tip = tip;
    }

}
