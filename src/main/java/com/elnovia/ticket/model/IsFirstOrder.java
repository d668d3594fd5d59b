/*
 * Wraps the first-order flag; it defaults to 1, so without a value set the order counts as not the
 * first.
 */
package com.elnovia.ticket.model;

public class IsFirstOrder {
    /**
     * 促销标记   该字段为0，说明是首单，否则为非首单
     */
    private int purchaseFlage = 1;

    public int getPurchaseFlage() {
        return purchaseFlage;
    }

    public void setPurchaseFlage(int purchaseFlage) {
        this.purchaseFlage = purchaseFlage;
    }
}
