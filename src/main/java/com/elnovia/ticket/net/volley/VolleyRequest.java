package com.elnovia.ticket.net.volley;

import android.text.TextUtils;

import com.elnovia.ticket.api.AppConfig;
import com.elnovia.ticket.api.AppConstants;
import com.elnovia.ticket.model.LoginSuccessInfo;
import com.elnovia.ticket.utils.CommonUtils;
import com.elnovia.ticket.utils.ScreenUtils;
import com.elnovia.ticket.utils.location.LocationUtil;

/**
 * 应用各类请求（接口请求、表单上传）的共同父类：各请求都带上 {@link #addDefaultHeaders()} 的请求头
 * （城市、位置、设备、版本与登录用户）。
 */
public abstract class VolleyRequest<T> extends Request<T> {

    public VolleyRequest(int method, String url, Response.ErrorListener errorListener) {
        super(method, url, errorListener);
    }

    /** 加一个请求头 */
    public abstract void addHeader(String key, String value);

    protected void addDefaultHeaders() {
        // A fresh LoginSuccessInfo is created on every call. userId is sent only when its
        // getUserId is non-empty.
        LoginSuccessInfo userInfo = new LoginSuccessInfo();

        {
            addHeader("Response-Content-Type", "application/json");
            addHeader("devId", CommonUtils.getDevId());
            addHeader("version", CommonUtils.getVersion());
            addHeader("versionCode", CommonUtils.getVersionCode() + "");
            addHeader("devType", "ticket_android");
            addHeader("sourceType", "client");
            addHeader("channel", CommonUtils.getChannel());
            addHeader("cityId",AppConstants.cityId );
            addHeader("defaultCityId", AppConstants.defaultCityId);
            addHeader("phoneType", CommonUtils.getPhoneType());
            addHeader("phoneNetWorkType", AppConfig.networkType);
            addHeader("phoneOSVersion", CommonUtils.getPhoneOsVersion());
            addHeader("phoneResolution", ScreenUtils.getScreenSizeString());
            addHeader("cityId", AppConstants.cityId);
            addHeader("serialNumber", CommonUtils.getSerialNumber());
            addHeader("androidId", CommonUtils.getAndroidId());
            // LocationUtil.location must be non-null when headers are built.
            addHeader("latitude", LocationUtil.location.latitude + "");
            addHeader("longitude", LocationUtil.location.longitude + "");

            if (!TextUtils.isEmpty(userInfo.getUserId())) {
                addHeader("userId", userInfo.getUserId());
            }
        }
    }
}
