package com.elnovia.ticket.handlers;

import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.elnovia.ticket.api.AppConfig;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;
import java.nio.file.Files;

/**
 * A crash leaves its stack trace in the log folder and still reaches the previous handler.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class CrashHandlerTest {

    @Test
    public void crashIsLoggedAndPassedOn() throws Exception {
        final Throwable[] passedOn = new Throwable[1];
        Thread.UncaughtExceptionHandler previous = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler() {
            public void uncaughtException(Thread t, Throwable e) {
                passedOn[0] = e;
            }
        });
        try {
            CrashHandler handler = CrashHandler.getInstance();
            handler.init(RuntimeEnvironment.getApplication());
            Throwable crash = new IllegalStateException("seat map broke");
            handler.uncaughtException(Thread.currentThread(), crash);

            assertSame(crash, passedOn[0]);
            File[] logs = new File(AppConfig.logDir).listFiles();
            assertTrue(logs != null && logs.length > 0);
            String text = new String(Files.readAllBytes(logs[0].toPath()), "UTF-8");
            assertTrue(text.contains("IllegalStateException: seat map broke"));
        } finally {
            Thread.setDefaultUncaughtExceptionHandler(previous);
        }
    }
}
