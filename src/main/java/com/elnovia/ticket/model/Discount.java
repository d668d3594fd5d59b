/*
 * Plain data holder for one coupon: its identifier, names and descriptions, face value, validity
 * dates, claim limit, counts and usage flags. Each field has only a getter and setter, with no
 * validation or derived values. The static constants name int codes for coupon kind and usability.
 * Two fields do not start at zero: isUsable and usedNum both begin at 1, so a newly built instance
 * reads as usable with a usage count of one until a setter changes them.
 */
package com.elnovia.ticket.model;

/**
 * Dates and the face value are kept as strings, so no parsing, date comparison or range check
 * happens in this class.
 */
public class Discount {

    /**
     * 优惠券优惠类型：1为教育培训折扣券
     */
    public static final int COUPON_DISCOUNT = 1;
    /**
     * 所有优惠券类型，除教育培训折扣券以外
     */
    public static final int COUPON_COMMON = 7;
    /**
     * 是否可以使用用：3已使用  2过期  1可以使用
     */
    public static final int USEABLE = 1;

    /**
     * 编号
     */
    private String billCodeId;
    /**
     * 礼券描述
     */
    private String billDesc;
    /**
     * 优惠面值 (教育培训折扣券的优惠面值为百分比)
     */
    private String billMoney;
    /**
     * 礼券名称
     */
    private String billName;
    /**
     * 结束时间
     */
    private String endDate;
    /**
     * 兑换附加信息弹框提示内容
     */
    private String exchangeExtraMsg;// 兑换附加信息弹框提示内容
    /**
     * 兑换附加信息弹框提示小tip
     */
    private String exchangeExtraTip;// 兑换附加信息弹框提示小tip
    /**
     * 兑换附加信息输入框类型
     */
    private int exchangeExtraType;// 兑换附加信息输入框类型
    /**
     * 优惠券过期或已领取后的说明
     */
    private String isNotUsableDesc;
    /**
     * 是否已过期 1已过期，0未过期
     */
    private int isOverdue;
    /**
     * 当前商家是否可用
     */
    private int isUsable = 1;
    /**
     * 领取上限-1为无上限，0为不可领取，N>0为上限值
     */
    private int maxCount;
    /**
     * 详情补充说明
     */
    private String moreBillDesc;
    /**
     * 礼券数量
     */
    private int num;
    /**
     * 是否支持拾客帮
     */
    private boolean shikeable;
    /**
     * 开始时间
     */
    private String startDate;
    /**
     * 礼券类型,1优惠券
     */
    private int type;
    /**
     * 使用数量
     */
    private int usedNum = 1;
    /**
     * 是否可以使用 1可以使用 0不可以使用
     */
    private int usedStatus;
    /**
     * 是否使用拾客帮
     */
    private boolean isShike;

    public String getBillCodeId() {
        return billCodeId;
    }

    public String getBillDesc() {
        return billDesc;
    }

    /**
     * Returns the raw string with no conversion; whether it is an amount or a percentage depends
     * on the coupon kind, so whoever uses it must parse it with that in mind.
     */
    public String getBillMoney() {
        return billMoney;
    }

    public String getBillName() {
        return billName;
    }

    public String getEndDate() {
        return endDate;
    }

    public String getExchangeExtraMsg() {
        return exchangeExtraMsg;
    }

    public String getExchangeExtraTip() {
        return exchangeExtraTip;
    }

    public int getExchangeExtraType() {
        return exchangeExtraType;
    }

    public String getIsNotUsableDesc() {
        return isNotUsableDesc;
    }

    public int getIsOverdue() {
        return isOverdue;
    }

    /**
     * Starts at 1, the same value as USEABLE, so an instance that never had setIsUsable called
     * reports itself usable.
     */
    public int getIsUsable() {
        return isUsable;
    }

    /**
     * Besides positive limits, -1 and 0 carry their own meanings, so a plain check like maxCount >
     * 0 would wrongly treat an unlimited coupon as not claimable.
     */
    public int getMaxCount() {
        return maxCount;
    }

    public String getMoreBillDesc() {
        return moreBillDesc;
    }

    public int getNum() {
        return num;
    }

    public String getStartDate() {
        return startDate;
    }

    public int getType() {
        return type;
    }

    /**
     * Defaults to 1 rather than 0, so an unset usage count still means one coupon.
     */
    public int getUsedNum() {
        return usedNum;
    }

    public int getUsedStatus() {
        return usedStatus;
    }

    /**
     * Reads isShike, a flag separate from shikeable returned by isShikeable: per their field
     * comments one records whether the option is used, the other whether it is supported.
     */
    public boolean isShike() {
        return isShike;
    }

    public boolean isShikeable() {
        return shikeable;
    }

    public void setBillCodeId(String billCodeId) {
        this.billCodeId = billCodeId;
    }

    public void setBillDesc(String billDesc) {
        this.billDesc = billDesc;
    }

    public void setBillMoney(String billMoney) {
        this.billMoney = billMoney;
    }

    public void setBillName(String billName) {
        this.billName = billName;
    }

    public void setEndDate(String endDate) {
        this.endDate = endDate;
    }

    public void setExchangeExtraMsg(String exchangeExtraMsg) {
        this.exchangeExtraMsg = exchangeExtraMsg;
    }

    public void setExchangeExtraTip(String exchangeExtraTip) {
        this.exchangeExtraTip = exchangeExtraTip;
    }

    public void setExchangeExtraType(int exchangeExtraType) {
        this.exchangeExtraType = exchangeExtraType;
    }

    public void setIsNotUsableDesc(String isNotUsableDesc) {
        this.isNotUsableDesc = isNotUsableDesc;
    }

    public void setIsOverdue(int isOverdue) {
        this.isOverdue = isOverdue;
    }

    /**
     * The setter keeps the field's is-prefix while the getter drops it, unlike the setShikeable
     * and isShikeable pair.
     */
    public void setIsShike(boolean isShike) {
        this.isShike = isShike;
    }

    /**
     * Overwrites the default of 1; nothing here keeps the value among the codes the class defines.
     */
    public void setIsUsable(int isUsable) {
        this.isUsable = isUsable;
    }

    public void setMaxCount(int maxCount) {
        this.maxCount = maxCount;
    }

    public void setMoreBillDesc(String moreBillDesc) {
        this.moreBillDesc = moreBillDesc;
    }

    public void setNum(int num) {
        this.num = num;
    }

    public void setShikeable(boolean shikeable) {
        this.shikeable = shikeable;
    }

    public void setStartDate(String startDate) {
        this.startDate = startDate;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setUsedNum(int usedNum) {
        this.usedNum = usedNum;
    }

    public void setUsedStatus(int usedStatus) {
        this.usedStatus = usedStatus;
    }

}
