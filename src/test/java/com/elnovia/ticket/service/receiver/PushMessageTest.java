package com.elnovia.ticket.service.receiver;

import static com.elnovia.ticket.testing.Screens.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.elnovia.ticket.model.HtmlViewConfig;
import com.elnovia.ticket.service.GeTuiIntentService;
import com.elnovia.ticket.ui.MainTabActivity;
import com.elnovia.ticket.ui.cinema.CinemaDetailActivity;
import com.elnovia.ticket.ui.cinema.HTMLViewerActivity;
import com.elnovia.ticket.ui.concert.ConcertDetailActivity;
import com.elnovia.ticket.ui.discovery.TopicDynamicActivity;
import com.elnovia.ticket.ui.login.LoginActivity;
import com.elnovia.ticket.ui.me.MineCommonOrderActivity;
import com.xiaomi.mipush.sdk.MiPushMessage;
import com.xiaomi.mipush.sdk.PushMessageReceiver;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubs.server.BackendStub;

/**
 * Push messages from GeTui and Xiaomi as their SDKs hand them to the app: GeTui's show a
 * notification whose click goes through JumpToPageReceiver, a Xiaomi click opens its page at once.
 */
@RunWith(RobolectricTestRunner.class)
public class PushMessageTest {
    private static final int NOTIFICATION_ID = 0x10001;
    private Application app;
    private NotificationManager notifications;
    private BackendStub backend;

    @Before
    public void setUp() {
        backend = BackendStub.start();
        app = RuntimeEnvironment.getApplication();
        notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        while (shadowOf(app).getNextStartedActivity() != null) {
            // drop what the start opened
        }
    }

    @After
    public void tearDown() {
        backend.stop();
    }

    private static byte[] payload(int pt, String pd, String arg1, String content) {
        return ("{\"A\":{\"pt\":" + pt + ",\"pd\":\"" + pd + "\",\"pp\":{\"arg1\":\"" + arg1
                + "\"},\"title\":\"新消息\",\"content\":\"" + content + "\"}}").getBytes();
    }

    /** Clicks the shown notification: its PendingIntent goes to JumpToPageReceiver. */
    private Intent click(Notification notification) throws Exception {
        PendingIntent click = notification.contentIntent;
        assertEquals(JumpToPageReceiver.class.getName(),
                shadowOf(click).getSavedIntent().getComponent().getClassName());
        click.send();
        shadowOf(Looper.getMainLooper()).idle();
        return shadowOf(app).getNextStartedActivity();
    }

    @Test
    public void geTuiTransmitMessageShowsItsNotificationWhoseClickOpensThePage() throws Exception {
        Intent delivery = new Intent(app, GeTuiIntentService.class).putExtra("action", 10001)
                .putExtra("taskid", "t1").putExtra("messageid", "m1")
                .putExtra("payload", payload(2, "18", "c1001", "新演出开售"));
        Robolectric.buildService(GeTuiIntentService.class, delivery).create().startCommand(0, 1);
        // the SDK's intent service handles it on its own worker thread
        assertTrue(idleUntil(() -> shadowOf(notifications).getNotification(NOTIFICATION_ID) != null));

        Notification shown = shadowOf(notifications).getNotification(NOTIFICATION_ID);
        assertEquals("新演出开售", String.valueOf(shown.tickerText));
        assertEquals("新消息", String.valueOf(shown.extras.getCharSequence(Notification.EXTRA_TITLE)));
        assertEquals("新演出开售", String.valueOf(shown.extras.getCharSequence(Notification.EXTRA_TEXT)));
        assertTrue((shown.flags & Notification.FLAG_AUTO_CANCEL) != 0);

        Intent opened = click(shown);
        assertEquals(ConcertDetailActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals("c1001", opened.getStringExtra("concert_id"));
    }

    @Test
    public void geTuiBroadcastShowsItsWebPageNotificationAndSkipsMessagesWithoutContent() throws Exception {
        Intent broken = new Intent(app, GeTuiPushReceiver.class).putExtra("action", 10001)
                .putExtra("payload", "{\"A\":".getBytes());
        app.sendBroadcast(broken);
        Intent empty = new Intent(app, GeTuiPushReceiver.class).putExtra("action", 10001)
                .putExtra("payload", payload(1, "http://m.example/a", "", ""));
        app.sendBroadcast(empty);
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(shadowOf(notifications).getNotification(NOTIFICATION_ID));

        String page = backend.url("/m/act/summer.html");
        Intent message = new Intent(app, GeTuiPushReceiver.class).putExtra("action", 10001)
                .putExtra("payload", ("{\"A\":{\"pt\":1,\"pd\":\"" + page + "\",\"content\":\"夏日活动\"}}").getBytes());
        app.sendBroadcast(message);
        shadowOf(Looper.getMainLooper()).idle();

        Notification shown = shadowOf(notifications).getNotification(NOTIFICATION_ID);
        // an untitled message takes the app's name
        assertEquals(app.getString(com.elnovia.ticket.R.string.app_name),
                String.valueOf(shown.extras.getCharSequence(Notification.EXTRA_TITLE)));
        Intent opened = click(shown);
        assertEquals(HTMLViewerActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals(page, ((HtmlViewConfig) opened.getSerializableExtra("html_view_config")).getUrl());
    }

    private void xiaomi(int type, String content) {
        Intent delivery = new Intent(app, XiaoMiPushMessageReceiver.class)
                .putExtra(PushMessageReceiver.EXTRA_TYPE, type)
                .putExtra(PushMessageReceiver.EXTRA_MESSAGE, new MiPushMessage("x1", "新消息", "", content, true));
        app.sendBroadcast(delivery);
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void xiaomiNotificationClickOpensItsPageWhileArrivalOpensNone() {
        String content = "{\"A\":{\"pt\":2,\"pd\":\"2\",\"pp\":{\"arg1\":\"cinema-7\"}}}";
        xiaomi(PushMessageReceiver.TYPE_NOTIFICATION_ARRIVED, content);
        xiaomi(PushMessageReceiver.TYPE_PASS_THROUGH, content);
        assertNull(shadowOf(app).getNextStartedActivity());

        xiaomi(PushMessageReceiver.TYPE_NOTIFICATION_CLICKED, content);
        Intent opened = shadowOf(app).getNextStartedActivity();
        assertEquals(CinemaDetailActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals("cinema-7", opened.getStringExtra("cinema_id"));
        assertTrue((opened.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);

        xiaomi(PushMessageReceiver.TYPE_NOTIFICATION_CLICKED, "not json");
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    private Intent jump(int type, String code, String param) {
        app.sendBroadcast(new Intent("android.intent.action.JUMP_TO_PAGE_ACTIVITY_CHANNEL")
                .putExtra("arg1", type).putExtra("arg2", code).putExtra("arg3", param));
        shadowOf(Looper.getMainLooper()).idle();
        return shadowOf(app).getNextStartedActivity();
    }

    @Test
    public void jumpToPageOpensThePageOfEachCode() {
        Intent orders = jump(2, "14", "");
        assertEquals(MineCommonOrderActivity.class.getName(), orders.getComponent().getClassName());
        assertEquals(2, orders.getIntExtra("orderType", 0));

        Intent tab = jump(2, "16", "");
        assertEquals(MainTabActivity.class.getName(), tab.getComponent().getClassName());
        assertEquals(4, tab.getIntExtra("tab_change", -1));

        // a code the app does not know opens the first tab
        Intent unknown = jump(2, "99", "");
        assertEquals(MainTabActivity.class.getName(), unknown.getComponent().getClassName());
        assertEquals(0, unknown.getIntExtra("tab_change", -1));

        // the offer wall asks for a login first
        Intent login = jump(2, "43", "");
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
        assertNull(shadowOf(app).getNextStartedActivity());

        // neither a web page nor a native page
        assertNull(jump(3, "1", ""));
    }

    @Test
    public void aTopicPushWithoutItsIdStillOpensTheTopicsAndTabsClearAbove() {
        Intent topic = jump(2, "40", "");
        assertEquals(TopicDynamicActivity.class.getName(), topic.getComponent().getClassName());
        assertEquals(5, topic.getIntExtra("type", 0));

        Intent tab = jump(2, "16", "");
        assertTrue((tab.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
        assertTrue((tab.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
    }
}
