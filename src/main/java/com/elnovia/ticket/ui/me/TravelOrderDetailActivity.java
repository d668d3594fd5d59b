/*
 * Shows one travel ticket order, loaded by the id passed in the launching intent, and offers
 * cancel, pay, rebuy, resend-code, map, share and customer-service actions. initView finds the
 * views and requests the order. handleResponse routes results by code: 100 is the detail, 101 a
 * cancel and 102 a code resend. For a detail, bindOrderInfo fills the screen and picks the actions
 * that fit the status. Two Runnables posted on one shared Handler drive one-second countdowns, one
 * for the payment deadline and one for the resend cooldown. Both are removed after a successful
 * cancel and in onDestroy.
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
import android.widget.ScrollView;
import android.widget.TextView;

import com.elnovia.ticket.QBaoApplication;
import com.elnovia.ticket.R;
import com.elnovia.ticket.api.ApiEndpoints;
import com.elnovia.ticket.model.ResultObject;
import com.elnovia.ticket.model.TravelOrderInfo;
import com.elnovia.ticket.model.activities.ShareContentInfo;
import com.elnovia.ticket.model.cinema.NormalOrderInfo;
import com.elnovia.ticket.model.eventbus.DelResultEvent;
import com.elnovia.ticket.model.travel.ResendCodeModel;
import com.elnovia.ticket.net.ApiRequest;
import com.elnovia.ticket.net.volley.toolbox.NetworkImageView;
import com.elnovia.ticket.ui.activities.SharePopup;
import com.elnovia.ticket.ui.cinema.ViewInitHelper;
import com.elnovia.ticket.ui.communal.BaseActivity;
import com.elnovia.ticket.ui.map.QianbaoMapActivity;
import com.elnovia.ticket.ui.pay.PayConfirmActivity;
import com.elnovia.ticket.ui.travel.TravelDetailActivity;
import com.elnovia.ticket.utils.CommonUtils;
import com.elnovia.ticket.utils.StatisticsUtil;
import com.elnovia.ticket.widget.CustomAlertDialog;
import com.elnovia.ticket.widget.TitleBarLayout;

import de.greenrobot.event.EventBus;

/**
 * The activity is its own click listener, so one onClick dispatches by view id for the two action
 * buttons, the resend button and the map row.
 */
public class TravelOrderDetailActivity extends BaseActivity implements
		OnClickListener {
	private ScrollView scrollView;
	private RelativeLayout allLayout;
	private NetworkImageView bgLayout;
	private TextView orderNumber;
	private TextView createOrderTime;
	private TextView title;
	private TextView orderStatus;
	private TextView expire;// 订单过期
	private NetworkImageView poster;
	private TextView number;
	private TextView money;
	private TextView time;
	private TextView exchangeMsg;
	private TextView resend;
	private TextView travelName;
	private TextView travelAddress;
	private LinearLayout travelMapLayout;// 查看地图

	private TextView tradeTime;
	private TextView opLeft;// 取消订单
	private TextView opRight;// 立即支付、重新购票
	private LinearLayout idcardLayout;
	private LinearLayout exchangeLayout;// 取票相关布局
	private TextView travelPeopleTitle;// 商品详情里面的出行人信息布局标题
	private TextView ticketDate;// 商品详情
	private TextView interMethod;// 商品详情
	private TextView ticketValid;// 商品详情
	private TextView otherIntro;// 商品详情 其他说明：

	private TextView name;
	private TextView phone;

	/**
	 * Set only by a successful detail response and replaced on every refresh. paymentCountdown
	 * decrements its lastTime in place, so later readers see the remaining seconds, not the
	 * server's original value.
	 */
	private TravelOrderInfo orderInfo;
	/**
	 * Read once from the intent extra "orderId" and used only for the detail request. Cancel and
	 * resend take their ids from orderInfo instead.
	 */
	private String orderId;
	/**
	 * Remaining-resend count from the last resend response. resendTicker hands it to
	 * updateResendState when the cooldown ends.
	 */
	private int sentTicketCode;// 发送码状态

	/**
	 * Both tickers are posted here and run on the thread that created the activity, so they can
	 * update views directly.
	 */
	Handler handler = new Handler();

	/**
	 * Each tick shows the remaining time, then decrements lastTime. For example, lastTime 3 shows
	 * 3, 2 and 1 a second apart, and the fourth run sees 0 and takes the expiry branch.
	 */
	private Runnable paymentCountdown = new Runnable() {

		@Override
		public void run() {
			int lastTime = orderInfo.getLastTime();
			if (lastTime > 0) {
				orderStatus.setText(getString(R.string.payment_time,
						CommonUtils.formatCountdown(lastTime)));
				// The next tick is scheduled before the decrement, but it runs later and reads the
				// decremented value.
				handler.postDelayed(this, 1000);
				orderInfo.setLastTime(--lastTime);
			} else {
				// No new tick is posted, so the countdown stops. The refreshed order is bound
				// again, and the countdown restarts only if the server still reports status 1. The
				// event tells EventBus subscribers that the order changed.
				showWaiting();
				requestOrderDetail();
				EventBus.getDefault().post(new DelResultEvent(true));
			}
		}
	};

	// 重发取票码倒计时（秒）
	private int resendCountdown = 60;

	/**
	 * Disables the resend button and counts resendCountdown down to 1, one second per tick. For
	 * example, 60 shows 60 through 1, then the next run resets the count and restores the button
	 * from sentTicketCode.
	 */
	private Runnable resendTicker = new Runnable() {

		@Override
		public void run() {
			if (resendCountdown > 0) {
				resend.setVisibility(View.VISIBLE);
				resend.setEnabled(false);
				resend.setText((resendCountdown) + "s再次重发");
				--resendCountdown;
				handler.postDelayed(this, 1000);
			} else {
				// The count is reset before the state is restored, so the next resend starts a
				// full 60-second cooldown.
				resendCountdown = 60;
				updateResendState(sentTicketCode);
			}
		}
	};

	@Override
	public int getLayoutId() {
		return R.layout.travel_order_detail_activity;
	}

	@Override
	public void initView(View contentView) {
		// Logs a fixed tracking event when the screen opens.
		StatisticsUtil.trackEventById(R.string.string_talkingdata_0x1289);
		// 初始化控件
		scrollView = (ScrollView) findViewById(R.id.scrollview);
		allLayout = (RelativeLayout) findViewById(R.id.all_layout);
		titleBarLayout = (TitleBarLayout) findViewById(R.id.title_bar);
		titleBarLayout.setDefaultMiddResources(R.string.order_details);
		titleBarLayout.setDefaultLeftMainContent(R.drawable.arrow_back_black,
				TitleBarLayout.ContentType.IMAGE);
		titleBarLayout.setDefaultRightViceContent(R.drawable.icon_kefu,
				TitleBarLayout.ContentType.IMAGE);
		titleBarLayout.setOnViceRightClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				showServiceDialog();
			}
		});
		titleBarLayout.setDefaultRightMainContent(R.drawable.share,
				TitleBarLayout.ContentType.IMAGE);
		titleBarLayout.setOnMainRightClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// The share text is built at click time from orderInfo's product name, so it
				// reflects the loaded order.
				ShareContentInfo shareContentInfo = new ShareContentInfo();
				shareContentInfo.setTitle("畅游助手");
				shareContentInfo
						.setContent(orderInfo.getpName()
								+ "-我在【畅游助手】发现个好玩的景点。畅游助手客户端下载链接为：http://www.travel-app.example");
				shareContentInfo
						.setUrl("http://a.app.qq.com/o/simple.jsp?pkgname=com.elnovia.ticket&g_f=991653");
				new SharePopup(TravelOrderDetailActivity.this,
						shareContentInfo).show(allLayout);
			}
		});
		bgLayout = (NetworkImageView) findViewById(R.id.bg_Layout);
		orderNumber = (TextView) findViewById(R.id.order_number);
		createOrderTime = (TextView) findViewById(R.id.create_order_time);
		title = (TextView) findViewById(R.id.title);
		orderStatus = (TextView) findViewById(R.id.order_status);
		expire = (TextView) findViewById(R.id.expire);
		poster = (NetworkImageView) findViewById(R.id.poster);
		number = (TextView) findViewById(R.id.number);
		money = (TextView) findViewById(R.id.money);
		time = (TextView) findViewById(R.id.time);
		exchangeMsg = (TextView) findViewById(R.id.exchange_msg);
		resend = (TextView) findViewById(R.id.resend);
		travelName = (TextView) findViewById(R.id.travel_name);
		travelAddress = (TextView) findViewById(R.id.travel_address);
		travelMapLayout = (LinearLayout) findViewById(R.id.travel_map_layout);
		tradeTime = (TextView) findViewById(R.id.trade_time);
		opLeft = (TextView) findViewById(R.id.op_left);
		opRight = (TextView) findViewById(R.id.op_right);
		idcardLayout = (LinearLayout) findViewById(R.id.idcard_layout);
		exchangeLayout = (LinearLayout) findViewById(R.id.exchande_Layout);
		name = (TextView) findViewById(R.id.name);
		phone = (TextView) findViewById(R.id.phone);
		travelPeopleTitle = (TextView) findViewById(R.id.travel_people_title);
		ticketDate = (TextView) findViewById(R.id.ticket_date);
		interMethod = (TextView) findViewById(R.id.inter_method);
		ticketValid = (TextView) findViewById(R.id.ticket_valid);
		otherIntro = (TextView) findViewById(R.id.other_intro);

		opLeft.setOnClickListener(this);
		opRight.setOnClickListener(this);
		resend.setOnClickListener(this);
		travelMapLayout.setOnClickListener(this);

		// The request is issued only after every view is found, because the response binds
		// straight into them.
		orderId = getIntent().getStringExtra("orderId");
		requestOrderDetail();
	}

	/**
	 * Fills every view from orderInfo and rebuilds the traveller rows. It then hides the action
	 * buttons and expiry notice before the status switch shows the ones that apply, so re-binding
	 * after a refresh leaves no stale buttons.
	 */
	private void bindOrderInfo() {

		// 背景图
		bgLayout.setImageUrl(orderInfo.getShowImgUrl(), QBaoApplication.getInstance()
				.getImageLoader(), true, 100, false, 2);
		orderNumber.setText("订单号：" + orderInfo.getId());
		createOrderTime.setText(orderInfo.getCreatetime());
		title.setText(orderInfo.getpName());
		poster.setImageUrl(orderInfo.getShowImgUrl(), QBaoApplication
				.getInstance().getImageLoader());
		// Colors become decimal strings because the spannable helper takes String arrays. Each
		// call pairs its label/value texts with colors and sizes index by index.
		String whiteColor = String.valueOf(getResources().getColor(
				R.color.white));
		String dark_colors = String.valueOf(getResources().getColor(
				R.color.color_525252));
		String orange_color = String.valueOf(getResources().getColor(
				R.color.color_ff9600));
		String gray_color = String.valueOf(getResources().getColor(
				R.color.color_999999));
		number.setText("票数：" + orderInfo.getTicketNum() + "张");
		ViewInitHelper.initTextViewWithSpannableString(money, new String[] {
				"付款金额：", CommonUtils.formatPrice((long) orderInfo.getTotalPrice()) + "元" },
				new String[] { whiteColor, orange_color }, new String[] { "14",
						"14" });
		time.setText("游玩日期：" + CommonUtils.formatDate(orderInfo.getPriceDate()));
		// 取票码
		exchangeMsg.setText(orderInfo.getTicketCode());

		travelName.setText(orderInfo.getName());
		travelAddress.setText(orderInfo.getAddress());
		tradeTime.setText(orderInfo.getTimeOpen());
		if (!TextUtils.isEmpty(orderInfo.getContactName())) {

			ViewInitHelper.initTextViewWithSpannableString(name, new String[] {
					"姓名：", orderInfo.getContactName() }, new String[] { dark_colors,
					gray_color }, new String[] { "15", "15" });
		}
		if (!TextUtils.isEmpty(orderInfo.getOrderPhone())) {

			ViewInitHelper.initTextViewWithSpannableString(phone, new String[] {
					"手机：", orderInfo.getOrderPhone() }, new String[] {
					dark_colors, gray_color }, new String[] { "15", "15" });
		}
		ticketDate.setText(orderInfo.getTicketDate() + orderInfo.getNumber());
		interMethod.setText(orderInfo.getInterMethod());
		ticketValid.setText(orderInfo.getTicketValid());
		otherIntro.setText(orderInfo.getOtherIntro());
		// Cleared first so repeated binds do not stack duplicate traveller rows.
		idcardLayout.removeAllViews();
		if (orderInfo.getUserDetailList() == null
				|| orderInfo.getUserDetailList().size() == 0) {
			idcardLayout.setVisibility(View.GONE);
			travelPeopleTitle.setVisibility(View.GONE);
		} else {
			idcardLayout.setVisibility(View.VISIBLE);
			travelPeopleTitle.setVisibility(View.VISIBLE);
			for (int i = 0; i < orderInfo.getUserDetailList().size(); i++) {
				// Each traveller gets its own inflated row. The local name here shadows the field
				// name, which holds the contact name.
				TravelOrderInfo.IdCardInfo mInfo = (TravelOrderInfo.IdCardInfo) orderInfo.getUserDetailList()
						.get(i);
				View idcardView = getLayoutInflater().inflate(
						R.layout.item_idcard_info, null);
				TextView name = (TextView) idcardView.findViewById(R.id.name);
				TextView idNumber = (TextView) idcardView
						.findViewById(R.id.id_card);
				ViewInitHelper.initTextViewWithSpannableString(name,
						new String[] { "姓名：", mInfo.getUsername() },
						new String[] { dark_colors, gray_color }, new String[] {
								"15", "15" });
				ViewInitHelper.initTextViewWithSpannableString(idNumber,
						new String[] { "身份证号：", mInfo.getIdcard() },
						new String[] { dark_colors, gray_color }, new String[] {
								"15", "15" });
				idcardLayout.addView(idcardView);
			}
		}

		opLeft.setVisibility(View.GONE);
		opRight.setVisibility(View.GONE);
		expire.setVisibility(View.GONE);
		// A status other than 1, 2 or 3 leaves both buttons hidden and the status banner and
		// pickup layout as they were.
		switch (orderInfo.getStatus()) {
			case 1:// 等待支付
				// 导航栏右边有客服中心按钮
				titleBarLayout.getRightLayout().setVisibility(View.VISIBLE);
				// 取票布局隐藏
				exchangeLayout.setVisibility(View.GONE);
				orderStatus.setText(CommonUtils.getResString(R.string.payment_wait));
				orderStatus.setTextColor(CommonUtils.getAppResources().getColor(
						R.color.white));
				orderStatus.setCompoundDrawablesWithIntrinsicBounds(
						R.drawable.icon_not_payment, 0, 0, 0);
				CommonUtils.setBackground(orderStatus, R.drawable.bg_not_payment1);
				opLeft.setVisibility(View.VISIBLE);
				opRight.setVisibility(View.VISIBLE);
				opLeft.setText("取消订单");
				opLeft.setOnClickListener(this);
				opRight.setText(R.string.immediate_payment);
				opRight.setOnClickListener(this);

				// start countdown
				handler.removeCallbacks(paymentCountdown);
				handler.post(paymentCountdown);
				break;
			case 2:// 交易成功
				orderStatus.setText(R.string.transaction_success);
				// 取票布局显示
				exchangeLayout.setVisibility(View.VISIBLE);
				titleBarLayout.getRightLayout().setVisibility(View.VISIBLE);
				CommonUtils.setBackground(orderStatus, R.drawable.bg_payment_success1);
				orderStatus
						.setTextColor(CommonUtils.getAppResources().getColor(R.color.white));
				orderStatus.setCompoundDrawablesWithIntrinsicBounds(
						R.drawable.icon_payment_success, 0, 0, 0);
				// 过期处理
				if (orderInfo.getIsOverdue() == 1) {
					expire.setVisibility(View.VISIBLE);
					exchangeLayout.setVisibility(View.GONE);
				}
				// update resend ui
				updateResendState(orderInfo.getSentTicketCode());
				break;
			case 3:// 超时未支付
				orderStatus.setText(R.string.timeout_non_payment);
				// 取票布局不显示
				exchangeLayout.setVisibility(View.GONE);
				orderStatus.setTextColor(QBaoApplication.getInstance()
						.getResources().getColor(R.color.color_9c9c9c));
				CommonUtils.setBackground(orderStatus, R.drawable.bg_timeout1);
				orderStatus.setCompoundDrawablesWithIntrinsicBounds(
						R.drawable.icon_timeout, 0, 0, 0);
				// An overdue timed-out order only shows the expiry notice. A timed-out order that
				// is not overdue offers rebuying instead.
				if (orderInfo.getIsOverdue() == 1) {
					expire.setVisibility(View.VISIBLE);
				} else {
					opRight.setVisibility(View.VISIBLE);
					opRight.setText(R.string.anew_buy_ticket);
				}
				opRight.setOnClickListener(this);
				break;
		}

	}

	/**
	 * Maps the remaining-resend count to the button and message. 0 hides the button and shows the
	 * already-sent text. 1 and 2 show the remaining count, 3 shows the plain resend label, and any
	 * other value leaves both views unchanged.
	 */
	private void updateResendState(int num) {
		switch (num) {
			case 0:
				resend.setVisibility(View.GONE);
				exchangeMsg.setText("取票码已发送，如有问题请拨客服电话400-000-0000");
				break;
			case 1:
			case 2:
				resend.setVisibility(View.VISIBLE);
				resend.setEnabled(true);
				resend.setText("剩余重发" + num + "次");
				exchangeMsg.setText("取票码将在20分钟内通过短信发送到您的手机");
				break;
			case 3:
				resend.setVisibility(View.VISIBLE);
				resend.setEnabled(true);
				resend.setText("重发取票码");
				exchangeMsg.setText("取票码将在20分钟内通过短信发送到您的手机");
				break;
			default:
				break;
		}
	}

	@Override
	public void onClick(View v) {
		// These checks are independent ifs. Each view id matches at most one branch.
		if (v.getId() == R.id.op_left) {
			// 这里的左边动作只有:取消订单
			StatisticsUtil.trackEventById(R.string.string_talkingdata_0x1291);
			// Cancelling uses getId, while paying and resending use getOrderId.
			cancelOrder(orderInfo.getId());
		}
		if (v.getId() == R.id.op_right) {
			switch (orderInfo.getStatus()) {
				case 1:// 等待支付
					StatisticsUtil
							.trackEventById(R.string.string_talkingdata_0x1292);// "立即支付"
					// The pay screen gets the current remaining lastTime, so it continues the same
					// deadline the countdown is showing. The ticket type and promotion are fixed
					// values.
					NormalOrderInfo orderBean = new NormalOrderInfo();
					orderBean.setOrderId(orderInfo.getOrderId());
					orderBean.setBalance(orderInfo.getBalance());
					orderBean.setBusinessType("购买景点票");
					orderBean.setIsTradeSet(orderInfo.getIsTradeSet());
					orderBean.setLastTime(orderInfo.getLastTime());
					orderBean.setPayPrice(orderInfo.getTotalPrice());
					orderBean.setTicketType(6);
					orderBean.setOrderPromotionType(0);
					PayConfirmActivity.start(this, orderBean);
					break;

				case 3:// 超时未支付
					StatisticsUtil
							.trackEventById(R.string.string_talkingdata_0x1293);// "重新购票"
					TravelDetailActivity.startWithId(this,
							orderInfo.getViewId());
					break;
				default:
					break;

			}
		}
		if (v.getId() == R.id.resend) {
			StatisticsUtil.trackEventById(R.string.string_talkingdata_0x1290);// 重发取票码
			resendTicketCode(orderInfo.getOrderId());
		}
		if (v.getId() == R.id.travel_map_layout) {
			String travelLatitude = orderInfo.getLatitude();
			String travelLongitude = orderInfo.getLongitude();
			String travelCinemaName = orderInfo.getName();
			String travelCinemaAddress = orderInfo.getAddress();

			// The map opens only when both coordinates are non-empty. They are parsed as doubles,
			// and otherwise a toast reports missing location.
			if (!TextUtils.isEmpty(travelLatitude)
					&& !TextUtils.isEmpty(travelLongitude)) {
				QianbaoMapActivity.startCinemaLocation(TravelOrderDetailActivity.this,
						Double.valueOf(travelLatitude),
						Double.valueOf(travelLongitude), travelCinemaName,
						travelCinemaAddress, "1");

			} else {
				CommonUtils.showToast(R.string.str_invalidate_gps);
			}
		}
	}

	@Override
	public void handleResponse(Message msg) {
		// The waiting dialog is hidden for every response code before any branching.
		hideWaitingDialog();
		ResultObject result = (ResultObject) msg.obj;
		switch (msg.what) {
			case 100:
				// 订单查询成功
				orderInfo = (TravelOrderInfo) result.getData();
				// Null data leaves the screen as it was, with no rebinding and no countdown
				// change.
				if (orderInfo == null) {
					break;
				}
				bindOrderInfo();
				break;
			// Both tickers are removed here. The screen closes, and DelResultEvent(true)
			// is posted afterwards.
			case 101:
				// 取消订单成功
				CommonUtils.showToast("取消订单成功");
				handler.removeCallbacks(resendTicker);
				handler.removeCallbacks(paymentCountdown);
				finish();
				EventBus.getDefault().post(new DelResultEvent(true));
				break;
			case 102:
				// 重发取票码
				CommonUtils.showToast("发送成功");
				ResendCodeModel resendCodeModel = (ResendCodeModel) result
						.getData();
				// Stores the server's updated count. Removing any pending tick before posting
				// keeps a single cooldown ticker.
				sentTicketCode = resendCodeModel.getSentTicketCode();
				handler.removeCallbacks(resendTicker);
				handler.post(resendTicker);

				break;
		}
	}

	@Override
	public boolean handleResponseError(Message msg) {
		// Only a failed detail load closes the screen, since there is nothing to show. Failed
		// cancels and resends keep it open. The base class's handling and return value pass
		// through.
		hideWaitingDialog();
		if (msg.what == 100) {
			finish();
		}
		return super.handleResponseError(msg);
	}

	/**
	 * 请求订单查询
	 */
	private void requestOrderDetail() {
		// The waiting dialog shown here is hidden in handleResponse or handleResponseError.
		showWaiting();
		// Code 100 ties both the success and error listeners to the detail branches of the
		// response handlers.
		ApiRequest orderDetail = new ApiRequest(1,
				ApiEndpoints.travelOrderInfoUrl, getSuccessListener(100,
				TravelOrderInfo.class), getErrorListener(100));
		orderDetail.addParam("orderId", orderId);
		executeRequest(orderDetail);
	}

	/**
	 * 联系客服
	 */
	private void showServiceDialog() {
		// The right button opens the dialer with the number filled in through ACTION_DIAL, which
		// does not place the call itself.
		final CustomAlertDialog dialog = new CustomAlertDialog(mContext);
		dialog.setTitle(R.string.contact_customer_service);
		dialog.setMessage(R.string.contact_customer_service_description);
		dialog.setLeftButton(R.string.cancel, new OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		}).setRightButton(R.string.continue_tv, new OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				Intent intent = new Intent(Intent.ACTION_DIAL,
						Uri.parse("tel:400-000-0000"));
				startActivity(intent);
			}
		});
	}

	@Override
	protected void onDestroy() {
		// Removing both tickers before teardown stops any queued tick from touching views or
		// orderInfo after the activity is destroyed.
		handler.removeCallbacks(paymentCountdown);
		handler.removeCallbacks(resendTicker);
		super.onDestroy();
	}

	/**
	 * 取消订单
	 */
	public void cancelOrder(String orderId) {
		// Code 101 routes success to the branch that removes both tickers, closes the screen and
		// posts DelResultEvent.
		ApiRequest cancelOrder = new ApiRequest(1,
				ApiEndpoints.cancelTravelOrderUrl, getSuccessListener(101,
				ResultObject.class), getErrorListener(101));
		cancelOrder.addParam("orderId", orderId);
		executeRequest(cancelOrder);
		showWaiting();
	}

	/**
	 * 重发取票码
	 */
	public void resendTicketCode(String orderId) {
		// Code 102 routes success to the branch that stores the new count and restarts the resend
		// cooldown.
		ApiRequest ticketCode = new ApiRequest(1,
				ApiEndpoints.sendTravelTicketCodeUrl, getSuccessListener(102,
				ResendCodeModel.class), getErrorListener(102));
		ticketCode.addParam("orderId", orderId);
		executeRequest(ticketCode);
		showWaiting();
	}

}
