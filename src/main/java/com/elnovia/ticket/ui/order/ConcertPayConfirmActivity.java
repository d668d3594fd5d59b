/*
 * Drives the confirmation screen for a concert ticket order before payment. The order arrives as a
 * serialized intent extra. initView binds the views and listeners, then loadOrderInfo picks the
 * starting delivery mode (mail, pickup or 天天开心) and fills in the prices, seats, invoice and
 * real-name sections. It also starts a background countdown that posts to a main-thread handler
 * once a second. Delivery, coupon and address choices update shared fields (deliveryMode, the
 * coupon flags, orderInfo's totalPrice) and redraw the bottom price; sub-screens answer through
 * onActivityResult and network replies come back by code through handleResponse. On submit the
 * form is validated, optional voucher and delivery requests may run first, and goToPayConfirm
 * finally builds the payment order and closes this screen.
 */
package com.elnovia.ticket.ui.order;

import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnFocusChangeListener;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elnovia.ticket.R;
import com.elnovia.ticket.api.ApiEndpoints;
import com.elnovia.ticket.model.DiscountResult;
import com.elnovia.ticket.model.LoginSuccessInfo;
import com.elnovia.ticket.model.PhotonMsg;
import com.elnovia.ticket.model.ResultObject;
import com.elnovia.ticket.model.cinema.NormalOrderInfo;
import com.elnovia.ticket.model.concert.AddressInfo;
import com.elnovia.ticket.model.concert.AddressModel;
import com.elnovia.ticket.model.concert.ConcertOrderInfo;
import com.elnovia.ticket.model.concert.ConcertSeatInfo;
import com.elnovia.ticket.model.concert.IDInfo;
import com.elnovia.ticket.net.ApiRequest;
import com.elnovia.ticket.ui.cinema.SalesTabActivity;
import com.elnovia.ticket.ui.cinema.ViewInitHelper;
import com.elnovia.ticket.ui.communal.BaseActivity;
import com.elnovia.ticket.ui.concert.AddAddressActivity;
import com.elnovia.ticket.ui.concert.ManageAddressActivity;
import com.elnovia.ticket.ui.concert.ManageIDActivity;
import com.elnovia.ticket.ui.map.QianbaoMapActivity;
import com.elnovia.ticket.ui.pay.PayConfirmActivity;
import com.elnovia.ticket.utils.CommonUtils;
import com.elnovia.ticket.utils.EmojiFilter;
import com.elnovia.ticket.utils.StatisticsUtil;
import com.elnovia.ticket.utils.adapter.CommonAdapter;
import com.elnovia.ticket.utils.adapter.ViewHolder;
import com.elnovia.ticket.widget.ConcertSeatInfoLayout;
import com.elnovia.ticket.widget.CustomAlertDialog;
import com.elnovia.ticket.widget.StretchedListView;
import com.elnovia.ticket.widget.TitleBarLayout;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 演唱会支付确认界面
 */
public class ConcertPayConfirmActivity extends BaseActivity implements
		OnClickListener {
	/**
	 * Stays -1 unless checkPerformanceSoon finds the show 0 to 3 days away. A value of 0 hides
	 * mail delivery in loadOrderInfo, and the value is quoted in the mail warning dialog.
	 */
	private int daysUntilPerformance = -1;

	/**
	 * Amount to pay in whole yuan, taken from the coupon page result. It keeps its previous value
	 * when a result has no payTotalPrice; in that case this value times 100 becomes the new fen
	 * total.
	 */
	private int payTotalYuan;
	private int discountTotalPrice;
	/**
	 * IDs picked on the ID management screen. validateForm checks its size against the ticket
	 * count, and submitOrder sends their ids.
	 */
	private ArrayList<IDInfo> idInfoList = new ArrayList<>();
	/**
	 * Coupon kind returned by the coupon page. With 2, totalPrice has been replaced by the reduced
	 * price, so cancelling restores it from ticketPrice and goToPayConfirm does not subtract the
	 * coupon a second time.
	 */
	private int pushType;
	/**
	 * True when the show starts within three days; switching to mail then sets up a warning with
	 * the number of days left.
	 */
	private boolean performanceSoon;
	private TextView countDownText;
	private TextView amountText;
	private TextView totalPriceText;
	private List<ConcertSeatInfo> seatInfos;
	private ConcertSeatInfoLayout seatInfoLayout;
	private RelativeLayout showMoreLayout;
	private TextView showMoreText;
	private ImageView showMoreIcon;
	private RelativeLayout fastPostLayout;
	private ImageView fastPostIcon;
	private ImageView selfGetIcon;
	private RelativeLayout lightActiveLayout;
	private RelativeLayout selfGetLayout;
	private ImageView lightActiveIcon;// 天天开心
	private RelativeLayout addAddressLayout;
	private RelativeLayout addRealIdLayout;
	private RelativeLayout defaultAddressLayout;
	private TextView userNameText;
	private TextView userAddressText;
	private RelativeLayout postFeeLayout;
	private TextView postFeeText;
	private RelativeLayout editUserInfoLayout;
	private RelativeLayout userNameLayout;
	private RelativeLayout userPhoneLayout;
	private EditText userNameEdit;
	private EditText userPhoneEdit;
	private RelativeLayout selfGetAddressLessLayout;
	private TextView selfGetAddressText;
	private LinearLayout selfGetAddressMoreLayout;
	private RelativeLayout selfGetAddressLayout;
	private TextView selfGetAddressText2;
	private RelativeLayout selfGetPhoneLayout;
	private TextView selfGetPhoneText;
	private RelativeLayout selfGetTimeLayout;
	private TextView businessTimeText;
	private RelativeLayout receiptLayout;
	private ImageView receiptIcon;
	private LinearLayout receiptLinearLayout;
	private LinearLayout personalLayout;
	private LinearLayout companyLayout;
	private ImageView personalIcon;
	private ImageView companyIcon;
	private EditText receiptHeadEdit;
	private TextView totalPriceBottomText;
	private TextView realPayInfoText;
	private TextView couponInfoText;
	private ImageView couponSelectIcon;
	private LinearLayout payCommitLayout;
	private LinearLayout priceAreaLayout;
	private RelativeLayout couponUsableLayout;
	private View bottomPlaceholderView;
	private TextView payCommitText;
	/**
	 * Timer thread that runs the single countdown task; onDestroy cancels it and clears the
	 * reference.
	 */
	private Timer countDownTimer = new Timer();
	private TimerTask countDownTask;// 倒计时
	private ConcertOrderInfo orderInfo;
	/**
	 * Set when a 宝券 applies, either carried on the order or picked on the coupon page. It selects
	 * promotion type 1 in goToPayConfirm and decides what a tap on the coupon row cancels.
	 */
	private boolean qbCouponUsed;
	/**
	 * Set when discount vouchers apply. Together with a non-empty discountCode it makes submit
	 * redeem the voucher before going on.
	 */
	private boolean discountUsed;
	/**
	 * Written by the timer thread and by onDestroy and read on the main thread. volatile lets each
	 * side see the latest value; the decrement and the final -1 are done under the activity lock.
	 */
	private volatile int remainingSeconds;// 剩余秒数
	/**
	 * Coupon deduction in yuan. It is multiplied by 100 wherever it meets totalPrice, and it is
	 * sent as couponPrice when positive.
	 */
	private long couponValue;
	private long discountCount;
	private String userRealName;
	private String bindingMobile;
	/**
	 * Copied from the order's canChangeCoupon flag. When false, the coupon row only shows a toast
	 * and switching delivery keeps the coupon in place.
	 */
	private boolean couponChangeable = true;
	private int deliveryMode = 1;// 1快递2自取3天天开心
	private boolean invoicePersonal = true;// true代表个人，false代表企业
	private boolean needInvoice;// 默认不需要发票
	/**
	 * True while every seat is listed; the show-more row flips it.
	 */
	private boolean seatListExpanded;
	private String discountCode = "";// 抵值券编号
	// 实名认证
	private LinearLayout realNameLayout;
	private StretchedListView userRealList;
	private TextView realNameTitle;
	private ImageView addressFlagIcon;
	private TextView fastPostText;
	private TextView selfGetText;
	private RelativeLayout lightPhoneLayout;
	private TextView lightPhoneText;
	private TextView lightActiveDescText;
	private TextView lightActiveText;

	/**
	 * Bound to the thread that creates the activity. The timer thread therefore posts here (what
	 * 2, arg1 = seconds left) instead of touching views itself.
	 */
	private Handler countDownHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 2:
				countDownText.setText(formatCountDown(msg.arg1));
				// Tests the live field rather than arg1. Once it reaches 0 the price area is
				// hidden and the pay button disabled, so the order cannot be submitted after it
				// expires.
				if (remainingSeconds <= 0) {// 时间到后，禁止支付
					priceAreaLayout.setVisibility(View.GONE);
					payCommitText.setText("过期未支付");
					payCommitLayout.setEnabled(false);
				}
				break;
			}
		}
	};

	/**
	 * Splits seconds into minutes and seconds and pads each below 10 with a leading zero; 125
	 * gives 支付剩余时间: 02分钟05秒. Minutes are not capped, so 3600 gives 60分钟00秒.
	 */
	private String formatCountDown(int remainSec) {
		StringBuffer sb = new StringBuffer();
		int min = remainSec / 60;
		int sec = remainSec % 60;
		sb.append(min < 10 ? "0" + min : min).append("分钟")
				.append(sec < 10 ? "0" + sec : sec).append("秒");
		return "支付剩余时间: " + sb.toString();
	}

	/**
	 * 演唱会
	 * 
	 * @param type
	 *            运费类型
	 * @param postFee
	 *            运费
	 */
	private void showPostFee(int type, float postFee) {
		// The optional post description is appended after the fee text inside full-width brackets.
		String postName = orderInfo.getPostDescription();
		if (!TextUtils.isEmpty(postName)) {
			postName = "（" + postName + "）";
		} else {
			postName = "";
		}
		String postTmp[] = new String[2];
		postTmp[0] = "运费 : ";
		// Type 1 reads 到付, and type 2 or a zero fee reads 包邮; any other case shows the fee. The
		// float is cut to int before formatting, so 1000.9 is formatted as 1000.
		if (type == 1) {
			postTmp[1] = "到付";
		} else if (type == 2
				|| postFee == 0) {
			postTmp[1] = "包邮";
		} else {
			postTmp[1] = CommonUtils.formatPrice((long) (int) postFee) + "元";
		}
		postTmp[1] = postTmp[1] + postName;
		ViewInitHelper.initTextViewWithSpannableString(postFeeText,
				postTmp,
				new String[] { String.valueOf(getResources().getColor(R.color.color_525252)),
						String.valueOf(getResources().getColor(R.color.color_525252)), },
				new String[] { "15", "15" });
		// The final setText writes the same two parts again as one plain string.
		postFeeText.setText(postTmp[0] + postTmp[1]);
	}

	/**
	 * A null result keeps the current list. Otherwise the list is replaced by the returned "list"
	 * extra and the adapter is rebuilt; idType 1 is labelled 身份证 and every other type 护照, and the
	 * per-row operator icon is hidden.
	 */
	private void loadIdList(Intent data) {
		if (data != null) {
			idInfoList = (ArrayList<IDInfo>) data
					.getSerializableExtra("list");
			userRealList.setAdapter(new CommonAdapter<IDInfo>(this, idInfoList, R.layout.ids_item) {
				@Override
				public void convert(ViewHolder holder, IDInfo idInfo, int position) {
					holder.getView(R.id.iv_operator).setVisibility(View.GONE);
					holder.setText(R.id.tv_user_name, idInfo.getRealName());
					holder.setText(R.id.tv_user_address, (idInfo.getIdType() == 1 ? "身份证：" : "护照：") + idInfo.getIdNumber());
				}
			});
		}
	}

	/**
	 * Fills whichever delivery section the address reply belongs to. A null entry shows the
	 * add-address prompt, an entry with a name is treated as a mail address, and one without a
	 * name is read as the venue's pickup details.
	 */
	private void applyAddress(AddressInfo addressInfo) {
		if (addressInfo == null) {// 没有地址
			addAddressLayout.setVisibility(View.VISIBLE);
			defaultAddressLayout.setVisibility(View.GONE);
			editUserInfoLayout.setVisibility(View.GONE);
			selfGetAddressLessLayout.setVisibility(View.GONE);
			return;
		}
		if (!TextUtils.isEmpty(addressInfo.getName())) {// 快递地址
			orderInfo.setUserName(addressInfo.getName());
			orderInfo.setAddressId(addressInfo.getId());
			// Phone and province only overwrite the order when present, so an entry lacking them
			// keeps the earlier values. The address is joined with spaces, for example province,
			// city, area and street as four space-separated parts.
			if (!TextUtils.isEmpty(addressInfo.getPhoneNo())) {
				orderInfo.setUserPhone(addressInfo.getPhoneNo());
			}
			userNameText.setText(orderInfo.getUserName() + " "
					+ orderInfo.getUserPhone());
			if (!TextUtils.isEmpty(addressInfo.getProvince())) {
				orderInfo.setUserAddr(addressInfo.getProvince() + " "
						+ addressInfo.getCity() + " " + addressInfo.getArea()
						+ " " + addressInfo.getAddrInfo());
			}
			userAddressText.setText(orderInfo.getUserAddr());
			postFeeLayout.setVisibility(View.VISIBLE);
			defaultAddressLayout.setVisibility(View.VISIBLE);
			addAddressLayout.setVisibility(View.GONE);
			editUserInfoLayout.setVisibility(View.GONE);
			selfGetAddressLessLayout.setVisibility(View.GONE);
		} else {
			if (!TextUtils.isEmpty(addressInfo.getGetTicketsAddr())) {
				orderInfo.setGetTicketsAddress(addressInfo.getGetTicketsAddr());
				selfGetAddressText.setText(orderInfo.getGetTicketsAddress());
				selfGetAddressText2.setText(orderInfo.getGetTicketsAddress());
			}
			if (!TextUtils.isEmpty(addressInfo.getPhoneNo())) {
				orderInfo.setGetTicketsPhone(addressInfo.getPhoneNo());
				selfGetPhoneText.setText(orderInfo.getGetTicketsPhone());
			}
			// Coordinates are copied even when empty; the map row checks them before opening the
			// map.
			orderInfo.setVenueLongitude(addressInfo.getLongitude());
			orderInfo.setVenueLatitude(addressInfo.getLatitude());
			if (!TextUtils.isEmpty(addressInfo.getPickupTime())) {
				orderInfo.setGetTicketsTime(addressInfo.getPickupTime());
				businessTimeText.setText(orderInfo.getGetTicketsTime());
			}
			editUserInfoLayout.setVisibility(View.VISIBLE);
			selfGetAddressLessLayout.setVisibility(View.VISIBLE);
			addAddressLayout.setVisibility(View.GONE);
			defaultAddressLayout.setVisibility(View.GONE);
			postFeeLayout.setVisibility(View.GONE);
		}
	}

	/**
	 * Type 1 asks for the user's saved mail addresses, keyed by user id; any other type asks for
	 * the show's pickup point, keyed by performance id. The reply reaches handleResponse as code
	 * 256, or handleResponseError on failure.
	 */
	private void requestAddress(int type) {
		showWaiting();
		ApiRequest request = new ApiRequest(0,
				ApiEndpoints.getAddrUrl,
				getSuccessListener(
						256,
						AddressModel.class),
				getErrorListener(256));
		request.addParam("type", type + "");
		if (1 == type) {
			request.addParam("id", new LoginSuccessInfo().getUserId());
		} else {
			request.addParam("id", orderInfo.getPerformanceId());
		}
		executeRequest(request);
	}

	/**
	 * Takes the fields returned by the address screens and joins province, city, area and detail
	 * with single spaces. It then switches to the filled mail-address view, hiding the add prompt
	 * and the pickup sections.
	 */
	private void applyReturnedAddress(Intent data) {
		String addressId = data.getStringExtra("address_id");
		String name = data.getStringExtra("user_name");
		String phone = data.getStringExtra("user_phone");
		String provinceStr = data.getStringExtra("user_province");
		String cityStr = data.getStringExtra("user_city");
		String countryStr = data.getStringExtra("user_country");
		String address = data.getStringExtra("user_address");
		orderInfo.setAddressId(addressId);
		orderInfo.setUserName(name);
		orderInfo.setUserPhone(phone);
		userNameText.setText(orderInfo.getUserName() + " "
				+ orderInfo.getUserPhone());
		orderInfo.setUserAddr(provinceStr + " " + cityStr + " " + countryStr
				+ " " + address);
		userAddressText.setText(orderInfo.getUserAddr());
		postFeeLayout.setVisibility(View.VISIBLE);
		defaultAddressLayout.setVisibility(View.VISIBLE);
		addAddressLayout.setVisibility(View.GONE);
		editUserInfoLayout.setVisibility(View.GONE);
		selfGetAddressLessLayout.setVisibility(View.GONE);
	}

	/**
	 * Only acts when postFeeType is 3 (paid mail); other types leave the bottom price as the
	 * caller drew it. The fee is cut to int and added to the given price, so 20000 with a fee of
	 * 1000 shows a total of 21000.
	 */
	private void showDeliveryFeePrice(int priceBeforeFee) {
		if (orderInfo.getPostFeeType() == 3) {// 快递收费
			realPayInfoText.setVisibility(View.VISIBLE);
			String payInfo = "票价¥"
					+ CommonUtils.formatPrice((long) priceBeforeFee)
					+ "+快递费¥"
					+ CommonUtils.formatPrice((long) (int) orderInfo.getPostFee());
			realPayInfoText.setText(payInfo);
			int totalPrice = (int) orderInfo.getPostFee() + priceBeforeFee;
			ViewInitHelper.initTextViewWithSpannableString(
					totalPriceBottomText,
					new String[] { "￥", CommonUtils.formatPrice((long) totalPrice) },
					new String[] { String.valueOf(-1), String.valueOf(-1), },
					new String[] { "15", "18" });
		}
	}

	/**
	 * Without the order extra the screen closes at once, so the rest of the code can assume
	 * orderInfo is set.
	 */
	private void loadOrderInfo() {
		orderInfo = (ConcertOrderInfo) getIntent().getSerializableExtra(
				"concert_order_info");
		if (orderInfo == null) {
			finish();
			return;
		}
		couponUsableLayout.setVisibility(View.VISIBLE);
		bottomPlaceholderView.setVisibility(View.VISIBLE);
		couponUsableLayout.setOnClickListener(this);
		// 判断优惠券和抵值券的使用情况
		if (orderInfo.getUseCouponNum() > 0) {// 使用了宝券
			qbCouponUsed = true;
			couponSelectIcon
					.setImageResource(R.drawable.icon_concert_qbcoupon_used);
			// Integer division: a useCouponNum of 1500 gives couponValue 15, shown as
			// 已使用1500宝券，抵用15元. The bottom total becomes the order total minus 1500.
			couponValue = orderInfo.getUseCouponNum() / 100;
			int priceBeforeCoupon = (int) orderInfo.getTotalPrice()
					- orderInfo.getUseCouponNum();
			ViewInitHelper.initTextViewWithSpannableString(
					totalPriceBottomText,
					new String[] { "￥",
							CommonUtils.formatAmount((long) priceBeforeCoupon) },
					new String[] { String.valueOf(-1), String.valueOf(-1), },
					new String[] { "15", "18" });
			realPayInfoText.setVisibility(View.VISIBLE);
			couponInfoText.setText("已使用" + couponValue * 100L
					+ "宝券，抵用" + couponValue + "元");
		}
		if (orderInfo.getDiscountCount() > 0) {// 使用了抵值券
			discountUsed = true;
			couponSelectIcon
					.setImageResource(R.drawable.icon_concert_qbcoupon_used);
			discountCount = orderInfo.getDiscountCount();
			discountTotalPrice = orderInfo.getDiscountTotalPrice();
			// With vouchers, totalPrice is taken as already reduced and is shown unchanged.
			int priceBeforeCoupon = (int) orderInfo.getTotalPrice();
			ViewInitHelper.initTextViewWithSpannableString(
					totalPriceBottomText,
					new String[] { "￥",
							CommonUtils.formatAmount((long) priceBeforeCoupon) },
					new String[] { String.valueOf(-1), String.valueOf(-1), },
					new String[] { "15", "18" });
			couponInfoText.setText("已使用" + discountCount + "张抵值券");
		}
		if (orderInfo.getCanChangeCoupon() == 1) {
			couponChangeable = true;
		} else {
			couponChangeable = false;
		}

		if (orderInfo.getSupportPickUp() != 1) {// 不支持自取
			selfGetLayout.setVisibility(View.GONE);
		}
		// The login data supplies the real name and bound mobile that prefill the pickup, invoice
		// and 天天开心 fields.
		LoginSuccessInfo loginInfo = new LoginSuccessInfo();
		userRealName = loginInfo.getRealName();
		bindingMobile = loginInfo.getBindingMobile();
		if (orderInfo.getSupportLightActive() == 1) {// 可使用天天开心模式
			lightActiveLayout.setVisibility(View.VISIBLE);
		} else {
			lightActiveLayout.setVisibility(View.GONE);
		}
		// Must run before the mail check below, because it sets daysUntilPerformance.
		performanceSoon = checkPerformanceSoon();
		if (daysUntilPerformance == 0 || orderInfo.getSupportMail() != 1) {// 演出当天或者不支持快递
			fastPostLayout.setVisibility(View.GONE);
		}
		//判断支付时第一次进来的配送方式
		if (orderInfo.getDeliveryType() == 2	|| (daysUntilPerformance == 0 && orderInfo.getDeliveryType() == 0)		|| fastPostLayout.getVisibility() == View.GONE) {// 自取或者没有快递
			deliveryMode = 2;//自取
			userNameEdit.setText(orderInfo.getUserName());
			userPhoneEdit.setText(orderInfo.getUserPhone());
			selfGetAddressText.setText(orderInfo.getGetTicketsAddress());
			selfGetAddressText2.setText(orderInfo.getGetTicketsAddress());
			selfGetPhoneText.setText(orderInfo.getGetTicketsPhone());
			businessTimeText.setText(orderInfo.getGetTicketsTime());
			editUserInfoLayout.setVisibility(View.VISIBLE);
			selfGetAddressLessLayout.setVisibility(View.VISIBLE);
			addAddressLayout.setVisibility(View.GONE);
			defaultAddressLayout.setVisibility(View.GONE);
			postFeeLayout.setVisibility(View.GONE);
			selfGetIcon.setImageResource(R.drawable.self_get_selected);
			fastPostIcon.setImageResource(R.drawable.fast_post_normal);
			fastPostText.setSelected(false);
			selfGetText.setSelected(true);
			// 自取自动填充信息
			if (TextUtils.isEmpty(userNameEdit.getText())
					&& !TextUtils.isEmpty(userRealName)) {
				//取真实名字
				userNameEdit.setText(userRealName);
			}
			if (TextUtils.isEmpty(userPhoneEdit.getText())
					&& !TextUtils.isEmpty(bindingMobile)) {
				//取手机号
				userPhoneEdit.setText(bindingMobile);
			}
			// Known pickup details are shown directly. Otherwise the venue point is fetched with
			// type 2 and filled in by applyAddress.
			if (!TextUtils.isEmpty(orderInfo.getGetTicketsAddress())) {
				selfGetAddressText.setText(orderInfo.getGetTicketsAddress());
				selfGetAddressText2.setText(orderInfo.getGetTicketsAddress());
				selfGetPhoneText.setText(orderInfo.getGetTicketsPhone());
				businessTimeText.setText(orderInfo.getGetTicketsTime());
			} else {
				requestAddress(2);
			}
		} else if (orderInfo.getDeliveryType() == 3) {// 天天开心
			deliveryMode = 3;
			lightPhoneText.setText(orderInfo.getUserPhone());
			lightActiveDescText.setVisibility(View.VISIBLE);
			lightPhoneLayout.setVisibility(View.VISIBLE);

			int whiteColor = getResources().getColor(R.color.color_9c9c9c);
			fastPostText.setSelected(false);
			selfGetText.setSelected(false);
			lightActiveText.setTextColor(getResources().getColor(
					R.color.concert_order_post_type));
			fastPostIcon.setImageResource(R.drawable.fast_post_normal);
			selfGetIcon.setImageResource(R.drawable.self_get_normal);
			lightActiveIcon
					.setImageResource(R.drawable.btn_light_active_pressed);

			editUserInfoLayout.setVisibility(View.GONE);
			selfGetAddressLessLayout.setVisibility(View.GONE);
			selfGetAddressMoreLayout.setVisibility(View.GONE);
			addAddressLayout.setVisibility(View.GONE);
			postFeeLayout.setVisibility(View.GONE);
			defaultAddressLayout.setVisibility(View.GONE);
			receiptLayout.setVisibility(View.GONE);
			receiptLinearLayout.setVisibility(View.GONE);

			// 自动填充信息
			if (TextUtils.isEmpty(lightPhoneText.getText())
					&& !TextUtils.isEmpty(bindingMobile)
					&& CommonUtils.isValidPhone(bindingMobile)) {
				lightPhoneText.setText(bindingMobile);
			}
			// 获取天天开心描述信息
			if (TextUtils.isEmpty(lightActiveDescText.getText())) {
				requestLightActiveMessage();
			}
		} else {// 快递
			deliveryMode = 1;//快递
			fastPostIcon.setImageResource(R.drawable.fast_post_selected);
			fastPostText.setSelected(true);
			selfGetText.setSelected(false);
			selfGetIcon.setImageResource(R.drawable.self_get_normal);

			postFeeLayout.setVisibility(View.VISIBLE);
			addAddressLayout.setVisibility(View.GONE);
			editUserInfoLayout.setVisibility(View.GONE);
			selfGetAddressLessLayout.setVisibility(View.GONE);
			if (TextUtils.isEmpty(orderInfo.getUserAddr())) {//本地没地址就去请求接口
				requestAddress(1);
			} else {
				addAddressLayout.setVisibility(View.GONE);
				defaultAddressLayout.setVisibility(View.VISIBLE);
				userNameText.setText(orderInfo.getUserName() + " "
						+ orderInfo.getUserPhone());
				userAddressText.setText(orderInfo.getUserAddr());
			}
		}

		// Any non-zero invoiceType restores the invoice state from the order: type 1 selects
		// personal, and every other value selects company.
		if (orderInfo.getInvoiceType() != 0) {// 已选择开发票
			needInvoice = true;
			receiptLinearLayout.setVisibility(View.GONE);
			receiptIcon.setImageResource(R.drawable.receipt_selected);
			receiptHeadEdit.setText(orderInfo.getInvoiceTitle());
			if (String.valueOf(orderInfo.getInvoiceType()).equals(
					"1")) {// 个人
				personalIcon.setImageResource(R.drawable.pay_selected);
				companyIcon.setImageResource(R.drawable.pay_unselect);
				invoicePersonal = true;
			} else {// 企业
				invoicePersonal = false;
				companyIcon.setImageResource(R.drawable.pay_selected);
				personalIcon.setImageResource(R.drawable.pay_unselect);
			}
		}

		// The seconds left come from the order. The task is scheduled once with no delay and then
		// loops by itself, sleeping one second per tick.
		remainingSeconds = orderInfo.getLastTime();
		countDownTask = new TimerTask() {
			@Override
			public void run() {
				// Each pass posts the current value and then decrements it. The loop ends after
				// posting 0, or as soon as onDestroy sets -1.
				while (remainingSeconds >= 0) {
					countDownHandler.sendMessage(countDownHandler.obtainMessage(
							2, remainingSeconds, 0));
					// Same lock that onDestroy takes before setting -1, so a decrement cannot
					// overwrite the stop value.
					synchronized (ConcertPayConfirmActivity.this) {
						remainingSeconds--;
					}
					try {
						Thread.sleep(1000);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}
			}
		};
		countDownTimer.schedule(countDownTask, 0);

		// Fee type and amount come straight from the order; see showPostFee for the three labels.
		showPostFee(orderInfo.getPostFeeType(), orderInfo.getPostFee());
		ViewInitHelper
				.initTextViewWithSpannableString(
						amountText,
						new String[] { orderInfo.getCount() + "", "张" },
						new String[] {
								String.valueOf(getResources().getColor(R.color.color_ff9600)),
								String.valueOf(getResources().getColor(R.color.color_525252)) },
						new String[] { "20", "15" });
		amountText.setText(orderInfo.getCount() + "张");
		// Both values start from totalPrice. Only an order-level 宝券 lowers the bottom figure, by
		// useCouponNum, while the top total stays full; totalPrice 20000 with useCouponNum 1500
		// shows 20000 on top and 18500 at the bottom.
		float priceWithCoupon = 0;
		float payableTotalPrice = 0;
		if (orderInfo.getUseCouponNum() > 0) {
			priceWithCoupon = orderInfo.getTotalPrice()
					- orderInfo.getUseCouponNum();
			payableTotalPrice = orderInfo.getTotalPrice();
		} else if (orderInfo.getDiscountCount() > 0) {
			priceWithCoupon = orderInfo.getTotalPrice();
			payableTotalPrice = orderInfo.getTotalPrice();
		} else {
			priceWithCoupon = orderInfo.getTotalPrice();
			payableTotalPrice = orderInfo.getTotalPrice();
		}
		ViewInitHelper.initTextViewWithSpannableString(
				totalPriceText,
				new String[] { "￥ ",
						"" + CommonUtils.formatPrice((long) (int) payableTotalPrice),
						" 元" },
				new String[] { String.valueOf(getResources().getColor(R.color.color_ff9600)),
						String.valueOf(getResources().getColor(R.color.color_ff9600)),
						String.valueOf(getResources().getColor(R.color.color_9c9c9c)) },
				new String[] { "15", "20", "15" });
		totalPriceText.setText("￥ " + CommonUtils.formatPrice((long) (int) payableTotalPrice) + " 元");

		ViewInitHelper.initTextViewWithSpannableString(
				totalPriceBottomText,
				new String[] { "￥",
						"" + CommonUtils.formatPrice((long) (int) priceWithCoupon) },
				new String[] { String.valueOf(-1), String.valueOf(-1), },
				new String[] { "15", "18" });
		// For mail, showDeliveryFeePrice may replace the bottom total just drawn with the
		// fee-inclusive one.
		if (deliveryMode == 1) {
			showDeliveryFeePrice((int) priceWithCoupon);
		}

		seatInfos = orderInfo.getConcertSeatInfos();
		// Up to two seats are listed in full with no toggle. With more, only the first two show
		// and the show-more row appears.
		if (seatInfos.size() <= 2) {
			showMoreLayout.setVisibility(View.GONE);
			seatInfoLayout.setSeatInfos(this, seatInfos, false);
		} else {
			seatInfoLayout.setSeatInfos(this, seatInfos.subList(0, 2), true);
			showMoreLayout.setVisibility(View.VISIBLE);
		}
		// deliveryType 0 means delivery is not yet fixed for this order. The address flag shows,
		// the address row can be tapped to change it, and submit goes through submitOrder.
		if (orderInfo.getDeliveryType() == 0) {
			addressFlagIcon.setVisibility(View.VISIBLE);
		} else {
			addressFlagIcon.setVisibility(View.GONE);
		}
		// A fixed delivery type hides the other option. performClick then runs the matching
		// listener, so bindClickListeners must have run first; for mail this also redraws the fee
		// breakdown even when mail was already selected.
		if (orderInfo.getDeliveryType() == 1) {//快递
			fastPostLayout.setVisibility(View.VISIBLE);
			selfGetLayout.setVisibility(View.GONE);
			fastPostText.performClick();
		} else if (orderInfo.getDeliveryType() == 2) {//自取
			selfGetLayout.setVisibility(View.VISIBLE);
			fastPostLayout.setVisibility(View.GONE);
			selfGetText.performClick();
		}

		// 显示实名认证
		if (orderInfo.getIsRealName() == 1) {
			realNameLayout.setVisibility(View.VISIBLE);
			// The buy tip from the order is shown in brackets in the section title.
			realNameTitle.setText("实名认证信息（" + orderInfo.getBuyTip() + "）");
		} else {
			realNameLayout.setVisibility(View.GONE);
		}
	}

	/**
	 * Every handler here reads or writes the shared delivery, coupon and invoice fields. Some of
	 * them are also fired from loadOrderInfo through performClick.
	 */
	private void bindClickListeners() {
		showMoreLayout.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Collapsing shows the first two seats again. The row is only visible with more
				// than two seats, so subList(0, 2) has enough elements.
				if (seatListExpanded) {
					seatListExpanded = false;
					showMoreText.setText("查看更多座位详情");
					showMoreIcon.setImageResource(R.drawable.icon_open_gray);
					seatInfoLayout.setSeatInfos(
							ConcertPayConfirmActivity.this,
							seatInfos.subList(0, 2), true);
				} else {
					seatListExpanded = true;
					showMoreText.setText("收起更多座位详情");
					showMoreIcon.setImageResource(R.drawable.icon_close_gray);
					seatInfoLayout
							.setSeatInfos(ConcertPayConfirmActivity.this, seatInfos, true);
				}
			}
		});
		// 快递
		fastPostText.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// The body runs only on an actual switch; the fee line at the end is redrawn on
				// every tap.
				if (deliveryMode != 1) {
					// Switching first drops a changeable coupon, so prices are redrawn from the
					// undiscounted total.
					resetCouponPrice();
					if (performanceSoon) {// <=3天
						final CustomAlertDialog dialog = new CustomAlertDialog(
								ConcertPayConfirmActivity.this);
						dialog.setTitle("提示");
						dialog.addContentText(
								"离演唱会开始仅剩" + daysUntilPerformance + "天，请确定快递到达时间！",
								Gravity.CENTER);
						dialog.setButtonStyle(2);
						dialog.setConfirmButton(R.string.iknow,
								new OnClickListener() {
									@Override
									public void onClick(View v) {
										dialog.dismissDialog();
									}
								});
					}

					deliveryMode = 1;
					lightActiveDescText.setVisibility(View.GONE);
					lightPhoneLayout.setVisibility(View.GONE);

					fastPostIcon.setImageResource(R.drawable.fast_post_selected);
					fastPostText.setSelected(true);
					selfGetText.setSelected(false);
					lightActiveText.setTextColor(getResources().getColor(
							R.color.color_9c9c9c));
					selfGetIcon.setImageResource(R.drawable.self_get_normal);
					lightActiveIcon
							.setImageResource(R.drawable.btn_light_active_unpress);

					postFeeLayout.setVisibility(View.VISIBLE);
					editUserInfoLayout.setVisibility(View.GONE);
					selfGetAddressLessLayout.setVisibility(View.GONE);
					selfGetAddressMoreLayout.setVisibility(View.GONE);
					receiptLayout.setVisibility(View.GONE);
                    if(needInvoice){
                    	receiptLinearLayout.setVisibility(View.GONE);
                    }

					// 检查地址显示
					if (TextUtils.isEmpty(orderInfo.getUserAddr())) {
						requestAddress(1);
					} else {
						addAddressLayout.setVisibility(View.GONE);
						defaultAddressLayout.setVisibility(View.VISIBLE);
						userNameText.setText(orderInfo.getUserName() + " "
								+ orderInfo.getUserPhone());
						userAddressText.setText(orderInfo.getUserAddr());
					}
				}
				// Uses totalPrice as resetCouponPrice left it; the breakdown only appears for paid
				// mail.
				showDeliveryFeePrice((int) orderInfo.getTotalPrice());
			}
		});
		// 自取
		selfGetText.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Same pattern as mail: only a real switch resets the coupon, prefills the name
				// and phone when empty, and loads the pickup point if unknown.
				if (deliveryMode != 2) {
					resetCouponPrice();
					realPayInfoText.setVisibility(View.GONE);
				
					deliveryMode = 2;
					lightActiveDescText.setVisibility(View.GONE);
					lightPhoneLayout.setVisibility(View.GONE);
					selfGetIcon.setImageResource(R.drawable.self_get_selected);
					lightActiveText.setTextColor(getResources().getColor(R.color.color_9c9c9c));
					fastPostText.setSelected(false);
					selfGetText.setSelected(true);
					fastPostIcon.setImageResource(R.drawable.fast_post_normal);
					lightActiveIcon.setImageResource(R.drawable.btn_light_active_unpress);

					postFeeLayout.setVisibility(View.GONE);
					defaultAddressLayout.setVisibility(View.GONE);
					editUserInfoLayout.setVisibility(View.VISIBLE);
					selfGetAddressLessLayout.setVisibility(View.VISIBLE);
					addAddressLayout.setVisibility(View.GONE);
					selfGetAddressMoreLayout.setVisibility(View.GONE);
					receiptLayout.setVisibility(View.GONE);
					if(needInvoice){
						receiptLinearLayout.setVisibility(View.GONE);
					}

					// 自动填充信息
					if (TextUtils.isEmpty(userNameEdit.getText())
							&& !TextUtils.isEmpty(userRealName)) {
						userNameEdit.setText(userRealName);
					}
					if (TextUtils.isEmpty(userPhoneEdit.getText())
							&& !TextUtils.isEmpty(bindingMobile)) {
						userPhoneEdit.setText(bindingMobile);
					}
					if (!TextUtils.isEmpty(orderInfo.getGetTicketsAddress())) {
						selfGetAddressText.setText(orderInfo
								.getGetTicketsAddress());
						selfGetAddressText2.setText(orderInfo
								.getGetTicketsAddress());
						selfGetPhoneText.setText(orderInfo.getGetTicketsPhone());
						businessTimeText.setText(orderInfo.getGetTicketsTime());
					} else {
						requestAddress(2);
					}

					//合计
					realPayInfoText.setVisibility(View.GONE);
					// This adds the coupon amount back onto totalPrice in fen. For a changeable
					// coupon resetCouponPrice above has already restored totalPrice and cleared
					// couponValue, so nothing is added then.
					orderInfo.setTotalPrice(orderInfo.getTotalPrice() + couponValue * 100L);
					ViewInitHelper.initTextViewWithSpannableString(
							totalPriceBottomText,
							new String[] { "￥",
									CommonUtils.formatPrice((long) (int) orderInfo.getTotalPrice())},
							new String[] { String.valueOf(-1), String.valueOf(-1), },
							new String[] { "15", "18" });
				}
			}
		});
		// 天天开心
		lightActiveIcon.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (deliveryMode != 3) {
					// This mode clears discount vouchers through cancelCouponUse rather than
					// resetCouponPrice. It also hides both invoice rows, because no invoice is
					// ever sent for mode 3.
					cancelCouponUse();
					deliveryMode = 3;
					lightActiveDescText.setVisibility(View.VISIBLE);
					lightPhoneLayout.setVisibility(View.VISIBLE);
					int whiteColor = getResources().getColor(R.color.color_9c9c9c);
					fastPostText.setSelected(false);
					selfGetText.setSelected(false);
					lightActiveText.setTextColor(getResources().getColor(R.color.concert_order_post_type));

					fastPostIcon.setImageResource(R.drawable.fast_post_normal);
					selfGetIcon.setImageResource(R.drawable.self_get_normal);
					lightActiveIcon.setImageResource(R.drawable.btn_light_active_pressed);

					editUserInfoLayout.setVisibility(View.GONE);
					selfGetAddressLessLayout.setVisibility(View.GONE);
					selfGetAddressMoreLayout.setVisibility(View.GONE);
					addAddressLayout.setVisibility(View.GONE);
					postFeeLayout.setVisibility(View.GONE);
					defaultAddressLayout.setVisibility(View.GONE);
					receiptLayout.setVisibility(View.GONE);
					receiptLinearLayout.setVisibility(View.GONE);

					// 自动填充信息
					if (TextUtils.isEmpty(lightPhoneText.getText())
							&& !TextUtils.isEmpty(bindingMobile)
							&& CommonUtils.isValidPhone(bindingMobile)) {
						lightPhoneText.setText(bindingMobile);
					}
					if (TextUtils.isEmpty(lightActiveDescText.getText())) {
						requestLightActiveMessage();
					}
				}
			}
		});
		// 添加邮寄地址
		addAddressLayout.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(ConcertPayConfirmActivity.this,
						AddAddressActivity.class);
				// onActivityResult handles request code 512 as an address result.
				startActivityForResult(intent, 512);
			}
		});
		// 实名认证
		addRealIdLayout.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(ConcertPayConfirmActivity.this,
						ManageIDActivity.class);
				intent.putExtra("isEditing", false);
				// The order goes along to the ID screen; its result returns as 513 and is loaded
				// by loadIdList.
				intent.putExtra("coi", orderInfo);
				startActivityForResult(intent,
						513);
			}
		});
		// 展开自取地址详情
		selfGetAddressLessLayout.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				selfGetAddressMoreLayout.setVisibility(View.VISIBLE);
				selfGetAddressLessLayout.setVisibility(View.GONE);
			}
		});
		// 去地图页
		selfGetAddressLayout.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Both coordinates are needed; they are parsed with 0 as the fallback for text
				// that does not parse.
				if (TextUtils.isEmpty(orderInfo.getVenueLongitude())
						|| TextUtils.isEmpty(orderInfo.getVenueLatitude())) {
					CommonUtils.showToast(R.string.str_invalidate_gps);
					return;
				}
				QianbaoMapActivity
						.startCinemaLocation(
								ConcertPayConfirmActivity.this,
								ViewInitHelper.getDoubleFromString(
										orderInfo.getVenueLatitude(), 0d),
								ViewInitHelper.getDoubleFromString(
										orderInfo.getVenueLongitude(), 0d),
								null, orderInfo.getGetTicketsAddress(),
								orderInfo.getGetTicketsPhone());
			}
		});
		// 打电话
		selfGetPhoneLayout.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (TextUtils.isEmpty(orderInfo.getGetTicketsPhone())) {
					CommonUtils.showToast(R.string.str_invalidate_phone);
				} else {
					// ACTION_DIAL opens the dialer with the number filled in; it does not place
					// the call.
					Intent intent = new Intent(Intent.ACTION_DIAL, Uri
							.parse("tel:" + orderInfo.getGetTicketsPhone()));
					startActivity(intent);
				}
			}
		});
		// 点到时间
		selfGetTimeLayout.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				selfGetAddressMoreLayout.setVisibility(View.GONE);
				selfGetAddressLessLayout.setVisibility(View.VISIBLE);
			}
		});
		// 选择是否开发票
		receiptLayout.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Turning the invoice on while personal is selected overwrites the title with the
				// real name, or clears it. With company selected, the typed title stays.
				if (needInvoice) {
					needInvoice = false;
					receiptLinearLayout.setVisibility(View.GONE);
					receiptIcon.setImageResource(R.drawable.receipt_normal);
				} else {
					needInvoice = true;
					receiptLinearLayout.setVisibility(View.VISIBLE);
					receiptIcon.setImageResource(R.drawable.receipt_selected);
					//填充默认数据
					if (invoicePersonal) {
						if (!TextUtils.isEmpty(userRealName)) {
							//取真实名字
							receiptHeadEdit.setText(userRealName);
						} else {
							receiptHeadEdit.setText("");
						}
					} 
				}
			}
		});
		personalLayout.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Acts only on a change. Personal sets its hint and refills the title with the
				// real name.
				if (!invoicePersonal) {
					invoicePersonal = true;
					personalIcon.setImageResource(R.drawable.pay_selected);
					companyIcon.setImageResource(R.drawable.pay_unselect);
					receiptHeadEdit.setHint("请输入姓名，1-30个字符");
					//填充默认数据
					if (!TextUtils.isEmpty(userRealName)) {
						receiptHeadEdit.setText(userRealName);
					} else {
						receiptHeadEdit.setText("");
					}
				}
			}
		});
		companyLayout.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Switching to company always clears the title and sets the company hint.
				if (invoicePersonal) {
					invoicePersonal = false;
					companyIcon.setImageResource(R.drawable.pay_selected);
					personalIcon.setImageResource(R.drawable.pay_unselect);
					receiptHeadEdit.setText("");
					receiptHeadEdit.setHint("请输入公司名称，1-30个字符");
				}
			}
		});
		// 提交订单
		payCommitLayout.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				CommonUtils.hideSoftInput(ConcertPayConfirmActivity.this);
				// Three paths follow a valid form. A voucher with a code is redeemed first (reply
				// 80); a fixed delivery type goes straight to payment; an undecided one submits
				// delivery first (reply 265).
				if (validateForm()) {
					if(discountUsed && !TextUtils.isEmpty(discountCode)){//使用抵值券
						submitDiscountBill();
					}else {
						if(orderInfo.getDeliveryType() != 0){//不需要提交地址
							goToPayConfirm();
						}else{
							submitOrder();
						}
					}
				}
			}
		});
		// 选择邮寄地址
		defaultAddressLayout.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Only orders with undecided delivery may change the address; the choice returns
				// under request code 512.
				if(orderInfo.getDeliveryType() == 0) {
					Intent intent = new Intent(ConcertPayConfirmActivity.this, ManageAddressActivity.class);
					intent.putExtra("address_id", orderInfo.getAddressId());
					startActivityForResult(intent, 512);
				}
			}
		});
		// 收货人姓名获取焦点
		userNameEdit.setOnFocusChangeListener(new OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				// The same focus pattern repeats for each input: its container switches to the
				// selected background on focus and back to the default when focus leaves.
				if (hasFocus) {
					userNameLayout
							.setBackgroundResource(R.drawable.login_edittext_bg_selected);
				} else {
					userNameLayout
							.setBackgroundResource(R.drawable.login_edittext_bg_default);
				}
			}
		});
		// 收货人电话获取焦点
		userPhoneEdit.setOnFocusChangeListener(new OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (hasFocus) {
					userPhoneLayout
							.setBackgroundResource(R.drawable.login_edittext_bg_selected);
				} else {
					userPhoneLayout
							.setBackgroundResource(R.drawable.login_edittext_bg_default);
				}
			}
		});
		// 天天开心手机获取焦点
		lightPhoneText.setOnFocusChangeListener(new OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (hasFocus) {
					lightPhoneLayout
							.setBackgroundResource(R.drawable.login_edittext_bg_selected);
				} else {
					lightPhoneLayout
							.setBackgroundResource(R.drawable.login_edittext_bg_default);
				}
			}
		});
	}

	/**
	 * Builds the payment hand-off from the current screen state and opens the payment screen. It
	 * runs directly from submit or after the 80 or 265 replies. Finishing here triggers onDestroy,
	 * which stops the countdown.
	 */
	private void goToPayConfirm() {
		NormalOrderInfo nos = new NormalOrderInfo();
		nos.setTicketType(5);
		// 配送方式相关参数
		Map<String, String> params = new HashMap<String, String>();
		// Mail sends the stored address fields, pickup sends the typed name and phone, and 天天开心
		// sends only the phone.
		if (deliveryMode == 1) {//快递
			params.put("deliveryType", "1");
			params.put("userName", orderInfo.getUserName());
			params.put("phoneNo", orderInfo.getUserPhone());
			params.put("userAddr", orderInfo.getUserAddr());
		} else if (deliveryMode == 2) {//自取
			params.put("deliveryType", "2");
			params.put("userName", userNameEdit.getText().toString());
			params.put("phoneNo", userPhoneEdit.getText().toString());
		} else if (deliveryMode == 3) {//天天开心
			params.put("deliveryType", "3");
			params.put("phoneNo", lightPhoneText.getText().toString());
		}
		// 发票相关参数
		if (!needInvoice || deliveryMode == 3) {
			params.put("needInvoice", "0");// 不开票
		} else {
			params.put("needInvoice", "1");
			params.put("invoiceType", invoicePersonal ? "1" : "2");
			params.put("invoiceTitle", receiptHeadEdit.getText().toString());
		}
		if (couponValue > 0L) {
			params.put("couponPrice", couponValue + "");
		}
		nos.setParams(params);

		nos.setOrderId(orderInfo.getOrderId());
		nos.setBalance(orderInfo.getBalance());
		nos.setIsTradeSet(orderInfo.getIsTradeSet());
		nos.setBusinessType(orderInfo.getBusinessType());
		// The seconds left on this screen's countdown carry over to the payment screen.
		nos.setLastTime(remainingSeconds);
		if (qbCouponUsed) {// 选择了使用宝券
			// Prices are in fen. The 宝券 deduction is couponValue yuan times 100, unless the coupon
			// page (pushType 2) already set totalPrice to the reduced price. For example,
			// totalPrice 20000 with couponValue 15 gives a payPrice of 18500 before any post fee.
			nos.setPayPrice((long) orderInfo.getTotalPrice() - (pushType == 2 ? 0L : couponValue
					* 100L));
			nos.setOrderPromotionType(1);
		} else if (discountUsed) {// 选择了使用抵值券
			nos.setPayPrice((long) orderInfo.getTotalPrice());
			nos.setOrderPromotionType(2);
		} else {
			nos.setPayPrice((long) orderInfo.getTotalPrice());
			nos.setOrderPromotionType(0);
		}
		// The post fee is added only for mail with postFeeType 3. For example, totalPrice 20000,
		// no coupon and a fee of 1000 give a payPrice of 21000.
		int orderPrice = (int) nos.getPayPrice();
		if (deliveryMode == 1 && orderInfo.getPostFeeType() == 3) {//快递收费加运费
			orderPrice = orderPrice + (int) orderInfo.getPostFee();
		}
		nos.setPayPrice(orderPrice);
		// The original price is totalPrice before the post fee and before any 宝券 subtraction
		// above.
		nos.setOriginalPayPrice((int) orderInfo.getTotalPrice());
		PayConfirmActivity.start(this, nos);
		hideWaitingDialog();
		finish();
	}

	/*
	 * 使用抵值券
	 */
	private void submitDiscountBill() {
		// Redeems one unit of the selected voucher code against this show and order. On success
		// the code 80 reply continues to goToPayConfirm or submitOrder.
		showWaiting();
		ApiRequest request = new ApiRequest(1,
				ApiEndpoints.useBillCodeUrl,
				getSuccessListener(
						80, DiscountResult.class),
				getErrorListener(80));
		request.addParam("billCodeId", discountCode);
		request.addParam("showId", orderInfo.getPerformanceId());
		request.addParam("orderId", orderInfo.getOrderId());
		request.addParam("billUseCount", "1");
		executeRequest(request);
	}

	/**
	 * Emoji are stripped and written back first, so the checks below and the submitted text see
	 * the cleaned value. Each mode then has its own required fields, then the invoice title, then
	 * the ID count; the first failure shows a toast and returns false.
	 */
	private boolean validateForm() {
		userNameEdit.setText(EmojiFilter
				.stripEmoji(userNameEdit.getText().toString()));
		receiptHeadEdit.setText(EmojiFilter
				.stripEmoji(receiptHeadEdit.getText().toString()));
		if (deliveryMode == 1) {//快递
			// Mail only checks that an address view is shown, not its content.
			if (defaultAddressLayout.getVisibility() == View.GONE) {// 选择的邮寄地址
				CommonUtils.showToast("请添加收件地址");
				return false;
			}
		} else if (deliveryMode == 2) {//自取
			// Input made only of spaces is cleared to empty before the toast.
			if (TextUtils.isEmpty(userNameEdit.getText().toString().trim())) {
				userNameEdit.setText("");
				CommonUtils.showToast("收件人姓名不能为空");
				return false;
			}
			if (TextUtils.isEmpty(userPhoneEdit.getText().toString().trim())) {
				userPhoneEdit.setText("");
				CommonUtils.showToast("收件人联系方式不能为空");
				return false;
			}

		} else if (deliveryMode == 3) {//天天开心
			// A 天天开心 phone must be present and pass CommonUtils.isValidPhone.
			if (TextUtils.isEmpty(lightPhoneText.getText().toString().trim())) {
				CommonUtils.showToast(getString(R.string.str_phone_required));
				return false;
			} else if (!CommonUtils.isValidPhone(lightPhoneText
					.getText().toString())) {
				CommonUtils.showToast(getString(R.string.str_phone_farmat_error));
				return false;
			}
		}
		if (needInvoice && deliveryMode != 3) {
			if (TextUtils.isEmpty(receiptHeadEdit.getText().toString().trim())) {
				receiptHeadEdit.setText("");
				CommonUtils.showToast("发票抬头不能为空");
				return false;
			}
		}
		// 检查实名认证
		if (orderInfo.getIsRealName() == 1) {
			// A limit of 1 means one ID per ticket, so 3 tickets need 3 IDs. Any other limit needs
			// exactly one ID.
			if (orderInfo.getRealNameLimitNum() == 1) {
				if (orderInfo.getCount() != idInfoList.size()) {
					CommonUtils.showToast("请选择正确的身份证数量");
					return false;
				}
			} else if (1 != idInfoList.size()) {
				CommonUtils.showToast("请选择正确的身份证数量");
				return false;
			}
		}
		return true;
	}


	/*
	 * 取消抵值券使用
	 */
	private void cancelCouponUse() {
		// Clears the voucher state and resets the coupon row text. It redraws the bottom total and
		// the mail fee line from totalPrice, and finally zeroes the voucher count on the order and
		// here.
		discountUsed = false;
		discountCode = "";
		realPayInfoText.setVisibility(View.GONE);
		couponSelectIcon
				.setImageResource(R.drawable.icon_concert_qbcoupon_unuse);
		couponInfoText.setText("本次支付可使用优惠券,点击使用优惠券");

		// 计算总支付
		if (orderInfo.getCanChangeCoupon() == 1
				&& orderInfo.getUseCouponNum() > 0) {
			// When the order carried a changeable 宝券, useCouponNum is added back for display: a
			// totalPrice of 18500 plus 1500 shows 20000.
			ViewInitHelper
					.initTextViewWithSpannableString(
							totalPriceBottomText,
							new String[] {
									"￥",
									CommonUtils
											.formatPrice((long) (int) (orderInfo.getTotalPrice() + orderInfo
													.getUseCouponNum())) },
							new String[] { String.valueOf(-1), String.valueOf(-1), },
							new String[] { "15", "18" });
			if (deliveryMode == 1) {
				showDeliveryFeePrice((int) (orderInfo.getTotalPrice() + orderInfo
						.getUseCouponNum()));
			}
		} else {
			ViewInitHelper.initTextViewWithSpannableString(
					totalPriceBottomText,
					new String[] { "￥",
							CommonUtils.formatPrice((long) (int) orderInfo.getTotalPrice()) },
					new String[] { String.valueOf(-1), String.valueOf(-1), },
					new String[] { "15", "18" });
			int priceAfterChange = (int) orderInfo.getTotalPrice();
			if (deliveryMode == 1) {
				showDeliveryFeePrice(priceAfterChange);
			}
		}
		orderInfo.setDiscountCount(0);
		discountCount = 0;
	}

	/*
	 * 更改配送方式后，价格动态计算
	 */
	private void resetCouponPrice() {
		// Called before each delivery switch. When the coupon may change, a coupon-page 宝券
		// (pushType 2) has its reduced totalPrice restored from ticketPrice, and the 宝券 flag and
		// value are cleared; the bottom price and fee line are then redrawn.
		if (couponChangeable) {
			if (qbCouponUsed && pushType == 2) {
				orderInfo.setTotalPrice(orderInfo.getTicketPrice());
			}
			qbCouponUsed = false;
			couponValue = 0;
		}
		couponInfoText.setText("本次支付可使用优惠券,点击使用优惠券");
		// For display only, an order-level changeable 宝券 adds useCouponNum back onto totalPrice;
		// totalPrice itself is not changed here.
		if (orderInfo.getCanChangeCoupon() == 1
				&& orderInfo.getUseCouponNum() > 0) {
			ViewInitHelper
					.initTextViewWithSpannableString(
							totalPriceBottomText,
							new String[] {
									"￥",
									CommonUtils
											.formatPrice((long) (int) (orderInfo.getTotalPrice() + orderInfo
													.getUseCouponNum())) },
							new String[] { String.valueOf(-1), String.valueOf(-1), },
							new String[] { "15", "18" });
			showDeliveryFeePrice((int) (orderInfo.getTotalPrice() + orderInfo
					.getUseCouponNum()));
		} else {
			ViewInitHelper.initTextViewWithSpannableString(
					totalPriceBottomText,
					new String[] { "￥",
							CommonUtils.formatPrice((long) (int) orderInfo.getTotalPrice()) },
					new String[] { String.valueOf(-1), String.valueOf(-1), },
					new String[] { "15", "18" });
			showDeliveryFeePrice((int) orderInfo.getTotalPrice());
		}
	}
	/**
	 * 是否临近演唱会开场（距离开场在三天内）
	 * 
	 * @return true or false
	 */
	public boolean checkPerformanceSoon() {
		// Parses the show time as yyyy.MM.dd HH:mm. An empty, unparsable or past time returns
		// false and leaves daysUntilPerformance as it was.
		boolean performanceOpened = false;
		String showTime = orderInfo.getPerformanceTime();
		if (!TextUtils.isEmpty(showTime)) {
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy.MM.dd HH:mm");
			try {
				Date dt1 = sdf.parse(showTime);
				Date dt2 = new java.util.Date();
				if (dt1.getTime() - dt2.getTime() >= 0) {
					Calendar calendar = Calendar.getInstance();
					calendar.setTime(dt1);
					int year1 = calendar.get(Calendar.YEAR);
					int day1 = calendar.get(Calendar.DAY_OF_YEAR);

					calendar.setTime(dt2);
					int year2 = calendar.get(Calendar.YEAR);
					int day2 = calendar.get(Calendar.DAY_OF_YEAR);

					// Within one year, the days count as the difference in day-of-year, so 20:00
					// on day 100 seen from day 98 gives 2, whatever the hours.
					if (year1 == year2 && (day1 - day2 >= 0 && day1 - day2 <= 3)) {
						daysUntilPerformance = day1 - day2;
						performanceOpened = true;
					} else if ((year1 - year2) == 1) {
						int realDays = Math
								.round((float) (dt1.getTime() - dt2.getTime())
										/ (1000 * 60 * 60 * 24));
						if (realDays <= 3) {
							daysUntilPerformance = realDays;
							performanceOpened = true;
						}
					}
				}
			} catch (ParseException e) {
				e.printStackTrace();
			}
		}
		return performanceOpened;
	}

	/*
	 * 请求天天开心消息
	 */
	public void requestLightActiveMessage() {
		// The reply arrives as code 261 and fills the description text. Callers only request it
		// while that text is empty.
		showWaiting();
		ApiRequest apiRequest = new ApiRequest(1,
				ApiEndpoints.lightMsgUrl,
				getSuccessListener(
						261,
						PhotonMsg.class),
				getErrorListener(261));
		executeRequest(apiRequest);
	}

	/*
	 * 提交订单
	 */
	public void submitOrder() {
		// Sends the delivery and invoice choices for an order whose delivery is not fixed. A
		// successful code 265 reply moves on to goToPayConfirm.
		showWaiting();
		ApiRequest request = new ApiRequest(1,
				ApiEndpoints.addThirdShowOrderUrl,
				getSuccessListener(265),
				getErrorListener(265));
		request.addParam("orderId", orderInfo.getOrderId());
		if (orderInfo.getIsRealName() == 1) {
			// Joins the chosen ID ids with commas, then drops the trailing one: ids 11 and 12 give
			// "11,12".
			StringBuilder businessPhotoIds = new StringBuilder();
			for (IDInfo idInfo : idInfoList) {
				businessPhotoIds.append(idInfo.getId()+",");
			}
			businessPhotoIds.deleteCharAt(businessPhotoIds.length() - 1);
			request.addParam("contactIds", businessPhotoIds.toString());
		}
		// 地址
		if (deliveryMode == 1) {
			request.addParam("deliveryType", "1");
			request.addParam("userName", orderInfo.getUserName());
			request.addParam("phoneNo", orderInfo.getUserPhone());
			request.addParam("userAddr", orderInfo.getUserAddr());
		} else if (deliveryMode == 2) {
			request.addParam("deliveryType", "2");
			request.addParam("userName", userNameEdit.getText().toString());
			request.addParam("phoneNo", userPhoneEdit.getText().toString());
		} else if (deliveryMode == 3) {
			request.addParam("deliveryType", "3");
			request.addParam("phoneNo", lightPhoneText.getText().toString());
		}
		// 发票
		if (!needInvoice || deliveryMode == 3) {
			request.addParam("needInvoice", "0");// 不开票
		} else {
			request.addParam("needInvoice", "1");
			request.addParam("invoiceType", invoicePersonal ? "1" : "2");
			request.addParam("invoiceTitle", receiptHeadEdit.getText().toString());
		}
		executeRequest(request);
	}

	@Override
	public int getLayoutId() {
		return R.layout.pay_concert;
	}

	@Override
	public void handleResponse(Message msg) {
		// Every reply hides the waiting dialog first. The switch codes match the ones passed to
		// getSuccessListener by each request.
		hideWaitingDialog();
		ResultObject resultObject = (ResultObject) msg.obj;
		switch (msg.what) {
		case 80:
			DiscountResult payRes = (DiscountResult) resultObject
					.getData();
			if (resultObject.isSuccess()) {
				if(orderInfo.getDeliveryType() != 0){//不需要提交地址
					goToPayConfirm();
				}else{
					submitOrder();
				}
			} else {
				CommonUtils.showToast("网络异常");
			}
			break;
		case 265:
			if (resultObject.isSuccess()) {
				goToPayConfirm();
			} else {
				CommonUtils.showToast("网络异常");
			}
			break;
		case 256:
			AddressModel addressModel = (AddressModel) resultObject.getData();
			// Only the first returned address is applied; an empty or null list goes to
			// applyAddress as null, which shows the add-address prompt.
			List<AddressInfo> addressInfoList = addressModel.getListData();
			if ((addressInfoList != null) && (addressInfoList.size() > 0)) {
				applyAddress(addressInfoList.get(0));
			} else {
				applyAddress((AddressInfo) null);
			}
			break;
		case 261:
			PhotonMsg photonMsg = (PhotonMsg) resultObject.getData();
			if (photonMsg != null) {
				lightActiveDescText.setText(photonMsg.getMsg());
			}
			break;
		default:
			break;
		}
	}

	@Override
	public boolean handleResponseError(Message msg) {
		hideWaitingDialog();
		// A failed address request shows the add prompt for mail, or hides the pickup summary for
		// pickup; other codes are handled by the base class.
		if (msg.what == 256) {
			if (deliveryMode == 1) {
				addAddressLayout.setVisibility(View.VISIBLE);
				defaultAddressLayout.setVisibility(View.GONE);
			} else if (deliveryMode == 2) {
				selfGetAddressLessLayout.setVisibility(View.GONE);
			}
		}
		return super.handleResponseError(msg);
	}

	@Override
	public void onLoginSuccess(boolean show) {
		hideWaitingDialog();
	}

	@Override
	public void onLoginFail(boolean flag) {
		hideWaitingDialog();
	}

	@Override
	public void initView(View rootView) {
		// Records a statistics event, then looks up every view; the defaults set here (mail and
		// personal selected) can be changed later by loadOrderInfo.
		StatisticsUtil.trackEventById(R.string.string_talkingdata_0x1110);
		titleBarLayout = (TitleBarLayout) findViewById(R.id.tbl_title);
		titleBarLayout.setDefaultMiddResources(R.string.str_confirm_order);
		titleBarLayout.setLeftButton(R.drawable.arrow_back_black, TitleBarLayout.ContentType.IMAGE);
		countDownText = (TextView) findViewById(R.id.tv_count_down);
		amountText = (TextView) findViewById(R.id.tv_amount);
		totalPriceText = (TextView) findViewById(R.id.tv_total_price);
		seatInfoLayout = (ConcertSeatInfoLayout) findViewById(R.id.ll_add_seat_info);
		showMoreLayout = (RelativeLayout) findViewById(R.id.rl_show_more);
		showMoreText = (TextView) findViewById(R.id.tv_show_more);
		showMoreIcon = (ImageView) findViewById(R.id.iv_show_more);
		fastPostLayout = (RelativeLayout) findViewById(R.id.rl_fast_post);
		addRealIdLayout = (RelativeLayout) findViewById(R.id.rl_add_real_id);
		fastPostIcon = (ImageView) findViewById(R.id.iv_fast_post);
		fastPostIcon.setImageResource(R.drawable.fast_post_selected);
		fastPostText = (TextView) findViewById(R.id.tv_fast_post);
		realNameTitle = (TextView) findViewById(R.id.concert_real_title);
		userRealList = (StretchedListView) findViewById(R.id.user_real_lst);
		selfGetIcon = (ImageView) findViewById(R.id.iv_self_get);
		addressFlagIcon = (ImageView) findViewById(R.id.iv_address_flag);
		selfGetText = (TextView) findViewById(R.id.tv_self_get);
		fastPostText.setSelected(true);
		lightActiveLayout = (RelativeLayout) findViewById(R.id.rl_light_active);
		realNameLayout = (LinearLayout) findViewById(R.id.concert_real_linear);
		selfGetLayout = (RelativeLayout) findViewById(R.id.rl_self_get);
		lightActiveIcon = (ImageView) findViewById(R.id.iv_light_active);
		lightActiveText = (TextView) findViewById(R.id.tv_light_active);
		lightActiveDescText = (TextView) findViewById(R.id.tv_light_active_description);
		lightPhoneLayout = (RelativeLayout) findViewById(R.id.rl_user_phone_for_light);
		lightPhoneText = (TextView) findViewById(R.id.et_user_phone_for_light);
		addAddressLayout = (RelativeLayout) findViewById(R.id.rl_add_address);
		defaultAddressLayout = (RelativeLayout) findViewById(R.id.rl_default_user_address);
		userNameText = (TextView) findViewById(R.id.tv_user_name);
		userAddressText = (TextView) findViewById(R.id.tv_user_address);
		postFeeLayout = (RelativeLayout) findViewById(R.id.rl_post_fee);
		postFeeText = (TextView) findViewById(R.id.tv_post_fee);
		editUserInfoLayout = (RelativeLayout) findViewById(R.id.rl_edit_user_info);
		userNameLayout = (RelativeLayout) findViewById(R.id.rl_user_name);
		userPhoneLayout = (RelativeLayout) findViewById(R.id.rl_user_phone);
		userNameEdit = (EditText) findViewById(R.id.et_user_name);
		userPhoneEdit = (EditText) findViewById(R.id.et_user_phone);
		selfGetAddressLessLayout = (RelativeLayout) findViewById(R.id.rl_self_get_address_less);
		selfGetAddressText = (TextView) findViewById(R.id.tv_self_get_address);
		selfGetAddressMoreLayout = (LinearLayout) findViewById(R.id.ll_self_get_address_more);
		selfGetAddressLayout = (RelativeLayout) findViewById(R.id.rl_self_get_address);
		selfGetAddressText2 = (TextView) findViewById(R.id.tv_self_get_address2);
		selfGetPhoneLayout = (RelativeLayout) findViewById(R.id.rl_self_get_phone);
		selfGetPhoneText = (TextView) findViewById(R.id.tv_self_get_phone);
		selfGetTimeLayout = (RelativeLayout) findViewById(R.id.rl_self_get_time);
		businessTimeText = (TextView) findViewById(R.id.tv_business_time);
		receiptLayout = (RelativeLayout) findViewById(R.id.rl_receipt);
		receiptIcon = (ImageView) findViewById(R.id.iv_receipt);
		receiptLinearLayout = (LinearLayout) findViewById(R.id.ll_receipt);
		personalLayout = (LinearLayout) findViewById(R.id.ll_personal);
		companyLayout = (LinearLayout) findViewById(R.id.ll_company);
		personalIcon = (ImageView) findViewById(R.id.iv_personal);
		personalIcon.setImageResource(R.drawable.pay_selected);
		companyIcon = (ImageView) findViewById(R.id.iv_company);
		receiptHeadEdit = (EditText) findViewById(R.id.et_receipt_head);
		totalPriceBottomText = (TextView) findViewById(R.id.tv_total_price_bottom);
		realPayInfoText = (TextView) findViewById(R.id.tv_real_pay_info);
		couponInfoText = (TextView) findViewById(R.id.tv_qbao_coupon_info);
		couponSelectIcon = (ImageView) findViewById(R.id.iv_qbao_coupon_select);
		payCommitLayout = (LinearLayout) findViewById(R.id.ll_pay_commit);
		priceAreaLayout = (LinearLayout) findViewById(R.id.ll_price_area);
		couponUsableLayout = (RelativeLayout) findViewById(R.id.rl_qb_coupon_useable);
		bottomPlaceholderView = (View) findViewById(R.id.v_bottom_placeholder);
		payCommitText = (TextView) findViewById(R.id.tv_pay_commit);

		// Listeners must be bound before loadOrderInfo, because that method fires them through
		// performClick.
		bindClickListeners();

		loadOrderInfo();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// A cancelled result whose address_id extra holds the literal "address_id" clears the
		// stored address. The add prompt then shows and a later switch to mail fetches addresses
		// again; any other cancelled result is applied like a normal one.
		if (requestCode == 512) {
			if (resultCode == RESULT_OK) {// 添加地址
				applyReturnedAddress(data);
			} else if (resultCode == RESULT_CANCELED && data != null) {
				String addressId = data.getStringExtra("address_id");
				if (addressId.equals("address_id")) {
					addAddressLayout.setVisibility(View.VISIBLE);
					defaultAddressLayout.setVisibility(View.GONE);
					editUserInfoLayout.setVisibility(View.GONE);
					selfGetAddressLessLayout.setVisibility(View.GONE);
					orderInfo.setAddressId(addressId);
					orderInfo.setUserAddr("");
				} else {
					applyReturnedAddress(data);
				}
			}
		} else if (requestCode == 262) {
			if (data != null) {
				// Result of the coupon page. It sets the coupon value, voucher code and count,
				// recomputes the payable total and records which kind of coupon was chosen.
				couponSelectIcon
						.setImageResource(R.drawable.icon_concert_qbcoupon_used);
				couponValue = data.getLongExtra("couponPrice", 0);// 本次使用可抵值
				discountCode = data.getStringExtra("discountId");//抵值券编号
				discountCount = data.getIntExtra("discountNum", 0);// 本次使用抵值券张数
				// Without payTotalPrice, the previous yuan total times 100 is used as the new
				// total.
				int payTotalFen = payTotalYuan * 100;
				if(!TextUtils.isEmpty(data.getStringExtra("payTotalPrice"))){
					// The server value is in fen and is truncated to whole yuan here. For example,
					// "12345" gives 123, while totalPrice below keeps 12345.
					payTotalFen = Integer.valueOf(data.getStringExtra("payTotalPrice"));
					payTotalYuan = payTotalFen / 100;// 实际支付金额（元）
				}
				if(!TextUtils.isEmpty(data.getStringExtra("discountTotalPrice"))){
					discountTotalPrice = Integer.valueOf(data.getStringExtra("discountTotalPrice"));// 抵用金额
				}
				ViewInitHelper
						.initTextViewWithSpannableString(
								totalPriceBottomText,
								new String[] { "￥", CommonUtils.formatAmount((long) payTotalYuan) },
								new String[] { String.valueOf(-1), String.valueOf(-1), },
								new String[] { "15", "18" });

				pushType = data.getIntExtra("pushType", 0);// 1为抵值券，2为宝券
				if (pushType == 2) {
					qbCouponUsed = true;
					couponInfoText.setText("已使用"
							+ (couponValue * 100L) + "宝券，抵用"
							+ couponValue + "元");
				}
				if (pushType == 1) {
					discountUsed = true;
					couponInfoText.setText("已使用" + discountCount + "张抵值券");
				}
				// The pre-coupon total is saved as ticketPrice before totalPrice is overwritten,
				// so cancelling or switching delivery can restore it.
				orderInfo.setTicketPrice((int) orderInfo.getTotalPrice());// 票价
				orderInfo.setTotalPrice(payTotalFen);// 降价后票价
				if (deliveryMode == 1) {
					showDeliveryFeePrice(payTotalFen);
				}
			}
		} else if (requestCode == 513) {
			loadIdList(data);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.rl_qb_coupon_useable:
			// When the coupon may change, a tap cancels an applied 宝券, or else cancels applied
			// vouchers, or else opens the coupon page (request code 262). When it may not change,
			// a toast is shown.
			if (couponChangeable) {
				if (qbCouponUsed) {
					qbCouponUsed = false;
					// A coupon-page 宝券 had lowered totalPrice, so the saved ticketPrice is put
					// back; an order-level one is removed by zeroing useCouponNum below.
					if (pushType == 2) {
						orderInfo.setTotalPrice(orderInfo.getTicketPrice());
					}
					realPayInfoText.setVisibility(View.GONE);
					couponSelectIcon
							.setImageResource(R.drawable.icon_concert_qbcoupon_unuse);
					couponInfoText.setText("本次支付可使用优惠券,点击使用优惠券");
					if (orderInfo.getCanChangeCoupon() == 1
							&& orderInfo.getUseCouponNum() > 0) {
						ViewInitHelper.initTextViewWithSpannableString(
								totalPriceBottomText,
								new String[] {
										"￥",
										CommonUtils.formatPrice((long) (int) (orderInfo
												.getTotalPrice() + orderInfo
												.getUseCouponNum())) },
								new String[] { String.valueOf(-1), String.valueOf(-1), },
								new String[] { "15", "18" });
						showDeliveryFeePrice((int) (orderInfo.getTotalPrice() + orderInfo.getUseCouponNum()));
					} else {
						ViewInitHelper.initTextViewWithSpannableString(
								totalPriceBottomText,
								new String[] {
										"￥",
										CommonUtils.formatPrice((long) (int) orderInfo
												.getTotalPrice()) },
								new String[] { String.valueOf(-1), String.valueOf(-1), },
								new String[] { "15", "18" });
						showDeliveryFeePrice((int) (orderInfo.getTotalPrice()));
					}
					orderInfo.setUseCouponNum(0);
					couponValue = 0;
				} else if (discountUsed) {// 已经使用了抵值券则取消
					// Vouchers set totalPrice to the reduced value in onActivityResult, so it is
					// restored from ticketPrice before cancelCouponUse redraws the prices.
					orderInfo.setTotalPrice(orderInfo.getTicketPrice());
					cancelCouponUse();
				} else {
					StatisticsUtil
							.trackEventById(R.string.string_talkingdata_0x1367);
					Intent intent = new Intent();
					intent.setClass(this, SalesTabActivity.class);
					intent.putExtra("orderId", orderInfo.getOrderId());
					intent.putExtra("concertId", orderInfo.getPerformanceId());
					// totalPrice is passed as float yuan (20000 becomes 200.0) and again under
					// amount as int fen.
					intent.putExtra("totalPrice", orderInfo.getTotalPrice() / 100f);
					intent.putExtra("isQbaoCouponUseable",
							orderInfo.getCanUseCoupon() == 1);
					intent.putExtra("isConcert", true);
					intent.putExtra("amount", (int) orderInfo.getTotalPrice());
					intent.putExtra("type",
							3);
					startActivityForResult(intent,
							262);
				}
			} else { // 不能修改优惠券使用情况
				if (discountUsed) {
					CommonUtils.showToast(R.string.str_show_use_coupon);
				} else {
					CommonUtils.showToast(R.string.str_show_use_coupon);
				}
			}
			break;
		default:
			break;
		}
	}

	@Override
	protected void onDestroy() {
		// Setting -1 under the lock makes the countdown loop exit on its next check; the timer and
		// task are then cancelled and cleared.
		synchronized (this) {
			remainingSeconds = -1;
		}
		if (countDownTimer != null) {
			countDownTimer.cancel();
			countDownTimer = null;
		}
		if (countDownTask != null) {
			countDownTask.cancel();
			countDownTask = null;
		}
		super.onDestroy();
	}
}
