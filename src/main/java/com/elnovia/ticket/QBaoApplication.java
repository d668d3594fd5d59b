/*
 * Application subclass that holds process-wide state: a static instance, screen size, a cached
 * username, a login flag, a list of open activities, two lazily built request queues and an image
 * loader on the secondary queue. onCreate registers MiPush only in the main process. It returns
 * early when the process name cannot be resolved, and otherwise sets up networking, services,
 * crash handling, SDKs and the recorded network type. getInstance returns null until onCreate
 * assigns the instance, and again after releaseResources.
 */
package com.elnovia.ticket;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Proxy;
import android.support.multidex.MultiDex;
import android.text.TextUtils;
import android.util.DisplayMetrics;

import com.mob.MobSDK;
import com.elnovia.ticket.api.AppConfig;
import com.elnovia.ticket.handlers.CrashHandler;
import com.elnovia.ticket.model.LoginSuccessInfo;
import com.elnovia.ticket.net.NetManager;
import com.elnovia.ticket.net.RequestQueueHelper;
import com.elnovia.ticket.net.volley.RequestQueue;
import com.elnovia.ticket.net.volley.toolbox.ImageListenerFactory;
import com.elnovia.ticket.net.volley.toolbox.RequestQueueFactory;
import com.elnovia.ticket.service.QBaoService;
import com.elnovia.ticket.service.WifiService;
import com.elnovia.ticket.utils.CommonUtils;
import com.elnovia.ticket.utils.WeChatUtils;
import com.elnovia.ticket.utils.StatisticsUtil;
import com.elnovia.ticket.utils.location.LocationUtil;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tendcloud.appcpa.TalkingDataAppCpa;
import com.xiaomi.mipush.sdk.MiPushClient;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * 应用上下文，进行初始化及变量缓存　
 */
public class QBaoApplication extends Application {

    /**
     * Set from display metrics in onCreate. Both stay 0 if onCreate returned early.
     */
    private static int screenWidth = 0;
    private static int screenHeight = 0;
    private static QBaoApplication instance = null;
    public static IWXAPI wxApi;
    /**
     * Cache for getUsername; an empty value means it has not been loaded yet.
     */
    private static String username = "";
    private final String secretKey = "YOUR_SECRET_KEY";
    NetManager apiManager;
    /**
     * Created only in onCreate after the process-name check. addActivity, removeActivity and
     * finishAllActivities need it to be non-null.
     */
    private ArrayList<Activity> activities;
    private RequestQueueHelper requestQueueHelper = null;
    private RequestQueue queue = null;
    private RequestQueue secondaryQueue = null;
    private ImageListenerFactory imageLoader = null;
    private boolean loggedIn = false;

    /**
     * Loads lazily from LoginSuccessInfo whenever the cache is empty, so an empty stored name is
     * looked up again on every call.
     */
    public static String getUsername() {
        if (TextUtils.isEmpty(username)) {
            username = new LoginSuccessInfo().getUsername();
        }
        return username;
    }

    /**
     * Returns the name of the process with the given pid only if that name also resolves through
     * getApplicationInfo. A name that throws is skipped, and null is returned when nothing
     * matches.
     */
    private String getProcessName(int pid) {
        ActivityManager am = (ActivityManager) this.getSystemService(Context.ACTIVITY_SERVICE);
        PackageManager pm = this.getPackageManager();
        for (ActivityManager.RunningAppProcessInfo ai : am.getRunningAppProcesses()) {
            if (ai.pid != pid) {
                continue;
            }
            try {
                pm.getApplicationLabel(pm.getApplicationInfo(ai.processName, PackageManager.GET_META_DATA));
                return ai.processName;
            } catch (Exception e) {
                continue;
            }

        }
        return null;

    }

    public static void setUsername(String username) {
        QBaoApplication.username = username;
    }

    public static int getScreenWidth() {
        return screenWidth;
    }

    public static int getScreenHeight() {
        return screenHeight;
    }

    public static QBaoApplication getInstance() {
        return instance;
    }

    /**
     * 判断当前进程是否为主进程
     */
    private boolean isMainProcess() {
        ActivityManager am = ((ActivityManager) getSystemService(Context.ACTIVITY_SERVICE));
        List<ActivityManager.RunningAppProcessInfo> processInfos = am.getRunningAppProcesses();
        String mainProcessName = getPackageName();
        int myPid = android.os.Process.myPid();
        for (ActivityManager.RunningAppProcessInfo info : processInfos) {
            // True only when this pid's process name equals the package name, which is the default
            // name of the app's main process.
            if (info.pid == myPid && mainProcessName.equals(info.processName)) {
                return true;
            }
        }
        return false;
    }

    public void addActivity(Activity activity) {
        activities.add(activity);
    }

    public void setLoggedIn(boolean loggedIn) {
        this.loggedIn = loggedIn;
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // Installing MultiDex here, before onCreate, makes classes in secondary dex files loadable
        // for the rest of startup.
        MultiDex.install(this);
    }

    public void removeActivity(Activity activity) {
        activities.remove(activity);
    }

    /**
     * Built on first use. onCreate calls this, so the queue exists after startup; releaseResources
     * nulls it, so the next call rebuilds it.
     */
    public RequestQueue getQueue() {
        if (queue == null) {
            queue = RequestQueueFactory.newRequestQueue(this, null, false, R.raw.youpiaole, false);
        }
        return queue;
    }

    /**
     * Same factory arguments as getQueue, but a separate instance, which the image loader uses.
     */
    public RequestQueue getSecondaryQueue() {
        if (secondaryQueue == null) {
            secondaryQueue = RequestQueueFactory.newRequestQueue(this, null, false, R.raw.youpiaole, false);
        }
        return secondaryQueue;
    }

    public ImageListenerFactory getImageLoader() {
        if (imageLoader == null) {
            // Goes through getSecondaryQueue, so the queue is built here if it does not exist yet.
            if (requestQueueHelper == null) {
                requestQueueHelper = new RequestQueueHelper();
            }
            // Building through getSecondaryQueue recreates the queue if releaseResources had
            // cleared it.
            imageLoader = new ImageListenerFactory(getSecondaryQueue(), requestQueueHelper);
        }
        return imageLoader;
    }

    public NetManager getApiManager() {
        return apiManager;
    }

    /**
     * Only non-null activities that are not already finishing are finished and removed. Null or
     * finishing entries stay in the list.
     */
    public void finishAllActivities() {
        Iterator<Activity> iterator = activities.iterator();

        while (iterator.hasNext()) {
            Activity activity = iterator.next();

            if ((activity != null) && !activity.isFinishing()) {
                activity.finish();
                iterator.remove();
            }
        }
    }

    public boolean isLoggedIn() {
        return loggedIn;
    }

    /**
     * Reads the same flag as isLoggedIn.
     */
    public boolean isLogin() {
        return loggedIn;
    }

    /**
     * Releases the helper and the API manager, stops both queues, and then clears the static
     * instance, so getInstance returns null afterwards. Calling the lazy getters again rebuilds
     * the queues and the image loader.
     */
    public void releaseResources() {
        if (requestQueueHelper != null) {
            requestQueueHelper.release();
            requestQueueHelper = null;
        }

        if (apiManager != null) {
            apiManager.release();
            apiManager = null;
        }

        if (secondaryQueue != null) {
            secondaryQueue.stop();
            secondaryQueue = null;
        }

        if (queue != null) {
            queue.stop();
            queue = null;
        }

        imageLoader = null;
        instance = null;

        WifiService.requestDestroy(this);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // MiPush is registered only when this pid's process is the main process.
        if (isMainProcess()) {
            MiPushClient.registerPush(this, "YOUR_MIPUSH_APP_ID", "YOUR_MIPUSH_APP_KEY");
        }

        String processName = getProcessName(android.os.Process.myPid());
        // Returning here leaves instance, the queues, activities and the screen size unset for
        // this process.
        if (processName == null || processName.equals("")) {
            return;
        }
        DisplayMetrics dm = getResources().getDisplayMetrics();
        screenHeight = dm.heightPixels;
        screenWidth = dm.widthPixels;
        apiManager = NetManager.getInstance();
        // The application context of an Application is that same object, so the cast yields this
        // instance.
        instance = (QBaoApplication) this.getApplicationContext();
        requestQueueHelper = new RequestQueueHelper();
        queue = getQueue();
        secondaryQueue = getSecondaryQueue();
        // Built directly on the queue just created, with the helper created on the line above.
        imageLoader = new ImageListenerFactory(secondaryQueue, requestQueueHelper);
        activities = new ArrayList<Activity>();
        startService(new Intent(this, QBaoService.class));
        CrashHandler crashHandler = CrashHandler.getInstance();
        // The handler is installed only on the current thread, which in onCreate is the main
        // thread.
        crashHandler.init(getApplicationContext());
        // 设置该CrashHandler为当前线程的异常处理器
        Thread.currentThread().setUncaughtExceptionHandler(crashHandler);

        // 统计相关
        StatisticsUtil.init(this);

        // 定位初始化
        LocationUtil.init(getApplicationContext());
        LocationUtil.start(getApplicationContext());

        //初始化MobSDK
        MobSDK.init(this);

        //微信注册API
        wxApi = WeChatUtils.registerWxApi(getApplicationContext());
        // 渠道统计
        TalkingDataAppCpa.init(getApplicationContext(), "YOUR_TALKINGDATA_APP_ID", CommonUtils.getChannelId());


        // 记录当前网络类型
        ConnectivityManager manager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no connected active network, the type defaults to "mobile". A connected type other
        // than WIFI or MOBILE leaves networkType unchanged.
        NetworkInfo networkInfo = manager.getActiveNetworkInfo();
        if (networkInfo != null && networkInfo.isConnected()) {
            String type = networkInfo.getTypeName();

            if (type.equalsIgnoreCase("WIFI")) {
                AppConfig.networkType = "wifi";
            } else if (type.equalsIgnoreCase("MOBILE")) {
                Proxy.getDefaultHost();
                AppConfig.networkType = "mobile";
            }
        } else {
            AppConfig.networkType = "mobile";
        }
    }

    /**
     * 防止oom进行内存回收
     */
    @Override
    public void onLowMemory() {
        // Requests a garbage collection before passing the low-memory callback to the superclass.
        System.gc();
        super.onLowMemory();
    }

}
