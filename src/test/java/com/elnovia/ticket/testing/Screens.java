package com.elnovia.ticket.testing;

import android.app.Activity;
import android.content.Intent;

import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import stubs.server.BackendStub;

/** Starts screens as their callers do and lets the main looper and the request queue run. */
public final class Screens {
    private Screens() {
    }

    /** Runs the main looper (delayed tasks too) and the request queue until done holds, 10 s at most. */
    public static boolean await(BooleanSupplier done) {
        return BackendStub.await(done, ShadowLooper::runUiThreadTasksIncludingDelayedTasks, 10000);
    }

    public static <T extends Activity> T start(Class<T> screen, Intent intent) {
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    public static Intent intent(Class<?> screen) {
        return new Intent(RuntimeEnvironment.getApplication(), screen);
    }
}
