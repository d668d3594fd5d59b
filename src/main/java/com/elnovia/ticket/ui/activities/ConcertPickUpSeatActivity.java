/*
 * Lets the user pick seats in one concert area and submit them as an order. initView reads the
 * area and concert detail from the launching intent, then after 500 ms requests that area's seat
 * map. handleResponse flattens the returned rows into seatInfos, row by row with columnCount
 * entries per row, records each row's short runs of status-0 cells in rowRanges, and hands the
 * grid to ConcertSeatView. Seat toggles come back through onSeatSelected into selectedSeatIndexes.
 * onClick checks those seats against rowRanges and a neighbour rule, then posts their ids to
 * create an order, whose response buildOrderInfo turns into the input for
 * ConcertPayConfirmActivity.
 */
package com.elnovia.ticket.ui.activities;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.networkbench.agent.impl.api.v2.TraceFieldInterface;
import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.elnovia.ticket.QBaoApplication;
import com.elnovia.ticket.R;
import com.elnovia.ticket.config.ApiUrls;
import com.elnovia.ticket.storage.PreferenceStore;
import com.elnovia.ticket.model.ResultObject;
import com.elnovia.ticket.model.activities.ConcertAreaInfo;
import com.elnovia.ticket.model.activities.ConcertDetailInfo;
import com.elnovia.ticket.model.activities.ConcertOrderFromServer;
import com.elnovia.ticket.model.activities.ConcertSeatInfo;
import com.elnovia.ticket.model.activities.ConcertSessionInfo;
import com.elnovia.ticket.model.concert.ConcertOrderInfo;
import com.elnovia.ticket.net.ApiRequest;
import com.elnovia.ticket.net.volley.toolbox.NetworkImageView;
import com.elnovia.ticket.service.receiver.FinishSelfReceiver;
import com.elnovia.ticket.ui.cinema.ViewInitHelper;
import com.elnovia.ticket.ui.communal.BaseActivity;
import com.elnovia.ticket.ui.concert.ConcertPayConfirmActivity;
import com.elnovia.ticket.utils.CommonUtils;
import com.elnovia.ticket.widget.CustomAlertDialog;
import com.elnovia.ticket.widget.FlowLayout;
import com.elnovia.ticket.widget.TitleBarLayout;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Receives seat toggles from ConcertSeatView and clicks on the operation area; the tracing
 * annotation and TraceFieldInterface go with the lifecycle overrides that report to the tracing
 * agent before calling super.
 */
@NBSInstrumented
public class ConcertPickUpSeatActivity extends BaseActivity implements
																View.OnClickListener,
																ConcertSeatView.SeatSelectListener,
																TraceFieldInterface {

	TextView														priceView;
	private TextView												areaNameView;
	private TextView												areaNameCopyView;
	private TextView												concertNameView;
	ConcertAreaInfo.Area											area;
	private ConcertSessionInfo										sessionInfo;
	TextView														noSeatPromptView;
	LinearLayout													operationLayout;
	LinearLayout													priceLayout;
	FlowLayout														seatsFlowLayout;
	ConcertSeatView													seatView;
	/**
	 * Positions in seatInfos, held as strings and re-sorted by cell after every toggle; its size
	 * sets the order's ticket count and total price.
	 */
	List<String>													selectedSeatIndexes				= new ArrayList<String>();
	private List<String>											unavailableIndexes				= new ArrayList<String>();
	/**
	 * Per-row count of cells whose status is 0, in row order, rebuilt on each seat response.
	 */
	private List<Integer>											rowSoldCounts					= new ArrayList<Integer>();
	/**
	 * Flat list, row by row, so a seat's position is row * columnCount + cell; onClick relies on
	 * this to reach neighbours by adding or subtracting 1 or 2.
	 */
	List<ConcertSeatInfo>											seatInfos						= new ArrayList<ConcertSeatInfo>();
	private ConcertDetailInfo										concertDetail					= new ConcertDetailInfo();
	private NetworkImageView 										movieImage;
	private int														rowCount						= 0;
	/**
	 * Set from the first row's column list only while still 0, so every later row is read with
	 * that same width.
	 */
	private int														columnCount						= 0;
	/**
	 * Keyed by the row number as a string, the same value stored as each seat's rowContent, so
	 * onClick can look up a seat's row ranges.
	 */
	private Map<String, SeatRowRanges>								rowRanges;
	private String													currentRowNo;
	private LinearLayout											hallLayout;
	private LinearLayout											noSeatLayout;
	private LinearLayout											seatTypeLayout;
	private Handler													handler							= new MessageHandler(this);
	/**
	 * Used as msg.what so the shared response and error callbacks can tell the seat-map reply from
	 * the order reply.
	 */
	private static final int										REQUEST_TYPE_SEAT				= 2;
	private static final int										REQUEST_TYPE_ORDER				= 3;

	/**
	 * Requires both extras, because initView dereferences area and concertDetail straight after
	 * reading them.
	 */
	public static void start(Context context,
			ConcertAreaInfo.Area area,
			ConcertDetailInfo concertDetail) {
		Intent intent = new Intent();
		intent.setClass(context, ConcertPickUpSeatActivity.class);
		intent.putExtra("area", area);
		intent.putExtra("concert_info", concertDetail);
		context.startActivity(intent);
	}

	/**
	 * Holds closed intervals [start, end] of cell positions; onClick treats a selected seat inside
	 * any of them as acceptable without the neighbour check.
	 */
	private final class SeatRowRanges {
		private List<int[]>	intervals;

		public SeatRowRanges(List<int[]> intervals) {
			super();
			this.intervals = intervals;
		}

		/**
		 * Both ends are inclusive: with intervals [[0, 2]], cell 2 passes and cell 3 fails; an
		 * empty list always returns false.
		 */
		public final boolean containsCell(int cell) {
			for (int[] ds : intervals) {
				if (cell >= ds[0] && cell <= ds[1]) {
					return true;
				}
			}
			return false;
		}
	}

	/**
	 * Type codes 1, 3 and 6 as set in handleResponse; onClick pairs this with isTypeGroupTwo to
	 * test the two seats on each side of a selection.
	 */
	private static boolean isTypeGroupOne(ConcertSeatInfo seatInfo) {
		int type = seatInfo.getType();
		boolean isGroupOne = type == 1
							|| type == 3
							|| type == 6;
		return isGroupOne;
	}

	private static boolean isTypeGroupTwo(ConcertSeatInfo seatInfo) {
		int type = seatInfo.getType();
		boolean isGroupTwo = type == 2
							|| type == 4
							|| type == 5;
		return isGroupTwo;
	}

	/**
	 * Adds the index if absent or removes it if present, so a second tap on the same seat undoes
	 * the first.
	 */
	@Override
	public final void onSeatSelected(String index) {
		if (selectedSeatIndexes.contains(index)) {
			selectedSeatIndexes.remove(index);
		} else {
			selectedSeatIndexes.add(index);
		}

		// Orders by cell only; since Collections.sort is stable, seats in different rows with
		// equal cells keep the order they were added in.
		Collections.sort(selectedSeatIndexes, new Comparator<String>() {
			@Override
			public int compare(String lhs, String rhs) {
				int lhsIndex = Integer.valueOf(lhs);
				int rhsIndex = Integer.valueOf(rhs);
				ConcertSeatInfo lhsSeat = seatInfos.get(lhsIndex);
				ConcertSeatInfo rhsSeat = seatInfos.get(rhsIndex);
				return lhsSeat.getCell() - rhsSeat.getCell();
			}
		});

		handler.sendEmptyMessage(1);
	}

	/**
	 * Disables the operation area as well as clearing the view's selection.
	 */
	private void resetSelection() {
		seatView.clearSelection();
		operationLayout.setEnabled(false);
	}

	@Override
	public int getLayoutId() {
		return R.layout.concert_pick_up_seat_activity;
	}

	/**
	 * Hides the waiting dialog first, then routes on msg.what to either the seat-map branch or the
	 * order branch.
	 */
	@Override
	public void handleResponse(Message msg) {
		hideWaitingDialog();
		if (msg.what == REQUEST_TYPE_SEAT) {
			ResultObject resultObject = (ResultObject) msg.obj;
			sessionInfo = (ConcertSessionInfo) resultObject.getData();
			noSeatPromptView.setVisibility(View.VISIBLE);
			noSeatPromptView.setText(CommonUtils.formatString(
							R.string.str_concert_pick_no_seat_prompt,
							new Object[] { sessionInfo.getSeatnumLimit() }));

			// Both lists are cleared so a repeated seat response rebuilds them instead of
			// appending.
			seatInfos.clear();
			rowSoldCounts.clear();
			List<ConcertSessionInfo.Seat> seatRows = sessionInfo.getSeatData();
			if (seatRows != null && !seatRows.isEmpty()) {
				rowCount = seatRows.size();
				rowRanges = new HashMap<String, SeatRowRanges>(rowCount);
				for (int i = 0; i < rowCount; i++) {
					// 记录每排 status 为 0 的连续座位（不超过5个）所在区间
					List<int[]> ranges = new ArrayList<int[]>();
					int soldCellCount = 0; // 表示连续剩余的个数
					int limitCount = 0;
					int soldCount = 0;
					ConcertSessionInfo.Seat seatRow = seatRows.get(i);
					currentRowNo = seatRow.getRowNo() + "";
					String[] cellContents = seatRow.getColumnNo().split(",");
					String[] cellTypes = seatRow.getSeatType().split(",");
					String[] cellStatus = seatRow.getSeatStatus().split(",");
					String[] seatIds = seatRow.getSeatIds().split(",");
					if (columnCount == 0) {
						columnCount = cellContents.length;
					}

					for (int j = 0; j < columnCount; j++) {
						int status = ViewInitHelper.getIntFromString(cellStatus[j], 1);
						if (status == 0) {
							soldCount++;
						}
						// A "ZL" cell neither ends nor extends the current status-0 run; it only
						// widens the range by one through limitCount.
						if (!cellContents[j].equals("ZL")) {
							if (status == 0) {
								soldCellCount++;
							} else {
								// Only runs of 1 to 5 status-0 cells are recorded. Example: cells
								// 0 and 2 have status 0, cell 1 is "ZL" and cell 3 has status 1;
								// at j = 3 the count is 2 and limitCount is 1, giving the range
								// [0, 2].
								if (soldCellCount > 0 && soldCellCount <= 5) {
									ranges.add(new int[] {
											j - soldCellCount - limitCount,
											j - 1 });
								}
								soldCellCount = 0;
								limitCount = 0;
							}
						} else {
							limitCount++;
						}

						ConcertSeatInfo info = new ConcertSeatInfo();
						info.setSeatId(seatIds[j]);
						info.setRow(i);
						info.setCell(j);
						// Status 1 or 2 forces type 2 whatever the original type; otherwise
						// original type 1 gives 1, 3 gives 4, 5 gives 3, 6 gives 6, and anything
						// else gives 2.
						int originStatus = ViewInitHelper.getIntFromString(cellStatus[j], 1);
						int originType = ViewInitHelper.getIntFromString(cellTypes[j], 1);
						if (originStatus == 1
								|| originStatus == 2) {
							info.setType(2);
						} else {
							if (originType == 1) {
								info.setType(1);
							} else if (originType == 3) {
								info.setType(4);
							} else if (originType == 5) {
								info.setType(3);
							} else if (originType == 6) {
								info.setType(6);
							} else {
								info.setType(2);
							}
						}

						// Keeps a copy of the mapped type alongside type itself.
						info.setOriginalType(info.getType());
						info.setRowContent(currentRowNo);
						info.setCellContent(cellContents[j]);
						seatInfos.add(info);
					}
					// Closes a run that reaches the last column, since the loop only records a run
					// when a later non-"ZL" cell with nonzero status ends it.
					if (soldCellCount > 0 && soldCellCount <= 5) {
						ranges.add(new int[] {
								columnCount - soldCellCount - limitCount,
								columnCount - 1 });
					}
					rowRanges.put(seatRow.getRowNo() + "",
							new SeatRowRanges(ranges));
					rowSoldCounts.add(soldCount);
				}
			}

			// With no seats parsed, the grid and legend are hidden in favour of the no-seat
			// layout, the server message (or a default error) is shown, and the selection is
			// reset.
			if (!seatInfos.isEmpty()) {
				seatView.setGridSize(rowCount, columnCount);
				seatView.setMaxSelectCount(sessionInfo.getSeatnumLimit());
				seatView.setSeatInfos(seatInfos);
				hallLayout.setVisibility(View.VISIBLE);
				seatTypeLayout.setVisibility(View.VISIBLE);
			} else {
				seatView.setVisibility(View.GONE);
				hallLayout.setVisibility(View.GONE);
				seatTypeLayout.setVisibility(View.GONE);
				noSeatLayout.setVisibility(View.VISIBLE);
				hideWaitingDialog();
				CommonUtils.showToast(CommonUtils.defaultIfEmpty(
						resultObject.getMessage(),
						getString(R.string.connect_default_error)));
				resetSelection();
			}
		} else if (msg.what == REQUEST_TYPE_ORDER) {
			// Nothing happens when the response carries no order data; the user stays on this
			// screen.
			ConcertOrderFromServer orderFromServer = (ConcertOrderFromServer) ((ResultObject) msg.obj).getData();
			if (orderFromServer != null) {
				ConcertOrderInfo concertOrderInfo = buildOrderInfo(orderFromServer);

				// Broadcasts a finish request before opening the payment screen, and this activity
				// finishes itself as well.
				FinishSelfReceiver.sendFinishBroadcast((Context) this);
				Intent intent = new Intent();
				intent.setClass(ConcertPickUpSeatActivity.this,
						ConcertPayConfirmActivity.class);
				intent.putExtra("concert_order_info", concertOrderInfo);
				startActivity(intent);
				finish();
			}
		}
	}

	/**
	 * Combines server order fields, concert detail and area data with the local selection; every
	 * ticket in the server's list becomes one seat entry holding its price, seat and area name.
	 */
	private ConcertOrderInfo buildOrderInfo(ConcertOrderFromServer orderFromServer) {
		ConcertOrderInfo concertOrderInfo = new ConcertOrderInfo();
		concertOrderInfo.setSupportPickUp(concertDetail.getSupportPickUp());
		concertOrderInfo.setSupportMail(concertDetail.getSupportMail());
		concertOrderInfo.setCanUseCoupon(orderFromServer.getCanUseCoupon());
		concertOrderInfo.setBusinessType(orderFromServer.getBusinessType());
		concertOrderInfo.setBalance(orderFromServer.getBalance());
		List<com.elnovia.ticket.model.concert.ConcertSeatInfo> seatInfos = new ArrayList<com.elnovia.ticket.model.concert.ConcertSeatInfo>();
		for (ConcertOrderFromServer.ConcertSeatInOrder seatInOrder : orderFromServer.getTicketsList()) {
			com.elnovia.ticket.model.concert.ConcertSeatInfo ticket = new com.elnovia.ticket.model.concert.ConcertSeatInfo();
			ticket.setPrice(seatInOrder.getPrice());
			ticket.setSeat(seatInOrder.getSeat());
			ticket.setScale(seatInOrder.getAreaName());
			seatInfos.add(ticket);
		}
		concertOrderInfo.setConcertSeatInfos(seatInfos);
		concertOrderInfo.setCount(selectedSeatIndexes.size());
		concertOrderInfo.setIsTradeSet(orderFromServer.getIsTradeSet());
		concertOrderInfo.setLastTime(orderFromServer.getLastTime());
		concertOrderInfo.setOrderId(orderFromServer.getOrderId());
		concertOrderInfo.setPerformanceId(concertDetail.getId());
		concertOrderInfo.setPostFee(orderFromServer.getFare());
		concertOrderInfo.setPostFeeType(orderFromServer.getFareType());
		concertOrderInfo.setPostDescription(orderFromServer.getExpressMsg());
		// Uses the local selection count times the area price rather than the server's ticket
		// prices; for example, 3 seats at "280" gives 840.
		concertOrderInfo.setTotalPrice(selectedSeatIndexes.size() * ViewInitHelper.getIntFromString(area.getPrice(), 0));
		concertOrderInfo.setVenueLatitude(concertDetail.getVenueLatitude());
		concertOrderInfo.setVenueLongitude(concertDetail.getVenueLongitude());
		concertOrderInfo.setPerformanceTime(concertDetail.getPlayTime());
		concertOrderInfo.setSupportLightActive(area.getLightActive());
		concertOrderInfo.setCanChangeCoupon(1);
		return concertOrderInfo;
	}

	@Override
	public boolean handleResponseError(Message msg) {
		hideWaitingDialog();
		ResultObject resultObject = (ResultObject) msg.obj;
		if (msg.what == REQUEST_TYPE_SEAT) {
			resetSelection();
		}
		boolean consume;
		if (resultObject.getResponseCode() == 5001) {
			ViewInitHelper.showConcertOrderConflictAlert(ConcertPickUpSeatActivity.this, resultObject.getMessage());
			consume = false;
		} else {
			consume = super.handleResponseError(msg);
		}
		return consume;
	}

	@Override
	public void initView(View v) {
		titleBarLayout = (TitleBarLayout) findViewById(R.id.tbl_title);
		titleBarLayout.setTitleText(R.string.str_pickup_seat,
						getResources().getColor(R.color.white));
		titleBarLayout.setLeftIcon(R.drawable.arrow_back_white, TitleBarLayout.TitleBarSide.ICON);
		titleBarLayout.setBarBackground(getResources().getColor(R.color.transparent),
							false);
		noSeatPromptView = (TextView) findViewById(R.id.tv_no_seat_prompt);
		areaNameView = (TextView) findViewById(R.id.tv_area_name);
		priceView = (TextView) findViewById(R.id.tv_price);
		areaNameCopyView = (TextView) findViewById(R.id.tv_area_name);
		concertNameView = (TextView) findViewById(R.id.tv_concert_name);
		hallLayout = (LinearLayout) findViewById(R.id.ll_hall);
		noSeatLayout = (LinearLayout) findViewById(R.id.ll_no_seat);
		seatTypeLayout = (LinearLayout) findViewById(R.id.ll_seat_type);
		operationLayout = (LinearLayout) findViewById(R.id.ll_operation_area);
		operationLayout.setEnabled(false);
		priceLayout = (LinearLayout) findViewById(R.id.ll_price_area);
		seatsFlowLayout = (FlowLayout) findViewById(R.id.fl_seats);
		seatView = (ConcertSeatView) findViewById(R.id.seat_view);
		movieImage  = (NetworkImageView) findViewById(R.id.niv_movie_img);
		// Read before any use of area or concertDetail, so both must have been put into the
		// intent, as start does.
		area = (ConcertAreaInfo.Area) getIntent().getSerializableExtra("area");
		concertDetail = (ConcertDetailInfo) getIntent().getSerializableExtra("concert_info");
		titleBarLayout.setRightIcon(R.drawable.detail_info_white, TitleBarLayout.TitleBarSide.ICON);
		areaNameView.setText(area.getAreaName());
		concertNameView.setText(concertDetail.getTitle());
		seatView.setOnSeatSelectListener(this);
		// The seat-map request runs 500 ms after initView on a new Handler rather than inside it.
		new Handler().postDelayed(new Runnable() {

			@Override
			public void run() {
				requestSeatData(ConcertPickUpSeatActivity.this);
			}
		}, 500L);
		// The prompt opens automatically only while the "isConcertPromptShow" flag in the "client"
		// store is unset, and the flag is set right after, so this happens once.
		PreferenceStore prefStore = PreferenceStore.getInstance("client");
		if (!prefStore.getBoolean("isConcertPromptShow")) {
			this.showPickupPrompt();
			prefStore.putBoolean("isConcertPromptShow", true);
		}
		movieImage.a(R.drawable.default_banner);
		movieImage.setImageUrl(concertDetail.getImg(), QBaoApplication.getInstance().getImageLoader(), 10);
		// Pressing back while a dialog is up finishes the whole activity, not just the dialog.
		this.setOnDialogKeyBackListener(new DialogInterface.OnKeyListener() {
			
			@Override
			public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
				if (keyCode == KeyEvent.KEYCODE_BACK
						&& event.getAction() == KeyEvent.ACTION_DOWN) {
					finish();
					return true;
				}
				return false;
			}
		});

		operationLayout.setOnClickListener(this);
		// The right title icon reopens the same purchase prompt on demand.
		titleBarLayout.setOnRightClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				showPickupPrompt();
			}
		});
	}

	/**
	 * Builds the purchase prompt in style 2; its single positive button dismisses it.
	 */
	final void showPickupPrompt() {
		final CustomAlertDialog promptDialog = new CustomAlertDialog(this);
		promptDialog.setTitleText(R.string.str_buy_prompt);
		promptDialog.setMessageText(R.string.str_concert_prompt_content);
		promptDialog.setStyle(2);
		promptDialog.setPositiveButton(R.string.str_i_know, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				promptDialog.dismiss();
			}
		});
	}

	static void toggleSeat(ConcertPickUpSeatActivity activity, String index) {
		activity.seatView.toggleSeat(index);
	}

	/**
	 * Shows the waiting dialog, then sends the area id; the reply arrives in handleResponse or
	 * handleResponseError tagged REQUEST_TYPE_SEAT.
	 */
	static void requestSeatData(ConcertPickUpSeatActivity activity) {
		activity.showWaiting();
		ApiRequest apiRequest = new ApiRequest(1,
				ApiUrls.CONCERT_AREA_SEATS,
				activity.getSuccessListener(REQUEST_TYPE_SEAT, ConcertSessionInfo.class),
				activity.getErrorListener(REQUEST_TYPE_SEAT));
		apiRequest.addParam("areaId", activity.area.getId());
		activity.executeRequest(apiRequest);
	}

	/**
	 * Re-runs the operation-area click, so order submission resumes after login.
	 */
	@Override
	public void onLoginSuccess(boolean success) {
		operationLayout.performClick();
	}

	@Override
	public void onLoginFail(boolean success) {
		hideWaitingDialog();
	}

	/**
	 * Each lifecycle override reports to the tracing agent before calling super.
	 */
	@Override
	public void onStart() {
		NBSApplicationStateMonitor.getInstance().activityStarted(getClass().getSimpleName());
		super.onStart();
	}
	
	@Override
	public void onStop() {
		NBSApplicationStateMonitor.getInstance().activityStopped(getClass().getSimpleName());
		super.onStop();
	}

	@Override
	public void onPostResume() {
		NBSEventTraceEngine.onPostResumeEvent(getClass().getSimpleName());
		super.onPostResume();
	}

	@Override
	public void onPostCreate(Bundle savedInstanceState) {
		NBSEventTraceEngine.onPostCreateEvent(getClass().getSimpleName());
		super.onPostCreate(savedInstanceState);
	}

	@Override
	public void onClick(android.view.View v) {
		NBSEventTraceEngine.onClickEventEnter(v, this);
		switch (v.getId()) {
			case R.id.ll_operation_area:
				// 请选择一个座位
				if (selectedSeatIndexes.isEmpty()) {
					CommonUtils.showToast(R.string.str_seat_none);
					NBSEventTraceEngine.onClickEventExit();
					return;
				}
	
				// First pass: a selected seat whose cell lies in one of its row's short status-0
				// ranges is accepted; the others are collected in unavailableIndexes.
				boolean available = true;
				unavailableIndexes.clear();
				for (String index : selectedSeatIndexes) {
					int seatIndex = Integer.valueOf(index);
					ConcertSeatInfo seatInfo = seatInfos.get(seatIndex);
					SeatRowRanges ranges = rowRanges.get(seatInfo
							.getRowContent());
					boolean avail = ranges.containsCell(seatInfo.getCell());
					if (!avail) {
						unavailableIndexes.add(index);
						available = false;
					}
				}
	
				if (!available) {
					// 选座后不能在座位旁留下单独一个空座
					int indexSize = unavailableIndexes.size();
	
					// From here seatInfos is the view's list, so the neighbour types below and the
					// seat ids gathered later are read from it.
					seatInfos = seatView.getSeatInfos();
					available = true;
	
					// The cell bounds keep every neighbour in the same row, because flat positions
					// one or two away stay within the row only while the cell stays between 0 and
					// columnCount - 1.
					for (int i = 0; i < indexSize; i++) {
						int selectedSeat = Integer
								.valueOf(unavailableIndexes.get(i));
						int cell = seatInfos.get(selectedSeat).getCell();
						// 左1座
						ConcertSeatInfo seatInfo3 = cell - 1 >= 0 ? seatInfos
								.get(selectedSeat - 1) : null;
						// 左2座
						ConcertSeatInfo seatInfo4 = cell - 2 >= 0 ? seatInfos
								.get(selectedSeat - 2) : null;
						// 右1座
						ConcertSeatInfo seatInfo1 = cell + 1 <= columnCount - 1
								? seatInfos.get(selectedSeat + 1) : null;
						// 右2座
						ConcertSeatInfo seatInfo2 = cell + 2 <= columnCount - 1
								? seatInfos.get(selectedSeat + 2) : null;
	
						// Rejects the selection when the adjacent seat on that side is in group
						// one and the seat beyond it is missing or in group two. Example: selected
						// cell 4, cell 3 of type 1 and cell 2 of type 2 fails.
						if (seatInfo3 != null && isTypeGroupOne(seatInfo3)) {
							if (seatInfo4 == null || isTypeGroupTwo(seatInfo4)) {
								available = false;
							}
						}
	
						if (!available) {
							break;
						}
	
						if (seatInfo1 != null && isTypeGroupOne(seatInfo1)) {
							if (seatInfo2 == null || isTypeGroupTwo(seatInfo2)) {
								available = false;
							}
						}
	
						if (!available) {
							break;
						}
					}
	
					if (!available) {
						CommonUtils.showToast(R.string.str_seat_rule);
						NBSEventTraceEngine.onClickEventExit();
						return;
					}
				}
	
				// Joins the seat ids with commas and drops the trailing one, so ids 11 and 12
				// become "11,12".
				StringBuffer seatIds = new StringBuffer();
				for (String indexStr : selectedSeatIndexes) {
					int index = Integer.valueOf(indexStr);
					ConcertSeatInfo seatInfo = seatInfos.get(index);
					seatIds.append(seatInfo.getSeatId());
					seatIds.append(",");
				}
				if (seatIds.length() > 0) {
					seatIds.deleteCharAt(seatIds.length() - 1);
				}
	
				String seatIdsStr = seatIds.toString();
				// The reply comes back tagged REQUEST_TYPE_ORDER, leading to buildOrderInfo and
				// the payment screen.
				showWaiting();
				ApiRequest apiRequest = new ApiRequest(
						1,
						ApiUrls.CONCERT_CREATE_ORDER,
						getSuccessListener(REQUEST_TYPE_ORDER, ConcertOrderFromServer.class),
						getErrorListener(REQUEST_TYPE_ORDER));
				apiRequest.addParam("seatIds", seatIdsStr);
				executeRequest(apiRequest);
				break;
		}
		NBSEventTraceEngine.onClickEventExit();
	}
}
