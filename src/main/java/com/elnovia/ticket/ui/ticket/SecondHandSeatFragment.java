/*
 * Shows a paged, pull-to-refresh list of transferred tickets for one ticket type, optionally
 * narrowed to a film and cinema, and opens the seat screen for a tapped row. initView wires up the
 * list, the adapter, the empty view and a see-all bar, then schedules a first refresh. Pulling
 * down restarts at page 1 and pulling up asks for the next page, both through requestData.
 * handleResponse routes each reply by its what value to appendResult, which replaces or extends
 * the shared seats list. setTicketType and setFilter must be called before initView, because the
 * adapter and the filter flag are fixed there.
 */
package com.elnovia.ticket.ui.ticket;

import android.content.Intent;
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
import com.elnovia.ticket.model.SecondHandSeatInfo;
import com.elnovia.ticket.model.SecondHandSeatList;
import com.elnovia.ticket.model.SecondHandTicketList;
import com.elnovia.ticket.model.cinema.OrderInfo;
import com.elnovia.ticket.net.ApiRequest;
import com.elnovia.ticket.ui.cinema.PickUpSeatActivity;
import com.elnovia.ticket.ui.cinema.ViewInitHelper;
import com.elnovia.ticket.ui.communal.BaseFragment;
import com.elnovia.ticket.ui.ticket.secondhand.SecondHandSeatAdapter;
import com.elnovia.ticket.utils.CommonUtils;
import com.elnovia.ticket.widget.EmptyViewLayout;
import com.elnovia.ticket.widget.pulltorefresh.PullToRefreshBase;
import com.elnovia.ticket.widget.pulltorefresh.PullToRefreshListView;

import java.util.ArrayList;

public class SecondHandSeatFragment extends BaseFragment implements  AdapterView.OnItemClickListener, EmptyViewLayout.ButtonClickListener{

	private PullToRefreshListView listView;
	private RelativeLayout seeAllLayout;
	private TextView seeAllText;
	private EmptyViewLayout emptyView;
	private SecondHandSeatAdapter adapter;
	/**
	 * Backing list shared with the adapter. It is cleared on refresh and on see-all, extended on
	 * load more, and indexed directly by onItemClick.
	 */
	private ArrayList<SecondHandSeatInfo> seats = new ArrayList<SecondHandSeatInfo>();
	private int ticketType;
	/**
	 * Next page to request, starting at 1. Pull-down resets it to 1 and only a non-empty page
	 * advances it, so after two filled pages it is 3.
	 */
	private int pageIndex = 1;
	private int pageSize = 10;
	private int pageOffset = 0;
	private String filmId;
	private String cinemaId;
	/**
	 * While true no film or cinema params are sent. initView clears it when either id is set, and
	 * the see-all bar sets it back.
	 */
	private boolean noFilter = true;
	/**
	 * These are the loadWhat values given to the request listeners; handleResponse matches
	 * message.what against the same constants.
	 */
	private final int refreshWhat = 0x01;
	private final int loadMoreWhat = 0x02;

	/**
	 * With append false the old rows are dropped first, so a refresh that returns nothing ends on
	 * an empty list instead of stale rows. A missing or empty page leaves pageIndex unchanged,
	 * shows a toast only for load more, and puts the empty view in state 2 with the message.
	 */
	private void appendResult(Message message, boolean append) {
		ResultObject resultObject = (ResultObject) message.obj;
		SecondHandSeatList SecondHandSeatList = (SecondHandSeatList) resultObject
				.getData();
		if (!append) {
			seats.clear();
			adapter.setSeats(seats);
			adapter.notifyDataSetChanged();
		}
		if (null != SecondHandSeatList && null!= SecondHandSeatList.getListData() && !SecondHandSeatList.getListData().isEmpty()) {
			seats.addAll(SecondHandSeatList.getListData());
			adapter.setSeats(seats);
			adapter.notifyDataSetChanged();
			pageIndex++;
		} else {
			if (append)
				CommonUtils.showToast(R.string.no_more_items);
			emptyView.setStateWithMessage(2, "\u6682\u65e0\u9009\u5ea7\u7968\u8f6c\u8ba9,\u8bf7\u7a0d\u540e\u518d\u6765");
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
	 * Chooses the endpoint and response class by ticketType; types 2 and 3 share an endpoint and
	 * send the type as a param. Paging sends pageIndex, with pageSize as pageNum (for example page
	 * 3 with 10 rows). Any exception is printed and no request is sent.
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
		// Filter ids are sent only when initView found at least one of them set.
		if(!noFilter) {
			apiRequest.addParam("filmId", filmId);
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
		return R.layout.second_hand_seat_fragment;
	}

	@Override
	public void handleResponse(Message message) {
		// The footer helper is finished on every reply, successful or not, and the list's refresh
		// indicator is completed afterwards.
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
		pullToRefreshHelper.finishRefresh();
		emptyView.setState(1);
		listView.onRefreshComplete();
		return super.handleResponseError(message);
	}

	@Override
	public void initView(View view) {
		emptyView = (EmptyViewLayout) view.findViewById(R.id.emptyViewLayout);
		listView = (PullToRefreshListView) view.findViewById(R.id.ptr_ticket);
		seeAllLayout = (RelativeLayout) view.findViewById(R.id.rl_see_all);
		seeAllText = (TextView) view.findViewById(R.id.tv_see_all);
		ViewInitHelper.initPullToRefreshListView(listView);
		PullToRefreshBase.OnRefreshListener2<ListView> refreshListener = new PullToRefreshBase.OnRefreshListener2<ListView>() {

			@Override
			public void onPullDownToRefresh(
					PullToRefreshBase<ListView> refreshView) {
				emptyView.setState(0);
				seats.clear();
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
		// See all drops the filter for later requests, clears the rows at once, refreshes after
		// 500 ms and hides the bar.
		seeAllLayout.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				noFilter = true;
				seats.clear();
				adapter.notifyDataSetChanged();
				(new Handler()).postDelayed(new Runnable() {
					@Override
					public void run() {
						pullToRefreshHelper.refreshBoth();
					}
				}, 500);
				seeAllLayout.setVisibility(View.GONE);
			}
		});
		// The adapter takes ticketType here, so a later setTicketType does not reach it.
		adapter = new SecondHandSeatAdapter(getActivity(), ticketType);
		lv.setAdapter(adapter);
		pullToRefreshHelper = new PullRefreshFooter(listView, emptyView);
		(new Handler()).postDelayed(new Runnable() {
			@Override
			public void run() {
				pullToRefreshHelper.refreshBoth();
			}
		}, 500);
		if(!TextUtils.isEmpty(cinemaId) || !TextUtils.isEmpty(filmId)){
			noFilter = false;
			seeAllLayout.setVisibility(View.VISIBLE);
			seeAllText.setText(R.string.str_see_all_seat);
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		switch(ticketType) {
		case 1:
			//选座票
			Intent intent = new Intent(getActivity(), PickUpSeatActivity.class);
			OrderInfo orderInfo = new OrderInfo();
			orderInfo.setFilmImg(seats.get(position).getFilmImg());
			orderInfo.setFilmName(seats.get(position).getFilmName());
			orderInfo.setFilmTime(seats.get(position).getFilmTime());
			orderInfo.setFilmType(seats.get(position).getShowType() + "");
			orderInfo.setFilmTypeName(seats.get(position).getShowTypeName() + "");
			orderInfo.setOrderId(seats.get(position).getOrderId());
			orderInfo.setIsTransferOrder(1);
			// Unit price is the total divided by the ticket count; for example, a total of 90 for
			// 3 tickets gives 30.
			orderInfo.setPrice(seats.get(position).getTicketsPrice()/seats.get(position).getTicketNum());
			orderInfo.setBuyNum(seats.get(position).getTicketNum());
			orderInfo.setCinemaName(seats.get(position).getCinemaName());
			orderInfo.setTotalPrice(seats.get(position).getTicketsPrice());
			
			PickUpSeatActivity.startActivity(getActivity(), orderInfo);
			break;
		}
	}
}
