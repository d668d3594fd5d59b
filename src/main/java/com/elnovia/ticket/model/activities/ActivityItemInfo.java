package com.elnovia.ticket.model.activities;

import java.io.Serializable;

/**
 * 活动列表中的一项
 */
public class ActivityItemInfo implements Serializable {

    /** 公告类活动，点击打开网页 */
    public static final int ACTIVITY_TYPE_NOTICE = 1;
    /** 特惠购票活动 */
    public static final int ACTIVITY_TYPE_TICKET = 2;
    /** 报名类活动 */
    public static final int ACTIVITY_TYPE_REGISTER = 3;

    private String id;
    private int type;
    private String title;
    private String img;
    private String webviewUrl;
    // 参与人数
    private String popNum;
    // 剩余天数，"0" 为最后一天
    private String remainDays;

    public String getId() {
        return id;
    }

    public int getType() {
        return type;
    }

    public String getTitle() {
        return title;
    }

    public String getImg() {
        return img;
    }

    public String getWebviewUrl() {
        return webviewUrl;
    }

    public String getPopNum() {
        return popNum;
    }

    public String getRemainDays() {
        return remainDays;
    }
}
