/*
 * Button of the first-payment tip dialog; it only dismisses the dialog, inside the NBS click trace
 * enter and exit calls.
 */
package com.elnovia.ticket.ui.cinema;

import android.view.View;

import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.elnovia.ticket.widget.CustomAlertDialog;

class PromptOkClickListener implements View.OnClickListener {

    final PayConfirmActivity activity;
    final CustomAlertDialog dialog;

    PromptOkClickListener(PayConfirmActivity payConfirmActivity, CustomAlertDialog customAlertDialog) {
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
