package com.elnovia.ticket.config;

import com.elnovia.ticket.api.AppConfig;

/**
 * 旧版页面使用的常量，值取自 {@link AppConfig}。
 */
public class AppConstants {
    /** 签名时附加在内容后的密钥 */
    public static final String SIGN_KEY = AppConfig.signKey;
    public static final String NAME_TYPE_PHONE = AppConfig.NAME_TYPE_PHONE;
    public static final String NAME_TYPE_EMAIL = AppConfig.NAME_TYPE_EMAIL;
    /** 设置支付密码的验证码类型 */
    public static final String CODE_TYPE_PAYMENT_PASSWORD = AppConfig.codeTwentyOne;
}
