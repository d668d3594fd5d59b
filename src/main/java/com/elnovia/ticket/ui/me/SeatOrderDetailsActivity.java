/*
 * Shows one seat order's details and changes the screen to match its status: paying while a
 * countdown runs, activating or transferring a paid ticket, buying again after a timeout, and
 * opening the photon check. The serialized order from the intent supplies the order id. Every
 * screen then comes from a server refresh that handleResponse hands to showOrderStatus, which
 * resets the shared buttons and rebuilds them for the current status. The activation paths (light
 * ticket via LightPayHelper, or code activation) each broadcast an "active_order" intent and then
 * reload the details. A broadcast receiver closes the screen when the same order is transferred or
 * repaid.
 */
package com.elnovia.ticket.ui.me;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elnovia.ticket.QBaoApplication;
import com.elnovia.ticket.R;
import com.elnovia.ticket.api.ApiEndpoints;
import com.elnovia.ticket.model.ActiveModel;
import com.elnovia.ticket.model.CinemaBasicInfo;
import com.elnovia.ticket.model.LoginSuccessInfo;
import com.elnovia.ticket.model.MovieItem;
import com.elnovia.ticket.model.OrderDetailsInfo;
import com.elnovia.ticket.model.PhotonMsg;
import com.elnovia.ticket.model.ResultObject;
import com.elnovia.ticket.model.activities.ShareContentInfo;
import com.elnovia.ticket.net.ApiRequest;
import com.elnovia.ticket.net.volley.toolbox.NetworkImageView;
import com.elnovia.ticket.service.OrderChangeReceiver;
import com.elnovia.ticket.ui.activities.SharePopup;
import com.elnovia.ticket.ui.cinema.ViewInitHelper;
import com.elnovia.ticket.ui.communal.BaseActivity;
import com.elnovia.ticket.ui.movie.MovieDetailActivity;
import com.elnovia.ticket.ui.pay.PayConfirmActivity;
import com.elnovia.ticket.utils.CommonUtils;
import com.elnovia.ticket.utils.StatisticsUtil;
import com.elnovia.ticket.utils.WeiboShare;
import com.elnovia.ticket.utils.pay.LightPayHelper;
import com.elnovia.ticket.widget.CinemaInfoLayout;
import com.elnovia.ticket.widget.CustomAlertDialog;
import com.elnovia.ticket.widget.ExchangeCodeLayout;
import com.elnovia.ticket.widget.NumberView;
import com.elnovia.ticket.widget.TitleBarLayout;
import com.elnovia.ticket.widget.pulltorefresh.PullToRefreshScrollView;

import java.util.ArrayList;

/**
 * Implements OrderListener so the OrderChangeReceiver registered in initView can report order
 * changes made on other screens.
 */
public class SeatOrderDetailsActivity extends BaseActivity implements
		OrderChangeReceiver.OrderListener {

	TextView orderStatusText;

	TextView expireText;

	TextView orderNameText;

	TextView roomNumberText;

	TextView timeText;

	NumberView numberView;

	TextView seatDesText;

	TextView phoneText;

	NumberView ticketPriceView;

	TextView rebateText;

	LinearLayout exchangeCodeLayout;

	ExchangeCodeLayout exchangeCodeView;

	CinemaInfoLayout cinemaInfoLayout;

	NetworkImageView moviePoster;

	private FrameLayout opLayout;

	/**
	 * Three shared action buttons whose text, colour, enabled state and click handler are
	 * rewritten for each order status by showOrderStatus.
	 */
	private TextView op1Text, op2Text, op3Text;

	private TextView transferText;

	PullToRefreshScrollView scrollView;

	RelativeLayout allLayout;

	/**
	 * Starts as the object from the intent and is replaced by each successful details response;
	 * the countdown runnable mutates its lastTime and status in place.
	 */
	OrderDetailsInfo orderDetails;

	OrderChangeReceiver orderChangeReceiver;

	/**
	 * Taken from the intent's order in loadOrderId and written back into every refreshed details
	 * object, so requests and broadcasts keep using the same id.
	 */
	private String orderId;

	private TextView photonMsgText;

	private LinearLayout photonLayout;


	/** bluer layout **/
	NetworkImageView bgLayout;

	/**
	 * Passed as the message "what" for the details request; handleResponse switches on it, and
	 * onLoginSuccess compares it with the request that hit an invalid session.
	 */
	final int orderRequestType = 1;

	final int activeRequestType = 2;

	/**
	 * Has the same value as lightMsgRequestCode, so the reply to requestLightMsg arrives in
	 * handleResponse under the msgCheckCode case.
	 */
	private static final int msgCheckCode = 0x0105;

	/**
	 * Holds only the latest order-details request so onBackPressed can cancel it; the other
	 * requests are kept in local variables.
	 */
	ApiRequest request = null;

	/**
	 * Request code for the photon check screen, matched in onActivityResult.
	 */
	private static final int photonCheckRequest = 0x1001;

	/**
	 * Serves as the message code for both the success and the error listener of
	 * requestPhotonActivate.
	 */
	private static final int photonActiveSuccessCode = 0x1000;

	private static final int lightMsgRequestCode = 0x0105;

	private LightPayHelper lightPayHelper;

	private TextView exchangeInstructionText;

	private TextView activationDescription1;

	private TextView activationDescription2;

	/**
	 * Text segments for the first activation tip; showOrderStatus gives segments 2 and 4 the
	 * orange colour and the rest gray, each at size "13".
	 */
	private String[] activeTipsFirst = new String[] { "1. 使用光验票激活，",
			"无须兑换电影票", "，直接通过光子自动检票入口“", "发光检票", "”进场；" };

	/**
	 * Text segments for the second tip; the middle segment is orange and the outer two gray.
	 */
	private String[] activeTipsSecond = new String[] {
			"2.使用兑换票激活后可查看全部兑换码，凭“", "数字串码", "”在影院兑换电影票。" };


	/**
	 * Cleared on every showOrderStatus call and set again only when the light message reply
	 * arrives.
	 */
	private PhotonMsg photonMsg;

	@Override
	public int getLayoutId() {
		return R.layout.mine_seat_order_details;
	}

	/**
	 * Rebuilds the status-dependent part of the screen from orderDetails and then fills the common
	 * fields. Status 1 offers payment with a countdown; status 2 picks activation or transfer
	 * controls from isActive and supportActiveType; status 3 offers a new purchase or shows the
	 * order as overdue. Any other status hides all actions. isInvoke true starts the countdown;
	 * false shows a zero countdown, which is the form the countdown runnable itself uses on
	 * expiry.
	 */
	private void showOrderStatus(boolean isInvoke) {
		// Resets the share button, click listeners and photon area first, so a handler or panel
		// from the previous status cannot survive a refresh.
		titleBarLayout.getRightLayout().setVisibility(View.GONE);
		op1Text.setOnClickListener(null);
		op2Text.setOnClickListener(null);
		op3Text.setOnClickListener(null);
		exchangeInstructionText.setVisibility(View.GONE);
		photonLayout.setVisibility(View.GONE);
		photonMsg=null;
		switch (orderDetails.getOrderStatus()) {
		case 1:
			titleBarLayout.getRightLayout().setVisibility(View.VISIBLE);
			exchangeCodeLayout.setVisibility(View.GONE);
			activationDescription1.setVisibility(View.GONE);
			activationDescription2.setVisibility(View.GONE);
			expireText.setVisibility(View.GONE);
			op1Text.setEnabled(true);
			op1Text.setVisibility(View.VISIBLE);
			op1Text.setText(R.string.immediate_payment);
			// The rebate line is hidden when payInfo is 0 or the total price string is exactly
			// "0"; otherwise payInfo is shown as a percentage, e.g. 5 becomes "5%".
			if (orderDetails.getPayInfo() == 0
					|| "0".equals(orderDetails.getPayTotalPrice())) {
				rebateText.setVisibility(View.GONE);
			} else {
				rebateText.setVisibility(View.VISIBLE);
				rebateText.setText(CommonUtils.formatString(R.string.rebate,
						new Object[]{orderDetails.getPayInfo() + "%"}));
			}
			if (isInvoke) {
				// Each run of countdownRunnable reposts itself every second until lastTime reaches
				// zero.
				handler.post(countdownRunnable);
			} else {
				orderStatusText.setText(getString(R.string.payment_time,
						CommonUtils.formatCountdown(0)));
			}
			CommonUtils.setBackgroundResource(orderStatusText,
					R.drawable.bg_not_payment1);
			orderStatusText.setTextColor(getResources()
					.getColor(R.color.white));
			orderStatusText.setCompoundDrawablesWithIntrinsicBounds(
					R.drawable.icon_not_payment, 0, 0, 0);
			op1Text.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					StatisticsUtil.onEvent(R.string.string_talkingdata_0x1079);
					// The payment screen gets the order's normal order info, and this screen stays
					// open.
					PayConfirmActivity.start(SeatOrderDetailsActivity.this,
							orderDetails.getNormalOrderInfo());
				}
			});

			break;
		case 2:
			titleBarLayout.getRightLayout().setVisibility(View.VISIBLE);
			rebateText.setVisibility(View.GONE);
			// Colours are turned into their decimal int strings because
			// initTextViewWithSpannableString takes colours as strings.
			String grayColor = getResources().getColor(
					R.color.color_999999)
					+ "";
			String orangeColor = getResources().getColor(
					R.color.color_ff9600)
					+ "";
			// The code panel and its instructions appear only when codeData has at least one
			// entry.
			if (orderDetails.getCodeData() == null
					|| orderDetails.getCodeData().length == 0) {
				exchangeCodeLayout.setVisibility(View.GONE);
			} else {
				exchangeCodeLayout.setVisibility(View.VISIBLE);
				exchangeCodeView.setExchangeCode(orderDetails.getCodeData());
				exchangeCodeView.refresh();
				exchangeInstructionText.setVisibility(View.VISIBLE);
			}
			rebateText.setVisibility(View.GONE);
			// isActive 1 locks both actions as gray and disabled. isActive 2 swaps the buttons for
			// a photon check entry and fetches the photon message. Otherwise supportActiveType
			// decides which activation choices appear.
			if (orderDetails.getIsActive() == 1) {
				activationDescription1.setVisibility(View.GONE);
				activationDescription2.setVisibility(View.GONE);
				transferText.setVisibility(View.GONE);
				op1Text.setVisibility(View.GONE);
				op2Text.setEnabled(false);
				op2Text.setText("已激活");
				op2Text.setTextColor(getResources().getColor(
						R.color.color_bababa));
				op3Text.setEnabled(false);
				op3Text.setText("转让");
				op3Text.setTextColor(getResources().getColor(
						R.color.color_bababa));
			} else if (orderDetails.getIsActive() == 2) {
				// Photon-activated orders hide the exchange codes, because entry goes through the
				// photon check screen instead.
				exchangeCodeView.setVisibility(View.GONE);
				exchangeInstructionText.setVisibility(View.GONE);
				op1Text.setEnabled(true);
				op1Text.setText(R.string.into_photon_check);
				op1Text.setTextColor(getResources().getColor(
						R.color.white));
				activationDescription1.setVisibility(View.GONE);
				activationDescription2.setVisibility(View.GONE);
				op1Text.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						openPhotonCheck();
					}
				});
				// The reply is shown in photonLayout by handleResponse under msgCheckCode.
				requestLightMsg();
			} else if (orderDetails.getSupportActiveType() == 1) {
				activationDescription1.setVisibility(View.VISIBLE);
				activationDescription2.setVisibility(View.VISIBLE);
				ViewInitHelper.initTextViewWithSpannableString(
						activationDescription1, activeTipsFirst, new String[] {
								grayColor, orangeColor, grayColor, orangeColor,
								grayColor }, new String[] { "13", "13", "13",
								"13", "13" });
				ViewInitHelper.initTextViewWithSpannableString(
						activationDescription2, activeTipsSecond, new String[] {
								grayColor, orangeColor, grayColor }, new String[] {
								"13", "13", "13" });
				exchangeInstructionText.setVisibility(View.GONE);
				op1Text.setVisibility(View.GONE);
				op2Text.setEnabled(true);
				op2Text.setText(R.string.light_ticket_activate);
				op2Text.setTextColor(getResources().getColor(
						R.color.color_ff9600));
				op3Text.setEnabled(true);
				op3Text.setText(R.string.ticket_activate);
				op3Text.setTextColor(getResources().getColor(
						R.color.color_ff9600));
				transferText.setVisibility(View.VISIBLE);

				// The transfer link is only disabled here and keeps its click listener, which is
				// set just below.
				if (orderDetails.getIsSupportTransfer() == 0) {
					transferText.setEnabled(false);
				}
				op2Text.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						StatisticsUtil.onEvent(R.string.string_talkingdata_0x1082);
						// Activation uses the order's light number string, which may hold several
						// comma-separated numbers.
						activateLightTicket(orderDetails.getLightNumber());
					}
				});
				op3Text.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						StatisticsUtil.onEvent(R.string.string_talkingdata_0x1081);
						showActivateDialog();
					}
				});
				transferText.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						Intent intent = new Intent(mContext,
								TransferOrderActivity.class);
						intent.putExtra("order",
								orderDetails.getSeatOrderModel());
						startActivity(intent);
					}
				});
			} else if (orderDetails.getSupportActiveType() == 0) {
				activationDescription1.setVisibility(View.GONE);
				activationDescription2.setVisibility(View.GONE);
				op1Text.setVisibility(View.GONE);
				op2Text.setEnabled(true);
				op2Text.setText("激活使用");
				op2Text.setTextColor(getResources().getColor(
						R.color.color_ff9600));
				if (orderDetails.getIsSupportTransfer() == 0) {
					op3Text.setEnabled(false);
					op3Text.setTextColor(getResources().getColor(
							R.color.color_bababa));
				} else {
					op3Text.setEnabled(true);
					op3Text.setTextColor(getResources().getColor(
							R.color.black));
				}
				op3Text.setText("转让");
				transferText.setVisibility(View.GONE);
				op2Text.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						showActivateDialog();
					}
				});
				op3Text.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						Intent intent = new Intent(mContext,
								TransferOrderActivity.class);
						intent.putExtra("order",
								orderDetails.getSeatOrderModel());
						startActivity(intent);
					}
				});
			}
			// The expiry notice follows the overdue flag whatever the activation state.
			if (orderDetails.getIsOverdue() == 1) {
				expireText.setVisibility(View.VISIBLE);
			} else {
				expireText.setVisibility(View.GONE);
			}
			rebateText.setVisibility(View.GONE);
			orderStatusText.setText(R.string.transaction_success);
			CommonUtils.setBackgroundResource(orderStatusText,
					R.drawable.bg_payment_success1);
			orderStatusText.setTextColor(getResources()
					.getColor(R.color.white));
			orderStatusText.setCompoundDrawablesWithIntrinsicBounds(
					R.drawable.icon_payment_success, 0, 0, 0);
			break;
		case 3:
			exchangeCodeLayout.setVisibility(View.GONE);
			activationDescription1.setVisibility(View.GONE);
			activationDescription2.setVisibility(View.GONE);
			// An overdue timed-out order shows a disabled button and no other actions; one that is
			// not overdue offers to open the film's detail page to buy again.
			if (orderDetails.getIsOverdue() == 1) {
				op1Text.setVisibility(View.VISIBLE);
				op1Text.setTextColor(getResources()
						.getColor(R.color.white));
				op1Text.setText("过期");
				op1Text.setEnabled(false);
				op2Text.setVisibility(View.GONE);
				op3Text.setVisibility(View.GONE);
				expireText.setVisibility(View.VISIBLE);
			} else {
				op1Text.setVisibility(View.VISIBLE);
				op1Text.setEnabled(true);
				op1Text.setText(R.string.anew_buy_ticket);
				op1Text.setTextColor(getResources()
						.getColor(R.color.white));
				expireText.setVisibility(View.GONE);
				op1Text.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						StatisticsUtil.onEvent(R.string.string_talkingdata_0x1080);
						// Builds a minimal MovieItem from the order's film fields; the film status
						// is set to 0.
						MovieItem movieItem = new MovieItem();
						movieItem.setFilmId(orderDetails.getFilmId());
						movieItem.setFilmImg(orderDetails.getFilmImg());
						movieItem.setFilmName(orderDetails.getFilmName());
						movieItem.setFilmStatus(0);
						MovieDetailActivity.start(
								SeatOrderDetailsActivity.this, movieItem,
								SeatOrderDetailsActivity.class.getSimpleName());
					}
				});
			}
			rebateText.setVisibility(View.GONE);
			orderStatusText.setText(R.string.timeout_non_payment);
			orderStatusText.setTextColor(getResources()
					.getColor(R.color.white));
			CommonUtils.setBackgroundResource(orderStatusText,
					R.drawable.bg_timeout1);
			orderStatusText.setCompoundDrawablesWithIntrinsicBounds(
					R.drawable.icon_timeout, 0, 0, 0);
			break;
		// Unknown statuses show the timeout text in gray with every action hidden.
		default:
			expireText.setVisibility(View.GONE);
			op1Text.setVisibility(View.GONE);
			op2Text.setVisibility(View.GONE);
			op3Text.setVisibility(View.GONE);
			exchangeCodeLayout.setVisibility(View.GONE);
			rebateText.setVisibility(View.GONE);
			orderStatusText.setText(R.string.timeout_non_payment);
			orderStatusText.setTextColor(getResources()
					.getColor(R.color.color_9c9c9c));
			orderStatusText.setCompoundDrawablesWithIntrinsicBounds(
					R.drawable.timeout_non_payment, 0, 0, 0);
			break;
		}

		// The rest runs for every status, including the default case.
		moviePoster.setDefaultImageResId(R.drawable.movieposter_default);
		moviePoster.setImageUrl(orderDetails.getFilmImg(), QBaoApplication
				.getInstance().getImageLoader());

		bgLayout.setImageUrl(
				orderDetails.getFilmImg(),
				QBaoApplication.getInstance().getImageLoader(),
				true,
				40,
				false);

		orderNameText.setText(orderDetails.getFilmName());
		roomNumberText.setText(orderDetails.getFilmAddress());
		timeText.setText(orderDetails.getFilmTime() == null ? ""
				: orderDetails.getFilmTime());
		numberView.setText("" + orderDetails.getTicketNum());
		seatDesText.setText(orderDetails.getSeatDes() == null ? ""
				: orderDetails.getSeatDes());
		phoneText.setText(orderDetails.getOrderPhone() == null ? ""
				: orderDetails.getOrderPhone());
		// payTotalPrice must be a decimal integer string, because Integer.valueOf throws
		// NumberFormatException on anything else. The value is widened to long for formatPrice.
		ticketPriceView.setText(CommonUtils
				.formatPrice((long) Integer.valueOf(orderDetails.getPayTotalPrice())));
		cinemaInfoLayout.setData(orderDetails.getPhoneNumber(), this);
		cinemaInfoLayout.refresh();

	}

	/**
	 * Closes the screen when the intent carried no order; initView checks orderDetails again
	 * because finish() does not stop the rest of initView.
	 */
	private void loadOrderId() {
		if (orderDetails == null) {
			finish();
			return;
		}
		orderId = orderDetails.getOrderId();
	}

	/**
	 * Posts the order id with method 1. The reply is decoded as OrderDetailsInfo and comes back to
	 * handleResponse tagged orderRequestType; a failure reaches handleResponseError, which closes
	 * the screen.
	 */
	private void requestOrderDetails() {
		request = new ApiRequest(1,
				ApiEndpoints.orderInfoUrl, jsonRequest.createSuccessListener(orderRequestType,
						OrderDetailsInfo.class),
				jsonRequest.createErrorListener(orderRequestType));
		request.addParam("orderId", orderDetails.getOrderId());
		executeRequest(request);
	}

	/**
	 * Code activation sends type "1"; the ActiveModel reply comes back under activeRequestType,
	 * which broadcasts the change and reloads.
	 */
	private void requestActivate() {
		showWaiting();
		ApiRequest request = createRequest(1,
				ApiEndpoints.activeCodeUrl, activeRequestType,
				ActiveModel.class);
		request.addParam("orderId", orderDetails.getOrderId());
		request.addParam("type", "1");
		executeRequest(request);
	}

	/**
	 * Registers the listener before generating ids, so the helper's result reaches it. A
	 * comma-separated number such as "a,b" is split into ["a","b"] and goes to genPhotonIds; a
	 * single number goes to genPhotonId. Only onSuccess goes on to the server activation call.
	 */
	private void activateLightTicket(String lightNumber) {
		showWaiting();
		lightPayHelper.setPhotonListener(new LightPayHelper.PhotonIdListener() {
			@Override
			public void onSuccess() {
				hideWaitingDialog();
				requestPhotonActivate();
			}

			@Override
			public void onFailure(String string) {
				hideWaitingDialog();
				CommonUtils.showToast("激活失败");
			}
		});
		if (lightNumber.contains(",")) {
			lightPayHelper.genPhotonIds(new LoginSuccessInfo().getUserId(),
					orderId, lightNumber.split(","));
		} else {
			lightPayHelper.genPhotonId(new LoginSuccessInfo().getUserId(),
					orderId, lightNumber);
		}
	}

	/**
	 * The activation request is sent only after the user confirms in the dialog; cancelling just
	 * dismisses it.
	 */
	private void showActivateDialog() {
		final CustomAlertDialog dialog = new CustomAlertDialog(this);
		dialog.setTitleRes(R.string.active_confirm);
		dialog.showMessageRes(R.string.active_tips);
		dialog.setCancelButtonDismissRes(R.string.cancel).setConfirmButton(
				R.string.active, new OnClickListener() {

					@Override
					public void onClick(View v) {
						dialog.dismissDialog();
						requestActivate();
					}
				});
	}

	/**
	 * The result comes back in onActivityResult under photonCheckRequest.
	 */
	private void openPhotonCheck() {
		Intent intent = new Intent(mContext, MinePhotonActivity.class);
		intent.putExtra("orderId", orderId);
		startActivityForResult(intent, photonCheckRequest);
	}

	/**
	 * Activation by light posts the order id; a success under photonActiveSuccessCode broadcasts
	 * isActive 2 and reloads the order.
	 */
	private void requestPhotonActivate() {
		ApiRequest request = new ApiRequest(1,
				ApiEndpoints.activeByLightUrl,
				getSuccessListener(photonActiveSuccessCode),
				getErrorListener(photonActiveSuccessCode));
		request.addParam("orderId", orderId);
		executeRequest(request);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// After the photon check, the details reload when that screen reports RESULT_CHANGED or
		// when the order was still not activated (isActive 0).
		if (requestCode == photonCheckRequest
				&& (resultCode == MinePhotonActivity.RESULT_CHANGED || orderDetails
						.getIsActive() == 0)) {
			  requestOrderDetails();
		}

		// Every result is also passed to the share helper's SSO handler when one exists.
		if (WeiboShare.ssoHandler != null) {
			WeiboShare.ssoHandler.authorizeCallBack(requestCode, resultCode,
					data);
		}
	}

	/**
	 * Ignores null results. The first non-null result reveals the content that initView hid, so
	 * the screen stays invisible until a reply arrives.
	 */
	@Override
	public void handleResponse(Message msg) {

		hideWaitingDialog();
		ResultObject result = (ResultObject) msg.obj;
		if (result != null) {
			opLayout.setVisibility(View.VISIBLE);
			scrollView.setVisibility(View.VISIBLE);
			switch (msg.what) {
			case orderRequestType:
				orderDetails = (OrderDetailsInfo) result.getData();
				if (orderDetails != null) {
					// Only the first cinema in the list supplies the cinema id; the loop breaks
					// after one entry.
					ArrayList<CinemaBasicInfo> infoList = orderDetails
							.getPhoneNumber();
					if (infoList != null) {
						for (CinemaBasicInfo info : infoList) {
							orderDetails.setCinemaId(info.getCinemaId());
							break;
						}
					}
					// The id is written back so the refreshed object carries the one this screen
					// was opened with.
					orderDetails.setOrderId(orderId);
					showOrderStatus(true);
				}
				break;
			case msgCheckCode:
				photonMsg = (PhotonMsg) result.getData();
				if (photonMsg != null) {
					photonLayout.setVisibility(View.VISIBLE);
					photonMsgText.setText(photonMsg.getMsg());
				}
				break;
			case activeRequestType:
				StatisticsUtil.onEvent(R.string.string_talkingdata_0x1083);

				Intent intent = new Intent();
				// Tells other screens the order changed; isActive 1 here marks code activation and
				// 2 below marks light activation. The waiting dialog stays up while the details
				// reload.
				intent.setAction("active_order");
				intent.putExtra("orderId", orderId);
				intent.putExtra("isActive", 1);
				sendBroadcast(intent);
				showWaiting();
				requestOrderDetails();
				break;
			case photonActiveSuccessCode:
				StatisticsUtil.onEvent(R.string.string_talkingdata_0x1084);
				Intent intent1 = new Intent();
				intent1.setAction("active_order");
				intent1.putExtra("orderId", orderId);
				intent1.putExtra("isActive", 2);
				sendBroadcast(intent1);
				showWaiting();
				requestOrderDetails();

				break;
			}
		}
	}

	/**
	 * Any failed request, including activation or the light message, closes this screen.
	 */
	@Override
	public boolean handleResponseError(Message msg) {
		hideWaitingDialog();
		finish();
		return super.handleResponseError(msg);

	}

	@Override
	public void initView(View view) {
		// The receiver is registered before the intent check, so onDestroy can always unregister
		// it even when the screen closes at once.
		orderChangeReceiver = new OrderChangeReceiver(this);
		registerReceiver(orderChangeReceiver,
				orderChangeReceiver.createIntentFilter());
		orderDetails = (OrderDetailsInfo) getIntent().getSerializableExtra(
				"order");

		titleBarLayout = (TitleBarLayout) findViewById(R.id.title_bar);
		allLayout = (RelativeLayout) findViewById(R.id.all_layout);
		scrollView = (PullToRefreshScrollView) findViewById(R.id.scrollbar);

		orderStatusText = (TextView) findViewById(R.id.order_status);
		expireText = (TextView) findViewById(R.id.expire);

		moviePoster = (NetworkImageView) findViewById(R.id.movie_poster);

		orderNameText = (TextView) findViewById(R.id.order_name);

		numberView = (NumberView) findViewById(R.id.number);
		roomNumberText = (TextView) findViewById(R.id.room_number);
		seatDesText = (TextView) findViewById(R.id.seat_des);
		timeText = (TextView) findViewById(R.id.time);
		phoneText = (TextView) findViewById(R.id.phone);
		ticketPriceView = (NumberView) findViewById(R.id.ticket_price);
		bgLayout = (NetworkImageView) findViewById(R.id.bg_Layout);
		rebateText = (TextView) findViewById(R.id.rebate);
		exchangeCodeLayout = (LinearLayout) findViewById(R.id.exchange_code_layout);
		exchangeCodeView = (ExchangeCodeLayout) findViewById(R.id.exchange_code);
		activationDescription1 = (TextView) findViewById(R.id.activation_check_description_1);
		activationDescription2 = (TextView) findViewById(R.id.activation_check_description_2);
		exchangeInstructionText = (TextView) findViewById(R.id.exchande_instruction);
		opLayout = (FrameLayout) findViewById(R.id.op_layout);
		cinemaInfoLayout = (CinemaInfoLayout) findViewById(R.id.cinema_details_list);
		op1Text = (TextView) findViewById(R.id.op_1);
		op2Text = (TextView) findViewById(R.id.op_2);
		op3Text = (TextView) findViewById(R.id.op_3);
		transferText = (TextView) findViewById(R.id.transfer);
		photonLayout = (LinearLayout) findViewById(R.id.photon_layout);
		photonMsgText = (TextView) findViewById(R.id.photon_msg);
		loadOrderId();
		if (orderDetails == null) {
			return;
		}

		// Content stays invisible until handleResponse gets its first result.
		opLayout.setVisibility(View.INVISIBLE);
		scrollView.setVisibility(View.INVISIBLE);

		lightPayHelper = new LightPayHelper(this);
		titleBarLayout.setDefaultMiddResources(R.string.order_details);
		titleBarLayout.setDefaultLeftMainContent(R.drawable.arrow_back_black,
				TitleBarLayout.ContentType.IMAGE);
		titleBarLayout.setDefaultRightMainContent(R.drawable.share,
				TitleBarLayout.ContentType.IMAGE);
		// Sharing stays hidden until showOrderStatus shows it for status 1 or 2.
		titleBarLayout.getRightLayout().setVisibility(View.GONE);
		titleBarLayout.setOnMainRightClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				LoginSuccessInfo loginInfo = new LoginSuccessInfo();
				String nickName = loginInfo.getNickName();
				String abilitle = loginInfo.getAccount();
				// The share text uses the nickname, or the account when the nickname is empty,
				// followed by the film, hall, seat, time and ticket count.
				String objStr = TextUtils.isEmpty(nickName) ? abilitle
						: nickName;
				String shareUrl = "http://www.ticketapp.example";
				String content = objStr + " 在星光影票购买了 "
						+ orderDetails.getFilmName() + " "
						+ orderDetails.getFilmAddress() + " "
						+ orderDetails.getSeatDes() + " "
						+ orderDetails.getFilmTime() + "的电影票"
						+ orderDetails.getTicketNum() + "张，星光影票客户端下载链接为："
						+ shareUrl;
				ShareContentInfo msgInfo = new ShareContentInfo();
				msgInfo.setTitle(orderDetails.getFilmName() + " ");
				msgInfo.setContent(content);
				msgInfo.setImg("");
				msgInfo.setUrl("http://a.app.qq.com/o/simple.jsp?pkgname=com.elnovia.ticket&g_f=991653");
				new SharePopup(SeatOrderDetailsActivity.this, msgInfo)
						.show(allLayout);
			}
		});

		showWaiting();
		requestOrderDetails();
	}

	/**
	 * Removes pending countdown ticks before dropping the handler, so a queued tick cannot run
	 * against a destroyed screen.
	 */
	@Override
	protected void onDestroy() {
		handler.removeCallbacks(countdownRunnable);
		handler = null;
		unregisterReceiver(orderChangeReceiver);
		lightPayHelper = null;
		super.onDestroy();
	}

	@Override
	public void onOrderTransferred(String orderId) {
		if (this.orderId != null) {
			if (this.orderId.equals(orderId)) {
				finish();
			}
		}
	}

	@Override
	public void onOrderActivated(String orderId, int activeFlag) {
		if (this.orderId != null) {
			if (this.orderId.equals(orderId)) {
			}
		}
	}

	@Override
	public void onRePayment(String orderId) {
		if (this.orderId != null) {
			if (this.orderId.equals(orderId)) {
				finish();
			}
		}
	}

	@Override
	public void onPaymentTimeout(String orderId) {

	}

	@Override
	public void onLoginSuccess(boolean isBackToNet) {
		if (getSessionInvaidRequestCode() == orderRequestType) {
			requestOrderDetails();
		} else {
			hideWaitingDialog();
			super.onLoginSuccess(isBackToNet);
		}
	}

	@Override
	public void onBackPressed() {
		if (request != null) {
			request.cancel();
		}
		super.onBackPressed();
	}

	Handler handler = new Handler();

	// Counts the remaining payment time down once per second; on expiry marks the order as timed out
	private Runnable countdownRunnable = new Runnable() {
		@Override
		public void run() {
			int time = orderDetails.getLastTime();
			if (time > 0) {
				orderStatusText.setText(getString(R.string.payment_time,
						CommonUtils.formatCountdown(time)));
				// The next tick is scheduled before the decrement, and the one-second delay means
				// the new value is read on the next run.
				handler.postDelayed(this, 1000);
				orderDetails.setLastTime(--time);
			} else {
				orderDetails.setLastTime(0);
				orderDetails.setOrderStatus(3);
				showOrderStatus(false);
				Intent intent = new Intent();
				intent.setAction("payment_timeout");
				intent.putExtra("orderId", orderId);
				sendBroadcast(intent);
			}
		}
	};


	/** 光子接口 **/
	public void requestLightMsg() {
		ApiRequest request = new ApiRequest(1,
				ApiEndpoints.lightMsgUrl,
				getSuccessListener(lightMsgRequestCode, PhotonMsg.class),
				getErrorListener(lightMsgRequestCode));
		executeRequest(request);
	}
}
