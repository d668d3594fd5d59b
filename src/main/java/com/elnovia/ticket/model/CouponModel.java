/*
 * Describes a coupon and also serves as the container for a page of coupons. totalNum and listData
 * hold other CouponModel objects, so one class is used both for the list envelope and for each
 * item. Apart from getTypeStr, members only store and return values. The only constructor takes a
 * type, so every instance gets one at construction, and isUsable starts at 1 instead of 0.
 */
package com.elnovia.ticket.model;

import java.util.ArrayList;

public class CouponModel {
    private int totalNum;
    /**
     * Self-typed list, null until setListData is called; the getter hands back the same list
     * object, so edits made through it change this model.
     */
    private ArrayList<CouponModel> listData;
    private int type;
    private String billName;
    private String billDesc;
    private String startDate;
    private String endDate;
    private int billMoney;
    private int billType;
    private String billId;
    private boolean isShike;
    /**
     * Starts at 1 rather than the int default of 0, so a coupon whose data never sets isUsable
     * reports 1.
     */
    private int isUsable = 1;
    private int isOverdue;
    private int maxCount;
    private String applyDesc;
    private int onlyNewUser;
    private int catchStatus;
    private int orderPriceLimit;
    private String moreBillDesc;
    private int usedStatus;
    private String facePicture;
    private int num;

    private String userBindLimit;
    private String shopName;

    /**
     * Coupon category codes run from 0 to 6, and ALL_COUPON uses -1, outside that range.
     */
    public static final int COMMON_COUPON=0;
    public static final int MOVIE_COUPON=1;
    public static final int STORE_COUPON=2;
    public static final int CONCERT_COUPON=3;
    public static final int TRAVEL_COUPON=4;
    public static final int UBOX_COUPON=5;
    public static final int EQUITY_COUPON=6;

    public static final int ALL_COUPON=-1;

    /**
     * Status codes -1, 0 and 1; MINE_COUPON_OVERDUE shares the value -1 with ALL_COUPON, so the
     * two cannot be told apart by value alone.
     */
    public static final int MINE_COUPON_OVERDUE=-1;

    public static final int MINE_COUPON_NO_USE=0;

    public static final int MINE_COUPON_USE=1;

    /**
     * Sets only type; all other fields keep their defaults, and isUsable is already 1 from its
     * initializer.
     */
    public CouponModel(int type) {
        this.type = type;
    }

    public String getApplyDesc() {
        return applyDesc;
    }

    public String getBillDesc() {
        return billDesc;
    }

    public int getType() {
        return type;
    }

    /**
     * Returns the 抵值券 label only when type is exactly 1 and the 通兑券 label for every other value,
     * so type 0, 2 or -1 all give the same default.
     */
    public String getTypeStr() {
        String result ="通兑券";
        if (this.type==1){
            result="抵值券";
        }
        return result;
    }

    public String getBillName() {
        return billName;
    }

    public int getBillType() {
        return billType;
    }

    public int getBillMoney() {
        return billMoney;
    }

    public String getEndDate() {
        return endDate;
    }

    public String getStartDate() {
        return startDate;
    }

    public void setApplyDesc(String applyDesc) {
        this.applyDesc = applyDesc;
    }

    public void setBillDesc(String billDesc) {
        this.billDesc = billDesc;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setBillType(int billType) {
        this.billType = billType;
    }

    public void setBillName(String billName) {
        this.billName = billName;
    }

    /**
     * The parameter is named couponMoney, but it writes billMoney, the same field getBillMoney
     * reads.
     */
    public void setBillMoney(int couponMoney) {
        this.billMoney = couponMoney;
    }

    public void setEndDate(String endDate) {
        this.endDate = endDate;
    }

    public void setStartDate(String startDate) {
        this.startDate = startDate;
    }


    public boolean isShike() {
        return isShike;
    }

    /**
     * The setter is named setIsShike while the getter is isShike; both use the boolean field
     * isShike, which defaults to false.
     */
    public void setIsShike(boolean ishike) {
        this.isShike = ishike;
    }

    public String getBillId() {
        return billId;
    }

    public void setBillId(String billId) {
        this.billId = billId;
    }

    public int getIsUsable() {
        return isUsable;
    }

    public void setIsUsable(int isUsable) {
        this.isUsable = isUsable;
    }

    public int getIsOverdue() {
        return isOverdue;
    }

    public void setIsOverdue(int isOverdue) {
        this.isOverdue = isOverdue;
    }

    public int getMaxCount() {
        return maxCount;
    }

    public void setMaxCount(int maxCount) {
        this.maxCount = maxCount;
    }

    public int getOnlyNewUser() {
        return onlyNewUser;
    }

    public void setOnlyNewUser(int onlyNewUser) {
        this.onlyNewUser = onlyNewUser;
    }


    public int getCatchStatus() {
        return catchStatus;
    }

    public void setCatchStatus(int catchStatus) {
        this.catchStatus = catchStatus;
    }

    public int getOrderPriceLimit() {
        return orderPriceLimit;
    }

    public void setOrderPriceLimit(int orderPriceLimit) {
        this.orderPriceLimit = orderPriceLimit;
    }

    public String getMoreBillDesc() {
        return moreBillDesc;
    }

    public void setMoreBillDesc(String moreBillDesc) {
        this.moreBillDesc = moreBillDesc;
    }

    public int getUsedStatus() {
        return usedStatus;
    }

    public void setUsedStatus(int usedStatus) {
        this.usedStatus = usedStatus;
    }

    public int getTotalNum() {
        return totalNum;
    }

    public ArrayList<CouponModel> getListData() {
        return listData;
    }

    public void setListData(ArrayList<CouponModel> listData) {
        this.listData = listData;
    }

    public String getUserBindLimit() {
        return userBindLimit;
    }

    public void setUserBindLimit(String userBindLimit) {
        this.userBindLimit = userBindLimit;
    }

    public void setTotalNum(int totalNum) {
        this.totalNum = totalNum;
    }

    public String getFacePicture() {
        return facePicture;
    }

    public void setFacePicture(String facePicture) {
        this.facePicture = facePicture;
    }

    public int getNum() {
        return num;
    }

    public void setNum(int num) {
        this.num = num;
    }

    public String getShopName() {
        return shopName;
    }

    public void setShopName(String shopName) {
        this.shopName = shopName;
    }
}
