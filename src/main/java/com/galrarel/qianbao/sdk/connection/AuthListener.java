package com.galrarel.qianbao.sdk.connection;

import com.galrarel.qianbao.sdk.exception.AuthFailedException;

/**
 * 登录结果监听
 */
public interface AuthListener {
    void onSuccess();

    void onError(AuthFailedException e);
}
