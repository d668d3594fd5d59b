package com.elnovia.ticket.model.activities;

import java.io.Serializable;
import java.util.List;

/**
 * 活动列表
 */
public class ActivityListInfo implements Serializable {

    private List<ActivityItemInfo> activityList;

    public List<ActivityItemInfo> getActivityList() {
        return activityList;
    }
}
