package com.sellevo.dr.pkg;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Looper;
import android.webkit.WebView;

import com.elnovia.ticket.R;
import com.elnovia.ticket.model.js.OfferWallInterface;
import com.elnovia.ticket.ui.offerwall.OfferWallHomeActivity;
import com.sellevo.dr.sdk.ProcessService;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.InetSocketAddress;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class OfferWallDownloadTest {
    private static final byte[] APK = new byte[3000];
    private HttpServer server;
    private Application app;
    private OfferWallHomeActivity wall;

    @Before
    public void setUp() throws Exception {
        for (int i = 0; i < APK.length; i++) {
            APK[i] = (byte) i;
        }
        // the download package keeps its instances for the process; each test is a new process here
        for (Class<?> c : new Class<?>[] {DownloadManager.class, AppInstaller.class}) {
            Field instance = c.getDeclaredField("instance");
            instance.setAccessible(true);
            instance.set(null, null);
        }
        server = HttpServer.create(new InetSocketAddress("localhost", 0), 0);
        server.createContext("/game.apk", exchange -> {
            exchange.sendResponseHeaders(200, APK.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(APK);
            }
        });
        server.createContext("/gone.apk", exchange -> {
            exchange.sendResponseHeaders(404, -1);
            exchange.close();
        });
        server.start();
        app = RuntimeEnvironment.getApplication();
    }

    @After
    public void tearDown() {
        server.stop(0);
    }

    private String url(String path) {
        return "http://localhost:" + server.getAddress().getPort() + path;
    }

    /** The offer wall's page calls its JavaScript interface, as the page's download button does. */
    private void download(String title, String url) {
        if (wall == null) {
            Intent intent = new Intent(app, OfferWallHomeActivity.class).putExtra("url", url("/m/offerwall"))
                    .putExtra("title", "赚吧");
            wall = Robolectric.buildActivity(OfferWallHomeActivity.class, intent).setup().get();
            shadowOf(app).getNextStartedActivity();
        }
        WebView page = (WebView) wall.findViewById(R.id.webView);
        OfferWallInterface js = (OfferWallInterface) shadowOf(page).getJavascriptInterface("AndroidInterface");
        js.downloadFromJs(title, "c1", "a1", "com.example.game", "60", "1", "0", "", url);
    }

    /** Runs the main looper until the download thread has posted a started activity or a failure toast. */
    private Intent waitForActivity(String toast) throws InterruptedException {
        ShadowApplication shadow = shadowOf(app);
        for (int i = 0; i < 100; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Intent started = shadow.peekNextStartedActivity();
            if (started != null || toast.equals(ShadowToast.getTextOfLatestToast())) {
                return shadow.getNextStartedActivity();
            }
            Thread.sleep(50);
        }
        return null;
    }

    @Test
    public void downloadFromTheOfferWallSavesTheApkInstallsItAndOpensTheApp() throws Exception {
        download("小游戏", url("/game.apk"));
        assertEquals("\"小游戏\"开始下载了！", ShadowToast.getTextOfLatestToast());

        Intent install = waitForActivity("");
        assertNotNull(install);
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        File apk = new File(install.getData().getPath());
        assertEquals("小游戏.apk", apk.getName());
        assertArrayEquals(APK, Files.readAllBytes(apk.toPath()));

        // the system reports the package installed: the app is opened and the install receiver let go
        ComponentName main = new ComponentName("com.example.game", "com.example.game.Main");
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(main);
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(main,
                new IntentFilter(Intent.ACTION_MAIN) {{ addCategory(Intent.CATEGORY_LAUNCHER); }});
        app.sendBroadcast(new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:com.example.game")));
        shadowOf(Looper.getMainLooper()).idle();
        Intent opened = shadowOf(app).getNextStartedActivity();
        assertNotNull(opened);
        assertEquals("com.example.game", opened.getComponent().getPackageName());
        assertTrue(shadowOf(app).getRegisteredReceivers().stream()
                .noneMatch(r -> r.broadcastReceiver instanceof AppInstaller.InstalledBroadcastReceiver));
        // the SDK, started with the offer wall, watches the new app once; a second report at once is let be
        // (Robolectric drops the data scheme of manifest filters, so the system's broadcast is addressed)
        app.sendBroadcast(new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:com.example.game"))
                .setClass(app, LocalAppContrast.class));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, startedProcessServices());
        app.sendBroadcast(new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:com.example.other"))
                .setClass(app, LocalAppContrast.class));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, startedProcessServices());
    }

    @Test
    public void aFailedDownloadLeavesNoFileAndSaysSo() throws Exception {
        download("坏链接", url("/gone.apk"));
        waitForActivity("下载失败，转到浏览器下载");
        assertEquals("下载失败，转到浏览器下载", ShadowToast.getTextOfLatestToast());
        assertFalse(new File(com.sellevo.dr.storage.StorageConfig.getDownloadDir(), "坏链接.apk").exists());
        // the task is gone: the same link may be tried again
        download("坏链接", url("/gone.apk"));
        assertEquals("\"坏链接\"开始下载了！", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void aDownloadWithoutAStatedLengthIsInstalledAndFreesTheLink() throws Exception {
        server.createContext("/chunked.apk", exchange -> {
            exchange.sendResponseHeaders(200, 0);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(APK);
            }
        });
        download("小游戏", url("/chunked.apk"));
        Intent install = waitForActivity("");
        assertNotNull(install);
        assertArrayEquals(APK, Files.readAllBytes(new File(install.getData().getPath()).toPath()));
        download("小游戏", url("/chunked.apk"));
        assertEquals("\"小游戏\"开始下载了！", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aDownloadCutShortLeavesNoFileAndSaysSo() throws Exception {
        server.createContext("/cut.apk", exchange -> {
            exchange.sendResponseHeaders(200, APK.length);
            OutputStream out = exchange.getResponseBody();
            out.write(APK, 0, APK.length / 2);
            out.flush();
            exchange.close();
        });
        download("小游戏", url("/cut.apk"));
        waitForActivity("下载失败，转到浏览器下载");
        assertEquals("下载失败，转到浏览器下载", ShadowToast.getTextOfLatestToast());
        assertFalse(new File(com.sellevo.dr.storage.StorageConfig.getDownloadDir(), "小游戏.apk").exists());
    }

    @Test
    public void aDownloadOverALongerOldFileKeepsOnlyTheNewApk() throws Exception {
        File old = new File(com.sellevo.dr.storage.StorageConfig.getDownloadDir(), "小游戏.apk");
        Files.write(old.toPath(), new byte[APK.length * 2]);
        download("小游戏", url("/game.apk"));
        Intent install = waitForActivity("");
        assertNotNull(install);
        assertArrayEquals(APK, Files.readAllBytes(old.toPath()));
    }

    private int startedProcessServices() {
        int count = 0;
        for (Intent started = shadowOf(app).getNextStartedService(); started != null;
                started = shadowOf(app).getNextStartedService()) {
            if (ProcessService.class.getName().equals(started.getComponent().getClassName())) {
                count++;
            }
        }
        return count;
    }
}
