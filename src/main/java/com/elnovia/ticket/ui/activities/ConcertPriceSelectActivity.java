/*
 * Shows a concert's name and venue, loads its dates and price areas from the server, lets the user
 * pick a date, an area and a ticket count, then asks the server to create an order and opens the
 * pay-confirmation screen with it. initView reads the concert from the launching intent and sends
 * the area-list request; handleResponse routes that reply into bindAreaData to fill both grids. A
 * click on the operation area sends the order-create request, and its reply is turned into a
 * ConcertOrderInfo before this screen finishes. refreshOrderState keeps the order button, the
 * total price and the plus and minus buttons in step with selectedArea and ticketCount.
 */
package com.elnovia.ticket.ui.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.networkbench.agent.impl.api.v2.TraceFieldInterface;
import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.elnovia.ticket.R;
import com.elnovia.ticket.config.ApiUrls;
import com.elnovia.ticket.model.ResultObject;
import com.elnovia.ticket.model.activities.ConcertAreaInfo;
import com.elnovia.ticket.model.activities.ConcertDetailInfo;
import com.elnovia.ticket.model.activities.ConcertOrderFromServer;
import com.elnovia.ticket.model.concert.ConcertOrderInfo;
import com.elnovia.ticket.model.concert.ConcertSeatInfo;
import com.elnovia.ticket.net.ApiRequest;
import com.elnovia.ticket.service.receiver.FinishSelfReceiver;
import com.elnovia.ticket.ui.activities.adapter.ConcertDateAdapter;
import com.elnovia.ticket.ui.activities.adapter.ConcertPriceAdapter;
import com.elnovia.ticket.ui.cinema.ViewInitHelper;
import com.elnovia.ticket.ui.communal.BaseActivity;
import com.elnovia.ticket.ui.concert.ConcertPayConfirmActivity;
import com.elnovia.ticket.utils.CommonUtils;
import com.elnovia.ticket.widget.GridLinearLayout;
import com.elnovia.ticket.widget.TitleBarLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * Screen for picking a date, price area and ticket count, with click handling for the seat-map
 * link and the order area.
 */
@NBSInstrumented
public class ConcertPriceSelectActivity extends BaseActivity implements
		View.OnClickListener, TraceFieldInterface {

	private TextView concertNameText;

	private TextView addressText;

	private TextView seatViewText;

	private GridLinearLayout dateGrid;

	private GridLinearLayout priceGrid;

	private ImageView minusButton;

	private ImageView addButton;

	TextView ticketNumText;

	private LinearLayout operationArea;

	private LinearLayout priceArea;

	private TextView priceText;

	ConcertDateAdapter dateAdapter;

	ConcertPriceAdapter priceAdapter;

	/**
	 * Lower bound of ticketCount: refreshOrderState disables the minus button when the count
	 * equals this value.
	 */
	final private int minCount = 1;

	/**
	 * Null means no area is picked: refreshOrderState then disables ordering and hides the total,
	 * and onClick shows a toast instead of sending an order.
	 */
	ConcertAreaInfo.Area selectedArea;

	/**
	 * Starts at 1 and is multiplied by the area price for the shown total and for the order's
	 * total price.
	 */
	int ticketCount = 1;

	/**
	 * Replaced by the area-list reply; its date list shares positions with the date grid, which
	 * handleResponse relies on when reading the picked date.
	 */
	private ConcertAreaInfo areaInfo = new ConcertAreaInfo();

	/**
	 * Overwritten in initView with the object passed through launch.
	 */
	private ConcertDetailInfo concertInfo = new ConcertDetailInfo();

	@Override
	public int getLayoutId() {
		return R.layout.concert_price_select_activity;
	}

	@Override
	public void initView(View contentView) {
		titleBarLayout = (TitleBarLayout) findViewById(R.id.title_bar);
		titleBarLayout.setTitleText(R.string.str_select_product);
		titleBarLayout.setButtonImage(R.drawable.arrow_back_black,
				TitleBarLayout.TitleBarSide.LEFT);
		concertNameText = (TextView) findViewById(R.id.tv_concert_name);
		addressText = (TextView) findViewById(R.id.tv_concert_address);
		seatViewText = (TextView) findViewById(R.id.tv_seat_view);
		dateGrid = (GridLinearLayout) findViewById(R.id.gv_date);
		priceGrid = (GridLinearLayout) findViewById(R.id.gv_price);
		minusButton = (ImageView) findViewById(R.id.iv_minus);
		addButton = (ImageView) findViewById(R.id.iv_add);
		ticketNumText = (TextView) findViewById(R.id.tv_ticket_num);
		operationArea = (LinearLayout) findViewById(R.id.ll_operation_area);
		// Stays disabled until an area is picked and refreshOrderState enables it.
		operationArea.setEnabled(false);
		priceArea = (LinearLayout) findViewById(R.id.ll_price_area);
		priceText = (TextView) findViewById(R.id.tv_price);
		// Expects the "concert_info" extra that launch puts on the intent.
		concertInfo = (ConcertDetailInfo) getIntent().getSerializableExtra(
				"concert_info");
		concertNameText.setText(concertInfo.getTitle());
		addressText.setText(CommonUtils.getString(R.string.str_venue,
				new Object[] { concertInfo.getVenue() }));
		seatViewText.setVisibility(View.VISIBLE);
		seatViewText.setOnClickListener(this);
		dateAdapter = new ConcertDateAdapter(this);
		dateGrid.setAdapter(dateAdapter);
		dateGrid.setOnItemClickListener(new ConcertDateClickListener(this));
		priceAdapter = new ConcertPriceAdapter(this);
		priceGrid.setAdapter(priceAdapter);
		priceGrid.setOnItemClickListener(new ConcertAreaClickListener(this));
		// Concatenating with "" passes a string, so setText does not treat the number as a
		// resource id.
		ticketNumText.setText("" + ticketCount);
		minusButton.setOnClickListener(new TicketMinusClickListener(this));
		addButton.setOnClickListener(new TicketAddClickListener(this));
		operationArea.setOnClickListener(this);
		showWaiting();
		// The tag 1 given to both listeners is the value handleResponse checks in msg.what to
		// treat the reply as the area list.
		ApiRequest request = new ApiRequest(1,
				ApiUrls.CONCERT_AREA_LIST, getSuccessListener(1, ConcertAreaInfo.class),
				getErrorListener(1));
		request.addParam("showId", concertInfo.getId());
		executeRequest(request);

	}

	/**
	 * Fills the date grid with formatted times and the price grid with areas, selects the first
	 * date and no area, then refreshes the buttons and total.
	 */
	private void bindAreaData() {
		List<String> times = new ArrayList<String>();
		for (String time : areaInfo.getDateTimeList()) {
			times.add(ViewInitHelper.getformatConcertTimeForPriceArea(time));
		}
		dateAdapter.setData(times);
		dateAdapter.setSelectedPosition(0);
		dateAdapter.notifyDataSetChanged();
		priceAdapter.setData(areaInfo.getListData());
		priceAdapter.setSelectedPosition(-1);
		priceAdapter.notifyDataSetChanged();
		refreshOrderState();
	}

	/**
	 * Starts this screen with the concert stored under the extra key that initView reads back.
	 */
	public static void launch(Context context, ConcertDetailInfo concertInfo) {
		Intent intent = new Intent();
		intent.setClass(context, ConcertPriceSelectActivity.class);
		intent.putExtra("concert_info", concertInfo);
		context.startActivity(intent);

	}

	/**
	 * Routes replies by msg.what: 2 is the created order, 1 is the area list. The waiting dialog
	 * is hidden first for both.
	 */
	@Override
	public void handleResponse(Message msg) {
		hideWaitingDialog();
		if (msg.what == 2) {
			ConcertOrderFromServer orderInfo = (ConcertOrderFromServer) ((ResultObject) msg.obj)
					.getData();
			if (orderInfo != null) {
				// The performance time passed on is the date picked in the date grid.
				concertInfo.setPlayTime(areaInfo.getDateTimeList().get(dateAdapter.getSelectedPosition()));
				// Combines delivery options from the concert, order data from the server and the
				// local count and area into the object the pay screen reads.
				ConcertOrderInfo target = new ConcertOrderInfo();
				target.setSupportPickUp(concertInfo.getSupportPickUp());
				target.setSupportMail(concertInfo.getSupportMail());
				target.setCanUseCoupon(orderInfo.getCanUseCoupon());
				target.setBusinessType(orderInfo.getBusinessType());
				target.setBalance(orderInfo.getBalance());
				List<ConcertSeatInfo> concertSeatInfos = new ArrayList<ConcertSeatInfo>();
				if (orderInfo.getTicketsList() != null) {
					for (ConcertOrderFromServer.ConcertSeatInOrder seat : orderInfo.getTicketsList()) {
						ConcertSeatInfo seatInfo = new ConcertSeatInfo();
						seatInfo.setPrice(seat.getPrice());
						seatInfo.setSeat(seat.getSeat());
						seatInfo.setScale(seat.getAreaName());
						concertSeatInfos.add(seatInfo);
					}
				}
				target.setConcertSeatInfos(concertSeatInfos);
				target.setCount(ticketCount);
				target.setIsTradeSet(orderInfo.getIsTradeSet());
				target.setLastTime(orderInfo.getLastTime());
				target.setOrderId(orderInfo.getOrderId());
				target.setPerformanceId(concertInfo.getId());
				target.setPostFee(orderInfo.getFare());
				target.setPostFeeType(orderInfo.getFareType());
				target.setPostDescription(orderInfo.getExpressMsg());
				// Total is count times the area price parsed as an int, with 0 if parsing fails;
				// e.g. price "280" and 3 tickets give 840.
				target.setTotalPrice(ticketCount
						* ViewInitHelper.getIntFromString(
								selectedArea.getPrice(), 0));
				target.setVenueLatitude(concertInfo.getVenueLatitude());
				target.setVenueLongitude(concertInfo.getVenueLongitude());
				target.setPerformanceTime(concertInfo.getPlayTime());
				target.setSupportLightActive(selectedArea.getLightActive());
				target.setCanChangeCoupon(1);
				// The broadcast goes out before the pay screen starts, and this screen then
				// finishes itself.
				FinishSelfReceiver.sendFinishBroadcast(this);
				Intent intent = new Intent();
				intent.setClass(this, ConcertPayConfirmActivity.class);
				intent.putExtra("concert_order_info", target);
				startActivity(intent);
				finish();
			}
		} else if (msg.what == 1) {
			areaInfo = (ConcertAreaInfo) ((ResultObject) msg.obj).getData();
			// A null reply or an empty area list only shows a toast and leaves both grids as they
			// were.
			if (areaInfo == null || areaInfo.getListData() == null
					|| areaInfo.getListData().isEmpty()) {
				CommonUtils.showToast(R.string.str_concert_no_area);
			} else {
				bindAreaData();
			}
		}
	}

	/**
	 * Code 5001 shows the order-conflict alert and returns false; any other code goes to the base
	 * class, whose result is returned.
	 */
	@Override
	public boolean handleResponseError(Message msg) {
		hideWaitingDialog();
		ResultObject result = (ResultObject) msg.obj;
		boolean handled = false;
		// When msg.arg1 is 1 the order area is disabled again.
		if (msg.arg1 == 1) {
			operationArea.setEnabled(false);
		}
		if (result.getResponseCode() == 5001) {
			ViewInitHelper.showConcertOrderConflictAlert(this,
					result.getMessage());
		} else {
			handled = super.handleResponseError(msg);
		}

		return handled;
	}

	/**
	 * Shows the total as area price times count, e.g. price "180" and 2 tickets format 360, styled
	 * with sizes 15 and 24. The plus and minus buttons are switched by exact equality with 1 and
	 * 6.
	 */
	final void refreshOrderState() {
		if (selectedArea != null) {
			operationArea.setEnabled(true);
			priceArea.setVisibility(View.VISIBLE);
			priceText
					.setText(ViewInitHelper.getPrice(CommonUtils.formatPrice(ViewInitHelper.getIntFromString(selectedArea.getPrice(), 0) * ticketCount),15, 24));
		} else {
			operationArea.setEnabled(false);
			priceArea.setVisibility(View.GONE);
		}
		if (ticketCount == minCount) {
			minusButton.setEnabled(false);
		} else {
			minusButton.setEnabled(true);
		}
		// at most 6 tickets per order
		if (ticketCount == 6) {
			addButton.setEnabled(false);
		} else {
			addButton.setEnabled(true);
		}
	}

	/**
	 * Wrapped by enter and exit calls to the trace engine so each click is recorded.
	 */
	@Override
	public void onClick(View view) {
		NBSEventTraceEngine.onClickEventEnter(view, this);
		switch (view.getId()) {
		case R.id.tv_seat_view:
			// The seat map opens only when the concert has a non-empty seat image.
			if (concertInfo != null
					&& !TextUtils.isEmpty(concertInfo.getSeatImg()))
				ThumbnailConcertSeatViewActivity.launch(this,
						concertInfo.getSeatImg());
			break;
		case R.id.ll_operation_area:
			// Sends the order-create request with the area id and ticket count, tagged 2 so
			// handleResponse treats the reply as the order.
			if (selectedArea != null) {
				String areaId = selectedArea.getId();
				int ticketNum = ticketCount;
				showWaiting();
				ApiRequest request = new ApiRequest(1,
						ApiUrls.CONCERT_ORDER_CREATE,
						getSuccessListener(2, ConcertOrderFromServer.class),
						getErrorListener(2));
				request.addParam("areaId", areaId);
				request.addParam("num", String.valueOf(ticketNum));
				executeRequest(request);
			} else {
				CommonUtils.showToast(R.string.str_area_none);
			}
			break;
		}
		NBSEventTraceEngine.onClickEventExit();
	}

	/**
	 * Replays the order click after login so the user's order request continues.
	 */
	@Override
	public void onLoginSuccess(boolean isAuto) {
		operationArea.performClick();
	}

	@Override
	public void onLoginFail(boolean isAuto) {
		// Dismisses the waiting dialog left showing when login does not succeed.
		hideWaitingDialog();
	}

	@Override
	public void onPostCreate(Bundle savedInstanceState) {
		// Each lifecycle override reports the activity's simple name to the tracing library before
		// calling the base implementation.
		NBSEventTraceEngine.onPostCreateEvent(this.getClass().getSimpleName());
		super.onPostCreate(savedInstanceState);
	}

	@Override
	public void onPostResume() {
		NBSEventTraceEngine.onPostResumeEvent(this.getClass().getSimpleName());
		super.onPostResume();
	}

	@Override
	public void onStart() {
		NBSApplicationStateMonitor.getInstance().activityStarted(
				this.getClass().getSimpleName());
		super.onStart();
	}

	@Override
	public void onStop() {
		NBSApplicationStateMonitor.getInstance().activityStopped(
				this.getClass().getSimpleName());
		super.onStop();
	}

}
