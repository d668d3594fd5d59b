/*
 * Shows one or more discount-choice tabs in a ViewPager with a TabPageIndicator. The int "type"
 * extra, 1 by default, picks the tabs, and a boolean extra can append a coupon tab. The lables and
 * mFragmentArray lists run in parallel: entry i of each gives the title and fragment of page i,
 * and the adapter reads both at call time. The activity implements the empty-data callback that
 * SalesFragment casts its host to, with no action.
 */
package com.elnovia.ticket.ui.cinema;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.ImageView;

import com.elnovia.ticket.R;
import com.elnovia.ticket.ui.communal.BaseActivity;
import com.elnovia.ticket.ui.communal.BaseFragment;
import com.elnovia.ticket.widget.viewpageindicator.TabPageIndicator;

import java.util.ArrayList;
import java.util.List;

public class SalesTabActivity extends BaseActivity implements SalesFragment.OnEmptyDataObserver {

	private List<String> lables = new ArrayList<String>();
	private List<BaseFragment> mFragmentArray = new ArrayList<BaseFragment>();
	private ViewPager viewPager;
	private TabPageIndicator indicator;
	private ImageView closeImg;
	private int type;

	@Override
	public int getLayoutId() {
		return R.layout.sales_tab;
	}

	@Override
	public void initView(View root) {
		boolean isQbaoCouponUseable = getIntent().getBooleanExtra("isQbaoCouponUseable",false);
		// Type 1 gives two tabs; types 2 to 5 give only the DiscountFragment tab; any other value
		// leaves both lists empty unless the coupon tab is added.
		type = getIntent().getIntExtra("type", 1);
		switch (type) {
		case 1:
			lables.add(" 活动 ");
			lables.add(" 票券 ");
			mFragmentArray.add(new SalesFragment());
			mFragmentArray.add(new DiscountFragment());
			break;
		case 3:
			lables.add(" 票券 ");
			mFragmentArray.add(new DiscountFragment());
			break;
		case 4:
			lables.add(" 票券 ");
			mFragmentArray.add(new DiscountFragment());
			break;
		case 2:
		case 5:
			lables.clear();
			lables.add(" 票券 ");
			mFragmentArray.clear();
			mFragmentArray.add(new DiscountFragment());
			break;
		}

		// Appended after the type-based tabs, so when present it is always the last page.
		if (isQbaoCouponUseable) {
			lables.add(" 宝券 ");
			mFragmentArray.add(new QbaoCouponFragment());
		}
		
		// Full width, with height wrapping the content.
		getWindow().setLayout(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);

		indicator = (TabPageIndicator) findViewById(R.id.indicator);
		viewPager = (ViewPager) findViewById(R.id.viewpager);
		closeImg = (ImageView) findViewById(R.id.close);
		closeImg.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});

		final ViewPagerAdapter adapter = new ViewPagerAdapter(getSupportFragmentManager());
		viewPager.setAdapter(adapter);
		// The offscreen limit equals the page count, so every page stays alive once created, and
		// SalesFragment's loaded list survives tab switches.
		viewPager.setOffscreenPageLimit(mFragmentArray.size());
		indicator.setViewPager(viewPager);
		// The "position" extra picks the starting tab; for example, type 1 with position 1 opens
		// the second tab.
		int position = getIntent().getIntExtra("position", 0);
		viewPager.setCurrentItem(position);
	}

	class ViewPagerAdapter extends FragmentStatePagerAdapter {

		public ViewPagerAdapter(FragmentManager fm) {
			super(fm);
		}

		public int getCount() {
			return mFragmentArray.size();
		}

		@Override
		public Fragment getItem(int position) {
			return mFragmentArray.get(position);
		}

		@Override
		public CharSequence getPageTitle(int position) {
			return lables.get(position);
		}

	}

	@Override
	public void onEmptyDataCallback() {
	}

}
