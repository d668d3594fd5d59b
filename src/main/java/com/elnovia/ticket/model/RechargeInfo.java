/*
 * Holds recharge settings: an info text, a page tip and a list of RechargeChannel entries. Each
 * entry has minimum and maximum limits, a URL and a type.
 */
package com.elnovia.ticket.model;

import java.util.ArrayList;

/**
 * 充值信息
 */
public class RechargeInfo {

    private String info;

    private String pageTip;

    public String getInfo() {
        return info;
    }

    public void setInfo(String info) {
        this.info = info;
    }

    public String getPageTip() {
        return pageTip;
    }

    public void setPageTip(String pageTip) {
        this.pageTip = pageTip;
    }

    /**
     * Null until set. The getter returns this same list, so changes made through it show in this
     * object.
     */
    private ArrayList<RechargeChannel> rechargeType;

    public ArrayList<RechargeChannel> getRechargeType() {
        return rechargeType;
    }

    public void setRechargeType(ArrayList<RechargeChannel> rechargeType) {
        this.rechargeType = rechargeType;
    }

    public static class RechargeChannel {

        /**
         * The limits are kept as Strings, so a caller must parse them before any numeric
         * comparison. A missing value stays null rather than zero.
         */
        String rechargeMinLimit;
        String rUrl;
        String rechargeMaxLimit;
        String rType;

        public String getRechargeMinLimit() {
            return rechargeMinLimit;
        }

        public void setRechargeMinLimit(String rechargeMinLimit) {
            this.rechargeMinLimit = rechargeMinLimit;
        }

        public String getrUrl() {
            return rUrl;
        }

        public void setrUrl(String rUrl) {
            this.rUrl = rUrl;
        }

        public String getRechargeMaxLimit() {
            return rechargeMaxLimit;
        }

        public void setRechargeMaxLimit(String rechargeMaxLimit) {
            this.rechargeMaxLimit = rechargeMaxLimit;
        }

        public String getrType() {
            return rType;
        }

        public void setrType(String rType) {
            this.rType = rType;
        }
    }
}
