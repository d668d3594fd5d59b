/*
 * Cancel action of the trade-password dialog: hides the soft keyboard tied to the password field,
 * then dismisses the dialog without starting any payment.
 */
package com.elnovia.ticket.ui.cinema;

import android.view.View;
import android.widget.EditText;

import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.elnovia.ticket.utils.CommonUtils;
import com.elnovia.ticket.widget.CustomAlertDialog;

class PayPwdCancelListener implements View.OnClickListener {

    final PayConfirmActivity activity;
    final EditText pwdEt;
    final CustomAlertDialog dialog;

    PayPwdCancelListener(PayConfirmActivity payConfirmActivity, EditText editText, CustomAlertDialog customAlertDialog) {
        activity = payConfirmActivity;
        pwdEt = editText;
        dialog = customAlertDialog;
    }

    @Override
    public void onClick(View v) {
        // The NBS click trace enter and exit calls bracket the handler body.
        NBSEventTraceEngine.onClickEventEnter(v, this);
        CommonUtils.hideKeyboard(activity, pwdEt);
        dialog.dismiss();
        NBSEventTraceEngine.onClickEventExit();
    }
}
