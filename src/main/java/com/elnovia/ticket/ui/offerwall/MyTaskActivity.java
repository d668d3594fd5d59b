/*
 * Hosts a five-tab pager of task lists. Each tab is a TaskListFragment built with its index 0 to
 * 4, and each index pairs with a title: all, claimed, reward sent, failed, completed.
 * TaskPagerAdapter serves the fragments to the pager, and a TabPageIndicator shows the tabs.
 * onResume wires the title bar: the left button goes back and the right button opens the reward
 * history.
 */
package com.elnovia.ticket.ui.offerwall;

import android.content.Context;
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

public class MyTaskActivity extends BaseActivity {

	private TabPageIndicator tabIndicator;

	private ViewPager viewPager;

	/**
	 * Tab labels by position. Index i must match the fragment built with newInstance(i), and the
	 * array needs at least taskFragments.length entries because getPageTitle indexes it with the
	 * adapter's positions.
	 */
	private String[] titles = new String[] { "全部", "任务已领", "奖励已发", "任务失败", "已完成" };

	private TaskListFragment currentTask;

	private TaskListFragment[] taskFragments = null;

	public static void start(Context mContext) {
		Intent mIntent = new Intent(mContext, MyTaskActivity.class);
		mContext.startActivity(mIntent);
	}

	@Override
	public int getLayoutId() {
		return R.layout.activity_my_task;
	}

	@Override
	public void initView(View view) {
		titleBarLayout = (TitleBarLayout) findViewById(R.id.title_bar);
		titleBarLayout.setDefaultMiddResources("我的赚吧");
		titleBarLayout.setDefaultLeftMainContent(R.drawable.arrow_back_black, TitleBarLayout.ContentType.IMAGE);
		titleBarLayout.setDefaultRightMainText("奖励流水", getResources().getColor(R.color.color_999999));

		tabIndicator = (TabPageIndicator) findViewById(R.id.indicator);
		viewPager = (ViewPager) findViewById(R.id.viewpager);
		// The fragments are created up front and kept, so the adapter and the page listener hand
		// back the same instance for a given position.
		taskFragments = new TaskListFragment[5];
		taskFragments[0] = TaskListFragment.newInstance(0);
		taskFragments[1] = TaskListFragment.newInstance(1);
		taskFragments[2] = TaskListFragment.newInstance(2);
		taskFragments[3] = TaskListFragment.newInstance(3);
		taskFragments[4] = TaskListFragment.newInstance(4);
		TaskPagerAdapter adapter = new TaskPagerAdapter(getSupportFragmentManager());

		viewPager.setAdapter(adapter);

		// A limit of 4 with five pages keeps every fragment attached, so switching tabs does not
		// rebuild a list.
		viewPager.setOffscreenPageLimit(4);

		tabIndicator.setViewPager(viewPager);
		// currentTask follows the selected page and starts at tab 0, set just below.
		tabIndicator.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageSelected(int position) {
				currentTask = taskFragments[position];
			}

			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

			}

			@Override
			public void onPageScrollStateChanged(int state) {

			}
		});
		currentTask = taskFragments[0];
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The listeners are attached again on each resume, using the titleBarLayout found in
		// initView.
		if (titleBarLayout != null) {
			titleBarLayout.setOnMainLeftClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					onBackPressed();

				}
			});
			titleBarLayout.setOnMainRightClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					OfferWallRewardHistoryActivity.start(MyTaskActivity.this);
				}
			});
		}
	}

	/**
	 * Returns the pre-built fragments and titles by position, and takes its page count from the
	 * taskFragments array.
	 */
	class TaskPagerAdapter extends FragmentStatePagerAdapter {

		public TaskPagerAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public int getCount() {
			return taskFragments.length;
		}

		@Override
		public Fragment getItem(int position) {
			return taskFragments[position];
		}

		@Override
		public CharSequence getPageTitle(int position) {
			return titles[position];
		}
	}

}
