/*
 * Removes the app's notifications from the status bar. It first cancels a fixed set of ids one at
 * a time and then calls cancelAll, which removes any other notifications this app has posted.
 */
package com.elnovia.ticket.notify;

import android.app.NotificationManager;
import android.content.Context;

import com.elnovia.ticket.QBaoApplication;

import java.util.concurrent.atomic.AtomicBoolean;

public class NotificationCanceller {
    private static AtomicBoolean flag = new AtomicBoolean();

    public static void cancelAllNotifications() {
        // Uses the application instance to get the notification service, so it needs that instance
        // to exist.
        NotificationManager nm = (NotificationManager)QBaoApplication.getInstance().getSystemService(
                Context.NOTIFICATION_SERVICE);
        // cancel the app's known notification ids one by one
        nm.cancel(257);
        nm.cancel(258);
        nm.cancel(259);
        nm.cancel(260);
        nm.cancel(261);
        nm.cancel(262);
        nm.cancel(263);
        nm.cancel(264);
        nm.cancel(265);
        nm.cancel(272);
        nm.cancel(273);
        nm.cancel(274);
        nm.cancel(275);
        nm.cancel(276);
        nm.cancel(277);
        nm.cancel(278);
        nm.cancel(279);
        //所有消息
        nm.cancelAll();
    }
}
