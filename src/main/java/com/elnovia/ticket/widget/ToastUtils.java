/*
 * Shows a short, centered toast with text and an optional icon above it, reusing one static Toast
 * built on the application context.
 */
package com.elnovia.ticket.widget;

import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.widget.TextView;
import android.widget.Toast;

import com.elnovia.ticket.QBaoApplication;
import com.elnovia.ticket.R;

public class ToastUtils {

    private static Context appContext = QBaoApplication.getInstance();

    private static Toast toast;

    public static void showToast(String message, int resId) {
        // Empty text, null and the literal text "null" are dropped without showing anything.
        if (TextUtils.isEmpty(message) || "null".equals(message)) {
            return;
        }
        if (toast == null) {
            // Reusing one Toast means each new message replaces the view of the previous one.
            toast = new Toast(appContext);
        }
        LayoutInflater inflate = LayoutInflater.from(appContext);

        TextView v = (TextView) inflate.inflate(R.layout.toast_laout, null);

        toast.setView(v);
        v.setText(message);
        // resId is drawn above the text, and 0 gives no icon.
        v.setCompoundDrawablesWithIntrinsicBounds(0, resId, 0, 0);
        v.setCompoundDrawablePadding(10);
        v.setPadding(20, 20, 20, 15);
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.setDuration(Toast.LENGTH_SHORT);
        toast.show();
    }

}
