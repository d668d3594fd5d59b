/*
 * Asks the server whether the user has already bought something, keeps the answer in singleton
 * flags and saves them into LoginSuccessInfo. requestFirstOrder sends the request with what 257.
 * handleResponse turns the purchase flag into firstOrder and sets callFirstOrder.
 * handleResponseError clears callFirstOrder and saves that. callFirstOrder starts QBaoService with
 * action "8" instead of sending the request itself.
 */
package com.elnovia.ticket.handlers;

import android.content.Intent;
import android.os.Message;

import com.elnovia.ticket.QBaoApplication;
import com.elnovia.ticket.api.ApiEndpoints;
import com.elnovia.ticket.model.IsFirstOrder;
import com.elnovia.ticket.model.LoginSuccessInfo;
import com.elnovia.ticket.model.ResultObject;
import com.elnovia.ticket.net.ApiRequest;
import com.elnovia.ticket.service.QBaoService;
import com.elnovia.ticket.ui.communal.ResponseHandler;

public class FirstOrderHandler implements ResponseHandler {

    private static FirstOrderHandler instance;

    /**
     * True when the reply's purchase flag is anything other than 1.
     */
    private boolean firstOrder = false;

    /**
     * True after a reply with data and false after an error.
     */
    private boolean callFirstOrder = false;

    private RequestHandler requestHandler = null;

    private Object lock = new Object();

    private FirstOrderHandler() {
        requestHandler = new RequestHandler();
        requestHandler.onStart();
        requestHandler.setListener(this);
    }

    public static FirstOrderHandler getInstance() {
        if (instance == null) {
            instance = new FirstOrderHandler();
        }
        return instance;
    }

    public void setFirstOrder(boolean b) {
        this.firstOrder = b;
    }

    public void callFirstOrder(){
        Intent intent = new Intent(QBaoApplication.getInstance(), QBaoService.class);
        intent.setAction("8");
        QBaoApplication.getInstance().startService(intent);
    }

    public void setCallFirstOrder(boolean b){
        this.callFirstOrder = b;
    }

    public void requestFirstOrder(){
        ApiRequest req = new ApiRequest(1, ApiEndpoints.succPurchaseUrl,
                requestHandler.createObjectListener(257, IsFirstOrder.class),
                requestHandler.createErrorListener(257));
        requestHandler.sendRequest(req,lock);
    }

    public boolean getFirstOrder(){
        return firstOrder;
    }

    public boolean getCallFirstOrder(){
        return callFirstOrder;
    }

    @Override
    public void handleResponse(Message msg) {
        ResultObject ret = (ResultObject) msg.obj;
        if(msg.what == 257){
            IsFirstOrder order = (IsFirstOrder)ret.getData();
            LoginSuccessInfo info = new LoginSuccessInfo();
            if(order != null){
                // A flag of 1 gives false and 0 gives true.
                FirstOrderHandler.getInstance().setFirstOrder(order.getPurchaseFlage() == 1 ? false : true);
                FirstOrderHandler.getInstance().setCallFirstOrder(true);
            }
            // When the reply has no data, the flags keep their earlier values, and those are what
            // get saved.
            info.setFirstOrder(FirstOrderHandler.getInstance().getFirstOrder());
            info.setCallFirstOrder(FirstOrderHandler.getInstance().getCallFirstOrder());
            info.save();
        }
    }

    @Override
    public boolean handleResponseError(Message msg) {
        // Only callFirstOrder is cleared; firstOrder keeps its last value.
        FirstOrderHandler.getInstance().setCallFirstOrder(false);
        LoginSuccessInfo info = new LoginSuccessInfo();
        info.setCallFirstOrder(FirstOrderHandler.getInstance().getCallFirstOrder());
        info.save();
        return false;
    }

    @Override
    public void handleSessionError() {

    }

}
