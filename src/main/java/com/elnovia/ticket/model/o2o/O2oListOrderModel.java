/*
 * Wraps a list of order items; the list stays null until setListData stores a reference.
 */
package com.elnovia.ticket.model.o2o;

import java.util.ArrayList;

public class O2oListOrderModel {

    private ArrayList<O2oOrderListItem> dataList;

    public ArrayList<O2oOrderListItem> getListData(){
        return dataList;
    }

    public void setListData(ArrayList<O2oOrderListItem> dataList){
        this.dataList=dataList;
    }
}
