package com.sellevo.dr.pkg;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.pm.PackageManager;

public final class DownloadNotification {
   private PendingIntent pendingIntent;
   private Context context;
   private String title;
   private String url;
   private Notification notification;
   private NotificationManager notificationManager;

   public DownloadNotification(){}

   public DownloadNotification(Context context, PendingIntent pendingIntent, String url){
      notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
      this.context = context;
      this.url = url;
      this.pendingIntent = pendingIntent;
   }

   public final void showPreparing(String name) {
      title = name;
      notification = new Notification();
      showProgress("准备下载");
   }

   public final void showProgress(String content) {
      notification.tickerText = title;
      notification.flags = Notification.FLAG_ONGOING_EVENT;
      notification.flags = notification.flags | Notification.FLAG_AUTO_CANCEL;
      notification.contentIntent = pendingIntent;
      notification.icon = android.R.drawable.stat_sys_download;
      notification.setLatestEventInfo(context, String.valueOf(title), content, pendingIntent);
      notificationManager.notify(url.hashCode(), notification);
   }

   public final void showFinished(String name, String content) {
      title = name;
      notification = new Notification();
      notification.flags = notification.flags | Notification.FLAG_AUTO_CANCEL;
      notification.defaults = Notification.DEFAULT_SOUND;
      if (context.checkCallingOrSelfPermission("android.permission.VIBRATE") == PackageManager.PERMISSION_GRANTED) {
         notification.defaults = notification.defaults | Notification.DEFAULT_VIBRATE;
      }

      notification.tickerText = title;
      notification.flags = Notification.FLAG_AUTO_CANCEL;
      notification.flags = notification.flags | Notification.FLAG_AUTO_CANCEL;
      notification.icon = android.R.drawable.sym_def_app_icon;
      notification.setLatestEventInfo(context, String.valueOf(title), content, pendingIntent);
      notificationManager.notify(url.hashCode(), notification);
   }

   public final void cancelNotification() {
      notificationManager.cancel(url.hashCode());
   }


}
