/*
 * Aggregates everything the recommend page shows from one load: lists of films, shows, icon
 * entries, stores, trips and activities; five lists of ad items; sign-in status and URL; a notify
 * status; and a new-message flag. Every list starts as null and is held by reference, so callers
 * must check for null, and a list changed after being passed to a setter is changed here too. Java
 * serialization of an instance succeeds only if each stored list and all its elements are
 * serializable.
 */
package com.elnovia.ticket.model.recommend;

import com.elnovia.ticket.model.AdItem;
import com.elnovia.ticket.model.activities.ActivityItemInfo;
import com.elnovia.ticket.model.o2o.StoreInfo;
import com.elnovia.ticket.model.travel.TravelInfo;

import java.io.Serializable;
import java.util.List;

/**
 * 
 * 推荐Fragment实体
 */
public class RecomendMainInfo implements Serializable {

    /**
     * Fields are declared in several places; the rest sit further down, and every one is private
     * with its own accessor.
     */
    private List<ActivityItemInfo> activityList;

    /**
     * One of five List<AdItem> fields, together with fixAdList, advList, homeShot and
     * homeTopTitle; each getter returns its own field, so these lists must not be swapped.
     */
    public List<AdItem> getFixThirdAdList() {
        return fixThirdAdList;
    }

    public void setFixThirdAdList(List<AdItem> fixThirdAdList) {
        this.fixThirdAdList = fixThirdAdList;
    }

    /**
     * This and the other int fields read as 0 until set.
     */
    private int notifyStatus;
    private List<AdItem> fixAdList;
    private List<AdItem> fixThirdAdList;

    public List<AdItem> getAdvList() {
        return advList;
    }

    public List<ShowInRecommendInfo> getShowList() {
        return showList;
    }

    public int getNotifyStatus() {
        return notifyStatus;
    }

    public List<AdItem> getFixAdList() {
        return fixAdList;
    }

    public List<IconEntranceInfo> getFunctionList() {
        return functionList;
    }

    public List<AdItem> getHomeShot() {
        return homeShot;
    }

    public List<AdItem> getHomeTopTitle() {
        return homeTopTitle;
    }

    /**
     * The int is returned as stored; this class defines no named status values.
     */
    public int getSigninStatus() {
        return signinStatus;
    }

    /**
     * Null until set; no format or URL check is applied.
     */
    public String getSigninUrl() {
        return signinUrl;
    }

    public List<StoreInfo> getShopList() {
        return shopList;
    }

    public void setAdvList(List<AdItem> advList) {
        this.advList = advList;
    }

    public void setShowList(List<ShowInRecommendInfo> showList) {
        this.showList = showList;
    }

    public void setNotifyStatus(int notifyStatus) {
        this.notifyStatus = notifyStatus;
    }

    public void setFixAdList(List<AdItem> fixAdList) {
        this.fixAdList = fixAdList;
    }

    public void setFunctionList(List<IconEntranceInfo> functionList) {
        this.functionList = functionList;
    }

    public void setHomeShot(List<AdItem> homeShot) {
        this.homeShot = homeShot;
    }

    public void setHomeTopTitle(List<AdItem> homeTopTitle) {
        this.homeTopTitle = homeTopTitle;
    }

    public void setSigninStatus(int signinStatus) {
        this.signinStatus = signinStatus;
    }

    public void setSigninUrl(String signinUrl) {
        this.signinUrl = signinUrl;
    }

    public void setShopList(List<StoreInfo> shopList) {
        this.shopList = shopList;
    }

    public List<MovieInRecommendInfo> getFilmList() {
        return filmList;
    }

    public void setFilmList(List<MovieInRecommendInfo> filmList) {
        this.filmList = filmList;
    }

    public List<TravelInfo> getTravelList() {
        return travelList;
    }

    public void setTravelList(List<TravelInfo> travelList) {
        this.travelList = travelList;
    }

    public void setActivityList(List<ActivityItemInfo> activityList) {
        this.activityList = activityList;
    }

    private List<MovieInRecommendInfo> filmList;
    private List<AdItem> advList;
    private List<ShowInRecommendInfo> showList;
    private List<IconEntranceInfo> functionList;
    private List<AdItem> homeShot;
    private List<AdItem> homeTopTitle;
    private List<StoreInfo> shopList;
    private List<TravelInfo> travelList;
    private int signinStatus;
    private String signinUrl;

    /**
     * Reads the same hasNewMsg field as getHasNewMsg below and returns an int despite the "is"
     * prefix, so both return identical values.
     */
    public int isHasNewMsg() {
        return hasNewMsg;
    }

    public void setHasNewMsg(int hasNewMsg) {
        this.hasNewMsg = hasNewMsg;
    }

    public int getHasNewMsg() {
        return hasNewMsg;
    }

    private int hasNewMsg;

    /**
     * Returns the list given to setActivityList, or null if it was never set.
     */
    public List<ActivityItemInfo> getActivityList() {
        return activityList;
    }

}
