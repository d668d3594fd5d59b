/*
 * Concrete list result for concert orders; getListData narrows the return type to
 * ArrayList<ConcertInfo> and returns null until setListData is called.
 */
package com.elnovia.ticket.model;

import java.util.ArrayList;

public class ConcertModel extends ConcertCommonModel{

    private ArrayList<ConcertInfo> listData;

    @Override
    public ArrayList<ConcertInfo> getListData() {
        return listData;
    }

    public void setListData(ArrayList<ConcertInfo> listData) {
        this.listData = listData;
    }
}
