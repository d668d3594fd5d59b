package com.elnovia.ticket.model.activities;

import java.io.Serializable;

/**
 * 演出列表中的一项
 */
public class ShowItemInfo implements Serializable {

    private String showId;
    private String title;
    private String img;
    // 价格，多个价格以逗号分隔；空或 "-1" 为待定
    private String price;
    private String playTime;
    private String venue;
    // 售卖状态 0：即将开售 1：售票中 2：过期 3：售罄
    private int saleStatus;
    // 是否可用包券 1：可用
    private int couponUsable;
    // 选座方式 1、3 为可选座
    private int areaTypes;

    public String getShowId() {
        return showId;
    }

    public String getTitle() {
        return title;
    }

    public String getImg() {
        return img;
    }

    public String getPrice() {
        return price;
    }

    public String getPlayTime() {
        return playTime;
    }

    public String getVenue() {
        return venue;
    }

    public int getSaleStatus() {
        return saleStatus;
    }

    public int getCouponUsable() {
        return couponUsable;
    }

    public int getAreaTypes() {
        return areaTypes;
    }
}
