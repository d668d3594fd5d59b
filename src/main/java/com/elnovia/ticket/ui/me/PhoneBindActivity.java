/*
 * Supplies the phone-binding screen's layout to BaseActivity and sets up its title bar with a
 * title, a back-arrow image on the left and a confirm text on the right.
 */
package com.elnovia.ticket.ui.me;

import android.view.View;

import com.elnovia.ticket.R;
import com.elnovia.ticket.ui.communal.BaseActivity;
import com.elnovia.ticket.widget.TitleBarLayout;

public class PhoneBindActivity extends BaseActivity {

    @Override
    public int getLayoutId() {
        return R.layout.activity_phone_bind;
    }

    @Override
    public void initView(View contentView) {

        // Fills the titleBarLayout field inherited from BaseActivity; the activity_phone_bind
        // layout must hold a TitleBarLayout with id title_bar, or the cast or the calls below
        // fail.
        titleBarLayout = (TitleBarLayout) findViewById(R.id.title_bar);
        titleBarLayout.setDefaultMiddResources(R.string.phone_bind);
        titleBarLayout.setDefaultLeftMainContent(R.drawable.arrow_back_black, TitleBarLayout.ContentType.IMAGE);
        titleBarLayout.setDefaultRightMainContent(R.string.confirm, TitleBarLayout.ContentType.TEXT);
        titleBarLayout.setOnMainRightClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
    }

}
