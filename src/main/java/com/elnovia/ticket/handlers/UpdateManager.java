/*
 * Checks the server for a newer app version, then downloads, verifies and offers to install the
 * APK, driving the flow through dialogs and notifications. checkUpdate sends a request through
 * RequestHandler; handleResponse forwards the UpdateInfo to responseHandler, which opens
 * UpdateActivity when the version is newer, and showUpdateDialog lets the user confirm.
 * confirmDownload either reuses an existing verified APK or runs downloadTask on a background
 * thread, which reports back through handler messages 0 to 4. forceUpgrade chooses a blocking
 * progress dialog where back exits the app (1) or a notification download (0). reset drops the
 * singleton, so state lasts one check-and-install cycle.
 */
package com.elnovia.ticket.handlers;

import android.annotation.SuppressLint;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.DialogInterface.OnKeyListener;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.text.method.ScrollingMovementMethod;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ProgressBar;
import android.widget.RemoteViews;
import android.widget.TextView;

import com.elnovia.ticket.R;
import com.elnovia.ticket.api.ApiEndpoints;
import com.elnovia.ticket.api.AppConfig;
import com.elnovia.ticket.model.ResultObject;
import com.elnovia.ticket.model.UpdateInfo;
import com.elnovia.ticket.net.ApiRequest;
import com.elnovia.ticket.ui.communal.ResponseHandler;
import com.elnovia.ticket.ui.me.UpdateActivity;
import com.elnovia.ticket.utils.CommonUtils;
import com.elnovia.ticket.widget.CustomAlertDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.SocketException;
import java.net.URL;
import java.text.DecimalFormat;
import java.util.Arrays;

public class UpdateManager implements ResponseHandler {

    /**
     * reset sets this to null, so the next getInstance call builds a fresh manager with empty
     * paths and no context.
     */
    private static UpdateManager instance;
    private RequestHandler requestManager;
    /**
     * Tag under which the update request is sent and cancelled, so cancelRequest drops only this
     * manager's request.
     */
    private Object requestLock = new Object();
    private Context context;
    /**
     * prepareFilePaths fills both paths; if external storage is not mounted they keep their
     * previous values.
     */
    private String apkPath = "";
    private String tmpPath = "";
    private String downloadUrl;
    private String description;
    private String version;
    private String totalSizeText;
    private String downloadedSizeText;
    /**
     * Percentage written by the download thread and read by handler case 1 on the handler's
     * thread.
     */
    private int progress;
    /**
     * Set by reset, the back key or a forced-mode result; the download loop reads it after every
     * chunk and stops when it is true.
     */
    private boolean cancelled;
    private boolean silentCheck = false;
    private Thread downloadThread;
    private ProgressDialog progressDialog;
    private CustomAlertDialog alertDialog;
    private Handler responseHandler;
    private ProgressBar progressBar;
    private TextView progressText;
    /**
     * True while a download is being started or running; checkUpdate then only shows a toast
     * instead of checking again.
     */
    private boolean downloading = false;
    /**
     * True from sending a request until the user cancels, the check fails or no newer version
     * exists; it blocks duplicate requests.
     */
    private boolean checking = false;
    private NotificationManager notificationManager;
    private Notification notification;
    /**
     * Last percentage pushed to the notification, used to skip repeated notification updates.
     */
    private int lastProgress = 0;
    private DismissCallback callback;

    /**
     * Taken from UpdateInfo: 1 makes the update mandatory (progress dialog, back exits the app), 0
     * makes it optional (notification, cancel buttons).
     */
    private int forceUpgrade = 0;

    /**
     * Creates the singleton lazily and clears cancelled on every call, so a cancellation left from
     * an earlier flow does not stop the next download loop.
     */
    public static UpdateManager getInstance() {

        if (instance == null) {
            instance = new UpdateManager();
        }
        instance.cancelled = false;

        return instance;
    }

    /**
     * Built with the no-argument Handler constructor, so messages posted by the download thread
     * run on the thread that created the manager, where dialogs and notifications are touched.
     * Codes: 0 storage not ready, 1 progress, 2 download finished and verified, 3 and 4 as marked.
     */
    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {

        @Override
        public void handleMessage(Message message) {
            switch (message.what) {
                case 0:
                    showDownloadResult(CommonUtils.getString(R.string.no_sdcard), true);
                    break;
                case 1:
                    if (forceUpgrade == 1) {
                        // progressBar and progressText exist only in forced mode, because
                        // showProgressDialog is the only place that sets them.
                        progressBar.setProgress(progress);
                        progressText.setText(CommonUtils.formatString(
                                R.string.download_progress, progress + "%"));
                    } else if (lastProgress == 0
                            || (progress - lastProgress) >= 1) {
                        // Reached on the first update or once progress has advanced by at least
                        // one point; with lastProgress 25, a repeated 25 is skipped and 26 is
                        // shown.
                        lastProgress = progress;

                        notification.contentView.setTextViewText(
                                R.id.file_size,
                                CommonUtils.formatString(R.string.download_progress,
                                        progress + "%"));
                        notification.contentView.setProgressBar(R.id.progress,
                                100, progress, false);
                        // Id 0 replaces the same notification each time; installApk later reuses
                        // id 0 to swap in the install notification.
                        notificationManager.notify(0, notification);
                    }
                    break;
                case 2:
                    if (alertDialog != null) {
                        alertDialog.dismissDialog();
                    }

                    // Cleared here as well as in the download thread's finally block, so
                    // checkUpdate works again once the result is shown.
                    downloading = false;
                    CommonUtils.installApk(apkPath);
                    
                    // Forced mode asks through a dialog; optional mode posts an install
                    // notification and ends the cycle with reset.
                    if (forceUpgrade == 1) {
                        showInstallDialog();
                    } else {
                        installApk();
                        reset();
                    }

                    break;
                case 3: // invalid url
                    showDownloadResult((String) message.obj, false);
                    break;
                case 4: // download exception
                    showDownloadResult((String) message.obj, true);
                    break;
            }
        }
    };

    /**
     * Errors (cases 0 and 4) open the retry dialog and ignore message; a non-error such as an
     * invalid URL (case 3) shows message and ends the flow, exiting the app in forced mode or
     * closing the progress dialog and resetting otherwise.
     */
    private void showDownloadResult(String message, boolean isError) {

        if (isError) {
            showRetryDialog(isError);
        } else {
            if (!TextUtils.isEmpty(message)) {
                CommonUtils.showToast(message);
            }

            if (forceUpgrade == 1) {
                cancelled = true;
                if (callback != null) {
                    callback.onDismiss();
                }
                CommonUtils.exitApp();
            } else {
                if (alertDialog != null) {
                    alertDialog.dismissDialog();
                }
                reset();
            }
        }

    }

    /**
     * Closes any progress dialog first. In forced mode there is no cancel button, so the back key
     * through keyListener is the only way out, and it exits the app.
     */
    private void showRetryDialog(boolean isError) {

        if (alertDialog != null) {
            alertDialog.dismissDialog();
        }

        final CustomAlertDialog dialog = new CustomAlertDialog(context);
        dialog.setTitle("重新下载新版本");
        dialog.showMessage("下载过程中出现异常，是否重新下载？");
        dialog.setCanceledOnTouchOutside(false);
        if (forceUpgrade == 1) {
            dialog.setButtonStyle(2);
            dialog.setOnKeyListener(keyListener);
        } else {
            dialog.setCancelButton(R.string.cancel, new OnClickListener() {

                @Override
                public void onClick(View v) {
                    checking = false;

                    dialog.dismissDialog();
                    if (callback != null) {
                        callback.onDismiss();
                    }
                    reset();
                }
            });
        }

        // Retrying runs confirmDownload again, which installs directly if an earlier attempt
        // already left a verified APK.
        dialog.setConfirmButtonText("重新下载", new OnClickListener() {
            @Override
            public void onClick(View v) {
                confirmDownload(dialog);
            }

        });
    }

    /**
     * Entry point after the user confirms; prepareFilePaths posts code 0 itself when it fails, so
     * nothing more is done here in that case.
     */
    private void confirmDownload(CustomAlertDialog dialog) {
        checking = false;

        if (prepareFilePaths()) {

            // An APK already stored under this version's name whose signatures match the installed
            // app is installed without downloading again.
            if (apkExists() && isSignedLikeThisApp(apkPath)) {
                handler.sendEmptyMessage(2);
                dialog.dismissDialog();
                if (forceUpgrade == 0 && callback != null) {
                    callback.onDismiss();
                }
            } else {
                // forceUpgrade values other than 0 and 1 start no download; the dialog is only
                // dismissed.
                if (forceUpgrade == 1) {
                    showProgressDialog();
                } else if (forceUpgrade == 0) {
                    if (callback != null) {
                        callback.onDismiss();
                    }
                    showNotification();
                }

                dialog.dismissDialog();
            }
        }
    }

    /**
     * Built before the download starts so that handler case 1 finds progressBar; with the bottom
     * buttons hidden, back through keyListener is the only way to leave.
     */
    private void showProgressDialog() {
        alertDialog = new CustomAlertDialog(context);
        alertDialog.setTitleRes(R.string.downloading);
        alertDialog.setCanceledOnTouchOutside(false);
        View contentView = LayoutInflater.from(context).inflate(
                R.layout.update_progress, null);
        progressBar = (ProgressBar) contentView.findViewById(R.id.progress);
        progressText = (TextView) contentView
                .findViewById(R.id.update_progress_text);
        alertDialog.addContentView(contentView);
        alertDialog.hideBottomLayout();

        alertDialog.setOnKeyListener(keyListener);
        startDownloadThread();
    }

    /**
     * An empty downloadUrl is reported as case 3 before any notification or thread exists, which
     * in optional mode shows a toast and resets.
     */
    private void showNotification() {

        if (TextUtils.isEmpty(downloadUrl)) {
            handler.sendMessage(handler.obtainMessage(3,
                    CommonUtils.getString(R.string.invalid_url)));
        } else {
            notificationManager = (NotificationManager) context
                    .getSystemService(Context.NOTIFICATION_SERVICE);
            notification = new Notification();
            notification.icon = R.drawable.ticket_icon;
            notification.tickerText = CommonUtils.getString(R.string.downloading);
            notification.contentView = new RemoteViews(
                    context.getPackageName(), R.layout.update_notify);
            notificationManager.notify(0, notification);

            startDownloadThread();
        }
    }

    /**
     * Posts an auto-cancelling notification under id 0, replacing the progress notification;
     * tapping it opens the APK through ACTION_VIEW with the package-archive MIME type.
     */
    private void installApk() {

        File apkfile = new File(apkPath);
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_VIEW);
        intent.setDataAndType(Uri.fromFile(apkfile),
                "application/vnd.android.package-archive");
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        PendingIntent pi = PendingIntent.getActivity(context, 0, intent, 0);
        notificationManager = (NotificationManager) context
                .getSystemService(Context.NOTIFICATION_SERVICE);
        notification = new Notification();
        notification.icon = R.drawable.ticket_icon;
        notification.tickerText = CommonUtils.getString(R.string.download_success);
        notification.flags |= Notification.FLAG_AUTO_CANCEL;

        notification.setLatestEventInfo(context, CommonUtils.getString(R.string.install_apk),
        		null, pi);
        notificationManager.notify(0, notification);
    }

    /**
     * Shown in forced mode once the download is verified; confirm passes the path to
     * CommonUtils.installApk and resets, and only non-forced use gets a cancel button.
     */
    private void showInstallDialog() {

        final CustomAlertDialog dialog = new CustomAlertDialog(context);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setTitleRes(R.string.install_new_apk);
        dialog.addContentText(description, 3);
        if (forceUpgrade != 1) {
            dialog.setCancelButton(R.string.cancel, new OnClickListener() {

                @Override
                public void onClick(View v) {
                    dialog.dismissDialog();

                    if (callback != null) {
                        callback.onDismiss();
                    }
                    reset();
                }
            });
        } else {
            dialog.setButtonStyle(2);
        }

        dialog.setOnKeyListener(keyListener);

        dialog.setConfirmButton(R.string.install, new OnClickListener() {

            @Override
            public void onClick(View v) {

                CommonUtils.installApk(apkPath);
                reset();
            }
        });
    }

    /**
     * downloading is set before the thread starts, so a checkUpdate arriving during startup
     * already sees it.
     */
    private void startDownloadThread() {
        downloading = true;
        downloadThread = new Thread(downloadTask);
        downloadThread.start();
    }

    /**
     * Streams the APK in 2048-byte chunks and reports through handler, so it never touches views
     * directly.
     */
    private Runnable downloadTask = new Runnable() {

        @Override
        public void run() {

            URL url = null;
            HttpURLConnection conn = null;
            InputStream is = null;
            FileOutputStream fos = null;
            int totalSize = 0;
            int downloadedSize = 0;

            byte[] buf = new byte[2048];
            int read;
            boolean cancel;

            try {
                // Paths are computed again from version; on failure prepareFilePaths has already
                // posted code 0 and nothing is opened.
                if (prepareFilePaths()) {
                    File apkfile = new File(apkPath);
                    File tmpfile = new File(tmpPath);
                    // Bytes go to the .tmp file and are renamed only when the stream ends, so
                    // apkExists never finds a partial download under the .apk name.
                    fos = new FileOutputStream(tmpfile);
                    url = new URL(downloadUrl);
                    conn = (HttpURLConnection) url.openConnection();
                    conn.connect();
                    // getContentLength is -1 when the server sends no length; progress then stays
                    // 0 through the totalSize > 0 check below.
                    totalSize = conn.getContentLength();
                    is = conn.getInputStream();
                    DecimalFormat df = new DecimalFormat("0.00");
                    // For example 3145728 bytes gives 3145728 / 1024 / 1024 = 3.00MB.
                    totalSizeText = df.format((float) totalSize / 1024 / 1024)
                            + "MB";

                    while (true) {
                        read = is.read(buf);
                        downloadedSize += read;

                        downloadedSizeText = df.format((float) downloadedSize
                                / 1024 / 1024)
                                + "MB";
                        // For example 512000 of 2048000 bytes gives 0.25 * 100 = 25.
                        progress = totalSize > 0 ? (int) ((float) downloadedSize / totalSize * 100) : 0;

                        // Posted once per chunk, including the final read; handler throttles the
                        // notification itself.
                        handler.sendEmptyMessage(1);

                        // At end of stream a renamed file whose signatures match is reported as
                        // done (2), while a mismatching one is deleted and reported as an error
                        // (4); if the rename fails the loop ends with no message.
                        if (read <= 0) {
                            if (tmpfile.renameTo(apkfile)) {
                                if (isSignedLikeThisApp(apkPath)) {
                                    handler.sendEmptyMessage(2);
                                } else {
                                    apkfile.delete();
                                    handler.sendMessage(handler.obtainMessage(4,
                                            CommonUtils.getString(R.string.download_error)));
                                }
                            }
                            break;
                        }
                        fos.write(buf, 0, read);
                        // The 10 ms pause per chunk caps throughput at about 2048 bytes per 10 ms;
                        // a cancellation stops after the current write and leaves the .tmp file.
                        Thread.sleep(10);
                        cancel = cancelled;
                        if (cancel) {
                            break;
                        }
                    }
                }
            } catch (MalformedURLException e) {
                // A malformed URL maps to case 3, which offers no retry; every other failure maps
                // to case 4, which opens the retry dialog.
                e.printStackTrace();
                handler.sendMessage(handler.obtainMessage(3,
                        CommonUtils.getString(R.string.invalid_url)));
            } catch (SocketException e) {
                handler.sendMessage(handler.obtainMessage(4,
                        CommonUtils.getString(R.string.download_error)));
                e.printStackTrace();
            } catch (InterruptedException e) {
                e.printStackTrace();
                handler.sendMessage(handler.obtainMessage(4,
                        CommonUtils.getString(R.string.download_error)));
            } catch (IOException e) {
                handler.sendMessage(handler.obtainMessage(4,
                        CommonUtils.getString(R.string.download_error)));
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
                handler.sendMessage(handler.obtainMessage(4,
                        CommonUtils.getString(R.string.download_error)));
            } finally {
                if (fos != null) {
                    try {
                        fos.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
                if (is != null) {
                    try {
                        is.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }

                if (conn != null)
                    conn.disconnect();

                // Cleared on every outcome, so a failed or cancelled download does not block later
                // checks.
                downloading = false;
            }
        }
    };

    /**
     * For version "2.1" the names are ticket_2.1.apk and ticket_2.1.tmp inside
     * AppConfig.downloadDir, which is created when missing.
     */
    private boolean prepareFilePaths() {
        boolean isPrepareSuccess = false;
        String fileName = "ticket_" + version + ".apk";
        String tmpFileName = "ticket_" + version + ".tmp";
        if (Environment.getExternalStorageState().equals(
                Environment.MEDIA_MOUNTED)) {

            File dir = new File(AppConfig.downloadDir);

            if (!dir.exists()) {
                dir.mkdirs();
            }
            apkPath = AppConfig.downloadDir + File.separator + fileName;

            tmpPath = AppConfig.downloadDir + File.separator + tmpFileName;
        }

        // Without mounted storage the paths keep their previous values; when those are still the
        // initial value, code 0 is posted and false returned.
        if (apkPath != null && apkPath != "") {
            isPrepareSuccess = true;
        } else {
            handler.sendEmptyMessage(0);
        }

        return isPrepareSuccess;
    }

    private boolean apkExists() {
        File file = new File(apkPath);
        return file.exists();
    }

    /**
     * True only when the archive has at least one signature and its signature array equals the
     * installed package's element by element; false with no context, an unreadable archive or
     * NameNotFoundException.
     */
    private boolean isSignedLikeThisApp(String path) {
        Context ctx = context;
        if (ctx == null) {
            return false;
        }
        try {
            PackageManager pm = ctx.getPackageManager();
            PackageInfo archive = pm.getPackageArchiveInfo(path,
                    PackageManager.GET_SIGNATURES);
            PackageInfo installed = pm.getPackageInfo(ctx.getPackageName(),
                    PackageManager.GET_SIGNATURES);
            return archive != null && archive.signatures != null
                    && archive.signatures.length > 0
                    && installed.signatures != null
                    && Arrays.equals(archive.signatures, installed.signatures);
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * cancelAll removes every notification this app posted, not only id 0.
     */
    private void cancelNotification() {
        if (notificationManager != null) {
            notificationManager.cancelAll();
        }
    }

    /**
     * Shared by the update, retry, install and progress dialogs: back on key-down cancels the
     * download, notifies the callback, and exits the app in forced mode or resets otherwise.
     */
    private OnKeyListener keyListener = new OnKeyListener() {

        @Override
        public boolean onKey(DialogInterface dialog, int keyCode,
                KeyEvent event) {

            if (keyCode == KeyEvent.KEYCODE_BACK
                    && event.getAction() == KeyEvent.ACTION_DOWN) {
                dialog.dismiss();
                cancelled = true;
                if (callback != null) {
                    callback.onDismiss();
                }
                if (forceUpgrade == 1) {
                    CommonUtils.exitApp();
                } else {
                    reset();
                }
            }

            // consume every key event
            return true;
        }
    };

    /**
     * Stores context for later dialogs and fills them from the description and version saved by
     * the last response, so it must run after a successful check.
     */
    @SuppressLint("InflateParams")
    public void showUpdateDialog(Context context) {

        this.context = context;
        final CustomAlertDialog dialog = new CustomAlertDialog(context);
        dialog.setTitleRes(R.string.new_version);

        View contentView = LayoutInflater.from(context).inflate(
                R.layout.upgrage_description, null);
        TextView desView = (TextView) contentView
                .findViewById(R.id.description);
        TextView versionView = (TextView) contentView.findViewById(R.id.version);
        desView.setMovementMethod(new ScrollingMovementMethod());
        desView.setText(description);
        versionView.setText(version);
        dialog.addContentView(contentView);

        if (forceUpgrade == 1) {
            dialog.setButtonStyle(2);
        } else if (forceUpgrade == 0) {
            dialog.setCancelButton(R.string.cancel, new OnClickListener() {

                @Override
                public void onClick(View v) {
                    checking = false;

                    dialog.dismissDialog();
                    if (callback != null) {
                        callback.onDismiss();
                    }
                    reset();
                }
            });
        }

        dialog.setOnKeyListener(keyListener);

        dialog.setConfirmButton(R.string.upgrade, new OnClickListener() {

            @Override
            public void onClick(View v) {
                confirmDownload(dialog);
            }
        });
    }

    /**
     * Records silent for handleResponseError, then either reports a running download or starts a
     * check unless one is already running.
     */
    @SuppressLint("HandlerLeak")
    public void checkUpdate(Context context, final boolean silent) {
        this.silentCheck = silent;

        if (downloading) {
            CommonUtils.showToastRes(R.string.version_update_downloading);
        } else {
            this.context = context;
            // With silent set and no check running, a loading dialog is shown; if one is already
            // showing the call returns, so repeated calls do not queue requests.
            if (silent && !checking) {
                if (progressDialog == null) {
                    progressDialog = ProgressDialog.show(this.context, null,
                            CommonUtils.getString(R.string.version_update_loading), true,
                            true);
                    progressDialog.setCanceledOnTouchOutside(false);
                    progressDialog.setOnKeyListener(new OnKeyListener() {

                        @Override
                        public boolean onKey(DialogInterface dialog,
                                int keyCode, KeyEvent event) {

                            if (keyCode == KeyEvent.KEYCODE_BACK
                                    && event.getAction() == KeyEvent.ACTION_DOWN) {
                                // Back closes the loading dialog and cancels the request;
                                // returning false lets the dialog still handle the key.
                                progressDialog.dismiss();
                                checking = false;
                                progressDialog = null;
                                cancelRequest();
                            }

                            // do not handle keyDown and keyUp event
                            return false;
                        }
                    });
                } else if (progressDialog.isShowing()) {
                    return;
                }
            }

            if (!checking) {

                checking = true;
                // A new handler per check captures silent; a response is dropped only when a
                // loading dialog exists but is no longer showing.
                responseHandler = new Handler() {

                    @Override
                    public void handleMessage(Message msg) {
                        if (progressDialog == null || progressDialog.isShowing()) {
                            if (silent && progressDialog != null) {
                                progressDialog.dismiss();
                                progressDialog = null;
                            }

                            UpdateInfo info = (UpdateInfo) msg.obj;
                            forceUpgrade = info.getForceUpgrade();
                            description = info.getDesc();
                            version = info.getVersion();
                            downloadUrl = info.getDownloadUrl();

                            switch (msg.what) {
                                case 5:
                                    // SINGLE_TOP reuses UpdateActivity if it is already on top;
                                    // checking stays true until that flow ends.
                                    if (CommonUtils.isNewerVersion(CommonUtils.getVersionName(), info.getVersion())) {
                                        Intent intent = new Intent(UpdateManager.this.context, UpdateActivity.class);
                                        intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                                        UpdateManager.this.context.startActivity(intent);
                                    } else {
                                        if (silent) {
                                            CommonUtils.showToastRes(R.string.current_new_version);
                                        }
                                        checking = false;
                                        reset();
                                    }
                                    break;
                            }
                        }
                    }
                };
                requestUpdateInfo();
            }
        }
    }

    public void setDismissCallback(DismissCallback callback) {
        this.callback = callback;
    }

    /**
     * request update info
     */
    private void requestUpdateInfo() {

        // RequestHandler is created and started once per instance; since reset drops the instance,
        // each cycle builds its own.
        if (requestManager == null) {
            requestManager = new RequestHandler();
            requestManager.setListener(this);
            requestManager.onStart();
        }

        // Drops any earlier pending check so at most one response arrives.
        cancelRequest();

        // Code 5 ties both listeners to this request and matches the case 5 branch of
        // responseHandler.
        ApiRequest request = new ApiRequest(1,
                ApiEndpoints.checkUpdateUrl,
                requestManager.createObjectListener(5,
                        UpdateInfo.class),
                requestManager.createErrorListener(5));
        requestManager.sendRequest(request, requestLock);
    }

    public void cancelRequest() {
        if (requestManager != null) {
            requestManager.cancelRequests(requestLock);
        }
    }

    /**
     * Ends a cycle: removes notifications, stops any running download loop, releases the context
     * and drops the singleton.
     */
    public void reset() {
        cancelNotification();
        cancelled = true;
        context = null;
        instance = null;
    }

    /**
     * Unwraps the UpdateInfo from the ResultObject and reposts it as message 5; responseHandler
     * exists because checkUpdate creates it before requesting.
     */
    @Override
    public void handleResponse(Message msg) {
        ResultObject rs = (ResultObject) msg.obj;
        UpdateInfo info = (UpdateInfo) rs.getData();
        Message message = new Message();
        message.what = 5;
        message.obj = info;

        responseHandler.sendMessage(message);
    }

    /**
     * Ignores msg, closes the loading dialog, resets, and returns the silent flag of the last
     * checkUpdate call.
     */
    @Override
    public boolean handleResponseError(Message msg) {

        if (progressDialog != null) {
            progressDialog.dismiss();
            progressDialog = null;
        }

        checking = false;
        reset();

        return silentCheck;
    }

    /**
     * Told whenever an update dialog is dismissed or the flow ends, so the caller can continue.
     */
    public interface DismissCallback {
        public void onDismiss();
    }

    /**
     * Runs the same cleanup as a failed request; the null message is never read there.
     */
    @Override
    public void handleSessionError() {
        handleResponseError(null);
    }

}
