/*
 * Shows a referral reward summary above a paged pull-to-refresh list of reward records. initView
 * builds the header, an empty-state view and an adapter bound to the shared spreadList, then
 * requests the summary under code 1 and, 500 ms later, starts a pull-to-refresh for the first list
 * page. List requests use code 2; handleResponse routes them to updateList, which replaces or
 * extends spreadList and moves pageIndex forward before the adapter is notified. requestType is
 * written by each list request and read when its response arrives.
 */
package com.elnovia.ticket.ui.me;

import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.elnovia.ticket.R;
import com.elnovia.ticket.api.ApiEndpoints;
import com.elnovia.ticket.model.ResultObject;
import com.elnovia.ticket.model.SpreadGainInfo;
import com.elnovia.ticket.model.SpreadGainModel;
import com.elnovia.ticket.net.ApiRequest;
import com.elnovia.ticket.ui.cinema.ViewInitHelper;
import com.elnovia.ticket.ui.communal.BaseActivity;
import com.elnovia.ticket.ui.me.adapter.SpreadGainAdapter;
import com.elnovia.ticket.utils.CommonUtils;
import com.elnovia.ticket.utils.ToastUtil;
import com.elnovia.ticket.widget.EmptyViewLayout;
import com.elnovia.ticket.widget.TitleBarLayout;
import com.elnovia.ticket.widget.pulltorefresh.PullToRefreshBase;
import com.elnovia.ticket.widget.pulltorefresh.PullToRefreshListView;

import java.util.ArrayList;

public class SpreadGainActivity extends BaseActivity implements PullToRefreshBase.OnRefreshListener2<ListView> {
	TextView qbaoMoneyView;
	TextView quanMoneyView;
	TextView ticketNumberView;
	TextView reFriendsNumView;
	PullToRefreshListView refreshListView;
	SpreadGainAdapter adapter;
	private EmptyViewLayout emptyView;
	/**
	 * Owned by this activity and handed to the adapter once; updateList changes it in place, so
	 * the adapter sees new rows after notifyDataSetChanged.
	 */
	private ArrayList<SpreadGainModel> spreadList = new ArrayList<SpreadGainModel>();
	/**
	 * 刷新类型定义
	 */
	private final int TYPE_REFRESH = 1;
	private final int TYPE_LOAD_MORE = 2;
	/**
	 * Set by every requestSpreadGainList call and read in handleResponse to tell updateList
	 * whether the page replaces or extends the list.
	 */
	private int	requestType = TYPE_REFRESH;
	/**
	 * Next page to ask for on load-more; 1-based, and set to 2 after a successful refresh since a
	 * refresh always fetches page 1.
	 */
	private int pageIndex = 1;


	@Override
	public int getLayoutId() {
		return R.layout.activity_spread_gain;
	}
	@Override
	public void initView(View rootView) {
		titleBarLayout = (TitleBarLayout) findViewById(R.id.title_bar);
		titleBarLayout.setDefaultMiddResources(R.string.spread_gain);
		titleBarLayout.setLeftResource(R.drawable.arrow_back_black,
				TitleBarLayout.ContentType.IMAGE);
		qbaoMoneyView = (TextView)findViewById(R.id.qbao_money);
		quanMoneyView = (TextView)findViewById(R.id.quan_money);
		ticketNumberView = (TextView)findViewById(R.id.ticket_number);
		reFriendsNumView = (TextView)findViewById(R.id.reFriendsNum);

		refreshListView = (PullToRefreshListView) findViewById(R.id.refreshListView);
		refreshListView.setScrollingWhileRefreshingEnabled(false);
		ViewInitHelper.initPullToRefreshListView(refreshListView);
		emptyView = new EmptyViewLayout(mContext);
		View emptyLayoutView = LayoutInflater.from(this).inflate(R.layout.empty_order_list, null);
		((TextView)(emptyLayoutView.findViewById(R.id.message))).setText(R.string.spread_no_data);
		((TextView)(emptyLayoutView.findViewById(R.id.find_movie))).setVisibility(View.GONE);
		emptyView.setNoDataView(emptyLayoutView);
		// Starts the empty view in state 0; updateList switches it to state 2 when a refresh
		// returns no records.
		emptyView.setState(0);
		refreshListView.setEmptyView(emptyView);
		adapter = new SpreadGainAdapter(this);
		adapter.setItems(spreadList);
		refreshListView.setAdapter(adapter);
		refreshListView.setOnRefreshListener(this);

		// Friend count comes from the launching intent and defaults to 0 when the extra is absent.
		int num = getIntent().getIntExtra("reFriendsNum", 0);
		reFriendsNumView.setText(getString(R.string.re_friends_num, num));
		requestSpreadGainInfo();
		// Nothing else in initView requests the list, so the first page comes from this delayed
		// refresh; the null check guards a view that is gone.
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				if(refreshListView != null) {
					refreshListView.setRefreshing();
				}
			}
		}, 500);
	}

	/**
	 *获得当前推荐好友的相关信息 
	 */
	private void requestSpreadGainInfo(){
		showWaiting();
		// Code 1 with SpreadGainInfo.class makes the success listener deliver a SpreadGainInfo,
		// read in the case 1 branch of handleResponse.
		executeRequest(new ApiRequest(1,
				ApiEndpoints.SPREAD_GAIN_INFO, getSuccessListener(1,SpreadGainInfo.class),
				getErrorListener(1)));
	}
	
	private void requestSpreadGainList(int type) {
		requestType = type;
		ApiRequest request = new ApiRequest(1, ApiEndpoints.SPREAD_GAIN_LIST,
				getSuccessListener(2, new TypeToken<ArrayList<SpreadGainModel>>(){}.getType()),
				getErrorListener(2));
		// "pageNum" carries the page size, always 20, while "pageIndex" picks the page.
		int limit = 20;
		request.addParam("pageNum", String.valueOf(limit));
		// A refresh always asks for page 1 whatever pageIndex holds; load-more asks for the stored
		// pageIndex.
		if(type == TYPE_REFRESH){
			request.addParam("pageIndex", String.valueOf(1));
		}else{
			request.addParam("pageIndex", String.valueOf(pageIndex));
		}
		executeRequest(request);
	}
	/**
	 * Trace: a refresh returning 20 rows clears the list, adds them and sets pageIndex to 2; a
	 * load-more returning 20 rows appends them and makes pageIndex 3. An empty refresh clears the
	 * list and shows the empty state; an empty load-more only toasts, keeping rows and pageIndex.
	 */
	private <T> void updateList(int type, ArrayList<SpreadGainModel> list) {
		if (list == null || list.size() == 0) {
			if (type == TYPE_REFRESH) {
				spreadList.clear();
				emptyView.setState(2);
			}
			if (type == TYPE_LOAD_MORE) {
				ToastUtil.showToast(R.string.no_more_items);
			}

		} else {
			if (type == TYPE_REFRESH) {
				pageIndex = 2;
				spreadList.clear();
			} else {
				pageIndex++;
			}
			spreadList.addAll(list);
		}
	}

	/**
	 * 处理网络数据请求成功获得的数据
	 */
	@Override
	public void handleResponse(Message msg) {
		hideWaitingDialog();
		if (msg == null)
			return;
		ResultObject result = (ResultObject) msg.obj;
		switch (msg.what) {
            case 1:
                SpreadGainInfo grainInfo = (SpreadGainInfo) result.getData();
                // Only the Q-coin reward goes through formatPrice after a cast to long; the other
                // two values are shown as plain numbers.
                qbaoMoneyView.setText(CommonUtils.formatPrice((long) grainInfo.getQbReward()));
                quanMoneyView.setText( grainInfo.getBqReward()+"");
                ticketNumberView.setText(grainInfo.getCouponNum()+"");
                break;
            case 2:
                // Stops the pull indicator before the rows are merged. The local spreadList
                // shadows the field; updateList copies its items into the field.
                refreshListView.onRefreshComplete();
                ArrayList<SpreadGainModel> spreadList = (ArrayList<SpreadGainModel>) result.getData();
                updateList(requestType,spreadList);
                adapter.notifyDataSetChanged();
                break;
		}
	}
	@Override
	public boolean handleResponseError(Message msg) {
		hideWaitingDialog();
		// Stops the refresh indicator for failures of either request code, so a failed list load
		// does not leave the spinner running.
		refreshListView.onRefreshComplete();
		return super.handleResponseError(msg);
	}
	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
		requestSpreadGainList(TYPE_REFRESH);
	}
	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
		requestSpreadGainList(TYPE_LOAD_MORE);
	}
	
}
