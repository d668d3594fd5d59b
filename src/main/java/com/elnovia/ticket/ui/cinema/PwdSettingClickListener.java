/*
 * Setting button of the no-trade-password dialog: dismisses it, then starts the PayPasswordSetter
 * flow from the activity so that a trade password can be set.
 */
package com.elnovia.ticket.ui.cinema;

import android.view.View;

import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.elnovia.ticket.ui.me.PayPasswordSetter;
import com.elnovia.ticket.widget.CustomAlertDialog;

class PwdSettingClickListener implements View.OnClickListener {
    final PayConfirmActivity activity;
    final CustomAlertDialog dialog;

    PwdSettingClickListener(PayConfirmActivity payConfirmActivity, CustomAlertDialog customAlertDialog) {
        activity = payConfirmActivity;
        dialog = customAlertDialog;
    }

    @Override
    public void onClick(View v) {
        NBSEventTraceEngine.onClickEventEnter(v, this);
        dialog.dismiss();
        PayPasswordSetter.from(activity).start();
        NBSEventTraceEngine.onClickEventExit();
    }
}
