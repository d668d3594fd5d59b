/*
 * Runs a four-page guide of fragments in a pager with a circle indicator, animating only the
 * visible page. On each page change the listener first stops the animations of the previously
 * tracked page, then records the new index and starts that page's animations. Each array slot is
 * cast to the fragment type createFragments placed there. currentPage begins at -1, so the first
 * selection falls to the default case and stops nothing.
 */
package com.elnovia.ticket.ui;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.elnovia.ticket.R;
import com.elnovia.ticket.ui.communal.BaseActivity;
import com.elnovia.ticket.ui.communal.BaseFragment;
import com.elnovia.ticket.utils.Logger;
import com.elnovia.ticket.utils.StatisticsUtil;
import com.elnovia.ticket.widget.viewpageindicator.CircleIndicator;

public class GuideFragmentActivity extends BaseActivity {
	/**
	 * The slot order fixes both the page order and the casts in the page listener. Changing one
	 * requires changing the other.
	 */
	private BaseFragment[] fragments = new BaseFragment[4];
	
	private ViewPager viewPager;
	private CircleIndicator indicator;
	@Override
	public int getLayoutId() {
		return R.layout.guide_fragment;
	}
	
	private void initHook() {
	}
	
	private void createFragments() {
		new GuideFirstFragment();
		fragments[0] = new GuideSecondFragment();
		fragments[1] = new GuideThirdFragment();
		fragments[2] = new Guide6Fragment();
		fragments[3] = new Guide7Fragment();
	}
	
	private int currentPage = -1;
	@Override
	public void initView(View view) {
		StatisticsUtil.trackEventById(R.string.string_talkingdata_0x1091);
		indicator = (CircleIndicator) findViewById(R.id.indicator);
		viewPager = (ViewPager) findViewById(R.id.viewpager);
		initHook();
		createFragments();
		GuideFragmentPagerAdapter adapter = new GuideFragmentPagerAdapter(getSupportFragmentManager());
		viewPager.setAdapter(adapter);
		viewPager.setOffscreenPageLimit(1);
		// The indicator is bound to the pager first. The page listener below is then given to the
		// indicator, not set directly on the pager.
		indicator.setViewPager(viewPager);
		
		indicator.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			
			@Override
			public void onPageSelected(int position) {
				// Reads the old index before it is overwritten below. Any value outside 0 to 3
				// falls to default.
				switch (currentPage) {
				case 0:
					((GuideSecondFragment)fragments[0]).stopAnimations();
					break;
				case 1:
					((GuideThirdFragment)fragments[1]).stopAnimations();
					break;
				case 2:
					((Guide6Fragment)fragments[2]).stopAnimations();
					break;
				case 3:
					((Guide7Fragment)fragments[3]).stopAnimations();
					break;
				default:
					break;
				}
				// Logs the index whose animations were just stopped, which is -1 on the first
				// call.
				Logger.getInstance().log("guide", "stopAnimation-" + currentPage);
				
				// Must be updated between the two switches, so the second switch starts the newly
				// selected page.
				currentPage = position;
				
				switch (currentPage) {
				case 0:
					((GuideSecondFragment)fragments[0]).startAnimations();
					break;
				case 1:
					((GuideThirdFragment)fragments[1]).startAnimations();
					break;
				case 2:
					((Guide6Fragment)fragments[2]).startAnimations();
					break;
				case 3:
					((Guide7Fragment)fragments[3]).startAnimations();
					break;
				default:
					break;
				}
				Logger.getInstance().log("guide", "startAnimation-" + currentPage);
			}
			
			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
				
			}
			
			@Override
			public void onPageScrollStateChanged(int state) {
				
			}
		});
		
		viewPager.setCurrentItem(0);
	}
	
	class GuideFragmentPagerAdapter extends FragmentStatePagerAdapter {

		public GuideFragmentPagerAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public CharSequence getPageTitle(int position) {
			return "";
		}

		@Override
		public Fragment getItem(int position) {
			// Hands out the instances built in createFragments rather than new ones, so the
			// listener acts on the same objects the pager received.
			return fragments[position];
		}

		@Override
		public int getCount() {
			return fragments.length;
		}
	}
}
