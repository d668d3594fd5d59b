package com.elnovia.ticket.ui.me;

import static com.elnovia.ticket.testing.Screens.dialog;
import static com.elnovia.ticket.testing.Screens.open;
import static com.elnovia.ticket.testing.Screens.sent;
import static com.elnovia.ticket.testing.Screens.settle;
import static com.elnovia.ticket.testing.Screens.started;
import static com.elnovia.ticket.testing.Screens.toast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.tencent.qq.QQ;

import com.elnovia.ticket.QBaoApplication;
import com.elnovia.ticket.R;
import com.elnovia.ticket.handlers.UpdateManager;
import com.elnovia.ticket.model.LoginSuccessInfo;
import com.elnovia.ticket.model.LoginThrid;
import com.elnovia.ticket.testing.Screens;
import com.elnovia.ticket.ui.city.CitySelectAvtivity;
import com.google.gson.Gson;

import java.util.ArrayList;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubs.server.BackendStub;

/** The settings: message settings, QQ / WeChat binding, cache, and the rows a logged-out user sees. */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {
    private BackendStub backend;

    @Before
    public void setUp() {
        backend = Screens.backend();
        Screens.signIn();
    }

    @After
    public void tearDown() {
        Screens.close(backend);
    }

    @Test
    public void turningOffNewMessagesTurnsOffSoundAndVibrationToo() {
        SettingActivity settings = open(SettingActivity.class, null);
        settings.findViewById(R.id.rl_msg_config).performClick();
        MsgConfigActivity config = open(MsgConfigActivity.class, started(settings, MsgConfigActivity.class));
        settle();
        assertEquals("101", new LoginSuccessInfo().getMsgConfig());
        config.findViewById(R.id.iv_accept_new).performClick();
        config.onBackPressed();
        BackendStub.Recorded set = sent(backend, "/api/msg/style/set");
        assertEquals("false", set.params.get("isReceive"));
        assertEquals("false", set.params.get("sound"));
        assertEquals("false", set.params.get("vibration"));
        assertEquals("000", new LoginSuccessInfo().getMsgConfig());
    }

    @Test
    public void bindsQqAndUnbindsIt() {
        LoginSuccessInfo user = new LoginSuccessInfo();
        user.setIsSetPassword(1);
        user.save();
        ShareSDK.getPlatform(QQ.NAME).answerWith("qq-open-9", "qq-token");
        SettingActivity settings = open(SettingActivity.class, null);
        assertEquals("未绑定", ((TextView) settings.findViewById(R.id.modify_qq)).getText().toString());
        settings.findViewById(R.id.qq_bind).performClick();
        BackendStub.Recorded bind = sent(backend, "/cas/bind/third/account");
        assertEquals("qq-open-9", bind.params.get("openid"));
        assertEquals("2", bind.params.get("platform"));
        assertEquals("绑定成功", toast());
        assertTrue(Screens.serviceAsked("3"));

        ArrayList<LoginThrid> bound = new ArrayList<LoginThrid>();
        bound.add(new Gson().fromJson("{\"platform\":\"2\",\"openid\":\"qq-open-9\"}", LoginThrid.class));
        user = new LoginSuccessInfo();
        user.setThirdLoginBindInfo(bound);
        user.save();
        settings = open(SettingActivity.class, null);
        assertEquals("已绑定", ((TextView) settings.findViewById(R.id.modify_qq)).getText().toString());
        settings.findViewById(R.id.qq_bind).performClick();
        dialog().findViewById(R.id.confirm).performClick();
        BackendStub.Recorded unbind = sent(backend, "/cas/un/bind/third/account");
        assertEquals("qq-open-9", unbind.params.get("openid"));
        assertEquals("解绑成功", toast());
    }

    @Test
    public void clearsTheCacheAndOpensTheOtherRows() {
        SettingActivity settings = open(SettingActivity.class, null);
        TextView size = (TextView) settings.findViewById(R.id.size);
        assertTrue(Screens.idleUntil(() -> size.getText().length() > 0));
        settings.findViewById(R.id.clear_cache).performClick();
        dialog().findViewById(R.id.confirm).performClick();
        String cleared = settings.getString(R.string.clean_cache_success);
        assertTrue(Screens.idleUntil(() -> cleared.equals(toast())));

        settings.findViewById(R.id.about).performClick();
        AboutActivity about = open(AboutActivity.class, started(settings, AboutActivity.class));
        assertTrue(Screens.shows(about, about.getString(R.string.about)));
        assertNotNull(((ImageView) about.findViewById(R.id.help)).getDrawable());
        settings.findViewById(R.id.change_city).performClick();
        assertNotNull(started(settings, CitySelectAvtivity.class));
        settings.findViewById(R.id.black_layout).performClick();
        assertNotNull(started(settings, BlacklistActivity.class));
    }

    @Test
    public void aNewerVersionOpensTheUpdateScreen() {
        backend.answer("/api/check/update", "{\"success\":true,\"responseCode\":1000,\"data\":"
                + "{\"desc\":\"新版本\",\"downloadUrl\":\"/m/app.apk\",\"forceUpgrade\":0,\"version\":\"99.0\"}}");
        // a check an earlier test's main tabs began and never saw answered holds the next one back
        UpdateManager.getInstance().reset();
        SettingActivity settings = open(SettingActivity.class, null);
        settings.findViewById(R.id.check_version).performClick();
        assertNotNull(sent(backend, "/api/check/update"));
        open(UpdateActivity.class, Screens.awaitStarted(settings, UpdateActivity.class));
        assertTrue(Screens.texts(dialog().getWindow().getDecorView()).toString().contains("新版本"));
    }

    @Test
    public void aLoggedOutUserSeesNoAccountRows() {
        QBaoApplication.getInstance().setLoggedIn(false);
        SettingActivity settings = open(SettingActivity.class, null);
        assertEquals(View.GONE, settings.findViewById(R.id.login_option_layout).getVisibility());
        assertEquals(View.GONE, settings.findViewById(R.id.black_layout).getVisibility());
        assertEquals(View.GONE, settings.findViewById(R.id.ll_msg_config).getVisibility());
        assertEquals(View.VISIBLE, settings.findViewById(R.id.about).getVisibility());
    }
}
