/*
 * Hosts a two-page pager for nearby people and the nearby dynamic list, with a pair of tabs and a
 * title-bar button whose job depends on the current page. initView builds the fragments and wires
 * the page listener, adapter and tab clicks; the page listener keeps tabIndex, the tab styling and
 * the title bar in step. The right button opens the search screen for a result on page 0 or the
 * post composer on page 1, and onActivityResult hands the returned gender and time filter to the
 * people fragment.
 */
package com.elnovia.ticket.ui.nearby;

import android.content.Context;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elnovia.ticket.R;
import com.elnovia.ticket.ui.communal.BaseActivity;
import com.elnovia.ticket.ui.communal.BaseFragment;
import com.elnovia.ticket.ui.discovery.DynamicListFragment;
import com.elnovia.ticket.ui.movie.SendCommentActivity;
import com.elnovia.ticket.utils.CommonUtils;
import com.elnovia.ticket.utils.StatisticsUtil;
import com.elnovia.ticket.widget.TitleBarLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * 附近的人/动态
 */
public class NearbyActivity extends BaseActivity{

	private ViewPager viewPager;
	/**
	 * Pages in pager order: index 0 is the people fragment and index 1 the dynamic list;
	 * onActivityResult casts index 0, so this order must stay.
	 */
	private List<BaseFragment> fragments = new ArrayList<>();

	private RelativeLayout peopleTab;
	private RelativeLayout dynamicTab;
	private TextView peopleTabText;
	private TextView dynamicTabText;
	private View peopleIndicator;
	private View dynamicIndicator;

	/**
	 * Currently shown page, read from the "index" extra at start and updated on every page
	 * selection; it picks both the title bar content and the right button's action.
	 */
	int tabIndex;

	private void setListeners() {

		peopleTab.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(viewPager != null) {
					viewPager.setCurrentItem(0);
				}

			}
		});

		dynamicTab.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(viewPager != null) {
					viewPager.setCurrentItem(1);
				}
			}
		});

		// Request code 10001 must match the case handled in onActivityResult so the chosen filter
		// comes back to this screen.
		titleBarLayout.setOnMainRightClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(tabIndex == 0) {
					StatisticsUtil.trackEventById(R.string.string_talkingdata_0x1147);
					NearbySearchActivity.start(mContext, 10001);
				} else {
					StatisticsUtil.trackEventById(R.string.string_talkingdata_0x1148);
					SendCommentActivity.startNewDynamic(NearbyActivity.this, 0);
				}
			}
		});
	}

	public static void start(Context context) {
		Intent intent = new Intent(context, NearbyActivity.class);
		context.startActivity(intent);
	}

	/**
	 * Page 0 shows a text Search button colored by a selector; any other page shows the
	 * send-comment text in a fixed color.
	 */
	private void refreshTitleBar() {
		if(tabIndex == 0) {
			titleBarLayout.setDefaultRightMainContent(R.string.str_search, TitleBarLayout.ContentType.TEXT);
			TextView searchText = titleBarLayout.getRightButton();
			ColorStateList searchTextColor = getBaseContext().getResources().
					getColorStateList(R.color.sales_tab_title_selector);
			if(searchTextColor != null)
				searchText.setTextColor(searchTextColor);
		}else {
			titleBarLayout.setDefaultRightMainText(CommonUtils.getString(R.string.str_send_comment), getResources().getColor(R.color.color_eb593b));
		}
	}

	@Override
	public int getLayoutId() {
		return R.layout.activity_nearby;
	}

	@Override
	public void initView(View view) {
		StatisticsUtil.trackEventById(R.string.string_talkingdata_0x1144);

		NearbyPagerAdapter adapter;
		// Defaults to the people page when the caller gives no "index" extra, as start does.
		tabIndex = getIntent().getIntExtra("index", 0);

		titleBarLayout = (TitleBarLayout) findViewById(R.id.title_bar);
		titleBarLayout.setDefaultLeftMainContent(R.drawable.arrow_back_black, TitleBarLayout.ContentType.IMAGE);
		titleBarLayout.setDefaultMiddResources("附近的人");

		// Runs before the pager exists, so the title bar already matches the requested page before
		// any page selection event arrives.
		refreshTitleBar();

		viewPager = (ViewPager)findViewById(R.id.viewpager);
		peopleTab = (RelativeLayout)findViewById(R.id.rl_people);
		dynamicTab = (RelativeLayout)findViewById(R.id.rl_dynamic);
		peopleTabText = (TextView)findViewById(R.id.tv_people);
		dynamicTabText = (TextView)findViewById(R.id.tv_dynamic);
		peopleIndicator = findViewById(R.id.v_bottom_line_people);
		dynamicIndicator = findViewById(R.id.v_bottom_line_dynamic);
		fragments.add(new NearbyPeopleFragment());
		fragments.add(new DynamicListFragment().setListType(4));

		viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

			}

			@Override
			public void onPageSelected(int position) {
				if(position == 0) {
					peopleTabText.setTextColor(getResources().getColor(R.color.color_eb593b));
					peopleIndicator.setVisibility(View.VISIBLE);
					dynamicTabText.setTextColor(getResources().getColor(R.color.color_999999));
					dynamicIndicator.setVisibility(View.INVISIBLE);
					StatisticsUtil.trackEventById(R.string.string_talkingdata_0x1145);
				}
				else if(position == 1) {
					dynamicTabText.setTextColor(getResources().getColor(R.color.color_eb593b));
					dynamicIndicator.setVisibility(View.VISIBLE);
					peopleTabText.setTextColor(getResources().getColor(R.color.color_999999));
					peopleIndicator.setVisibility(View.INVISIBLE);
					StatisticsUtil.trackEventById(R.string.string_talkingdata_0x1146);
				}

				// Stored before refreshTitleBar, which reads it.
				tabIndex = position;

				refreshTitleBar();
			}

			@Override
			public void onPageScrollStateChanged(int state) {

			}
		});

		adapter = new NearbyPagerAdapter(getSupportFragmentManager());
		viewPager.setAdapter(adapter);
		// With the limit equal to the page count, both fragments stay alive while the other page
		// is shown.
		viewPager.setOffscreenPageLimit(fragments.size());
		viewPager.setCurrentItem(tabIndex);
		// Registered last because the handlers use viewPager and titleBarLayout, assigned above.
		setListeners();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Cancelled searches leave the current filter unchanged.
		if (resultCode != RESULT_OK) {
			return;
		}
		switch (requestCode) {
			case 10001: {
				String gender = data.getStringExtra("gender");
				int time = data.getIntExtra("time", 0);
				// Jumps to the people page first, then passes on the gender and minutes chosen in
				// NearbySearchActivity.
				if(fragments.get(0) != null) {
					viewPager.setCurrentItem(0);
					((NearbyPeopleFragment) fragments.get(0)).setFilter(gender, time);
				}
				break;
			}
		}
	}

	/**
	 * Serves pages straight from the shared fragments list, so its count and order always match
	 * that list.
	 */
	class NearbyPagerAdapter extends FragmentStatePagerAdapter {

		public NearbyPagerAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public int getCount() {
			return fragments.size();
		}

		@Override
		public Fragment getItem(int position) {
			return (Fragment) fragments.get(position);
		}
	}
}
