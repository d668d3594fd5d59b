/*
 * Draws a map with one marker for each WifiInfo passed in the starting intent under
 * EXTRA_MAP_POINTS. Each marker keeps the entry's name in its extra bundle under "addr". Every
 * entry marked selected centres the map and opens a popup with that name. Once the map has loaded,
 * tapping a marker opens the same popup for that marker. The MapView is given the activity's
 * pause, resume and destroy calls.
 */
package com.elnovia.ticket.ui.me;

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
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.model.LatLng;
import com.elnovia.ticket.R;
import com.elnovia.ticket.model.WifiInfo;
import com.elnovia.ticket.ui.communal.BaseActivity;
import com.elnovia.ticket.utils.location.LocationUtil;
import com.elnovia.ticket.widget.TitleBarLayout;

import java.util.ArrayList;
import java.util.List;

public class WifiMapActivity extends BaseActivity implements
		View.OnClickListener {
	/**
	 * Set to this activity in initView; showInfoWindow inflates the popup with it.
	 */
	private Context context;
	/**
	 * Intent key under which callers pass the ArrayList of WifiInfo.
	 */
	public static String EXTRA_MAP_POINTS = "map_points";
	ArrayList<WifiInfo> wifiList;

	private MapView mapView;
	private BaiduMap baiduMap;
	private InfoWindow infoWindow;
	/**
	 * Collects every marker option added, in the same order as the intent list.
	 */
	List<OverlayOptions> overlayOptions = new ArrayList<>();

	private void prepareMap() {

	}

	private void addMarker(WifiInfo offlineStore, int pos) {
		double latitude = offlineStore.getLatitude();
		double longitude = offlineStore.getLongitude();
		String addr = offlineStore.getName();
		boolean isSelected = offlineStore.isSelected();

		offlineStore.getBitmapResId();

		LatLng point = new LatLng(latitude, longitude);
		// wifi 标注样式
		BitmapDescriptor bitmap = BitmapDescriptorFactory
				.fromResource(offlineStore.getBitmapResId());
		OverlayOptions option = new MarkerOptions().position(point).icon(
				bitmap);
		overlayOptions.add(option);
		// addOverlay returns the marker for these options, which then carries the name so the
		// click listener can rebuild the popup.
		Marker marker = (Marker) (baiduMap.addOverlay(option));
		Bundle extraInfo = new Bundle();
		extraInfo.putString("addr", addr);
		marker.setExtraInfo(extraInfo);
		// Each selected entry recentres the map and replaces infoWindow, so with several selected
		// entries the last one processed decides the final view.
		if (isSelected) {
			MapStatusUpdate u = MapStatusUpdateFactory.newLatLng(point);
			baiduMap.setMapStatus(u);
			showInfoWindow(addr, point);
		}
	}

	private void showInfoWindow(String addr, LatLng position) {
		View infoWindowView = LayoutInflater.from(context).inflate(
				R.layout.map_popup_overlay, null);
		TextView content = (TextView) infoWindowView
				.findViewById(R.id.tv_map_popupoverlay_title);
		// Names longer than 10 characters get one line break after the 10th character. A
		// 14-character name shows 10 characters, then the last 4 on the next line; a 25-character
		// name still gets only the one break.
		if(addr.length() > 10){
			String s1, s2;
			s1 = addr.substring(0,10);
			s2 = addr.substring(10, addr.length());
			addr = s1+ System.getProperty("line.separator") + s2;
		}
		content.setText(addr);
		infoWindowView.setDrawingCacheEnabled(true);

		// The popup view is never attached to a window, so it is measured with UNSPECIFIED specs,
		// laid out at that size and has its drawing cache built by hand before the map gets it.
		int w = View.MeasureSpec.makeMeasureSpec(0,
				View.MeasureSpec.UNSPECIFIED);
		int h = View.MeasureSpec.makeMeasureSpec(0,
				View.MeasureSpec.UNSPECIFIED);
		infoWindowView.measure(w, h);
		int measuredWidth = infoWindowView.getMeasuredWidth();
		int measuredHeight = infoWindowView.getMeasuredHeight();
		infoWindowView.layout(0, 0,measuredWidth, measuredHeight);
		infoWindowView.buildDrawingCache();
		// The third argument is the vertical offset the map applies to the popup relative to the
		// marker point.
		infoWindow = new InfoWindow(infoWindowView, position, -30);
		baiduMap.showInfoWindow(infoWindow);

	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {
		default:
			break;
		}
	}

	@Override
	public int getLayoutId() {
		// Also initialises LocationUtil with the application context each time the layout id is
		// requested.
		LocationUtil.init(this.getApplicationContext());
		return R.layout.qianbao_map;
	}

	@Override
	public void initView(View root) {
		context = this;
		titleBarLayout = (TitleBarLayout) findViewById(R.id.title_bar);
		titleBarLayout.setDefaultMiddResources(R.string.free_wifi);
		titleBarLayout.setDefaultLeftMainContent(R.drawable.arrow_back_black,TitleBarLayout.ContentType.IMAGE);

		mapView = (MapView) findViewById(R.id.bmapView);
		baiduMap = mapView.getMap();
		prepareMap();
		baiduMap.setMapType(BaiduMap.MAP_TYPE_NORMAL);
		prepareMap();
		Intent intent = getIntent();
		// The intent must carry the EXTRA_MAP_POINTS list, because the loop below iterates it
		// directly.
		wifiList = intent.getParcelableArrayListExtra(EXTRA_MAP_POINTS);
		int index = 0;
		for (WifiInfo info : wifiList) {
			addMarker(info, index);
			index++;

		}
		baiduMap.setOnMapLoadedCallback(new BaiduMap.OnMapLoadedCallback() {
			@Override
			public void onMapLoaded() {
				// The marker listener is registered only after the map reports it has loaded.
				// Returning true marks the click as handled here.
				baiduMap.setOnMarkerClickListener(new BaiduMap.OnMarkerClickListener() {
					@Override
					public boolean onMarkerClick(final Marker marker) {
						Bundle bundle = marker.getExtraInfo();
						String addr = bundle.getString("addr");
						showInfoWindow(addr, marker.getPosition());
						return true;
					}
				});
			}
		});

	}

	@Override
	public void handleResponse(Message msg) {

	}

	@Override
	protected void onPause() {
		// The null checks matter because onDestroy clears mapView; once it is null, later
		// lifecycle calls skip the map.
		if (mapView != null) {
			mapView.onPause();
		}
		super.onPause();
	}

	@Override
	protected void onResume() {
		if (mapView != null) {
			mapView.onResume();
		}
		super.onResume();

	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
	}

	@Override
	protected void onDestroy() {
		if (mapView != null) {
			mapView.onDestroy();
			mapView = null;
		}

		super.onDestroy();
	}



}
