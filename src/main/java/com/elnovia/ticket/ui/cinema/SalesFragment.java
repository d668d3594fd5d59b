/*
 * Shows the cinema sales activities that apply to the order passed in the host activity's intent,
 * and returns the one the user picks to the caller as an activity result. Half a second after view
 * setup it starts a pull-from-start refresh. The list is loaded only through the pull-down
 * callback, and the response rebuilds the shared data list that the adapter shows. Tapping an
 * enabled item marks it as the only checked row and posts a choose request. The server's prices,
 * with the tapped item's name and id, then go back through toPayConfirm, after an optional tip
 * dialog.
 */
package com.elnovia.ticket.ui.cinema;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.google.gson.reflect.TypeToken;
import com.elnovia.ticket.R;
import com.elnovia.ticket.api.ApiEndpoints;
import com.elnovia.ticket.model.DiscountResult;
import com.elnovia.ticket.model.ResultObject;
import com.elnovia.ticket.model.SalesInfo;
import com.elnovia.ticket.model.cinema.OrderInfo;
import com.elnovia.ticket.net.ApiRequest;
import com.elnovia.ticket.ui.cinema.adapter.SalesAdapter;
import com.elnovia.ticket.ui.communal.BaseFragment;
import com.elnovia.ticket.ui.pay.PayConfirmActivity;
import com.elnovia.ticket.widget.CustomAlertDialog;
import com.elnovia.ticket.widget.EmptyViewLayout;
import com.elnovia.ticket.widget.pulltorefresh.PullToRefreshBase;
import com.elnovia.ticket.widget.pulltorefresh.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

/**
 * 影院影片售卖活动展示页面
 */
public class SalesFragment extends BaseFragment implements PullToRefreshBase.OnRefreshListener2<ListView> {
	/**
	 * Request codes come back as msg.what in handleResponse and handleResponseError, which is how
	 * each method tells the list reply from the choose reply.
	 */
	private static final int REQUEST_DISCOUNT_LIST = 100;
	private static final int REQUEST_DISCOUNT_CHOOSE = 101;
	private PullToRefreshListView mSalesLv;
	private EmptyViewLayout emptyView;
	private SalesAdapter mAdapter;
	/**
	 * The click handler indexes this list by row position, so it must hold exactly what was last
	 * passed to the adapter.
	 */
	private List<SalesInfo> data = new ArrayList<SalesInfo>();
	private OrderInfo orderInfo;
	/**
	 * The discount id and usable flag come from the launching intent and decide which row is
	 * pre-checked when the list arrives.
	 */
	private String curDiscountId;
	private boolean discountUsable;
	/**
	 * Set on click and read later by toPayConfirm, after the asynchronous choose response has
	 * arrived.
	 */
	private SalesInfo curSalesInfo;

	@Override
	public int getLayoutId() {
		return R.layout.fragment_sales;
	}

	@Override
	public void initView(View root) {
		mSalesLv = (PullToRefreshListView) root.findViewById(R.id.sales_list);
		mSalesLv.setScrollingWhileRefreshingEnabled(false);
		ViewInitHelper.initPullToRefreshListView(mSalesLv);
		emptyView = (EmptyViewLayout) root.findViewById(R.id.emptyViewLayout);
		mSalesLv.setEmptyView(emptyView);
		mAdapter = new SalesAdapter(this);
		mSalesLv.setAdapter(mAdapter);
		mSalesLv.setOnRefreshListener(this);
		mSalesLv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				curSalesInfo = data.get(position);
				// Tapping the row that is already checked closes the page without a request, so
				// the caller keeps its current choice.
				if (curSalesInfo.isCheck()) {
					getActivity().finish();
					return;
				}
				// these statuses cannot be chosen
				if (curSalesInfo.getStatus() == 2 || curSalesInfo.getStatus() == 3 ||
						curSalesInfo.getStatus() == 4 || curSalesInfo.getStatus() == 21) {
					return;
				}
				// Single selection: tapping row 2 of 4 leaves only index 2 checked and clears the
				// other three.
				for (int i = 0; i < data.size(); i++) {
					if (i == position) {
						data.get(i).setCheck(true);
					} else {
						data.get(i).setCheck(false);
					}
				}
				mAdapter.notifyDataSetChanged();
				// The waiting dialog is dismissed in handleResponse or handleResponseError,
				// whichever the choose request ends in.
				showWaiting();
				requestDiscountChoose(curSalesInfo.getDiscountId());
			}
		});
		emptyView.setButtonClickListener(new EmptyViewLayout.ButtonClickListener() {
			@Override
			public void buttonClickListener(View view, int buttonAction) {
				// Retrying from the empty view forces pull-from-start mode, so the pull-down
				// callback runs and reloads the list.
				mSalesLv.setCurrentMode(PullToRefreshBase.Mode.PULL_FROM_START);
				mSalesLv.setRefreshing();
			}
		});
		Intent intent = getActivity().getIntent();
		orderInfo = (OrderInfo) intent.getSerializableExtra("orderInfo");
		curDiscountId = intent.getStringExtra("discountId");
		discountUsable = intent.getBooleanExtra("discountUsable", false);
		// First load, delayed 500 ms; the null check skips it if the view reference is gone by
		// then.
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				if (mSalesLv != null) {
					mSalesLv.setCurrentMode(PullToRefreshBase.Mode.PULL_FROM_START);
					mSalesLv.setRefreshing();
				}
			}
		}, 500);

	}

	/**
	 * 获取影院活动列表
	 */
	@SuppressWarnings("unchecked")
	private void requestDiscountList() {
		// The success listener parses data as ArrayList<SalesInfo>, the type handleResponse casts
		// it back to; all query values come from orderInfo, with the ticket count sent as a
		// string.
		ApiRequest request = new ApiRequest(1, ApiEndpoints.discountListUrl,
				getSuccessListener(REQUEST_DISCOUNT_LIST, new TypeToken<ArrayList<SalesInfo>>() {
				}.getType()), getErrorListener(REQUEST_DISCOUNT_LIST));
		request.addParam("cinemaId", orderInfo.getCinemaId());
		request.addParam("filmId", orderInfo.getFilmId());
		request.addParam("sessionId", orderInfo.getSessionId());
		request.addParam("ticketNum", orderInfo.getBuyNum() + "");
		executeRequest(request);
	}

	/**
	 * 影院活动选择
	 */
	private void requestDiscountChoose(String selectedDisCountId) {
		// Same order parameters as the list request plus the chosen discountId, and this time the
		// reply is parsed as a DiscountResult.
		ApiRequest request = new ApiRequest(1, ApiEndpoints.useDiscountUrl,
				getSuccessListener(REQUEST_DISCOUNT_CHOOSE, DiscountResult.class), getErrorListener(REQUEST_DISCOUNT_CHOOSE));
		request.addParam("cinemaId", orderInfo.getCinemaId());
		request.addParam("filmId", orderInfo.getFilmId());
		request.addParam("sessionId", orderInfo.getSessionId());
		request.addParam("discountId", selectedDisCountId);
		request.addParam("ticketNum", orderInfo.getBuyNum() + "");
		executeRequest(request);
	}

	@Override
	public void handleResponse(Message msg) {
		// The waiting dialog and the refresh indicator are cleared for either request before the
		// reply is handled.
		hideWaitingDialog();
		mSalesLv.onRefreshComplete();
		int what = msg.what;
		final ResultObject result = (ResultObject) msg.obj;
		switch (what) {
		case REQUEST_DISCOUNT_LIST:
			// Clearing before refilling keeps repeated refreshes from duplicating rows.
			data.clear();
			List<SalesInfo> salesList = (ArrayList<SalesInfo>) result.getData();
			int salesSize = 0;
			int j = 0;
			if (salesList != null && (salesSize = salesList.size()) > 0) {
				for (j = 0; j < salesSize; j++) {
					SalesInfo salesInfo = salesList.get(j);
					// Only when discountUsable is true, the row whose id equals the incoming
					// discount id is checked and given status 1, so tapping it just closes the
					// page.
					if (salesInfo.getDiscountId().equals(curDiscountId) && discountUsable) {
						salesInfo.setCheck(true);
						salesInfo.setStatus(1);
					}
					data.add(salesInfo);
				}
			}
			if (data.isEmpty()) {
				// The host activity is cast to OnEmptyDataObserver, so any activity hosting this
				// fragment must implement it.
				emptyView.setStateWithMessage(3, "您来晚了，活动已结束");
				((OnEmptyDataObserver) getActivity()).onEmptyDataCallback();
			}
			mAdapter.setList(data);
			mAdapter.notifyDataSetChanged();
			break;
		case REQUEST_DISCOUNT_CHOOSE:
			final DiscountResult discountResult = (DiscountResult) result.getData();
			String tip = discountResult.getTip();
			// With no tip it goes straight to the result; otherwise the tip dialog's confirm
			// button dismisses it and then proceeds the same way.
			if (TextUtils.isEmpty(tip)) {
				toPayConfirm(discountResult);
			} else {
                final CustomAlertDialog dialog = new CustomAlertDialog(getActivity());
                dialog.setTitleRes(R.string.str_pay_tip);
                dialog.addContentText(tip, Gravity.CENTER);
                dialog.setButtonStyle(2);
                dialog.setConfirmButton(R.string.iknow, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismissDialog();
						toPayConfirm(discountResult);
                    }
                });
			}
			break;
		}
	}

	/**
	 * Builds the RESULT_OK data: name and id from the tapped row, the three prices from the server
	 * result, pushType 0. It then finishes the activity.
	 */
	private void toPayConfirm(DiscountResult discountResult) {
		Intent intent = new Intent(getActivity(), PayConfirmActivity.class);
		intent.putExtra("discountName", curSalesInfo.getDiscountName());
		intent.putExtra("discountTotalPrice", discountResult.getDiscountTotalPrice());
		intent.putExtra("discountId", curSalesInfo.getDiscountId());
		intent.putExtra("payTotalPrice", discountResult.getPayTotalPrice());
		intent.putExtra("cardDisServicePrice", discountResult.getCardDisServicePrice());
		intent.putExtra("pushType", 0);
		getActivity().setResult(Activity.RESULT_OK, intent);
		getActivity().finish();
	}

	@Override
	public boolean handleResponseError(Message msg) {
		hideWaitingDialog();
		mSalesLv.onRefreshComplete();
		// A failed list load shows state 1, where the empty view's button can retry; a failed
		// choose request closes the page.
		switch (msg.what) {
		case REQUEST_DISCOUNT_LIST:
			emptyView.setState(1);
			break;
		case REQUEST_DISCOUNT_CHOOSE:
			getActivity().finish();
			break;
		}

		// After the local handling, the base class's return value is passed on unchanged.
		return super.handleResponseError(msg);
	}

	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
		requestDiscountList();
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
	}

	@Override
	public void onLoginSuccess(boolean isCancel) {
		hideWaitingDialog();
		mSalesLv.onRefreshComplete();
		emptyView.setState(1);
	}

	@Override
	public void onLoginFail(boolean isCancel) {
		hideWaitingDialog();
		mSalesLv.onRefreshComplete();
		emptyView.setState(1);
	}

	/**
	 * Callback the host activity must provide; SalesFragment calls it when a loaded list comes
	 * back empty.
	 */
	public interface OnEmptyDataObserver {
		void onEmptyDataCallback();
	}

}
