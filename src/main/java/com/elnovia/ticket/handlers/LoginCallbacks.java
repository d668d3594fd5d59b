/*
 * Fetches the user's account data, such as balance, coupons and points, saves selected fields into
 * LoginSuccessInfo, and broadcasts "amount_change" with a success extra. requestUserInfo sends the
 * request with what 1. handleResponse copies the fields, saves them and broadcasts true. A reply
 * without data, or any error, goes to handleResponseError, which broadcasts false. LoginCallback
 * lets a listener receive that outcome through either of its two method names.
 */
package com.elnovia.ticket.handlers;

import android.content.Intent;
import android.os.Message;

import com.elnovia.ticket.api.ApiEndpoints;
import com.elnovia.ticket.model.LoginSuccessInfo;
import com.elnovia.ticket.model.ResultObject;
import com.elnovia.ticket.net.ApiRequest;
import com.elnovia.ticket.service.QBaoService;
import com.elnovia.ticket.ui.communal.ResponseHandler;

/**
 * 处理登录信息
 */
public class LoginCallbacks implements ResponseHandler {
    private final int requestWhat = 1;
    protected RequestHandler requestHandler = null;
    /**
     * The value handleResponseError returns; it starts as false and is changed through
     * setErrorResult.
     */
    boolean errorResult = false;
    private Object lock = new Object();

    public LoginCallbacks() {
        requestHandler = new RequestHandler();
        requestHandler.setListener(this);
    }

    public void requestUserInfo() {

        ApiRequest request = new ApiRequest(1,
                ApiEndpoints.userInfoUrl,
                requestHandler.createObjectListener(requestWhat, LoginSuccessInfo.class),
                requestHandler.createErrorListener(requestWhat));
        requestHandler.sendRequest(request,lock);
    }

    public void setErrorResult(boolean errorResult) {
        this.errorResult = errorResult;
    }

    @Override
    public void handleResponse(Message msg) {
        ResultObject ret = (ResultObject) msg.obj;
        if (msg.what == requestWhat) {
            LoginSuccessInfo info = (LoginSuccessInfo) ret.getData();
            // A reply with no data is reported as a failure, so listeners still get a broadcast.
            if (info == null) {
                handleResponseError(msg);
                return;
            }
            // Only the fields listed below are copied into a fresh object before saving; the
            // reply's jSessionId is stored as the ticket session id.
            LoginSuccessInfo temp = new LoginSuccessInfo();
            temp.setLevel(info.getLevel());
            temp.setTradePassword(info.getTradePassword());
            temp.setTicketJSessionId(info.getjSessionId());
            temp.setAccount(info.getAccount());
            temp.setAvatar(info.getAvatar());
            temp.setBalance(info.getBalance());
            temp.setCouponBalance(info.getCouponBalance());
            temp.setIntegralTotal(info.getIntegralTotal());
            temp.setIsSetPassword(info.getIsSetPassword());
            temp.setExpiryTime(info.getExpiryTime());
            temp.setBindingMobile(info.getBindingMobile());
            temp.setThirdLoginBindInfo(info.getThirdLoginBindInfo());
            temp.setRegistChannel(info.getRegistChannel());
            temp.save();

            Intent intent=new Intent();
            intent.setAction("amount_change");
            intent.putExtra("success", true);
            // Sent through the QBaoService instance so receivers of "amount_change" learn that the
            // save succeeded.
            QBaoService.getInstance().sendBroadcast(intent);
        }
    }

    @Override
    public boolean handleResponseError(Message msg) {
        Intent intent=new Intent();
        intent.setAction("amount_change");
        intent.putExtra("success", false);
        QBaoService.getInstance().sendBroadcast(intent);
        // Returns the configured errorResult after broadcasting the failure.
        return errorResult;
    }

    @Override
    public void handleSessionError() {

    }

    /**
     * onResult forwards to onBalanceChanged by default, so a listener that implements only
     * onBalanceChanged still receives onResult calls, while overriding onResult skips
     * onBalanceChanged.
     */
    public interface LoginCallback {
        /** 用户信息（余额等）更新的结果 */
        default void onResult(boolean result) {
            onBalanceChanged(result);
        }

        /** 支付页以此名接收余额更新 */
        default void onBalanceChanged(boolean result) {
        }
    }
}
