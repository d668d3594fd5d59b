// Stand-in for the Xiaomi push SDK's receiver base: the SDK hands each delivery to the app's
// receiver as a broadcast whose extras carry the kind and the message; onReceive dispatches them
// to the callbacks the app overrides.
package com.xiaomi.mipush.sdk;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public abstract class PushMessageReceiver extends BroadcastReceiver {

    public static final String EXTRA_TYPE = "message_type";
    public static final String EXTRA_MESSAGE = "key_message";

    public static final int TYPE_PASS_THROUGH = 1;
    public static final int TYPE_NOTIFICATION_ARRIVED = 2;
    public static final int TYPE_NOTIFICATION_CLICKED = 3;
    public static final int TYPE_COMMAND_RESULT = 4;
    public static final int TYPE_REGISTER_RESULT = 5;

    @Override
    public final void onReceive(Context context, Intent intent) {
        Object message = intent.getSerializableExtra(EXTRA_MESSAGE);
        switch (intent.getIntExtra(EXTRA_TYPE, 0)) {
            case TYPE_PASS_THROUGH:
                onReceivePassThroughMessage(context, (MiPushMessage) message);
                break;
            case TYPE_NOTIFICATION_ARRIVED:
                onNotificationMessageArrived(context, (MiPushMessage) message);
                break;
            case TYPE_NOTIFICATION_CLICKED:
                onNotificationMessageClicked(context, (MiPushMessage) message);
                break;
            case TYPE_COMMAND_RESULT:
                onCommandResult(context, (MiPushCommandMessage) message);
                break;
            case TYPE_REGISTER_RESULT:
                onReceiveRegisterResult(context, (MiPushCommandMessage) message);
                break;
            default:
                break;
        }
    }

    public void onReceivePassThroughMessage(Context context, MiPushMessage message) {
    }

    public void onNotificationMessageArrived(Context context, MiPushMessage message) {
    }

    public void onNotificationMessageClicked(Context context, MiPushMessage message) {
    }

    public void onCommandResult(Context context, MiPushCommandMessage message) {
    }

    public void onReceiveRegisterResult(Context context, MiPushCommandMessage message) {
    }
}
