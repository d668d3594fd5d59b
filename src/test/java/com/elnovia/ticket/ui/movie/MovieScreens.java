package com.elnovia.ticket.ui.movie;

import static com.elnovia.ticket.testing.ViewTexts.collect;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.elnovia.ticket.QBaoApplication;
import com.elnovia.ticket.model.LoginSuccessInfo;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import de.greenrobot.event.EventBus;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;

import stubs.server.BackendStub;

/** What the movies part's screen tests share: the stand-in started, a user, the main looper run. */
public final class MovieScreens {

    private MovieScreens() {
    }

    /**
     * Starts the backend stand-in and grants what the screens ask for. Screens of earlier tests
     * stay registered on EventBus's default instance, which outlives a test: a new one is made.
     */
    public static BackendStub start() {
        try {
            Field instance = EventBus.class.getDeclaredField("defaultInstance");
            instance.setAccessible(true);
            instance.set(null, null);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
        BackendStub backend = BackendStub.start();
        shadowOf((Application) RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.READ_PHONE_STATE, Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CALL_PHONE,
                Manifest.permission.CAMERA);
        return backend;
    }

    /** A signed-in user, as the sign-in stores it. */
    public static void signIn() {
        LoginSuccessInfo user = new LoginSuccessInfo();
        user.setUserId("10086");
        user.setAccount("movie_tester");
        user.setBindingMobile("13800000000");
        user.save();
        QBaoApplication.getInstance().setLoggedIn(true);
    }

    /** The stored user outlives a test (it is kept in the app's database): it is cleared again. */
    public static void signOut() {
        new LoginSuccessInfo().clear();
    }

    /** Lets the main looper (delayed tasks too) and the request queue run until done holds. */
    public static boolean idleUntil(BooleanSupplier done) {
        return BackendStub.await(done, ShadowLooper::runUiThreadTasksIncludingDelayedTasks, 10000);
    }

    /**
     * Closes a screen at a test's end, so that its own threads (the film detail's score count-up)
     * post nothing into the next test.
     */
    public static void close(ActivityController<?> screen) {
        screen.pause().stop().destroy();
        idleFor(50);
    }

    /** Lets the main looper run a while for answers that change nothing to check. */
    public static void idleFor(long ms) {
        BackendStub.await(() -> false, ShadowLooper::runUiThreadTasksIncludingDelayedTasks, ms);
    }

    /** The last intent from this activity that opened the given screen, or null. */
    public static Intent started(Activity from, Class<?> screen) {
        ShadowActivity shadow = shadowOf(from);
        Intent found = null;
        for (Intent i = shadow.getNextStartedActivity(); i != null; i = shadow.getNextStartedActivity()) {
            if (i.getComponent() != null && screen.getName().equals(i.getComponent().getClassName())) {
                found = i;
            }
        }
        return found;
    }

    /** The texts the view shows, its hidden children left out. */
    public static List<String> texts(View view) {
        List<String> texts = new ArrayList<String>();
        collect(view, texts);
        return texts;
    }

    /** Whether the screen shows this text, alone or within a longer one. */
    public static boolean shows(Activity activity, String text) {
        for (String shown : texts(activity.getWindow().getDecorView())) {
            if (shown.contains(text)) {
                return true;
            }
        }
        return false;
    }

    /** The shown text view that reads exactly this text, or null. */
    public static TextView showing(View view, String text) {
        if (view.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return (TextView) view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                TextView found = showing(group.getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
