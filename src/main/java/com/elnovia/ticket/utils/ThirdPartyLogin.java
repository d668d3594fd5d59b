package com.elnovia.ticket.utils;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import java.util.HashMap;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.wechat.friends.Wechat;

/**
 * 微信、QQ 授权登录：授权成功后把平台账号的 openid 与 token 交给回调
 */
public class ThirdPartyLogin implements PlatformActionListener {

    public interface AuthCallback {
        void onLoginSuccess(String openId, String token);
    }

    public interface LoginCallback extends AuthCallback {
    }

    private final AuthCallback callback;
    private final Handler handler = new Handler(Looper.getMainLooper());

    public ThirdPartyLogin(AuthCallback callback) {
        this.callback = callback;
    }

    /**
     * @param type "wechat" 或 "qq"
     */
    public void login(Activity activity, String type) {
        Platform platform = ShareSDK.getPlatform("qq".equals(type) ? QQ.NAME : Wechat.NAME);
        platform.setPlatformActionListener(this);
        platform.authorize();
    }

    @Override
    public void onComplete(final Platform platform, int action, HashMap<String, Object> result) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                callback.onLoginSuccess(platform.getDb().getUserId(), platform.getDb().getToken());
            }
        });
    }

    @Override
    public void onError(Platform platform, int action, Throwable error) {
        CommonUtils.showToast("授权失败");
    }

    @Override
    public void onCancel(Platform platform, int action) {
        CommonUtils.showToast("已取消授权");
    }
}
