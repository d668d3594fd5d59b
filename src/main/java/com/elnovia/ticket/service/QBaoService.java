/*
 * Runs background tasks on command and is not bindable. The caller encodes the task as a numeric
 * string in the start intent's action. onStartCommand parses it and starts login mode 2, a
 * user-info request, IM login or logout, a reminder request, a blacklist fetch or a refresh. A
 * null action, a non-numeric action or a number outside 2–8 does nothing. Every path returns
 * START_NOT_STICKY, so the system does not restart the service after killing it.
 */
package com.elnovia.ticket.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.elnovia.ticket.handlers.LoginCallbacks;
import com.elnovia.ticket.handlers.LoginManager;
import com.elnovia.ticket.handlers.MessageRemindLoader;
import com.elnovia.ticket.handlers.RefreshManager;
import com.elnovia.ticket.chat.BlackListManager;
import com.elnovia.ticket.chat.ImConnectionHandler;

public class QBaoService extends Service
{
    /**
     * Set in onCreate, so getInstance returns null until the service has been created once.
     */
    private static QBaoService instance = null;
    private int count = 0;
    private long timeoutMillis = 4 * 60 * 1000;
    public static QBaoService getInstance()
    {
        return instance;
    }

    @Override
    public IBinder onBind(Intent intent)
    {
        return null;
    }

    @Override
    public void onCreate()
    {
        instance = this;
        super.onCreate();
    }

    /**
     * Reached by action "4"; it calls login() on the shared IM connection handler.
     */
    private void stopTasks()
    {
        ImConnectionHandler.getInstance().login();
    }

    /**
     * Reached by action "5"; it calls logout() on the shared IM connection handler.
     */
    private void startTasks()
    {
        ImConnectionHandler.getInstance().logout();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId)
    {
        super.onStartCommand(intent, flags, startId);
        if(intent!=null)
        {
            if(intent.getAction()==null)
            {
                return START_NOT_STICKY;
            }
            int type = 0;
            try {
                // The action string itself is the command code, for example "7" for the blacklist
                // fetch.
                type = Integer.parseInt(intent.getAction());
            } catch (NumberFormatException e) {
                return START_NOT_STICKY;
            }

            switch (type)
            {
                case 2:

                    LoginManager.getInstance().loginFromMode(2);
                    break;
                case 3:
                        // Defaults to false when the caller leaves out "isShowMsg"; the value is
                        // handed to the callbacks' error handling.
                        boolean isShowMsg=intent.getBooleanExtra("isShowMsg",false);
                        LoginCallbacks callbacks=new LoginCallbacks();
                        callbacks.setErrorResult(isShowMsg);
                        callbacks.requestUserInfo();
                    break;
                case 4:
                    stopTasks();
                    break;
                case 5:
                    startTasks();
                    break;
                case 6:
                    MessageRemindLoader messageRemindLoader = new MessageRemindLoader();
                    messageRemindLoader.requestRemind();
                    break;
                case 7:
                    BlackListManager.getInstance().fetchBlackList();
                    break;
                case 8:
                    RefreshManager.getInstance().refresh();
                    break;
            }
        }
        return START_NOT_STICKY;
    }
}
