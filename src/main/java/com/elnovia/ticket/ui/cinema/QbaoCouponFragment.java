/*
 * Lets a user redeem 宝券 against a ticket order, a show order (isConcert) or a goods order (type
 * 6), and hands the resulting price back to the calling activity. initView wires the views, then
 * calls initData, which reads the order from the activity's intent and sends the info request for
 * the matching path. handleResponse fills the panel from the reply; the goods reply is copied into
 * the shared qBaoCoupon so both paths are checked against the same limits. Tapping tv_use checks
 * the typed yuan amount against those limits, asks for confirmation in a dialog, then sends the
 * use request. Its reply goes to a toPayConfirm overload, which sets RESULT_OK with the prices and
 * finishes the activity. When the info load fails, the empty view's button and onLoginSuccess both
 * repeat the info request.
 */
package com.elnovia.ticket.ui.cinema;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.elnovia.ticket.R;
import com.elnovia.ticket.api.ApiEndpoints;
import com.elnovia.ticket.model.ResultObject;
import com.elnovia.ticket.model.cinema.OrderInfo;
import com.elnovia.ticket.model.cinema.QBaoCoupon;
import com.elnovia.ticket.model.cinema.UseQBaoCoupon;
import com.elnovia.ticket.model.goods.GoodsDiscountFeeInfo;
import com.elnovia.ticket.model.goods.GoodsDiscountInfo;
import com.elnovia.ticket.model.goods.GoodsOrderInfo;
import com.elnovia.ticket.net.ApiRequest;
import com.elnovia.ticket.ui.communal.BaseFragment;
import com.elnovia.ticket.ui.goods.EquityOrderConfrimActivity;
import com.elnovia.ticket.ui.pay.PayConfirmActivity;
import com.elnovia.ticket.utils.CommonUtils;
import com.elnovia.ticket.widget.CustomAlertDialog;
import com.elnovia.ticket.widget.EmptyViewLayout;

import java.math.BigDecimal;

public class QbaoCouponFragment extends BaseFragment {
	
	private TextView tv_qbao_coupon_info;
	private TextView tv_qbao_coupon_declare;
	private EditText et_qbao_coupon_amount;
	private TextView tv_use;
	private TextView tv_qbao_counpon_use_info;
	private RelativeLayout rl_qbao_coupon_use;
	private LinearLayout ll_qbao_info;
	private EmptyViewLayout emptyView;
	private FrameLayout emptyLayout;
	private TextView tv_qbao_counpon_balance;
	private ScrollView sv_qbao_coupon_declare;
	private RelativeLayout rl_qbao_coupon_tip;
	private ImageView iv_qbao_coupon_tip;
	private TextView tv_qbao_coupon_tip;
	
	/**
	 * Request ids that the listeners pass back as msg.what; handleResponse and handleResponseError
	 * switch on them to tell the replies apart.
	 */
	public static final int REQUEST_QBAO_COUPON_INFO = 0x0101;
	public static final int REQUEST_USE_QBAO_COUPON = 0x0102;
	public static final int REQUEST_QBAO_COUPON_GOOD = 0x0103;
	public static final int REQUEST_USE_QBAO_COUPON_GOOD = 0x0104;
	/**
	 * Response code that handleResponseError shows inline in the tip panel with the server's
	 * message, instead of treating it as a load failure.
	 */
	public static final int ERROR_CODE_FROM_SERVER = 1005;
	
	
	public static final int QBAO_COUPON_USEABLE = 1; // 优惠券是否可用,1代表可用
	/**
	 * Holds the limits and balance that tv_use checks, all in 宝券 units. It starts non-null so
	 * checks made before any reply have an object to read, and the goods path overwrites its
	 * fields.
	 */
	private QBaoCoupon qBaoCoupon = new QBaoCoupon();
	/**
	 * Amount the user typed, in yuan. It is multiplied by 100 wherever it is compared with, or
	 * sent as, 宝券 units.
	 */
	private long couponNum;
	private OrderInfo orderInfo;
	private boolean isConcert;
	private String orderId;
	private float  totalPrice;
	private GoodsOrderInfo goodsOrderInfo;
	/**
	 * Order kind read from the intent, with a default of 1; only the value 6 routes every request
	 * to the goods endpoints.
	 */
	private int type;
	private GoodsDiscountInfo goodsDiscountInfo;
	
	
	
	@Override
	public int getLayoutId() {
		return R.layout.qbao_coupon;
	}

	@Override
	public void initView(View view) {
		tv_qbao_coupon_info = (TextView) view.findViewById(R.id.tv_qbao_coupon_info);
		tv_qbao_coupon_declare = (TextView) view.findViewById(R.id.tv_qbao_counpon_declare);
		tv_qbao_counpon_use_info = (TextView) view.findViewById(R.id.tv_qbao_counpon_use_info);
		rl_qbao_coupon_use = (RelativeLayout) view.findViewById(R.id.rl_qbao_coupon_use);
		ll_qbao_info = (LinearLayout) view.findViewById(R.id.ll_qbao_info);
		emptyLayout = (FrameLayout) view.findViewById(R.id.emptyViewLayout);
		et_qbao_coupon_amount = (EditText) view.findViewById(R.id.et_qbao_coupon_amount);
		// Hides the soft keyboard whenever the amount field loses focus.
		et_qbao_coupon_amount.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (!hasFocus) {
					InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Activity.INPUT_METHOD_SERVICE);
					imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
				}
			}
		});
		tv_use = (TextView) view.findViewById(R.id.tv_use);
		tv_qbao_counpon_balance = (TextView) view.findViewById(R.id.tv_qbao_counpon_balance);
		sv_qbao_coupon_declare = (ScrollView) view.findViewById(R.id.sv_qbao_coupon_declare);
		rl_qbao_coupon_tip = (RelativeLayout) view.findViewById(R.id.rl_qbao_coupon_tip);
		iv_qbao_coupon_tip = (ImageView) view.findViewById(R.id.iv_qbao_coupon_tip);
		tv_qbao_coupon_tip = (TextView) view.findViewById(R.id.tv_qbao_coupon_tip);
		
		emptyView = new EmptyViewLayout(mContext);
		// The empty view's retry button repeats the info request for the current path.
		emptyView.setButtonClickListener(new EmptyViewLayout.ButtonClickListener() {
			@Override
			public void buttonClickListener(View view, int id) {
				if (type == 6) {
					requestGoodsQbaoInfo();
				} else {
					requestQbaoInfo();
				}
			}
		});
		emptyLayout.addView(emptyView);
		tv_use.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The checks run in order: minimum, available balance (balance minus frozen),
				// maximum, then order total. For example, typing 5 gives 500 宝券. With
				// fromCouponNum 1000 it fails the first check; with a balance of 2000 and 1600
				// frozen, only 400 is available, so it fails the second.
				try {
					couponNum = Long.parseLong(et_qbao_coupon_amount.getText().toString().trim());
					if (couponNum * 100 < qBaoCoupon.getFromCouponNum()) {
						CommonUtils.showToast("至少使用" + qBaoCoupon.getFromCouponNum() + "宝券");
					} else if (qBaoCoupon.getCouponBalance() - qBaoCoupon.getFreezeCouponBalance() < couponNum * 100) {
						CommonUtils.showToast("宝券余额不足");
					} else if (couponNum * 100 > qBaoCoupon.getToCouponNum()) {
						CommonUtils.showToast("最多可兑换" + qBaoCoupon.getToCouponNum() / 100 + "元");
					} else {
						// The yuan amount is compared directly, without the ×100, against
						// totalPrice from the intent. When an OrderInfo was passed, it is compared
						// against original price times ticket count instead.
						if (couponNum > (orderInfo == null ? totalPrice : orderInfo.getOriginalPrice() * orderInfo.getBuyNum())) {
							CommonUtils.showToast("输入的宝券金额不能大于订单总价");
						} else {
							CustomAlertDialog dialog = new CustomAlertDialog(mContext);
							dialog.setTitle("宝券兑换");
							TextView contentView = new TextView(mContext);
							// The text, color and size arrays are parallel, with one entry per
							// span. The ticket path adds a fourth span saying other coupons can't
							// be used after redeeming 宝券.
							if (!isConcert && type != 6) {
								ViewInitHelper.initTextViewWithSpannableString(contentView,
										new String[]{"本次兑换宝券", "￥", couponNum + "\n", "使用宝券后将不能使用其他优惠券，您是否确定兑换"},
										new String[]{String.valueOf(Color.parseColor("#525252")),
												String.valueOf(Color.parseColor("#ff9600")),
												String.valueOf(Color.parseColor("#ff9600")),
												String.valueOf(Color.parseColor("#525252"))},
										new String[]{"18", "18", "22", "18"});
							} else {
								ViewInitHelper.initTextViewWithSpannableString(contentView,
										new String[]{"本次兑换宝券", "￥", couponNum + ""},
										new String[]{String.valueOf(Color.parseColor("#525252")),
												String.valueOf(Color.parseColor("#ff9600")),
												String.valueOf(Color.parseColor("#ff9600"))},
										new String[]{"18", "18", "22"});
							}
							
							dialog.addContentView(contentView);
							
							dialog.setCancelButton(R.string.cancel, new View.OnClickListener() {
								@Override
								public void onClick(View v) {
									dialog.dismissDialog();
								}
							}).setConfirmButtonWithColor("兑换", Color.parseColor("#ff9600"), new View.OnClickListener() {
								// The dialog is closed before the request is sent, and type picks
								// the goods or the ticket use request.
								@Override
								public void onClick(View v) {
									dialog.dismissDialog();
									if (type == 6) {
										requestGoodsuseQbao();
									} else {
										useQbaoCoupon();
									}
								}
							});
						}
					}
				} catch (Exception e) {
					CommonUtils.showToast("请输入宝券金额");
				}
			}
		});
		// Runs after the listeners are set, so the retry button and tv_use are ready by the time
		// the first reply arrives.
		initData();
	}
	
	private void initData() {
		// Reads the order context from the host activity's intent. The request chosen below
		// dereferences only what its path needs: goodsOrderInfo for goods, orderId for concerts,
		// orderInfo otherwise.
		Intent intent = getActivity().getIntent();
		orderInfo = (OrderInfo) intent.getSerializableExtra("orderInfo");
		isConcert = intent.getBooleanExtra("isConcert", false);
		orderId = intent.getStringExtra("orderId");
		totalPrice = intent.getFloatExtra("totalPrice", 0);
		type = intent.getIntExtra("type", 1);
		goodsOrderInfo = (GoodsOrderInfo) intent.getSerializableExtra("goods");
		if (type == 6) {
			requestGoodsQbaoInfo();
		} else {
			requestQbaoInfo();
		}
	}
	
	private void requestGoodsQbaoInfo() {
		showWaiting();
		String url="?goodsId="+goodsOrderInfo.getGoodsDetailInfo().getId()+
				"&skuId="+goodsOrderInfo.getCurrentGoodsModel().getId()+"&qty"+goodsOrderInfo.getBuyAmount();
		// 0 = GET
		ApiRequest request = new ApiRequest(0, ApiEndpoints.goodsOrderDiscountUrl, getSuccessListener(REQUEST_QBAO_COUPON_GOOD, GoodsDiscountInfo.class), getErrorListener(REQUEST_QBAO_COUPON_GOOD));
		// Item, SKU and quantity are sent as GET parameters, and the reply is parsed as
		// GoodsDiscountInfo.
		request.addParam("goodsId", goodsOrderInfo.getGoodsDetailInfo().getId());
		request.addParam("skuId", goodsOrderInfo.getCurrentGoodsModel().getId());
		request.addParam("qty", goodsOrderInfo.getBuyAmount() + "");
		executeRequest(request);
	}

	private void requestGoodsuseQbao() {
		showWaiting();
		// 1 = POST
		ApiRequest request = new ApiRequest(1, ApiEndpoints.goodsOrderFeeUrl, getSuccessListener(REQUEST_USE_QBAO_COUPON_GOOD, GoodsDiscountFeeInfo.class), getErrorListener(REQUEST_USE_QBAO_COUPON_GOOD));
		request.addParam("goodsId", goodsOrderInfo.getGoodsDetailInfo().getId());
		request.addParam("skuId", goodsOrderInfo.getCurrentGoodsModel().getId());
		request.addParam("qty", goodsOrderInfo.getBuyAmount() + "");
		// The deduction is sent in 宝券 units, so typing 3 yuan sends 300.
		request.addParam("baoQDeductions", (couponNum*100) + "");
		executeRequest(request);
	}
	
	/**
	 * 宝券信息查询
	 */
	private void requestQbaoInfo() {
		showWaiting();
		// Concert orders are looked up by orderId alone. Ticket orders send cinema, film and
		// session, a fixed clickSource, and the phone only when it is non-empty.
		ApiRequest request = new ApiRequest(1, isConcert ? ApiEndpoints.areaCouponInfoUrl : ApiEndpoints.couponInfoUrl, getSuccessListener(REQUEST_QBAO_COUPON_INFO, QBaoCoupon.class), getErrorListener(REQUEST_QBAO_COUPON_INFO));
		if (isConcert) {
			request.addParam("orderId", orderId);
		} else {
			request.addParam("cinemaId", orderInfo.getCinemaId());
			request.addParam("filmId", orderInfo.getFilmId());
			request.addParam("sessionId", orderInfo.getSessionId());
			request.addParam("clickSource", "1");
			if (!TextUtils.isEmpty(orderInfo.getPhone())) {
				request.addParam("phone", orderInfo.getPhone());
			}
		}
		executeRequest(request);
	}
	
	@Override
	public void handleResponse(Message msg) {
		// The waiting dialog is hidden first for every reply, whatever its request id.
		hideWaitingDialog();
		int requestId = msg.what;
		ResultObject obj = (ResultObject) msg.obj;
		switch (requestId) {
			case REQUEST_QBAO_COUPON_INFO:
				try {
					// The reply replaces the field. When canUseCoupon isn't 1, only the info
					// container is shown and the usage widgets are not made visible.
					qBaoCoupon = (QBaoCoupon) obj.getData();
					if (qBaoCoupon.getCanUseCoupon() == QBAO_COUPON_USEABLE) {
						tv_qbao_coupon_info.setVisibility(View.VISIBLE);
						tv_qbao_coupon_info.setText("100宝券可兑换1元，至少使用" + qBaoCoupon.getFromCouponNum() + "宝券，最多可兑换" + CommonUtils
								.formatYuan((int) qBaoCoupon.getToCouponNum()) + "元");
						rl_qbao_coupon_tip.setVisibility(View.GONE);
						rl_qbao_coupon_use.setVisibility(View.VISIBLE);
						// The balance line has three spans; the frozen span is an empty string
						// when nothing is frozen.
						ViewInitHelper.initTextViewWithSpannableString(tv_qbao_counpon_balance,
								new String[]{"您当前账号宝券余额:", CommonUtils.formatAmount(new BigDecimal(qBaoCoupon.getCouponBalance())) + "宝券",
										qBaoCoupon.getFreezeCouponBalance() == 0 ? "" : "（冻结" + CommonUtils.formatAmount(new BigDecimal(qBaoCoupon
												.getFreezeCouponBalance())) + "宝券）"},
								new String[]{String.valueOf(Color.parseColor("#525252")), String.valueOf(Color.parseColor("#ff9600")),
										String.valueOf(Color.parseColor("#e65426"))},
								new String[]{"13", "13", "13"});
						tv_qbao_coupon_declare.setText(qBaoCoupon.getExchangeDesc());
						tv_qbao_counpon_balance.setVisibility(View.VISIBLE);
						tv_qbao_coupon_declare.setVisibility(View.VISIBLE);
						sv_qbao_coupon_declare.setVisibility(View.VISIBLE);
						tv_qbao_counpon_use_info.setVisibility(View.VISIBLE);
					}
					ll_qbao_info.setVisibility(View.VISIBLE);
					emptyLayout.setVisibility(View.GONE);
				} catch (Exception e) {
					CommonUtils.showToast("数据解释错误");
					emptyView.setState(2);
					ll_qbao_info.setVisibility(View.GONE);
					emptyLayout.setVisibility(View.VISIBLE);
				}
				break;
			case REQUEST_USE_QBAO_COUPON:
				try {
					// This local variable shadows the field; only payTotalPrice is read from it.
					UseQBaoCoupon qBaoCoupon = (UseQBaoCoupon) obj.getData();
					long payTotalPrice = qBaoCoupon.getPayTotalPrice();
					toPayConfirm(payTotalPrice);
				} catch (Exception e) {
					CommonUtils.showToast("数据解析错误");
				}
				break;
			case REQUEST_QBAO_COUPON_GOOD:
				try {
					goodsDiscountInfo = (GoodsDiscountInfo) obj.getData();
					// Goods limits are copied into qBaoCoupon with the frozen balance zeroed, so
					// the tv_use checks apply unchanged. The goods panel then hides the
					// description and usage info.
					if (goodsDiscountInfo.canUseBaoQ == 1) {
						qBaoCoupon.setFreezeCouponBalance(0);
						qBaoCoupon.setCouponBalance(goodsDiscountInfo.baoQAmount);
						qBaoCoupon.setToCouponNum(goodsDiscountInfo.maxDeductionsBaoQ);
						qBaoCoupon.setFromCouponNum(goodsDiscountInfo.minDeductionsBaoQ);

						tv_qbao_coupon_info.setVisibility(View.VISIBLE);
						tv_qbao_coupon_info.setText("100宝券可兑换1元，至少使用" + goodsDiscountInfo.minDeductionsBaoQ + "宝券，最多可兑换" + CommonUtils
								.formatYuan((int) goodsDiscountInfo.maxDeductionsBaoQ) + "元");
						rl_qbao_coupon_tip.setVisibility(View.GONE);
						rl_qbao_coupon_use.setVisibility(View.VISIBLE);
						ViewInitHelper.initTextViewWithSpannableString(tv_qbao_counpon_balance,
								new String[]{"您当前账号宝券余额:", CommonUtils.formatAmount(new BigDecimal(goodsDiscountInfo.baoQAmount)) + "宝券",
										""},
								new String[]{String.valueOf(Color.parseColor("#525252")), String.valueOf(Color.parseColor("#ff9600")),
										String.valueOf(Color.parseColor("#e65426"))},
								new String[]{"13", "13", "13"});
						tv_qbao_coupon_declare.setVisibility(View.GONE);
						tv_qbao_counpon_balance.setVisibility(View.VISIBLE);
						sv_qbao_coupon_declare.setVisibility(View.GONE);
						tv_qbao_counpon_use_info.setVisibility(View.GONE);
					}

					ll_qbao_info.setVisibility(View.VISIBLE);
					emptyLayout.setVisibility(View.GONE);
				} catch (Exception e) {
					CommonUtils.showToast("数据解释错误");
					emptyView.setState(2);
					ll_qbao_info.setVisibility(View.GONE);
					emptyLayout.setVisibility(View.VISIBLE);
				}
				break;
			case REQUEST_USE_QBAO_COUPON_GOOD:
				try {
					GoodsDiscountFeeInfo discountFeeInfo = (GoodsDiscountFeeInfo) obj.getData();
					// No break follows, but this is the last case, so control leaves the switch.
					toPayConfirm(discountFeeInfo);
				} catch (Exception e) {
					CommonUtils.showToast("数据解析错误");
				}
		}
	}
	
	/**
	 * Goods result: the 宝券 fee and the cash fee go back to the caller as discountPrice and
	 * payTotalPrice, then the activity closes.
	 */
	private void toPayConfirm(GoodsDiscountFeeInfo info) {
		Intent intent = new Intent(getActivity(), EquityOrderConfrimActivity.class);
		intent.putExtra("discountPrice", info.baoQFee);
		intent.putExtra("payTotalPrice", info.rmbFee);
		getActivity().setResult(Activity.RESULT_OK, intent);
		getActivity().finish();
	}
	
	/**
	 * Ticket result: the discount label and couponPrice use the yuan amount, payTotalPrice is sent
	 * as a string, and pushType is fixed at 2.
	 */
	private void toPayConfirm(long payTotalPrice) {
		Intent intent = new Intent(getActivity(), PayConfirmActivity.class);
		intent.putExtra("discountName", "宝券抵用" + couponNum + "元");
		intent.putExtra("payTotalPrice", payTotalPrice + "");
		intent.putExtra("couponPrice", couponNum);
		intent.putExtra("pushType", 2);
		getActivity().setResult(Activity.RESULT_OK, intent);
		getActivity().finish();
	}
	
	@Override
	public boolean handleResponseError(Message msg) {
		hideWaitingDialog();
		// For the ticket or concert info request, the base handler is skipped and false is
		// returned. A null result object leaves the screen unchanged.
		if (msg.what == REQUEST_QBAO_COUPON_INFO) {
			ResultObject obj = (ResultObject) msg.obj;
			if (obj != null) {
				// Code 1005 keeps the panel but hides every usage widget and shows the server's
				// message beside the insufficient-balance icon. Any other code shows the empty
				// view in state 1.
				if (obj.getResponseCode() == ERROR_CODE_FROM_SERVER) {
					tv_qbao_coupon_info.setVisibility(View.GONE);
					rl_qbao_coupon_use.setVisibility(View.GONE);
					tv_qbao_counpon_balance.setVisibility(View.GONE);
					tv_qbao_coupon_declare.setVisibility(View.GONE);
					sv_qbao_coupon_declare.setVisibility(View.GONE);
					tv_qbao_counpon_use_info.setVisibility(View.GONE);
					rl_qbao_coupon_tip.setVisibility(View.VISIBLE);
					iv_qbao_coupon_tip.setImageResource(R.drawable.icon_qbao_coupon_insufficient);
					tv_qbao_coupon_tip.setText(obj.getMessage());
					ll_qbao_info.setVisibility(View.VISIBLE);
					emptyLayout.setVisibility(View.GONE);
				} else {
					emptyView.setState(1);
					ll_qbao_info.setVisibility(View.GONE);
					emptyLayout.setVisibility(View.VISIBLE);
				}
			}
			return false;
		}
		// Goods info failures show the empty view in state 1, then fall through to the base
		// handler like the other requests.
		if(msg.what == REQUEST_QBAO_COUPON_GOOD){
			emptyView.setState(1);
			ll_qbao_info.setVisibility(View.GONE);
			emptyLayout.setVisibility(View.VISIBLE);
		}
		return super.handleResponseError(msg);
	}

	private void useQbaoCoupon() {
		showWaiting();
		// Concert use requests send orderId; ticket requests resend the order fields plus the
		// ticket count. Both send couponPrice in yuan, whereas the goods path sends 宝券 units.
		ApiRequest request = new ApiRequest(1, isConcert ? ApiEndpoints.useShowCouponUrl : ApiEndpoints.useCouponUrl, getSuccessListener(REQUEST_USE_QBAO_COUPON, UseQBaoCoupon.class), getErrorListener(REQUEST_USE_QBAO_COUPON));
		if (isConcert) {
			request.addParam("orderId", orderId);
		} else {
			request.addParam("cinemaId", orderInfo.getCinemaId());
			request.addParam("filmId", orderInfo.getFilmId());
			request.addParam("sessionId", orderInfo.getSessionId());
			if (!TextUtils.isEmpty(orderInfo.getPhone())) {
				request.addParam("phone", orderInfo.getPhone());
			}
			request.addParam("ticketNum", orderInfo.getBuyNum() + "");
		}
		request.addParam("couponPrice", couponNum + "");
		executeRequest(request);
	}

	@Override
	public void onLoginSuccess(boolean isRetry) {
		hideWaitingDialog();
		// 宝券信息
		if (type == 6) {
			requestGoodsQbaoInfo();
		} else {
			requestQbaoInfo();
		}
	}

	@Override
	public void onLoginFail(boolean isRetry) {
		hideWaitingDialog();
	}
}
