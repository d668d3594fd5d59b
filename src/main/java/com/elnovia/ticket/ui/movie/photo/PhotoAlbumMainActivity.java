/*
 * Shows a film's stills or trailers in a pull-to-refresh grid, chosen by the "isPhoto" extra that
 * start sets. initView sets up the title, loading labels, empty view and adapter, then requests
 * either the photo list from the API endpoint or the trailer list through PrevueRequester, each
 * tagged with its own request code. handleResponse sorts results by that code: photos are stored
 * directly, while trailers are converted into PhotoItem entries carrying image, uid and vid, so
 * both fill the one photos list the grid reads. Tapping a still opens the full-screen album at
 * that index. Tapping a trailer plays it right away on Wi-Fi or when the saved preference allows
 * it, and otherwise goes to the Wi-Fi alert.
 */
package com.elnovia.ticket.ui.movie.photo;

import android.content.Context;
import android.content.Intent;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.GridView;
import android.widget.ImageView;

import com.google.gson.reflect.TypeToken;
import com.elnovia.ticket.QBaoApplication;
import com.elnovia.ticket.R;
import com.elnovia.ticket.api.ApiEndpoints;
import com.elnovia.ticket.handlers.PrefsHelper;
import com.elnovia.ticket.model.PhotoItem;
import com.elnovia.ticket.model.Prevue;
import com.elnovia.ticket.model.ResultObject;
import com.elnovia.ticket.net.ApiRequest;
import com.elnovia.ticket.net.volley.toolbox.NetworkImageView;
import com.elnovia.ticket.ui.communal.BaseActivity;
import com.elnovia.ticket.ui.movie.PrevueRequester;
import com.elnovia.ticket.ui.movie.ViewPlayerActivity;
import com.elnovia.ticket.utils.CommonUtils;
import com.elnovia.ticket.utils.StatisticsUtil;
import com.elnovia.ticket.widget.CustomAlertDialog;
import com.elnovia.ticket.widget.EmptyViewLayout;
import com.elnovia.ticket.widget.TitleBarLayout;
import com.elnovia.ticket.widget.pulltorefresh.LoadingLayoutProxy;
import com.elnovia.ticket.widget.pulltorefresh.PullToRefreshBase;
import com.elnovia.ticket.widget.pulltorefresh.PullToRefreshGridView;

import java.util.ArrayList;

public class PhotoAlbumMainActivity extends BaseActivity implements
		View.OnClickListener, AdapterView.OnItemClickListener {

	PullToRefreshGridView photoGrid;
	GridView gridView;
	/**
	 * Shared by the grid adapter, the click handlers and the album intent; its contents are
	 * replaced as a whole on each non-empty successful response.
	 */
	ArrayList<PhotoItem> photos = new ArrayList<PhotoItem>();
	EmptyViewLayout emptyView;
	PhotoGridAdapter adapter = null;
	private boolean isPhoto;
	private String filmId;
	/**
	 * These codes also arrive as message.what in handleResponse, which uses them to tell the two
	 * result types apart.
	 */
	private final int REQUEST_PHOTOS = 30001;
	private final int REQUEST_PREVUES = 20007;
	

	/**
	 * Builds a confirmation dialog containing a "don't ask again" checkbox; confirming starts the
	 * player with the uid and vid of the item at position.
	 */
	private void showWifiAlert(final int position) {
		View wifiAlert = LayoutInflater.from(this).inflate(R.layout.wifi_alert,
				null);
		CheckBox notAgain = (CheckBox) wifiAlert
				.findViewById(R.id.cb_not_again);
		notAgain.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				// The flag is written the moment the box changes, so unchecking it writes false
				// again. onItemClick reads the same "isAlertAgain" key to decide whether to skip
				// this path.
				PrefsHelper.open("client").putBoolean(
						"isAlertAgain", isChecked);
			}
		});
		final CustomAlertDialog dialog = new CustomAlertDialog(this);
		dialog.setTitleRes(R.string.str_alert);
		dialog.setButtonStyle(0);
		dialog.addContentView(wifiAlert);
		dialog.setConfirmButton(R.string.confirm, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismissDialog();

				Intent intent = new Intent();
				intent.setClass(PhotoAlbumMainActivity.this,
						ViewPlayerActivity.class);
				intent.putExtra("uid", photos.get(position).getUid());
				intent.putExtra("vid", photos.get(position).getVid());
				startActivity(intent);
			}
		});
		dialog.setCancelButton(R.string.cancel, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismissDialog();
			}
		});
	}

	/**
	 * Entry point for other screens; isPhoto false selects trailers instead of stills.
	 */
	public static void start(Context context, String filmId, boolean isPhoto) {
		Intent starter = new Intent(context, PhotoAlbumMainActivity.class);
		starter.putExtra("filmId", filmId);
		starter.putExtra("isPhoto", isPhoto);
		context.startActivity(starter);
	}

	/**
	 * Any code other than the two constants sends no request.
	 */
	private void requestData(final int REQUEST_WHAT) {
		if (REQUEST_WHAT == REQUEST_PHOTOS) {
			// The TypeToken tells the success listener to parse the response data as an ArrayList
			// of PhotoItem, which handleResponse then casts back.
			ApiRequest request = new ApiRequest(1,
					ApiEndpoints.filmPhotosUrl,
					getSuccessListener(REQUEST_PHOTOS,
							new TypeToken<ArrayList<PhotoItem>>() {
							}.getType()), getErrorListener(REQUEST_PHOTOS));
			request.addParam("filmId", filmId);
			executeRequest(request);
		}
		if (REQUEST_WHAT == REQUEST_PREVUES) {
			// The trailer request is delegated with REQUEST_PREVUES as its request code.
			new PrevueRequester(this).requestPrevues(filmId, REQUEST_PREVUES);
		}
	}

	public void bindListeners() {

		gridView.setOnItemClickListener(this);
	}

	@Override
	public int getLayoutId() {

		return R.layout.photos_album;
	}

	@Override
	public void handleResponse(Message message) {
		hideWaitingDialog();
		ResultObject result = (ResultObject) message.obj;
		// A failed result only shows its message; the grid and the list keep their current
		// contents.
		if (!result.isSuccess()) {

			CommonUtils.showMessage(result.getMessage());
		} else {

			switch (message.what) {
				case REQUEST_PHOTOS :
					ArrayList<PhotoItem> datas = (ArrayList<PhotoItem>) result
							.getData();
					// Missing or empty data sets the empty view to state 2 and leaves earlier
					// photos in place; request errors use state 1 instead.
					if (datas == null || datas.size() == 0) {
						emptyView.setState(2);
					} else {
						photos.clear();
						photos.addAll(datas);
						adapter.notifyDataSetChanged();
					}
					break;
				case REQUEST_PREVUES :
					ArrayList<Prevue> previews = (ArrayList<Prevue>) result
							.getData();
					ArrayList<PhotoItem> prevues = new ArrayList<PhotoItem>();
					// Each trailer becomes a PhotoItem with image, uid and vid, so the grid and
					// the player can work from a single list type.
					for (Prevue preview : previews) {
						PhotoItem photoItem = new PhotoItem();
						photoItem.setFilmImg(preview.getImgUrl());
						photoItem.setUid(preview.getUid());
						photoItem.setVid(preview.getVid());
						prevues.add(photoItem);
					}
					if (prevues == null || prevues.size() == 0) {
						emptyView.setState(2);
					} else {
						photos.clear();
						photos.addAll(prevues);
						adapter.notifyDataSetChanged();
					}
					break;
					
				default :
					break;
			}

		}
	}

	@Override
	public boolean handleResponseError(Message message) {
		hideWaitingDialog();
		// Every request error switches the empty view to state 1 before the base class handles the
		// message.
		emptyView.setState(1);
		return super.handleResponseError(message);
	}

	@Override
	public void initView(View view) {
		filmId = getIntent().getStringExtra("filmId");
		// Defaults to true, so an intent without the extra shows stills.
		isPhoto = getIntent().getBooleanExtra("isPhoto", true);
		photoGrid = (PullToRefreshGridView) this
				.findViewById(R.id.photos_gridView);
		gridView = photoGrid.getRefreshableView();
		titleBarLayout = (TitleBarLayout) this.findViewById(R.id.title_bar);
		if (isPhoto) {
			titleBarLayout.setDefaultMiddResources(R.string.splendid_still_str);
		} else {
			titleBarLayout.setDefaultMiddResources(R.string.prevue_str);
		}
		titleBarLayout.setDefaultLeftMainContent(R.drawable.arrow_back_black,
				TitleBarLayout.ContentType.IMAGE);
		emptyView = (EmptyViewLayout) this.findViewById(R.id.emptyViewLayout);
		LoadingLayoutProxy proxy = photoGrid
				.getLoadingLayoutProxy();
		// Labels are set separately for pulling from the start and from the end of the grid.
		proxy.setPullLabel(getString(R.string.pull_load_more),
				PullToRefreshBase.Mode.PULL_FROM_START);
		proxy.setReleaseLabel(getString(R.string.release_to_notifyDateChanged),
				PullToRefreshBase.Mode.PULL_FROM_START);
		proxy.setRefreshingLabel("");
		proxy.setPullLabel(getString(R.string.pull_up_load_more),
				PullToRefreshBase.Mode.PULL_FROM_END);
		proxy.setReleaseLabel(getString(R.string.release_to_getmore),
				PullToRefreshBase.Mode.PULL_FROM_END);
		// The grid shows the empty view whenever the adapter reports no items.
		gridView.setEmptyView(emptyView);
		adapter = new PhotoGridAdapter();
		gridView.setAdapter(adapter);
		bindListeners();
		if (isPhoto) {
			requestData(REQUEST_PHOTOS);
		} else {
			requestData(REQUEST_PREVUES);
		}
	}

	@Override
	public void onClick(View v) {

	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
							long id) {
		if (isPhoto) {
			StatisticsUtil.trackEventById(R.string.string_talkingdata_0x1025);
			Intent intent = new Intent(this, PhotoAlbumActivity.class);
			intent.putExtra("index", position);
			// The whole list is put into the intent; PhotoAlbumActivity reads it back as "data"
			// and opens at "index".
			intent.putExtra("data", photos);
			startActivityForResult(intent, 5);
		} else {
			PrefsHelper mPh = PrefsHelper.open("client");
			// Skips the alert when Wi-Fi is connected or when the user earlier ticked the checkbox
			// that stored "isAlertAgain" as true.
			if (CommonUtils.isWifiConnected(this)
					|| mPh.getBoolean("isAlertAgain", false)) {
				Intent intent = new Intent();
				intent.setClass(this, ViewPlayerActivity.class);
				intent.putExtra("uid", photos.get(position).getUid());
				intent.putExtra("vid", photos.get(position).getVid());
				startActivity(intent);
			} else {
				showWifiAlert(position);
			}
		}
	}

	private class PhotoGridAdapter extends BaseAdapter {
		/**
		 * Uses the activity's mContext, so the adapter must be created after that context exists,
		 * as initView does.
		 */
		LayoutInflater inflater = (LayoutInflater) mContext
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		public PhotoGridAdapter() {

		}

		@Override
		public int getCount() {
			return photos.size();
		}

		@Override
		public Object getItem(int position) {
			return photos.get(position);
		}

		@Override
		public long getItemId(int position) {

			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			// A holder with both view lookups is built only for new cells; recycled cells restore
			// it from the tag.
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = inflater.inflate(R.layout.photo_item, null);
				holder.photoImg = (NetworkImageView) convertView
						.findViewById(R.id.photo_image);
				holder.playIcon = (ImageView) convertView
						.findViewById(R.id.movie_play);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			PhotoItem photoItem = photos.get(position);
			holder.photoImg.setDefaultImageResId(R.drawable.juzhao_default);
			holder.photoImg
					.setImageUrl(photoItem.getFilmImg(), QBaoApplication
							.getInstance().getImageLoader());
			// The play icon is hidden only for stills. isPhoto is fixed for the whole life of the
			// activity, so recycled cells never need it turned back on.
			if (isPhoto) {
				holder.playIcon.setVisibility(View.GONE);
			}
			return convertView;
		}

		class ViewHolder {
			NetworkImageView photoImg;
			ImageView playIcon;
		}
	}

}
