package com.elnovia.ticket.ui.me;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.elnovia.ticket.QBaoApplication;
import com.elnovia.ticket.handlers.LoginManager;
import com.elnovia.ticket.model.LoginRequestInfo;
import com.elnovia.ticket.model.LoginSuccessInfo;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import stubs.server.BackendStub;

/** What the account part's screen tests share: the stand-in, a signed-in user, screens opened as callers do. */
public final class AccountScreens {

    public static final String USER_ID = "20001";

    private AccountScreens() {
    }

    private static final List<ActivityController<?>> opened = new ArrayList<ActivityController<?>>();

    /**
     * Starts the backend stand-in and grants what the screens ask for. The stored user and the
     * login manager outlive a test in this process, so they start empty.
     */
    public static BackendStub backend() {
        new LoginRequestInfo().clear();
        LoginManager.clearInstance();
        QBaoApplication.getInstance().setLoggedIn(false);
        shadowOf((Application) RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.CAMERA);
        return BackendStub.start();
    }

    /** Destroys the screens a test opened (they stay on the event bus otherwise), stops the stand-in. */
    public static void close(BackendStub backend) {
        for (ActivityController<?> controller : opened) {
            try {
                controller.pause().stop().destroy();
            } catch (RuntimeException e) {
                // already gone
            }
        }
        opened.clear();
        backend.stop();
    }

    /** A user as the sign-in stores it: bound mobile, a trade password. */
    public static void signIn() {
        LoginSuccessInfo user = new LoginSuccessInfo();
        user.setUserId(USER_ID);
        user.setAccount("account_tester");
        user.setNickName("小票");
        user.setBindingMobile("13800000000");
        user.setTradePassword(1);
        user.save();
        QBaoApplication.getInstance().setLoggedIn(true);
    }

    public static <T extends Activity> T open(Class<T> screen, Intent intent) {
        if (intent == null) {
            intent = new Intent();
        }
        intent.setClass(RuntimeEnvironment.getApplication(), screen);
        ActivityController<T> controller = Robolectric.buildActivity(screen, intent);
        opened.add(controller);
        T activity = controller.setup().get();
        ShadowLooper.idleMainLooper();
        return activity;
    }

    /** Lets the main looper (delayed tasks too) and the request queue run until done holds. */
    public static boolean idleUntil(BooleanSupplier done) {
        return BackendStub.await(done, ShadowLooper::runUiThreadTasksIncludingDelayedTasks, 10000);
    }

    /** Runs the looper until the backend got a request on path; returns its last one. */
    public static BackendStub.Recorded sent(BackendStub backend, String path) {
        idleUntil(() -> backend.last(path) != null);
        ShadowLooper.runUiThreadTasksIncludingDelayedTasks();
        return backend.last(path);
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

    public static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    /** The texts the screen shows. */
    public static List<String> texts(View root) {
        List<String> texts = new ArrayList<String>();
        collect(root, texts);
        return texts;
    }

    public static boolean shows(Activity activity, String text) {
        for (String t : texts(activity.getWindow().getDecorView())) {
            if (t.contains(text)) {
                return true;
            }
        }
        return false;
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
