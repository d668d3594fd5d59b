/*
 * Shows one vending-machine order: the order id from the launching intent is posted to the
 * order-detail endpoint, and the response fills the text and image views from the returned
 * UboxOrderModel. That model is kept in the order field, which the click handlers later read to
 * open the machine page or the map. A failed detail request closes the screen. The after-sales row
 * opens a confirmation dialog before handing a phone number to the dialer.
 */
package com.elnovia.ticket.ui.me;

import android.content.Intent;
import android.net.Uri;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elnovia.ticket.QBaoApplication;
import com.elnovia.ticket.R;
import com.elnovia.ticket.api.ApiEndpoints;
import com.elnovia.ticket.model.ResultObject;
import com.elnovia.ticket.model.ubox.UBoxVMInfo;
import com.elnovia.ticket.model.ubox.UboxOrderModel;
import com.elnovia.ticket.net.ApiRequest;
import com.elnovia.ticket.net.volley.toolbox.NetworkImageView;
import com.elnovia.ticket.ui.cinema.ViewInitHelper;
import com.elnovia.ticket.ui.communal.BaseActivity;
import com.elnovia.ticket.ui.map.QianbaoMapActivity;
import com.elnovia.ticket.ui.ubox.UBoxDetailActivity;
import com.elnovia.ticket.utils.CommonUtils;
import com.elnovia.ticket.utils.StatisticsUtil;
import com.elnovia.ticket.widget.CustomAlertDialog;
import com.elnovia.ticket.widget.TitleBarLayout;

import java.util.HashMap;

public class UboxOrderDetailActivity extends BaseActivity implements View.OnClickListener {
	private TextView orderNumberText, createTimeText, titleText, statusText, expireText;
	private TextView moneyText, machineIdText, machineNameText, machineAddressText, phoneText;
	private NetworkImageView posterImage, bgImage;
	private LinearLayout phoneLayout, mapLayout;
	/**
	 * Taken from the "orderId" intent extra and sent unchanged as the request parameter.
	 */
	private String orderId;
	private TextView opRightText;// 查看售货机
	/**
	 * Null until a detail response with data arrives; onClick reads it for the machine fields and
	 * map coordinates.
	 */
	private UboxOrderModel order;
	/**
	 * Maps the numeric order status to the label shown in statusText, e.g. 1 to unpaid and both 2
	 * and 11 to shipped successfully; statuses not listed return null.
	 */
	static HashMap<Integer, String> statusTexts = new HashMap<Integer, String>();
	static {
		statusTexts.put(1, "未付款");
		statusTexts.put(2, "出货成功");
		statusTexts.put(4, "支付中");
		statusTexts.put(5, "退款中(%s)");
		statusTexts.put(6, "退款失败");
		statusTexts.put(7, "退款成功");
		statusTexts.put(10, "出货中");
		statusTexts.put(11, "出货成功");
		statusTexts.put(12, "退款中");
	}

	/** 请求订单详情 */
	private void requestOrderDetail() {
		// The what value 100 passed to both listeners is the case that handleResponse switches on.
		ApiRequest request = new ApiRequest(1, ApiEndpoints.youbaoOrderDetailUrl,
				getSuccessListener(100, UboxOrderModel.class), getErrorListener(100));
		request.addParam("orderId", orderId);
		executeRequest(request);
	}

	/** 联系商家 */
	private void showContactServiceDialog() {
		// Cancel only dismisses; continue dismisses first and then starts the dialer.
		final CustomAlertDialog dialog = new CustomAlertDialog(mContext);
		dialog.setTitleRes(R.string.contact_customer_service);
		dialog.showMessageRes(R.string.contact_customer_service_description);
		dialog.setCancelButton(R.string.cancel, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismissDialog();
			}
		}).setConfirmButton(R.string.continue_tv, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismissDialog();
				// ACTION_DIAL only puts the number into the dialer, so the user still places the
				// call there.
				final Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:400-000-0000"));
				startActivity(intent);
			}
		});
	}

	@Override
	public int getLayoutId() {
		return R.layout.activity_ubox_order_detail;
	}

	@Override
	public void handleResponse(Message msg) {
		// The waiting dialog is hidden before the null check, so it closes even when no message
		// arrives.
		hideWaitingDialog();
		if (msg == null)
			return;
		final ResultObject obj = (ResultObject) msg.obj;
		switch (msg.what) {
		case 100:
			// With no data the switch breaks and every view keeps what the layout set.
			order = (UboxOrderModel) obj.getData();
			if (order == null) {
				break;
			}

			bgImage.setImageUrl(order.getShowImgUrl(), QBaoApplication.getInstance().getImageLoader(), true,
					100, false,2);

			orderNumberText.setText("订单号：" + order.getId());
			createTimeText.setText(order.getCreateTimeStr());

			titleText.setText(order.getTitle());
			posterImage.setImageUrl(order.getShowImgUrl(), QBaoApplication.getInstance()
					.getImageLoader());

			// Colors become decimal strings because the span helper takes colors and sizes as
			// string arrays matched by index to the text pieces.
			String color1 = String.valueOf(getResources().getColor(R.color.white));
			String color2 = String.valueOf(getResources().getColor(R.color.color_525252));
			String color3 = String.valueOf(getResources().getColor(R.color.color_ff9600));
			String color4 = String.valueOf(getResources().getColor(R.color.color_999999));

			// The label gets color1 and the amount color3, both at size 14; the cast to long drops
			// any fractional part before formatPrice.
			ViewInitHelper.initTextViewWithSpannableString(moneyText, new String[] { "付款金额：",
					CommonUtils.formatPrice((long) order.getPayTotalPrice()) + "元" }, new String[] { color1, color3 },
					new String[] { "14", "14" });
			ViewInitHelper.initTextViewWithSpannableString(phoneText, new String[] { "售后电话：",
					"400-000-0000" }, new String[] { color2, color4 },  new String[] { "15", "15" });
			// An empty machine number still builds the two-part span, with an empty second part.
			ViewInitHelper.initTextViewWithSpannableString(machineIdText, new String[] { "售货机号：",
					TextUtils.isEmpty(order.getMachineNum()) ? "" : order.getMachineNum() },
					new String[] { color2, color4 }, new String[] { "15", "15" });
			// Both views are hidden first, so only status 1 below can reveal the view-machine
			// link.
			opRightText.setVisibility(View.GONE);
			expireText.setVisibility(View.GONE);
			int status = order.getStatus();
			// A status without a case here, such as 10, leaves statusText as it was.
			switch (status) {
			// Unpaid is the only case that forces statusText visible, restyles its background and
			// shows the view-machine link.
			case 1:
				statusText.setVisibility(View.VISIBLE);
				statusText.setText(statusTexts.get(status));
				statusText.setTextColor(CommonUtils.getAppResources().getColor(R.color.color_a7a9bc));
				CommonUtils.setBackgroundRes(statusText,R.color.color_494c61);
				opRightText.setVisibility(View.VISIBLE);
				break;
			case 4:
				statusText.setText(statusTexts.get(status));
				statusText.setTextColor(CommonUtils.getAppResources().getColor(R.color.color_9c9c9c));
				break;
			case 6:
			case 7:
				statusText.setText(statusTexts.get(status));
				statusText.setTextColor(CommonUtils.getAppResources().getColor(R.color.color_9c9c9c));
				break;
			case 12:
				statusText.setText(statusTexts.get(status));
				statusText.setTextColor(CommonUtils.getAppResources().getColor(R.color.color_9c9c9c));
				break;
			// Refunding uses the reimburse format string with a fixed time text instead of the map
			// entry.
			case 5:
				statusText.setText(getString(R.string.reimburse, "3-5个工作日内完成退款"));
				statusText.setTextColor(CommonUtils.getAppResources().getColor(R.color.color_9c9c9c));
				break;
			// Both shipped codes get the same white text, badge background and leading success
			// icon.
			case 2:
			case 11:
				statusText.setText(statusTexts.get(status));
				CommonUtils.setBackgroundRes(statusText,R.drawable.bg_payment_success1);
				statusText.setTextColor(CommonUtils.getAppResources().getColor(R.color.white));
				statusText.setCompoundDrawablesWithIntrinsicBounds(R.drawable.icon_payment_success,0,0,0);
				
				break;
			}
			machineNameText.setText(order.getMachineName());
			machineAddressText.setText(order.getMachineAddress());
			break;
		}
	}

	@Override
	public boolean handleResponseError(Message msg) {
		// 请求数据失败 退出当前activity
		finish();
		// The base handler still runs after finish(), and its result is returned.
		return super.handleResponseError(msg);
	}

	@Override
	public void initView(View parent) {
		StatisticsUtil.trackEventById(R.string.string_talkingdata_0x1390);
		titleBarLayout = (TitleBarLayout) findViewById(R.id.title_bar);
		titleBarLayout.setDefaultMiddResources(R.string.order_details);
		titleBarLayout
				.setDefaultLeftMainContent(R.drawable.arrow_back_black, TitleBarLayout.ContentType.IMAGE);
		orderId = getIntent().getStringExtra("orderId");

		bgImage = (NetworkImageView) findViewById(R.id.bg_Layout);
		posterImage = (NetworkImageView) findViewById(R.id.poster);
		orderNumberText = (TextView) findViewById(R.id.order_number);
		createTimeText = (TextView) findViewById(R.id.create_order_time);
		titleText = (TextView) findViewById(R.id.title);
		statusText = (TextView) findViewById(R.id.order_status);
		expireText = (TextView) findViewById(R.id.expire);
		moneyText = (TextView) findViewById(R.id.money);
		machineNameText = (TextView) findViewById(R.id.ubox_name);
		machineAddressText = (TextView) findViewById(R.id.ubox_address);
		phoneText = (TextView) findViewById(R.id.phone);
		phoneLayout = (LinearLayout) findViewById(R.id.phone_layout);
		machineIdText = (TextView) findViewById(R.id.ubox_id);
		mapLayout = (LinearLayout) findViewById(R.id.ubox_map_layout);
		opRightText = (TextView) findViewById(R.id.op_right);
		mapLayout.setOnClickListener(this);
		opRightText.setOnClickListener(this);
		phoneLayout.setOnClickListener(this);
		// Sent last, after every view is bound, so the response has views to fill.
		requestOrderDetail();
	}

	@Override
	public void onClick(View view) {
		// Views are told apart by id, and each branch returns, so one click runs at most one
		// action.
		if (view.getId() == R.id.phone_layout) {
			/** 预留电话*/
			showContactServiceDialog();
			return;
		}
		if (view.getId() == R.id.op_right) {
			/** 查看售货机*/
			UBoxVMInfo info = new UBoxVMInfo();
			info.setMachineNum(order.getMachineNum());
			info.setMachineName(order.getMachineName());
			info.setMachineAddress(order.getMachineAddress());
			info.setMachineId(order.getMachineId());
			info.setLat(order.getLat());
			info.setLng(order.getLng());
			UBoxDetailActivity.start(this, info);
			StatisticsUtil.trackEventById(R.string.string_talkingdata_0x1391);
			return;
		}

		// Map clicks are ignored until a detail response has set order.
		if (view.getId() == R.id.ubox_map_layout && order != null) {
			/** 查看售货机地址*/
			String lat = order.getLat();
			String lng = order.getLng();
			String machineName = order.getMachineName();
			order.getMachineAddress();
			// Both coordinates must be non-empty; otherwise a toast is shown instead of the map.
			if (TextUtils.isEmpty(lat) || TextUtils.isEmpty(lng)){ 
					CommonUtils.showToastRes(R.string.str_invalidate_gps);
			}else{
				// The coordinate strings are parsed into doubles, and the machine name is passed
				// for both name arguments.
				QianbaoMapActivity.startCinemaLocation(this, Double.valueOf(lat),
						Double.valueOf(lng), machineName, machineName,"1");
				}
					
			return;
		}
	}
}
