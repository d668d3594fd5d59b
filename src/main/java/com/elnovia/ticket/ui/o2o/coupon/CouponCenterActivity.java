/*
 * Coupon centre screen with seven tabs, each a list fragment built with a type code and the
 * caller's source tag. Callers start it through two static helpers, which put the starting tab
 * index and the source into the Intent. initView reads these extras, sets up the title bar with a
 * link to MineCouponActivity, and builds the fragments. It then connects the ViewPager to the tab
 * indicator and jumps to the requested tab.
 */
package com.elnovia.ticket.ui.o2o.coupon;

import android.content.Context;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.elnovia.ticket.R;
import com.elnovia.ticket.ui.communal.BaseActivity;
import com.elnovia.ticket.utils.StatisticsUtil;
import com.elnovia.ticket.widget.TitleBarLayout;
import com.elnovia.ticket.widget.viewpageindicator.TabPageIndicator;

public class CouponCenterActivity extends BaseActivity {
    private ViewPager viewPager;

    private TabPageIndicator indicator;

    private int index;

    private String from;

    /**
     * Kept in the same order as the fragments array, because getPageTitle and getItem use the same
     * position for both.
     */
    private String[] titles = new String[]{"全部", "门店", "电影票", "演出票", "景点票", "通用", "自动售货"
    };
    private CouponCenterFragment[] fragments = null;

    private CouponCenterFragment currentFragment;

    /**
     * Starts the screen on the given tab without a source; the from extra is then absent and reads
     * back as null.
     */
    public static void startWithIndex(Context context, int index) {
        Intent intent = new Intent(context, CouponCenterActivity.class);
        intent.putExtra("index", index);
        context.startActivity(intent);
    }

    public static void startFrom(Context context, int index, String from) {
        Intent intent = new Intent(context, CouponCenterActivity.class);
        intent.putExtra("index", index);
        intent.putExtra("from", from);
        context.startActivity(intent);
    }

    @Override
    public int getLayoutId() {
        return R.layout.coupon_center_activity;
    }

    @Override
    public void initView(View view) {
        StatisticsUtil.trackEventById(R.string.string_talkingdata_0x1351);
        // Becomes -1 when the extra is missing.
        index = getIntent().getIntExtra("index", -1);
        from = getIntent().getStringExtra("from");
        titleBarLayout = (TitleBarLayout) findViewById(R.id.title_bar);
        titleBarLayout.setDefaultMiddResources("领券中心");
        titleBarLayout.setLeftResource(R.drawable.arrow_back_black, TitleBarLayout.ContentType.IMAGE);
        titleBarLayout.setRightText("我的票券", this.getResources().getColor(R.color.color_999999));
        indicator = (TabPageIndicator) findViewById(R.id.indicator);
        viewPager = (ViewPager) findViewById(R.id.viewpager);
        titleBarLayout.setOnMainRightClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                StatisticsUtil.trackEventById(R.string.string_talkingdata_0x1353);
                startActivity(new Intent(CouponCenterActivity.this,
                        MineCouponActivity.class));
            }
        });
        // Tab i shows fragment i: -1 backs the 全部 tab and the other codes follow the titles in
        // order. Each fragment also gets the from value, which may be null.
        fragments = new  CouponCenterFragment[]{
                CouponCenterFragment.newInstance(-1, from),
                CouponCenterFragment.newInstance(2, from),
                CouponCenterFragment.newInstance(1, from),
                CouponCenterFragment.newInstance(3, from),
                CouponCenterFragment.newInstance(4, from),
                CouponCenterFragment.newInstance(0, from),
                CouponCenterFragment.newInstance(5, from)
        };

        CouponCenterPagerAdapter pagerAdapter = new CouponCenterPagerAdapter(
                getSupportFragmentManager());
        viewPager.setAdapter(pagerAdapter);
        // Keeps up to two pages on each side of the current one alive, so switching nearby tabs
        // does not rebuild their fragments.
        viewPager.setOffscreenPageLimit(2);
        indicator.setViewPager(viewPager);
        indicator.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }

            @Override
            public void onPageSelected(int position) {
                // Tracks the fragment of the selected tab by position.
                currentFragment = fragments[position];
            }
        });
        indicator.setCurrentItem(this.index);
        currentFragment = fragments[0];

    }


    /**
     * Reads the outer fragments and titles arrays, so both must be filled before the adapter is
     * set on the ViewPager.
     */
    class CouponCenterPagerAdapter extends FragmentStatePagerAdapter {

        public CouponCenterPagerAdapter(FragmentManager fm) {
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
            // The tab indicator uses these strings as tab labels.
            return titles[position];
        }
    }

}
