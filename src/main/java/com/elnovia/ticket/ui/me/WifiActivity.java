/*
 * Lists Wi-Fi hotspots in two expandable groups filled from broadcasts. initView registers a
 * permission-guarded receiver for the wifi action and starts a refresh 500 ms later; pulling down
 * calls WifiService.requestRefresh. Each broadcast carries two lists that rebuild the adapter.
 * Tapping a hotspot marks it selected and opens either the system Wi-Fi settings or a map of all
 * hotspots. The receiver is unregistered in onDestroy.
 */
package com.elnovia.ticket.ui.me;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.provider.Settings;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.elnovia.ticket.R;
import com.elnovia.ticket.model.WifiInfo;
import com.elnovia.ticket.service.WifiService;
import com.elnovia.ticket.ui.communal.BaseActivity;
import com.elnovia.ticket.ui.me.adapter.WifiAdapter;
import com.elnovia.ticket.utils.StatisticsUtil;
import com.elnovia.ticket.widget.EmptyViewLayout;
import com.elnovia.ticket.widget.TitleBarLayout;
import com.elnovia.ticket.widget.pulltorefresh.PullToRefreshBase;
import com.elnovia.ticket.widget.pulltorefresh.PullToRefreshExpandableListView;

import java.util.ArrayList;

/**
 * wifi list
 */
public class WifiActivity extends BaseActivity implements
		PullToRefreshBase.OnRefreshListener2<ExpandableListView> {
	WifiAdapter adapter;
	PullToRefreshExpandableListView refreshListView;
	ExpandableListView expandableListView;
	private EmptyViewLayout emptyView;
	

	@Override
	public int getLayoutId() {
		return R.layout.activity_wifi_list;
	}

	/** 启动页面 */
	public static void start(Context context) {
		StatisticsUtil.trackEventById(R.string.string_talkingdata_0x1071);
		Intent intent = new Intent();
		intent.setClass(context, WifiActivity.class);
		context.startActivity(intent);
	}

	/** wifi接收广播 */
	BroadcastReceiver wifiReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			// Only the wifi action is handled; the lists arrive as parcelable extras array1 and
			// array2.
			if ("com.elnovia.ticket.wifi_action".equals(intent.getAction())) {
				final ArrayList<WifiInfo> array1 = intent.getParcelableArrayListExtra("array1");
				final ArrayList<WifiInfo> array2 = intent.getParcelableArrayListExtra("array2");
				ArrayList<String> titles = new ArrayList<String>();
				ArrayList<ArrayList<WifiInfo>> infos = new ArrayList<ArrayList<WifiInfo>>();
				// Groups are added only for non-empty lists, so indices shift: with array1 empty,
				// the nearby free group becomes group 0.
				if (array1.size() != 0) {
					titles.add("当前可用WIFI");
					infos.add(array1);
				}
				if (array2.size() != 0) {
					titles.add("附近免费WIFI");
					infos.add(array2);
				}
				adapter.setGroups(titles);
				adapter.setChildren(infos);
				adapter.notifyDataSetChanged();
				int len = titles.size();
				// Every group is expanded, and the group click listener returning true keeps them
				// open.
				for (int j = 0; j < len; j++) {
					expandableListView.expandGroup(j);
				}
				// State 2 is set only when both lists were empty.
				if (titles.size() == 0 && infos.size() == 0) {
					emptyView.setState(2);
				}
				refreshListView.onRefreshComplete();

				// Replaced on each broadcast so the listener refers to the newest pair of lists.
				expandableListView.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
					@Override
					public boolean onChildClick(ExpandableListView parent, View v,
							int groupPosition, int childPosition, long id) {
						WifiInfo item = adapter.getChildAt(groupPosition, childPosition);
						for (WifiInfo wifi : array1) {
							// Reference comparison: the tapped item gets the blue icon, every
							// other item in both lists the red one.
							if (wifi == item) {
								wifi.setSelected(true);
								wifi.setBitmapResId(R.drawable.icon_map_blue);
							} else {
								wifi.setSelected(false);
								wifi.setBitmapResId(R.drawable.icon_map_red);
							}
						}
						for (WifiInfo wifi : array2) {
							if (wifi == item) {
								wifi.setSelected(true);
								wifi.setBitmapResId(R.drawable.icon_map_blue);
							} else {
								wifi.setSelected(false);
								wifi.setBitmapResId(R.drawable.icon_map_red);
							}
						}
						//类型为0时跳转到系统WIFI设置页面
						if(item.getType()==0){
							Intent intent=new Intent(Settings.ACTION_WIFI_SETTINGS);
							startActivity(intent);
						}else{
							// Any other type opens the map with both lists merged, array1 first.
							ArrayList<WifiInfo> wifis = new ArrayList<WifiInfo>();
							wifis.addAll(array1);
							wifis.addAll(array2);
							Intent intent = new Intent(WifiActivity.this,
									WifiMapActivity.class);
							intent.putExtra(WifiMapActivity.EXTRA_MAP_POINTS,
									wifis);
							startActivity(intent);
						}
						return false;
					}
				});
			}
		}
	};

	@Override
	public void initView(View rootView) {
		titleBarLayout = (TitleBarLayout) findViewById(R.id.title_bar);
		titleBarLayout.setDefaultMiddResources(R.string.free_wifi);
		titleBarLayout
				.setDefaultLeftMainContent(R.drawable.arrow_back_black, TitleBarLayout.ContentType.IMAGE);
		refreshListView = (PullToRefreshExpandableListView) findViewById(R.id.refreshListView);
		expandableListView = refreshListView.getRefreshableView();
		emptyView = new EmptyViewLayout(mContext);
		View indexNoData = LayoutInflater.from(this).inflate(R.layout.empty_order_list,
				null);
		TextView messageText = (TextView) indexNoData.findViewById(R.id.message);
		messageText.setText(R.string.no_data);
		TextView find = (TextView) indexNoData.findViewById(R.id.find_movie);
		find.setVisibility(View.GONE);
		emptyView.setNoDataView(indexNoData);
		// Starts in state 0; the receiver switches it to 2 when no hotspot arrives.
		emptyView.setState(0);
		refreshListView.setEmptyView(emptyView);
		adapter = new WifiAdapter(this);
		expandableListView.setGroupIndicator(null);
		expandableListView.setAdapter(adapter);
		refreshListView.setOnRefreshListener(this);

		IntentFilter wifiFilter = new IntentFilter("com.elnovia.ticket.wifi_action");
		// Only senders holding the named permission can deliver this broadcast to the receiver.
		registerReceiver(wifiReceiver, wifiFilter, "com.elnovia.ticket.permission.WIFI_LIST", null);
		expandableListView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
			@Override
			public boolean onGroupClick(ExpandableListView parent, View v,
					int groupPosition, long id) {
				// 防止被点击时出现折叠
				return true;
			}
		});

		// The first refresh starts 500 ms after init; the null check covers a list that is no
		// longer set.
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				if (refreshListView != null) {
					refreshListView.setRefreshingOnCreate(null);
				}
			}
		}, 500);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Pairs with the registration in initView.
		unregisterReceiver(wifiReceiver);
	}

	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ExpandableListView> refreshView) {
		WifiService.requestRefresh(this);
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ExpandableListView> refreshView) {
	}
}
