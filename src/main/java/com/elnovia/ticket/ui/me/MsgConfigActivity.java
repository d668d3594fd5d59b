/*
 * Shows three on/off switches for message notifications (accept new messages, sound, vibration),
 * keeping them in three boolean fields and drawing those fields into the switch images. initView
 * loads a three-character cached string into the fields and draws them, then asks the server for
 * the current settings. A successful server reply overwrites the fields, caches them again and
 * redraws. Taps change the fields only locally; the settings are sent to the server and cached
 * when the user presses back. After a login succeeds, the server fetch runs again.
 */
package com.elnovia.ticket.ui.me;

import android.content.Context;
import android.content.Intent;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.elnovia.ticket.R;
import com.elnovia.ticket.api.ApiEndpoints;
import com.elnovia.ticket.model.LoginSuccessInfo;
import com.elnovia.ticket.model.ResultObject;
import com.elnovia.ticket.model.o2o.MsgConfigInfo;
import com.elnovia.ticket.net.ApiRequest;
import com.elnovia.ticket.ui.communal.BaseActivity;
import com.elnovia.ticket.utils.StatisticsUtil;
import com.elnovia.ticket.widget.TitleBarLayout;

public class MsgConfigActivity extends BaseActivity implements View.OnClickListener
{
    private ImageView acceptNewView;

    private ImageView soundView;

    private ImageView vibrateView;

    /**
     * Default to on, but loadLocalConfig overwrites all three in initView before any click
     * listener is bound.
     */
    private boolean acceptNewEnabled = true;

    private boolean soundEnabled = true;

    private boolean vibrationEnabled = true;

    /**
     * The waiting dialog shown here is hidden by handleResponse or handleResponseError. The reply
     * arrives with what = 1 and its data parsed as MsgConfigInfo.
     */
    private void fetchMsgConfig()
    {
        showWaiting();
        ApiRequest request = new ApiRequest(1,
                ApiEndpoints.msgStyleGetUrl,
                getSuccessListener(1, MsgConfigInfo.class),
                getErrorListener(1));
        executeRequest(request);
    }

    public static void start(Context context)
    {
        Intent intent = new Intent();
        intent.setClass(context, MsgConfigActivity.class);
        context.startActivity(intent);
    }

    /**
     * Sends each flag as the string "true" or "false" with reply code 2. handleResponse has no
     * case for 2, so that reply only hides the waiting dialog. No dialog is shown here, because
     * onBackPressed calls this right before leaving.
     */
    private void pushMsgConfig()
    {
        ApiRequest request = new ApiRequest(1,
                ApiEndpoints.msgStyleSetUrl,
                getSuccessListener(2, MsgConfigInfo.class),
                getErrorListener(2));
        request.addParam("isReceive", acceptNewEnabled ? "true" : "false");
        request.addParam("sound", soundEnabled ? "true" : "false");
        request.addParam("vibration", vibrationEnabled ? "true" : "false");
        executeRequest(request);
    }

    /**
     * Reads the cached string as one digit per flag, in the order accept, sound, vibration. "1"
     * means on and any other character means off, so "100" gives accept on, sound off and
     * vibration off. A non-empty string must have at least three characters. A null or empty
     * string turns all three on.
     */
    private void loadLocalConfig()
    {
        LoginSuccessInfo loginSuccessInfo = new LoginSuccessInfo();
        String msgConfig = loginSuccessInfo.getMsgConfig();
        if (!TextUtils.isEmpty(msgConfig))
        {
            this.acceptNewEnabled = String
                    .valueOf(msgConfig.charAt(0)).equals("1");
            this.soundEnabled = String
                    .valueOf(msgConfig.charAt(1))
                    .equals("1");
            this.vibrationEnabled = String
                    .valueOf(msgConfig.charAt(2))
                    .equals("1");
        }
        else
        {
            this.acceptNewEnabled = true;
            this.soundEnabled = true;
            this.vibrationEnabled = true;
        }
    }

    private void bindClickListeners()
    {
        acceptNewView.setOnClickListener(this);
        soundView.setOnClickListener(this);
        vibrateView.setOnClickListener(this);
    }

    /**
     * Called after every change to the flags, so the images always match the three fields.
     */
    private void refreshSwitchImages()
    {
        acceptNewView
                .setImageResource(acceptNewEnabled ? R.drawable.msg_config_on
                        : R.drawable.msg_config_off);
        soundView
                .setImageResource(soundEnabled ? R.drawable.msg_config_on
                        : R.drawable.msg_config_off);
        vibrateView
                .setImageResource(vibrationEnabled ? R.drawable.msg_config_on
                        : R.drawable.msg_config_off);
    }

    /**
     * Writes the inverse of loadLocalConfig's format: accept on, sound off and vibration on give
     * "101".
     */
    private void saveLocalConfig()
    {
        LoginSuccessInfo loginSuccessInfo = new LoginSuccessInfo();
        String config = (acceptNewEnabled ? "1" : "0")
                + (soundEnabled ? "1" : "0") + (vibrationEnabled ? "1" : "0");
        loginSuccessInfo.setMsgConfig(config);
        loginSuccessInfo.save();
    }

    @Override
    public int getLayoutId()
    {
        return R.layout.msg_config;
    }

    /**
     * Only the fetch reply (what 1) is applied. If its data object is null, the switches keep the
     * values loaded from the cache.
     */
    @Override
    public void handleResponse(Message msg)
    {
        hideWaitingDialog();
        switch (msg.what)
        {
        case 1: {
            ResultObject result = (ResultObject) msg.obj;
            MsgConfigInfo msgConfigInfo = (MsgConfigInfo) result.getData();
            if (msgConfigInfo != null)
            {
                this.acceptNewEnabled = msgConfigInfo.isReceive();
                this.soundEnabled = msgConfigInfo.isSound();
                this.vibrationEnabled = msgConfigInfo.isVibration();
                // Caches before redrawing, so the stored string matches what the server just
                // returned.
                saveLocalConfig();
                refreshSwitchImages();
            }
            break;
        }

        default:
            break;
        }
    }

    @Override
    public boolean handleResponseError(Message msg)
    {
        hideWaitingDialog();
        return super.handleResponseError(msg);
    }

    @Override
    public void initView(View mainView)
    {
        // Logs a statistics event each time the screen is built.
        StatisticsUtil.trackEventById(R.string.string_talkingdata_0x1359);
        titleBarLayout = (TitleBarLayout) findViewById(R.id.title_bar);
        titleBarLayout.setDefaultMiddResources(R.string.str_msg_config);
        titleBarLayout.setDefaultLeftMainContent(R.drawable.arrow_back_black,
                TitleBarLayout.ContentType.IMAGE);
        acceptNewView = (ImageView) findViewById(R.id.iv_accept_new);
        soundView = (ImageView) findViewById(R.id.iv_sound);
        vibrateView = (ImageView) findViewById(R.id.iv_vibrate);
        // The cache is loaded and drawn first, so the switches show something while the server
        // fetch below is still pending.
        loadLocalConfig();
        bindClickListeners();
        refreshSwitchImages();

        fetchMsgConfig();
    }

    /**
     * The push is queued before super closes the screen. The same flags are also cached at once,
     * so the next visit starts from them.
     */
    @Override
    public void onBackPressed()
    {
        pushMsgConfig();
        saveLocalConfig();
        super.onBackPressed();
    }

    /**
     * Keeps the rule that sound or vibration on implies accept on. Example: all on, tap accept,
     * and all three go off. Then tap sound: sound and accept go on, and vibration stays off.
     * Nothing is saved here; only onBackPressed persists the flags.
     */
    @Override
    public void onClick(View v)
    {
        switch (v.getId())
        {
        case R.id.iv_accept_new: {
            acceptNewEnabled = !acceptNewEnabled;
            if (!acceptNewEnabled)
            {
                soundEnabled = false;
                vibrationEnabled = false;
            }
            break;
        }
        case R.id.iv_sound: {
            soundEnabled = !soundEnabled;
            if (soundEnabled)
            {
                acceptNewEnabled = true;
            }
            break;
        }
        case R.id.iv_vibrate: {
            vibrationEnabled = !vibrationEnabled;
            if (vibrationEnabled)
            {
                acceptNewEnabled = true;
            }
            break;
        }

        default:
            break;
        }
        refreshSwitchImages();
    }

    @Override
    public void onLoginFail(boolean hasCanceled)
    {
        hideWaitingDialog();
    }

    /**
     * Fetches the settings again once login succeeds, since the earlier request may have needed a
     * login.
     */
    @Override
    public void onLoginSuccess(boolean hasCanceled)
    {
        hideWaitingDialog();
        fetchMsgConfig();
    }
}
