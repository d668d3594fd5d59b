/*
 * Posted two seconds after a successful payment on an order with a jump URL; it opens the jump
 * page and finishes the activity.
 */
package com.elnovia.ticket.ui.cinema;

class ThirdProductResultRunnable implements Runnable {

    final PayConfirmActivity activity;

    ThirdProductResultRunnable(PayConfirmActivity payConfirmActivity) {
        activity = payConfirmActivity;
    }

    @Override
    public void run() {
        activity.jumpToThirdProductPayResult(true);
    }
}
