/*
 * Turns "login_result" broadcasts into LoginListener calls. The "success" flag picks
 * onLoginSuccess or onLoginFail, and the "session" flag is passed to either one. After every such
 * broadcast the LoginManager instance is cleared.
 */
package com.elnovia.ticket.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.elnovia.ticket.handlers.LoginManager;
import com.elnovia.ticket.ui.communal.LoginListener;

public class LoginResponseReceiver extends BroadcastReceiver
{
    LoginListener listener;

    public LoginResponseReceiver(LoginListener listener)
    {
        this.listener = listener;
    }

    public IntentFilter createIntentFilter()
    {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("login_result");
        return intentFilter;
    }

    /**
     * After this the receiver still reacts to "login_result", but it only clears the LoginManager.
     */
    public void clearListener() {
        listener = null;
    }

    @Override
    public void onReceive(Context context, Intent intent)
    {
            String action = intent.getAction();
            if(action.equals("login_result"))
            {
                if (listener != null) {
                    boolean success = intent.getBooleanExtra("success", false);
                    // Defaults to false when the "session" extra is missing, and the same value
                    // goes to both callbacks.
                    boolean handleResult = intent.getBooleanExtra("session", false);

                    if (success) {
                        listener.onLoginSuccess(handleResult);
                    } else {
                        listener.onLoginFail(handleResult);
                    }
                }

                // Runs for every "login_result" broadcast, whether or not a listener is attached.
                LoginManager.clearInstance();
            }
    }
}
