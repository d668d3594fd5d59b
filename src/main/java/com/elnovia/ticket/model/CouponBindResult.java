/*
 * Holds the result of binding a coupon as plain fields: identifiers, name, description, an int
 * money amount, a validity window given as start and end date strings, and an int type. Nothing
 * here parses the dates or checks that the start comes before the end, so values appear exactly as
 * stored.
 */
package com.elnovia.ticket.model;

public class CouponBindResult {
    private String billCode;
    private String billDesc;
    private String billId;
    /**
     * Kept as an int with no unit conversion in this class.
     */
    private int billMoney;
    private String billName;
    private String endDate;
    private String startDate;
    private int type;

    public String getBillCode() {
        return billCode;
    }

    public String getBillDesc() {
        return billDesc;
    }

    public String getBillId() {
        return billId;
    }

    public int getBillMoney() {
        return billMoney;
    }

    public String getBillName() {
        return billName;
    }

    public String getEndDate() {
        return endDate;
    }

    public String getStartDate() {
        return startDate;
    }

    public int getType() {
        return type;
    }

    public void setBillCode(String billCode) {
        this.billCode = billCode;
    }

    public void setBillDesc(String billDesc) {
        this.billDesc = billDesc;
    }

    public void setBillId(String billId) {
        this.billId = billId;
    }

    public void setBillMoney(int billMoney) {
        this.billMoney = billMoney;
    }

    public void setBillName(String billName) {
        this.billName = billName;
    }

    public void setEndDate(String endDate) {
        this.endDate = endDate;
    }

    public void setStartDate(String startDate) {
        this.startDate = startDate;
    }

    public void setType(int type) {
        this.type = type;
    }
}
