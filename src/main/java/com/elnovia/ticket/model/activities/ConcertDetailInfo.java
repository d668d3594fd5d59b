package com.elnovia.ticket.model.activities;

import java.io.Serializable;

/**
 * 演出详情，也交给选座、选价页面使用
 */
public class ConcertDetailInfo implements Serializable {

    private String id;
    private String title;
    // 演出类型名称
    private String typeName;
    private String img;
    private String playTime;
    // 开售时间
    private String ticketStartTime;
    // 场馆
    private String venue;
    private String venueAddr;
    private String venueLatitude;
    private String venueLongitude;
    private String phoneNo;
    // 简介文字
    private String intro;
    // 简介网页，有则优先显示
    private String introUrl;
    // 购票须知
    private String notes;
    // 座位图
    private String seatImg;
    private String shareUrl;
    // 价格，多个价格以逗号分隔；空或 "-1" 为待定
    private String price;
    // 售卖状态 0：即将开售 1：售票中 2：过期 3：售罄
    private int saleStatus;
    // 购票方式 1：选座 2：选价 3：两者皆可
    private int areaTypes;
    // 是否可用包券 1：可用
    private int couponStatus;
    private String couponUseDesc;
    private boolean isFollowed;
    // 是否实名制 1：是
    private int isRealName;
    private String buyTip;
    // 实名制限制 1：一票一证
    private int realNameLimitNum;
    // 是否支持快递 1：支持
    private int supportMail;
    // 是否支持自取 1：支持
    private int supportPickUp;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public String getTypeName() {
        return typeName;
    }

    public String getImg() {
        return img;
    }

    public String getPlayTime() {
        return playTime;
    }

    public void setPlayTime(String playTime) {
        this.playTime = playTime;
    }

    public String getTicketStartTime() {
        return ticketStartTime;
    }

    public void setTicketStartTime(String ticketStartTime) {
        this.ticketStartTime = ticketStartTime;
    }

    public String getVenue() {
        return venue;
    }

    public String getVenueAddr() {
        return venueAddr;
    }

    public String getVenueLatitude() {
        return venueLatitude;
    }

    public String getVenueLongitude() {
        return venueLongitude;
    }

    public String getPhoneNo() {
        return phoneNo;
    }

    public String getIntro() {
        return intro;
    }

    public String getIntroUrl() {
        return introUrl;
    }

    public String getNotes() {
        return notes;
    }

    public String getSeatImg() {
        return seatImg;
    }

    public String getShareUrl() {
        return shareUrl;
    }

    public String getPrice() {
        return price;
    }

    public int getSaleStatus() {
        return saleStatus;
    }

    /** 可选座购买 */
    public boolean isSupportSeatArea() {
        return areaTypes == 1 || areaTypes == 3;
    }

    /** 可按票价购买 */
    public boolean isSupportPriceArea() {
        return areaTypes == 2 || areaTypes == 3;
    }

    public int getCouponStatus() {
        return couponStatus;
    }

    public String getCouponUseDesc() {
        return couponUseDesc;
    }

    public boolean isFollowed() {
        return isFollowed;
    }

    public void setIsFollowed(boolean isFollowed) {
        this.isFollowed = isFollowed;
    }

    public int getIsRealName() {
        return isRealName;
    }

    public String getBuyTip() {
        return buyTip;
    }

    public int getRealNameLimitNum() {
        return realNameLimitNum;
    }

    public int getSupportMail() {
        return supportMail;
    }

    public int getSupportPickUp() {
        return supportPickUp;
    }
}
