/*
 * Shows the details of a coupon or exchange-ticket order and offers pay, activate, transfer or
 * rebuy depending on its status. initView first renders the order passed in the intent with
 * refreshView(false), then fetches fresh details. The reply replaces orderDetails, keeping the
 * name, effect time, id and type, and renders again with the countdown on. For an unpaid order a
 * once-a-second task on handler counts down; at zero it switches the order to status 3, renders
 * again and broadcasts payment_timeout. Activation stores the returned codes, broadcasts
 * active_order and fetches the details again, and an OrderChangeReceiver closes the page when this
 * order is transferred or repaid elsewhere.
 */
package com.elnovia.ticket.ui.me;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elnovia.ticket.R;
import com.elnovia.ticket.api.ApiEndpoints;
import com.elnovia.ticket.model.ActiveModel;
import com.elnovia.ticket.model.CinemaBasicInfo;
import com.elnovia.ticket.model.OrderDetailsInfo;
import com.elnovia.ticket.model.ResultObject;
import com.elnovia.ticket.model.cinema.OrderInfo;
import com.elnovia.ticket.net.ApiRequest;
import com.elnovia.ticket.service.OrderChangeReceiver;
import com.elnovia.ticket.ui.cinema.TicketDetailInCinemaActivity;
import com.elnovia.ticket.ui.communal.BaseActivity;
import com.elnovia.ticket.ui.pay.PayConfirmActivity;
import com.elnovia.ticket.utils.CommonUtils;
import com.elnovia.ticket.widget.CinemaInfoLayout;
import com.elnovia.ticket.widget.CustomAlertDialog;
import com.elnovia.ticket.widget.ExchangeCodeLayout;
import com.elnovia.ticket.widget.NumberView;
import com.elnovia.ticket.widget.TitleBarLayout;

import java.util.ArrayList;

/**
 * 优惠券和兑换券订单详情页
 */
public class CommonOrderDetailsActivity extends BaseActivity implements
		OrderChangeReceiver.OrderListener {

	private RelativeLayout ticketTypeLayout;
	// 优惠券/兑换券状态页面
	TextView statusText, expireText;
	// 券名页面
	TextView nameText;
	// 有效时间，手机号码
	TextView validTimeText, phoneText;
	// 电影票价
	NumberView priceView;
	// 电影票个数
	TextView numberText;
	// 返点金额
	TextView rebateText;
	// 兑换码布局
	LinearLayout exchangeCodeLayout;
	// 购票成功，兑换码信息的文本框
	ExchangeCodeLayout exchangeCodeView;
	// 电影票使用说明
	TextView instructionTitle, instructionContent;
	// 使用须知
	TextView useInstructionTitle, useInstructionContent;
	// 影院信息布局
	CinemaInfoLayout cinemaInfoLayout;
	// 兑换说明文本框
	TextView exchangeInstructionText;
	/**
	 * Shown only for orderType 3 when a successful order is not yet activated.
	 */
	private LinearLayout activationTransferLayout;

	// 进来的订单信息
	String orderId;
	/**
	 * Copied from orderDetails in refreshView. It is sent as "type" in both requests and picks the
	 * type-2 or type-3 backgrounds and texts.
	 */
	int orderType;
	/**
	 * Starts as the intent's "order" extra and is replaced by each successful details reply.
	 */
	OrderDetailsInfo orderDetails;
	OrderChangeReceiver orderChangeReceiver;

	private TextView primaryButton;
	private TextView secondaryButton;
	private TextView tertiaryButton;

	@Override
	public int getLayoutId() {
		return R.layout.mine_common_order_details;
	}

	/**
	 * These request codes come back as msg.what in handleResponse and are compared with the
	 * session-invalid code in onLoginSuccess.
	 */
	final int detailsRequestCode = 1;
	final int activateRequestCode = 2;

	@Override
	public void initView(View layoutView) {
		// Registered here and unregistered in onDestroy; the two calls must stay paired.
		orderChangeReceiver = new OrderChangeReceiver(this);
		registerReceiver(orderChangeReceiver,
				orderChangeReceiver.createIntentFilter());
		orderDetails = (OrderDetailsInfo) getIntent().getSerializableExtra(
				"order");
		// 标题栏
		titleBarLayout = (TitleBarLayout) findViewById(R.id.title_bar);
		// 状态信息
		statusText = (TextView) findViewById(R.id.order_status);
		expireText = (TextView) findViewById(R.id.expire);
		// 券名
		nameText = (TextView) findViewById(R.id.order_name);
		// 有效时间
		validTimeText = (TextView) findViewById(R.id.vaild_time);
		// 手机号码
		phoneText = (TextView) findViewById(R.id.phone);
		// 电影票价
		priceView = (NumberView) findViewById(R.id.ticket_price);
		// 电影票个数
		numberText = (TextView) findViewById(R.id.ticket_number);
		// 返点金额
		rebateText = (TextView) findViewById(R.id.rebate);
		// 兑换码布局
		exchangeCodeLayout = (LinearLayout) findViewById(R.id.exchange_code_layout);
		// 兑换码的具体信息
		exchangeCodeView = (ExchangeCodeLayout) findViewById(R.id.exchange_code);
		// 票信息
		instructionTitle = (TextView) findViewById(R.id.common_instruction_title);
		instructionContent = (TextView) findViewById(R.id.common_instruction_content);
		// 使用须知
		useInstructionTitle = (TextView) findViewById(R.id.use_instruction_title);
		useInstructionContent = (TextView) findViewById(R.id.use_instruction_content);
		// 影院address信息
		cinemaInfoLayout = (CinemaInfoLayout) findViewById(R.id.cinema_details_list);
		// 兑换说明
		exchangeInstructionText = (TextView) findViewById(R.id.exchande_instruction);

		primaryButton = (TextView) findViewById(R.id.op_1);
		secondaryButton = (TextView) findViewById(R.id.op_2);
		tertiaryButton = (TextView) findViewById(R.id.op_3);

		// 优惠券、兑换券背景
		ticketTypeLayout = (RelativeLayout) findViewById(R.id.rl_ticket_type);
		activationTransferLayout = (LinearLayout) findViewById(
				R.id.activation_transfer_layout);

		// Must run before requestOrderDetails, because refreshView copies orderId and orderType
		// out of the intent's order and the request sends that type. No countdown runs until
		// server data arrives.
		refreshView(false);
		requestOrderDetails();
		showWaiting();
	}

	/**
	 * Drives countdownTask on the main thread; onDestroy removes its callbacks before setting it
	 * to null.
	 */
	Handler handler = new Handler();

	private void requestOrderDetails() {
		ApiRequest apiRequest = new ApiRequest(1,
				ApiEndpoints.orderInfoUrl,
				jsonRequest.createSuccessListener(detailsRequestCode, OrderDetailsInfo.class),
				jsonRequest.createErrorListener(detailsRequestCode));
		// Reads from orderDetails, so the intent has to carry a non-null "order" extra.
		apiRequest.addParam("orderId", orderDetails.getOrderId());
		apiRequest.addParam("type", orderType + "");
		executeRequest(apiRequest);
	}

	/**
	 * countdown is true only after a fresh details reply, so the timer starts from the server's
	 * lastTime rather than the intent's.
	 */
	private void refreshView(boolean countdown) {
		// 详情页面
		titleBarLayout.setDefaultMiddResources(R.string.order_details);
		titleBarLayout.setDefaultLeftMainContent(R.drawable.arrow_back_black,
				TitleBarLayout.ContentType.IMAGE);

		if (orderDetails != null) {
			orderId = orderDetails.getOrderId();
			orderType = orderDetails.getOrderType();
			// The three optional sections are hidden first so that each status branch below only
			// turns on what it needs.
			exchangeInstructionText.setVisibility(View.GONE);
			exchangeCodeLayout.setVisibility(View.GONE);
			activationTransferLayout.setVisibility(View.GONE);

			switch (orderDetails.getOrderStatus()) {
			// (未付款)
			case 1:
				expireText.setVisibility(View.GONE);
				primaryButton.setEnabled(true);
				primaryButton.setVisibility(View.VISIBLE);
				primaryButton.setText(R.string.immediate_payment);
				exchangeCodeLayout.setVisibility(View.GONE);
				// A payInfo of 0 hides the rebate line; otherwise, for example, 5 is formatted as
				// "5%" into the rebate string.
				if (orderDetails.getPayInfo() == 0) {
					rebateText.setVisibility(View.GONE);
				} else {
					rebateText.setVisibility(View.VISIBLE);
					rebateText.setText(CommonUtils
							.formatString(R.string.rebate,
									new Object[] { orderDetails.getPayInfo()
											+ "%" }));
				}
				// Without the countdown, the status text shows formatCountdown(0) as a placeholder
				// until the details reply arrives.
				if (countdown) {
					handler.post(countdownTask);
				} else {
					statusText.setText(getString(
							R.string.payment_time, CommonUtils
									.formatCountdown(0)));
				}
				CommonUtils.setViewBackground(statusText,
						R.drawable.bg_not_payment1);
				statusText.setTextColor(getResources().getColor(R.color.white));
				statusText.setCompoundDrawablesWithIntrinsicBounds(
						R.drawable.icon_not_payment, 0, 0, 0);
				primaryButton.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						PayConfirmActivity.start(CommonOrderDetailsActivity.this,
								orderDetails.getNormalOrderInfo());
					}
				});
				break;
			// (交易成功)
			case 2:
				// 兑换码/电影票
				if (orderDetails.getCodeData() != null && orderDetails.getCodeData().length != 0) {
					exchangeCodeLayout.setVisibility(View.VISIBLE);
					exchangeCodeView.setExchangeCode(orderDetails.getCodeData());
					exchangeCodeView.refresh();
					exchangeInstructionText.setVisibility(View.VISIBLE);
				} else {
					exchangeCodeLayout.setVisibility(View.GONE);
				}

				// An activated order gets both the activate and transfer buttons disabled and
				// greyed. An unactivated one gets enabled buttons with click listeners.
				if (orderDetails.getIsActive() == 1) {
					primaryButton.setVisibility(View.GONE);
					secondaryButton.setEnabled(false);
					secondaryButton.setText("已激活");
					secondaryButton.setTextColor(getResources().getColor(
							R.color.color_bababa));

					tertiaryButton.setEnabled(false);
					tertiaryButton.setText("转让");
					tertiaryButton.setTextColor(getResources().getColor(
							R.color.color_bababa));
					
				} else {
					primaryButton.setVisibility(View.GONE);
					secondaryButton.setEnabled(true);
					secondaryButton.setText("激活使用");
					secondaryButton.setTextColor(getResources().getColor(
							R.color.color_ff9600));
					tertiaryButton.setEnabled(true);
					tertiaryButton.setText("转让");
					tertiaryButton.setTextColor(getResources().getColor(
							R.color.black));
					secondaryButton.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							showActivateConfirm();
						}
					});
					tertiaryButton.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {

							Intent intent = new Intent(CommonOrderDetailsActivity.this,
									TransferOrderActivity.class);
							// The current orderType is written back into orderDetails before it is
							// packaged for TransferOrderActivity.
							orderDetails.setOrderType(orderType);
							intent.putExtra("order", orderDetails.getCommonOrderModel());
							startActivity(intent);
						}
					});
					// For type 3 this layout appears, but the type block after the switch hides
					// the code layout and exchange note again.
					if(orderType == 3) {
						activationTransferLayout.setVisibility(View.VISIBLE);
					}
				}
				// The overdue flag controls the expire label on its own, apart from the activation
				// state.
				if (orderDetails.getIsOverdue() == 1) {
					expireText.setVisibility(View.VISIBLE);
				} else {
					expireText.setVisibility(View.GONE);
				}
				
				rebateText.setVisibility(View.GONE);
				statusText.setText(R.string.transaction_success);
				CommonUtils.setViewBackground(statusText,
						R.drawable.bg_payment_success1);
				statusText.setTextColor(getResources().getColor(R.color.white));
				statusText.setCompoundDrawablesWithIntrinsicBounds(
						R.drawable.icon_payment_success, 0, 0, 0);
				
				break;
			// (已过期)
			case 3:
				// If an expired order is also overdue, the page shows a disabled "过期" button and
				// hides the other two. If not, it offers a rebuy button that opens the cinema
				// ticket page for the same cinema and type.
				if (orderDetails.getIsOverdue() == 1) {
					expireText.setVisibility(View.VISIBLE);
					primaryButton.setVisibility(View.VISIBLE);
					primaryButton.setTextColor(getResources().getColor(
							R.color.white));
					primaryButton.setText("过期");
					primaryButton.setEnabled(false);
					secondaryButton.setVisibility(View.GONE);
					tertiaryButton.setVisibility(View.GONE);
				} else {
					expireText.setVisibility(View.GONE);
					primaryButton.setEnabled(true);
					primaryButton.setVisibility(View.VISIBLE);
					primaryButton.setText(R.string.anew_buy_ticket);
					expireText.setVisibility(View.GONE);
					// (重新购票
					primaryButton.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {

							OrderInfo orderInfo = new OrderInfo();
							// The cinemaId comes from the first entry of the phone list, copied in
							// handleResponse.
							orderInfo.setCinemaId(orderDetails.getCinemaId());
							orderInfo.setTicketType(orderType);
							TicketDetailInCinemaActivity.startActivity(
									CommonOrderDetailsActivity.this, orderInfo,
									orderType);
						}
					});

				}
				exchangeCodeLayout.setVisibility(View.GONE);
				rebateText.setVisibility(View.GONE);
				statusText.setText(R.string.timeout_non_payment);
				CommonUtils.setViewBackground(statusText, R.drawable.bg_timeout1);
				statusText.setTextColor(getResources()
						.getColor(R.color.color_9c9c9c));
				statusText.setCompoundDrawablesWithIntrinsicBounds(
						R.drawable.icon_timeout, 0, 0, 0);
				break;

			default:
				expireText.setVisibility(View.GONE);
				exchangeCodeLayout.setVisibility(View.GONE);
				rebateText.setVisibility(View.GONE);
				break;
			}
			// This runs after the status switch, so its visibility settings override the branch.
			// Type 2 shows the exchange note in every status, and type 3 hides it.
			if (orderType == 3) {
				ticketTypeLayout.setBackgroundResource(R.drawable.ticket_common_bg);
				instructionTitle.setText(R.string.common_instructions);
				exchangeInstructionText.setText(R.string.exchange_decription_common);
				exchangeInstructionText.setVisibility(View.GONE);
				exchangeCodeLayout.setVisibility(View.GONE);
			} else if (orderType == 2) {
				ticketTypeLayout.setBackgroundResource(R.drawable.ticket_coupon_bg);
				instructionTitle.setText(R.string.coupon_instructions);
				exchangeInstructionText.setText(R.string.exchange_decription_coupon);
				exchangeInstructionText.setVisibility(View.VISIBLE);
			}

			nameText.setText(orderDetails.getTicketName());
			validTimeText.setText(orderDetails.getEffectTime() == null ? ""
					: orderDetails.getEffectTime());
			phoneText.setText(orderDetails.getOrderPhone() == null ? ""
					: orderDetails.getOrderPhone());
			// The price is cast to long before formatting.
			priceView.setText(CommonUtils
					.formatPrice((long) orderDetails.getTicketsPrice()));
			numberText.setText(orderDetails.getTicketNum() + "");
			instructionContent.setText(orderDetails.getTicketInfo());
			useInstructionContent.setText(orderDetails.getTicketUseInfo());
			// The cinema layout is filled from the phone-number list of CinemaBasicInfo entries.
			cinemaInfoLayout.setData(orderDetails.getPhoneNumber(), this);
			cinemaInfoLayout.refresh();
		}
	}

	/**
	 * Type 3 uses its own title and message. Confirming closes the dialog, shows the waiting
	 * dialog and sends the activation request.
	 */
	private void showActivateConfirm() {
		CustomAlertDialog dialog = new CustomAlertDialog(this);
		if (orderType == 3) {
			dialog.setTitleRes(R.string.common_title_hint);
		} else {
			dialog.setTitleRes(R.string.active_confirm);
		}
		final CustomAlertDialog tmpDialog = dialog;
		if (orderType == 3) {
			dialog.showMessageRes(R.string.common_msg_hint);
		} else {
			dialog.showMessageRes(R.string.active_tips);
		}
		dialog.setCancelButtonDismissRes(R.string.cancel)
				.setConfirmButton(R.string.active, new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						tmpDialog.dismissDialog();
						showWaiting();
						requestActivate();
					}
				});
	}

	private void requestActivate() {
		// The reply is parsed as ActiveModel and comes back with activateRequestCode.
		ApiRequest request = createRequest(1,
				ApiEndpoints.activeCodeUrl, activateRequestCode,
				ActiveModel.class);
		request.addParam("orderId", orderDetails.getOrderId());
		request.addParam("type", orderType + "");
		executeRequest(request);
	}

	/**
	 * Each tick shows lastTime, schedules the next tick and then decrements the stored value. For
	 * example, lastTime 3 shows 3, 2 and 1 about a second apart, and the tick that reads 0 expires
	 * the order.
	 */
	private Runnable countdownTask = new Runnable() {
		@Override
		public void run() {
			int lastTime = orderDetails.getLastTime();
			if (lastTime > 0) {
				statusText
						.setText(getString(
								R.string.payment_time,
								CommonUtils.formatCountdown(lastTime)));
				handler.postDelayed(this, 1000);
				lastTime --;
				orderDetails.setLastTime(lastTime);
			} else {
				// At zero the status is set to 3 and refreshView(false) switches to the expired
				// layout without restarting the timer. The payment_timeout broadcast carries
				// orderId so other screens can react.
				orderDetails.setLastTime(0);
				orderDetails.setOrderStatus(3);
				refreshView(false);

				Intent intent = new Intent();
				intent.setAction("payment_timeout");
				intent.putExtra("orderId", orderId);
				sendBroadcast(intent);
			}
		}
	};

	@Override
	protected void onDestroy() {
		// Pending ticks are removed before handler is set to null, so a queued tick cannot call
		// postDelayed on it later.
		handler.removeCallbacks(countdownTask);
		handler = null;
		unregisterReceiver(orderChangeReceiver);
		super.onDestroy();
	}

	@Override
	public void handleResponse(final Message msg) {
		hideWaitingDialog();
		ResultObject resultObject = (ResultObject) msg.obj;
		if (resultObject != null) {
			switch (msg.what) {
			case detailsRequestCode:
				OrderDetailsInfo info = (OrderDetailsInfo) resultObject
						.getData();
				if (info != null) {
					// Only the first cinema's id is taken, because the loop breaks after one
					// entry.
					ArrayList<CinemaBasicInfo> phoneList = info.getPhoneNumber();
					if (phoneList != null) {
						for (CinemaBasicInfo basicInfo : phoneList) {
							info.setCinemaId(basicInfo.getCinemaId());
							break;
						}
					}
					// The reply replaces the whole object, so the name, effect time, id and type
					// are carried over from the previous one.
					info.setTicketName(orderDetails.getTicketName());
					info.setEffectTime(orderDetails.getEffectTime());
					orderDetails = info;
					orderDetails.setOrderId(orderId);
					orderDetails.setOrderType(orderType);
					// With countdown on, an unpaid order starts ticking from the server's
					// lastTime.
					refreshView(true);
				}
				break;
			case activateRequestCode:
				ActiveModel activeModel = (ActiveModel) resultObject.getData();
				// The codes are stored and the order is marked active so that a later render shows
				// the activated state. It then broadcasts active_order and fetches the details
				// again to show the server's state.
				orderDetails.setCodeData(activeModel.getCodeData());
				exchangeCodeView.setExchangeCode(activeModel.getCodeData());
				exchangeCodeView.refresh();
				orderDetails.setIsActive(1);
				Intent intent = new Intent();
				intent.setAction("active_order");
				intent.putExtra("orderId", orderId);
				sendBroadcast(intent);
				showWaiting();
				requestOrderDetails();
				break;
			default:
				break;
			}
		}
	}

	@Override
	public boolean handleResponseError(Message msg) {
		hideWaitingDialog();
		return super.handleResponseError(msg);
	}

	@Override
	public void onLoginSuccess(boolean isNewRegister) {
		// If the session expired during the details request, that request is sent again after
		// login; other cases fall back to the base handling.
		if (getSessionInvaidRequestCode() == detailsRequestCode) {
			requestOrderDetails();
		} else {
			hideWaitingDialog();
			super.onLoginSuccess(isNewRegister);
		}
	}

	@Override
	public void onOrderTransferred(String transferredOrderId) {
		// Closes the page when another screen reports this order as transferred.
		if (orderId != null && orderId.equals(transferredOrderId)) {
			finish();
		}
	}

	@Override
	public void onPaymentTimeout(String timeoutId) {

	}

	@Override
	public void onOrderActivated(String activatedId, int type) {
		if (orderId != null && orderId.equals(activatedId)) {

		}
	}

	@Override
	public void onRePayment(String rePaidId) {
		// Closes the page when this order is reported as repaid.
		if (orderId != null && orderId.equals(rePaidId)) {
			finish();
		}
	}


}
