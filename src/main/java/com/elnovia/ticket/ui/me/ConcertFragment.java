/*
 * Shows a paged list of concert orders filtered by the type given to getFragment. A pull-down asks
 * for page 1 and a pull-up asks for the next page, both through requestConcertList. handleResponse
 * passes the returned rows to updateData, which replaces or extends the data list that the adapter
 * shows. initView must run first: it reads the type, wires the list, empty view and adapter, and
 * registers with EventBus so that update events can patch a single row.
 */
package com.elnovia.ticket.ui.me;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.elnovia.ticket.R;
import com.elnovia.ticket.config.ApiUrls;
import com.elnovia.ticket.model.ConcertInfo;
import com.elnovia.ticket.model.ConcertModel;
import com.elnovia.ticket.model.ConcertOrderUpdateEvent;
import com.elnovia.ticket.model.ResultObject;
import com.elnovia.ticket.net.ApiRequest;
import com.elnovia.ticket.ui.cinema.ViewInitHelper;
import com.elnovia.ticket.ui.communal.BaseFragment;
import com.elnovia.ticket.ui.me.adapter.ConcertListAdapter;
import com.elnovia.ticket.utils.ToastUtils2;
import com.elnovia.ticket.widget.EmptyViewLayout;
import com.elnovia.ticket.widget.pulltorefresh.PullToRefreshBase;
import com.elnovia.ticket.widget.pulltorefresh.PullToRefreshListView;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

/**
 * 演唱会订单列表
 */
public class ConcertFragment extends BaseFragment implements PullToRefreshBase.OnRefreshListener<ListView> {
	
	/**
	 * These values are sent as the "type" request parameter; ALL is also used when no argument was
	 * set.
	 */
	public static final int ALL = 0;
	public static final int NOT_PAY = 1;
	public static final int SUCCESS_PAY = 2;
	
	private static final String TYPE_KEY = "type_key";
	
	private final int GET_LIST_REFRESH = 1;
	private final int GET_LIST_LOAD = 2;
	
	private List<ConcertInfo> data = new ArrayList<ConcertInfo>();
	/**
	 * This is the next page to request on pull-up: a non-empty refresh sets it to 2, and each
	 * non-empty load adds 1.
	 */
	private int pageIndex = 1;
	private int orderType;
	
	PullToRefreshListView mConcertLv;
	private ConcertListAdapter mAdapter;
	private EmptyViewLayout emptyView;
	
	/**
	 * The type is kept in the fragment arguments, which Android restores when it recreates the
	 * fragment.
	 */
	public static ConcertFragment getFragment(int type) {
		ConcertFragment fragment = new ConcertFragment();
		Bundle bundle = new Bundle();
		bundle.putInt(TYPE_KEY, type);
		fragment.setArguments(bundle);
		return fragment;
	}

	@Override
	public int getLayoutId() {
		return R.layout.concert_list;
	}

	@Override
	public void initView(View view) {
		orderType = getArguments().getInt(TYPE_KEY, ALL);
		
		// 初始化列表控件
		mConcertLv = (PullToRefreshListView)view.findViewById(R.id.refreshListView);
		mConcertLv.setScrollingWhileRefreshingEnabled(false);
		ViewInitHelper.initPullToRefreshListView(mConcertLv);
		
		// 初始化emptyView
		emptyView = new EmptyViewLayout(mContext);
		View noDataView = LayoutInflater.from(getActivity()).inflate(
				R.layout.empty_order_list, null);
		((TextView) noDataView.findViewById(R.id.message)).setText(R.string.no_data);
		((TextView) noDataView.findViewById(R.id.find_movie)).setVisibility(View.GONE);
		emptyView.setNoDataView(noDataView);
		emptyView.setState(0);
		mConcertLv.setEmptyView(emptyView);
		
		mAdapter = new ConcertListAdapter(getActivity(), this);
		mAdapter.setData(data);
		mConcertLv.setAdapter(mAdapter);
		
		mConcertLv.setOnItemClickListener(new ItemClickListener(this));
		mConcertLv.setOnRefreshListener(this);
		emptyView.setButtonClickListener(new EmptyButtonClickListener(this));
		
		// Posts DelayedLoadTask to this thread's looper 500 ms after setup instead of running it
		// inside initView.
		new Handler().postDelayed(new DelayedLoadTask(this), 500);
		
		EventBus.getDefault().register(this);
	}
	
	public void refresh() {
		mConcertLv.setCurrentMode(PullToRefreshBase.Mode.PULL_FROM_START);
		mConcertLv.setRefreshing();
	}

	@Override
	public void onLoginSuccess(boolean isFromLogin) {
		hideWaitingDialog();
		mConcertLv.onRefreshComplete();
		refresh();
	}

	@Override
	public void onLoginFail(boolean isFromLogin) {
		hideWaitingDialog();
		mConcertLv.onRefreshComplete();
		emptyView.setState(1);
	}

	@Override
	public void handleResponse(Message msg) {
		hideWaitingDialog();
		mConcertLv.onRefreshComplete();
		if (msg != null) {
			// The local named data below is the response model and hides the field; updateData
			// writes into the field list.
			ResultObject obj = (ResultObject) msg.obj;
			if (obj != null) {
				// msg.what is used as the page type, so it must equal GET_LIST_REFRESH or
				// GET_LIST_LOAD for updateData to act.
				int what = msg.what;
				ConcertModel data = (ConcertModel) obj.getData();
				if (data != null) {
					updateData(what, data.getListData());
					mAdapter.notifyDataSetChanged();
				}
			}
		}
	}
	
	@Override
	public boolean handleResponseError(Message msg) {
		emptyView.setState(1);
		mConcertLv.onRefreshComplete();
		hideWaitingDialog();
		return super.handleResponseError(msg);
	}
	
	private <T> void updateData(int pageType, ArrayList<ConcertInfo> listData) {
		// On an empty result, a refresh clears the list and sets the empty view to state 2, while
		// a load only shows a toast; neither changes pageIndex. Example: after pages 1 and 2 load,
		// pageIndex is 3, and an empty reply for page 3 leaves it at 3.
		if (listData == null || listData.size() == 0) {
			if (pageType == GET_LIST_REFRESH) {
				data.clear();
				emptyView.setState(2);
			}
			if (pageType == GET_LIST_LOAD) {
				ToastUtils2.show(R.string.no_more_items);
			}
		} else {
			if (pageType == GET_LIST_REFRESH) {
				pageIndex = 2;
				data.clear();
			} else {
				pageIndex += 1;
			}
			data.addAll(listData);
		}
	}

	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
		requestConcertList(GET_LIST_REFRESH);
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
		requestConcertList(GET_LIST_LOAD);
	}
	
	private void requestConcertList(int refreshType) {
		ApiRequest request = new ApiRequest(1,
				ApiUrls.concertOrderList,
				getSuccessListener(refreshType, ConcertModel.class),
				getErrorListener(refreshType));
		
		request.addParam("type", String.valueOf(orderType));
		// A refresh always asks for page 1 whatever pageIndex holds; pageNum fixes the page size
		// at 10 rows.
		if (refreshType == GET_LIST_REFRESH) {
			request.addParam("pageIndex", String.valueOf(1));
		} else {
			request.addParam("pageIndex", String.valueOf(pageIndex));
		}
		request.addParam("pageNum", String.valueOf(10));
		executeRequest(request);
	}
	
	public void onEventMainThread(ConcertOrderUpdateEvent event) {
		String oldOrderId = event.getOldOrderId();
		ConcertInfo info = event.getInfo();
		// Only the first row whose id equals the old order id is replaced, and if none matches the
		// event is ignored. The index comes from the field list that initView gave to the adapter.
		for (int i = 0; i < data.size(); i++) {
			if (data.get(i).getId().equals(oldOrderId)) {
				mAdapter.replaceItem(i, info);
				mAdapter.notifyDataSetChanged();
				break;
			}
		}
	}
	
	public void toOrderDetail(int location) {
		ConcertInfo info = data.get(location);
		// Orders with status 4 to 9 do nothing when clicked; any other status opens
		// ConcertOrderDetailActivity with the order id. The call goes through the activity, so the
		// result for request code 4132 reaches the hosting activity, not this fragment.
		switch (info.getStatus()) {
		case 4:
		case 5:
		case 6:
		case 7:
		case 8:
		case 9:
			// 这些状态的订单不进入详情页
			break;
		default:
			Intent intent = new Intent();
			intent.setClass(getActivity(), ConcertOrderDetailActivity.class);
			intent.putExtra("orderId", info.getId());
			getActivity().startActivityForResult(intent, 4132);
			break;
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// This matches the register call in initView, so the bus no longer holds this fragment.
		EventBus.getDefault().unregister(this);
	}
	
}
