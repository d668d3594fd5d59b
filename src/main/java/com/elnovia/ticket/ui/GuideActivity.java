/*
 * Shows a three-page swipeable introduction built from drawable images. The inner pager adapter
 * inflates each page on demand, sizes its image and bottom bar from the screen height, and marks
 * the matching page dot. The last page shows an enter button; tapping it stores the guide-shown
 * flag in the "client" preferences, opens the main tab screen and closes this one. The shared
 * inflater must be set in initView before the adapter is attached, because every page creation
 * uses it.
 */
package com.elnovia.ticket.ui;

import android.content.Intent;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elnovia.ticket.R;
import com.elnovia.ticket.api.AppConfig;
import com.elnovia.ticket.handlers.PrefsHelper;
import com.elnovia.ticket.ui.communal.BaseActivity;
import com.elnovia.ticket.utils.ScreenUtils;

public class GuideActivity extends BaseActivity {
	private ViewPager viewPager;
	/**
	 * One entry per page, and getCount follows its length. bindDots only handles positions 0 to 2,
	 * so another image would also need its own dot and button handling.
	 */
	public int[] guideImages = new int[] { R.drawable.guide_1,
			R.drawable.guide_2, R.drawable.guide_3 };

	int currentIndex = 0;

	boolean initialized = false;
	LayoutInflater inflater;
	
	/**
	 * Returns 0 when the screen height is at least 480. Otherwise it returns density times one
	 * twenty-second of the height: height 320 and density 1.5 give 1.5 * 14.55 ≈ 21.8, which
	 * createPage negates and truncates to a top margin of -21 that lifts the image.
	 */
	private float getTopOffset() {
		float top = 0f;
		if (ScreenUtils.getScreenHeight() >= 480) {
			return top;
		} else {
			return ScreenUtils.getDensity() * (ScreenUtils.getScreenHeight() / 22f);
		}
	}

	/**
	 * Picks the bottom padding and the dot row's top margin from four screen-height bands. The int
	 * cast applies before the halving, so if dpToPx(25) returns 37.5, the cast gives 37 and the
	 * margin becomes 18.
	 */
	private void adjustBottomLayout(View view) {
		LinearLayout bottom = (LinearLayout) view
				.findViewById(R.id.bottom_layout);
		LinearLayout dotLayout = (LinearLayout) view
				.findViewById(R.id.dot_layout);
		LinearLayout.LayoutParams dotLayoutParams = (LinearLayout.LayoutParams) dotLayout
				.getLayoutParams();

		if (ScreenUtils.getScreenHeight() < 480) {
			bottom.setPadding(0, 0, 0, (int) ScreenUtils.dpToPx(10));
			dotLayoutParams.topMargin = (int) ScreenUtils.dpToPx(10) / 2;
		} else if (ScreenUtils.getScreenHeight() < 800) {
			bottom.setPadding(0, 0, 0, (int) ScreenUtils.dpToPx(15));
			dotLayoutParams.topMargin = (int) ScreenUtils.dpToPx(25) / 2;
		} else if (ScreenUtils.getScreenHeight() < 1280) {
			bottom.setPadding(0, 0, 0, (int) ScreenUtils.dpToPx(20));
			dotLayoutParams.topMargin = (int) ScreenUtils.dpToPx(40) / 2;
		} else if (ScreenUtils.getScreenHeight() >= 1280) {
			bottom.setPadding(0, 0, 0, (int) ScreenUtils.dpToPx(40));
			dotLayoutParams.topMargin = (int) ScreenUtils.dpToPx(40);
		}

		// Reapplies the edited params so the new top margin reaches the dot row.
		dotLayout
				.setLayoutParams(dotLayoutParams);
	}

	// 适配器
	class GuidePagerAdapter extends PagerAdapter {

		@Override
		public int getCount() {
			return guideImages.length;
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			// instantiateItem returns the page view itself as the key object, so identity is the
			// match.
			return view == object;
		}

		@Override
		public View instantiateItem(ViewGroup container, int position) {
			return createPage(container, position);
		}

		public View createPage(final ViewGroup container, final int position) {
			// Inflated without a parent and then added explicitly at match-parent size. The same
			// view is returned, so isViewFromObject and destroyItem work on it.
			View guideItem = inflater.inflate(R.layout.guide_item, null);
			ImageView guideImg = (ImageView) guideItem
					.findViewById(R.id.guide_img);
			RelativeLayout.LayoutParams lps = (android.widget.RelativeLayout.LayoutParams) guideImg.getLayoutParams();
			lps.topMargin = (int) -getTopOffset(); 
			guideImg.setImageResource(guideImages[position]);
			bindDots(position, guideItem);
			adjustBottomLayout(guideItem);
			container.addView(guideItem, ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.MATCH_PARENT);
			return guideItem;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView((View) object);
		}

		private void bindDots(final int position, View guideItem) {
			TextView enterBtn = (TextView) guideItem
					.findViewById(R.id.guide_button);
			ImageView dot_1 = (ImageView) guideItem.findViewById(R.id.dot_1);
			ImageView dot_2 = (ImageView) guideItem.findViewById(R.id.dot_2);
			ImageView dot_3 = (ImageView) guideItem.findViewById(R.id.dot_3);
			// Exactly one dot is marked selected for each position. The enter button stays hidden
			// on the first two pages and gets its click handler only on the last.
			if (position == 0) {
				enterBtn.setVisibility(View.INVISIBLE);
				dot_1.setImageResource(R.drawable.guide_dot_selected);
				dot_2.setImageResource(R.drawable.guide_dot_normal);
				dot_3.setImageResource(R.drawable.guide_dot_normal);
			} else if (position == 1) {
				enterBtn.setVisibility(View.INVISIBLE);
				dot_1.setImageResource(R.drawable.guide_dot_normal);
				dot_2.setImageResource(R.drawable.guide_dot_selected);
				dot_3.setImageResource(R.drawable.guide_dot_normal);
			} else if (position == 2) {
				enterBtn.setVisibility(View.VISIBLE);
				dot_1.setImageResource(R.drawable.guide_dot_normal);
				dot_2.setImageResource(R.drawable.guide_dot_normal);
				dot_3.setImageResource(R.drawable.guide_dot_selected);
				enterBtn.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// Records that the guide was seen before switching to the main tab screen.
						// finish keeps the back key from returning to this screen.
						PrefsHelper.open("client").putBoolean(AppConfig.KEY_GUIDE_SHOWN,
								true);
						Intent intent = new Intent(GuideActivity.this,
								MainTabActivity.class);
						startActivity(intent);
						finish();
					}
				});

			}
		}
	}

	@Override
	public void handleResponse(Message msg) {

	}

	@Override
	public int getLayoutId() {
		return R.layout.guides;
	}

	@Override
	public void initView(View view) {
		// Must run before setAdapter, because the adapter's page creation uses this inflater.
		inflater = LayoutInflater.from(getApplicationContext());
		viewPager = (ViewPager) findViewById(R.id.viewpager);

		// Keeps one neighbouring page alive on each side, so with three pages the middle page
		// holds both others.
		viewPager.setOffscreenPageLimit(1);

		viewPager.setAdapter(new GuidePagerAdapter());
		viewPager.setCurrentItem(0);
	}
}
