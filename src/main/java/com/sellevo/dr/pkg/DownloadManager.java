package com.sellevo.dr.pkg;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;

import com.sellevo.dr.storage.StorageConfig;
import com.sellevo.dr.util.SystemUtil;

import java.io.File;
import java.util.Hashtable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class DownloadManager implements DownloadListener2 {
    private static DownloadManager instance = null;
    private AppInstaller installer;
    private Context context;
    private Hashtable tasks = new Hashtable();
    private Hashtable taskHandles = new Hashtable();
    private ExecutorService executor = Executors.newFixedThreadPool(5);


    private DownloadManager(Context context) {
        this.context = context;
    }

    public static DownloadManager getInstance(Context context) {
        DownloadManager instance;
        if (DownloadManager.instance != null) {
            instance = DownloadManager.instance;
        } else {
            synchronized(DownloadManager.class) {
                if (DownloadManager.instance != null) {
                    instance = DownloadManager.instance;
                } else {
                    DownloadManager.instance = new DownloadManager(context);
                    instance = DownloadManager.instance;
                }
            }
        }
        return instance;
    }

    public final void startDownload(String name, String url, String pkg) {
        if (!SystemUtil.isEmpty((Object) url)) {
            if (!this.taskHandles.containsKey(url)) {
                String fileName = name;
                if (SystemUtil.isEmpty((Object) name)) {
                    name = "应用下载";
                    fileName = name + "_" + Integer.toHexString(url.hashCode());
                }

                String storagePath = StorageConfig.getDownloadDir();

                String filePath = new StringBuilder(String.valueOf(storagePath)).append(toFileName(fileName)).append(".apk").toString();
                if (this.isValidApk(filePath)) {
                    this.install(new File(filePath), pkg);
                } else {
                    Intent intent = new Intent();
                    PendingIntent pendingIntent = PendingIntent.getActivity(this.context, 0, intent, 0);
                    DownloadNotification notification = new DownloadNotification(this.context, pendingIntent, url);
                    notification.showPreparing(name);
                    this.tasks.put(url, notification);

                    DownloadTask downloadTask = new DownloadTask(url, filePath, this, pkg);
                    this.executor.submit(downloadTask);
                    this.taskHandles.put(url, downloadTask);
                    SystemUtil.showToast(this.context, (CharSequence) ("\"" + name + "\"开始下载了！"));
                }

            } else {
                SystemUtil.showToast(this.context, (CharSequence) ("\"" + name + "\"已经在下载了！"));
            }
        }
    }

    @Override
    public final void onSuccess(File file, String url, String pkg) {
        this.install(file, pkg);
        this.removeTask(url);
    }

    @Override
    public final void onFailure(String url) {
        this.removeTask(url);
        SystemUtil.showToast(this.context, (CharSequence) "下载失败，转到浏览器下载");
        Intent intent = new Intent();
        intent.setAction("android.intent.action.VIEW");
        intent.setData(Uri.parse(url));
        if (intent.resolveActivity(this.context.getPackageManager()) != null) {
            this.context.startActivity(intent);
        }

    }

    @Override
    public final void onProgress(Bundle bundle) {
        if (bundle != null) {
            String url = bundle.getString("url");
            String progress = new StringBuilder("文件大小：").append(bundle.getString("size")).append("，下载进度：").append(bundle.getInt("pos")).append("%").toString();
            DownloadNotification notification = (DownloadNotification) this.tasks.get(url);
            if (notification != null) {
                notification.showProgress(progress);
            }
        }

    }

    private static String toFileName(String name) {
        return name.replace('/', '_').replace('\\', '_').replace(File.separatorChar, '_').replace('\0', '_');
    }

    private void removeTask(String url) {
        DownloadNotification notification = (DownloadNotification) this.tasks
                .get(url);
        this.tasks.remove(url);
        this.taskHandles.remove(url);
        if (notification != null)
            notification.cancelNotification();
    }

    private void install(File file, String pkg) {
        Uri uri = Uri.fromFile(file);
        this.installer = AppInstaller.getInstance(this.context);
        this.installer.install(uri, pkg);
    }

    private boolean isValidApk(String filePath) {
        boolean isValid = false;
        File file = new File(filePath);
        try {
            if (file.exists()) {
                PackageManager packageManager = this.context.getPackageManager();
                PackageInfo packageInfo = packageManager.getPackageArchiveInfo(filePath, PackageManager.GET_ACTIVITIES);
                isValid = packageInfo != null;

            }
        } catch (Exception e) {
            if (file.exists()) {
                file.delete();
            }

            Log.e("DRDownloadManager", "package file exception" + e.getMessage());
            isValid = false;
        }

        return isValid;
    }
}
