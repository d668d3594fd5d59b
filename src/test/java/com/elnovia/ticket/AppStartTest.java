package com.elnovia.ticket;

import static com.elnovia.ticket.testing.Screens.follow;
import static com.elnovia.ticket.testing.Screens.idleUntil;
import static com.elnovia.ticket.testing.Screens.open;
import static com.elnovia.ticket.testing.Screens.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;

import com.elnovia.ticket.api.AppConfig;
import com.elnovia.ticket.handlers.AppInitializer;
import com.elnovia.ticket.handlers.LoginManager;
import com.elnovia.ticket.handlers.PrefsHelper;
import com.elnovia.ticket.model.LoginRequestInfo;
import com.elnovia.ticket.service.QBaoService;
import com.elnovia.ticket.testing.Screens;
import com.elnovia.ticket.ui.GuideFragmentActivity;
import com.elnovia.ticket.ui.MainTabActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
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
        backend = Screens.backend();
    }

    @After
    public void tearDown() {
        Screens.close(backend);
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

    /** Each of the five tabs opens on its tap and shows what the backend stand-in answers. */
    @Test
    public void eachMainTabShowsWhatTheBackendAnswers() {
        new LoginRequestInfo().clear();
        LoginManager.getInstance().loginWithPassword("13800000000", "secret1");
        assertTrue(idleUntil(() -> QBaoApplication.getInstance().isLoggedIn()));
        PrefsHelper client = Screens.pickNanjing();
        client.putString("show_city_name", "南京");
        client.putString("show_city_id", "315");
        client.putString("show_defaultCityId", "315");
        MainTabActivity main = open(MainTabActivity.class, null);
        ViewGroup tabs = (ViewGroup) main.findViewById(R.id.indicator);
        ViewPager pages = (ViewPager) main.findViewById(R.id.viewpager);
        // what /api/index, the film list, /api/show/index, /api/hot/dynamic and the login answered
        String[] shown = {"长江之歌", "示例影片一", "示例演唱会", "#示例话题#周末去看了新片，推荐！", "小票"};
        for (int i = 0; i < shown.length; i++) {
            tabs.getChildAt(i).performClick();
            assertEquals(i, pages.getCurrentItem());
            final View tab = ((FragmentStatePagerAdapter) pages.getAdapter()).getItem(i).getView();
            final String text = shown[i];
            assertTrue("tab " + i + " shows " + text, idleUntil(() -> texts(tab).contains(text)));
            System.out.println("tab " + i + " shows: " + texts(tab));
        }
        assertNotNull(backend.last("/api/index"));
        assertNotNull(backend.last("/api/hot/dynamic"));
    }

    private String nextName(Activity next) {
        return next.getClass().getName();
    }

    /** Starts the launcher, lets its countdown run out and starts the screen it opens. */
    private Activity runSplash() {
        MainActivity splash = open(MainActivity.class, null);
        print(splash);
        Intent[] started = new Intent[1];
        assertTrue("the splash opened nothing", idleUntil(() -> (started[0] = shadowOf(splash).getNextStartedActivity()) != null));
        assertTrue(splash.isFinishing());
        Activity next = follow(started[0]);
        print(next);
        return next;
    }

    /** Prints the screen's name and the texts it shows. */
    static void print(Activity activity) {
        System.out.println("screen " + activity.getClass().getSimpleName() + " shows: " + texts(activity));
    }

    @Test
    public void aBootPictureNamedWithoutADotIsKept() {
        final String picture = backend.url("/img/boot_v2");
        backend.answer("/api/booting/picture", "{\"success\":true,\"responseCode\":1000,\"errorMsg\":\"\","
                + "\"data\":{\"appBootingPicture\":\"" + picture + "\",\"linkUrl\":\"\"}}");
        AppInitializer.getInstance().start();
        assertTrue(idleUntil(() -> picture.equals(PrefsHelper.open("client").getString("startup_img_url", ""))
                && backend.last("/api/booting/picture") != null));
        Screens.settle();
    }
}
