/*
 * Shows a swipeable gallery of seat-view photos passed in through the launching intent. initView
 * looks up the pager and title bar. initPhotos then copies the intent's photo list into photoItems
 * and attaches SeatPagerAdapter, and finally the activity registers itself as the page listener.
 * The adapter reads photoItems by position each time it builds a page, so the list must be filled
 * before the adapter is set. The page-change callbacks and handleResponse are empty, and onDestroy
 * empties the list.
 */
package com.elnovia.ticket.ui.concert;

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
import com.elnovia.ticket.ui.movie.photo.PhotoAlbumViewPager;
import com.elnovia.ticket.widget.TitleBarLayout;
import com.elnovia.ticket.widget.photo.PhotoView;

import java.util.ArrayList;

public class ThumbnailSeatViewActivity extends BaseActivity implements
		ViewPager.OnPageChangeListener {
	private static final String TAG = ThumbnailSeatViewActivity.class.getSimpleName();
	/********************** UI views *****************************/
	private PhotoAlbumViewPager viewPager;
	/*************************UI　variables ****************************/
	private LayoutInflater inflater;
	private SeatPagerAdapter adapter;
	/**
	 * Backing list for the adapter's count and for each page's photo URL. It is filled once in
	 * initPhotos.
	 */
	private ArrayList<PhotoItem> photoItems = new ArrayList<PhotoItem>();

	public void setPageListener() {
		viewPager.setOnPageChangeListener(this);
	}

	/**
	 * init PagerAdapter
	 */
	@SuppressWarnings("unchecked")
	public void initPhotos() {
		// The launching intent must carry an ArrayList of PhotoItem under the "data" key, because
		// addAll on a null result throws NullPointerException.
		ArrayList<PhotoItem> photos = (ArrayList<PhotoItem>) getIntent().getSerializableExtra("data");

		photoItems.addAll(photos);

		titleBarLayout.setDefaultMiddResources(R.string.str_seat_view_pic);
		adapter = new SeatPagerAdapter();
		// Keeps one page on each side of the current page built, so at most three pages exist at
		// once.
		viewPager.setOffscreenPageLimit(1);
		viewPager.setAdapter(adapter);
		adapter.notifyDataSetChanged();
	}

	@Override
	public int getLayoutId() {
		return R.layout.photo_album_activity;
	}

	@Override
	public void initView(View view) {
		// The inflater is built from the application context and reused for every page the adapter
		// creates.
		inflater = LayoutInflater.from(getApplicationContext());
		viewPager = (PhotoAlbumViewPager) findViewById(R.id.photo_album_viewpager);
		titleBarLayout = (TitleBarLayout) findViewById(R.id.photo_album_title_bar);
		titleBarLayout.setDefaultLeftMainContent(R.drawable.arrow_back_black,TitleBarLayout.ContentType.IMAGE);
		// viewPager and titleBarLayout must be looked up first, because initPhotos and
		// setPageListener both use them.
		initPhotos();
		setPageListener();
	}

	class SeatPagerAdapter extends PagerAdapter {

		public View createPhotoView(ViewGroup container, final int position) {

			// The position stays within 0 to photoItems.size()-1 because getCount reports that
			// size.
			final String photoUrl = photoItems.get(position).getPhotoUrl();

			final View itemView = inflater.inflate(R.layout.photo_album, null);
			final PhotoView imageView = (PhotoView) itemView.findViewById(R.id.photo);

			// Clears any previous image before this URL is handed to PhotoView.loadImage with the
			// application-wide image loader.
			imageView.setImageBitmap(null);

			imageView.loadImage(photoUrl,
					QBaoApplication.getInstance().getImageLoader());

			if (itemView.getParent() != null) {
				container.removeView(itemView);
			}

			// The page fills the pager. The inflated root is returned as the page key, which
			// isViewFromObject matches by identity.
			container.addView(itemView,
					ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.MATCH_PARENT);
			return itemView;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			View view = (View) object;
			((ViewPager) container).removeView(view);
		}

		@Override
		public int getCount() {
			return photoItems.size();
		}

		@Override
		public int getItemPosition(Object object) {
			// POSITION_NONE makes the pager drop and rebuild every page whenever
			// notifyDataSetChanged is called, instead of keeping existing pages.
			return POSITION_NONE;
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			return createPhotoView(container, position);
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {

			return view == object;
		}

	}

	/**
	 * Page scrolling and selection need no response here, so these listener callbacks do nothing.
	 */
	@Override
	public void onPageScrollStateChanged(int state) {
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
	}

	@Override
	public void onPageSelected(int position) {

	}

	@Override
	public void handleResponse(Message msg) {
		
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (photoItems != null) {
			photoItems.clear();
		}
	}
}
