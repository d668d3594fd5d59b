package com.elnovia.ticket.handlers;

import android.os.Message;

import com.elnovia.ticket.api.ApiEndpoints;
import com.elnovia.ticket.model.MessageRemind;
import com.elnovia.ticket.model.ResultObject;
import com.elnovia.ticket.model.eventbus.RefreshUnreadMessageAmountEvent;
import com.elnovia.ticket.net.ApiRequest;
import com.elnovia.ticket.ui.communal.ResponseHandler;

import de.greenrobot.event.EventBus;

/**
 * 查询各类未读消息数（QBaoService 动作 "6"），有结果时通知界面刷新红点
 */
public class MessageRemindLoader implements ResponseHandler {

    private static final int REMIND = 1;

    private RequestHandler requestHandler;
    private Object lock = new Object();

    public MessageRemindLoader() {
        requestHandler = new RequestHandler();
        requestHandler.setListener(this);
    }

    public void requestRemind() {
        ApiRequest request = new ApiRequest(0, ApiEndpoints.messageRemindUrl,
                requestHandler.createObjectListener(REMIND, MessageRemind.class),
                requestHandler.createErrorListener(REMIND));
        requestHandler.sendRequest(request, lock);
    }

    @Override
    public void handleResponse(Message msg) {
        if (msg.what != REMIND) {
            return;
        }
        MessageRemind remind = (MessageRemind) ((ResultObject) msg.obj).getData();
        if (remind != null) {
            EventBus.getDefault().post(new RefreshUnreadMessageAmountEvent());
        }
    }

    @Override
    public boolean handleResponseError(Message msg) {
        return false;
    }

    @Override
    public void handleSessionError() {
    }
}
