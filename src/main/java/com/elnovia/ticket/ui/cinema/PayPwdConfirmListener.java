/*
 * Confirm action of the trade-password dialog. An empty entry refocuses the field and shows a
 * toast. Otherwise it hides the keyboard, closes the dialog and passes the text on: to payOrder
 * when isQBao is set, or to payForThirdPay for the other channels.
 */
package com.elnovia.ticket.ui.cinema;

import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.elnovia.ticket.R;
import com.elnovia.ticket.utils.CommonUtils;
import com.elnovia.ticket.widget.CustomAlertDialog;

class PayPwdConfirmListener implements View.OnClickListener {
    final PayConfirmActivity activity;
    final EditText pwdEt;
    final CustomAlertDialog dialog;
    final boolean isQBao;

    PayPwdConfirmListener(PayConfirmActivity payConfirmActivity, EditText editText, CustomAlertDialog customAlertDialog, boolean flag) {
        activity = payConfirmActivity;
        pwdEt = editText;
        dialog = customAlertDialog;
        isQBao = flag;
    }

    @Override
    public void onClick(View v) {
        NBSEventTraceEngine.onClickEventEnter(v, this);
        // An empty field keeps the dialog open for another try; only non-empty text reaches the
        // activity, where payOrder validates it further.
        if (TextUtils.isEmpty(pwdEt.getText().toString())) {
            pwdEt.requestFocus();
            CommonUtils.showToastRes(R.string.str_trade_pwd_null);
        } else {
            CommonUtils.hideKeyboard(activity, pwdEt);
            dialog.dismiss();
            if (isQBao) {
                activity.payOrder(pwdEt.getText().toString());
            } else {
                activity.payForThirdPay(pwdEt.getText().toString());
            }
        }
        NBSEventTraceEngine.onClickEventExit();
    }
}
