/*
 * Handles the error view's retry button. It fetches the pay channel list again from the endpoint
 * that matches the order's ticket type: one for types 7 and 8, one for type 9, and a default for
 * all others.
 */
package com.elnovia.ticket.ui.cinema;

import android.view.View;

import com.elnovia.ticket.widget.EmptyViewLayout;

class EmptyRetryListener implements EmptyViewLayout.OnEmptyButtonClickListener {
    private final PayConfirmActivity activity;

    EmptyRetryListener(PayConfirmActivity payConfirmActivity) {
        activity = payConfirmActivity;
    }

    @Override
    public void buttonClickListener(View view, int type) {

        if ((activity.orderInfo.getTicketType() == 7)
                || (activity.orderInfo.getTicketType() == 8)) {
            activity.getPayOtoChannelList();
        } else if (activity.orderInfo.getTicketType() == 9) {
            activity.getThirdProductPayChannelList();
        } else {
            activity.getPayChannelList();
        }
    }
}
