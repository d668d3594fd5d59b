/*
 * Runs the order confirmation screen: it shows either a seat order (ticket type 1) or a
 * quantity-based ticket (types 2 and 3) from an OrderInfo passed in the launching Intent, and
 * submits the order before handing off to PayConfirmActivity. initView binds the views, then
 * initData fills them and starts the promotion, coupon and QBao coupon lookups and possibly an
 * automatic discount choice; only after that does setListener attach click and text listeners. All
 * network results come back through handleResponse or handleResponseError, keyed by the
 * request-code constants. The discount state fields (discountId, discountNum, couponNum,
 * discountUsable, pushType) are set by updateSalesInfo and read when the order request is built
 * and when the response is forwarded to payment.
 */
package com.elnovia.ticket.ui.cinema;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Message;
import android.text.Editable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.networkbench.agent.impl.api.v2.TraceFieldInterface;
import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.elnovia.ticket.R;
import com.elnovia.ticket.config.UrlConstants;
import com.elnovia.ticket.model.Discount;
import com.elnovia.ticket.model.DiscountInfo;
import com.elnovia.ticket.model.DiscountResult;
import com.elnovia.ticket.model.LoginSuccessInfo;
import com.elnovia.ticket.model.ResultObject;
import com.elnovia.ticket.model.SalesInfo;
import com.elnovia.ticket.model.cinema.LockSeatResponse;
import com.elnovia.ticket.model.cinema.NormalOrderInfo;
import com.elnovia.ticket.model.cinema.OrderInfo;
import com.elnovia.ticket.model.cinema.QBaoCoupon;
import com.elnovia.ticket.net.ApiRequest;
import com.elnovia.ticket.ui.communal.BaseActivity;
import com.elnovia.ticket.utils.CommonUtils;
import com.elnovia.ticket.utils.StatisticsUtils;
import com.elnovia.ticket.widget.CustomAlertDialog;
import com.elnovia.ticket.widget.LoadingDialog;
import com.elnovia.ticket.widget.TitleBarLayout;

import java.util.ArrayList;

@NBSInstrumented
public class OrderConfirmActivity extends BaseActivity implements
		OnClickListener, TraceFieldInterface {
	/**
	 * Request code used with startActivityForResult for SalesTabActivity; onActivityResult acts
	 * only on this code. The REQ_CODE_* and REQUEST_* values below are instead the msg.what keys
	 * that tell apart the network responses arriving in handleResponse and handleResponseError.
	 */
	private static final int INTENT_REQUEST_CODE_GET_SALES = 18;
	private static final int REQ_CODE_SEAT_ORDER = 1;
	private static final int REQ_CODE_ADD_ORDER = 2;
	private static final int REQ_CODE_CANCEL_LOCK_SEAT = 3;

	// 促销、优惠券、钱宝券查询分别独立请求

	private static final int REQUEST_DISCOUNT_LIST = 100;
	private static final int REQUEST_COUPON_LIST = 101;
	private static final int REQUEST_QBAO_COUPON_INFO = 102;

	private static final int REQUEST_DISCOUNT_CHOOSE = 103;

	/**
	 * Intent extra key under which startActivity stores the OrderInfo and initData reads it back.
	 */
	private static final String STR_PICKUP_SEAT_MODEL = "pickup_seat_model";
	// 优惠使用标识
	private static final String DISCOUNT_USED = "1";
	/**
	 * String form of discountUsable sent as the "discountUsable" order parameter.
	 */
	private static final String DISCOUNT_UNUSED = "0";

	private TextView tv_name;
	private TextView tv_coupon;
	private TextView tv_movie_price;
	private TextView tv_common_name;
	private TextView tv_service_fee;

	private TextView tv_common_price;
	private TextView tv_tip;

	private RelativeLayout rl_warn_info;
	private RelativeLayout rl_order_info;
	private ImageView iv_bottom_order;
	private ImageView iv_selector;
	private RelativeLayout rl_common_order_info;
	private ImageView iv_bottom_common;

	private RelativeLayout rl_counpon;
	private RelativeLayout rl_promotion;
	private ImageView iv_coupon_tab;
	private ImageView iv_promotion;
	private TextView tv_coupon_tab;
	private TextView tv_promotion;
	private ImageView iv_qbao_coupon;
	private TextView tv_qbao_coupon;
	private TextView tv_validity_time;

	private ImageView iv_minus;
	private ImageView iv_clear;
	private EditText et_value;
	private ImageView iv_add;
	private TextView tv_addr;
	private TextView tv_time;
	private TextView tv_seats;
	private TextView tv_price;
	private TextView tv_amount;
	private EditText et_phone;
	private LinearLayout ll_btn_confirm;
	private LinearLayout ll_price_area;

	private ImageView iv_dot_red_promotion;
	private ImageView iv_dot_red_coupon;
	private ImageView iv_dot_red_qbao_coupon;
	private RelativeLayout rl_promotion_info;
	private RelativeLayout rl_qbao_counpon;
	private RelativeLayout rl_active_tab;
	private TextView tv_active_tip;

	private LinearLayout ll_active_imediatly;
	private LinearLayout ll_active_later;
	ImageView iv_active_imediatly;
	ImageView iv_active_later;
	public static final int ACTIVE_IMEDIATLY = 1;
	public static final int ACTIVE_LATER = 0;

	private View v_separator2;

	OrderInfo orderInfo;

	/**
	 * Ticket count for quantity-based tickets, kept within 1..10 by the +/- buttons. In seat mode
	 * it stays 0 unless the quantity field changes, so dealWithSeatOrderResponseData then leaves
	 * the OrderInfo buy count alone.
	 */
	int seatNumber = 0;

	/**
	 * Sent as the "activeType" order parameter ("1" or "0"); it switches only through the two
	 * activation rows wired in initData.
	 */
	int activeType = ACTIVE_IMEDIATLY;// 默认立即激活
	public static final int QBAO_COUPON_USEABLE = 1; // 钱宝券可用

	/**
	 * Set only when the QBao coupon lookup reports it usable; forwarded to SalesTabActivity so
	 * that page knows whether to offer the QBao tab.
	 */
	private boolean isQbaoCouponUseable = false; // 钱宝券可用

	private String discountId;// 当前使用的优惠信息ID,如果是优惠券，则是优惠券使用编码
	/**
	 * discountNum and couponNum come only from updateSalesInfo extras, with 0 when an extra is
	 * absent; a 0 leaves out the billUseCount and couponPrice order parameters.
	 */
	private int discountNum = 0;// 优惠券使用数量
	private long couponNum = 0; // 优惠券金额
	/**
	 * Becomes true in updateSalesInfo and false only when the selector icon is tapped while a
	 * discount is applied; it gates the promotion type recorded for payment.
	 */
	private boolean discountUsable = false; // 优惠（或优惠券）是否使用

	/**
	 * Defaults to TYPE_ACTIVITY (0). It is only meaningful once discountUsable is true, and it
	 * decides which parameter name carries discountId in sendSeatOrderRequest.
	 */
	private int pushType; // 选择的优惠方式：0：常规优惠：1；优惠券；2：钱宝券；

	public static final int TYPE_ACTIVITY = 0; // 优惠
	public static final int TYPE_COUPON = 1;// 优惠券
	public static final int TYPE_QBAO_COUPON = 2; // 钱宝券

	/**************************** Override start *****************************/
	@Override
	public int getLayoutId() {
		return R.layout.order_confirm;
	}

	/**
	 * Dispatches each successful response by msg.what. The three list lookups only toggle red-dot
	 * markers or the QBao tab. A discount-choice response moves the screen to the discounted
	 * price. The waiting dialog is hidden at the end only while no discount choice is pending.
	 */
	@Override
	public void handleResponse(Message msg) {
		ResultObject result = (ResultObject) msg.obj;
		switch (msg.what) {
		case REQ_CODE_SEAT_ORDER:
		case REQ_CODE_ADD_ORDER:

			dealWithSeatOrderResponseData(msg);
			break;
		case REQ_CODE_CANCEL_LOCK_SEAT:
			dealWithCancelLockSeat(msg);
			break;
		case REQUEST_DISCOUNT_LIST:
			// The discount list is parsed as ArrayList<SalesInfo> through the TypeToken given in
			// requestDiscountList. The first entry with status 1 shows the promotion red dot, and
			// the loop stops there.
			ArrayList<SalesInfo> list = (ArrayList<SalesInfo>) result.getData();

			if (list == null) {
				break;
			}
			for (SalesInfo sales : list) {
				if (sales.getStatus() == 1) {
					iv_dot_red_promotion.setVisibility(View.VISIBLE);
					break;
				}
			}

			break;
		case REQUEST_COUPON_LIST:
			// Only the page requested in requestCouponList (first page, at most 10 entries) is
			// checked. The red dot appears if any coupon on it has isUsable 1.
			DiscountInfo info = (DiscountInfo) result.getData();
			if (info == null) {
				break;
			}
			for (Discount sales : info.getListData()) {
				if (sales.getIsUsable() == 1) {
					iv_dot_red_coupon.setVisibility(View.VISIBLE);
					break;
				}
			}

			break;
		case REQUEST_QBAO_COUPON_INFO:
			// A null or wrongly typed payload throws inside the try. The catch then hides the QBao
			// tab and its separator, the same as the "cannot use" branch.
			try {
				QBaoCoupon data = (QBaoCoupon) result.getData();
				if (data.getCanUseCoupon() == 1) {
					// TODO 钱宝券是否对未登录开放？
					isQbaoCouponUseable = true;

					// 显示钱宝券tab页
					v_separator2.setVisibility(View.VISIBLE);
					rl_qbao_counpon.setVisibility(View.VISIBLE);
					// 是否显示hot标志
					if (data.getShowRedLight() == 1) {
						iv_dot_red_qbao_coupon.setVisibility(View.VISIBLE);
					} else {
						iv_dot_red_qbao_coupon.setVisibility(View.INVISIBLE);
					}

				} else {
					v_separator2.setVisibility(View.INVISIBLE);
					rl_qbao_counpon.setVisibility(View.INVISIBLE);
				}
			} catch (Exception e) {
				v_separator2.setVisibility(View.INVISIBLE);
				rl_qbao_counpon.setVisibility(View.INVISIBLE);
			}
			break;

		// 请求优惠使用
		case REQUEST_DISCOUNT_CHOOSE:
			// Without a tip, the discounted price is applied at once through toPayConfirm. With a
			// tip, a dialog carries it and toPayConfirm runs only when its positive button is
			// pressed.
			final DiscountResult obj = (DiscountResult) result.getData();
			String tip = obj.getTip();

			// 支付信息中是否有提示内容
			if (TextUtils.isEmpty(tip)) {
				toPayConfirm(obj);

			} else {
				final CustomAlertDialog alertDialog = new CustomAlertDialog(
						this);
				alertDialog.setTitle(R.string.str_pay_tip);
				alertDialog.setMessage(tip, Gravity.CENTER);
				alertDialog.setDialogType(2);
				alertDialog.setPositiveButton(R.string.iknow,
						new OnClickListener() {

							@Override
							public void onClick(View v) {
								NBSEventTraceEngine.onClickEventEnter(v, this);
								alertDialog.dismiss();
								toPayConfirm(obj);
								NBSEventTraceEngine.onClickEventExit();
							}
						});
			}
			// Clearing the flag here lets the check just below hide the waiting dialog that
			// initData kept up while the automatic discount choice was in flight.
			choosingDiscountId = false;
			break;

		}

		// While a discount choice is pending, the responses of the parallel list lookups must not
		// hide the shared waiting dialog.
		if (!choosingDiscountId) {
			hideWaitingDialog();
		}

	}

	@Override
	public void onPostCreate(Bundle savedInstanceState) {
		NBSEventTraceEngine.onPostCreateEvent(this.getClass().getSimpleName());
		super.onPostCreate(savedInstanceState);
	}

	@Override
	public void onPostResume() {
		NBSEventTraceEngine.onPostResumeEvent(this.getClass().getSimpleName());
		super.onPostResume();
	}

	/**
	 * super is not called here, and resultCode is ignored. Any returned Intent for the sales
	 * request code is treated as a chosen discount.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// 从优惠列表返回
		if (requestCode == INTENT_REQUEST_CODE_GET_SALES && data != null) {
			updateSalesInfo(data);
		}
	}

	@Override
	public boolean handleResponseError(Message msg) {

		if (!choosingDiscountId) {
			hideWaitingDialog();
		}

		ResultObject result = (ResultObject) msg.obj;
		if (msg.what == REQUEST_DISCOUNT_CHOOSE) {
			choosingDiscountId = false;
			// Example: originalPrice 40 and buyNum 2 display formatPrice(80), which ignores any
			// discount.
			tv_movie_price.setText("￥"
					+ CommonUtils.formatPrice((long) (orderInfo.getOriginalPrice()
							* orderInfo.getBuyNum())));
			// 请求失败时进入优惠选择页
			openSalesTabPage();
			hideWaitingDialog();
			return super.handleResponseError(msg);
		}

		if (msg.what == REQUEST_DISCOUNT_LIST
				|| msg.what == REQUEST_COUPON_LIST
				|| msg.what == REQUEST_QBAO_COUPON_INFO) {
			// 促销、优惠券、钱宝券查询失败不做处理
		} else if (result.getResponseCode() == 5001) {
			ViewInitHelper.showOrderConflictAlert(this, result.getMessage());
		} else {
			return super.handleResponseError(msg);
		}

		// Returning false signals that this class handled the error itself and the base handling
		// was skipped.
		return false;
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

	/**************************** Override end *****************************/
	/**************************** Dealing with Message start *****************************/
	// 提交订单
	private void dealWithSeatOrderResponseData(Message msg) {
		// Runs for both the seat order and the quantity order. The server's NormalOrderInfo is
		// enriched with client-side facts, then passed to PayConfirmActivity, and this screen
		// finishes.
		NormalOrderInfo data = (NormalOrderInfo) ((ResultObject) msg.obj)
				.getData();
		// 填充数据
		if (seatNumber > 0) {
			orderInfo.setBuyNum(seatNumber);
		}
		data.setTicketType(orderInfo.getTicketType());

		// 记录是否重复支付
		data.setIsPayAgain(orderInfo.isPayAgain());

		// 记录原始支付
		data.setOriginalPayPrice(orderInfo.getOriginalPrice()
				* orderInfo.getBuyNum() * 100);

		// 实际使用的优惠方式，未使用0，常规优惠3，优惠券2，钱宝券1
		if (discountUsable) {
			if (pushType == TYPE_ACTIVITY) {
				data.setOrderPromotionType(3);
			} else if (pushType == TYPE_COUPON) {
				data.setOrderPromotionType(2);
			} else if (pushType == TYPE_QBAO_COUPON) {
				data.setOrderPromotionType(1);
			}
		} else {
			data.setOrderPromotionType(0);
		}

		PayConfirmActivity.startActivity(OrderConfirmActivity.this, data);

		hideWaitingDialog();
		finish();
	}

	// 处理取消锁座请求回应
	private void dealWithCancelLockSeat(Message msg) {
		// A null LockSeatResponse means the lock was not released. The screen stays open and shows
		// the server message, or the default connection error when the message is empty. Any
		// payload closes the screen.
		hideWaitingDialog();
		ResultObject result = (ResultObject) msg.obj;
		LockSeatResponse data = (LockSeatResponse) result.getData();

		if (data == null) {
			CommonUtils.showToast(CommonUtils.defaultIfEmpty(result.getMessage(), getString(R.string.connect_default_error)));
		} else {
			finish();
		}
	}

	/**************************** Dealing with Message end *****************************/
	private void initData() {

		// Without the extra the activity finishes at once. initView checks orderInfo for null
		// afterwards, so setListener is never reached.
		orderInfo = (OrderInfo) getIntent().getSerializableExtra(
				STR_PICKUP_SEAT_MODEL);
		if (orderInfo == null) {
			finish();
			return;
		}

		// An automatic discount is tried only when the order carries a discount id or a non-empty
		// list of first single discounts.
		if (!TextUtils.isEmpty(orderInfo.getDiscountId())
				|| (orderInfo.getFirstSingleDisListData() != null && orderInfo
						.getFirstSingleDisListData().isEmpty() == false)) {
			/**
			 * 计算最优优惠：
			 * -1：使用订单中的优惠编码；-2：无优惠；其他：使用对应位置的优惠
			 */
			int discountPos[] = ViewInitHelper.getCheapestDiscount(
					orderInfo.getBuyNum(), orderInfo);
			if (discountPos[0] == -1) {
				// 使用订单中的优惠编码请求优惠
				choosingDiscountId = true;
				showWaiting();
				requestDiscountChoose(orderInfo.getDiscountId());
			} else if (discountPos[0] == -2) {
				// 无优惠
			} else {
				// 使用计算出的最优优惠
				choosingDiscountId = true;
				showWaiting();
				requestDiscountChoose(orderInfo.getFirstSingleDisListData()
						.get(discountPos[0]).getDiscountId());
			}
		}

		// cinemaType为3时，手机号不可修改
		if (orderInfo.getCinemaType() == 3) {
			// 隐藏清除按钮
			iv_clear.setVisibility(View.GONE);
			// 使用订单中的手机号
			et_phone.setText(orderInfo.getPhone());
			et_phone.setEnabled(false);
		}

		// 非转让订单：立即激活或稍后激活
		if (orderInfo.getIsTransferOrder() == 0) {
			rl_active_tab.setVisibility(View.VISIBLE);
			tv_active_tip.setVisibility(View.VISIBLE);

			// 1：可转让，可选稍后激活
			if (orderInfo.getIsSupportTransfer() == 1) {
				ll_active_imediatly.setVisibility(View.VISIBLE);
				ll_active_later.setVisibility(View.VISIBLE);
			} else {
				ll_active_imediatly.setVisibility(View.VISIBLE);
				ll_active_later.setVisibility(View.INVISIBLE);

			}
			updateActiveTip();
			ll_active_imediatly.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					NBSEventTraceEngine.onClickEventEnter(v, this);
					// Each row only acts when the other option is currently selected, so repeated
					// taps do not reset the icons or the tip.
					if (activeType == ACTIVE_LATER) {
						activeType = ACTIVE_IMEDIATLY;
						iv_active_imediatly
								.setImageResource(R.drawable.pay_selected);
						iv_active_later
								.setImageResource(R.drawable.pay_unselect);
						updateActiveTip();
					}
					NBSEventTraceEngine.onClickEventExit();
				}
			});
			ll_active_later.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					NBSEventTraceEngine.onClickEventEnter(v, this);
					if (activeType == ACTIVE_IMEDIATLY) {
						activeType = ACTIVE_LATER;
						iv_active_later
								.setImageResource(R.drawable.pay_selected);
						iv_active_imediatly
								.setImageResource(R.drawable.pay_unselect);
						updateActiveTip();
					}
					NBSEventTraceEngine.onClickEventExit();
				}
			});
		}

		// 票类型为2或3时按数量购买
		if (orderInfo.getTicketType() == 3 || orderInfo.getTicketType() == 2) {
			rl_warn_info.setVisibility(View.GONE);
			rl_promotion_info.setVisibility(View.GONE);
			ll_price_area.setVisibility(View.GONE);
			seatNumber = 1;
			// The text watcher is only attached later in setListener, so this setText does not
			// call refreshPrice. The prices below are therefore computed here directly.
			et_value.setText("" + seatNumber);
			rl_common_order_info.setVisibility(View.VISIBLE);
			iv_bottom_common.setVisibility(View.VISIBLE);
			rl_order_info.setVisibility(View.GONE);
			iv_bottom_order.setVisibility(View.GONE);
			tv_name.setText(orderInfo.getTicketName());
			tv_common_name.setText(orderInfo.getTicketName());
			tv_validity_time.setText(getString(R.string.ticket_common_time,
					orderInfo.getEffectDate()));
			// TODO 优化处理
			et_value.setSelection(et_value.getText().toString().length());

			tv_tip.setVisibility(View.VISIBLE);
			if (orderInfo.getIsTransferOrder() == 1) {
				et_value.setText("" + orderInfo.getBuyNum());
				// 即刻刷新数量
				seatNumber = ViewInitHelper.getIntFromString("" + orderInfo.getBuyNum(), 1);
				et_value.setEnabled(false);

				SpannableString price = ViewInitHelper.getPrice(
						CommonUtils.formatPrice((long) orderInfo.getTotalPrice()), 14, 18);
				tv_common_price.setText(price);
				tv_movie_price.setText(price);

				tv_amount.setVisibility(View.GONE);
			} else {
				// Example: price 35 with seatNumber 1 shows formatPrice(35), and the amount line
				// formats the unit price and count into str_ticket_amount.
				SpannableString price = ViewInitHelper.getPrice(
						CommonUtils.formatPrice((long) (orderInfo.getPrice() * seatNumber)), 14, 18);
				tv_common_price.setText(price);
				tv_movie_price.setText(price);
				tv_amount.setText(ViewInitHelper.getPrice(
						CommonUtils.formatString(R.string.str_ticket_amount,
								new Object[] { CommonUtils.formatPrice((long) orderInfo.getPrice()), seatNumber }), 14, 18));
				tv_amount.setVisibility(View.VISIBLE);
			}

		} else {

			rl_warn_info.setVisibility(View.VISIBLE);
			ll_price_area.setVisibility(View.VISIBLE);
			rl_common_order_info.setVisibility(View.GONE);
			iv_bottom_common.setVisibility(View.GONE);
			rl_order_info.setVisibility(View.VISIBLE);
			iv_bottom_order.setVisibility(View.VISIBLE);

			// 影片名与语言、版本使用不同字号
			SpannableString value = ViewInitHelper.getName(orderInfo.getFilmName(),
					"（" + orderInfo.getLanguage() + orderInfo.getFilmTypeName()
							+ "）", 18, 14);
			tv_name.setText(value);
			tv_common_name.setText(value);

			tv_addr.setText(orderInfo.getCinemaName() + " "
					+ orderInfo.getHallName());

			// The film day and a trailing space are prepended only when a day is present;
			// otherwise only the film time is shown.
			tv_time.setText(new StringBuilder(""
					+ (TextUtils.isEmpty(orderInfo.getFilmDay()) ? ""
							: orderInfo.getFilmDay() + " ")).append(
					orderInfo.getFilmTime()));

			tv_seats.setText(getSeatStr());

			// The three arrays are parallel. Each text segment takes the colour and text size at
			// the same position: the label in dark grey at 16 and the original total in orange at
			// 18.
			ViewInitHelper.initTextViewWithSpannableString(tv_price,new String[]{"总价：","￥" + CommonUtils.formatPrice((long)(orderInfo.getOriginalPrice() * orderInfo.getBuyNum()))},
					new String[]{String.valueOf(Color.parseColor("#2f2f2f")),
							String.valueOf(Color.parseColor("#e45326"))}, new String[] { "16", "18" });
			// The headline price starts at the order's total price. updateSalesInfo or the
			// selector later replace it with the discounted or original total.
			tv_movie_price.setText("￥" + CommonUtils.formatPrice((long) orderInfo.getTotalPrice()));

			if (orderInfo.getIsTransferOrder() == 1) {
				tv_service_fee.setVisibility(View.GONE);
				rl_promotion_info.setVisibility(View.GONE);

			} else {
				// The three lookups run in parallel under one waiting dialog. Whichever response
				// arrives first hides it, unless a discount choice is pending.
				showWaiting();
				// 请求促销优惠列表
				requestDiscountList();
				// 请求优惠券列表
				requestCouponList();

				// 请求钱宝券信息
				requestQbaoInfo();

				rl_promotion_info.setVisibility(View.VISIBLE);

				// Example: a poundage of 5 shows "含服务费5元/张". A value of 0 or less hides the fee
				// line.
				if (orderInfo.getDisaplyPoundage() > 0) {
					tv_service_fee.setText("含服务费"
							+ orderInfo.getDisaplyPoundage() + "元/张");
					tv_service_fee.setVisibility(View.VISIBLE);
				} else {
					tv_service_fee.setVisibility(View.GONE);
				}
			}
		}

		// An existing order id means the order is being revisited, so focus moves to the phone
		// field.
		if (!TextUtils.isEmpty(orderInfo.getOrderId())) {
			et_phone.requestFocus();
		}

		LoginSuccessInfo userInfo = new LoginSuccessInfo();
		// The bound mobile number prefills the phone field only if it passes
		// CommonUtils.isMobileNumber. The cursor is placed after its last digit.
		String phone = userInfo.getBindingMobile();
		if (CommonUtils.isMobileNumber(phone) && orderInfo.getCinemaType() != 3) {
			et_phone.setText(phone);
			et_phone.setSelection(phone.length());
		}

	}

	/**
	 * 点击优惠信息tab
	 */
	private void openSalesTabPage() {
		// Opens SalesTabActivity on the promotion tab with the current discount state. The result
		// returns through onActivityResult to updateSalesInfo.
		Intent intent = new Intent();
		intent.setClass(this, SalesTabActivity.class);
		intent.putExtra("orderInfo", orderInfo);
		intent.putExtra("discountId", discountId);
		intent.putExtra("position", TYPE_ACTIVITY);
		// 优惠使用标志
		intent.putExtra("discountUsable", discountUsable);
		intent.putExtra("isQbaoCouponUseable", isQbaoCouponUseable);
		this.startActivityForResult(intent, INTENT_REQUEST_CODE_GET_SALES);
	}

	/**
	 * Accepts 1..10 inclusive and shows the matching prompt otherwise. Example: 0 gives prompt_1
	 * and 11 gives prompt_2. The result gates only the quantity order submission; the text watcher
	 * calls this just for the prompt.
	 */
	final boolean checkNumberValidity(int num) {
		boolean isValidity = false;
		if (num <= 0) {
			CommonUtils.showToastById(R.string.str_ticket_number_prompt_1);
		} else if (num > 10) {
			CommonUtils.showToastById(R.string.str_ticket_number_prompt_2);
		} else {
			isValidity = true;
		}
		return isValidity;
	}

	private void setListener() {
		// Backing out of the waiting dialog during an automatic discount choice closes the whole
		// screen, since the price would otherwise stay undecided.
		setOnDialogKeyBackListener(new LoadingDialog.OnKeyBackListener() {

			@Override
			public void onKeyBackListener(int keyCode) {
				if (choosingDiscountId) {
					finish();
					return;
				}
			}
		});
		ll_btn_confirm.setOnClickListener(this);
		iv_clear.setOnClickListener(this);
		rl_promotion.setOnClickListener(this);
		rl_counpon.setOnClickListener(this);
		rl_qbao_counpon.setOnClickListener(this);

		iv_selector.setOnClickListener(this);

		// 如果是第一次订单，则允许修改数量
		if (TextUtils.isEmpty(orderInfo.getOrderId())) {

			iv_minus.setOnClickListener(this);
			iv_add.setOnClickListener(this);
		}

		// 监听输入框内容
		et_value.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// An empty or non-numeric field parses to 0, which triggers prompt_1 and shows a
				// price for 0 tickets. refreshPrice is called with false so it does not write the
				// field again and re-enter this watcher.
				seatNumber = ViewInitHelper.getIntFromString(s.toString(),0);
				checkNumberValidity(seatNumber);
				refreshPrice(false);
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});
	}

	// 刷新价格
	final void refreshPrice(boolean needRefreshInput) {

		if (needRefreshInput) {
			et_value.setText("" + seatNumber);
		}
		if (!TextUtils.isEmpty(et_value.getText())) {
			et_value.setSelection(et_value.getText().length());
		}
		// Same price × count formula as initData but with a 16 size instead of 14. Example: price
		// 35 × 3 gives formatPrice(105).
		SpannableString value = ViewInitHelper.getPrice(""
				+ CommonUtils.formatPrice((long) (this.orderInfo.getPrice() * seatNumber)), 16, 18);
		tv_common_price.setText(value);
		tv_movie_price.setText(value);
		String formatStr = CommonUtils.formatString(R.string.str_ticket_amount,
				new Object[] { CommonUtils.formatPrice((long) this.orderInfo.getPrice()), seatNumber });
		tv_amount.setText(ViewInitHelper.getPrice(formatStr, 16, 18));
	}

	/**
	 * Chooses one of four tips by activation mode and whether the ticket type is 3.
	 */
	final void updateActiveTip() {
		if (activeType == ACTIVE_IMEDIATLY) {
			if (orderInfo.getTicketType() == 3) {
				tv_active_tip.setText("购票成功后可在\"我的票券\"中查看");
			} else {
				tv_active_tip.setText("购票成功将收到取票码短信");
			}
		} else {
			if (orderInfo.getTicketType() == 3) {
				tv_active_tip.setText("使用时需在订单中激活；未激活票券支持转让");
			} else {
				tv_active_tip.setText("在订单中激活才能收到取票码短信；未激活票券支持转让");
			}
		}
	}

	private void showPromptDialog() {
		final CustomAlertDialog alertDialog = new CustomAlertDialog(this);
		alertDialog.setTitle(R.string.str_alert);
		alertDialog.setMessage(R.string.str_cancel_lock_seat_alert);
		alertDialog.setDialogType(0);

		alertDialog.setPositiveButton(R.string.button_ok,
				new OnClickListener() {
					@Override
					public void onClick(View v) {
						NBSEventTraceEngine.onClickEventEnter(v, this);
						alertDialog.dismiss();

						// Without a lock number there is nothing to release, so the screen closes
						// at once. Otherwise the screen closes only after dealWithCancelLockSeat
						// sees a successful release.
						if (TextUtils.isEmpty(orderInfo.getLockSeatNo())) {
							finish();
						} else {
							showWaiting();
							sendLockSeatRequest();
						}
						NBSEventTraceEngine.onClickEventExit();
					}
				});

		alertDialog.setNegativeButton(R.string.cancel, new OnClickListener() {
			@Override
			public void onClick(View v) {
				NBSEventTraceEngine.onClickEventEnter(v, this);
				alertDialog.dismiss();
				NBSEventTraceEngine.onClickEventExit();
			}
		});
	}

	/**************************** Comman Http Request start *****************************/
	final void sendLockSeatRequest() {
		// Releases the seat lock held by orderInfo; handled by dealWithCancelLockSeat under
		// REQ_CODE_CANCEL_LOCK_SEAT.
		ApiRequest cancelLockseat = new ApiRequest(1, UrlConstants.CANCEL_LOCK_SEAT,
				getSuccessListener(REQ_CODE_CANCEL_LOCK_SEAT,
						LockSeatResponse.class),
				getErrorListener(REQ_CODE_CANCEL_LOCK_SEAT));
		cancelLockseat.addParam("lockSeatNo", orderInfo.getLockSeatNo());
		executeRequest(cancelLockseat);
	}

	/**
	 * Builds the seat order. A new order sends cinema, film, session, tickets, activation mode,
	 * optional lock number and the chosen discount. A transferred order sends only its order id.
	 * Both add the phone number last.
	 */
	private void sendSeatOrderRequest() {
		showWaiting();
		ApiRequest seatOrderRequest = null;
		if (orderInfo.getIsTransferOrder() == 0) {
			seatOrderRequest = new ApiRequest(1, UrlConstants.CREATE_ORDER,
					getSuccessListener(REQ_CODE_SEAT_ORDER, NormalOrderInfo.class),
					getErrorListener(REQ_CODE_SEAT_ORDER));
			seatOrderRequest.addParam("cinemaId", orderInfo.getCinemaId());
			seatOrderRequest.addParam("filmId", orderInfo.getFilmId());
			seatOrderRequest.addParam("sessionId", orderInfo.getSessionId());

			seatOrderRequest.addParam("tickets", orderInfo.getTickets());
			seatOrderRequest.addParam("activeType", "" + activeType);
			if (!TextUtils.isEmpty(orderInfo.getLockSeatNo())) {
				seatOrderRequest.addParam("lockSeatNo", ""
						+ orderInfo.getLockSeatNo());
			}
			if (orderInfo.getCinemaType() == 3) {
				seatOrderRequest.addParam("chainId", "3");
				// 第一次进页时，orderInfo中无OrderId，故取SeatOrderResponse中的OrderId
				seatOrderRequest.addParam("orderId",
						orderInfo.getSeatOrderResponse().getOrderId());
			}

			// 优惠券信息
			if (couponNum > 0) {
				seatOrderRequest.addParam("couponPrice", "" + couponNum);
			}

			// The discount id's parameter name depends on pushType: discountId for a promotion,
			// billCodeId for a coupon, and none for a QBao coupon. The usable flag and use count
			// are still sent whenever an id exists.
			if (!TextUtils.isEmpty(discountId)) {
				if (pushType == TYPE_ACTIVITY) {
					seatOrderRequest.addParam("discountId", discountId);
				} else if (pushType == TYPE_COUPON) {
					seatOrderRequest.addParam("billCodeId", discountId);
				}
				// 优惠（或优惠券）使用标识：1有效、0无效
				seatOrderRequest.addParam("discountUsable",
						discountUsable ? DISCOUNT_USED : DISCOUNT_UNUSED);

				if (discountNum > 0) {
					seatOrderRequest.addParam("billUseCount", "" + discountNum);
				}
			}

		} else {
			// TODO 对转让票先屏蔽优惠券使用？
			seatOrderRequest = new ApiRequest(1, UrlConstants.CREATE_ORDER,
					getSuccessListener(REQ_CODE_SEAT_ORDER, NormalOrderInfo.class),
					getErrorListener(REQ_CODE_SEAT_ORDER));

			seatOrderRequest.addParam("orderId", orderInfo.getOrderId());
		}
		seatOrderRequest.addParam("phoneNumber",
				ViewInitHelper.getTextFromEditText(et_phone));
		executeRequest(seatOrderRequest);
	}

	/**
	 * Builds the quantity order. It is answered under REQ_CODE_ADD_ORDER, which handleResponse
	 * routes to the same handler as seat orders. The count is read from the field text rather than
	 * seatNumber, so it is the value that onClick just validated.
	 */
	private void sendAddOrderRequest() {
		showWaiting();

		ApiRequest addOrderRequest = null;

		// 是否转让票
		if (orderInfo.getIsTransferOrder() == 0) {
			addOrderRequest = new ApiRequest(1, UrlConstants.ADD_COMMON_ORDER,
					getSuccessListener(REQ_CODE_ADD_ORDER, NormalOrderInfo.class),
					getErrorListener(REQ_CODE_ADD_ORDER));

			addOrderRequest.addParam("cinemaId", orderInfo.getCinemaId());
			addOrderRequest.addParam("type", "" + orderInfo.getTicketType());
			addOrderRequest.addParam("buyNum",
					ViewInitHelper.getTextFromEditText(et_value));
			addOrderRequest.addParam("promotionId", orderInfo.getPromotionId());
			addOrderRequest.addParam("activeType", "" + activeType);

		} else {
			addOrderRequest = new ApiRequest(1, UrlConstants.CREATE_ORDER,
					getSuccessListener(REQ_CODE_ADD_ORDER, NormalOrderInfo.class),
					getErrorListener(REQ_CODE_ADD_ORDER));

			addOrderRequest.addParam("orderId", orderInfo.getOrderId());
		}

		addOrderRequest.addParam("phoneNumber",
				ViewInitHelper.getTextFromEditText(et_phone));

		executeRequest(addOrderRequest);
	}

	/**
	 * Example: buyNum 2 with ticket description "A3,A4" gives "2张（A3,A4）".
	 */
	private String getSeatStr() {
		return new StringBuilder(orderInfo.getBuyNum() + "张")
		.append("（").append(orderInfo.getTicketDes()).append("）").toString();
	}

	
	/**
	 * 确认支付页
	 * @param obj
	 */
	final void toPayConfirm(DiscountResult obj) {
		Intent intent = new Intent(OrderConfirmActivity.this,PayConfirmActivity.class);
		// 优惠名称
		intent.putExtra("discountName", obj.getDiscountName());
		// 优惠前总价
		intent.putExtra("discountTotalPrice",
				obj.getDiscountTotalPrice());
		// 优惠编码
		intent.putExtra("discountId", discountId);
		// 优惠后总价（实付）
		intent.putExtra("payTotalPrice", obj.getPayTotalPrice());

		// 优惠类别：0：优惠，1：优惠券 ，
		intent.putExtra("pushType", TYPE_ACTIVITY);
		updateSalesInfo(intent);
	}
	
	/**
	 * 正在请求优惠使用
	 */
	boolean choosingDiscountId = false;

	/**
	 * 请求优惠使用
	 * @param discountId
	 */
	private void requestDiscountChoose(String discountId) {
		// Stored before the request so toPayConfirm can put this id into its Intent when the
		// response arrives.
		this.discountId = discountId;

		ApiRequest request = new ApiRequest(1, UrlConstants.DISCOUNT_CHOOSE,
				this.getSuccessListener(REQUEST_DISCOUNT_CHOOSE,
						DiscountResult.class),
				this.getErrorListener(REQUEST_DISCOUNT_CHOOSE));

		request.addParam("cinemaId", orderInfo.getCinemaId());
		request.addParam("filmId", orderInfo.getFilmId());
		request.addParam("sessionId", orderInfo.getSessionId());
		request.addParam("discountId", discountId);
		request.addParam("ticketNum", "" + orderInfo.getBuyNum());

		this.executeRequest(request);
	}

	// 请求促销列表
	private void requestDiscountList() {
		ApiRequest request = new ApiRequest(1, UrlConstants.DISCOUNT_LIST,
				this.getSuccessListener(REQUEST_DISCOUNT_LIST,
						new TypeToken<ArrayList<SalesInfo>>() {
				}.getType()),
				this.getErrorListener(REQUEST_DISCOUNT_LIST));

		request.addParam("ticketNum", "" + orderInfo.getBuyNum());

		request.addParam("cinemaId", orderInfo.getCinemaId());
		request.addParam("filmId", orderInfo.getFilmId());
		request.addParam("sessionId", orderInfo.getSessionId());

		this.executeRequest(request);
	}

	// 请求优惠券列表
	private void requestCouponList() {
		ApiRequest request = new ApiRequest(1, UrlConstants.COUPON_LIST,
				this.getSuccessListener(REQUEST_COUPON_LIST,
						DiscountInfo.class),
				this.getErrorListener(REQUEST_COUPON_LIST));

		request.addParam("cinemaId", orderInfo.getCinemaId());
		request.addParam("filmId", orderInfo.getFilmId());
		request.addParam("sessionId", orderInfo.getSessionId());
		request.addParam("ticketNum", "" + orderInfo.getBuyNum());

		// 请求一页优惠券最大10条
		request.addParam("pageNum", "10");
		request.addParam("pageIndex", "1");

		this.executeRequest(request);
	}

	// 请求钱宝券信息
	private void requestQbaoInfo() {
		ApiRequest request = new ApiRequest(1, UrlConstants.QBAO_COUPON_INFO,
				this.getSuccessListener(REQUEST_QBAO_COUPON_INFO,
						QBaoCoupon.class),
				this.getErrorListener(REQUEST_QBAO_COUPON_INFO));

		request.addParam("cinemaId", orderInfo.getCinemaId());
		request.addParam("filmId", orderInfo.getFilmId());
		request.addParam("sessionId", orderInfo.getSessionId());
		request.addParam("clickSource", "0");

		// The phone is attached only when the order already carries one. In the flows shown, that
		// is a cinemaType 3 order or a revisited order.
		if (!TextUtils.isEmpty(orderInfo.getPhone())) {
			request.addParam("phone", orderInfo.getPhone());
		}

		this.executeRequest(request);
	}

	/**************************** Comman Http Request end *****************************/
	@Override
	public void onBackPressed() {
		// Only a new seat order holds a seat lock worth releasing, so only it asks for
		// confirmation. Quantity tickets and transferred orders close at once.
		if (orderInfo.getIsTransferOrder() == 0
				&& orderInfo.getTicketType() == 1) {
			showPromptDialog();
		} else {
			finish();
		}
	}

	@Override
	public void initView(View v) {
		StatisticsUtils.onEvent(R.string.string_talkingdata_0x1109);
		
		titleBarLayout = (TitleBarLayout) findViewById(R.id.tbl_title);
		titleBarLayout.setTitle(R.string.str_confirm_order);
		titleBarLayout.setSideIcon(R.drawable.arrow_back_black,
				TitleBarLayout.TitleBarSide.LEFT);

		tv_name = (TextView) findViewById(R.id.tv_name);
		tv_coupon = (TextView) findViewById(R.id.tv_coupon);

		tv_movie_price = (TextView) findViewById(R.id.tv_movie_price);
		tv_common_name = (TextView) findViewById(R.id.tv_common_name);
		tv_service_fee = (TextView) findViewById(R.id.tv_service_fee);

		tv_common_price = (TextView) findViewById(R.id.tv_common_price);
		tv_tip = (TextView) findViewById(R.id.tv_tip);
		rl_warn_info = (RelativeLayout) findViewById(R.id.rl_warn_info);

		rl_order_info = (RelativeLayout) findViewById(R.id.rl_order_info);
		iv_bottom_order = (ImageView) findViewById(R.id.iv_bottom_order);
		iv_selector = (ImageView) findViewById(R.id.iv_selector);
		rl_common_order_info = (RelativeLayout) findViewById(R.id.rl_common_order_info);
		iv_bottom_common = (ImageView) findViewById(R.id.iv_bottom_common);

		rl_promotion_info = (RelativeLayout) findViewById(R.id.rl_promotion_info);
		rl_promotion = (RelativeLayout) findViewById(R.id.rl_promotion);
		rl_counpon = (RelativeLayout) findViewById(R.id.rl_counpon);
		rl_qbao_counpon = (RelativeLayout) findViewById(R.id.rl_qbao_counpon);

		iv_promotion = (ImageView) findViewById(R.id.iv_promotion);
		iv_coupon_tab = (ImageView) findViewById(R.id.iv_coupon_tab);
		iv_qbao_coupon = (ImageView) findViewById(R.id.iv_qbao_coupon);

		tv_promotion = (TextView) findViewById(R.id.tv_promotion);
		tv_coupon_tab = (TextView) findViewById(R.id.tv_coupon_tab);
		tv_qbao_coupon = (TextView) findViewById(R.id.tv_qbao_coupon);

		tv_validity_time = (TextView) findViewById(R.id.tv_validity_time);

		iv_minus = (ImageView) findViewById(R.id.iv_minus);
		iv_clear = (ImageView) findViewById(R.id.iv_clear);

		et_value = (EditText) findViewById(R.id.et_value);
		iv_add = (ImageView) findViewById(R.id.iv_add);

		iv_dot_red_promotion = (ImageView) findViewById(R.id.iv_dot_red_promotion);
		iv_dot_red_coupon = (ImageView) findViewById(R.id.iv_dot_red_coupon);
		
		tv_addr = (TextView) findViewById(R.id.tv_addr);
		tv_time = (TextView) findViewById(R.id.tv_time);
		tv_seats = (TextView) findViewById(R.id.tv_seats);

		tv_price = (TextView) findViewById(R.id.tv_price);
		tv_amount = (TextView) findViewById(R.id.tv_amount);
		// 无钱宝券时隐藏的分隔线
		v_separator2 = findViewById(R.id.v_separator2);
		iv_dot_red_qbao_coupon = (ImageView) findViewById(R.id.iv_dot_red_qbao_coupon);

		et_phone = (EditText) findViewById(R.id.et_phone);
		ll_btn_confirm = (LinearLayout) findViewById(R.id.ll_btn_confirm);
		ll_price_area = (LinearLayout) findViewById(R.id.ll_price_area);

		rl_active_tab = (RelativeLayout) findViewById(R.id.rl_active_tab);

		ll_active_imediatly = (LinearLayout) findViewById(R.id.ll_active_imediatly);
		ll_active_later = (LinearLayout) findViewById(R.id.ll_active_later);
		tv_active_tip = (TextView) findViewById(R.id.tv_active_tip);
		iv_active_imediatly = (ImageView) findViewById(R.id.iv_active_imediatly);
		iv_active_later = (ImageView) findViewById(R.id.iv_active_later);

		// initData must run after every findViewById above because it writes to those views.
		// setListener needs a non-null orderInfo, and initData finishes the activity when it is
		// missing.
		initData();
		if (orderInfo != null) {
			setListener();
		}
	}

	@Override
	public void onLoginSuccess(boolean isNeedRrefresh) {
		hideWaitingDialog();
		// After a login, the three lookups are repeated for seat orders so the markers reflect the
		// logged-in account.
		if (orderInfo.getTicketType() == 1) {
			showWaiting();
			// 请求促销优惠列表
			requestDiscountList();
			// 请求优惠券列表
			requestCouponList();

			// 请求钱宝券信息
			requestQbaoInfo();
		}
	}

	@Override
	public void onLoginFail(boolean isNeedRrefresh) {
		hideWaitingDialog();
	}

	/**
	 * The launching side must go through this so the OrderInfo lands under STR_PICKUP_SEAT_MODEL,
	 * the key initData reads.
	 */
	public static void startActivity(Context context,
			OrderInfo orderInfo) {
		Intent intent = new Intent();
		intent.setClass(context, OrderConfirmActivity.class);

		intent.putExtra(STR_PICKUP_SEAT_MODEL, orderInfo);
		context.startActivity(intent);
	}

	/**************************** onClick start *****************************/
	@Override
	public void onClick(View v) {
		NBSEventTraceEngine.onClickEventEnter(v, this);
		switch (v.getId()) {
		case R.id.iv_minus:
			// Example: at 1, minus gives 0, which is reset to 1 with prompt_1. At 10, plus gives
			// 11, which is reset to 10 with prompt_2.
			seatNumber--;
			if (seatNumber <= 0) {
				seatNumber = 1;
				CommonUtils.showToastById(R.string.str_ticket_number_prompt_1);
			}
			refreshPrice(true);
			break;
		case R.id.iv_add:
			seatNumber++;
			if (seatNumber > 10) {
				seatNumber = 10;
				CommonUtils.showToastById(R.string.str_ticket_number_prompt_2);
			}
			refreshPrice(true);
			break;
		case R.id.iv_selector:
			// 取消优惠（或优惠券）
			if (discountUsable) {
				discountUsable = false;
				// 优惠
				iv_promotion.setImageResource(R.drawable.icon_promotion);
				tv_promotion.setTextColor(Color.BLACK);
				// 优惠券
				iv_coupon_tab.setImageResource(R.drawable.icon_coupon);
				tv_coupon_tab.setTextColor(Color.BLACK);

				// 钱宝券
				iv_qbao_coupon.setImageResource(R.drawable.icon_qbao_coupon);
				tv_qbao_coupon.setTextColor(Color.BLACK);

				ViewInitHelper.initTextViewWithSpannableString(tv_coupon,new String[]{"请选择以下方式享受优惠"},
						new String[]{String.valueOf(Color.parseColor("#2f2f2f"))},
						new String[]{"14"});

				iv_selector.setImageResource(R.drawable.receipt_normal);
				tv_movie_price.setText("￥"
						+ CommonUtils.formatPrice((long) (orderInfo.getOriginalPrice()
								* orderInfo.getBuyNum())));
				break;
			}
			// 未使用优惠时进入优惠选择页

		case R.id.rl_promotion:
			openSalesTabPage();
			break;
		// Like the promotion tab, but it also forwards discountNum so the coupon page can show the
		// current use count.
		case R.id.rl_counpon: {
			Intent intent = new Intent();
			intent.setClass(this, SalesTabActivity.class);
			intent.putExtra("orderInfo", orderInfo);
			intent.putExtra("discountId", discountId);
			intent.putExtra("discountNum", discountNum);
			intent.putExtra("position", TYPE_COUPON);
			intent.putExtra("discountUsable", discountUsable);
			intent.putExtra("isQbaoCouponUseable", isQbaoCouponUseable);
			this.startActivityForResult(intent, INTENT_REQUEST_CODE_GET_SALES);
			break;
		}
		case R.id.rl_qbao_counpon: {
			Intent intent = new Intent();
			intent.setClass(this, SalesTabActivity.class);
			intent.putExtra("orderInfo", orderInfo);
			intent.putExtra("discountId", discountId);
			intent.putExtra("position", TYPE_QBAO_COUPON);
			intent.putExtra("discountUsable", discountUsable);
			intent.putExtra("isQbaoCouponUseable", isQbaoCouponUseable);
			this.startActivityForResult(intent, INTENT_REQUEST_CODE_GET_SALES);
			break;
		}
		case R.id.iv_clear:
			et_phone.setText("");
			break;
		case R.id.ll_btn_confirm:
			StatisticsUtils.onEvent(R.string.string_talkingdata_0x1043);

			CommonUtils.hideSoftInput(this);
			// The phone is validated first and saved into orderInfo only when valid. An empty
			// field is cleared and prompts that the phone is required; other invalid text prompts
			// a format error. In both cases nothing is submitted.
			String phone = ViewInitHelper.getTextFromEditText(et_phone);
			// An empty or non-numeric count parses to 0, which checkNumberValidity rejects before
			// any quantity order is sent.
			int inputNum = ViewInitHelper.getIntFromString(ViewInitHelper.getTextFromEditText(et_value), 0);

			if (CommonUtils.isMobileNumber(phone)) {
				orderInfo.setPhone(phone);
			} else {
				if (TextUtils.isEmpty(phone)) {
					et_phone.setText("");
					CommonUtils.showToast(getString(R.string.str_phone_required));
				} else {
					CommonUtils.showToast(getString(R.string.str_phone_farmat_error));
				}
				NBSEventTraceEngine.onClickEventExit();
				return;
			}
			// Quantity tickets must pass the 1..10 check. Seat orders are sent without it, since
			// their count comes from the seats chosen.
			if (orderInfo.getTicketType() == 3 || orderInfo.getTicketType() == 2) {
				if (checkNumberValidity(inputNum)) {
					sendAddOrderRequest();
				}
			} else {
				sendSeatOrderRequest();
			}
			break;
		}
		NBSEventTraceEngine.onClickEventExit();
	}
	/**************************** onClick end *****************************/
	/**************************** onActivityResult start *****************************/
	private void updateSalesInfo(Intent intent) {

		// 使用了优惠券
		discountUsable = true;

		// 优惠、优惠券使用编码
		discountId = intent.getStringExtra("discountId");
		discountNum = intent.getIntExtra("discountNum", 0);
		couponNum = intent.getLongExtra("couponPrice", 0);

		// 0:优惠，1：优惠券,2:钱宝券
		pushType = intent.getIntExtra("pushType", TYPE_ACTIVITY);

		// Exactly one of the three tabs is highlighted in red, matching pushType. An unknown
		// pushType leaves the icons as they were.
		if (pushType == TYPE_ACTIVITY) {
			iv_promotion.setImageResource(R.drawable.icon_promotion_selected);
			tv_promotion.setTextColor(Color.parseColor("#e4422e"));

			iv_coupon_tab.setImageResource(R.drawable.icon_coupon);
			tv_coupon_tab.setTextColor(Color.BLACK);

			iv_qbao_coupon.setImageResource(R.drawable.icon_qbao_coupon);
			tv_qbao_coupon.setTextColor(Color.BLACK);
		} else if (pushType == TYPE_COUPON) {
			iv_promotion.setImageResource(R.drawable.icon_promotion);
			tv_promotion.setTextColor(Color.BLACK);

			iv_coupon_tab.setImageResource(R.drawable.icon_coupon_selected);
			tv_coupon_tab.setTextColor(Color.parseColor("#e4422e"));

			iv_qbao_coupon.setImageResource(R.drawable.icon_qbao_coupon);
			tv_qbao_coupon.setTextColor(Color.BLACK);
		} else if (pushType == TYPE_QBAO_COUPON) {
			iv_promotion.setImageResource(R.drawable.icon_promotion);
			tv_promotion.setTextColor(Color.BLACK);

			iv_coupon_tab.setImageResource(R.drawable.icon_coupon);
			tv_coupon_tab.setTextColor(Color.BLACK);

			iv_qbao_coupon
					.setImageResource(R.drawable.icon_qbao_coupon_selected);
			tv_qbao_coupon.setTextColor(Color.parseColor("#e4422e"));
		}

		// 已选择xx优惠（或优惠券等）
		ViewInitHelper.initTextViewWithSpannableString(tv_coupon,new String[]{intent.getStringExtra("discountName")},
				new String[]{String.valueOf(Color.parseColor("#e55426"))},
				new String[]{"14"});

		iv_selector.setImageResource(R.drawable.receipt_selected);

		// The shown price defaults to the order's total. Only seat orders take payTotalPrice from
		// the extra, which is divided by 100 with integer truncation. Example: "2550" becomes 25.
		int payTotalPrice = orderInfo.getTotalPrice();
		if(orderInfo.getTicketType() == 1 && !TextUtils.isEmpty(intent.getStringExtra("payTotalPrice"))) {
			payTotalPrice = Integer.valueOf(intent.getStringExtra("payTotalPrice")) / 100;
		}

		// The discounted price is capped at originalPrice × buyNum. Example: originalPrice 40 ×
		// buyNum 2 = 80, so a payTotalPrice of 90 is shown as 80.
		int originalTotalPrice = orderInfo.getOriginalPrice() * orderInfo.getBuyNum();
		if(payTotalPrice > originalTotalPrice) {
			// 实付总费用不能比原票款高
			payTotalPrice = originalTotalPrice;
		}

		tv_movie_price.setText("￥" + CommonUtils.formatPrice((long) payTotalPrice));

	}
}
