/*
 * Shows the friend-activity screen. It sets up the title bar and places a DynamicListFragment with
 * list type 3 in the fragment container. After recreation it reuses the fragment the manager
 * already holds instead of adding a second one.
 */
package com.elnovia.ticket.ui.discovery;

import android.support.v4.app.FragmentManager;
import android.view.View;

import com.elnovia.ticket.R;
import com.elnovia.ticket.ui.communal.BaseActivity;
import com.elnovia.ticket.widget.TitleBarLayout;

/**
 * 好友动态
 */
public class AttetionDynamicActivity extends BaseActivity {
    /**
     * Holds the list shown in this screen; it is created in initView, or reused from the fragment
     * manager when restored from saved state.
     */
    DynamicListFragment fragment;
    @Override
    public int getLayoutId() {
        return R.layout.activity_topic_dynamic;
    }

    @Override
    public void initView(View view) {
        titleBarLayout = (TitleBarLayout)findViewById(R.id.title_bar);
        titleBarLayout.setDefaultMiddResources("好友动态");
        titleBarLayout.setDefaultLeftMainContent(R.drawable.arrow_back_black, TitleBarLayout.ContentType.IMAGE);

        FragmentManager fm = getSupportFragmentManager();
        fragment = (DynamicListFragment) fm.findFragmentById(R.id.fragment_container);
        boolean restored = fragment != null;
        if (!restored) {
            fragment = new DynamicListFragment();
        }
        // The type is applied to both a new and a restored fragment, so it is set again after
        // recreation.
        fragment.setListType(3);
        if (!restored) {
            // Adding only when nothing was found keeps a single fragment in the container.
            fm.beginTransaction().add(R.id.fragment_container,fragment).commit();
        }
    }
}
