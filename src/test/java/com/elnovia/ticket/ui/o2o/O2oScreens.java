package com.elnovia.ticket.ui.o2o;

import static com.elnovia.ticket.testing.ViewTexts.collect;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.widget.ListView;

import com.elnovia.ticket.QBaoApplication;
import com.elnovia.ticket.R;
import com.elnovia.ticket.model.LoginSuccessInfo;
import com.elnovia.ticket.testing.Tap;
import com.elnovia.ticket.widget.pulltorefresh.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import stubs.server.BackendStub;

/** What the o2o screen tests share: a signed-in user, screens opened as their callers open them. */
public final class O2oScreens {

    private O2oScreens() {
    }

    /** A signed-in user with a bound mobile and a trade password, as the sign-in stores it. */
    public static void signIn() {
        LoginSuccessInfo user = new LoginSuccessInfo();
        user.setUserId("10086");
        user.setAccount("o2o_tester");
        user.setBindingMobile("13800000000");
        user.setTradePassword(1);
        user.save();
        QBaoApplication.getInstance().setLoggedIn(true);
    }

    /** Lets the main looper (delayed tasks too) and the request queue run until done holds. */
    public static boolean idleUntil(BooleanSupplier done) {
        return BackendStub.await(done, ShadowLooper::runUiThreadTasksIncludingDelayedTasks, 10000);
    }

    /** Starts the screen with the caller's intent and brings it to the front. */
    public static <T extends Activity> T open(Class<T> screen, Intent intent) {
        ActivityController<T> controller = Robolectric.buildActivity(screen, intent.setClass(
                QBaoApplication.getInstance(), screen));
        return controller.setup().get();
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

    /** Taps the filter tab that shows this label and picks the given row of the list it drops down. */
    public static void filter(Activity screen, String label, int row) {
        Tap.tap(screen.getWindow().getDecorView(), label);
        ListView rows = ((PullToRefreshListView) shadowOf(QBaoApplication.getInstance()).getLatestPopupWindow()
                .getContentView().findViewById(R.id.pl_cinema_filter)).getRefreshableView();
        rows.performItemClick(null, row + rows.getHeaderViewsCount(), row);
    }

    /** The text of the latest toast, or "". */
    public static String toast() {
        CharSequence text = ShadowToast.getTextOfLatestToast();
        return text == null ? "" : text.toString();
    }

    /** Every text the screen shows. */
    public static List<String> texts(Activity screen) {
        List<String> texts = new ArrayList<String>();
        collect(screen.getWindow().getDecorView(), texts);
        return texts;
    }

    /** Whether the screen shows this text (whole or in part). */
    public static boolean shows(Activity screen, String text) {
        for (String shown : texts(screen)) {
            if (shown.contains(text)) {
                return true;
            }
        }
        return false;
    }

    /** Whether the latest dialog is showing and shows this text. */
    public static boolean dialogShows(String text) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog == null || !dialog.isShowing()) {
            return false;
        }
        List<String> texts = new ArrayList<String>();
        collect(dialog.getWindow().getDecorView(), texts);
        return texts.contains(text);
    }
}
