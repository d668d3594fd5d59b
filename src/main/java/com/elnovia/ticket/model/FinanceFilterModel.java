/*
 * Serves both as the container of finance-list filter options and as a single option. As a
 * container it carries lists of business types, day ranges and flow states, each a list of this
 * same class, plus a list of StoreInfo shops. As an element it carries a display text and value
 * strings. Nothing links the two roles; an element's list fields stay null unless set.
 */
package com.elnovia.ticket.model;

import com.elnovia.ticket.model.o2o.StoreInfo;

import java.util.ArrayList;

public class FinanceFilterModel {

    private ArrayList<FinanceFilterModel> bizTypeList;
    private ArrayList<FinanceFilterModel> dayList;

    private ArrayList<FinanceFilterModel> flowStateList;
    private String paramText;
    /**
     * paramVal and paramValue are two distinct fields with their own accessors; setting one does
     * not fill the other.
     */
    private String paramVal;
    private String paramValue;
    private ArrayList<StoreInfo> shopList;

    public ArrayList<FinanceFilterModel> getBizTypeList() {
        return bizTypeList;
    }

    public ArrayList<FinanceFilterModel> getDayList() {
        return dayList;
    }

    public ArrayList<FinanceFilterModel> getFlowStateList() {
        return flowStateList;
    }

    public String getParamText() {
        return paramText;
    }

    public String getParamVal() {
        return paramVal;
    }

    public String getParamValue() {
        return paramValue;
    }

    public ArrayList<StoreInfo> getShopList() {
        return shopList;
    }

    public void setBizTypeList(ArrayList<FinanceFilterModel> bizTypeList) {
        this.bizTypeList = bizTypeList;
    }

    public void setDayList(ArrayList<FinanceFilterModel> dayList) {
        this.dayList = dayList;
    }

    public void setFlowStateList(ArrayList<FinanceFilterModel> flowStateList) {
        this.flowStateList = flowStateList;
    }

    public void setParamText(String paramText) {
        this.paramText = paramText;
    }

    public void setParamVal(String paramVal) {
        this.paramVal = paramVal;
    }

    public void setParamValue(String paramValue) {
        this.paramValue = paramValue;
    }

    public void setShopList(ArrayList<StoreInfo> shopList) {
        this.shopList = shopList;
    }

}
