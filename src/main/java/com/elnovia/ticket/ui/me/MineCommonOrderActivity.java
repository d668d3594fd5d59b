/*
 * Shows one kind of order list as three swipeable tabs, picked by the integer "orderType" intent
 * extra: the extra sets the title bar caption, and the value 4 selects a different tab title
 * array. initView builds three OrderListFragment2 pages that differ only in request type and tab
 * position, hands them to a FragmentStatePagerAdapter, and ties the pager to the tab indicator. A
 * page listener keeps currentFragment on the visible page. An EditorResultEvent from the EventBus
 * shows or hides the right title button, and a tap on it passes the event's data to
 * currentFragment's openEditor.
 */
package com.elnovia.ticket.ui.me;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.elnovia.ticket.R;
import com.elnovia.ticket.model.eventbus.EditorResultEvent;
import com.elnovia.ticket.ui.communal.BaseFragmentActivity;
import com.elnovia.ticket.widget.TitleBarLayout;
import com.elnovia.ticket.widget.viewpageindicator.TabPageIndicator;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;

public class MineCommonOrderActivity extends BaseFragmentActivity {
	private TabPageIndicator tabIndicator;
	private ViewPager viewPager;

	private OrderListFragment2 currentFragment;
	private String[] titles = null;
	/**
	 * Index 0 to 2 equals both the request type and the tab position given to each page. The
	 * chosen titles array needs at least three entries, because getPageTitle reads it by the same
	 * index.
	 */
	private OrderListFragment2[] fragments = new OrderListFragment2[3];
	/**
	 * Stays -1 when the intent has no "orderType" extra. That value matches no switch case, so no
	 * middle title is set.
	 */
	private int orderType = -1;

	@Override
	public int getLayoutId() {
		return R.layout.mine_tab;
	}

	@Override
	public void initView(View view) {
		orderType = getIntent().getIntExtra("orderType", -1);

		titleBarLayout = (TitleBarLayout) findViewById(R.id.title_bar);
		tabIndicator = (TabPageIndicator) findViewById(R.id.indicator);
		viewPager = (ViewPager) findViewById(R.id.viewpager);

		if (orderType == 4) {
			titles = getResources().getStringArray(R.array.mine_transfer);
		} else {
			titles = getResources().getStringArray(R.array.mine_common);
		}

		// Must run after titleBarLayout is found, since initFragments sets up the title bar before
		// it builds the pages.
		initFragments();

		final OrderPagerAdapter adapter = new OrderPagerAdapter(
				getSupportFragmentManager());
		viewPager.setAdapter(adapter);

		viewPager.setOffscreenPageLimit(fragments.length);

		tabIndicator.setViewPager(viewPager);

		tabIndicator.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageSelected(int location) {
				// getItem returns the prebuilt array entry, so swiping to tab 1 makes
				// currentFragment fragments[1], the page built with request type 1.
				currentFragment = (OrderListFragment2) adapter
						.getItem(location);
			}

			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

			}

			@Override
			public void onPageScrollStateChanged(int state) {

			}
		});
	}

	private void initFragments() {

		titleBarLayout.setDefaultLeftMainContent(R.drawable.arrow_back_black, TitleBarLayout.ContentType.IMAGE);
		if(orderType != 4) {
			titleBarLayout.setDefaultRightMainText("编辑", getResources().getColor(R.color.color_999999));
			// For types other than 4, the button starts hidden and appears only when an
			// EditorResultEvent with visible true arrives.
			titleBarLayout.getRightButton().setVisibility(View.GONE);
		}
		switch (orderType) {
			case 1:
				titleBarLayout.setDefaultMiddResources(R.string.mine_seat_order);
				break;
			case 2:
				titleBarLayout.setDefaultMiddResources(R.string.mine_coupon_order);
				break;
			case 3:
				titleBarLayout.setDefaultMiddResources("通兑券订单");
				break;
			case 4:
				titleBarLayout.setDefaultMiddResources(R.string.mine_make_over);
				break;
			default:
		}

		OrderListFragment2 fragment = new OrderListFragment2();
		fragment.setOrderType(orderType);
		fragment.setRequestType(0);
		fragment.setTabPosition(0);
		fragments[0] = fragment;

		OrderListFragment2 fragment2 = new OrderListFragment2();
		fragment2.setOrderType(orderType);
		fragment2.setRequestType(1);
		fragment2.setTabPosition(1);
		fragments[1] = fragment2;

		OrderListFragment2 fragment3 = new OrderListFragment2();
		fragment3.setOrderType(orderType);
		fragment3.setRequestType(2);
		fragment3.setTabPosition(2);
		fragments[2] = fragment3;

		// Starts on the first tab, so an edit tap before any page change goes to the
		// request-type-0 list.
		currentFragment = fragments[0];
		
		// Paired with the unregister in onDestroy; events are received only once the pages exist.
		EventBus.getDefault().register(this);
	}

	class OrderPagerAdapter extends FragmentStatePagerAdapter {

		public OrderPagerAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public Fragment getItem(int i) {
			return fragments[i];
		}

		@Override
		public int getCount() {
			return fragments.length;
		}

		@Override
		public CharSequence getPageTitle(int position) {
			return titles[position];
		}
	};

	@Override
	public void onBackPressed() {
		finish();
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		EventBus.getDefault().unregister(this);
	}
	
	/**
	 * Each event installs a new listener that captures that event's data. A tap edits the latest
	 * data in whichever tab is current at tap time.
	 */
	public void onEventMainThread(EditorResultEvent event) {
		final boolean visible = event.isVisible();
		final ArrayList data = event.getData();
		titleBarLayout.getRightButton().setVisibility(visible ? View.VISIBLE : View.GONE);
		if(visible) {
			titleBarLayout.setOnMainRightClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					if(currentFragment != null) {
						currentFragment.openEditor(data);
					}
				}
			});
		} else {
			titleBarLayout.setOnMainRightClickListener(null);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		if(titleBarLayout != null) {
			titleBarLayout.setOnMainLeftClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					onBackPressed();
				}
			});
		}
	}
}
