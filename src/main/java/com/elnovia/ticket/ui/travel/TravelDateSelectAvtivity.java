/*
 * Shows a pinned-header list of travel dates, grouped as lists of TravelDateItem and read from a
 * TravelDateGroupInfo passed in the launching intent. start packs the info under the "list" extra
 * and opens the screen for a result. initView builds the title bar, list, pinned header and
 * adapter, and only then calls loadIntentData, which needs the adapter and empty view to exist.
 * When no info arrives, the empty view is put into state 3 instead.
 */
package com.elnovia.ticket.ui.travel;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Message;
import android.view.View;

import com.elnovia.ticket.R;
import com.elnovia.ticket.model.travel.TravelDateGroupInfo;
import com.elnovia.ticket.model.travel.TravelDateItem;
import com.elnovia.ticket.ui.city.PinnedHeaderListView;
import com.elnovia.ticket.ui.communal.BaseActivity;
import com.elnovia.ticket.utils.CommonUtils;
import com.elnovia.ticket.utils.StatisticsUtil;
import com.elnovia.ticket.widget.EmptyViewLayout;
import com.elnovia.ticket.widget.TitleBarLayout;

import java.util.ArrayList;
import java.util.List;

public class TravelDateSelectAvtivity extends BaseActivity implements
		EmptyViewLayout.ButtonClickListener {

	private TravelDateAdapter adapter;
	private PinnedHeaderListView listView;
	private EmptyViewLayout emptyView;
	private TravelDateGroupInfo groupInfo = null;
	/**
	 * Initially empty so the adapter built in initView has a non-null list before the intent data
	 * is read.
	 */
	private List<List<TravelDateItem>> dateGroups = new ArrayList<List<TravelDateItem>>();
	private List<TravelDateItem> dateItems = new ArrayList<TravelDateItem>();
	
	private void loadIntentData(){
		groupInfo = (TravelDateGroupInfo) getIntent().getSerializableExtra("list");
		if (groupInfo != null) {
			dateGroups = groupInfo.getTravelDateItemGroups();
			adapter.setDates(dateGroups);
			adapter.notifyDataSetChanged();
		}else{
			emptyView.setState(3);
		}
	}

	/**
	 * The context is cast to Activity, so calling this from any other Context throws
	 * ClassCastException; request code 1001 identifies the result in the caller's
	 * onActivityResult.
	 */
	public static void start(Context context, TravelDateGroupInfo info) {
		Intent intent = new Intent();
		intent.setClass(context, TravelDateSelectAvtivity.class);
		intent.putExtra("list", info);
		((Activity) context).startActivityForResult(intent, 1001);
	}

	@Override
	public int getLayoutId() {
		return R.layout.spots_date_select_activity;
	}

	@Override
	public void initView(View view) {
		StatisticsUtil.trackEventById(R.string.string_talkingdata_0x1281);
		emptyView = (EmptyViewLayout) findViewById(R.id.emptyViewLayout);
		emptyView.setButtonClickListener(this);
		// Hidden at first; once it is set as the list's empty view, the list shows it only while
		// the adapter has no rows.
		emptyView.setVisibility(View.GONE);
		
		titleBarLayout = (TitleBarLayout) findViewById(R.id.tbl_title);
		titleBarLayout.setDefaultMiddResources(CommonUtils
				.getString(R.string.str_spots_date_select));
		titleBarLayout.setDefaultLeftMainContent(R.drawable.arrow_back_black,
				TitleBarLayout.ContentType.IMAGE);

		listView = (PinnedHeaderListView) findViewById(R.id.phl_date);
		listView.setEmptyView(emptyView);
		View headView = getLayoutInflater().inflate(
				R.layout.spots_date_select_header, listView, false);
		listView.setPinnedHeader(headView);
		adapter = new TravelDateAdapter(mContext, dateGroups);
		listView.setAdapter(adapter);
		// The adapter receives the list's scroll events as well as supplying its rows.
		listView.setOnScrollListener(adapter);
		loadIntentData();
	}

	@Override
	public void handleResponse(Message msg) {
	}

	@Override
	public void buttonClickListener(View v, int state) {
		
	}
	
	@Override
	public boolean handleResponseError(Message msg) {
		return super.handleResponseError(msg);
	}

}
