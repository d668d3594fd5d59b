/*
 * Shows a paged, pull-to-refresh list of transferred coupons of one ticket type, optionally
 * narrowed to a film and cinema, and opens a detail screen for a tapped row. initView wires up the
 * list, the adapter and the empty view, shows the see-all bar only when a filter is set, and then
 * schedules the first refresh. Pull-down and pull-up both call requestData, and handleResponse
 * passes replies to appendResult, which replaces or extends the shared tickets list. setTicketType
 * and setFilter must be called before initView.
 */
package com.elnovia.ticket.ui.ticket;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elnovia.ticket.R;
import com.elnovia.ticket.api.ApiEndpoints;
import com.elnovia.ticket.handlers.PullRefreshFooter;
import com.elnovia.ticket.model.ResultObject;
import com.elnovia.ticket.model.SecondHandSeatList;
import com.elnovia.ticket.model.SecondHandTicketInfo;
import com.elnovia.ticket.model.SecondHandTicketList;
import com.elnovia.ticket.net.ApiRequest;
import com.elnovia.ticket.ui.cinema.ViewInitHelper;
import com.elnovia.ticket.ui.communal.BaseFragment;
import com.elnovia.ticket.ui.ticket.secondhand.SecondHandTicketAdapter;
import com.elnovia.ticket.utils.CommonUtils;
import com.elnovia.ticket.widget.EmptyViewLayout;
import com.elnovia.ticket.widget.pulltorefresh.PullToRefreshBase;
import com.elnovia.ticket.widget.pulltorefresh.PullToRefreshListView;

import java.util.ArrayList;

public class SecondHandTicketFragment extends BaseFragment implements View.OnClickListener, AdapterView.OnItemClickListener, EmptyViewLayout.ButtonClickListener{

	private PullToRefreshListView listView;
	private EmptyViewLayout emptyView;
	
	private SecondHandTicketAdapter adapter;
	private RelativeLayout seeAllLayout;
	private TextView seeAllText;
	/**
	 * Backing list shared with the adapter and indexed by onItemClick; cleared on refresh and
	 * see-all, extended on load more.
	 */
	private ArrayList<SecondHandTicketInfo> tickets = new ArrayList<SecondHandTicketInfo>();
	private int ticketType;
	/**
	 * Next page to request. It is reset to 1 on pull-down and advanced only after a non-empty
	 * page, so after one filled page load more asks for page 2.
	 */
	private int pageIndex = 1;
	private int pageSize = 10;
	private int pageOffset = 0;
	private String filmId;
	private String cinemaId;
	/**
	 * While true the filter ids are left out of requests; initView clears it and onClick restores
	 * it.
	 */
	private boolean noFilter = true;
	private final int refreshWhat = 0x01;
	private final int loadMoreWhat = 0x02;

	/**
	 * A refresh clears the rows before adding, so an empty reply leaves an empty list. On an empty
	 * page pageIndex stays put, load more shows a toast, and the empty view gets a message chosen
	 * by ticketType.
	 */
	private void appendResult(Message message, boolean append) {
		ResultObject resultObject = (ResultObject) message.obj;
		SecondHandTicketList SecondHandTicketList = (SecondHandTicketList) resultObject
				.getData();
		if (!append) {
			tickets.clear();
			adapter.setTickets(tickets);
			adapter.notifyDataSetChanged();
		}
		if (null != SecondHandTicketList && null!= SecondHandTicketList.getListData() && !SecondHandTicketList.getListData().isEmpty()) {
			tickets.addAll(SecondHandTicketList.getListData());
			adapter.setTickets(tickets);
			adapter.notifyDataSetChanged();
			pageIndex++;
		} else {
			if (append)
				CommonUtils.showToast(R.string.no_more_items);
			// Only types 2 and 3 get an empty-state message here; any other type leaves the empty
			// view as it was.
			if(ticketType == 2) {
				emptyView.setStateWithMessage(2, "\u6682\u65e0\u56e2\u8d2d\u5238\u8f6c\u8ba9,\u8bf7\u7a0d\u540e\u518d\u6765");
			} else if(ticketType == 3) {
				emptyView.setStateWithMessage(2, "\u6682\u65e0\u901a\u5151\u5238\u8f6c\u8ba9,\u8bf7\u7a0d\u540e\u518d\u6765");
			}
		}
	}

	public void setTicketType(int ticketType) {
		this.ticketType = ticketType;
	}
	
	public void setFilter(String filmId,String cinemaId) {
		this.filmId = filmId;
		this.cinemaId = cinemaId;
	}
	
	/**
	 * Types 2 and 3 call the same endpoint and differ only in the type param. Paging sends
	 * pageIndex and pageSize as pageNum. Exceptions are printed and nothing is sent.
	 */
	protected void requestData(int loadWhat) {
		try {
		ApiRequest apiRequest = null;
		switch(ticketType) {
		case 1:
			//选座票
			apiRequest = new ApiRequest(1, ApiEndpoints.seatTransferListUrl,
					this.getSuccessListener(loadWhat, SecondHandSeatList.class),
					this.getErrorListener(loadWhat));
			
			break;
		case 2:
			//团购券
			apiRequest = new ApiRequest(1, ApiEndpoints.transferredListUrl,
					this.getSuccessListener(loadWhat, SecondHandTicketList.class),
					this.getErrorListener(loadWhat));
			apiRequest.addParam("type", ticketType + "");
			break;
		case 3:
			//通兑券
			apiRequest = new ApiRequest(1, ApiEndpoints.transferredListUrl,
					this.getSuccessListener(loadWhat, SecondHandTicketList.class),
					this.getErrorListener(loadWhat));
			apiRequest.addParam("type", ticketType + "");
			break;
		}
		if(!noFilter) {
			// Here the film id goes under the key "id", not "filmId".
			apiRequest.addParam("id", filmId);
			apiRequest.addParam("cinemaId", cinemaId);
		}
		apiRequest.addParam("pageIndex", pageIndex + "");
		apiRequest.addParam("pageNum", pageSize + "");
		executeRequest(apiRequest);
	} catch (Exception e) {
		e.printStackTrace();
	}

	}

	@Override
	public void buttonClickListener(View view, int flag) {
		listView.setCurrentMode(PullToRefreshBase.Mode.PULL_FROM_START);
		listView.setRefreshing();
		emptyView.setState(0);
	}

	@Override
	public int getLayoutId() {
		return R.layout.second_hand_ticket_fragment;
	}

	@Override
	public void handleResponse(Message message) {
		// The helper and the list indicator are finished on success and on failure alike.
		pullToRefreshHelper.finishRefresh();
		ResultObject result = (ResultObject) message.obj;
		if (result.isSuccess()) {
			switch (message.what) {
			case refreshWhat:
				appendResult(message, false);
				break;
			case loadMoreWhat:
				appendResult(message, true);
				break;
			}
		}else{
			CommonUtils.showToast(result.getMessage());
		}
		listView.onRefreshComplete();
	}

	@Override
	public boolean handleResponseError(Message message) {
		// On error the empty view is set to state 1 and both indicators stop before the base
		// handling runs.
		pullToRefreshHelper.finishRefresh();
		emptyView.setState(1);
		listView.onRefreshComplete();
		return super.handleResponseError(message);
	}
	
	@Override
	public void initView(View view) {
		emptyView = (EmptyViewLayout) view.findViewById(R.id.emptyViewLayout);
		listView = (PullToRefreshListView) view.findViewById(R.id.ptr_ticket);
		ViewInitHelper.initPullToRefreshListView(listView);
		PullToRefreshBase.OnRefreshListener2<ListView> refreshListener = new PullToRefreshBase.OnRefreshListener2<ListView>() {

			@Override
			public void onPullDownToRefresh(
					PullToRefreshBase<ListView> refreshView) {
				emptyView.setState(0);
				tickets.clear();
				adapter.notifyDataSetChanged();
				pageIndex = 1;
				requestData(refreshWhat);
				pullToRefreshHelper.abortBoth();
			}

			@Override
			public void onPullUpToRefresh(
					PullToRefreshBase<ListView> refreshView) {
				requestData(loadMoreWhat);

			}
		};
		listView.setOnRefreshListener(refreshListener);
		ListView lv = listView.getRefreshableView();
		lv.setOnItemClickListener(this);
		lv.setEmptyView(emptyView);
		emptyView.setButtonClickListener(this);
		adapter = new SecondHandTicketAdapter(getActivity(), ticketType);
		lv.setAdapter(adapter);
		pullToRefreshHelper = new PullRefreshFooter(listView, emptyView);
		// The see-all views are looked up and given a listener only when a filter id is set, and
		// onClick depends on that to find seeAllLayout assigned.
		if(!TextUtils.isEmpty(filmId) || !TextUtils.isEmpty(cinemaId)){
			noFilter = false;
			seeAllLayout = (RelativeLayout) view.findViewById(R.id.rl_see_all);
			seeAllText = (TextView) view.findViewById(R.id.tv_see_all);
			seeAllLayout.setVisibility(View.VISIBLE);
			seeAllLayout.setOnClickListener(this);
			if(ticketType == 2) {
				seeAllText.setText(R.string.str_see_all_coupon);
			} else if(ticketType == 3) {
				seeAllText.setText(R.string.str_see_all_common);
			}
		}
		(new Handler()).postDelayed(new Runnable() {
			@Override
			public void run() {
				pullToRefreshHelper.refreshBoth();
			}
		}, 500);
	}

	@Override
	public void onClick(View v) {
		switch(v.getId()) {
		case R.id.rl_see_all:
			noFilter = true;
			tickets.clear();
			adapter.notifyDataSetChanged();
			(new Handler()).postDelayed(new Runnable() {
				@Override
				public void run() {
					pullToRefreshHelper.refreshBoth();
				}
			}, 500);
			seeAllLayout.setVisibility(View.GONE);
			break;
		}
		
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// The detail screen is opened with the tapped row's order id and this fragment's ticket
		// type.
		SecondHandTicketDetailActivity.start(getActivity(),"", tickets.get(position).getOrderId(),ticketType);
	}
}
