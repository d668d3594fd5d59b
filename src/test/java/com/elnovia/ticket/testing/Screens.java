package com.elnovia.ticket.testing;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.RequestQueue;
import com.baidu.location.LocationClient;
import com.elnovia.ticket.QBaoApplication;
import com.elnovia.ticket.handlers.LoginManager;
import com.elnovia.ticket.handlers.PrefsHelper;
import com.elnovia.ticket.model.LoginRequestInfo;
import com.elnovia.ticket.model.LoginSuccessInfo;
import com.elnovia.ticket.model.map.QianbaoDefaultLocation;
import com.elnovia.ticket.service.QBaoService;
import com.elnovia.ticket.service.WifiService;
import com.elnovia.ticket.utils.location.LocationUtil;

import de.greenrobot.event.EventBus;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import stubs.server.BackendStub;

/**
 * What the screen tests share: the backend stand-in, a signed-in user, screens opened as their
 * callers open them, the main looper and the request queue run, and what a screen shows or opened.
 */
public final class Screens {
    /** The signed-in user's id. */
    public static final String USER_ID = "10086";

    private static final List<ActivityController<?>> opened = new ArrayList<ActivityController<?>>();
    /** The application the screens in opened belong to: a test's own (each test has a new one). */
    private static Application openedIn;

    private Screens() {
    }

    /**
     * Starts the backend stand-in and grants what the screens ask for. The stored user, the login
     * manager and EventBus's default instance (screens of earlier tests stay registered on it)
     * outlive a test in this process, so they start empty.
     */
    public static BackendStub backend() {
        try {
            Field instance = EventBus.class.getDeclaredField("defaultInstance");
            instance.setAccessible(true);
            instance.set(null, null);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
        new LoginRequestInfo().clear();
        LoginManager.clearInstance();
        QBaoApplication.getInstance().setLoggedIn(false);
        shadowOf((Application) RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.READ_PHONE_STATE, Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CALL_PHONE,
                Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO);
        return BackendStub.start();
    }

    /**
     * Lets the app's background tasks end, then destroys the screens a test opened (they stay on the
     * event bus, and their own threads post into the next test, otherwise), forgets the stored user
     * and the location, stops the stand-in.
     */
    public static void close(BackendStub backend) {
        awaitTasks();
        if (openedIn != RuntimeEnvironment.getApplication()) {
            opened.clear(); // of an earlier test
        }
        for (ActivityController<?> controller : opened) {
            try {
                controller.pause().stop().destroy();
            } catch (RuntimeException e) {
                // already gone
            }
        }
        opened.clear();
        BackendStub.await(() -> false, () -> { }, 50); // their threads' last posts stay in this test's looper
        new LoginRequestInfo().clear();
        QBaoApplication.getInstance().setLoggedIn(false);
        forgetLocation();
        backend.stop();
    }

    /**
     * Waits, 10 s at most, until no AsyncTask of the app runs and the main looper has run what they
     * posted (delayed tasks stay): a task still running posts into the next test otherwise.
     */
    public static void awaitTasks() {
        ThreadPoolExecutor pool = (ThreadPoolExecutor) AsyncTask.THREAD_POOL_EXECUTOR;
        BackendStub.await(() -> pool.getActiveCount() == 0 && pool.getQueue().isEmpty()
                && shadowOf(Looper.getMainLooper()).isIdle(), ShadowLooper::idleMainLooper, 10000);
    }

    /** Ends WifiService as the app ends it (QBaoApplication.onTerminate): it scans on into the next test otherwise. */
    public static void endWifiService(ServiceController<WifiService> service) {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).clearStartedServices();
        WifiService.requestDestroy(app);
        service.withIntent(shadowOf(app).getNextStartedService()).startCommand(0, 2);
    }

    /**
     * The location a test gives outlives it, in the location stand-in and in LocationUtil's fields:
     * the app's starting values again.
     */
    public static void forgetLocation() {
        LocationClient.setLocation(null);
        LocationUtil.location = new QianbaoDefaultLocation();
        LocationUtil.province = "江苏省";
        LocationUtil.city = "南京市";
        LocationUtil.cityCode = "315";
        LocationUtil.district = "浦口区";
        LocationUtil.street = "示例路";
        LocationUtil.streetNumber = "1号";
    }

    /** The city the user last picked, as the film and cinema tabs read it: 南京, 315. */
    public static PrefsHelper pickNanjing() {
        PrefsHelper prefs = PrefsHelper.open("client");
        prefs.putString("city_name", "南京");
        prefs.putString("city_id", "315");
        prefs.putString("defaultCityId", "315");
        return prefs;
    }

    /** A signed-in user as the sign-in stores it: a bound mobile, a trade password. */
    public static void signIn() {
        LoginSuccessInfo user = new LoginSuccessInfo();
        user.setUserId(USER_ID);
        user.setAccount("tester");
        user.setNickName("小票");
        user.setBindingMobile("13800000000");
        user.setTradePassword(1);
        user.save();
        QBaoApplication.getInstance().setLoggedIn(true);
    }

    /** Starts the screen with the caller's intent (null: none) and brings it to the front. */
    public static <T extends Activity> T open(Class<T> screen, Intent intent) {
        if (intent == null) {
            intent = new Intent();
        }
        if (openedIn != RuntimeEnvironment.getApplication()) {
            opened.clear();
            openedIn = RuntimeEnvironment.getApplication();
        }
        intent.setClass(RuntimeEnvironment.getApplication(), screen);
        ActivityController<T> controller = Robolectric.buildActivity(screen, intent);
        opened.add(controller);
        T activity = controller.setup().get();
        ShadowLooper.idleMainLooper();
        return activity;
    }

    /** Opens the screen the given intent names, as Android would. */
    @SuppressWarnings("unchecked")
    public static <T extends Activity> T follow(Intent intent) {
        try {
            return open((Class<T>) Class.forName(intent.getComponent().getClassName()), intent);
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /** Runs the main looper (delayed tasks too) and the request queue until done holds, 10 s at most. */
    public static boolean idleUntil(BooleanSupplier done) {
        return BackendStub.await(done, ShadowLooper::runUiThreadTasksIncludingDelayedTasks, 10000);
    }

    /** Lets the main looper run a while for answers that change nothing to check. */
    public static void idleFor(long ms) {
        BackendStub.await(() -> false, ShadowLooper::runUiThreadTasksIncludingDelayedTasks, ms);
    }

    /** Runs the looper until every request the app queued has been answered and handled. */
    public static void settle() {
        idleUntil(() -> inFlight(QBaoApplication.getInstance().getQueue())
                + inFlight(QBaoApplication.getInstance().getSecondaryQueue()) == 0);
        ShadowLooper.runUiThreadTasksIncludingDelayedTasks();
    }

    private static int inFlight(RequestQueue queue) {
        try {
            Field field = RequestQueue.class.getDeclaredField("mCurrentRequests");
            field.setAccessible(true);
            Set<?> current = (Set<?>) field.get(queue);
            synchronized (current) {
                return current.size();
            }
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /** Waits for a request on path, lets the app's requests run out; returns the last one on path. */
    public static BackendStub.Recorded sent(BackendStub backend, String path) {
        idleUntil(() -> backend.last(path) != null);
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

    /** Waits until this activity opens the given screen and returns the intent. */
    public static Intent awaitStarted(Activity from, Class<?> screen) {
        final Intent[] found = new Intent[1];
        idleUntil(() -> (found[0] = started(from, screen)) != null);
        if (found[0] == null) {
            throw new AssertionError(from.getClass().getSimpleName() + " opened no " + screen.getSimpleName());
        }
        return found[0];
    }

    /** Waits until this activity opens the given screen for a result and returns how. */
    public static ShadowActivity.IntentForResult awaitStartedForResult(Activity from, Class<?> screen) {
        final ShadowActivity.IntentForResult[] found = new ShadowActivity.IntentForResult[1];
        idleUntil(() -> {
            ShadowActivity shadow = shadowOf(from);
            for (ShadowActivity.IntentForResult i = shadow.getNextStartedActivityForResult(); i != null;
                    i = shadow.getNextStartedActivityForResult()) {
                if (i.requestCode >= 0 && i.intent.getComponent() != null
                        && screen.getName().equals(i.intent.getComponent().getClassName())) {
                    found[0] = i;
                }
            }
            return found[0] != null;
        });
        if (found[0] == null) {
            throw new AssertionError(from.getClass().getSimpleName() + " opened no " + screen.getSimpleName() + " for a result");
        }
        return found[0];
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

    /** The texts a view shows: of each visible TextView under it, in layout order. */
    public static List<String> texts(View view) {
        List<String> texts = new ArrayList<String>();
        collect(view, texts);
        return texts;
    }

    /** Every text the screen shows. */
    public static List<String> texts(Activity screen) {
        return texts(screen.getWindow().getDecorView());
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

    /** Whether the screen shows this text, alone or within a longer one. */
    public static boolean shows(Activity screen, String text) {
        for (String shown : texts(screen)) {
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

    /** After the requests settle: the first list on the screen that holds items. */
    public static ListView filledList(Activity activity) {
        settle();
        ListView list = findList(activity.getWindow().getDecorView());
        if (list == null) {
            throw new AssertionError("no list with items on " + activity.getClass().getSimpleName() + " " + texts(activity));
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

    /** The dialog shown last. */
    public static Dialog dialog() {
        return ShadowDialog.getLatestDialog();
    }

    /** Whether the latest dialog is showing and shows this text. */
    public static boolean dialogShows(String text) {
        Dialog dialog = dialog();
        return dialog != null && dialog.isShowing() && texts(dialog.getWindow().getDecorView()).contains(text);
    }

    /** The text of the latest toast, or null. */
    public static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }
}
