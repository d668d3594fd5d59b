/*
 * Cancel button of the no-trade-password dialog; it only dismisses the dialog, so no payment
 * proceeds.
 */
package com.elnovia.ticket.ui.cinema;

import android.view.View;

import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.elnovia.ticket.widget.CustomAlertDialog;

class PwdCancelClickListener implements View.OnClickListener {

    final PayConfirmActivity activity;
    final CustomAlertDialog dialog;

    PwdCancelClickListener(PayConfirmActivity payConfirmActivity, CustomAlertDialog customAlertDialog) {
        activity = payConfirmActivity;
        dialog = customAlertDialog;
    }

    @Override
    public void onClick(View v) {
        NBSEventTraceEngine.onClickEventEnter(v, this);
        dialog.dismiss();
        NBSEventTraceEngine.onClickEventExit();
    }
}
