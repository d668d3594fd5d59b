/*
 * Shows the followed movies and shows of the user given by the "userId" extra as two tabbed pages.
 * initView builds matching title and fragment lists and passes the user id to both fragments. It
 * then hands the lists to an inner FragmentStatePagerAdapter and ties the TabPageIndicator to the
 * pager.
 */
package com.elnovia.ticket.ui.me;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.elnovia.ticket.R;
import com.elnovia.ticket.ui.communal.BaseActivity;
import com.elnovia.ticket.ui.communal.BaseFragment;
import com.elnovia.ticket.widget.TitleBarLayout;
import com.elnovia.ticket.widget.viewpageindicator.TabPageIndicator;

import java.util.ArrayList;
import java.util.List;

/**
 * desc   : 我的关注
 */
public class MineAttentionActivity extends BaseActivity{

    private TabPageIndicator tabIndicator;
    private ViewPager viewPager;

    private List<String> titles = new ArrayList<>();
    private List<BaseFragment> fragments = new ArrayList<>();

    @Override
    public int getLayoutId() {
        return R.layout.mine_attention;
    }

    @Override
    public void initView(View contentView) {
        titleBarLayout = (TitleBarLayout) findViewById(R.id.title_bar);
        titleBarLayout.setDefaultMiddResources(R.string.mine_attention);
        titleBarLayout.setDefaultLeftMainContent(R.drawable.arrow_back_black,
                TitleBarLayout.ContentType.IMAGE);
        tabIndicator = (TabPageIndicator) findViewById(R.id.indicator);
        viewPager = (ViewPager) findViewById(R.id.viewpager);
        // Titles are " 电影票 " (movie tickets) and " 演出票 " (show tickets), in the same order as the
        // fragments added below.
        titles.add(" 电影票 ");
        titles.add(" 演出票 ");
        AttentionMovieFragment movieFragment = new AttentionMovieFragment();
        AttentionShowFragment showFragment = new AttentionShowFragment();

        // One Bundle serves both fragments, and a missing extra puts a null userId into it.
        Bundle arguments = new Bundle();
        arguments.putString("userId", getIntent().getStringExtra("userId"));
        movieFragment.setArguments(arguments);
        showFragment.setArguments(arguments);
        fragments.add(movieFragment);
        fragments.add(showFragment);
        AttentionPagerAdapter adapter = new AttentionPagerAdapter(getSupportFragmentManager());
        viewPager.setAdapter(adapter);
        // The limit equals the page count, so both pages stay alive while swiping.
        viewPager.setOffscreenPageLimit(fragments.size());
        tabIndicator.setViewPager(viewPager);

    }

    /**
     * Pages and titles come from the activity's lists by position, and both lists hold two entries
     * by the end of initView.
     */
    class AttentionPagerAdapter extends FragmentStatePagerAdapter {
        public AttentionPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public int getCount() {
            return fragments.size();
        }

        @Override
        public Fragment getItem(int position) {
            return fragments.get(position);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return titles.get(position);
        }
    }
}
