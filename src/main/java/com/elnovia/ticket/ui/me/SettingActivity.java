/*
 * Settings screen for city, cache, rating, about, version check, login and trade passwords,
 * phone/WeChat/QQ binding, message settings, blacklist and a customer-service call. initView wires
 * the rows, and setupData starts a cache-size measurement and registers an AmountChangeReceiver,
 * which onDestroy unregisters. onResume redraws the city and, through refreshBindingStatus, each
 * account row from LoginSuccessInfo. Bind and unbind requests use MSG_BIND and MSG_UNBIND as their
 * listener ids. Their responses start QBaoService, and onResult, the LoginCallback entry point,
 * hides the waiting dialog and redraws the rows.
 */
package com.elnovia.ticket.ui.me;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.wechat.friends.Wechat;

import com.elnovia.ticket.QBaoApplication;
import com.elnovia.ticket.R;
import com.elnovia.ticket.api.ApiEndpoints;
import com.elnovia.ticket.api.AppConfig;
import com.elnovia.ticket.api.AppConstants;
import com.elnovia.ticket.handlers.LoginCallbacks;
import com.elnovia.ticket.handlers.UpdateManager;
import com.elnovia.ticket.model.LoginSuccessInfo;
import com.elnovia.ticket.model.ResultObject;
import com.elnovia.ticket.model.UpdateInfo;
import com.elnovia.ticket.net.ApiRequest;
import com.elnovia.ticket.service.AmountChangeReceiver;
import com.elnovia.ticket.service.QBaoService;
import com.elnovia.ticket.ui.city.CitySelectAvtivity;
import com.elnovia.ticket.ui.communal.BaseActivity;
import com.elnovia.ticket.ui.login.BindThridActivity;
import com.elnovia.ticket.ui.login.SetPasswordActivity;
import com.elnovia.ticket.utils.CommonUtils;
import com.elnovia.ticket.utils.StorageSizeUtils;
import com.elnovia.ticket.utils.ThirdPartyLogin;
import com.elnovia.ticket.utils.ToastUtils;
import com.elnovia.ticket.widget.CustomAlertDialog;
import com.elnovia.ticket.widget.TitleBarLayout;

/**
 * Each clickable row registers this activity itself as its click listener, so onClick dispatches
 * on view id.
 */
public class SettingActivity extends BaseActivity implements View.OnClickListener, LoginCallbacks.LoginCallback {

    RelativeLayout changeCityLayout;

    TextView currentCityView;

    RelativeLayout clearCacheLayout;

    TextView cacheSizeView;

    RelativeLayout estimateLayout;

    RelativeLayout aboutLayout;

    RelativeLayout checkVersionLayout;

    RelativeLayout recommendLayout;

    RelativeLayout modifyPaymentPasswordLayout;

    RelativeLayout modifyPasswordLayout;

    RelativeLayout phoneBindLayout;

    RelativeLayout qqBindLayout;

    RelativeLayout wxBindLayout;

    LinearLayout loginOptionLayout;

    TextView modifyPasswordView;

    TextView modifyPaymentPasswordView;

    private LinearLayout msgConfigLayout;

    RelativeLayout blackLayout;

    private TextView wxStatusView;

    private TextView qqStatusView;

    private TextView phoneStatusView;

    private RelativeLayout rlMsgConfigLayout;

    /**
     * Created and registered in setupData with this activity passed in; onDestroy unregisters it.
     */
    private AmountChangeReceiver amountChangeReceiver;

    TextView versionInfoView;

    /**
     * The MSG_* ids are passed to getSuccessListener/getErrorListener and compared with msg.what
     * in handleResponse.
     */
    private final int MSG_UPDATE = 0x100;

    private final int MSG_BIND = 0x101;

    private final int MSG_UNBIND = 0x103;

    /**
     * Filled from UpdateInfo when an MSG_UPDATE response arrives.
     */
    String downloadUrl;

    /**
     * Built during field initialisation, so it is tied to the looper of the thread that creates
     * the activity. CacheTask posts its view updates here.
     */
    Handler handler = new Handler();

    @Override
    public int getLayoutId() {
        return R.layout.setting;
    }

    @Override
    public void handleResponse(Message msg) {
        // The waiting dialog is hidden for every response type before branching. The bind and
        // unbind branches then show it again through startSyncService.
        hideWaitingDialog();
        ResultObject result = (ResultObject) msg.obj;
        if (msg.what == MSG_UPDATE) {
            // The MSG_UPDATE branch assumes the result data is an UpdateInfo.
            UpdateInfo updateInfo = (UpdateInfo) result.getData();
            downloadUrl = updateInfo.getDownloadUrl();
        } else if (msg.what == MSG_BIND) {
            ToastUtils.showToast("绑定成功");
            startSyncService();
        } else if (msg.what == MSG_UNBIND) {
            ToastUtils.showToast("解绑成功");
            startSyncService();
        }
    }

    @Override
    public boolean handleResponseError(Message msg) {
        // The dialog is hidden for every error type, and the return value comes from the base
        // class.
        hideWaitingDialog();
        return super.handleResponseError(msg);
    }

    /**
     * Only rows given this listener react to taps. msgConfigLayout and loginOptionLayout are only
     * shown or hidden by refreshBindingStatus.
     */
    @Override
    public void initView(View view) {
        titleBarLayout = (TitleBarLayout) findViewById(R.id.title_bar);

        versionInfoView = (TextView) findViewById(R.id.version_info);
        changeCityLayout = (RelativeLayout) findViewById(R.id.change_city);
        changeCityLayout.setOnClickListener(this);

        currentCityView = (TextView) findViewById(R.id.current_city);
        clearCacheLayout = (RelativeLayout) findViewById(R.id.clear_cache);
        clearCacheLayout.setOnClickListener(this);

        cacheSizeView = (TextView) findViewById(R.id.size);
        estimateLayout = (RelativeLayout) findViewById(R.id.estimate);
        estimateLayout.setOnClickListener(this);

        aboutLayout = (RelativeLayout) findViewById(R.id.about);
        aboutLayout.setOnClickListener(this);

        checkVersionLayout = (RelativeLayout) findViewById(R.id.check_version);
        checkVersionLayout.setOnClickListener(this);

        recommendLayout = (RelativeLayout) findViewById(R.id.recommend);
        recommendLayout.setOnClickListener(this);

        modifyPaymentPasswordLayout = (RelativeLayout) findViewById(R.id.modify_payment_password);
        modifyPaymentPasswordLayout.setOnClickListener(this);

        modifyPasswordLayout = (RelativeLayout) findViewById(R.id.modify_password);
        modifyPasswordLayout.setOnClickListener(this);

        phoneBindLayout = (RelativeLayout) findViewById(R.id.phone_bind);
        phoneBindLayout.setOnClickListener(this);

        wxBindLayout = (RelativeLayout) findViewById(R.id.wx_bind);
        wxBindLayout.setOnClickListener(this);

        qqBindLayout = (RelativeLayout) findViewById(R.id.qq_bind);
        qqBindLayout.setOnClickListener(this);

        wxStatusView = (TextView) $(R.id.modify_wx);
        qqStatusView = (TextView) $(R.id.modify_qq);
        phoneStatusView = (TextView) $(R.id.modify_phone);

        loginOptionLayout = (LinearLayout) findViewById(R.id.login_option_layout);

        modifyPasswordView = (TextView) findViewById(R.id.modify_8);
        modifyPaymentPasswordView = (TextView) findViewById(R.id.modify_7);

        blackLayout = (RelativeLayout) findViewById(R.id.black_layout);
        blackLayout.setOnClickListener(this);

        msgConfigLayout = (LinearLayout) findViewById(R.id.ll_msg_config);
        rlMsgConfigLayout = (RelativeLayout) findViewById(R.id.rl_msg_config);

        rlMsgConfigLayout.setOnClickListener(this);

        // This runs last because setupData uses titleBarLayout and versionInfoView, which are
        // found above.
        setupData();
    }

    private void setupData() {
        titleBarLayout.setDefaultMiddResources(R.string.setting);
        titleBarLayout.setDefaultLeftMainContent(R.drawable.arrow_back_black,
                TitleBarLayout.ContentType.IMAGE);
        titleBarLayout.setDefaultRightMainText(getString(R.string.customer_service),
                getResources().getColor(R.color.color_999999));
        titleBarLayout.setOnMainRightClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showCustomerServiceDialog();
            }
        });

        versionInfoView.setText(CommonUtils.getString(R.string.version_info, CommonUtils.getVersionName()));
        // false means measure only; the size is written into cacheSizeView.
        CacheTask cTask = new CacheTask(false, AppConfig.cachePath);
        new Thread(cTask).start();

        amountChangeReceiver = new AmountChangeReceiver(this);
        // Registration happens once per activity creation, matching the single unregister in
        // onDestroy.
        registerReceiver(amountChangeReceiver, amountChangeReceiver.createIntentFilter());
    }

    /**
     * When logged out, three sections are hidden. When logged in, each row gets its text and
     * color: a flag equal to 1 shows "modify" in grey, anything else shows "set now" in blue. The
     * platform codes are "1" for WeChat and "2" for QQ.
     */
    private void refreshBindingStatus() {
        if (QBaoApplication.getInstance().isLoggedIn()) {
            msgConfigLayout.setVisibility(View.VISIBLE);
            blackLayout.setVisibility(View.VISIBLE);
            loginOptionLayout.setVisibility(View.VISIBLE);
            if (new LoginSuccessInfo().getTradePassword() == 1) {
                modifyPaymentPasswordView.setText(R.string.modify);
                modifyPaymentPasswordView.setTextColor(getResources().getColor(R.color.color_999999));
            } else {
                modifyPaymentPasswordView.setText(R.string.immediate_setting);
                modifyPaymentPasswordView.setTextColor(getResources().getColor(R.color.color_2568ff));
            }

            if (new LoginSuccessInfo().getIsSetPassword() == 1) {
                modifyPasswordView.setText(R.string.modify);
                modifyPasswordView.setTextColor(getResources().getColor(R.color.color_999999));
            } else {
                modifyPasswordView.setText(R.string.immediate_setting);
                modifyPasswordView.setTextColor(getResources().getColor(R.color.color_2568ff));
            }

            if (TextUtils.isEmpty(new LoginSuccessInfo().getBindingMobile())) {
                phoneStatusView.setText("未绑定");
                phoneStatusView.setTextColor(getResources().getColor(R.color.color_2568ff));
            } else {
                phoneStatusView.setText("已绑定");
                // The bound mobile is masked: "13812345678" matches (\d{3})\d{4}(\d{4}) and
                // becomes "138****5678". A string without 11 such digits is shown unchanged.
                phoneStatusView.setText(new LoginSuccessInfo().getBindingMobile()
                        .replaceAll("(\\d{3})\\d{4}(\\d{4})", "$1****$2"));
                phoneStatusView.setTextColor(getResources().getColor(R.color.color_999999));
            }

            if (new LoginSuccessInfo().isThridLogin("1")) {
                wxStatusView.setText("已绑定");
                wxStatusView.setTextColor(getResources().getColor(R.color.color_999999));
            } else {
                wxStatusView.setText("未绑定");
                wxStatusView.setTextColor(getResources().getColor(R.color.color_2568ff));
            }

            if (new LoginSuccessInfo().isThridLogin("2")) {
                qqStatusView.setText("已绑定");
                qqStatusView.setTextColor(getResources().getColor(R.color.color_999999));
            } else {
                qqStatusView.setText("未绑定");
                qqStatusView.setTextColor(getResources().getColor(R.color.color_2568ff));
            }
        } else {
            msgConfigLayout.setVisibility(View.GONE);
            blackLayout.setVisibility(View.GONE);
            loginOptionLayout.setVisibility(View.GONE);
        }
    }

    private void showRateDialog() {
        final CustomAlertDialog dialog = new CustomAlertDialog(mContext);
        dialog.setTitleRes(R.string.estimate_title);
        dialog.showMessageRes(R.string.estimate_description);
        dialog.setCancelButtonDismissRes(R.string.estimate_cancel);
        dialog.setConfirmButton(R.string.estimate_confirm, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismissDialog();
                try {
                    Uri uri = Uri.parse("market://details?id=" + getPackageName());
                    Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(intent);
                } catch (Exception e) {
                    CommonUtils.showToast("没有应用商店");
                }
            }
        });
    }

    /**
     * Continue places an ACTION_CALL only if CALL_PHONE is already granted; otherwise it asks for
     * the permission. onRequestPermissionsResult places the same call when request code 0 comes
     * back fully granted.
     */
    private void showCustomerServiceDialog() {
        final CustomAlertDialog dialog = new CustomAlertDialog(mContext);
        dialog.setTitleRes(R.string.contact_customer_service);
        dialog.showMessageRes(R.string.contact_customer_service_description);
        dialog.setCancelButton(R.string.cancel, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismissDialog();
            }
        }).setConfirmButton(R.string.continue_tv, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismissDialog();
                if (ContextCompat.checkSelfPermission(SettingActivity.this,
                        Manifest.permission.CALL_PHONE) == PackageManager.PERMISSION_GRANTED) {
                    Intent phoneIntent = new Intent(Intent.ACTION_CALL,
                            Uri.parse("tel:" + "400-000-0000"));
                    startActivity(phoneIntent);
                } else {
                    requestPermissions(Manifest.permission.CALL_PHONE);
                }
            }
        });
    }

    /**
     * Confirming shows the waiting dialog, then clears on a worker thread through CacheTask(true).
     * The posted runnable hides the dialog.
     */
    private void showClearCacheDialog() {
        final CustomAlertDialog dialog = new CustomAlertDialog(mContext);
        dialog.setTitleRes(R.string.clear_cache);
        dialog.showMessageRes(R.string.is_clear_cache);
        dialog.setCancelButton(R.string.cancel, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismissDialog();
            }
        }).setConfirmButton(R.string.confirm, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismissDialog();
                showWaiting();
                CacheTask cTask = new CacheTask(true, AppConfig.cachePath);
                new Thread(cTask).start();
            }
        });
    }

    /**
     * Shown when the mobile is already bound and the register channel is 1.
     */
    private void showWebModifyDialog() {
        final CustomAlertDialog dialog = new CustomAlertDialog(mContext);
        dialog.showMessage("请去示例网修改");
        dialog.setButtonStyle(2);
        dialog.setConfirmButtonText("确定", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismissDialog();
            }
        });
    }

    /**
     * Shown when no login password is set. It leads to SetPasswordActivity with the
     * "setPasswordType" argument.
     */
    private void showSetPasswordDialog() {
        final CustomAlertDialog dialog = new CustomAlertDialog(mContext);
        dialog.setTitle("提醒");
        dialog.showMessage("请先设置账户登录密码");
        dialog.setCancelButton(R.string.cancel, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismissDialog();
            }
        }).setConfirmButtonText("去设置", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismissDialog();
                SetPasswordActivity.start(SettingActivity.this, "", "", "",
                        "setPasswordType", "");
            }
        });
    }

    /**
     * Shown when no mobile is bound, because both password flows need one. It leads to
     * BindThridActivity in "phone" mode.
     */
    private void showBindPhoneDialog() {
        final CustomAlertDialog dialog = new CustomAlertDialog(mContext);
        dialog.setTitle("手机号未绑定");
        dialog.showMessage("请先绑定手机号后才可设置登录／交易密码");
        dialog.setButtonStyle(0);
        dialog.setCancelButton(R.string.cancel, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismissDialog();
            }
        }).setConfirmButtonText("去绑定", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismissDialog();
                BindThridActivity.start(SettingActivity.this, "", "", "phone");
            }
        });
    }

    /**
     * This is called after a bind or unbind succeeds. The waiting dialog it shows is hidden in
     * onResult or handleResponseError.
     */
    public void startSyncService() {
        showWaiting();
        Intent intent = new Intent(SettingActivity.this, QBaoService.class);
        intent.setAction("3");
        intent.putExtra("isShowMsg", false);
        startService(intent);
    }

    /**
     * Callers pass platform "1" (WeChat) or "2" (QQ). The response comes back as MSG_BIND.
     */
    public void bindThirdParty(String openId, String platform) {
        ApiRequest request = new ApiRequest(1, ApiEndpoints.bindThirdAccountUrl,
                this.getSuccessListener(MSG_BIND), this.getErrorListener(MSG_BIND));

        request.addParam("openid", openId);
        request.addParam("platform", platform);

        executeRequest(request);
    }

    /**
     * {@link com.elnovia.ticket.handlers.LoginCallbacks.LoginCallback}
     */
    @Override
    public void onResult(boolean fromNet) {
        // The rows are redrawn from LoginSuccessInfo, so a new bind or unbind shows here.
        hideWaitingDialog();
        refreshBindingStatus();
    }

    public void unbindThirdParty(String openId, String platform) {
        // The waiting dialog stays up until handleResponse or handleResponseError hides it.
        showWaiting();
        ApiRequest request = new ApiRequest(1,
                ApiEndpoints.unBindThirdAccountUrl, this.getSuccessListener(MSG_UNBIND),
                this.getErrorListener(MSG_UNBIND));

        request.addParam("openid", openId);
        request.addParam("platform", platform);

        executeRequest(request);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.black_layout:
                startActivity(new Intent(this, BlacklistActivity.class));
                break;
            case R.id.change_city:
                startActivity(new Intent(this, CitySelectAvtivity.class));
                break;
            case R.id.clear_cache:
                // A tap does nothing while the size text is empty.
                if (!TextUtils.isEmpty(cacheSizeView.getText())) {
                    showClearCacheDialog();
                }
                break;
            case R.id.estimate:
                showRateDialog();
                break;
            case R.id.about:
                startActivity(new Intent(this, AboutActivity.class));
                break;
            case R.id.check_version:
                UpdateManager.getInstance().checkUpdate(this, true);
                break;
            // If the user is logged in and a login password exists (flag 1), a bound mobile is
            // needed before PasswordChangePresenter runs with 102. With no login password, the
            // user goes straight to SetPasswordActivity.
            case R.id.modify_password:
                if (!isNeedLogin()) {
                    if (new LoginSuccessInfo().getIsSetPassword() == 1) {
                        if (TextUtils.isEmpty(new LoginSuccessInfo().getBindingMobile())) {
                            showBindPhoneDialog();
                        } else {
                            PasswordChangePresenter.create(this).startCheck(102);
                        }
                    } else {
                        SetPasswordActivity.start(SettingActivity.this, "", "", "",
                                "setPasswordType", "");
                    }
                }
                break;
            case R.id.modify_payment_password:
                // The order is: a login password must exist, then a bound mobile, then trade flag
                // 1 picks PasswordChangePresenter. For example, isSetPassword 1, a bound mobile
                // and tradePassword 0 lead to TradePasswordPresenter.
                if (!isNeedLogin()) {
                    if (new LoginSuccessInfo().getIsSetPassword() == 0) {
                        showSetPasswordDialog();
                    } else {
                        // 交易密码
                        if (TextUtils.isEmpty(new LoginSuccessInfo().getBindingMobile())) {
                            showBindPhoneDialog();
                        } else {
                            if (new LoginSuccessInfo().getTradePassword() == 1) {
                                PasswordChangePresenter.create(this).startCheck();
                            } else {
                                TradePasswordPresenter.create(this).startCheck();
                            }
                        }
                    }
                }
                break;
            case R.id.phone_bind:
                // With no mobile, or a bound mobile and a register channel other than 1, this
                // opens phone binding; channel 1 shows the web-modify dialog.
                if (TextUtils.isEmpty(new LoginSuccessInfo().getBindingMobile())) {
                    BindThridActivity.start(SettingActivity.this, "", "", "phone");
                } else {
                    if (new LoginSuccessInfo().getRegistChannel() == 1) {
                        showWebModifyDialog();
                    } else {
                        BindThridActivity.start(SettingActivity.this, "", "", "phone");
                    }

                }
                break;
            case R.id.wx_bind:
                // The stored QQ and WeChat accounts in ShareSDK are removed before either the
                // unbind path or a new authorization.
                ShareSDK.getPlatform(QQ.NAME).removeAccount(true);
                ShareSDK.getPlatform(Wechat.NAME).removeAccount(true);
                if (new LoginSuccessInfo().isThridLogin("1")) {
                    // Unbinding needs a login password; otherwise the set-password dialog is
                    // shown.
                    if (new LoginSuccessInfo().getIsSetPassword() == 0) {
                        showSetPasswordDialog();
                    } else {
                        confirmUnbind("1");
                    }
                } else {
                    new ThirdPartyLogin(new ThirdPartyLogin.AuthCallback() {
                        @Override
                        public void onLoginSuccess(String openId, String platform) {
                            // The fixed code "1" is sent as the platform, not the platform value
                            // passed to the callback.
                            bindThirdParty(openId, "1");
                        }
                    }).login(SettingActivity.this, "wechat");
                }
                break;
            case R.id.qq_bind:
                ShareSDK.getPlatform(QQ.NAME).removeAccount(true);
                ShareSDK.getPlatform(Wechat.NAME).removeAccount(true);
                if (new LoginSuccessInfo().isThridLogin("2")) {
                    // Same rules as the WeChat row, with code "2" for both the bind and the
                    // unbind.
                    if (new LoginSuccessInfo().getIsSetPassword() == 0) {
                        showSetPasswordDialog();
                    } else {
                        confirmUnbind("2");
                    }
                } else {
                    new ThirdPartyLogin(new ThirdPartyLogin.AuthCallback() {
                        @Override
                        public void onLoginSuccess(String openId, String platform) {
                            bindThirdParty(openId, "2");
                        }
                    }).login(SettingActivity.this, "qq");
                }
                break;
            case R.id.rl_msg_config:
                MsgConfigActivity.start(SettingActivity.this);
                break;
        }
    }

    private void confirmUnbind(final String platform) {
        final CustomAlertDialog dialog = new CustomAlertDialog(mContext);
        dialog.showMessage("确认取消绑定qq/微信么？");
        dialog.setCancelButton(R.string.cancel, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismissDialog();
            }
        }).setConfirmButtonText("确定", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismissDialog();
                // The openid comes from the stored third-party login record for this platform
                // code.
                unbindThirdParty(new LoginSuccessInfo().getThridLogin(platform).getOpenid(), platform);
            }
        });
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        // This pairs with the registerReceiver call in setupData.
        unregisterReceiver(amountChangeReceiver);
    }

    // 登录成功后此页面不做处理
    @Override
    public void onLoginSuccess(boolean isFromChangePwd) {
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions,
                                           int[] grantResults) {
        if (requestCode == 0) {
            // This starts true only when at least one result exists, so an empty array counts as
            // denied. For example, [GRANTED] places the call, while [] or [GRANTED, DENIED] shows
            // the settings dialog. Other request codes are ignored.
            boolean isAllGranted = grantResults.length > 0;
            for (int grantResult : grantResults) {
                if (grantResult != PackageManager.PERMISSION_GRANTED) {
                    isAllGranted = false;
                    break;
                }
            }
            if (isAllGranted) {
                startActivity(new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + "400-000-0000")));
            } else {
                showMissingPermissionDialog("当没有开启拨号权限 去设置？", false);
            }
            return;
        }
    }

    @Override
    protected void onResume() {
        // The city is re-read on every resume, so it shows the change after CitySelectAvtivity
        // returns.
        currentCityView.setText(AppConstants.cityName);
        super.onResume();
        // Refreshing here picks up changes made in the password or binding screens.
        refreshBindingStatus();
    }

    /**
     * Although started on a new Thread, the measuring branch posts its work to handler, so it sizes
     * the directory on the main thread. The clearing branch works on this thread and posts only the
     * view updates.
     */
    private class CacheTask implements Runnable {

        /**
         * Both values are fixed at construction: the mode and the directory to measure or clear.
         */
        boolean clearCache = false;
        String cachePath = null;

        public CacheTask(boolean clearCache, String cachePath) {
            this.clearCache = clearCache;
            this.cachePath = cachePath;
        }

        @Override
        public void run() {
            if (this.clearCache) {
                // After a successful delete, the directory is measured again and that size is
                // shown. On failure, b stays null and only the waiting dialog is hidden, with no
                // toast.
                final boolean isClearSuccess = StorageSizeUtils.deleteFile(cachePath);
                final String b = isClearSuccess ? StorageSizeUtils.formatSize(
                        StorageSizeUtils.getDirectorySize(cachePath)) : null;
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        hideWaitingDialog();
                        if (isClearSuccess) {
                            cacheSizeView.setText(b);
                            CommonUtils.showToast(R.string.clean_cache_success);
                        }
                    }
                });
            } else {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        String b = StorageSizeUtils.formatSize(
                                StorageSizeUtils.getDirectorySize(cachePath));
                        cacheSizeView.setText(b);
                    }
                });
            }
        }
    }
}
