package com.elnovia.ticket.utils;

import android.content.Intent;

/**
 * 微博单点授权。授权页的结果经页面的 onActivityResult 交回这里；
 * 本应用不带微博 SDK，不发起授权，实例始终为空。
 */
public class AuthManager {

    public static AuthManager instance = null;
    public static AuthManager ssoHandler = null;

    public void authorizeCallBack(int requestCode, int resultCode, Intent data) {
    }
}
