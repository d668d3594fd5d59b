/*
 * Passes "amount_change" broadcasts to a login callback. The owner registers this receiver with
 * the filter from createIntentFilter or getIntentFilter, and each matching broadcast hands its
 * "success" flag to the listener's onResult.
 */
package com.elnovia.ticket.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.elnovia.ticket.handlers.LoginCallbacks;

public class AmountChangeReceiver extends BroadcastReceiver
{
    LoginCallbacks.LoginCallback listener;

    public AmountChangeReceiver(LoginCallbacks.LoginCallback listener)
    {
        this.listener = listener;
    }

    public IntentFilter createIntentFilter()
    {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("amount_change");
        return intentFilter;
    }

    /**
     * Delegates to createIntentFilter, so each call builds a new filter holding the single action.
     */
    public IntentFilter getIntentFilter()
    {
        return createIntentFilter();
    }

    @Override
    public void onReceive(Context context, Intent intent)
    {
            String action = intent.getAction();
            if(action.equals("amount_change"))
            {
                // A broadcast without the "success" extra is reported as false.
                boolean success = intent.getBooleanExtra("success",false);
                listener.onResult(success);
            }
    }
}
