package com.elnovia.ticket.model.activities;

import java.io.Serializable;

/**
 * 参加活动的影院
 */
public class CinemaInActivityInfo implements Serializable {

    private String id;
    private String name;
    private String address;
    // 最低价（元）
    private String price;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getAddress() {
        return address;
    }

    public String getPrice() {
        return price;
    }
}
