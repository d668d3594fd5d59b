package com.sellevo.dr.pkg;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.sellevo.dr.config.AppConstants;
import com.sellevo.dr.net.Api;
import com.sellevo.dr.util.SystemUtil;

public class AppInstaller$InstalledBroadcastReceiver extends BroadcastReceiver{
    private String packageName;
    private AppInstaller appInstaller;

    public AppInstaller$InstalledBroadcastReceiver(AppInstaller installer){
        appInstaller = installer;
    }

    public final void setPackageName(String packageName){
        this.packageName = packageName;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        try {

            String packageName = intent.getDataString().replace("package:", "");
            context.startActivity(context.getPackageManager().getLaunchIntentForPackage(packageName));


            if (!SystemUtil.isEmpty((Object) AppConstants.targetApp.packageName) && packageName.equals(AppConstants.targetApp.packageName)) {
                SystemUtil.onAppInstalled(context, AppConstants.targetApp);
            }
            appInstaller.unregisterInstallReceiver();
            Api.reportInstallComplete(context, this.packageName, new InstallCompleteCallback());
        } catch (Exception e) {
            Log.e("Receiver", "Exception:" + e.getMessage());
        }
    }
}
