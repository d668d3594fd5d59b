// Stand-in for the GeTui push SDK's manager: a plain stand-in that records the app's push service
// class; feedback is accepted once the SDK has been initialized.
package com.igexin.sdk;

import android.content.Context;
import android.util.Log;

public class PushManager {

    private static final PushManager instance = new PushManager();

    private Class<?> pushService;

    public static PushManager getInstance() {
        return instance;
    }

    public void initialize(Context context, Class<?> pushServiceClass) {
        pushService = pushServiceClass;
    }

    public void registerPushIntentService(Context context, Class<?> intentServiceClass) {
    }

    public boolean sendFeedbackMessage(Context context, String taskId, String messageId, int actionId) {
        Log.d("PushManager", "feedback " + taskId + "/" + messageId + " " + actionId);
        return pushService != null;
    }
}
