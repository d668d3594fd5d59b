package com.elnovia.ticket.model.activities;

import java.io.Serializable;
import java.util.List;

/**
 * 演出列表
 */
public class ShowListInfo implements Serializable {

    private List<ShowItemInfo> shows;

    public List<ShowItemInfo> getShows() {
        return shows;
    }
}
