/*
 * Describes one order in a list of shop orders: its id and status, the amounts behind the payment
 * (base, coupon, discount, activity, paid), buyer, seller and shop details, payment type, times
 * and a selection flag. Most members are plain accessors. A group of methods near the top answers
 * fixed questions such as title, image, total price and ticket count. They take these answers from
 * shop fields or return constant values.
 */
package com.elnovia.ticket.model.o2o;

import com.elnovia.ticket.model.ConcertCommonInfo;

import java.io.Serializable;

public class O2oOrderListItem extends ConcertCommonInfo implements Serializable {


    /**
     * Most money values come in pairs, an int such as amount and a string such as amountStr. Each
     * half has its own setter and nothing here derives one from the other, so a caller that
     * updates one must update both.
     */
    private String id;
    private String orderRemarks;
    private String statusStr;
    /**
     * status and type are int codes whose text forms, statusStr and typeStr, are stored
     * separately; this class holds no table linking a code to its text.
     */
    private int status;
    private String amountStr;
    private int amount;
    private String couponAmountStr;
    private int couponAmount;
    /**
     * discountRate and its text form are both strings, unlike the other amount pairs.
     */
    private String discountRateStr;
    private String discountRate;
    private String typeStr;
    private int type;
    private String remarks;
    /**
     * merchantId and shopId are ints while buyerId, sellerId and couponId are strings, so their
     * setters take different types.
     */
    private int merchantId;
    private String actualAmountStr;
    private int actualAmount;
    private String notDiscountAmountStr;
    private int notDiscountAmount;
    private String shopPhone;
    private String couponId;
    private String shopIndexUrl;
    /**
     * Named with an underscore; the accessors keep that spelling as getPlatform_sales and
     * setPlatform_sales.
     */
    private int platform_sales;
    private String updateTime;
    private String shopName;
    private String buyerId;
    private int discountAmount;
    private int shopId;
    private String discountAmountStr;
    private String userPayAmountStr;
    private int userPayAmount;
    private String payTypeStr;
    /**
     * payType is a string here, unlike the int status and type codes.
     */
    private String payType;
    private String buyerName;
    private int discountId;
    private int activityAmount;
    /**
     * baoqAmount, like activityAmount, has only an int form with no matching string field.
     */
    private int baoqAmount;
    private String sellerId;
    private String sellerName;
    /**
     * Starts false for every new item and changes only through setSelected.
     */
    private boolean isSelected = false;
    private String createTimeStr;
    /**
     * The only long field, so a trade number above Integer.MAX_VALUE (2147483647) still fits.
     */
    private long payTradeNo;

    // baseInfo item//
    private String createTime;

    /**
     * The getter is spelled getCreatetime while the setter is setCreateTime; it returns the raw
     * createTime string, which is separate from createTimeStr.
     */
    public String getCreatetime() {
        return this.createTime;
    }

    public String getId() {
        return this.id;
    }

    public int getStatus() {
        return this.status;
    }

    /**
     * Reports the user's paid amount as the total, so getTotalPrice and getUserPayAmount always
     * return the same value.
     */
    public int getTotalPrice() {
        return this.userPayAmount;
    }

    /**
     * Always 0, whatever the order's amounts; the paid amount is available from getTotalPrice or
     * getUserPayAmount.
     */
    public int getPayTotalPrice() {
        return 0;
    }

    /**
     * Always 0; the order holds no ticket count.
     */
    public int getTicketNum() {
        return 0;
    }

    /**
     * Uses the shop name as the title, the same value getShopName returns.
     */
    public String getTitle() {
        return this.shopName;
    }

    /**
     * Always false; no field here records expiry.
     */
    public boolean isOverdue() {
        return false;
    }

    /**
     * Always null, so a caller must handle a missing type.
     */
    public String getXHType() {
        return null;
    }

    /**
     * Same value as getShopIndexUrl.
     */
    public String getShowImgUrl() {
        return this.shopIndexUrl;
    }

    public String getOrderRemarks() {
        return this.orderRemarks;
    }

    public void setOrderRemarks(String orderRemarks) {
        this.orderRemarks = orderRemarks;
    }

    /**
     * Leaves every field at its Java default: null strings, zero numbers and an unselected flag.
     */
    public O2oOrderListItem() {
    }

    /**
     * The field and the getter share the name isSelected; the setter is setSelected.
     */
    public boolean isSelected() {
        return this.isSelected;
    }

    public String getStatusStr() {
        return this.statusStr;
    }

    public int getAmount() {
        return this.amount;
    }

    public String getAmountStr() {
        return this.amountStr;
    }

    public String getShopPhone() {
        return this.shopPhone;
    }

    public int getShopId() {
        return this.shopId;
    }

    public int getActualAmount() {
        return this.actualAmount;
    }

    public String getCouponId() {
        return this.couponId;
    }

    public String getDiscountRateStr() {
        return this.discountRateStr;
    }

    public String getBuyerName() {
        return this.buyerName;
    }

    public String getShopName() {
        return this.shopName;
    }

    public String getPayType() {
        return this.payType;
    }

    public String getShopIndexUrl() {
        return this.shopIndexUrl;
    }

    public int getDiscountAmount() {
        return this.discountAmount;
    }

    public String getUserPayAmountStr() {
        return this.userPayAmountStr;
    }

    public int getDiscountId() {
        return this.discountId;
    }

    public int getPlatform_sales() {
        return this.platform_sales;
    }

    public int getUserPayAmount() {
        return this.userPayAmount;
    }

    public int getActivityAmount() {
        return this.activityAmount;
    }

    public String getBuyerId() {
        return this.buyerId;
    }

    public String getPayTypeStr() {
        return this.payTypeStr;
    }

    public String getDiscountRate() {
        return this.discountRate;
    }

    public String getCouponAmountStr() {
        return this.couponAmountStr;
    }

    public long getPayTradeNo() {
        return this.payTradeNo;
    }

    public int getType() {
        return this.type;
    }

    public String getDiscountAmountStr() {
        return this.discountAmountStr;
    }

    public int getBaoqAmount() {
        return this.baoqAmount;
    }

    public int getCouponAmount() {
        return this.couponAmount;
    }

    public String getCreateTimeStr() {
        return this.createTimeStr;
    }

    public int getNotDiscountAmount() {
        return this.notDiscountAmount;
    }

    public String getRemarks() {
        return this.remarks;
    }

    public String getNotDiscountAmountStr() {
        return this.notDiscountAmountStr;
    }

    public String getActualAmountStr() {
        return this.actualAmountStr;
    }

    public int getMerchantId() {
        return this.merchantId;
    }

    public String getSellerName() {
        return this.sellerName;
    }

    public String getTypeStr() {
        return this.typeStr;
    }

    public String getUpdateTime() {
        return this.updateTime;
    }

    public String getSellerId() {
        return this.sellerId;
    }

    public void setId(String id) {
        this.id = id;
    }

    /**
     * Setters store each value as given with no validation; for example, setAmount(-5) keeps -5.
     */
    public void setStatusStr(String statusStr) {
        this.statusStr = statusStr;
    }

    public void setAmountStr(String amountStr) {
        this.amountStr = amountStr;
    }

    public void setShopPhone(String shopPhone) {
        this.shopPhone = shopPhone;
    }

    public void setShopId(int shopId) {
        this.shopId = shopId;
    }

    public void setActualAmount(int actualAmount) {
        this.actualAmount = actualAmount;
    }

    public void setCouponId(String couponId) {
        this.couponId = couponId;
    }

    public void setDiscountRateStr(String discountRateStr) {
        this.discountRateStr = discountRateStr;
    }

    public void setBuyerName(String buyerName) {
        this.buyerName = buyerName;
    }

    /**
     * Changes what both getShopName and getTitle return.
     */
    public void setShopName(String shopName) {
        this.shopName = shopName;
    }

    public void setPayType(String payType) {
        this.payType = payType;
    }

    /**
     * Changes what both getShopIndexUrl and getShowImgUrl return.
     */
    public void setShopIndexUrl(String shopIndexUrl) {
        this.shopIndexUrl = shopIndexUrl;
    }

    public void setDiscountAmount(int discountAmount) {
        this.discountAmount = discountAmount;
    }

    public void setUserPayAmountStr(String userPayAmountStr) {
        this.userPayAmountStr = userPayAmountStr;
    }

    public void setDiscountId(int discountId) {
        this.discountId = discountId;
    }

    public void setPlatform_sales(int platform_sales) {
        this.platform_sales = platform_sales;
    }

    /**
     * Changes what both getUserPayAmount and getTotalPrice return.
     */
    public void setUserPayAmount(int userPayAmount) {
        this.userPayAmount = userPayAmount;
    }

    public void setActivityAmount(int activityAmount) {
        this.activityAmount = activityAmount;
    }

    public void setBuyerId(String buyerId) {
        this.buyerId = buyerId;
    }

    public void setPayTypeStr(String payTypeStr) {
        this.payTypeStr = payTypeStr;
    }

    public void setDiscountRate(String discountRate) {
        this.discountRate = discountRate;
    }

    public void setCouponAmountStr(String couponAmountStr) {
        this.couponAmountStr = couponAmountStr;
    }

    public void setPayTradeNo(long payTradeNo) {
        this.payTradeNo = payTradeNo;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setDiscountAmountStr(String discountAmountStr) {
        this.discountAmountStr = discountAmountStr;
    }

    public void setSelected(boolean isSelected) {
        this.isSelected = isSelected;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void setAmount(int amount) {
        this.amount = amount;
    }

    public void setBaoqAmount(int baoqAmount) {
        this.baoqAmount = baoqAmount;
    }

    public void setCouponAmount(int couponAmount) {
        this.couponAmount = couponAmount;
    }

    public void setCreateTimeStr(String createTimeStr) {
        this.createTimeStr = createTimeStr;
    }

    public void setNotDiscountAmount(int notDiscountAmount) {
        this.notDiscountAmount = notDiscountAmount;
    }

    public void setRemarks(String remarks) {
        this.remarks = remarks;
    }

    public void setNotDiscountAmountStr(String notDiscountAmountStr) {
        this.notDiscountAmountStr = notDiscountAmountStr;
    }

    public void setActualAmountStr(String actualAmountStr) {
        this.actualAmountStr = actualAmountStr;
    }

    public void setMerchantId(int merchantId) {
        this.merchantId = merchantId;
    }

    public void setSellerName(String sellerName) {
        this.sellerName = sellerName;
    }

    public void setTypeStr(String typeStr) {
        this.typeStr = typeStr;
    }

    public void setUpdateTime(String updateTime) {
        this.updateTime = updateTime;
    }

    public void setSellerId(String sellerId) {
        this.sellerId = sellerId;
    }

    /**
     * Sets the value that getCreatetime reads; createTimeStr is set separately through
     * setCreateTimeStr.
     */
    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

}
