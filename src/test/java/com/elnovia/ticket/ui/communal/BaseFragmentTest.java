package com.elnovia.ticket.ui.communal;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.view.View;

import com.elnovia.ticket.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

/** What every fragment page shares: the login result it hears. */
@RunWith(RobolectricTestRunner.class)
public class BaseFragmentTest {

    public static class Page extends BaseFragment {
        int logins;

        @Override
        public int getLayoutId() {
            return R.layout.dialog_good_textview;
        }

        @Override
        public void initView(View contentView) {
        }

        @Override
        public void onLoginSuccess(boolean fromRegister) {
            logins++;
        }
    }

    @Test
    public void aPageWhoseViewIsMadeAgainHearsEachLoginOnce() {
        FragmentActivity host = Robolectric.setupActivity(FragmentActivity.class);
        FragmentManager fragments = host.getSupportFragmentManager();
        Page page = new Page();
        fragments.beginTransaction().add(android.R.id.content, page).commitNow();
        fragments.beginTransaction().detach(page).commitNow();
        fragments.beginTransaction().attach(page).commitNow();

        host.sendBroadcast(new Intent("login_result").putExtra("success", true));
        ShadowLooper.idleMainLooper();
        assertEquals(1, page.logins);
    }
}
