package com.elnovia.ticket.service.receiver;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.os.Looper;

import com.elnovia.ticket.utils.CommonUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * Leaving the app (or a finished concert order) sends FINISH_SELF: the pages registered with the
 * receiver close, others stay.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class FinishSelfReceiverTest {

    @Test
    public void exitClosesTheRegisteredPages() {
        Application app = RuntimeEnvironment.getApplication();
        app.registerReceiver(new FinishSelfReceiver(),
                new android.content.IntentFilter("android.intent.action.FINISH_SELF"));
        Activity seatPage = Robolectric.buildActivity(Activity.class).create().get();
        Activity otherPage = Robolectric.buildActivity(Activity.class).create().get();
        FinishSelfReceiver.clearActivities();
        FinishSelfReceiver.addActivity(1, seatPage);

        CommonUtils.exitApp();
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue(seatPage.isFinishing());
        assertFalse(otherPage.isFinishing());
    }
}
