/*
 * Dispatches four order broadcasts to an OrderListener. createIntentFilter registers all four
 * actions, and onReceive picks the listener method by action. Each call passes the broadcast's
 * "orderId" extra.
 */
package com.elnovia.ticket.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

public class OrderChangeReceiver extends BroadcastReceiver
{
    /**
     * One method per broadcast action. Only activation also receives the "isActive" value.
     */
    public interface OrderListener
    {
        void onOrderTransferred(String orderId);
        void onOrderActivated(String orderId,int isActive);
        void onRePayment(String orderId);
        void onPaymentTimeout(String orderId);
    }

    OrderListener listener;

    public OrderChangeReceiver(OrderListener listener)
    {
        this.listener = listener;
    }

    public IntentFilter createIntentFilter()
    {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("transfer_order");
        intentFilter.addAction("active_order");
        intentFilter.addAction("re_payment");
        intentFilter.addAction("payment_timeout");
        return intentFilter;
    }

    @Override
    public void onReceive(Context context, Intent intent)
    {
            // With no listener the broadcast is ignored.
            if(listener!=null)
            {
                String action = intent.getAction();
                // getStringExtra returns null when the extra is absent, and that null is passed on
                // to the listener.
                String orderId = intent.getStringExtra("orderId");
                // Read for every action but used only for "active_order". It defaults to 0 when
                // missing.
                int isActive = intent.getIntExtra("isActive",0);
                // An action outside the four known ones matches no branch and is dropped.
                if ("transfer_order".equals(action)) {
                    listener.onOrderTransferred(orderId);

                } else if ("active_order".equals(action)) {
                    listener.onOrderActivated(orderId,isActive);
                }else if ("re_payment".equals(action)) {
                    listener.onRePayment(orderId);

                } else if ("payment_timeout".equals(action)) {
                    listener.onPaymentTimeout(orderId);

                }
            }
    }
}
