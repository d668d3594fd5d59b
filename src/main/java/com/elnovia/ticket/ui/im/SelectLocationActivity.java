/*
 * Lets the user pick a place on a map and returns it to the caller. The map starts centered on
 * LocationUtil.location at zoom 16; each time a pan or zoom finishes, the map center becomes a new
 * current location and is reverse-geocoded to fill in its address and the label. The send button
 * puts the current location in the result intent under "location" and finishes.
 */
package com.elnovia.ticket.ui.im;

import android.content.Intent;
import android.os.Handler;
import android.view.View;
import android.widget.TextView;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.geocode.GeoCodeResult;
import com.baidu.mapapi.search.geocode.GeoCoder;
import com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeOption;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;
import com.elnovia.ticket.R;
import com.elnovia.ticket.model.map.QianbaoLocation;
import com.elnovia.ticket.ui.communal.BaseActivity;
import com.elnovia.ticket.utils.location.LocationUtil;
import com.elnovia.ticket.widget.TitleBarLayout;

public class SelectLocationActivity extends BaseActivity {

	private MapView mapView;
	private BaiduMap baiduMap;
	private TextView locationText;
	/**
	 * The location that send returns; it is replaced by a new object every time a map move
	 * finishes.
	 */
	private QianbaoLocation location;
	private Handler handler = new Handler();
	
	@Override
	public int getLayoutId() {
		return R.layout.activity_select_location;
	}

	@Override
	public void initView(View view) {
		titleBarLayout = (TitleBarLayout) findViewById(R.id.title_bar);
		titleBarLayout.setDefaultMiddResources("地点选择");
		titleBarLayout.setDefaultMainRightResources("发送");
		titleBarLayout.getRightButton().setTextSize(16);
		titleBarLayout.setOnMainRightClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent=getIntent();
				intent.putExtra("location", location);
				setResult(RESULT_OK, intent);
				finish();
			}
		});
		titleBarLayout.setDefaultLeftMainContent(R.drawable.arrow_back_black, TitleBarLayout.ContentType.IMAGE);
		titleBarLayout.setOnMainLeftClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		mapView = (MapView) findViewById(R.id.bmapView);
		baiduMap = mapView.getMap();
		baiduMap.setMapType(BaiduMap.MAP_TYPE_NORMAL);
		locationText = (TextView) findViewById(R.id.tv_location);
		// LocationUtil.location must be set before this screen opens, since its address is read
		// here directly.
		location =LocationUtil.location;
		locationText.setText(location.getAddStr());
		baiduMap.setOnMapStatusChangeListener(new BaiduMap.OnMapStatusChangeListener() {

			@Override
			public void onMapStatusChangeStart(MapStatus status) {
			}

			@Override
			public void onMapStatusChangeFinish(MapStatus status) {
				// Reverse-geocode the new map center into an address
				ReverseGeoCodeOption option = new ReverseGeoCodeOption();
				option.location(status.target);
				GeoCoder coder = GeoCoder.newInstance();
				final QianbaoLocation newLocation = new QianbaoLocation();
				// The new object becomes current before the geocode returns, so tapping send early
				// returns coordinates without an address.
				location = newLocation;
				location.setLatitude(status.target.latitude);
				location.setLongitude(status.target.longitude);
				coder.setOnGetGeoCodeResultListener(new OnGetGeoCoderResultListener() {

					@Override
					public void onGetReverseGeoCodeResult(ReverseGeoCodeResult result) {
						newLocation.setAddStr(result.getAddress());
						// Identity check: if the map moved again before this result arrived,
						// location now points to a newer object, so a late result fills in only
						// its own object's address and leaves the label alone.
						if (newLocation == location) {
							locationText.setText(result.getAddress());
						}
					}

					@Override
					public void onGetGeoCodeResult(GeoCodeResult result) {
					}
				});
				coder.reverseGeoCode(option);
			}

			@Override
			public void onMapStatusChange(MapStatus status) {

			}
		});
		// Posted to run after initView returns; centering and zooming are applied as two separate
		// status updates.
		handler.post(new Runnable() {
			
			@Override
			public void run() {
				MapStatusUpdate mapStatusUpdate= MapStatusUpdateFactory.newLatLng(new LatLng(location.getLatitude(), location.getLongitude()));
				MapStatusUpdate mapStatusUpdate2 = MapStatusUpdateFactory.zoomTo(16);
				baiduMap.setMapStatus(mapStatusUpdate);
				baiduMap.setMapStatus(mapStatusUpdate2);
				
			}
		});
	}
	
	@Override
	protected void onDestroy() {
		// The map view's lifecycle calls are forwarded from the activity; nulling it after destroy
		// makes any later pause or resume skip it.
		if (mapView != null) {
			mapView.onDestroy();
			mapView = null;
		}
		super.onDestroy();
	}
	
	@Override
	protected void onPause() {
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

	
}
