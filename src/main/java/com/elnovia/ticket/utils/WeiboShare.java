package com.elnovia.ticket.utils;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;

/**
 * 分享到微博：交给微博客户端，未安装时提示
 */
public class WeiboShare {

    public static final String WEIBO_PACKAGE = "com.sina.weibo";

    /** 授权页结果的接收者，见 {@link AuthManager} */
    public static AuthManager ssoHandler = AuthManager.ssoHandler;

    public static boolean shareToWeibo(Activity activity, String text, Bitmap bitmap, String url) {
        try {
            activity.getPackageManager().getPackageInfo(WEIBO_PACKAGE, 0);
        } catch (PackageManager.NameNotFoundException e) {
            CommonUtils.showToast("未安装微博客户端");
            return false;
        }
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setPackage(WEIBO_PACKAGE);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_TEXT, text + url);
        activity.startActivity(intent);
        return true;
    }
}
