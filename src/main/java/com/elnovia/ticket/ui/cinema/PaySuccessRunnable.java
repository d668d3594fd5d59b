/*
 * Posted with a delay after a successful balance payment; it opens PaySuccessActivity for the
 * activity's order and closes the activity.
 */
package com.elnovia.ticket.ui.cinema;

class PaySuccessRunnable implements Runnable {
    final PayConfirmActivity activity;

    PaySuccessRunnable(PayConfirmActivity payConfirmActivity) {
        activity = payConfirmActivity;
    }

    @Override
    public void run() {
        PaySuccessActivity.startActivity(activity, activity.orderInfo);
        activity.finish();
    }
}
