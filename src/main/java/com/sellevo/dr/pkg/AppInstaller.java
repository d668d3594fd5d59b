package com.sellevo.dr.pkg;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.util.Log;

import com.sellevo.dr.config.AppConstants;
import com.sellevo.dr.net.Api;
import com.sellevo.dr.process.ProcessException;
import com.sellevo.dr.process.ProcessInfo;
import com.sellevo.dr.util.SystemUtil;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public final class AppInstaller {
    private Context context;
    private static AppInstaller instance;
    private InstalledBroadcastReceiver receiver = null;

    private AppInstaller() {
        throw new AssertionError("no instances");
    }

    private AppInstaller(Context context) {
        this.context = context;
    }

    public static AppInstaller getInstance(Context context) {
        if (instance == null) {
            instance = new AppInstaller(context);
        }
        return instance;
    }

    public final void install(Uri uri, String packageName) {
        try {
            if (uri.toString().startsWith("file://")) {
                Intent intent = new Intent();
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.setAction("android.intent.action.VIEW");
                intent.setDataAndType(uri, "application/vnd.android.package-archive");
                this.context.startActivity(intent);

                unregisterInstallReceiver();
                receiver = new InstalledBroadcastReceiver(this);
                receiver.setPackageName(packageName);

                IntentFilter intentFilter = new IntentFilter();
                intentFilter.addAction("android.intent.action.PACKAGE_ADDED");
                intentFilter.addDataScheme("package");
                this.context.registerReceiver(receiver, intentFilter);

                Api.reportDownloadComplete(this.context, packageName, new DownloadCompleteCallback());
            }
        } catch (Exception e) {
            Log.e("Receiver", "Exception:" + e.getMessage());
        }

    }

    public final void unregisterInstallReceiver() {
        try {
            if (receiver != null) {
                context.unregisterReceiver(receiver);
                receiver = null;
            }
        } catch (Exception e) {
            Log.e("Receiver", "Exception:" + e.getMessage());
        }
    }

    public static List getLaunchableProcesses(Context context) {
        List<ProcessInfo> processes = new ArrayList<>();
        File[] files = new File("/proc").listFiles();
        PackageManager packageManager = context.getPackageManager();
        int count = files.length;
        for (int k = 0; k < count; ++k) {
            File file = files[k];
            if (file.isDirectory()) {
                int pid;
                try {
                    pid = Integer.parseInt(file.getName());
                } catch (NumberFormatException e) {
                    continue;
                }

                try {
                    ProcessInfo process = new ProcessInfo(pid);
                    if ((process.valid)
                            && ((process.uid < 1000) || (process.uid > 9999))) {
                        // sub-processes ("package:name") are skipped
                        if (process.name.contains(":"))
                            continue;
                        if (packageManager.getLaunchIntentForPackage(process
                                .getPackageName()) != null)
                            processes.add(process);
                    }
                } catch (ProcessException | IOException e) {
                }
            }
        }
        return processes;
    }

    public static class InstalledBroadcastReceiver extends BroadcastReceiver{
        private String packageName;
        private AppInstaller appInstaller;

        public InstalledBroadcastReceiver(AppInstaller installer){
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
}
