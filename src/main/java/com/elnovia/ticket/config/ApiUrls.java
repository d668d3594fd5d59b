package com.elnovia.ticket.config;

import com.elnovia.ticket.api.ApiEndpoints;

/**
 * 旧版页面使用的接口地址；与 {@link ApiEndpoints} 相同的地址直接取自那里，随其根地址更新。
 */
public class ApiUrls {

    public static String BIND_COUPON;
    public static String CHECK_TRADE_PWD;
    public static String COMMENT_LIST;
    public static String COMMON_ORDER_LIST_URL;
    public static String CONCERT_AREA_LIST;
    public static String CONCERT_AREA_SEATS;
    public static String CONCERT_CREATE_ORDER;
    public static String CONCERT_DETAIL;
    public static String CONCERT_ORDER_CREATE;
    public static String CONCERT_ORDER_PAY;
    public static String COUPON_SCORE;
    public static String DELETE_ORDER_URL;
    public static String DISCOUNT_LIST;
    public static String FOLLOW_SHOW;
    public static String GOU_TICKET_LIST_URL;
    public static String MODIFY_TRADE_PWD;
    public static String NOTIFY_PAYING;
    public static String O2O_NOTIFY_PAYING;
    public static String O2O_ORDER_PAY;
    public static String O2O_PAY_CHANNEL_LIST;
    public static String ORDER_PAY;
    public static String PAY_CHANNEL_LIST;
    public static String QUERY_ORDER_STATE;
    public static String RECHARGE;
    public static String RECHARGE_INFO;
    public static String SEAT_ORDER_LIST_URL;
    public static String SEAT_TICKET_LIST_URL;
    public static String SEND_VERIFY_CODE;
    public static String SET_TRADE_PWD;
    public static String SHOP_COUPON_LIST;
    public static String SHOP_PAY_COMMIT;
    public static String SHOP_PAY_INFO;
    public static String STORE_DETAIL;
    public static String THIRD_PRODUCT_NOTIFY_PAYING;
    public static String THIRD_PRODUCT_ORDER_PAY;
    public static String THIRD_PRODUCT_PAY_CHANNEL_LIST;
    public static String TICKET_COUNT_URL;
    public static String TRANSFER_ORDER_LIST_URL;
    public static String TRAVEL_COMMIT_ORDER;
    public static String TRAVEL_CONFIRM_INFO;
    public static String UBOX_COMMIT_ORDER;
    public static String UBOX_COUPON_LIST;
    public static String UBOX_DELIVERY_STATUS;
    public static String UBOX_NOTIFY_PAYING;
    public static String UBOX_ORDER_PAY;
    public static String UBOX_REWARD_INFO;
    public static String UBOX_SCAN_QR;
    public static String UNFOLLOW_SHOW;
    public static String VERIFY_CODE;
    public static String addressList;
    public static String concertAreaInfo;
    public static String concertOrderList;
    public static String photonMessage;
    public static String useBillCode;

    static {
        setUrls();
    }

    /** 按 {@link ApiEndpoints} 当前的根地址重算 */
    public static void setUrls() {
        BIND_COUPON = ApiEndpoints.shopBillCenterBindingUrl;
        CHECK_TRADE_PWD = ApiEndpoints.userUrl + "/trade/pwd/check";
        COMMENT_LIST = ApiEndpoints.commentsByTypeUrl;
        COMMON_ORDER_LIST_URL = ApiEndpoints.userPromotionListUrl;
        CONCERT_AREA_LIST = ApiEndpoints.showAreasUrl;
        CONCERT_AREA_SEATS = ApiEndpoints.showSeatsUrl;
        CONCERT_CREATE_ORDER = ApiEndpoints.addShowOrderUrl;
        CONCERT_DETAIL = ApiEndpoints.showInfoUrl;
        CONCERT_ORDER_CREATE = ApiEndpoints.addShowPriceOrderUrl;
        CONCERT_ORDER_PAY = ApiEndpoints.payShowOrderUrl;
        COUPON_SCORE = ApiEndpoints.scoreShopUrl;
        DELETE_ORDER_URL = ApiEndpoints.deleteOrderUrl;
        DISCOUNT_LIST = ApiEndpoints.listUsableBillUrl;
        FOLLOW_SHOW = ApiEndpoints.createFollowShowUrl;
        GOU_TICKET_LIST_URL = ApiEndpoints.baseUrl + "/api/ticket/gou/list";
        MODIFY_TRADE_PWD = ApiEndpoints.userUrl + "/trade/pwd/modify";
        NOTIFY_PAYING = ApiEndpoints.payingUrl;
        O2O_NOTIFY_PAYING = ApiEndpoints.orderCallbackUrl;
        O2O_ORDER_PAY = ApiEndpoints.qbaoPayUrl;
        O2O_PAY_CHANNEL_LIST = ApiEndpoints.o2oPayChannelListUrl;
        ORDER_PAY = ApiEndpoints.payOrderUrl;
        PAY_CHANNEL_LIST = ApiEndpoints.payChannelListUrl;
        QUERY_ORDER_STATE = ApiEndpoints.queryOrderUrl;
        RECHARGE = ApiEndpoints.yeepayRechargeUrl;
        RECHARGE_INFO = ApiEndpoints.rechargeInfoUrl;
        SEAT_ORDER_LIST_URL = ApiEndpoints.seatOrderListUrl;
        SEAT_TICKET_LIST_URL = ApiEndpoints.baseUrl + "/api/ticket/seat/list";
        SEND_VERIFY_CODE = ApiEndpoints.casUrl + "/verify/code/send";
        SET_TRADE_PWD = ApiEndpoints.setTradePwdUrl;
        SHOP_COUPON_LIST = ApiEndpoints.shopUsableBillListUrl;
        SHOP_PAY_COMMIT = ApiEndpoints.confirmPayUrl;
        SHOP_PAY_INFO = ApiEndpoints.toPayUrl;
        STORE_DETAIL = ApiEndpoints.shopGetUrl;
        THIRD_PRODUCT_NOTIFY_PAYING = ApiEndpoints.thirdCallbackUrl;
        THIRD_PRODUCT_ORDER_PAY = ApiEndpoints.thirdQbaoPayUrl;
        THIRD_PRODUCT_PAY_CHANNEL_LIST = ApiEndpoints.thirdPayChannelListUrl;
        TICKET_COUNT_URL = ApiEndpoints.baseUrl + "/api/ticket/count";
        TRANSFER_ORDER_LIST_URL = ApiEndpoints.userTransferListUrl;
        TRAVEL_COMMIT_ORDER = ApiEndpoints.addTravelOrderUrl;
        TRAVEL_CONFIRM_INFO = ApiEndpoints.travelOrderDateUrl;
        UBOX_COMMIT_ORDER = ApiEndpoints.youbaoConfirmPayUrl;
        UBOX_COUPON_LIST = ApiEndpoints.listUsableBillUrl;
        UBOX_DELIVERY_STATUS = ApiEndpoints.baseUrl + "/api/youbao/delivery/status";
        UBOX_NOTIFY_PAYING = ApiEndpoints.youbaoCallbackUrl;
        UBOX_ORDER_PAY = ApiEndpoints.youbaoQbaoPayUrl;
        UBOX_REWARD_INFO = ApiEndpoints.youbaoPayRewardUrl;
        UBOX_SCAN_QR = ApiEndpoints.scanQrUrl;
        UNFOLLOW_SHOW = ApiEndpoints.deleteFollowShowUrl;
        VERIFY_CODE = ApiEndpoints.casUrl + "/verify/code/check";
        addressList = ApiEndpoints.getAddrUrl;
        concertAreaInfo = ApiEndpoints.showPriceAreasUrl;
        concertOrderList = ApiEndpoints.baseUrl + "/api/show/order/list";
        photonMessage = ApiEndpoints.lightMsgUrl;
        useBillCode = ApiEndpoints.useBillCodeUrl;
    }
}
