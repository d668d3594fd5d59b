/*
 * Data holder for one page of goods orders: a list of order details plus a total count,
 * serializable so it can be passed as a whole.
 */
package com.elnovia.ticket.model.goods;

import java.io.Serializable;
import java.util.ArrayList;

public class GoodsOrderListInfo implements Serializable {
    private ArrayList<GoodsOrderDetailInfo> orderList;

    /**
     * Set separately from orderList, so it need not equal the list's size; nothing here keeps the
     * two in step.
     */
    private int totalNum;

    public ArrayList<GoodsOrderDetailInfo> getOrderList() {
        return orderList;
    }

    public int getTotalNum() {
        return totalNum;
    }

    public void setOrderList(ArrayList<GoodsOrderDetailInfo> orderList) {
        this.orderList = orderList;
    }

    public void setTotalNum(int num) {
        this.totalNum = num;
    }

}
