/*
 * One page of coupons as a list plus a total count; the total is reached through getTotallNum and
 * setTotallNum, whose names differ from the totalNum field.
 */
package com.elnovia.ticket.model;

import java.util.ArrayList;

public class DiscountInfo {

    private ArrayList<Discount> listData;
    /**
     * 总条数
     */
    private int totalNum;

    public ArrayList<Discount> getListData() {
        return listData;
    }

    public int getTotallNum() {
        return totalNum;
    }

    public void setListData(ArrayList<Discount> listData) {
        this.listData = listData;
    }

    public void setTotallNum(int totalNum) {
        this.totalNum = totalNum;
    }

}
