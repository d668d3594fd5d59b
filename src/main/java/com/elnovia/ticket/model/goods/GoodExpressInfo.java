/*
 * Serializable holder of three strings describing a shipment: the carrier name, a service phone
 * number and a waybill number. Each has a getter and setter; none is validated, trimmed or
 * defaulted, so unset fields stay null.
 */
package com.elnovia.ticket.model.goods;

import java.io.Serializable;

public class GoodExpressInfo implements Serializable{
    private String expressCompany;
    private String expressServiceTel;
    private String wayBillNo;

    public String getExpressCompany() {
        return expressCompany;
    }

    public String getExpressServiceTel() {
        return expressServiceTel;
    }

    public String getWayBillNo() {
        return wayBillNo;
    }

    public void setExpressCompany(String expressCompany) {
        this.expressCompany = expressCompany;
    }

    public void setExpressServiceTel(String expressServiceTel) {
        this.expressServiceTel = expressServiceTel;
    }

    public void setWayBillNo(String wayBillNo) {
        this.wayBillNo = wayBillNo;
    }
}
