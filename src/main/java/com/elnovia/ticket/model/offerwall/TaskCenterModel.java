/*
 * Serializable page of task detail entries paired with an integer total, which is stored as given
 * and never computed from the list size.
 */
package com.elnovia.ticket.model.offerwall;

import java.io.Serializable;
import java.util.List;

public class TaskCenterModel implements Serializable {

    private int totalNum;

    /**
     * Stays null until set, and the setter keeps the caller's list itself rather than a copy.
     */
    private List<TaskDetailModel> listData;


    public int getTotalNum() {
        return totalNum;
    }

    public void setTotalNum(int totalNum) {
        this.totalNum = totalNum;
    }

    public List<TaskDetailModel> getListData() {
        return listData;
    }

    public void setListData(List<TaskDetailModel> listData) {
        this.listData = listData;
    }

}
