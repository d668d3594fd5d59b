// Stand-in for the GeTui push SDK's intent service base: the SDK starts the app's subclass with an
// intent whose extras carry the kind of event ("action") and its fields; onHandleIntent dispatches
// them to the callbacks the app overrides.
package com.igexin.sdk;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.igexin.sdk.message.GTCmdMessage;
import com.igexin.sdk.message.GTTransmitMessage;

public abstract class GTIntentService extends IntentService {

    public static final int ACTION_MESSAGE_DATA = 10001;
    public static final int ACTION_CLIENT_ID = 10002;
    public static final int ACTION_ONLINE_STATE = 10007;
    public static final int ACTION_SERVICE_PID = 10008;
    public static final int ACTION_COMMAND_RESULT = 10010;

    public GTIntentService() {
        super("GTIntentService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        Bundle extras = intent == null ? null : intent.getExtras();
        if (extras == null) {
            return;
        }
        Context context = getApplicationContext();
        switch (extras.getInt("action")) {
            case ACTION_MESSAGE_DATA:
                onReceiveMessageData(context, new GTTransmitMessage(extras.getString("appid"),
                        extras.getString("taskid"), extras.getString("messageid"), extras.getByteArray("payload"),
                        extras.getString("pkgname"), extras.getString("clientid")));
                break;
            case ACTION_CLIENT_ID:
                onReceiveClientId(context, extras.getString("clientid"));
                break;
            case ACTION_ONLINE_STATE:
                onReceiveOnlineState(context, extras.getBoolean("onlineState"));
                break;
            case ACTION_SERVICE_PID:
                onReceiveServicePid(context, extras.getInt("pid"));
                break;
            case ACTION_COMMAND_RESULT:
                onReceiveCommandResult(context, (GTCmdMessage) extras.getSerializable("cmd"));
                break;
            default:
                break;
        }
    }

    public abstract void onReceiveServicePid(Context context, int pid);

    public abstract void onReceiveClientId(Context context, String clientId);

    public abstract void onReceiveMessageData(Context context, GTTransmitMessage message);

    public abstract void onReceiveOnlineState(Context context, boolean online);

    public abstract void onReceiveCommandResult(Context context, GTCmdMessage message);
}
