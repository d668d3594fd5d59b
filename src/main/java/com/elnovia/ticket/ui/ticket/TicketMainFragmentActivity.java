/*
 * Hosts three second-hand ticket tabs in a ViewPager. initView sets the title and reads the ticket
 * id, cinema id and type from the intent. It then builds one fragment per type (1, 2 and 3) and
 * gives only the one matching the requested type the id and cinema filter. It opens that
 * fragment's tab, and the pager adapter serves the fixed fragment array with titles from a string
 * array.
 */
package com.elnovia.ticket.ui.ticket;

import android.content.Context;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.elnovia.ticket.R;
import com.elnovia.ticket.ui.communal.BaseActivity;
import com.elnovia.ticket.ui.communal.BaseFragment;
import com.elnovia.ticket.utils.StatisticsUtil;
import com.elnovia.ticket.widget.TitleBarLayout;
import com.elnovia.ticket.widget.viewpageindicator.TabPageIndicator;

/**
 * 作用:二手票 主界面
 */
public class TicketMainFragmentActivity extends BaseActivity {

	private ViewPager viewPager;
	private TabPageIndicator tabIndicator;
	/**
	 * Filled by readArguments from a string array. getPageTitle indexes it by page position, so it
	 * needs at least three entries.
	 */
	private String[] tabTitles = null;

	private String filmTicketId; // 电影票的券种ID
	private String cinemaId; // 影城ID
	/**
	 * Position 0 holds the type-1 seat fragment, 1 the type-2 fragment and 2 the type-3 fragment.
	 */
	private BaseFragment[] fragments = new BaseFragment[3]; // 片段

	/**
	 * Selects both the filtered fragment and the starting tab.
	 */
	private int ticketType = 1;// 电影券种默认
								// 可以被赋值
	private int currentIndex = 0; // 当前指定的位置 默认为0

	/**
	 * 作用:转换界面之前 加载页面参数
	 */
	private void readArguments() {
		filmTicketId = getIntent().getStringExtra("film_ticket_Id");
		cinemaId = getIntent().getStringExtra("cinemaId");
		ticketType = getIntent().getIntExtra("ticket_type", 1);
		tabTitles = getResources().getStringArray(R.array.second_hand_ticket);
	}

	/**
	 * 作用:启动二手票界面
	 * 
	 * @param cxt
	 * @param cinemaId
	 * @param ticketId
	 * @param type
	 */
	public static void start(Context cxt, String ticketId, String cinemaId,
			int type) {
		// The ticket id comes before the cinema id here, and both are stored under the keys that
		// readArguments reads.
		Intent intent = new Intent();
		intent.setClass(cxt, TicketMainFragmentActivity.class);
		intent.putExtra("film_ticket_Id", ticketId);
		intent.putExtra("cinemaId", cinemaId);
		intent.putExtra("ticket_type", type);
		cxt.startActivity(intent);
	}

	/**
	 * Only the fragment whose type equals ticketType receives the filter. For example, type 2
	 * filters fragments[1] and leaves the other two unfiltered.
	 */
	private void initFragments() {
		SecondHandSeatFragment seatFragment = new SecondHandSeatFragment();
		seatFragment.setTicketType(1);
		if (ticketType == 1) {
			seatFragment.setFilter(filmTicketId, cinemaId);
		}
		fragments[0] = seatFragment;

		SecondHandTicketFragment ticketFragment = new SecondHandTicketFragment();
		ticketFragment.setTicketType(2);
		if (ticketType == 2) {
			ticketFragment.setFilter(filmTicketId, cinemaId);
		}
		fragments[1] = ticketFragment;
		SecondHandTicketFragment ticketFragment2 = new SecondHandTicketFragment();
		ticketFragment2.setTicketType(3);
		if (ticketType == 3) {
			ticketFragment2.setFilter(filmTicketId, cinemaId);
		}
		fragments[2] = ticketFragment2;

	}

	
	@Override
	public int getLayoutId() {
		return R.layout.second_hand__main_activity;
	}

	/**
	 * 作用:初始界面 
	 */
	@Override
	public void initView(View inflater) {
		StatisticsUtil.trackEventById(R.string.string_talkingdata_0x1054);
		titleBarLayout = (TitleBarLayout) findViewById(R.id.title_bar);
		titleBarLayout.setDefaultMiddResources(R.string.str_second_hand_ticket);
		titleBarLayout.setDefaultLeftMainContent(R.drawable.arrow_back_black,
				TitleBarLayout.ContentType.IMAGE);
		tabIndicator = (TabPageIndicator) findViewById(R.id.indicator);
		viewPager = (ViewPager) findViewById(R.id.viewpager);

		// Must run before initFragments, because the choice of filtered fragment depends on
		// ticketType.
		readArguments();
		initFragments();
		TicketPagerAdapter pagerAdapter = new TicketPagerAdapter(
				getSupportFragmentManager());
		viewPager.setAdapter(pagerAdapter);
		// A limit equal to the array length keeps all three pages alive when switching tabs.
		viewPager.setOffscreenPageLimit(fragments.length);
		tabIndicator.setViewPager(viewPager);
		// The indicator takes page-change callbacks itself, and this listener reacts to none of
		// them.
		tabIndicator.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageSelected(int position) {

			}

			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

			}

			@Override
			public void onPageScrollStateChanged(int state) {

			}
		});
		
		// Types 1 to 3 map to tabs 0 to 2, and any other type, such as 5, opens tab 0.
		switch (ticketType) { // 如果指定类型
		case 1:
			currentIndex = 0;
			break;
		case 2:
			currentIndex = 1;
			break;
		case 3:
			currentIndex = 2;
			break;
		default: // 位置默认0
			currentIndex = 0;
			break;
		}
		viewPager.setCurrentItem(currentIndex);

	}

	/**
	 * Returns the prebuilt fragment instances from the array instead of creating new ones per
	 * position.
	 */
	class TicketPagerAdapter extends FragmentStatePagerAdapter {

		public TicketPagerAdapter(FragmentManager fm) {
			super(fm);
		
		}

		@Override
		public int getCount() {
			return fragments.length;
		}

		@Override
		public Fragment getItem(int index) {
			return fragments[index];
		}

		@Override
		public CharSequence getPageTitle(int position) {
			return tabTitles[position];
		}
	}

}
