package com.elnovia.ticket.model.activities;

/**
 * 活动频道的开关状态（签到、特惠等活动是否开启）
 */
public class ActivityChannelInfo {

    /** 活动未开启 */
    public static final int STATUS_CLOSE = 0;

    /** 活动已开启 */
    public static final int STATUS_OPEN = 1;
}
