/*
 * Shows toasts from any thread by posting work to the main looper, and reuses one shared Toast so
 * a new message replaces the current one instead of queuing behind it. Messages can be given as a
 * string resource or as text. The lock guards creation and update of the shared toast.
 */
package com.elnovia.ticket.utils;

import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import com.elnovia.ticket.QBaoApplication;

/**
 * Toast提示消息工具
 */
public class ToastUtils {
    /**
     * Bound to the main looper, so toasts are always created and shown on the UI thread whatever
     * thread calls in.
     */
    private static Handler handler = new Handler(Looper.getMainLooper());

    /**
     * Created on first use with the application context, then updated with setText and setDuration
     * for each later message.
     */
    private static Toast toast = null;
    private static Object toastLock = new Object();

    /**
     * with {@link android.widget.Toast#LENGTH_SHORT} duration
     *
     * @param resId
     */
    public static void showResId(final int resId) {
        showResIdWithDuration(resId, Toast.LENGTH_SHORT);
    }

    /**
     * @param resId    资源id
     * @param duration {@link android.widget.Toast#LENGTH_SHORT}
     *                 {@link android.widget.Toast#LENGTH_LONG}
     */
    public static void showResIdWithDuration(final int resId,
            final int duration) {

        handler.post(new Runnable() {

            @Override
            public void run() {
                synchronized (toastLock) {
                    if (toast != null) {
                        toast.setText(resId);
                        toast.setDuration(duration);
                    } else {
                        toast = Toast.makeText(QBaoApplication.getInstance(), resId,
                                duration);
                    }
                    toast.show();
                }
            }

        });
    }

    public static void showText(final CharSequence text, final int duration) {
        // Null or empty text is ignored and no toast is shown.
        if (null == text || text.equals("")) {
            return;
        }
        handler.post(new Runnable() {

            @Override
            public void run() {
                synchronized (toastLock) {
                    if (toast != null) {
                        toast.setText(text);
                        toast.setDuration(duration);
                    } else {
                        toast = Toast.makeText(QBaoApplication.getInstance(), text,
                                duration);
                    }
                    toast.show();
                }
            }

        });
    }

    /**
     * showMessage, showToast and show all end here with a short duration.
     */
    public static void showMessage(String content) {
        showText(content, Toast.LENGTH_SHORT);
    }

    public static void showToast(String content) {
        showMessage(content);
    }

    public static void show(String content) {
        showMessage(content);
    }

}
