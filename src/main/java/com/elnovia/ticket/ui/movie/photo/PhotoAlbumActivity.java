/*
 * Pages full-screen through the photos passed in the "data" intent extra, starting at the "index"
 * extra, with a title counter showing the current position out of the total. initView runs
 * loadData before bindListeners because the pager must have its adapter before the page listener
 * is attached. The adapter inflates a fresh zoomable PhotoView page for each position and loads
 * its URL through the shared image loader. onPageSelected keeps the counter in step while the user
 * swipes. The "isComment" extra chooses between a bare counter and one wrapped in the fixed prefix
 * text.
 */
package com.elnovia.ticket.ui.movie.photo;

import android.graphics.Color;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.elnovia.ticket.QBaoApplication;
import com.elnovia.ticket.R;
import com.elnovia.ticket.model.PhotoItem;
import com.elnovia.ticket.ui.communal.BaseActivity;
import com.elnovia.ticket.widget.TitleBarLayout;
import com.elnovia.ticket.widget.photo.PhotoView;

import java.util.ArrayList;

public class PhotoAlbumActivity extends BaseActivity implements
		ViewPager.OnPageChangeListener {
	private static final String TAG = PhotoAlbumActivity.class.getSimpleName();

	private PhotoAlbumViewPager viewPager;
	/**
	 * Filled once from the intent in loadData and cleared in onDestroy.
	 */
	private ArrayList<PhotoItem> photos = new ArrayList<PhotoItem>();

	private PhotoPagerAdapter pagerAdapter;
	private boolean isComment;
	private LayoutInflater inflater;

	public void bindListeners() {

		viewPager.setOnPageChangeListener(this);
	}

	public void loadData() {
		int index = this.getIntent().getIntExtra("index", 0);
		isComment = getIntent().getBooleanExtra("isComment", false);
		// The "data" extra must hold an ArrayList of PhotoItem, because it is cast and then
		// appended in full.
		ArrayList<PhotoItem> date = (ArrayList<PhotoItem>) this.getIntent()
				.getSerializableExtra("data");

		photos.addAll(date);

		int size = photos.size();
		if (size <= index) {
			index = size;
		}
		// For example, index 2 of 10 photos shows "3/10" in comment mode; the other mode puts the
		// same pair inside the fixed prefix text.
		if (isComment) {
			titleBarLayout.setDefaultMiddleText((index + 1) + "/"
					+ size, getResources().getColor(R.color.white));
		} else {
			titleBarLayout.setDefaultMiddleText("精彩剧照(" + (index + 1)
					+ "/" + size + ")", getResources().getColor(
					R.color.white));
		}
		pagerAdapter = new PhotoPagerAdapter();
		// Keeps only one page on each side of the current one alive; pages further away go through
		// destroyItem.
		viewPager.setOffscreenPageLimit(1);

		viewPager.setAdapter(pagerAdapter);
		viewPager.setCurrentItem(index);
		pagerAdapter.notifyDataSetChanged();
	}

	@Override
	public int getLayoutId() {
		return R.layout.photo_album_activity;
	}

	@Override
	public void handleResponse(Message message) {

	}

	@Override
	public void initView(View view) {

		// Pages are inflated with the application context for every new page.
		inflater = LayoutInflater.from(getApplicationContext());
		viewPager = (PhotoAlbumViewPager) this
				.findViewById(R.id.photo_album_viewpager);

		titleBarLayout = (TitleBarLayout) this
				.findViewById(R.id.photo_album_title_bar);
		titleBarLayout.setDefaultLeftMainContent(R.drawable.arrow_back_white,
				TitleBarLayout.ContentType.IMAGE);
		titleBarLayout.setDefaultBackground(
				getResources().getColor(R.color.transparent), true);
		titleBarLayout.setDefaultTitleBarBottomLineColor(Color
				.parseColor("#242424"));

		loadData();
		bindListeners();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (photos != null) {
			photos.clear();
		}
	}

	// ===================== implement OnPageChangeListener
	// ==============================
	@Override
	public void onPageScrollStateChanged(int state) {
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
	}

	@Override
	public void onPageSelected(int position) {
		// Pager positions start at zero, so position 0 shows as page 1.
		int page = position + 1;
		if (isComment) {
			titleBarLayout.setDefaultMiddResources(page + "/"
					+ photos.size());
		} else {
			titleBarLayout.setDefaultMiddResources("精彩剧照(" + page
					+ "/" + photos.size() + ")");
		}
	}

	// /=====================PhotoPagerAdapter ======================
	class PhotoPagerAdapter extends PagerAdapter {

		/**
		 * Reached through instantiateItem. A new view is inflated every time, so no page view is
		 * ever reused.
		 */
		public View createPage(ViewGroup container, int position) {
			String imgUrl = photos.get(position).getPhotoUrl();
			View v = inflater.inflate(R.layout.photo_album, null);
			PhotoView photo = (PhotoView) v.findViewById(R.id.photo);
			// Clears any bitmap before requesting the URL, so the view starts blank while the
			// image loads.
			photo.setImageBitmap(null);
			photo.setImageUrl(imgUrl, QBaoApplication.getInstance()
					.getImageLoader());
			if (v.getParent() != null) {
				container.removeView(v);
			}
			// ViewPager requires instantiateItem to add the page to the container itself. The
			// returned view is also the key that isViewFromObject compares against.
			container.addView(v, ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.MATCH_PARENT);
			return v;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			View v = (View) object;
			ViewPager pager = (ViewPager) container;
			pager.removeView(v);
		}

		@Override
		public int getCount() {
			return photos.size();
		}

		@Override
		public int getItemPosition(Object object) {
			return PagerAdapter.POSITION_NONE;
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			return createPage(container, position);
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

	}

}
