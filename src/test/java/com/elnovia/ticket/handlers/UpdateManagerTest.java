package com.elnovia.ticket.handlers;

import static com.elnovia.ticket.testing.Screens.idleUntil;
import static com.elnovia.ticket.testing.Screens.open;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.widget.TextView;

import com.elnovia.ticket.R;
import com.elnovia.ticket.testing.Screens;
import com.elnovia.ticket.ui.me.SettingActivity;
import com.elnovia.ticket.ui.me.UpdateActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stubs.server.BackendStub;

/** The update check from the settings page's 检查更新 row against the backend stand-in. */
@RunWith(RobolectricTestRunner.class)
public class UpdateManagerTest {
    private static final String CHECK = "/api/check/update";
    private BackendStub backend;
    private SettingActivity settings;

    @Before
    public void setUp() {
        backend = BackendStub.start();
        // a check an earlier test's main tabs began and never saw answered
        UpdateManager.getInstance().reset();
        settings = open(SettingActivity.class, null);
    }

    @After
    public void tearDown() {
        Screens.close(backend);
    }

    private void check() {
        settings.findViewById(R.id.check_version).performClick();
    }

    @Test
    public void aNewerVersionOpensTheUpdatePageWithItsDescription() {
        backend.answer(CHECK, "{\"success\":true,\"responseCode\":1000,\"errorMsg\":\"\",\"data\":{"
                + "\"desc\":\"修复了一些问题\",\"downloadUrl\":\"/ticket_2.1.apk\",\"forceUpgrade\":0,\"version\":\"2.1\"}}");
        check();
        assertTrue(idleUntil(() -> shadowOf(settings).peekNextStartedActivity() != null));
        assertEquals(1, backend.requests(CHECK).size());
        Intent update = shadowOf(settings).getNextStartedActivity();
        assertEquals(UpdateActivity.class.getName(), update.getComponent().getClassName());

        UpdateActivity page = open(UpdateActivity.class, update);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals("2.1", ((TextView) dialog.findViewById(R.id.version)).getText().toString());
        assertEquals("修复了一些问题", ((TextView) dialog.findViewById(R.id.description)).getText().toString());

        // 取消: the dialog goes, and the update page with it
        dialog.findViewById(R.id.cancel).performClick();
        assertTrue(idleUntil(page::isFinishing));
    }

    @Test
    public void theCurrentVersionIsReportedAndAFailedCheckLetsTheNextOneGo() {
        final String newest = settings.getString(R.string.current_new_version);
        check();
        assertTrue(idleUntil(() -> newest.equals(ShadowToast.getTextOfLatestToast())));
        assertNull(shadowOf(settings).getNextStartedActivity());

        backend.fail(CHECK, 500);
        final int before = backend.requests(CHECK).size();
        check();
        final Dialog checking = ShadowDialog.getLatestDialog();
        assertTrue(idleUntil(() -> backend.requests(CHECK).size() > before && !checking.isShowing()));
        ShadowToast.reset();

        backend.reset(CHECK);
        check();
        assertTrue(idleUntil(() -> newest.equals(ShadowToast.getTextOfLatestToast())));
        assertFalse(settings.isFinishing());
    }
}
