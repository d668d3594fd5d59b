/*
 * Base for a paged list result: a shared totalNum count plus a list of ConcertCommonInfo entries,
 * whose element type each subclass supplies.
 */
package com.elnovia.ticket.model;

import java.util.ArrayList;

public abstract class ConcertCommonModel {
    protected int totalNum;

    public int getTotalNum() {
        return totalNum;
    }

    public void setTotalNum(int totalNum) {
        this.totalNum = totalNum;
    }

    public abstract ArrayList<? extends ConcertCommonInfo> getListData();
}
