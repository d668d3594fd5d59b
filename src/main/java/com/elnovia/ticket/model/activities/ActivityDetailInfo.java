package com.elnovia.ticket.model.activities;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 活动详情
 */
public class ActivityDetailInfo implements Serializable {

    /** 报名类活动，显示报名区域 */
    public static final int ACTIVITY_TYPE_REGISTER = ActivityItemInfo.ACTIVITY_TYPE_REGISTER;
    /** 报名需填写姓名和手机号 */
    public static final int ACTIVITY_LOGIN_YES = 1;

    private String id;
    private int type;
    private String title;
    private String img;
    // 活动说明
    private String direction;
    // 活动详情页地址
    private String contentUrl;
    // 报名人数
    private String popNum;
    // 有效期
    private String effectDate;
    // 报名状态 1：已报名
    private int signupStatus;
    // 报名方式 1：填写表单报名 其他：直接报名
    private int login2Signup;
    private List<CinemaInActivityInfo> cinemaList;
    // 页面打开时即交给电影列表的适配器，未加载前为空列表
    private List<MovieInActivityInfo> filmList = new ArrayList<MovieInActivityInfo>();

    public int getType() {
        return type;
    }

    public String getTitle() {
        return title;
    }

    public String getImg() {
        return img;
    }

    public String getDirection() {
        return direction;
    }

    public String getContentUrl() {
        return contentUrl;
    }

    public String getPopNum() {
        return popNum;
    }

    public String getEffectDate() {
        return effectDate;
    }

    public int getSignupStatus() {
        return signupStatus;
    }

    public int getLogin2Signup() {
        return login2Signup;
    }

    public List<CinemaInActivityInfo> getCinemaList() {
        return cinemaList;
    }

    public List<MovieInActivityInfo> getFilmList() {
        return filmList;
    }
}
