/*
 * Shows a single location on a Baidu MapView, with a marker and an address popup, when started
 * through startImLocation or startCinemaLocation. Those starters check the coordinates and then
 * put a location mode, the coordinates and address text into the intent. initView reads the mode
 * back and only draws the marker, centres the map and opens the info window in the two show modes.
 * The title bar's right button reuses the same intent to open MapRouteActivity, which reads the
 * same extra keys. The MapView follows the activity through forwarded onResume, onPause and
 * onDestroy calls.
 */
package com.elnovia.ticket.ui.map;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.InfoWindow;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.model.LatLng;
import com.elnovia.ticket.R;
import com.elnovia.ticket.model.map.QianbaoLocation;
import com.elnovia.ticket.ui.communal.BaseActivity;
import com.elnovia.ticket.utils.CommonUtils;
import com.elnovia.ticket.utils.location.LocationUtil;
import com.elnovia.ticket.widget.TitleBarLayout;

import java.util.regex.Pattern;

/**
 * 地图定位界面
 */
@SuppressWarnings("deprecation")
public class QianbaoMapActivity extends BaseActivity implements
		View.OnClickListener {

	/**
	 * Extra keys shared by the starters and initView; the first three strings match
	 * MapRouteActivity's keys, which lets the route button forward this intent unchanged.
	 */
	public static String LATITUDE_EXTRA = "latitude";
	public static String LONGITUDE_EXTRA = "longitude";
	public static String ADDR_EXTRA = "addr";
	public static String SHOP_NAME_EXTRA = "shopName";
	public static String SHOP_ADD_EXTRA = "shopAdd";
	public static String SHOP_NUM_EXTRA = "shopNum";

	private final int requestCode = 199;

	private MapView mapView;
	private BaiduMap baiduMap;
	private String className = QianbaoMapActivity.class.getName();
	private Context context;
	// 定位模式
	private int locationMode;


	/**
	 * One marker bitmap per activity instance, created with the activity and recycled in
	 * onDestroy, so it must not be used after that point.
	 */
	BitmapDescriptor markerIcon = BitmapDescriptorFactory
			.fromResource(R.drawable.map_icon_marka);

	private InfoWindow infoWindow;

	/**
	 * 地图定位地址
	 * 
	 * @param context
	 * @param latitude
	 * @param longitude
	 * @param addr
	 */
	public static void startImLocation(Context context, double latitude,
			double longitude, String addr) {
		Pattern pattern = Pattern.compile("");

		if (!pattern.matcher(String.valueOf(latitude)).find()) {
			CommonUtils.showToast("无效的位置信息");
		} else if (!pattern.matcher(String.valueOf(longitude)).find()) {
			CommonUtils.showToast("无效的位置信息");
		} else if (0.0 != latitude && 0.0 != longitude) {
			Intent intent = new Intent(context, QianbaoMapActivity.class);
			// The mode tells initView to draw the marker and popup; without it initView falls back
			// to GET_LOCATION_MODE and shows only the zoomed map.
			intent.putExtra("location_mode",
					QianbaoLocation.SHOW_IM_LOCATION_MODE);
			intent.putExtra(LATITUDE_EXTRA, latitude);
			intent.putExtra(LONGITUDE_EXTRA, longitude);
			intent.putExtra(ADDR_EXTRA, addr);
			context.startActivity(intent);
		} else {
			CommonUtils.showToast(R.string.str_invalidate_gps);
		}
	}
	
	/**
	 * Same checks as startImLocation, but the intent is tagged with the cinema mode and also
	 * carries the shop name and number.
	 */
	public static void startCinemaLocation(Context context, double latitude,
			double longitude, String shopName, String addr, String shopNum) {
		Pattern pattern = Pattern.compile("");

		if (!pattern.matcher(String.valueOf(latitude)).find()) {
			CommonUtils.showToast("无效的位置信息");
		} else if (!pattern.matcher(String.valueOf(longitude)).find()) {
			CommonUtils.showToast("无效的位置信息");
		} else if (0.0 != latitude && 0.0 != longitude) {
			Intent intent = new Intent(context, QianbaoMapActivity.class);
			intent.putExtra("location_mode",
					QianbaoLocation.SHOW_CINEMA_LOCATION_MODE);
			intent.putExtra(LATITUDE_EXTRA, latitude);
			intent.putExtra(LONGITUDE_EXTRA, longitude);
			intent.putExtra(SHOP_NAME_EXTRA, shopName);
			intent.putExtra(ADDR_EXTRA, addr);
			intent.putExtra(SHOP_NUM_EXTRA, shopNum);
			context.startActivity(intent);
		} else {
			CommonUtils.showToast(R.string.str_invalidate_gps);
		}
	}


	@Override
	public int getLayoutId() {
		// Location utilities are initialised with the application context each time the layout id
		// is requested, before the map layout id is returned.
		LocationUtil.init(getApplicationContext());
		return R.layout.qianbao_map;
	}

	@Override
	public void initView(android.view.View rootView) {
		context = this;

		titleBarLayout = (TitleBarLayout) findViewById(R.id.title_bar);
		titleBarLayout.setDefaultMiddResources("");
		titleBarLayout.setDefaultMainRightResources("");
		titleBarLayout.getRightButton().setTextSize(16.0F);
		titleBarLayout.setOnMainRightClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The intent that started this screen is reused with only its target class
				// changed, so the latitude, longitude and addr extras travel to MapRouteActivity
				// as its destination.
				Intent intent = getIntent();
				intent.setClass(mContext, MapRouteActivity.class);
				startActivity(intent);
			}
		});
		titleBarLayout.setDefaultLeftMainContent(R.drawable.arrow_back_black,
				TitleBarLayout.ContentType.IMAGE);
		titleBarLayout.setOnMainLeftClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		// Defaults to GET_LOCATION_MODE when the activity was started without a mode extra.
		locationMode = getIntent().getIntExtra("location_mode",
				QianbaoLocation.GET_LOCATION_MODE);

		// 获取地图控件引用
		mapView = (MapView) findViewById(R.id.bmapView);

		baiduMap = mapView.getMap();
		baiduMap.setMapType(1);
		configureMap();

		// The zoom is set first; the later newLatLng update only moves the centre and keeps this
		// zoom level of 14.
		MapStatusUpdate mapStatusUpdate = MapStatusUpdateFactory.zoomTo(14.0f);
		baiduMap.setMapStatus(mapStatusUpdate);
		if (locationMode == QianbaoLocation.SHOW_CINEMA_LOCATION_MODE
				|| locationMode == QianbaoLocation.SHOW_IM_LOCATION_MODE) {
			String addrName = getIntent().getStringExtra(ADDR_EXTRA);
			// A null or blank address becomes an empty title, so the length check and setText
			// below never see null.
			if (addrName == null || addrName.trim().equals("")) {
				addrName = "";
			}
			// Fallback coordinates used when the extras are absent; they are the same pair
			// MapRouteActivity uses.
			double latitude = getIntent().getDoubleExtra(LATITUDE_EXTRA,
					32.168792724609375);
			double longitude = getIntent().getDoubleExtra(LONGITUDE_EXTRA,
					118.70343017578125);
			LatLng latLng = new LatLng(latitude, longitude);
			MarkerOptions markerOptions = new MarkerOptions().position(latLng)
					.icon(markerIcon);
			baiduMap.addOverlay(markerOptions);

			MapStatusUpdate centerOnMarker = MapStatusUpdateFactory
					.newLatLng(latLng);
			baiduMap.setMapStatus(centerOnMarker);

			View popLayout = LayoutInflater.from(context).inflate(
					R.layout.map_popup_overlay, null);
			TextView overlayTitle = (TextView) popLayout
					.findViewById(R.id.tv_map_popupoverlay_title);
			// Titles longer than 10 characters get one line break after the tenth character: a
			// 14-character address shows as 10 and then 4 characters. Only one break is inserted,
			// however long the text is.
			if (addrName.length() > 10) {
				String name1 = addrName.substring(0, 10);
				String name2 = addrName.substring(10, addrName.length());
				addrName = name1 + System.getProperty("line.separator") + name2;
			}
			overlayTitle.setText(addrName);
			popLayout.setDrawingCacheEnabled(true);
			int widthSpec = View.MeasureSpec.makeMeasureSpec(0,
					View.MeasureSpec.UNSPECIFIED);
			int heightSpec = View.MeasureSpec.makeMeasureSpec(0,
					View.MeasureSpec.UNSPECIFIED);
			// The popup is never attached to a window, so it is measured with unspecified size and
			// laid out to that size by hand; otherwise it would have zero width and height when
			// handed to the InfoWindow.
			popLayout.measure(widthSpec, heightSpec);
			popLayout.layout(0, 0, popLayout.getMeasuredWidth(),
					popLayout.getMeasuredHeight());

			infoWindow = new InfoWindow(popLayout, latLng, -10);
			baiduMap.showInfoWindow(infoWindow);
		}

	}

	private void configureMap() {

	}

	@Override
	public void onClick(View v) {
		v.getId();
	}

	@Override
	protected void onDestroy() {
		// The view is nulled after destruction so the null checks in onPause and onResume skip any
		// later call.
		if (mapView != null) {
			mapView.onDestroy();
			mapView = null;
		}
		// Releases the marker bitmap after the map that drew it has been destroyed.
		markerIcon.recycle();
		super.onDestroy();
	}

	/**
	 * Nothing in this class starts a request, so responses need no handling.
	 */
	@Override
	public void handleResponse(Message response) {
	}

	@Override
	protected void onPause() {
		// The MapView pauses together with the activity; the null check covers calls made after
		// onDestroy has cleared it.
		if (mapView != null) {
			mapView.onPause();
		}
		super.onPause();
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
	}

	@Override
	protected void onResume() {
		// Resumes the map together with the activity, guarded the same way as onPause.
		if (mapView != null) {
			mapView.onResume();
		}
		super.onResume();
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
	}
}
