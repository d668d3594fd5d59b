/*
 * Holds one concert order's full detail, including prices, coupon counts, delivery and fare
 * settings, invoice data, venue coordinates and the per-seat ticket list. Most members store and
 * return values unchanged; only getDeliveryStr, getInvoiceTypeStr, getSeats and getDispatchValue
 * build text. getDispatchValue combines deliveryType, fareType, fare and expressMsg and reads
 * Android string resources, so it needs a Context. Unset fields keep Java defaults, so an unset
 * deliveryType of 0 shows the zanwu resource.
 */
package com.elnovia.ticket.model;

import android.content.Context;
import android.text.TextUtils;

import com.elnovia.ticket.R;
import com.elnovia.ticket.model.activities.ConcertOrderFromServer;
import com.elnovia.ticket.utils.CommonUtils;

import java.math.BigDecimal;
import java.util.List;

public class ConcertOrderDetailInfo {
    private String id;

    private String showId;

    private String title;

    private String showImgUrl;

    private String playTime;

    private String areaName;

    //取票信息（快递地址、上门取票地址、光验票地址）
    private String getTicketsAddr;

    /**
     * Kept as a long, unlike the int price fields; nothing here converts between them.
     */
    private long balance;

    private int payTotalPrice;

    private String userName;

    private String mobile;

    /**
     * Raw seat text as stored; getSeats reformats it on each read and never changes this field.
     */
    private String seats;

    private String businessType;

    private int totalPrice;
    private int ticketNum;
    private int ticketPrice;

    private int canUseCoupon;
    private int canChangeCoupon;
    private int discountCount;
    private int discountTotalPrice;//—总价减去的优惠金额

    private String createTime;
    private int lastTime;
    private String venue;
    private int supportPickUp;
    private int supportMail;
    private String takeTime;
    private String userAddr;
    /**
     * Delivery code read by getDeliveryStr and getDispatchValue. Codes 1, 2 and 3 have labels, 0
     * is handled as having no delivery info, and any other value yields an empty label.
     */
    private int deliveryType;
    /**
     * 1：到付
     * 2：包邮
     * 其他：按运费金额
     */
    private int fareType;
    /**
     * Fare amount, shown only when deliveryType is 1 and fareType is neither 1 nor 2; it passes
     * through BigDecimal and CommonUtils.formatMoney before display.
     */
    private int fare;

    private int useCouponNum;

    private int status;


    private String venueLatitude;
    private String venueLongitude;

    /**
     * Code read by getInvoiceTypeStr; only 1 and 2 have labels there.
     */
    private int invoiceType;

    private String invoiceTitle;

    private String formatPlayTime;


    private String getTicketPhone;

    private String showAddr;

    private String expressMsg;

    private int isTradeSet;

    private long thirdOrderCreateId;

    /**
     * Overdue flag kept as a raw int; unlike ConcertInfo, this class has no boolean accessor for
     * it.
     */
    private int isOverdue;

    private int supportLightActive;

    private int isThird;


    /**
     * Per-seat entries of the type nested in ConcertOrderFromServer; null until setTicketsList is
     * called.
     */
    private List<ConcertOrderFromServer.ConcertSeatInOrder> ticketsList;

    public String getAreaName() {
        return areaName;
    }

    public long getBalance() {
        return balance;
    }

    public String getBusinessType() {
        return businessType;
    }

    public int getCanChangeCoupon() {
        return canChangeCoupon;
    }

    public int getCanUseCoupon() {
        return canUseCoupon;
    }

    public String getCreateTime() {
        return createTime;
    }


    /**
     * Maps deliveryType to a fixed Chinese label: 1 to the express label, 2 to the self-pickup
     * label and 3 to the light-check label. Any other value, including 0 and negatives, falls
     * through the switch, which has no default, and returns the empty string, never null.
     */
    public String getDeliveryStr(){
        String result ="";
        switch (deliveryType){
            case 1:
                result = "快递";
                break;
            case 2:
                result = "上门自取";
                break;
            case 3:
                result = "光验票";
                break;
        }
        return result;

    }

    public int getDeliveryType() {
        return deliveryType;
    }

    public int getDiscountCount() {
        return discountCount;
    }

    public int getDiscountTotalPrice() {
        return discountTotalPrice;
    }

    /**
     * Builds the delivery line shown for the order. Type 0 returns only the zanwu resource. Type 1
     * starts from the express label and appends a middle_brackets suffix holding daofu for
     * fareType 1, baoyou for fareType 2, or otherwise money_str with the formatted fare. It then
     * appends a gang_str suffix when expressMsg is neither null nor empty. Any other type returns
     * getDeliveryStr unchanged, so type 4 gives an empty string. Example: deliveryType 1, fareType
     * 0 and fare 10 give the express label followed by the bracketed money text for 10.
     */
    public String getDispatchValue(Context context){
        String deliveryStr = "";
        if(getDeliveryType()==0){
            deliveryStr = context.getString(R.string.zanwu);
        }else if(getDeliveryType()==1){
            deliveryStr = getDeliveryStr();
            if (getFareType() == 1) {
                deliveryStr += context.getString(R.string.middle_brackets,context.getString(R.string.daofu));
            } else if (getFareType() == 2) {
                deliveryStr += context.getString(R.string.middle_brackets,context.getString(R.string.baoyou));
            } else {
                // new BigDecimal(int) holds the integer exactly, so the formatter receives the
                // fare with no rounding.
                deliveryStr += context.getString(R.string.middle_brackets,context.getString(R.string.money_str, CommonUtils.formatMoney(new BigDecimal(getFare()))));

            }
            // TextUtils.isEmpty is true for null as well as for a zero-length string, so a missing
            // expressMsg adds nothing.
            if (!TextUtils.isEmpty(getExpressMsg())) {
                deliveryStr += context.getString(R.string.gang_str,getExpressMsg());
            }
        }else{
            deliveryStr = getDeliveryStr();
        }
        return deliveryStr;
    }

    public String getExpressMsg() {
        return expressMsg;
    }

    public int getFare() {
        return fare;
    }

    public int getFareType() {
        return fareType;
    }

    public String getFormatPlayTime() {
        return formatPlayTime;
    }

    public String getGetTicketPhone() {
        return getTicketPhone;
    }

    public String getGetTicketsAddr() {
        return getTicketsAddr;
    }

    public String getId() {
        return id;
    }

    public String getInvoiceTitle() {
        return invoiceTitle;
    }

    public int getInvoiceType() {
        return invoiceType;
    }

    /**
     * Uses two separate checks rather than else-if, but invoiceType holds one value, so at most
     * one matches. 1 gives the personal label, 2 the company label, and anything else an empty
     * string.
     */
    public String getInvoiceTypeStr(){
        String result = "";
        if(invoiceType==1){
            result = "个人";
        }
        if(invoiceType==2){
            result = "公司";
        }
        return result;
    }

    public int getIsOverdue() {
        return isOverdue;
    }

    public int getIsThird() {
        return isThird;
    }

    public int getIsTradeSet() {
        return isTradeSet;
    }

    public int getLastTime() {
        return lastTime;
    }

    public String getMobile() {
        return mobile;
    }

    public int getPayTotalPrice() {
        return payTotalPrice;
    }

    public String getPlayTime() {
        return playTime;
    }

    /**
     * Replaces each CR LF pair with the Chinese enumeration comma, so "A1\r\nA2" reads "A1、A2". A
     * lone \n or \r is left as it is. Null or empty seats are returned unchanged, so the result
     * can still be null.
     */
    public String getSeats() {
        if(!TextUtils.isEmpty(seats)) {
            return seats.replaceAll("\\r\\n", "、");
        }
        return seats;
    }

    public String getShowAddr() {
        return showAddr;
    }

    public String getShowId() {
        return showId;
    }

    public String getShowImgUrl() {
        return showImgUrl;
    }

    public int getStatus() {
        return status;
    }

    public int getSupportLightActive() {
        return supportLightActive;
    }

    public int getSupportMail() {
        return supportMail;
    }

    public int getSupportPickUp() {
        return supportPickUp;
    }

    public String getTakeTime() {
        return takeTime;
    }

    public long getThirdOrderCreateId() {
        return thirdOrderCreateId;
    }

    public int getTicketNum() {
        return ticketNum;
    }

    public int getTicketPrice() {
        return ticketPrice;
    }

    public List<ConcertOrderFromServer.ConcertSeatInOrder> getTicketsList() {
        return ticketsList;
    }

    public String getTitle() {
        return title;
    }

    public int getTotalPrice() {
        return totalPrice;
    }

    public int getUseCouponNum() {
        return useCouponNum;
    }

    public String getUserAddr() {
        return userAddr;
    }

    public String getUserName() {
        return userName;
    }

    public String getVenue() {
        return venue;
    }

    public String getVenueLatitude() {
        return venueLatitude;
    }

    public String getVenueLongitude() {
        return venueLongitude;
    }

    public void setAreaName(String areaName) {
        this.areaName = areaName;
    }

    public void setBalance(long balance) {
        this.balance = balance;
    }

    public void setBusinessType(String businessType) {
        this.businessType = businessType;
    }

    public void setCanChangeCoupon(int canChangeCoupon) {
        this.canChangeCoupon = canChangeCoupon;
    }

    public void setCanUseCoupon(int canUseCoupon) {
        this.canUseCoupon = canUseCoupon;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public void setDeliveryType(int deliveryType) {
        this.deliveryType = deliveryType;
    }

    public void setDiscountCount(int discountCount) {
        this.discountCount = discountCount;
    }

    public void setDiscountTotalPrice(int discountTotalPrice) {
        this.discountTotalPrice = discountTotalPrice;
    }

    public void setExpressMsg(String expressMsg) {
        this.expressMsg = expressMsg;
    }

    public void setFare(int fare) {
        this.fare = fare;
    }

    public void setFareType(int fareType) {
        this.fareType = fareType;
    }

    public void setFormatPlayTime(String formatPlayTime) {
        this.formatPlayTime = formatPlayTime;
    }

    public void setGetTicketPhone(String getTicketPhone) {
        this.getTicketPhone = getTicketPhone;
    }

    public void setGetTicketsAddr(String getTicketsAddr) {
        this.getTicketsAddr = getTicketsAddr;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setInvoiceTitle(String invoiceTitle) {
        this.invoiceTitle = invoiceTitle;
    }

    public void setInvoiceType(int invoiceType) {
        this.invoiceType = invoiceType;
    }

    public void setIsOverdue(int isOverdue) {
        this.isOverdue = isOverdue;
    }

    public void setIsThird(int isThird) {
        this.isThird = isThird;
    }

    public void setIsTradeSet(int isTradeSet) {
        this.isTradeSet = isTradeSet;
    }

    public void setLastTime(int lastTime) {
        this.lastTime = lastTime;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public void setPayTotalPrice(int payTotalPrice) {
        this.payTotalPrice = payTotalPrice;
    }

    public void setPlayTime(String playTime) {
        this.playTime = playTime;
    }

    public void setSeats(String seats) {
        this.seats = seats;
    }

    public void setShowAddr(String showAddr) {
        this.showAddr = showAddr;
    }

    public void setShowId(String showId) {
        this.showId = showId;
    }

    public void setShowImgUrl(String showImgUrl) {
        this.showImgUrl = showImgUrl;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void setSupportLightActive(int supportLightActive) {
        this.supportLightActive = supportLightActive;
    }

    public void setSupportMail(int supportMail) {
        this.supportMail = supportMail;
    }

    public void setSupportPickUp(int supportPickUp) {
        this.supportPickUp = supportPickUp;
    }

    public void setTakeTime(String takeTime) {
        this.takeTime = takeTime;
    }

    public void setThirdOrderCreateId(long thirdOrderCreateId) {
        this.thirdOrderCreateId = thirdOrderCreateId;
    }

    public void setTicketNum(int ticketNum) {
        this.ticketNum = ticketNum;
    }

    public void setTicketPrice(int ticketPrice) {
        this.ticketPrice = ticketPrice;
    }

    public void setTicketsList(List<ConcertOrderFromServer.ConcertSeatInOrder> ticketsList) {
        this.ticketsList = ticketsList;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setTotalPrice(int totalPrice) {
        this.totalPrice = totalPrice;
    }

    public void setUseCouponNum(int useCouponNum) {
        this.useCouponNum = useCouponNum;
    }

    public void setUserAddr(String userAddr) {
        this.userAddr = userAddr;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public void setVenue(String venue) {
        this.venue = venue;
    }

    public void setVenueLatitude(String venueLatitude) {
        this.venueLatitude = venueLatitude;
    }

    public void setVenueLongitude(String venueLongitude) {
        this.venueLongitude = venueLongitude;
    }
}
