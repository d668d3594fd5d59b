/*
 * Groups a list of ad items with a list of machine records and a total count that is held as a
 * String.
 */
package com.elnovia.ticket.model.ubox;

import com.elnovia.ticket.model.AdItem;

import java.io.Serializable;
import java.util.List;

public class UBoxVMIndex implements Serializable {
    private List<AdItem> advList;
    private List<UBoxVMInfo> VMs;
    private String totalNum;

    public List<AdItem> getAdvList() {
        return advList;
    }

    public String getTotalNum() {
        return totalNum;
    }

    public List<UBoxVMInfo> getVMs() {
        return VMs;
    }

    public void setAdvList(List<AdItem> advList) {
        this.advList = advList;
    }

    public void setTotalNum(String totalNum) {
        this.totalNum = totalNum;
    }

    public void setVMs(List<UBoxVMInfo> VMs) {
        this.VMs = VMs;
    }

}
