/*
 * Receives push SDK callbacks. Only pass-through message data leads to user-visible output.
 * onReceiveMessageData sends a feedback receipt, decodes the payload bytes to a string and logs
 * it, then hands it to handlePayload. handlePayload parses the JSON into a PushMessageInfo through
 * parsePushMessage, fills in a default title, and shows a notification only when there is content.
 * Tapping that notification broadcasts to JumpToPageReceiver with the message's page fields. The
 * other callbacks only log; command results for tag setting and feedback are turned into readable
 * text first. The static messageCounter and toggle, and the per-instance lastNotifyTime, hold the
 * state kept between messages.
 */
package com.elnovia.ticket.service;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;

import com.igexin.sdk.GTIntentService;
import com.igexin.sdk.PushManager;
import com.igexin.sdk.message.FeedbackCmdMessage;
import com.igexin.sdk.message.GTCmdMessage;
import com.igexin.sdk.message.GTTransmitMessage;
import com.igexin.sdk.message.SetTagCmdMessage;
import com.elnovia.ticket.QBaoApplication;
import com.elnovia.ticket.R;
import com.elnovia.ticket.model.push.PushMessageInfo;
import com.elnovia.ticket.service.receiver.JumpToPageReceiver;
import com.elnovia.ticket.ui.cinema.ViewInitHelper;
import com.elnovia.ticket.utils.CommonUtils;
import com.elnovia.ticket.utils.Logger;

import java.util.concurrent.atomic.AtomicBoolean;

import org.json.JSONObject;

/**
 * 继承 GTIntentService 接收来自个推的消息
 */
public class GeTuiIntentService extends GTIntentService
{
    /**
     * Suffix counter for the fixed test payload. It is static, so it keeps counting across service
     * instances in the same process.
     */
    private static int messageCounter = 0;

    // 每次显示通知时翻转
    private static AtomicBoolean toggle = new AtomicBoolean();
    private NotificationManager notificationManager;
    /**
     * Time in milliseconds of the last notification that was allowed to sound and vibrate. It
     * starts at 0, so the first notification always sounds.
     */
    private long lastNotifyTime;

    /**
     * Reads everything from the nested object "A": "pt" (default 1), "pd", "title", "content", and
     * "arg1" from the nested "pp" object. Example: {"A":{"pt":2,"content":"hi"}} gives pt 2,
     * content "hi", and empty pd, title and arg1.
     */
    private PushMessageInfo parsePushMessage(JSONObject json) {
        Log.d("push", json.toString());
        PushMessageInfo messageInfo = new PushMessageInfo();

        JSONObject info = json.optJSONObject("A");

        // Without an "A" object the bare PushMessageInfo is returned, and its fields keep whatever
        // defaults that class gives them.
        if (info == null || JSONObject.NULL.equals(info)) {
            return messageInfo;
        }

        messageInfo.pt = info.optInt("pt", 1);
        messageInfo.pd = info.optString("pd", "");

        JSONObject page = info.optJSONObject("pp");
        if (page != null && !JSONObject.NULL.equals(page)) {
            messageInfo.arg1 = page.optString("arg1", "");
        }

        messageInfo.title = info.optString("title", "");
        messageInfo.content = info.optString("content", "");

        return messageInfo;
    }

    /**
     * 处理透传消息
     * 
     * @param payload
     */
    private void handlePayload(String payload) {
        try {
            if (!TextUtils.isEmpty(payload)) {
                // Malformed JSON throws here and is caught below, so no notification is shown for
                // it.
                JSONObject json = new JSONObject(payload);

                if (json != null && !JSONObject.NULL.equals(json)) {
                    PushMessageInfo messageInfo = parsePushMessage(json);

                    if (messageInfo != null) {
                        // An empty title falls back to the app name string resource.
                        if (TextUtils.isEmpty(messageInfo.getTitle())) {
                            messageInfo.setTitle(CommonUtils.getString(R.string.app_name));
                        }

                        // A message whose content is empty or missing is parsed but never shown.
                        if (!TextUtils.isEmpty(messageInfo.getContent())) {
                            ViewInitHelper.getRedDotStatus();
                            showNotification(messageInfo);
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // 通知栏点击后, 响应页面转向
    private void showNotification(PushMessageInfo messageInfo) {
        // The manager is fetched from the application context on every call and stored in the
        // field.
        notificationManager = (NotificationManager) QBaoApplication.getInstance().getSystemService(
                Context.NOTIFICATION_SERVICE);

        Notification notification = new Notification();

        long when = System.currentTimeMillis();
        String text = messageInfo.getContent();

        notification.when = when;
        notification.icon = R.drawable.push;
        notification.tickerText = text;

        // 点击后自动清除
        notification.flags |= Notification.FLAG_AUTO_CANCEL;

        // 3秒内只有一次声音和震动提醒
        toggle.set(!toggle.get());

        // A notification sounds only if more than 3000 ms have passed since the last sounding one.
        // lastNotifyTime moves only when a notification sounds, so pushes at 0, 2000 and 4000 ms
        // go sound, lights only, sound, because 4000 - 0 > 3000.
        boolean doToggle = (when - lastNotifyTime <= 3000) ? false : true;

        if (doToggle) {
            lastNotifyTime = when;
            notification.defaults = Notification.DEFAULT_LIGHTS;
            notification.defaults |= Notification.DEFAULT_SOUND | Notification.DEFAULT_VIBRATE;
        } else {
            notification.defaults = Notification.DEFAULT_LIGHTS;
        }

        // LED 颜色和亮灯时间
        notification.ledARGB = 0xff0000ff;
        notification.ledOnMS = 5000;

        // The extra keys are shifted against the message fields: "arg1" carries the int pt, "arg2"
        // carries pd, and "arg3" carries the page's arg1.
        Intent push = new Intent();
        push.setClass(QBaoApplication.getInstance(), JumpToPageReceiver.class);
        push.putExtra("arg1", messageInfo.getPt());
        push.putExtra("arg2", messageInfo.getPd());
        push.putExtra("arg3", messageInfo.getArg1());
        // Request code 0 with FLAG_UPDATE_CURRENT reuses one PendingIntent, and the newest
        // message's extras replace the earlier ones.
        PendingIntent pendingIntent = PendingIntent.getBroadcast(QBaoApplication.getInstance(), 0, push,
                PendingIntent.FLAG_UPDATE_CURRENT);

        notification.setLatestEventInfo(QBaoApplication.getInstance(), messageInfo.getTitle(), messageInfo.getContent(),
                pendingIntent);
        // The fixed id means each new push replaces the notification already shown instead of
        // adding another.
        notificationManager.notify(0x00010001, notification);
    }

    @Override
    public void onReceiveClientId(Context context, String clientid)
    {
        Log.e("GetuiSdkDemo", "onReceiveClientId -> " + "clientid = " + clientid);
    }

    @Override
    public void onReceiveMessageData(Context context, GTTransmitMessage msg)
    {
        String appId = msg.getAppid();
        String taskId = msg.getTaskId();
        String messageId = msg.getMessageId();
        byte[] payload = msg.getPayload();
        String pkgName = msg.getPkgName();
        String clientId = msg.getClientId();

        // 透传消息, 发送反馈回执给个推平台
        boolean result = PushManager.getInstance().sendFeedbackMessage(context, taskId, messageId, 90001);
        Log.d("GetuiSdkDemo", "call sendFeedbackMessage = " + (result ? "success" : "failed"));

        Log.d("GetuiSdkDemo", "onReceiveMessageData -> " + "appid = " + appId + "\ntaskid = "
                + taskId + "\nmessageid = " + messageId + "\npkg = " + pkgName + "\ncid = " + clientId);

        if (payload == null) {
            Log.e("GetuiSdkDemo", "receiver payload = null");
        } else {
            // The bytes are decoded with the platform default charset, which is UTF-8 on Android.
            String data = new String(payload);

            Log.d("GetuiSdkDemo", "receiver payload = " + data);

            // 测试消息,为了观察数据变化
            if (data.equals("收到一条透传测试消息")) {
                // The suffixed text is not JSON, so handlePayload's parse throws and the test
                // message is only logged.
                data += "-" + messageCounter++;
            }

            Logger.getInstance().log("show", data);

            if (!TextUtils.isEmpty(data)) {
                handlePayload(data);
            }
        }

        Log.d("GetuiSdkDemo",
                "----------------------------------------------------------------------------------------------");
    }

    @Override
    public void onReceiveOnlineState(Context context, boolean online)
    {
        Log.d("GetuiSdkDemo", "onReceiveOnlineState -> " + (online ? "online" : "offline"));
    }

    @Override
    public void onReceiveCommandResult(Context context, GTCmdMessage cmdMessage)
    {
        Log.d("GetuiSdkDemo", "onReceiveCommandResult -> " + cmdMessage);

        int action = cmdMessage.getAction();

        // The casts show that action 10009 carries a set-tag result and action 10006 a feedback
        // result. Other actions are only logged above.
        if (action == 10009) {
            logSetTagResult((SetTagCmdMessage) cmdMessage);
        } else if (action == 10006) {
            logFeedbackResult((FeedbackCmdMessage) cmdMessage);
        }
    }

    private void logSetTagResult(SetTagCmdMessage tagCmdMsg) {
        String sn = tagCmdMsg.getSn();
        String code = tagCmdMsg.getCode();
        String text = "设置标签失败, 未知异常";

        // The code string is parsed as an int. Any value not listed keeps the default
        // unknown-error text.
        switch (Integer.valueOf(code)) {
            case 0:
                text = "设置标签成功";
                break;

            case 20001:
                text = "设置标签失败, tag数量过大, 最大不能超过200个";
                break;

            case 20002:
                text = "设置标签失败, 频率过快, 两次间隔应大于1s且一天只能成功调用一次";
                break;

            case 20003:
                text = "设置标签失败, 标签重复";
                break;

            case 20004:
                text = "设置标签失败, 服务未初始化成功";
                break;

            case 20005:
                text = "设置标签失败, 未知异常";
                break;

            case 20006:
                text = "设置标签失败, tag 为空";
                break;

            case 20008:
                text = "还未登陆成功";
                break;

            case 20009:
                text = "该应用已经在黑名单中,请联系售后支持!";
                break;

            case 20010:
                text = "已存 tag 超过限制";
                break;

            default:
                break;
        }

        Log.d("GetuiSdkDemo", "settag result sn = " + sn + ", code = " + code + ", text = " + text);
    }

    /**
     * Only logs the fields of a feedback receipt result.
     */
    private void logFeedbackResult(FeedbackCmdMessage feedbackCmdMsg) {
        String appid = feedbackCmdMsg.getAppid();
        String taskid = feedbackCmdMsg.getTaskId();
        String actionid = feedbackCmdMsg.getActionId();
        String result = feedbackCmdMsg.getResult();
        long timestamp = feedbackCmdMsg.getTimeStamp();
        String cid = feedbackCmdMsg.getClientId();

        Log.d("GetuiSdkDemo", "onReceiveCommandResult -> " + "appid = " + appid + "\ntaskid = " + taskid
                + "\nactionid = " + actionid + "\nresult = " + result + "\ncid = " + cid + "\ntimestamp = " + timestamp);
    }

    @Override
    public void onReceiveServicePid(Context context, int pid)
    {
        Log.d("GetuiSdkDemo", "onReceiveServicePid -> " + pid);
    }
}
