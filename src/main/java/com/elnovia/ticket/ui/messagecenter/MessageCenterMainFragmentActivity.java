/*
 * Shows four message lists in swipeable tabs, each a MessageListFragment filtered by a different
 * message type. initView loads the tab titles and builds the fragments once into a fixed array. It
 * then hands both to a pager adapter that serves those same instances by position. A new intent to
 * the running activity asks every fragment to reload.
 */
package com.elnovia.ticket.ui.messagecenter;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.elnovia.ticket.R;
import com.elnovia.ticket.ui.communal.BaseActivity;
import com.elnovia.ticket.widget.TitleBarLayout;
import com.elnovia.ticket.widget.viewpageindicator.TabPageIndicator;

public class MessageCenterMainFragmentActivity extends BaseActivity{
    private TabPageIndicator tabIndicator;
    private ViewPager viewPager;
    private String[] titles = null;
    /**
     * Fixed at four entries; getCount returns this length, so the R.array.my_message titles must
     * have at least four entries for getPageTitle to index them.
     */
    private MessageListFragment[] fragments = new MessageListFragment[4];

    private void loadTitles() {
        titles = getResources().getStringArray(R.array.my_message);
    }

    /**
     * Tab order and types: position 0 uses -1, position 1 uses 2, position 2 uses 3 and position 3
     * uses 1. Each type is set before the fragment is attached, because MessageListFragment sends
     * it with every request.
     */
    private void createFragments() {
        MessageListFragment fragment = new MessageListFragment();
        fragment.setMessageType(-1);
        fragments[0] = fragment;

        //通知消息
        MessageListFragment fragment2 = new MessageListFragment();
        fragment2.setMessageType(2);
        fragments[1] = fragment2;

        //活动信息
        MessageListFragment fragment3 = new MessageListFragment();
        fragment3.setMessageType(3);
        fragments[2] = fragment3;

        //系统消息
        MessageListFragment fragment4 = new MessageListFragment();
        fragment4.setMessageType(1);
        fragments[3] = fragment4;
    }

    @Override
    public int getLayoutId() {
        return R.layout.second_hand__main_activity;
    }

    @Override
    public void initView(View view) {
        titleBarLayout = (TitleBarLayout) findViewById(R.id.title_bar);
        titleBarLayout.setDefaultMiddResources(R.string.str_my_message);
        titleBarLayout.setDefaultLeftMainContent(R.drawable.arrow_back_black, TitleBarLayout.ContentType.IMAGE);
        tabIndicator = (TabPageIndicator) findViewById(R.id.indicator);
        viewPager = (ViewPager) findViewById(R.id.viewpager);
        // Titles and fragments must exist before setAdapter, because the adapter reads both arrays
        // as soon as the pager asks for pages.
        loadTitles();
        createFragments();
        MessageCenterPagerAdapter adapter = new MessageCenterPagerAdapter(getSupportFragmentManager());
        viewPager.setAdapter(adapter);
        // Keeps one page on each side of the current tab alive.
        viewPager.setOffscreenPageLimit(1);
        tabIndicator.setViewPager(viewPager);
        tabIndicator.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i2) {
            }

            @Override
            public void onPageSelected(int position) {
            }

            @Override
            public void onPageScrollStateChanged(int i) {
            }
        });



    }
    @Override
    protected void onNewIntent(Intent intent) {
        refreshFragments();
        super.onNewIntent(intent);
    }

    private void refreshFragments(){
        for(MessageListFragment fragment : fragments){
            fragment.autoRefresh();
        }
    }

    /**
     * getItem returns the prebuilt instances instead of creating new ones, so refreshFragments
     * reaches the same objects the pager shows.
     */
    class MessageCenterPagerAdapter extends FragmentStatePagerAdapter {

        public MessageCenterPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public int getCount() {
            return fragments.length;
        }

        @Override
        public Fragment getItem(int position) {
            return fragments[position];
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return titles[position];
        }
    }
}
