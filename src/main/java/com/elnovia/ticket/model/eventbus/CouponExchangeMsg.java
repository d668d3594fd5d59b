/*
 * Carries one public string message, initialized empty rather than null.
 */
package com.elnovia.ticket.model.eventbus;

public class CouponExchangeMsg {
    public CouponExchangeMsg(){
        strmsg="";
    }
    public String strmsg;
}
