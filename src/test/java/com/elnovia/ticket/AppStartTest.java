package com.elnovia.ticket;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.elnovia.ticket.api.AppConfig;
import com.elnovia.ticket.handlers.PrefsHelper;
import com.elnovia.ticket.service.QBaoService;
import com.elnovia.ticket.ui.GuideFragmentActivity;
import com.elnovia.ticket.ui.MainTabActivity;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubs.server.BackendStub;

/**
 * The app's start as Android runs it: QBaoApplication from the manifest, then the launcher
 * MainActivity (splash and countdown), then the guide on a first run or the main tabs after it.
 * It prints what each screen shows; the README's start command runs it.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStartTest {
    private BackendStub backend;

    @Before
    public void setUp() {
        backend = BackendStub.start();
        shadowOf((Application) RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.READ_EXTERNAL_STORAGE);
    }

    @After
    public void tearDown() {
        backend.stop();
    }

    @Test
    public void applicationStartsWithItsQueuesAndService() {
        QBaoApplication app = (QBaoApplication) RuntimeEnvironment.getApplication();
        System.out.println("started " + app.getClass().getName());
        assertTrue(app == QBaoApplication.getInstance());
        assertNotNull(app.getQueue());
        assertNotNull(app.getSecondaryQueue());
        assertNotNull(app.getImageLoader());
        Intent service = shadowOf(app).getNextStartedService();
        assertEquals(QBaoService.class.getName(), service.getComponent().getClassName());
        System.out.println("  queues ready, started service " + service.getComponent().getShortClassName());
    }

    @Test
    public void firstRunGoesFromTheSplashToTheGuide() {
        Activity next = runSplash();
        assertEquals(GuideFragmentActivity.class.getName(), nextName(next));
    }

    @Test
    public void laterRunsGoFromTheSplashToTheMainTabs() {
        PrefsHelper.open("client").putBoolean(AppConfig.KEY_GUIDED, true);
        Activity next = runSplash();
        assertEquals(MainTabActivity.class.getName(), nextName(next));
    }

    private String nextName(Activity next) {
        return next.getClass().getName();
    }

    /** Starts the launcher, lets its countdown run out and starts the screen it opens. */
    private Activity runSplash() {
        MainActivity splash = Robolectric.buildActivity(MainActivity.class).setup().get();
        print(splash);
        Intent started = null;
        long end = System.currentTimeMillis() + 15000;
        while (started == null && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            started = shadowOf(splash).getNextStartedActivity();
            if (started == null) {
                sleep(50);
            }
        }
        assertNotNull("the splash opened nothing", started);
        assertTrue(splash.isFinishing());
        Activity next = Robolectric.buildActivity(classOf(started), started).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        print(next);
        return next;
    }

    @SuppressWarnings("unchecked")
    private static Class<? extends Activity> classOf(Intent intent) {
        try {
            return (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    private static void sleep(long ms) {
        try {
            Thread.sleep(ms);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    /** Prints the screen's name and the texts it shows. */
    static void print(Activity activity) {
        List<String> texts = new ArrayList<String>();
        collect(activity.getWindow().getDecorView(), texts);
        System.out.println("screen " + activity.getClass().getSimpleName() + " shows: " + texts);
    }

    private static void collect(View view, List<String> texts) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collect(group.getChildAt(i), texts);
            }
        }
    }
}
