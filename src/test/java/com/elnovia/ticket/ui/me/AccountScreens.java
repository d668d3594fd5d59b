package com.elnovia.ticket.ui.me;

import static com.elnovia.ticket.testing.ViewTexts.collect;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.elnovia.ticket.QBaoApplication;
import com.elnovia.ticket.handlers.LoginManager;
import com.elnovia.ticket.model.LoginRequestInfo;
import com.elnovia.ticket.model.LoginSuccessInfo;
import com.elnovia.ticket.service.QBaoService;

import java.util.ArrayList;
import java.lang.reflect.Field;
import java.util.List;
import java.util.Set;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowDialog;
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

    /**
     * Destroys the screens a test opened (they stay on the event bus otherwise), forgets the
     * stored user (the database outlives the test), stops the stand-in.
     */
    public static void close(BackendStub backend) {
        for (ActivityController<?> controller : opened) {
            try {
                controller.pause().stop().destroy();
            } catch (RuntimeException e) {
                // already gone
            }
        }
        opened.clear();
        new LoginRequestInfo().clear();
        QBaoApplication.getInstance().setLoggedIn(false);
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

    /** Runs the looper until every request the app queued has been answered and handled. */
    public static void settle() {
        idleUntil(() -> inFlight(QBaoApplication.getInstance().getQueue())
                + inFlight(QBaoApplication.getInstance().getSecondaryQueue()) == 0);
        ShadowLooper.runUiThreadTasksIncludingDelayedTasks();
    }

    private static int inFlight(com.android.volley.RequestQueue queue) {
        try {
            Field field = com.android.volley.RequestQueue.class.getDeclaredField("mCurrentRequests");
            field.setAccessible(true);
            Set<?> current = (Set<?>) field.get(queue);
            synchronized (current) {
                return current.size();
            }
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /** Lets the app's requests run out; returns the last request the backend got on path. */
    public static BackendStub.Recorded sent(BackendStub backend, String path) {
        settle();
        return backend.last(path);
    }

    /** Lets the app's requests run out; returns the intent that opened screen from this activity. */
    public static Intent opened(Activity from, Class<?> screen) {
        settle();
        return started(from, screen);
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

    /** Whether QBaoService was asked for this job (its action), e.g. "3" to reload the user. */
    public static boolean serviceAsked(String action) {
        ShadowApplication app = shadowOf((Application) RuntimeEnvironment.getApplication());
        for (Intent i = app.getNextStartedService(); i != null; i = app.getNextStartedService()) {
            if (i.getComponent() != null && i.getComponent().getClassName().equals(QBaoService.class.getName())
                    && action.equals(i.getAction())) {
                return true;
            }
        }
        return false;
    }

    /** After the requests settle: the first list on the screen that holds items. */
    public static ListView filledList(Activity activity) {
        settle();
        ListView list = findList(activity.getWindow().getDecorView());
        if (list == null) {
            throw new AssertionError("no list with items on " + activity.getClass().getSimpleName()
                    + " " + texts(activity.getWindow().getDecorView()));
        }
        return list;
    }

    private static ListView findList(View view) {
        if (view instanceof ListView && ((ListView) view).getAdapter() != null
                && ((ListView) view).getAdapter().getCount() > 0) {
            return (ListView) view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                ListView found = findList(group.getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Taps item position of the list, as a finger on the row does. */
    public static void tap(ListView list, int position) {
        View row = list.getAdapter().getView(position, null, list);
        list.performItemClick(row, position, list.getAdapter().getItemId(position));
    }

    /** The dialog shown last. */
    public static android.app.Dialog dialog() {
        return ShadowDialog.getLatestDialog();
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
}
