/*
 * Serializable bean holding an exchange message, an exchange tip and an integer exchange type,
 * each read and written through plain accessors with no checks or conversions.
 */
package com.elnovia.ticket.model.offerwall;

import java.io.Serializable;

public class QbaoCouponType implements Serializable {
    private String exchangeExtraMsg;
    private String exchangeExtraTip;
    /**
     * Defaults to 0 until set, and the class gives no meaning to any particular value.
     */
    private int exchangeExtraType;

    public String getExchangeExtraMsg() {
        return exchangeExtraMsg;
    }

    public String getExchangeExtraTip() {
        return exchangeExtraTip;
    }

    public int getExchangeExtraType() {
        return exchangeExtraType;
    }

    public void setExchangeExtraMsg(String exchangeExtraMsg) {
        this.exchangeExtraMsg = exchangeExtraMsg;
    }

    public void setExchangeExtraTip(String exchangeExtraTip) {
        this.exchangeExtraTip = exchangeExtraTip;
    }

    public void setExchangeExtraType(int exchangeExtraType) {
        this.exchangeExtraType = exchangeExtraType;
    }
}
