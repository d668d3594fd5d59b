package com.elnovia.ticket.utils.pay;

import android.os.Bundle;
import android.text.TextUtils;

import com.elnovia.ticket.QBaoApplication;
import com.elnovia.ticket.api.ApiEndpoints;
import com.elnovia.ticket.model.LoginRequestInfo;
import com.elnovia.ticket.model.PayData;
import com.elnovia.ticket.net.ApiRequest;
import com.elnovia.ticket.ui.communal.BaseActivity;
import com.elnovia.ticket.utils.CommonUtils;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.PayReq;

import org.json.JSONObject;

/**
 * 第三方支付：按订单类型向服务端下单取支付信息（结果以 {@link #PAY_INFO} 回到页面的 handleResponse），
 * 再交给支付宝或微信。
 */
public class PayHelper {

    /** 支付信息请求的 what */
    public static final int PAY_INFO = 100;

    public interface PayHelperCallback {
        /** 支付完成，按订单类型显示结果页 */
        void showResultPage(int ticketType);

        /** 支付渠道不可用或支付失败 */
        void onPayChannelError(int channel);
    }

    private final BaseActivity activity;
    private final PayHelperCallback callback;
    private final int ticketType;
    private final String orderId;
    private String payInfo;
    private PayData wxPayData;

    public <A extends BaseActivity & PayHelperCallback> PayHelper(A activity, int ticketType, String orderId) {
        this.activity = activity;
        this.callback = activity;
        this.ticketType = ticketType;
        this.orderId = orderId;
    }

    private ApiRequest createRequest(String url, String payType, String tradePwd, String validateCode) {
        ApiRequest request = new ApiRequest(1, url, activity.getSuccessListener(PAY_INFO, PayData.class),
                activity.getErrorListener(PAY_INFO));
        String userName = new LoginRequestInfo().userName;
        request.addParam("orderId", orderId);
        request.addParam("payType", payType);
        if (!TextUtils.isEmpty(tradePwd)) {
            request.addParam("tradePassWord", CommonUtils.encrypt(tradePwd, userName));
            request.addParam("sign", CommonUtils.encrypt(orderId + CommonUtils.encrypt(tradePwd, userName), ""));
        }
        if (!TextUtils.isEmpty(validateCode)) {
            request.addParam("smsCode", validateCode);
        }
        return request;
    }

    private void send(ApiRequest request) {
        activity.executeRequest(request);
    }

    /** 电影票等普通订单 */
    public void requestPay(String payType, String tradePwd, String validateCode) {
        send(createRequest(ApiEndpoints.payOrderUrl, payType, tradePwd, validateCode));
    }

    /** 演出订单，params 为下单时的附加参数 */
    public void requestShowOrderPay(String payType, Bundle params, String tradePwd, String validateCode) {
        ApiRequest request = createRequest(ApiEndpoints.payShowOrderUrl, payType, tradePwd, validateCode);
        for (String key : params.keySet()) {
            request.addParam(key, params.getString(key));
        }
        send(request);
    }

    /** 扫码付款订单 */
    public void requestShopPay(String payType, String tradePwd, String validateCode) {
        send(createRequest(ApiEndpoints.qbaoPayUrl, payType, tradePwd, validateCode));
    }

    /** 售货机订单 */
    public void requestUboxPay(String payType, String tradePwd, String validateCode) {
        send(createRequest(ApiEndpoints.youbaoQbaoPayUrl, payType, tradePwd, validateCode));
    }

    /** 第三方商品订单 */
    public void requestThirdPay(String payType, String tradePwd, String appId, String validateCode) {
        ApiRequest request = createRequest(ApiEndpoints.thirdQbaoPayUrl, payType, tradePwd, validateCode);
        request.addParam("appId", appId);
        send(request);
    }

    /** 商城订单 */
    public void requestGoodsPay(String validateCode, String payType, String tradePwd, String appId) {
        ApiRequest request = createRequest(ApiEndpoints.goodsOrderPayUrl, payType, tradePwd, validateCode);
        request.addParam("appId", appId);
        request.addParam("payCode", payType);
        send(request);
    }

    public void setPayInfo(String payInfo) {
        this.payInfo = payInfo;
    }

    public void setWxPayData(PayData data) {
        this.wxPayData = data;
    }

    /** 支付宝客户端支付；本应用未带支付宝 SDK，提示不可用 */
    public void startAliPay() {
        if (TextUtils.isEmpty(payInfo)) {
            CommonUtils.showToast("支付信息有误");
        } else {
            CommonUtils.showToast("暂不支持支付宝支付");
        }
        callback.onPayChannelError(ticketType);
    }

    /** 微信支付：支付信息为 JSON（appid、partnerid、prepayid、package、noncestr、timestamp、sign） */
    public void startWxPay() {
        IWXAPI api = QBaoApplication.wxApi;
        if (api == null || !api.isWXAppInstalled()) {
            CommonUtils.showToast("未安装微信");
            callback.onPayChannelError(ticketType);
            return;
        }
        try {
            JSONObject json = new JSONObject(wxPayData.getInfo());
            PayReq req = new PayReq();
            req.appId = json.optString("appid");
            req.partnerId = json.optString("partnerid");
            req.prepayId = json.optString("prepayid");
            req.packageValue = json.optString("package");
            req.nonceStr = json.optString("noncestr");
            req.timeStamp = json.optString("timestamp");
            req.sign = json.optString("sign");
            if (api.sendReq(req)) {
                return;
            }
        } catch (Exception e) {
            // 支付信息有误
        }
        CommonUtils.showToast("微信支付失败");
        callback.onPayChannelError(ticketType);
    }
}
