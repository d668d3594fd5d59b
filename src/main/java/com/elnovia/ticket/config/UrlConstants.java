package com.elnovia.ticket.config;

import com.elnovia.ticket.api.ApiEndpoints;

/**
 * 旧版页面使用的接口地址，均取自 {@link ApiEndpoints}，随其根地址更新。
 */
public class UrlConstants {

    public static String ADD_COMMON_ORDER;
    public static String CANCEL_LOCK_SEAT;
    public static String COUPON_LIST;
    public static String CREATE_ORDER;
    public static String DISCOUNT_CHOOSE;
    public static String DISCOUNT_LIST;
    public static String QBAO_COUPON_INFO;

    static {
        setUrls();
    }

    /** 按 {@link ApiEndpoints} 当前的根地址重算 */
    public static void setUrls() {
        ADD_COMMON_ORDER = ApiEndpoints.addPromotionOrderUrl;
        CANCEL_LOCK_SEAT = ApiEndpoints.cancelLockSeatUrl;
        COUPON_LIST = ApiEndpoints.usableBillListUrl;
        CREATE_ORDER = ApiEndpoints.createSeatOrderUrl;
        DISCOUNT_CHOOSE = ApiEndpoints.useDiscountUrl;
        DISCOUNT_LIST = ApiEndpoints.discountListUrl;
        QBAO_COUPON_INFO = ApiEndpoints.couponInfoUrl;
    }
}
