/*
 * Hosts three CouponListFragment pages in a ViewPager with a tab indicator, for coupon types 0, -1
 * and 1 in that order. The pages report their totals by posting CouponTitleEvent, which this
 * fragment receives on the main thread and writes into the matching tab title.
 */
package com.elnovia.ticket.ui.o2o.coupon;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.elnovia.ticket.R;
import com.elnovia.ticket.model.eventbus.CouponTitleEvent;
import com.elnovia.ticket.ui.communal.BaseFragment;
import com.elnovia.ticket.widget.viewpageindicator.TabPageIndicator;

import de.greenrobot.event.EventBus;

public class CouponTabFragment extends BaseFragment {
    /**
     * Starting labels, in the same order as tabFragments; setTabTitle overwrites entries, so the
     * indices must stay in step with the mapping in CouponListFragment.handleResponse.
     */
    private String[] tabTitles = new String[] {
            "未使用", "已过期", "已使用"
    };
    private CouponListFragment[] tabFragments = null;
    private TabPageIndicator tabIndicator;
    private ViewPager viewPager;

    /**
     * index must be 0 to 2, and tabIndicator is only set once initView has run.
     */
    public void setTabTitle(int index, String title) {
        tabTitles[index] = title;
        tabIndicator.notifyDataSetChanged();
    }
    
    @Override
    public int getLayoutId() {
        return R.layout.fragment_mine_coupon_parent;
    }

    @Override
    public void initView(View rootView) {

        tabIndicator = (TabPageIndicator) rootView.findViewById(R.id.indicator);
        viewPager = (ViewPager) rootView.findViewById(R.id.viewpager);

        // The order here fixes the tab index each page reports: type 0 → 0, -1 → 1, 1 → 2.
        tabFragments = new CouponListFragment[] {
                CouponListFragment.newInstance(0),
                CouponListFragment.newInstance(-1),
                CouponListFragment.newInstance(1)
        };

        CouponPagerAdapter adapter = new CouponPagerAdapter(getChildFragmentManager());
        viewPager.setAdapter(adapter);
        // With three pages, a limit of 2 keeps all three page fragments alive from any position.
        viewPager.setOffscreenPageLimit(2);
        tabIndicator.setViewPager(viewPager);

        tabIndicator.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrollStateChanged(int state) {
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int index) {
               
            }
        });
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered in onCreate and unregistered in onDestroy, while the pages register in
        // initView.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * 根据抵用券类型更新对应标签的标题
     * 
     * @param titleEvent
     */

    public void onEventMainThread(CouponTitleEvent titleEvent) {
        setTabTitle(titleEvent.getIndex(), titleEvent.getTitle());
    }

    /**
     * Hands out the pre-built page instances instead of making new ones; titles come from
     * tabTitles, so the indicator's notifyDataSetChanged picks up the new labels.
     */
    class CouponPagerAdapter extends FragmentStatePagerAdapter {

        public CouponPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public int getCount() {
            return tabFragments.length;
        }

        @Override
        public Fragment getItem(int position) {
            return tabFragments[position];
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return tabTitles[position];
        }
    }

}
