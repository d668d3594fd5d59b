/*
 * Turns push broadcasts into a status-bar notification. onReceive reads the payload bytes for
 * action 10001 and hands the text to handleMessage. handleMessage parses the JSON through
 * parsePushMessage, fills in a default title and calls showNotification only when there is
 * content. Tapping the notification sends a broadcast to JumpToPageReceiver carrying the parsed
 * page type, page code and argument as arg1 to arg3.
 */
package com.elnovia.ticket.service.receiver;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.elnovia.ticket.QBaoApplication;
import com.elnovia.ticket.R;
import com.elnovia.ticket.model.push.PushMessageInfo;
import com.elnovia.ticket.ui.cinema.ViewInitHelper;
import com.elnovia.ticket.utils.CommonUtils;
import com.elnovia.ticket.utils.Logger;

import java.util.concurrent.atomic.AtomicBoolean;

import org.json.JSONObject;

public class GeTuiPushReceiver extends BroadcastReceiver {
    public static StringBuilder messageLog = new StringBuilder();
    private static AtomicBoolean toggleFlag = new AtomicBoolean();
    private NotificationManager notificationManager;
    private long lastNotifyTime;

    public GeTuiPushReceiver() {

    }

    @Override
    public void onReceive(Context context, Intent intent) {
        Bundle bundle = intent.getExtras();
        // Any other action value falls through without effect, including a missing one, for which
        // getInt returns 0.
        switch (bundle.getInt("action")) {
            case 10001:
                bundle.getString("taskid");
                bundle.getString("messageid");
                byte[] payload = bundle.getByteArray("payload");
                if (payload != null) {
                    // Decoded with the platform default charset.
                    String data = new String(payload);
                    Logger.getInstance().logInfo("show",data);
                    if (!TextUtils.isEmpty(data)) {
                        handleMessage(data);
                    }
                }
                break;
            case 10002:
                bundle.getString("clientid");
                break;
        }
    }

    private void handleMessage(String data) {
        if (TextUtils.isEmpty(data)) {
            return;
        }
        try {
            JSONObject obj = new JSONObject(data);
            if (obj == null || JSONObject.NULL.equals(obj)) {
                return;
            }
            PushMessageInfo messageInfo = parsePushMessage(obj);
            if (messageInfo == null) {
                return;
            }

            // A missing title falls back to the app name, while missing content means no
            // notification at all; any JSON or other exception is printed and the message is
            // dropped.
            if (TextUtils.isEmpty(messageInfo.getTitle())) {
                messageInfo.setTitle(CommonUtils.getString(R.string.app_name));
            }
            if (!TextUtils.isEmpty(messageInfo.getContent())) {
                ViewInitHelper.getRedDotStatus();
                showNotification(messageInfo);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Fields are read only from the nested object under key A, and a new object is always
     * returned; without A it keeps its constructor defaults. Example:
     * {"A":{"pt":2,"pd":"4","pp":{"arg1":"17"},"content":"hi"}} gives pt 2, pd 4, arg1 17, an
     * empty title and content hi, and pt defaults to 1 when absent.
     */
    private PushMessageInfo parsePushMessage(JSONObject obj) {
        Log.d("push", obj.toString());
        PushMessageInfo messageInfo = new PushMessageInfo();
        JSONObject jsonA = obj.optJSONObject("A");
        if (jsonA != null && !JSONObject.NULL.equals(jsonA)) {
            messageInfo.pt = jsonA.optInt("pt", 1);
            messageInfo.pd = jsonA.optString("pd", "");
            JSONObject jsonPP = jsonA.optJSONObject("pp");
            if (jsonPP != null && !JSONObject.NULL.equals(jsonPP)) {
                messageInfo.arg1 = jsonPP.optString("arg1", "");
            }
            messageInfo.title = jsonA.optString("title", "");
            messageInfo.content = jsonA.optString("content", "");
        }
        return messageInfo;
    }

    private void showNotification(PushMessageInfo messageInfo) {
        notificationManager = (NotificationManager) QBaoApplication.getInstance().getSystemService(Context.NOTIFICATION_SERVICE);

        Notification notification = new Notification();
        String proofText = messageInfo.getContent();

        long nowTime = System.currentTimeMillis();
        notification.when = nowTime;// 该通知被触发的时间，距离1970年午夜的毫秒数
        notification.icon = R.drawable.push;// 这个图标将用在statusbar上
        notification.tickerText = proofText;// 在statusbar上显示的提示文字（通常是在收到通知时显示，几秒之后自动消失，例如短信来时在顶部闪现）
        notification.flags |= Notification.FLAG_AUTO_CANCEL;// 点击后自动清除该通知
        toggleFlag.set(!toggleFlag.get());

        // 两次通知间隔超过3秒才使用音效和震动
        if (nowTime - lastNotifyTime > 3000){
            // lastNotifyTime starts at 0 and is kept per receiver instance, and it moves only on a
            // sounding call. So the first call gets sound and vibration, a call 2000 ms later gets
            // lights only, and one 3500 ms after the last sounding call gets both again.
            lastNotifyTime = nowTime;
            notification.defaults = Notification.DEFAULT_LIGHTS;// 使用默认三色灯
            notification.defaults |= Notification.DEFAULT_SOUND;// 使用默认音效
            notification.defaults |= Notification.DEFAULT_VIBRATE;// 使用默认震动
        }else{
            notification.defaults = Notification.DEFAULT_LIGHTS;// 使用默认三色灯
        }

        notification.ledARGB = Color.BLUE;
        notification.ledOnMS = 5000;

        Intent notificationIntent = new Intent();
        // 使用通知栏 并抛回详情
        notificationIntent.setClass(QBaoApplication.getInstance(), JumpToPageReceiver.class);
        // These extras match the keys JumpToPageReceiver reads: arg1 as the int page type, arg2 as
        // the page code and arg3 as the page parameter.
        notificationIntent.putExtra("arg1", messageInfo.getPt());
        notificationIntent.putExtra("arg2", messageInfo.getPd());
        notificationIntent.putExtra("arg3", messageInfo.getArg1());
        // Request code 0 with FLAG_UPDATE_CURRENT reuses one PendingIntent and replaces its
        // extras, so a tap opens the page of the latest message.
        PendingIntent pendingIntent = PendingIntent.getBroadcast(QBaoApplication.getInstance(), 0,
                notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT);

        notification.setLatestEventInfo(QBaoApplication.getInstance(), messageInfo.getTitle(),
                messageInfo.getContent(), pendingIntent);

        // 把Notification传递给NotificationManager //
        // 参数1: ID //
        // 参数2: Notification对象 //
        notificationManager.notify(0x10001, notification);
    }
}
