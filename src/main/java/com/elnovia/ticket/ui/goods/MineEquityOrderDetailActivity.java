/*
 * Shows a single order's details and lets the user act on it. The order id arrives as an intent
 * extra. Each server call is built with a numeric code (256, 257, 258, 260 or 261), and
 * handleResponse dispatches on that code when the reply comes back. A detail reply fills the views
 * through showOrderDetail, and the order's base state decides which buttons appear. State 80 shows
 * pay and cancel and starts a background countdown that posts code 259 to the handler every
 * second, then refetches the detail when the counter runs out. State 40 reuses the same two
 * buttons for a courier lookup and a trade-password receipt confirmation.
 */
package com.elnovia.ticket.ui.goods;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elnovia.ticket.QBaoApplication;
import com.elnovia.ticket.R;
import com.elnovia.ticket.api.ApiEndpoints;
import com.elnovia.ticket.model.LoginRequestInfo;
import com.elnovia.ticket.model.ResultObject;
import com.elnovia.ticket.model.cinema.NormalOrderInfo;
import com.elnovia.ticket.model.eventbus.DelResultEvent;
import com.elnovia.ticket.model.goods.CreateGoodsOrder;
import com.elnovia.ticket.model.goods.GoodExpressInfo;
import com.elnovia.ticket.model.goods.GoodsOrderDetailInfo;
import com.elnovia.ticket.net.ApiRequest;
import com.elnovia.ticket.net.volley.toolbox.NetworkImageView;
import com.elnovia.ticket.ui.cinema.ViewInitHelper;
import com.elnovia.ticket.ui.communal.BaseActivity;
import com.elnovia.ticket.ui.pay.PayConfirmActivity;
import com.elnovia.ticket.utils.CommonUtils;
import com.elnovia.ticket.utils.adapter.CommonAdapter;
import com.elnovia.ticket.utils.adapter.ViewHolder;
import com.elnovia.ticket.widget.CustomAlertDialog;
import com.elnovia.ticket.widget.StretchedListView;
import com.elnovia.ticket.widget.TitleBarLayout;

import de.greenrobot.event.EventBus;

import java.util.Timer;
import java.util.TimerTask;

/**
 * 订家说明：权益订单详情页面 <br/>
 */
public class MineEquityOrderDetailActivity extends BaseActivity implements
		View.OnClickListener {

	/**
	 * Read from the intent in initView and sent by the detail, pay-info and cancel requests; the
	 * state-40 buttons send orderDetail.getId() instead.
	 */
	private String orderId = "";
	private TextView timeText, skuText, consigneeText,
			moneyText, freightText, idCardText, nameText,
			numberText, rmbFeeText, couponMoneyText, couponTitleText,
			payTimeText, orderNumText, addressText, cancelButton, payButton,
			noteText;
	private RelativeLayout orderActionLayout, addressLayout, addressContainer,
			couponLayout, copLayout, idCardLayout, equityLayout;
	private LinearLayout noteLayout;
	private NetworkImageView goodsImage;
	/**
	 * Holds the pay-info reply from code 257; handleResponse copies it into the order info it
	 * passes to the payment screen.
	 */
	private CreateGoodsOrder createOrder;
	private StretchedListView copListView;
	/**
	 * Latest detail reply, replaced on every 256 response; it is null until the first reply, and
	 * showOrderDetail does nothing while it is null.
	 */
	private GoodsOrderDetailInfo orderDetail;
	/**
	 * Starts true and is cleared only in showOrderDetail when the BaoQ fee is zero or less; the
	 * 257 handler turns it into promotion type 1 or 0.
	 */
	private boolean hasCoupon = true;

	/**
	 * Created with the activity and nulled in onDestroy; both the countdown loop and the handler
	 * test it for null to learn that the screen is gone.
	 */
	private Timer countdownTimer = new Timer();
	private TimerTask countdownTask;
	/**
	 * Shared between the timer thread, which decrements it, and the handler, which reads it to
	 * decide when to refetch.
	 */
	private int restSeconds = 0;

	/**
	 * Created without an explicit looper, so it binds to the thread that constructs the activity,
	 * and the 259 messages sent from the timer thread are handled there.
	 */
	private Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			// arg1 carries the seconds left at the moment the timer thread sent the message.
			case 259:
				ViewInitHelper.initTextViewWithSpannableString(timeText,
						new String[] {
								"",
								formatCountdown(msg.arg1) },
						new String[] {
								String.valueOf(Color.parseColor("")),
								String.valueOf(Color.parseColor("")) },
						new String[] { "14", "14" });
				// Tests the shared counter rather than arg1; once it is zero or below and
				// onDestroy has not nulled the timer, the detail is fetched again to show the
				// order's state after the countdown ends.
				if (restSeconds <= 0 && countdownTimer != null) {
					requestOrderDetail();
				}
				break;
			}
		}
	};

	/**
	 * Splits the seconds into minutes and seconds and pads each to two digits, so 125 becomes 02
	 * and 05. Minutes are not capped at 59, so 3700 gives 61 and 40.
	 */
	private String formatCountdown(int countdown) {
		StringBuilder sbTime = new StringBuilder();
		int mins = countdown / 60;
		int secs = countdown % 60;
		sbTime.append(mins < 10 ? "0" + mins : mins).append("").append(secs < 10 ? "0" + secs : secs).append("");
		return sbTime.toString();
	}

	/**
	 * Both buttons go to onClick (pay info and cancel); the state-40 branch of showOrderDetail
	 * later replaces these listeners with its own.
	 */
	private void bindListeners() {
		payButton.setOnClickListener(this);
		cancelButton.setOnClickListener(this);
	}

	/**
	 * Puts the id under the same extra key that initView reads.
	 */
	public static void start(Context context, String orderId) {
		Intent starter = new Intent(context, MineEquityOrderDetailActivity.class);
		starter.putExtra("", orderId);
		context.startActivity(starter);
	}

	/**
	 * Joins courier company, waybill number and service phone into one selectable text view inside
	 * a one-button dialog whose confirm button only dismisses it.
	 */
	private void showExpressDialog(GoodExpressInfo goodExpress) {
		String content = "" + goodExpress.getExpressCompany() + ""
				+ goodExpress.getWayBillNo() + "" + goodExpress.getExpressServiceTel();
		TextView tvGoodExpress = (TextView) LayoutInflater.from(this).inflate(R.layout.dialog_good_textview, null);
		tvGoodExpress.setBackgroundColor(Color.parseColor(""));
		tvGoodExpress.setTextIsSelectable(true);
		tvGoodExpress.setText(content);
		final CustomAlertDialog customAlertDialog = new CustomAlertDialog(this);
		customAlertDialog.setTitle("");
		customAlertDialog.setButtonStyle(2);
		customAlertDialog.addContentView(tvGoodExpress);
		customAlertDialog.setConfirmButtonText("", new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				customAlertDialog.dismissDialog();
			}
		});
	}

	/**
	 * Reply code 256 is parsed into GoodsOrderDetailInfo. Called from initView, when the countdown
	 * expires, after a receipt confirmation succeeds and after a login succeeds.
	 */
	private void requestOrderDetail() {
		showWaiting();
		ApiRequest request = new ApiRequest(1,
				ApiEndpoints.goodsOrderDetailUrl,
				getSuccessListener(256, GoodsOrderDetailInfo.class),
				getErrorListener(256));
		request.addParam("orderId", orderId);
		request.addParam("detail", "true");
		executeRequest(request);
	}

	/**
	 * The password is encrypted with a user name and submitted only if CommonUtils accepts it;
	 * otherwise no request is made here.
	 */
	private void verifyTradePwd(String pwd, final String orderId) {
		CommonUtils.init(this);
		if (CommonUtils.isValidPassword(pwd, true)) {
			LoginRequestInfo loginRequestInfo = new LoginRequestInfo();
			String encryptedPwd = CommonUtils.encryptPassword(pwd, loginRequestInfo.userName);
			payByPassword(orderId, encryptedPwd);
		}
	}

	/**
	 * Reply code 257 is parsed into CreateGoodsOrder, which handleResponse turns into a payment
	 * confirmation screen.
	 */
	private void requestPayOrder() {
		showWaiting();
		ApiRequest request = new ApiRequest(1, ApiEndpoints.goodsOrderPayInfoUrl,
				getSuccessListener(257, CreateGoodsOrder.class),
				getErrorListener(257));
		request.addParam("orderId", orderId);
		executeRequest(request);
	}

	/**
	 * Reads only the first entry of the goods details for the product fields, so it relies on the
	 * reply holding at least one entry.
	 */
	private void showOrderDetail() {
		if (orderDetail != null) {
			if (TextUtils.isEmpty(orderDetail.getNote())) {
				noteLayout.setVisibility(View.GONE);
			} else {
				noteLayout.setVisibility(View.VISIBLE);
				noteText.setText(orderDetail.getNote());
			}

			if (orderDetail.getBaseState() != 80) {
				orderActionLayout.setVisibility(View.GONE);
			}

			int state = orderDetail.getBaseState();
			// Unpaid state: shows pay and cancel with the listeners set in bindListeners.
			if (state == 80) {
				orderActionLayout.setVisibility(View.VISIBLE);

				payButton.setText(CommonUtils.getString(R.string.immediate_payment));
				payButton.setBackgroundResource(R.drawable.yellow_c_btn_selector);
				payButton.setTextColor(getResources().getColor(R.color.color_ff9600));

				cancelButton.setText(CommonUtils.getString(R.string.cancle_order));
				cancelButton.setTextColor(getResources().getColor(R.color.color_bababa));
				cancelButton.setBackgroundResource(R.drawable.ash_line_bg);
			} else if (state == 40) {
				orderActionLayout.setVisibility(View.VISIBLE);

				payButton.setText("");
				cancelButton.setText("");

				payButton.setBackgroundResource(R.drawable.yellow_c_btn_selector);
				payButton.setTextColor(getResources().getColor(R.color.color_ff9600));

				cancelButton.setBackgroundResource(R.drawable.yellow_c_btn_selector);
				cancelButton.setTextColor(getResources().getColor(R.color.color_ff9600));
				cancelButton.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						queryExpressInfo(orderDetail.getId());
					}
				});
				payButton.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						showPwdDialog(orderDetail.getId());
					}
				});
			} else {
				// Any other state hides the action row.
				orderActionLayout.setVisibility(View.GONE);
			}


			if (TextUtils.isEmpty(orderDetail.getIdCardNumber())) {
				idCardLayout.setVisibility(View.GONE);
			} else {
				idCardLayout.setVisibility(View.VISIBLE);
				idCardText.setText(orderDetail.getIdCardNumber());
			}

            // The equity row is hidden only when there is no ID card number and the order type is
            // 1.
            if(TextUtils.isEmpty(orderDetail.getIdCardNumber()) && orderDetail.getOrderType() == 1){
                equityLayout.setVisibility(View.GONE);
            }else{
                equityLayout.setVisibility(View.VISIBLE);
            }

			// A BaoQ fee of zero or less hides the coupon row and makes the later pay step send
			// promotion type 0.
			if (orderDetail.getBaoQFee() <= 0) {
				hasCoupon = false;
				couponLayout.setVisibility(View.GONE);
			}

			// The countdown runs only for state 80 and starts from the server's remaining seconds;
			// every other state shows the state text in its place.
			if (orderDetail.getBaseState() == 80) {
				restSeconds = orderDetail.getRestSec();
				// The loop runs on the timer thread and sends one message per second from
				// restSeconds down to 0, so a start of 3 sends 3, 2, 1, 0 and stops once the
				// counter reaches -1.
				countdownTask = new TimerTask() {
					@Override
					public void run() {
						while (restSeconds >= 0 && countdownTimer != null) {
							Message msg = handler.obtainMessage(259,
									restSeconds, 0);
							handler.sendMessage(msg);
							restSeconds--;

							try {
								Thread.sleep(1000);
							} catch (InterruptedException e) {
								e.printStackTrace();
							}
						}
					}
				};
				// Scheduled once with no delay; the ticks come from the sleep loop inside the
				// task, not from a repeating schedule.
				countdownTimer.schedule(countdownTask, 0);

			} else {
				timeText.setText(orderDetail.getBaseStateText());
			}

			// Orders whose codes are sent online show the redeem-code list instead of the delivery
			// address.
			if (orderDetail.isOnLineSendCode()) {
				addressLayout.setVisibility(View.GONE);
				copLayout.setVisibility(View.VISIBLE);
                CommonAdapter<GoodsOrderDetailInfo.RedeemCodesBean> codes = new CommonAdapter<GoodsOrderDetailInfo.RedeemCodesBean>(this,
                        orderDetail.getRedeemCodes(), R.layout.item_good_cop_id) {

                    @Override
                    public void convert(ViewHolder holder, GoodsOrderDetailInfo.RedeemCodesBean item, int position) {
                        StringBuffer sb = new StringBuffer("" + item.getCode());
                        // Codes in state 2 get an extra literal appended before their validity
                        // range.
                        if (item.getState() == 2) {
                            sb.append("");
                        }

                        // Appends the start and end dates of the code's validity, joined by a
                        // tilde.
                        sb.append("")
                                .append(CommonUtils.formatDate(item.getStartDate())).append("~")
                                .append(CommonUtils.formatDate(item.getEndDate()));

                        holder.setText(R.id.mine_equity_order_cop_date, sb.toString());
                    }
                };
                copListView.setAdapter(codes);
            } else {
                addressLayout.setVisibility(View.VISIBLE);
                copLayout.setVisibility(View.GONE);
                consigneeText.setText(orderDetail.getConsigner() + "  " + orderDetail.getConsigneeTel());
                addressText.setText(orderDetail.getConsigneeAddress());
            }

			// The fields below come from the first goods entry, except freight, fees, order id and
			// creation time, which come from the order itself.
			freightText.setText("" + CommonUtils.formatMoney(orderDetail.getFreightFee()));
			skuText.setText("" + orderDetail.getGoodsOrderDetails().get(0).getSkuName());
			goodsImage.setImageUrl(orderDetail.getGoodsOrderDetails().get(0).getGoodsImg(), QBaoApplication
					.getInstance().getImageLoader());
			moneyText.setText("" + CommonUtils.formatString(R.string.str_movie_price,
					new Object[] { CommonUtils.formatPrice(orderDetail.getGoodsOrderDetails().get(0).getPrice(), true, false) }));
			nameText.setText(orderDetail.getGoodsOrderDetails().get(0).getGoodsName());
			numberText.setText("" + orderDetail.getGoodsOrderDetails().get(0).getQty());

			// The coupon amount gets a minus prefix because it is subtracted from the price.
			couponMoneyText.setText("- " + CommonUtils.formatString(R.string.str_movie_price,
					new Object[] { CommonUtils.formatPrice(orderDetail.getBaoQFee(), true, false) }));
			rmbFeeText.setText("" + CommonUtils.formatString(R.string.str_movie_price,
					new Object[] { CommonUtils.formatPrice(orderDetail.getRmbFee(), true, false) }));

			orderNumText.setText(orderDetail.getId());

			payTimeText.setText(CommonUtils.formatTime(orderDetail.getCreatTime()));
		}
	}

	/**
	 * Sends state 70 for this order to the state-change endpoint; on a 258 reply the screen shows
	 * a toast, posts an event and closes.
	 */
	private void cancelOrder() {
		showWaiting();
		ApiRequest request = new ApiRequest(1, ApiEndpoints.goodsOrderStateAltUrl,
				getSuccessListener(258), getErrorListener(258));
		request.addParam("orderIds", orderId);
		request.addParam("state", "70");
		executeRequest(request);
	}

	/**
	 * An empty entry keeps the dialog open, refocuses the field and shows a toast; otherwise it
	 * hides the keyboard, closes the dialog and then verifies the password.
	 */
	public void showPwdDialog(final String orderId) {
		final View alert_view = LayoutInflater.from(this).inflate(R.layout.view_check_pwd, null);
		final EditText passwordEdit = (EditText) alert_view.findViewById(R.id.password_ed);
		passwordEdit.requestFocus();
		final CustomAlertDialog dialog = new CustomAlertDialog(this);
		dialog.setTitle("");
		dialog.setButtonStyle(0);
		dialog.addContentView(alert_view);
		dialog.setConfirmButton(R.string.confirm, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (TextUtils.isEmpty(passwordEdit.getText().toString())) {
					passwordEdit.requestFocus();
					CommonUtils.showToast(R.string.str_trade_pwd_null);
				} else {
					CommonUtils.hideSoftInput(MineEquityOrderDetailActivity.this, passwordEdit);
					dialog.dismissDialog();
					verifyTradePwd(passwordEdit.getText().toString(), orderId);
				}
			}
		});
		dialog.setCancelButton(R.string.cancel, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				CommonUtils.hideSoftInput(MineEquityOrderDetailActivity.this, passwordEdit);
				dialog.dismissDialog();
			}
		});
	}

	/**
	 * 密码确认收货
	 */
	public void payByPassword(String orderId, String pwd) {
		// Reply code 260 posts DelResultEvent and then refetches the detail, so the new order
		// state appears.
		ApiRequest request = new ApiRequest(1,
				ApiEndpoints.goodsOrderConfirmReceiptUrl,
				getSuccessListener(260),
				getErrorListener(260));
		request.addParam("orderId", orderId);
		request.addParam("tradePassWord", pwd);
		executeRequest(request);
		showWaiting();
	}

	/**
	 * 物流信息
	 */
	public void queryExpressInfo(String orderId) {
		// Reply code 261 is parsed into GoodExpressInfo and shown by showExpressDialog.
		ApiRequest request = new ApiRequest(1,
				ApiEndpoints.goodsOrderExpressUrl, getSuccessListener(261, GoodExpressInfo.class),
				getErrorListener(261));
		request.addParam("orderId", orderId);
		executeRequest(request);
		showWaiting();
	}

	@Override
	public int getLayoutId() {
		return R.layout.activity_mine_equity_order_detail;
	}

	@Override
	public void handleResponse(Message msg) {
		// The waiting dialog is hidden first, whatever the code; the case is chosen by the code
		// given when the request was built.
		hideWaitingDialog();
		ResultObject result = (ResultObject) msg.obj;
		switch (msg.what) {
			case 256:
				orderDetail = (GoodsOrderDetailInfo) result.getData();
				showOrderDetail();
				break;
			case 257:// 创建订单
			{
				createOrder = (CreateGoodsOrder) result.getData();
				NormalOrderInfo mOrderInfo = new NormalOrderInfo();
				// Appending an empty string turns the id into the String that setOrderId takes.
				mOrderInfo.setOrderId(createOrder.orderId + "");
				mOrderInfo.setBusinessType(createOrder.bizTypeText);
				mOrderInfo.setPayPrice(createOrder.payFee);
				mOrderInfo.setIsTradeSet(createOrder.settingTradePassword ? 1
						: 0);
				mOrderInfo.setLastTime(createOrder.timeoutSec);
				mOrderInfo.setBalance(createOrder.baoBBlance);
				// Every order paid from this screen is sent to the payment screen with ticket type
				// 10.
				mOrderInfo.setTicketType(10);
				if (hasCoupon) {
					mOrderInfo.setOrderPromotionType(1);
				} else {
					mOrderInfo.setOrderPromotionType(0);
				}
				PayConfirmActivity.start(this, mOrderInfo);
				hideWaitingDialog();
			}
			break;
			case 258:
				CommonUtils.showToastText("");
				// Lets subscribers on the default EventBus learn of the change before this screen
				// finishes.
				EventBus.getDefault().post(new DelResultEvent(true));
				finish();
				break;
			case 261:
				GoodExpressInfo info = (GoodExpressInfo) result.getData();
				showExpressDialog(info);
				break;
			// After receipt confirmation the screen stays open and reloads, unlike cancellation.
			case 260:
				EventBus.getDefault().post(new DelResultEvent(true));
				requestOrderDetail();
				break;
		}
	}

	@Override
	public boolean handleResponseError(Message msg) {
		// Hides the waiting dialog and then uses the base class's error handling and return value.
		hideWaitingDialog();
		return super.handleResponseError(msg);
	}

	@Override
	public void initView(View rootView) {
		// Uses the same extra key that start writes.
		orderId = getIntent().getStringExtra("");

		titleBarLayout = (TitleBarLayout) findViewById(R.id.title_bar);
		titleBarLayout.setDefaultLeftMainContent(R.drawable.arrow_back_black, TitleBarLayout.ContentType.IMAGE);
		titleBarLayout.setDefaultMiddResources("");
		timeText = (TextView) $(R.id.mine_equity_order_time);
		copLayout = (RelativeLayout) $(R.id.mine_equity_cop_relative);

		addressLayout = (RelativeLayout) $(R.id.mine_equity_address_relative);
		skuText = (TextView) $(R.id.mine_equity_order_type);
		moneyText = (TextView) $(R.id.mine_equity_order_money);
		noteLayout = (LinearLayout) $(R.id.mine_equity_order_beizhu_linear);
		noteText = (TextView) $(R.id.mine_equity_order_beizhu);
		nameText = (TextView) $(R.id.mine_equity_order_name);
		numberText = (TextView) $(R.id.mine_equity_order_number);
		couponMoneyText = (TextView) $(R.id.mine_equity_order_coup_money);
		couponTitleText = (TextView) $(R.id.mine_equity_order_coup_titke);
		rmbFeeText = (TextView) $(R.id.mine_equity_order_money_text);
		orderNumText = (TextView) $(R.id.mine_equity_order_num);
		payButton = (TextView) $(R.id.mine_equity_order_pay);
		payTimeText = (TextView) $(R.id.mine_equity_order_pay_time);
		goodsImage = (NetworkImageView) $(R.id.mine_equity_order_image);
		orderActionLayout = (RelativeLayout) $(R.id.mine_equity_order_relative);
		cancelButton = (TextView) $(R.id.mine_equity_order_cancel);
		couponLayout = (RelativeLayout) $(R.id.mine_equity_order_coup_relative);
		copListView = (StretchedListView) $(R.id.mine_good_cop_listview);
		consigneeText = (TextView) $(R.id.mine_equity_order_consignee);
		addressText = (TextView) $(R.id.mine_equity_order_address);
		freightText = (TextView) $(R.id.mine_equity_order_address_money);
		addressContainer = (RelativeLayout) $(R.id.mine_equity_order_address_relative);
		idCardLayout = (RelativeLayout) $(R.id.mine_equity_idcard_relative);
		idCardText = (TextView) $(R.id.mine_equity_order_idcard);
		equityLayout = (RelativeLayout) $(R.id.mine_equitys_relative);
		// Listeners are bound before the first fetch, so the buttons work as soon as
		// showOrderDetail makes the action row visible.
		bindListeners();
		requestOrderDetail();
	}

	@Override
	public void onClick(View v) {
		// Handles only the two action ids set in bindListeners; in state 40 these views use their
		// own listeners instead.
		switch (v.getId()) {
			case R.id.mine_equity_order_pay:
				requestPayOrder();
				break;
			case R.id.mine_equity_order_cancel:
				cancelOrder();
				break;
		}

	}

	@Override
	protected void onDestroy() {
		// Timer.cancel does not stop a task that is already running, so nulling the field is what
		// ends the sleep loop and stops the handler from refetching.
		if (countdownTimer != null) {
			countdownTimer.cancel();
			countdownTimer = null;
		}
		if (countdownTask != null) {
			countdownTask.cancel();
			countdownTask = null;
		}

		super.onDestroy();
	}

	@Override
	public void onLoginFail(boolean quit) {
		super.onLoginFail(quit);
		hideWaitingDialog();
	}

	@Override
	public void onLoginSuccess(boolean isMcLogin) {
		super.onLoginSuccess(isMcLogin);

		requestOrderDetail();
	}
}
