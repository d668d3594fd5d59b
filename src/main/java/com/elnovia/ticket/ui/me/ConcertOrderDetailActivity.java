/*
 * Shows one concert ticket order, fetched from the server by the "orderId" intent extra, and
 * offers whatever action the order's status allows. initView hides every optional view and sends
 * request code 100; handleResponse fills the screen through showOrderDetail, posts a
 * ConcertOrderUpdateEvent, then sends request code 105, whose message is shown only for delivery
 * type 3. Unpaid orders run a one-second countdown on the handler, which fetches the order again
 * when time reaches zero. After a session re-login, onLoginSuccess repeats the request whose code
 * was interrupted.
 */
package com.elnovia.ticket.ui.me;

import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elnovia.ticket.QBaoApplication;
import com.elnovia.ticket.R;
import com.elnovia.ticket.api.ApiEndpoints;
import com.elnovia.ticket.model.ConcertInfo;
import com.elnovia.ticket.model.ConcertOrderDetailInfo;
import com.elnovia.ticket.model.ConcertOrderUpdateEvent;
import com.elnovia.ticket.model.LoginSuccessInfo;
import com.elnovia.ticket.model.PhotonMsg;
import com.elnovia.ticket.model.RebuyResponse;
import com.elnovia.ticket.model.ResultObject;
import com.elnovia.ticket.model.activities.ConcertOrderFromServer;
import com.elnovia.ticket.model.activities.ShareContentInfo;
import com.elnovia.ticket.model.concert.ConcertOrderInfo;
import com.elnovia.ticket.model.concert.ConcertSeatInfo;
import com.elnovia.ticket.net.ApiRequest;
import com.elnovia.ticket.ui.communal.BaseActivity;
import com.elnovia.ticket.ui.activities.SharePopup;
import com.elnovia.ticket.ui.concert.ConcertDetailActivity;
import com.elnovia.ticket.ui.map.QianbaoMapActivity;
import com.elnovia.ticket.ui.order.ConcertPayConfirmActivity;
import com.elnovia.ticket.utils.CommonUtils;
import com.elnovia.ticket.utils.StatisticsUtil;
import com.elnovia.ticket.utils.WeiboShare;
import com.elnovia.ticket.widget.NumberView;
import com.elnovia.ticket.widget.TitleBarLayout;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 订单详情
 */
public class ConcertOrderDetailActivity extends BaseActivity implements OnClickListener {

	private RelativeLayout allLayout;
	private TextView orderNumberText;
	private TextView createOrderTimeText;
	private TextView concertTitleText;
	private TextView roomNumberText;
	private TextView orderStatusText;
	private TextView expireText;
	private TextView seatText;
	private TextView playTimeText;
	private TextView ticketNumberText;
	private NumberView ticketPriceView;
	private TextView dispatchText;
	private TextView photonMsgText;
	private TextView userNameText;
	private TextView userPhoneText;
	private TextView sendAddressText;
	private TextView getTicketAddressText;
	private TextView telephoneText;
	private TextView tradeTimeText;
	private LinearLayout getTicketAddressLayout;
	private TextView operationButton;
	private RelativeLayout tradeTimeLayout;
	private TextView invoiceTypeText;
	private RelativeLayout invoiceTitleLayout;
	private TextView invoiceTitleText;
	private TextView roomNumberDetailText;
	private TextView roomText;
	private LinearLayout seatLayout, roomLayout, seatInfoLayout;

	private LinearLayout photonLayout;
	private LinearLayout telephoneLayout;

	private PhotonMsg photonMsg;

	private ConcertOrderDetailInfo orderDetail;

	/**
	 * Id used for detail requests and for the pay screen. handleRebuyResponse replaces it with the
	 * new order's id, while oldOrderId keeps the id from the intent.
	 */
	private String orderId;

	// order status code -> display text
	static HashMap<Integer, String> orderStatusTexts = new HashMap<Integer, String>();

	/**
	 * Set once in initView and sent in every update event, so receivers can match the original
	 * entry even after orderId has moved to a rebought order.
	 */
	private String oldOrderId;
	static {
		orderStatusTexts.put(1, "未支付");
		orderStatusTexts.put(2, "交易成功");
		orderStatusTexts.put(3,
				"超时未付款");
		orderStatusTexts.put(4, "支付中");
		orderStatusTexts.put(5,
				"退款中(3-5工作日内完成退款)");
		orderStatusTexts.put(6, "退款失败");
		orderStatusTexts.put(7, "退款成功");
		orderStatusTexts.put(8, "支付失败");
		orderStatusTexts.put(9, "出票中");
	}

	/**
	 * Built with no Looper argument, so it posts to the thread that creates the activity, and the
	 * countdown can update views directly.
	 */
	Handler handler = new Handler();

	/**
	 * Treats lastTime as seconds remaining. With lastTime 3, runs show 3, 2 and 1, one second
	 * apart, storing 2, 1 and 0. The run after that sees 0 and fetches the order again instead of
	 * posting itself.
	 */
	private Runnable countdownTask = new Runnable() {

		@Override
		public void run() {
			int lastTime = orderDetail.getLastTime();
			if (lastTime > 0) {
				String timeStr = CommonUtils.formatRemainingTime(lastTime);

				orderStatusText.setText(getString(R.string.payment_time, timeStr));
				handler.postDelayed(this, 1000);
				orderDetail.setLastTime(--lastTime);
			} else {
				// The fresh response decides what happens next: showOrderDetail restarts this task
				// only if the server still reports status 1.
				showWaiting();
				requestOrderDetail(orderDetail.getId());
			}
		}

	};

	@Override
	public int getLayoutId() {
		return R.layout.mine_concert_order_details;
	}

	@Override
	public void handleResponse(Message msg) {
		// Dismissed for each request code before the result is inspected, so no branch leaves the
		// dialog showing.
		hideWaitingDialog();
		if (msg != null) {
			ResultObject result = (ResultObject) msg.obj;
			if (result != null) {
				if (msg.what == 100) {
					showOrderDetail(result);
					// showOrderDetail leaves orderDetail null when the response carries no data;
					// the event and the follow-up request are then skipped.
					if (orderDetail == null) {
						return;
					}
					// Posts a ConcertInfo summary of the loaded order, so other screens can
					// refresh their entry without fetching it themselves.
					ConcertOrderUpdateEvent event = new ConcertOrderUpdateEvent();
					ConcertInfo info = new ConcertInfo();
					info.setId(orderDetail.getId());
					info.setCreateTime(orderDetail.getCreateTime());
					info.setIsOverdue(orderDetail.getIsOverdue());
					info.setShowImgUrl(orderDetail.getShowImgUrl());
					info.setStatus(orderDetail.getStatus());
					info.setTicketNum(orderDetail.getTicketNum());
					info.setTitle(orderDetail.getTitle());
					info.setTotalPrice(orderDetail.getTotalPrice());
					info.setPayTotalPrice(orderDetail.getPayTotalPrice());
					info.setDeliveryType(orderDetail.getDeliveryType());
					info.setTicketPrice(orderDetail.getTicketPrice());
					info.setFare(orderDetail.getFare());
					event.setOldOrderId(oldOrderId);
					event.setInfo(info);
					EventBus.getDefault().post(event);
					// Request 105 is sent only after a non-null detail has been stored, which the
					// code-105 branch below relies on when it reads orderDetail's delivery type.
					showWaiting();
					requestPhotonMsg();
				}

				if (msg.what == 101) {
					handleRebuyResponse(result);
				}

				if (msg.what == 105) {
					photonMsg = (PhotonMsg) result.getData();
					if (photonMsg != null && orderDetail.getDeliveryType() == 3) {
						photonMsgText.setVisibility(View.VISIBLE);
						photonLayout.setVisibility(View.VISIBLE);
						photonMsgText.setText(photonMsg.getMsg());
					}
				}
			}
		}
	}

	@Override
	public boolean handleResponseError(Message msg) {
		hideWaitingDialog();
		// Without the order there is nothing to show, so a failed detail request closes the
		// screen; failures of codes 101 and 105 only dismiss the dialog.
		if (msg.what == 100) {
			finish();
		}
		return super.handleResponseError(msg);
	}

	@Override
	public void initView(View view) {
		titleBarLayout = (TitleBarLayout) findViewById(R.id.title_bar);
		titleBarLayout.setDefaultMiddResources(R.string.order_details);
		titleBarLayout.setDefaultLeftMainContent(R.drawable.arrow_back_black,
				TitleBarLayout.ContentType.IMAGE);

		titleBarLayout.setDefaultRightMainContent(R.drawable.share,
				TitleBarLayout.ContentType.IMAGE);
		// The share button stays hidden until showOrderDetail finds status 1 or 2.
		titleBarLayout.getRightLayout().setVisibility(View.GONE);

		titleBarLayout.setOnMainRightClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				LoginSuccessInfo loginSuccessInfo = new LoginSuccessInfo();
				String nickName = loginSuccessInfo.getNickName();
				String account = loginSuccessInfo.getAccount();

				// Falls back to the account name when the nickname is empty.
				String name = TextUtils.isEmpty(nickName) ? account : nickName;
				name += " 在星河演出购买了 ";
				// The shared text joins title, address, seats, play time and ticket count from the
				// order as loaded when the button is tapped.
				String showName = orderDetail.getTitle() + " "
						+ orderDetail.getShowAddr() + " " + orderDetail.getSeats()
						+ " " + orderDetail.getPlayTime() + "的演唱会票"
						+ orderDetail.getTicketNum() + "张，星河演出客户端下载！下载链接为：http://www.xinghe.example";

				ShareContentInfo sharedInfo = new ShareContentInfo();
				sharedInfo.setTitle(orderDetail.getTitle() + " ");
				sharedInfo.setContent(name + showName);
				sharedInfo.setImg("");
				sharedInfo
						.setUrl("http://a.app.qq.com/o/simple.jsp?pkgname=com.elnovia.ticket&g_f=991653");

				SharePopup sharePopup = new SharePopup(
						ConcertOrderDetailActivity.this, sharedInfo);
				sharePopup.show(allLayout);
			}
		});

		allLayout = (RelativeLayout) findViewById(R.id.all_layout);
		orderNumberText = (TextView) findViewById(R.id.order_number);
		createOrderTimeText = (TextView) findViewById(R.id.create_order_time);

		concertTitleText = (TextView) findViewById(R.id.concert_title);
		roomNumberText = (TextView) findViewById(R.id.room_number);

		orderStatusText = (TextView) findViewById(R.id.order_status);
		expireText = (TextView) findViewById(R.id.expire);

		seatInfoLayout = (LinearLayout) findViewById(R.id.ll_concert_seat_info);
		roomLayout = (LinearLayout) findViewById(R.id.room_layout);
		seatLayout = (LinearLayout) findViewById(R.id.seat_layout);
		seatText = (TextView) findViewById(R.id.seat);
		playTimeText = (TextView) findViewById(R.id.time);
		ticketNumberText = (TextView) findViewById(R.id.number);
		ticketPriceView = (NumberView) findViewById(R.id.ticket_price);
		dispatchText = (TextView) findViewById(R.id.dispatch);

		photonMsgText = (TextView) findViewById(R.id.photon_msg);

		userNameText = (TextView) findViewById(R.id.name);
		userPhoneText = (TextView) findViewById(R.id.phone);
		sendAddressText = (TextView) findViewById(R.id.send_address);
		getTicketAddressText = (TextView) findViewById(R.id.get_ticket_address);
		telephoneText = (TextView) findViewById(R.id.telephone);
		tradeTimeText = (TextView) findViewById(R.id.trade_time);
		getTicketAddressLayout = (LinearLayout) findViewById(R.id.get_ticket_address_layout);
		telephoneLayout = (LinearLayout) findViewById(R.id.telephone_layout);
		operationButton = (TextView) findViewById(R.id.opration_button);

		tradeTimeLayout = (RelativeLayout) findViewById(R.id.trade_time_layout);
		invoiceTypeText = (TextView) findViewById(R.id.invoice_type);
		invoiceTitleLayout = (RelativeLayout) findViewById(R.id.invoice_title_layout);
		invoiceTitleText = (TextView) findViewById(R.id.invoice_title);
		roomNumberDetailText = (TextView) findViewById(R.id.room_number_detail);
		roomText = (TextView) findViewById(R.id.room);

		photonLayout = (LinearLayout) findViewById(R.id.photon_layout);

		// Only these two rows route to this activity's onClick; operationButton gets its listener
		// per status in showOrderDetail.
		getTicketAddressLayout.setOnClickListener(this);
		telephoneLayout.setOnClickListener(this);

		// Must come after the findViewById calls above, since it touches each of those views and
		// the title bar.
		hideAllDetailViews();

		orderId = getIntent().getStringExtra("orderId");
		oldOrderId = orderId;

		showWaiting();
		requestOrderDetail(orderId);
	}

	/**
	 * Copies orderDetail into a ConcertOrderInfo for the pay screen. lastTime is passed in because
	 * the two callers differ: payListener passes the countdown's current value, and
	 * handleRebuyResponse passes the server's value for a new order. The order id comes from the
	 * orderId field, which handleRebuyResponse updates before calling.
	 */
	private void goToPayConfirm(int lastTime) {
		ConcertOrderInfo info = new ConcertOrderInfo();
		info.setSupportPickUp(orderDetail.getSupportPickUp());
		info.setSupportMail(orderDetail.getSupportMail());
		info.setBalance(orderDetail.getBalance());
		List<ConcertSeatInfo> list = new ArrayList<ConcertSeatInfo>();
		// A null ticket list yields an empty seat list; each seat's area name is stored as its
		// scale.
		if (orderDetail.getTicketsList() != null) {
			for (ConcertOrderFromServer.ConcertSeatInOrder seat : orderDetail.getTicketsList()) {
				ConcertSeatInfo _seat = new ConcertSeatInfo();
				_seat.setPrice(seat.getPrice());
				_seat.setSeat(seat.getSeat());
				_seat.setScale(seat.getAreaName());
				list.add(_seat);
			}
		}

		info.setConcertSeatInfos(list);
		info.setCount(orderDetail.getTicketNum());
		info.setDeliveryType(orderDetail.getDeliveryType());
		info.setGetTicketsAddress(orderDetail.getGetTicketsAddr());
		info.setGetTicketsPhone(orderDetail.getGetTicketPhone());
		info.setGetTicketsTime(orderDetail.getTakeTime());
		info.setInvoiceTitle(orderDetail.getInvoiceTitle());
		info.setInvoiceType(orderDetail.getInvoiceType());
		info.setIsTradeSet(orderDetail.getIsTradeSet());
		info.setLastTime(lastTime);
		info.setOrderId(orderId);
		info.setPostFee(orderDetail.getFare());
		info.setPostFeeType(orderDetail.getFareType());
		// Total price receives the ticket price alone; the fare travels separately as the post
		// fee.
		info.setTotalPrice(orderDetail.getTicketPrice());
		info.setDiscountCount(orderDetail.getDiscountCount());
		info.setDiscountTotalPrice(orderDetail.getDiscountTotalPrice());
		info.setUserAddr(orderDetail.getUserAddr());
		info.setUserName(orderDetail.getUserName());
		info.setUserPhone(orderDetail.getMobile());
		info.setPerformanceId(orderDetail.getShowId());
		info.setPostDescription(orderDetail.getExpressMsg());
		info.setPerformanceTime(orderDetail.getFormatPlayTime());
		info.setSupportLightActive(orderDetail.getSupportLightActive());
		// 设置场馆位置
		if (!TextUtils.isEmpty(orderDetail.getVenueLatitude())) {
			info.setVenueLatitude(orderDetail.getVenueLatitude());
		}
		if (!TextUtils.isEmpty(orderDetail.getVenueLongitude())) {
			info.setVenueLongitude(orderDetail.getVenueLongitude());
		}
		
		info.setBusinessType(orderDetail.getBusinessType());
		info.setCanUseCoupon(orderDetail.getCanUseCoupon());
		info.setCanChangeCoupon(orderDetail.getCanChangeCoupon());
		info.setUseCouponNum(orderDetail.getUseCouponNum());
		info.setIsShowOrderThird(orderDetail.getIsThird());
		info.setThirdOrderCreateId(orderDetail.getThirdOrderCreateId());
		
		// Marks that the pay screen was opened from an existing order.
		info.setIsOrderCome(true);

		Intent intent = new Intent();
		intent.setClass(this, ConcertPayConfirmActivity.class);
		intent.putExtra("concert_order_info", info);
		startActivity(intent);
	}

	private OnClickListener payListener = new OnClickListener() {

		@Override
		public void onClick(View v) {
			StatisticsUtil.trackEventById(R.string.string_talkingdata_0x1104);
			// lastTime has been counting down since the screen loaded, so the pay screen receives
			// the seconds left at the moment of the tap.
			goToPayConfirm(orderDetail.getLastTime());
		}
	};

	private OnClickListener rebuyListener = new OnClickListener() {

		@Override
		public void onClick(View v) {
			StatisticsUtil.trackEventById(R.string.string_talkingdata_0x1105);
			ConcertDetailActivity.start(ConcertOrderDetailActivity.this,
					orderDetail.getShowId());
		}
	};
	private OnClickListener photonListener = new OnClickListener() {

		@Override
		public void onClick(View v) {
			Intent intent = new Intent();
			intent.setClass(ConcertOrderDetailActivity.this,
					MinePhotonActivity.class);
			// Passes the loaded order's own id rather than the orderId field.
			intent.putExtra("orderId", orderDetail.getId());
			startActivity(intent);
		}
	};

	/**
	 * A response without data leaves every view as it was. Otherwise all optional views are hidden
	 * first, so a reload, for example after the countdown ends, drops rows and buttons left over
	 * from the previous status.
	 */
	private void showOrderDetail(ResultObject result) {
		orderDetail = (ConcertOrderDetailInfo) result.getData();
		if (orderDetail != null) {
			hideAllDetailViews();
			orderNumberText.setText(getString(R.string.order_number, orderDetail.getId()));
			createOrderTimeText.setText(orderDetail.getCreateTime());
			concertTitleText.setText(orderDetail.getTitle());
			roomNumberText.setText(orderDetail.getVenue());
			playTimeText.setText(orderDetail.getPlayTime());
			ticketNumberText.setText(orderDetail.getTicketNum() + "");
			// Only delivery type 1 adds the fare to the shown price: ticket price 38000 with fare
			// 1000 is formatted from 39000.
			int ticketPrice = orderDetail.getTicketPrice();
			if (orderDetail.getDeliveryType() == 1) {
				ticketPrice = orderDetail.getTicketPrice() + orderDetail.getFare();
			}
			ticketPriceView.setText(CommonUtils.formatPrice((long) ticketPrice));
			dispatchText.setText(getString(R.string.peisong_str, orderDetail.getDispatchValue(this)));
			userNameText.setText(getString(R.string.name_str, orderDetail.getUserName()));
			userPhoneText.setText(getString(R.string.phone, orderDetail.getMobile()));
			sendAddressText.setText(getString(R.string.send_address, orderDetail.getUserAddr()));
			getTicketAddressText.setText(orderDetail.getGetTicketsAddr());
			telephoneText.setText(orderDetail.getGetTicketPhone());
			tradeTimeText.setText(orderDetail.getTakeTime());
			invoiceTypeText.setText(getString(R.string.invoice_type_str, orderDetail.getInvoiceTypeStr()));
			invoiceTitleText.setText(orderDetail.getInvoiceTitle());
			roomNumberDetailText.setText(orderDetail.getShowAddr());

			// The area row and seat block appear only for a non-empty area name, though the text
			// is set either way.
			String roomStr = orderDetail.getAreaName();
			if (!TextUtils.isEmpty(roomStr)) {
				roomLayout.setVisibility(View.VISIBLE);
				seatInfoLayout.setVisibility(View.VISIBLE);
			}
			roomText.setText(roomStr);

			// Seats are joined with "、" between entries, including empty ones, and the row is
			// shown if at least one seat has text. For example, "A1", "" and "B2" give "A1、、B2"
			// with the row visible.
			if (orderDetail.getTicketsList() != null
					&& orderDetail.getTicketsList().size() > 0) {
				String seatStr = "";
				int i = 0;
				boolean seatHasContent = false;
				for (ConcertOrderFromServer.ConcertSeatInOrder seatInfo : orderDetail.getTicketsList()) {
					String _seat = seatInfo.getSeat();
					if (!TextUtils.isEmpty(_seat)) {
						seatHasContent = true;
					}
					seatStr += _seat;
					if (i != orderDetail.getTicketsList().size() - 1) {
						seatStr += "、";
					}
					i++;
				}

				if (seatHasContent) {
					seatLayout.setVisibility(View.VISIBLE);
				}
				seatText.setText(seatStr);
			}
			// Status 1 offers payment and starts the countdown. Status 2 enables sharing and, when
			// the order is not overdue and uses delivery type 3, the photon button. Status 3
			// offers buying again unless overdue. Other statuses show only the base fields.
			switch (orderDetail.getStatus()) {
			case 1:
				titleBarLayout.getRightLayout().setVisibility(View.VISIBLE);
				orderStatusText.setText(CommonUtils.getString(R.string.payment_wait));
				orderStatusText.setTextColor(CommonUtils.getResources().getColor(
						R.color.white));
				orderStatusText.setCompoundDrawablesWithIntrinsicBounds(
						R.drawable.icon_not_payment, 0, 0, 0);
				CommonUtils.setBackground(orderStatusText, R.drawable.bg_not_payment1);
				operationButton.setVisibility(View.VISIBLE);
				operationButton.setText(R.string.immediate_payment);
				operationButton.setOnClickListener(payListener);
				// Removing first keeps a single countdown when the order is reloaded; two queued
				// copies would each decrement lastTime, so it would drop two per second.
				handler.removeCallbacks(countdownTask);
				handler.post(countdownTask);
				break;
			case 2:
				orderStatusText.setText(R.string.transaction_success);
				titleBarLayout.getRightLayout().setVisibility(View.VISIBLE);
				CommonUtils.setBackground(orderStatusText, R.drawable.bg_payment_success1);
				orderStatusText.setTextColor(CommonUtils.getResources().getColor(
						R.color.white));
				orderStatusText.setCompoundDrawablesWithIntrinsicBounds(
						R.drawable.icon_payment_success, 0, 0, 0);
				// An overdue order shows the expiry label instead of an action button.
				if (orderDetail.getIsOverdue() == 1) {
					expireText.setVisibility(View.VISIBLE);
				} else if (orderDetail.getDeliveryType() == 3) {
					operationButton.setVisibility(View.VISIBLE);
					operationButton.setText(R.string.into_photon_check);
				}
				operationButton.setOnClickListener(photonListener);
				break;
			case 3:
				orderStatusText.setText(R.string.timeout_non_payment);
				orderStatusText.setTextColor(QBaoApplication.getInstance().getResources().getColor(R.color.color_9c9c9c));
				CommonUtils.setBackground(orderStatusText, R.drawable.bg_timeout1);
				orderStatusText.setCompoundDrawablesWithIntrinsicBounds(
						R.drawable.icon_timeout, 0, 0, 0);
				if (orderDetail.getIsOverdue() == 1) {
					expireText.setVisibility(View.VISIBLE);
				} else {
					operationButton.setVisibility(View.VISIBLE);
					operationButton.setText(R.string.anew_buy_ticket);
				}
				operationButton.setOnClickListener(rebuyListener);

				break;
			default:
				break;
			}
			// Runs after the switch, so rows hidden at the start reappear only when the order has
			// data for them.
			showAvailableFields();
		}
	}

	/**
	 * Code 100 links this request to its handleResponse branch, to closing the screen on error,
	 * and to the retry in onLoginSuccess.
	 */
	private void requestOrderDetail(String orderId) {
		ApiRequest req = new ApiRequest(1,
				ApiEndpoints.showOrderUrl, getSuccessListener(
						100, ConcertOrderDetailInfo.class),
				this.getErrorListener(100));
		req.addParam("id", orderId);
		executeRequest(req);
	}

	/**
	 * Returns every optional view to GONE, the share button included, so each load starts from the
	 * same state.
	 */
	private void hideAllDetailViews() {
		expireText.setVisibility(View.GONE);
		operationButton.setVisibility(View.GONE);

		userNameText.setVisibility(View.GONE);
		userPhoneText.setVisibility(View.GONE);
		dispatchText.setVisibility(View.GONE);
		getTicketAddressLayout.setVisibility(View.GONE);
		sendAddressText.setVisibility(View.GONE);
		telephoneLayout.setVisibility(View.GONE);
		tradeTimeLayout.setVisibility(View.GONE);
		invoiceTypeText.setVisibility(View.GONE);
		invoiceTitleLayout.setVisibility(View.GONE);
		photonMsgText.setVisibility(View.GONE);
		photonLayout.setVisibility(View.GONE);
		titleBarLayout.getRightLayout().setVisibility(View.GONE);

		roomLayout.setVisibility(View.GONE);
		seatLayout.setVisibility(View.GONE);
		seatInfoLayout.setVisibility(View.GONE);
	}

	/**
	 * On status 1 the server has created a new order: orderId moves to it, the pay screen opens
	 * with the server's remaining time, and this screen reloads the new order, so its update event
	 * pairs the new info with oldOrderId. Any other status opens the show's detail page; a
	 * response without data does nothing.
	 */
	private void handleRebuyResponse(ResultObject result) {
		RebuyResponse rebuyResponse = (RebuyResponse) result.getData();
		if (rebuyResponse != null) {
			if (rebuyResponse.getStatus() == 1) {
				orderId = rebuyResponse.getOrderId();
				goToPayConfirm(rebuyResponse.getLastTime());
				requestOrderDetail(orderId);
			} else {
				ConcertDetailActivity.start(this, orderDetail.getShowId());
			}
		}
	}

	/**
	 * The result arrives as code 101, which handleResponse passes to handleRebuyResponse; a
	 * session failure here is retried by onLoginSuccess.
	 */
	private void requestRebuy(String orderId) {
		ApiRequest req = new ApiRequest(1,
				ApiEndpoints.rebuyShowOrderUrl, getSuccessListener(
						101, RebuyResponse.class),
				this.getErrorListener(101));

		req.addParam("orderId", orderId);
		executeRequest(req);
	}

	/**
	 * Reached only from showOrderDetail after its null check. Each optional row appears only when
	 * its value is non-empty, the invoice type row when the type is non-zero, and the dispatch
	 * line always. photonMsg is normally still null on a first load, because request 105 is sent
	 * afterwards; the code-105 branch then shows the row itself.
	 */
	private void showAvailableFields() {
		if (!TextUtils.isEmpty(orderDetail.getUserName())) {
			userNameText.setVisibility(View.VISIBLE);
		}
		if (!TextUtils.isEmpty(orderDetail.getMobile())) {
			userPhoneText.setVisibility(View.VISIBLE);
		}
		if (!TextUtils.isEmpty(orderDetail.getGetTicketsAddr())) {
			getTicketAddressLayout.setVisibility(View.VISIBLE);
		}
		if (!TextUtils.isEmpty(orderDetail.getUserAddr())) {
			sendAddressText.setVisibility(View.VISIBLE);
		}
		if (!TextUtils.isEmpty(orderDetail.getGetTicketPhone())) {
			telephoneLayout.setVisibility(View.VISIBLE);
		}
		if (!TextUtils.isEmpty(orderDetail.getTakeTime())) {
			tradeTimeLayout.setVisibility(View.VISIBLE);
		}
		if (orderDetail.getInvoiceType() != 0) {
			invoiceTypeText.setVisibility(View.VISIBLE);
		}
		if (!TextUtils.isEmpty(orderDetail.getInvoiceTitle())) {
			invoiceTitleLayout.setVisibility(View.VISIBLE);
		}
		if (photonMsg != null && orderDetail.getDeliveryType() == 3) {
			photonMsgText.setVisibility(View.VISIBLE);
			photonLayout.setVisibility(View.VISIBLE);
		}
		dispatchText.setVisibility(View.VISIBLE);
	}

	/**
	 * Sends no parameters; the result arrives as code 105, and handleResponse shows it only when
	 * the loaded order has delivery type 3.
	 */
	public void requestPhotonMsg() {
		ApiRequest req = new ApiRequest(1,
				ApiEndpoints.lightMsgUrl, getSuccessListener(105,
						PhotonMsg.class), this.getErrorListener(105));
		executeRequest(req);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Forwards activity results to the Weibo share's SSO handler whenever one is set.
		if (WeiboShare.ssoHandler != null) {
			WeiboShare.ssoHandler.authorizeCallBack(requestCode, resultCode,
					data);
		}
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.get_ticket_address_layout:
			String latitude = orderDetail.getVenueLatitude();
			String longitude = orderDetail.getVenueLongitude();
			String address = orderDetail.getGetTicketsAddr();
			String cinemaName = orderDetail.getGetTicketsAddr();
			// The map opens only when both venue coordinates are present; they are parsed from
			// strings with Double.valueOf.
			if (!TextUtils.isEmpty(latitude) && !TextUtils.isEmpty(longitude)) {
				QianbaoMapActivity.startCinemaLocation(
						ConcertOrderDetailActivity.this,
						Double.valueOf(latitude), Double.valueOf(longitude),
						address, cinemaName, "1");
			} else {
				CommonUtils.showToast(R.string.str_invalidate_gps);
			}
			break;
		case R.id.telephone_layout:
			String phone = orderDetail.getGetTicketPhone();
			if (TextUtils.isEmpty(phone)) {
				CommonUtils.showToast(R.string.str_invalidate_phone);
			} else {
				// ACTION_DIAL only opens the dialer with the number filled in; the user still
				// places the call.
				startActivity(new Intent(Intent.ACTION_DIAL, Uri
						.parse("tel:" + phone)));
			}
			break;

		default:
			break;
		}
	}

	@Override
	public void onLoginSuccess(boolean isShowPayAlert) {
		hideWaitingDialog();
		if (getSessionInvaidRequestCode() == 100) {
			showWaiting();
			requestOrderDetail(orderId);
		} else if (getSessionInvaidRequestCode() == 101) {
			showWaiting();
			requestRebuy(orderId);
		} else {
			super.onLoginSuccess(isShowPayAlert);
		}
	}

	@Override
	protected void onDestroy() {
		// Drops any pending countdown, so it cannot update views or send a request after the
		// activity is destroyed.
		handler.removeCallbacks(countdownTask);
		super.onDestroy();
	}
}
