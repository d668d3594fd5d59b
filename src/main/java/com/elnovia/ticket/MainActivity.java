/*
 * Runs the splash screen, which shows a startup image and then moves on to the main tabs or the
 * guide. initView sets up push, analytics and the views, then starts the splash flow once
 * fine-location permission is held, or else from the permission callback. The flow loads the
 * startup image on a background task while a timer thread posts countdown ticks to the handler.
 * The handler updates the label and, on the last tick, navigates according to the stored guided
 * flag. Tapping skip or the ad image clears counting and cancels the timer first. That flag and
 * the handler are shared between the timer thread and the UI thread.
 */
package com.elnovia.ticket;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.ActivityCompat;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.eguan.monitor.EguanMonitorAgent;
import com.igexin.sdk.PushManager;
import com.elnovia.ticket.api.AppConfig;
import com.elnovia.ticket.handlers.AppInitializer;
import com.elnovia.ticket.handlers.LoginManager;
import com.elnovia.ticket.handlers.PrefsHelper;
import com.elnovia.ticket.model.HtmlViewConfig;
import com.elnovia.ticket.model.LoginSuccessInfo;
import com.elnovia.ticket.service.GeTuiIntentService;
import com.elnovia.ticket.service.GeTuiPushService;
import com.elnovia.ticket.ui.GuideFragmentActivity;
import com.elnovia.ticket.ui.MainTabActivity;
import com.elnovia.ticket.ui.cinema.HTMLViewerActivity;
import com.elnovia.ticket.ui.cinema.ViewInitHelper;
import com.elnovia.ticket.ui.communal.BaseActivity;
import com.elnovia.ticket.utils.CommonUtils;
import com.elnovia.ticket.utils.ScreenUtils;
import com.elnovia.ticket.utils.StatisticsUtil;
import com.xiaomi.a.a.c.a_2;
import com.xiaomi.mipush.sdk.b_2;

import java.util.Timer;
import java.util.TimerTask;

/**
 * 应用启动页面，显示启动图，进行自动登录，倒计时结束后跳转到主页面或引导页。
 */
public class MainActivity extends BaseActivity implements View.OnClickListener {

    /**
     * 启动图片,若默认启动图更新，则展示最新的
     */
    private ImageView welcomeImage;
    /**
     * 渠道图标
     */
    private ImageView channelImage;

    /**
     * 倒计时线程
     */
    private TimerTask countdownTask;
    // 倒计时时间
    private int countdownSeconds = 3;
    /**
     * The timer's single background thread runs countdownTask. It is cancelled on skip, on ad
     * click and in onDestroy.
     */
    private Timer countdownTimer = new Timer();
    /**
     * Cleared by skip, ad click or onDestroy. Both the timer loop and handleMessage check it, so
     * no tick can navigate after the user has already left.
     */
    private boolean counting = true;
    private LinearLayout jumpLayout;
    private TextView countdownText;

    /**
     * Handles messages on the thread that created the activity. onDestroy sets it to null, which
     * is why the timer loop checks for null before sending.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {

            switch (msg.what) {
                case 1:
                    if (!counting) {
                        return;
                    }
                    countdownText.setText(msg.arg1 + "");
                    // The timer sends arg1 values 3, 2 and 1 in turn. With the default of 3 the
                    // label shows 3, 2, 1, and the jump happens on the tick carrying 1.
                    if (msg.arg1 <= 1) {
                        boolean guide = preferences.getBoolean(AppConfig.KEY_GUIDED, false);

                        jumpToNext(guide);
                    }
                    break;
                default:
                    break;
            }
        }

    };
    private PrefsHelper preferences;

    /**
     * Must run only after initView has assigned preferences and the views, because the image task
     * and the handler both read them.
     */
    private void startSplashFlow() {//启动页执行流程
        // Passes an anonymous a_2 whose two a overloads write the message, and the throwable when
        // given, to the debug log under the package tag.
        b_2.a(this, new a_2() {

            @Override
            public void a(String message) {
                Log.d("com.elnovia.ticket", message);

            }

            @Override
            public void a(String message, Throwable throwable) {
                Log.d("com.elnovia.ticket", message, throwable);

            }
        });
        new SplashImageLoadTask().execute();
        // Trace with countdownSeconds = 3: it sends 3, sleeps 1 s and drops to 2, then sends 2,
        // sleeps and drops to 1. It then sends 1 with no sleep, drops to 0, and the loop ends.
        countdownTask = new TimerTask() {

            @Override
            public void run() {

                while (countdownSeconds > 0 && counting) {

                    if (handler != null && counting) {
                        Message msg = handler.obtainMessage(1, countdownSeconds, 0);
                        handler.sendMessage(msg);
                    }
                    // Skipping the sleep after the final tick lets the thread finish right after
                    // posting it.
                    if (countdownSeconds > 1) {
                        try {
                            Thread.sleep(1000);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    }
                    countdownSeconds--;
                }
            }
        };
        // The first tick arrives 500 ms after scheduling, so the countdown spans about 2.5 s in
        // total.
        countdownTimer.schedule(countdownTask, 500);
    }

    /**
     * Raw AsyncTask: doInBackground runs loadImage off the UI thread, and onPostExecute casts the
     * Object result back to Drawable for showImage on the UI thread.
     */
    class SplashImageLoadTask extends AsyncTask {

        protected Drawable loadImage(Object[] params) {//异步任务执行后台操作
            // Auto-login is triggered from the background thread, before the image lookup,
            // whenever the application reports no login.
            if (!QBaoApplication.getInstance().isLoggedIn()) {
                LoginManager.getInstance().autoLogin();
            }
            Drawable drawable = null;
            String startupImage = preferences.getString("startup_img_url", "");
            // The cached image is used only when a URL is stored and the initializer reports it
            // cached. Otherwise drawable stays null and showImage falls back to the bundled
            // start_page.
            if (!TextUtils.isEmpty(startupImage) && AppInitializer.getInstance().hasCachedImage(startupImage)) {
                // 缓存中存在启动图时使用缓存的启动图
                drawable = AppInitializer.getInstance().getCachedDrawable(startupImage);
            }
            //trace监测 给第三方传入曝光状态位 并发送曝光统计
            ViewInitHelper.reportThirdAdvStatus(preferences.getString("link_url", ""), true);
            // Example: a stored link_url containing ?adId=42 yields "42", which is tracked as the
            // exposure event string plus ":42". An empty link_url has no adId parameter, so
            // getQueryParameter returns null and nothing is tracked.
            String showtAdId = Uri.parse(preferences.getString("link_url", "")).getQueryParameter("adId");
            if (!TextUtils.isEmpty(showtAdId)) {
                StatisticsUtil.trackEvent(CommonUtils.getString(R.string.string_talkingdata_0x1484)+":"+showtAdId);
            }
            return drawable;
        }

        protected void showImage(Drawable result) {
            //界面刷新操作
            welcomeImage.setVisibility(View.VISIBLE);
            if (result != null) {
                welcomeImage.setImageDrawable(result);
            } else {
                // channelId is the empty string here, so the else branch runs and the channel
                // image is hidden.
                String channelId = "";
                if (!TextUtils.isEmpty(channelId)) {
                    int id = MainActivity.this.getResources().getIdentifier(channelId, "drawable",
                            MainActivity.this.getPackageName());
                    // getIdentifier returns 0 when no drawable of that name exists, so the channel
                    // image is left untouched in that case.
                    if (id != 0) {
                        channelImage.setVisibility(View.VISIBLE);
                        channelImage.setImageResource(id);
                    }
                } else {
                    channelImage.setVisibility(View.GONE);
                }
                welcomeImage.setImageResource(R.drawable.start_page);

            }
        }

        @Override
        protected Object doInBackground(Object[] params) {
            return loadImage(params);
        }

        @Override
        protected void onPostExecute(Object result) {
            showImage((Drawable) result);
        }
    }

    /**
     * 倒计时结束或点击跳过时跳转
     */
    private void jumpToNext(boolean isGuided) {
        // Both targets are posted, not run directly, so they run on the handler's thread and can
        // still be removed in onDestroy.
        if (isGuided) {
            handler.post(openMainTabRunnable);//已有用户
        } else {
            handler.post(openGuideRunnable);//新用户
        }
    }

    private Runnable openMainTabRunnable = new Runnable() {
        @Override
        public void run() {
            Intent intent = new Intent(MainActivity.this, MainTabActivity.class);
            startActivity(intent);
            overridePendingTransition(R.anim.right_in, R.anim.left_out);
            // finish drops the splash from the back stack, so Back on the next screen does not
            // return here. The same holds for the guide runnable.
            finish();
        }
    };

    private Runnable openGuideRunnable = new Runnable() {
        @Override
        public void run() {
            Intent i = new Intent(MainActivity.this, GuideFragmentActivity.class);
            startActivity(i);
            overridePendingTransition(R.anim.right_in, R.anim.left_out);
            finish();
        }
    };

    @Override
    public int getLayoutId() {
        return R.layout.main_activity;
    }

    @Override
    public void handleResponse(Message msg) {

    }

    @Override
    public void initView(View view) {
        ScreenUtils.initDisplayMetrics();
        PushManager.getInstance().initialize(QBaoApplication.getInstance(), GeTuiPushService.class);
        PushManager.getInstance().registerPushIntentService(QBaoApplication.getInstance().getApplicationContext(),
                GeTuiIntentService.class);
        // 初始化易观监测
        EguanMonitorAgent.getInstance().initEguan(QBaoApplication.getInstance(), "YOUR_EGUAN_APP_KEY",
                CommonUtils.getChannelId());
        StatisticsUtil.trackEventById(R.string.string_talkingdata_0x1090);
        welcomeImage = (ImageView) findViewById(R.id.welcome_img);
        channelImage = (ImageView) findViewById(R.id.iv_channel_img);
        jumpLayout = (LinearLayout) findViewById(R.id.ll_jump);
        countdownText = (TextView) findViewById(R.id.tv_count_down);
        // Must be assigned before startSplashFlow, whose task and handler read it.
        preferences = PrefsHelper.open("client");
        LoginSuccessInfo loginSuccessInfo = new LoginSuccessInfo();
        loginSuccessInfo.clear();
        jumpLayout.setOnClickListener(this);
        welcomeImage.setOnClickListener(this);
        // Only fine location is checked. If it is missing, three permissions are requested and the
        // splash flow starts from onRequestPermissionsResult instead.
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION)
                == PackageManager.PERMISSION_GRANTED) {
            startSplashFlow();
        } else {
            requestPermissions(Manifest.permission.READ_PHONE_STATE, Manifest.permission.ACCESS_FINE_LOCATION,
                    Manifest.permission.READ_EXTERNAL_STORAGE);
        }

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // An ad tap acts only when a link URL is stored. It stops the countdown first so no
            // pending tick navigates away. It then reports a click (false) rather than an exposure
            // and opens the link in the HTML viewer with MainTabActivity set on the config.
            case R.id.welcome_img:
                String linkUrl = preferences.getString("link_url", "");
                if (!TextUtils.isEmpty(linkUrl)) {
                    counting = false;
                    countdownTimer.cancel();
                    ViewInitHelper.reportThirdAdvStatus(linkUrl, false);
                    String clickAdId = Uri.parse(linkUrl).getQueryParameter("adId");
                    if (!TextUtils.isEmpty(clickAdId)) {
                        StatisticsUtil.trackEvent(CommonUtils.getString(R.string.string_talkingdata_0x1485) + ":" + clickAdId);
                    }
                    HtmlViewConfig config = new HtmlViewConfig(linkUrl);
                    config.setClazz(MainTabActivity.class);
                    HTMLViewerActivity.startActivity(this, config);
                    finish();
                }
                break;
            case R.id.ll_jump:
                // Clearing counting before jumping makes any tick already queued return early, so
                // jumpToNext is not called twice.
                counting = false;
                countdownTimer.cancel();
                boolean guide = preferences.getBoolean(AppConfig.KEY_GUIDED,
                        false);// 判断用户是否启动过该应用
                jumpToNext(guide);
                break;
        }

    }

    @Override
    protected void onDestroy() {

        // Order matters. Clearing counting makes queued ticks return early, and removing the
        // runnables cancels a pending navigation. Nulling the handler stops the timer loop from
        // sending more messages.
        counting = false;
        handler.removeCallbacks(openMainTabRunnable);
        handler.removeCallbacks(openGuideRunnable);
        handler = null;
        welcomeImage.setImageBitmap(null);

        if (countdownTimer != null) {
            countdownTimer.cancel();
            countdownTimer = null;
        }
        // Cancelling the task also stops it from running if the 500 ms delay has not yet passed.
        if (countdownTask != null) {
            countdownTask.cancel();
            countdownTask = null;
        }

        super.onDestroy();
    }

    /**
     * 权限回调方法
     *
     * @param grantResults 授权结果 0表示同意授权 -1表示授权失败
     */
    @Override
    public void onRequestPermissionsResult(int requestCode,
            String[] permissions, int[] grantResults) {
        // The loop has no body and only steps over granted results, so the splash flow starts for
        // request code 0 whatever was granted.
        if (requestCode == 0) {
            for (int i = 0; i < grantResults.length && grantResults[i] == PackageManager.PERMISSION_GRANTED; i++) {
            }
            startSplashFlow();
        }
    }
}
