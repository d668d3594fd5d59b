/*
 * Loads one order by id and renders its amounts, shop and status, with actions to cancel it, open
 * its shop, share it or place a call. initView reads the order id and mode from the launch intent,
 * binds views and listeners, then posts the detail request. handleResponse routes the reply under
 * message code 273 to showOrderDetail, which stores the order in orderItem and fills the views.
 * The share, shop and seller-call actions do nothing until orderItem is set. Cancelling posts a
 * request under code 274, whose success only shows a toast and does not reload the order.
 */
package com.elnovia.ticket.ui.o2o.scanpay;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elnovia.ticket.QBaoApplication;
import com.elnovia.ticket.R;
import com.elnovia.ticket.api.ApiEndpoints;
import com.elnovia.ticket.model.ResultObject;
import com.elnovia.ticket.model.activities.ShareContentInfo;
import com.elnovia.ticket.model.o2o.O2oOrderListItem;
import com.elnovia.ticket.net.ApiRequest;
import com.elnovia.ticket.ui.activities.SharePopup;
import com.elnovia.ticket.ui.communal.BaseActivity;
import com.elnovia.ticket.ui.o2o.store.StoreDetailActivity;
import com.elnovia.ticket.utils.CommonUtils;
import com.elnovia.ticket.utils.ScreenUtils;
import com.elnovia.ticket.utils.StatisticsUtil;
import com.elnovia.ticket.widget.CustomAlertDialog;
import com.elnovia.ticket.widget.TitleBarLayout;

public class ShopPayDetailActivity extends BaseActivity implements View.OnClickListener {
	private TitleBarLayout titleBar;
	private TextView continueButton;
	private TextView cancelButton;
	private LinearLayout payButtonsLayout;
	private LinearLayout descriptionLayout;
	private RelativeLayout couponLayout;
	private RelativeLayout shopLayout;
	private RelativeLayout qbaoLayout;
	private TextView notDiscountText;
	private TextView payInfoMoneyText;
	private TextView payInfoLabel;
	private TextView payInfoText;
	private TextView orderLabel;
	private TextView orderNumberText;
	private TextView statusText;
	private TextView payMoneyText;
	private TextView discountRateText;
	private TextView discountMoneyText;
	private TextView couponMoneyText;
	private TextView couponLabel;
	private TextView shopTitleText;
	private TextView amountText;
	private TextView createTimeText;
	private TextView shopNameText;
	private TextView qbaoLabel;
	private TextView qbaoMoneyText;
	private TextView remarkLabel;
	private TextView remarkText;
	private TextView refundAccountLabel;
	private TextView refundAccountText;
	private TextView refundBaoqLabel;
	private TextView refundBaoqText;
	private TextView payContentText;
	private ImageView resultImage;
	/**
	 * Read from the "isseeDetail" extra in initView; when true the pay buttons are hidden from the
	 * start.
	 */
	private boolean isSeeDetail = false;
	/**
	 * Replaced in initView by the "orderid" extra, so it is null if the activity is launched
	 * without that extra; sent with both the detail and the cancel request.
	 */
	private String orderId = "";
	private View detailLine;
	/**
	 * Built once in initView and reused; it receives serviceView as its content each time the
	 * title bar's second right icon is tapped.
	 */
	private PopupDialog servicePopup;
	private TextView sellerPhoneText;
	private TextView servicePhoneText;
	private TextView serviceCancelText;
	private View serviceView;
	/**
	 * Null until the detail response arrives; the click handlers check it before using any order
	 * field.
	 */
	private O2oOrderListItem orderItem;

	/**
	 * The extra keys written here must match the ones initView reads.
	 */
	public static void start(Context context, String orderId, boolean isseeDetail) {
		Intent i = new Intent(context, ShopPayDetailActivity.class);
		i.putExtra("orderid", orderId);
		i.putExtra("isseeDetail", isseeDetail);
		context.startActivity(i);
	}

	/**
	 * Every amount from the order is an integer scaled by 0.01 before formatting, e.g. 1250
	 * becomes 12.5. Generic visibility comes first, and the status switch at the end then
	 * overrides parts of it, so the status rules win.
	 */
	private void showOrderDetail(O2oOrderListItem orderinfo) {
		orderItem = orderinfo;
		statusText.setText(orderinfo.getStatusStr());
		resultImage.setImageResource(R.drawable.pay_result_ok);
		payMoneyText.setText("" + CommonUtils.formatPrice(Double.valueOf(orderinfo.getUserPayAmount() * 0.01)));
		int baoqamount = orderinfo.getBaoqAmount();
		// The baoq row is shown only for a positive amount; zero or negative leaves it as the
		// layout defines it.
		if (baoqamount > 0) {
			qbaoMoneyText.setVisibility(View.VISIBLE);
			qbaoLabel.setVisibility(View.VISIBLE);
			qbaoMoneyText.setText("" + CommonUtils.formatPrice(Double.valueOf(baoqamount * 0.01)));
		}
		String dis = orderinfo.getDiscountRateStr();
		// A discount string that is empty, "10" or "10.0" counts as no discount; any other text,
		// including "10.00", shows the rate and the discount amount.
		if (TextUtils.isEmpty(dis) || dis.equals("10") || dis.equals("10.0")) {
			discountRateText.setVisibility(View.GONE);
			discountMoneyText.setVisibility(View.GONE);
		} else {
			discountRateText.setVisibility(View.VISIBLE);
			couponLayout.setVisibility(View.VISIBLE);
			discountRateText.setText("" + orderinfo.getDiscountRateStr() + "");
			discountMoneyText.setText("" + CommonUtils.formatPrice(Double.valueOf(orderinfo.getDiscountAmount() * 0.01)));
		}
		shopTitleText.setText(orderinfo.getShopName());
		shopNameText.setText(orderinfo.getShopName());
		
		String couponAmount = orderinfo.getCouponAmountStr();
		int activityAmount = orderinfo.getActivityAmount();
		// An empty coupon string falls back to the activity amount, and the row is hidden only
		// when that is also zero; a non-empty coupon string always shows the coupon amount.
		if (TextUtils.isEmpty(couponAmount)) {
			
			if(activityAmount==0){
				couponLabel.setVisibility(View.GONE);
				couponMoneyText.setVisibility(View.GONE);
			}else{
				couponLabel.setVisibility(View.VISIBLE);
				couponLabel.setText("");
				couponMoneyText.setVisibility(View.VISIBLE);
				couponMoneyText.setText("" + CommonUtils.formatPrice(Double.valueOf(activityAmount * 0.01)));
			}
		}else{
			couponLabel.setVisibility(View.VISIBLE);
			couponLabel.setText("");
			couponMoneyText.setVisibility(View.VISIBLE);
			couponMoneyText.setText("" + CommonUtils.formatPrice(Double.valueOf(orderinfo.getCouponAmount()* 0.01)));
		}

		// Collapses the whole coupon block only when none of the four reductions apply, using the
		// same tests as the branches above.
		if(activityAmount==0 && baoqamount ==0
				&& (TextUtils.isEmpty(dis) || dis.equals("10")||dis.equals("10.0")) 
				&& TextUtils.isEmpty(couponAmount)){
			couponLayout.setVisibility(View.GONE);
		}
		
		
		amountText.setText("" + CommonUtils.formatPrice(Double.valueOf(orderinfo.getAmount() * 0.01)));

		// The not-discounted line is shown only when its string form is non-empty; the number
		// itself is read from the integer getter and scaled.
		if (!TextUtils.isEmpty(orderinfo.getNotDiscountAmountStr())) {
			double notDiscountYuan = orderinfo.getNotDiscountAmount() * 0.01;
			notDiscountText.setText("含不参与优惠 ¥" + CommonUtils.formatPrice(Double.valueOf(notDiscountYuan)));
		} else {
			notDiscountText.setVisibility(View.GONE);
		}
		payInfoText.setText(orderinfo.getPayTypeStr());
		createTimeText.setText(orderinfo.getCreateTimeStr());
		orderNumberText.setText(orderinfo.getId());
		String remar = orderinfo.getOrderRemarks();
		if (!TextUtils.isEmpty(remar)) {
			remarkText.setText(remar);
		}
		// Only status codes 1, 2, 5 and 7 change the layout; any other code keeps the generic
		// rendering above.
		switch (orderinfo.getStatus()) {
		// Switches to a pay-prompt layout: pay buttons and the amount to pay are shown, while the
		// coupon, baoq, description, shop and refund rows are hidden.
		case 1:
			resultImage.setImageResource(R.drawable.pay_result_unpay);
			payButtonsLayout.setVisibility(View.VISIBLE);
			payInfoMoneyText.setText("" + orderinfo.getUserPayAmountStr());
			payInfoMoneyText.setVisibility(View.VISIBLE);
			couponLayout.setVisibility(View.GONE);
			qbaoLayout.setVisibility(View.GONE);
			payInfoLabel.setText("");
			payInfoText.setText(orderinfo.getShopName());
			descriptionLayout.setVisibility(View.GONE);
			payMoneyText.setVisibility(View.GONE);
			shopLayout.setVisibility(View.GONE);
			statusText.setText("");
			refundAccountLabel.setVisibility(View.GONE);
			refundAccountText.setVisibility(View.GONE);
			break;
		// Keeps the generic rendering but hides the pay buttons and refund rows and sets the
		// refund-policy note.
		case 2:
			resultImage.setImageResource(R.drawable.pay_result_ok);
			payButtonsLayout.setVisibility(View.GONE);
			refundAccountLabel.setVisibility(View.GONE);
			refundAccountText.setVisibility(View.GONE);
			payContentText.setText("商家可在24小时内对订单进行退款操作\n如若退款成功,支付时使用的金额/宝券/票券将在3-5个工作日内退回原账户");
			break;
		// Shows the refund account row and the paid amount in place of the reduction rows; the
		// remark falls back to empty when the order has none.
		case 5:
			resultImage.setImageResource(R.drawable.pay_result_unpay);
			payButtonsLayout.setVisibility(View.GONE);
			qbaoLayout.setVisibility(View.GONE);
			couponLayout.setVisibility(View.GONE);
			qbaoLayout.setVisibility(View.GONE);
			payInfoLabel.setText("");
			payInfoText.setText("" + orderinfo.getUserPayAmountStr());
			String rem = orderinfo.getRemarks();
			if (!TextUtils.isEmpty(rem)) {
				remarkText.setText(rem);
			} else {
				remarkText.setText("");
			}
			refundAccountLabel.setVisibility(View.VISIBLE);
			refundAccountText.setText(orderinfo.getPayTypeStr());
			payMoneyText.setVisibility(View.GONE);
			statusText.setText("");
			remarkLabel.setText("");
			
			// Unlike the scaled amounts above, the refunded baoq count is shown as the raw
			// integer.
			int baoqamount1 = orderinfo.getBaoqAmount();
			if (baoqamount1 > 0) {
				refundBaoqText.setVisibility(View.VISIBLE);
				refundBaoqLabel.setVisibility(View.VISIBLE);
				refundBaoqText.setText(baoqamount1+"");
			}
			payContentText.setText("支付所使用的票券将在退款成功后返还到您的账户");
			break;
		// Same layout as status 5, except the status text is set to a fixed refund-success
		// message.
		case 7:
			resultImage.setImageResource(R.drawable.pay_result_unpay);
			payButtonsLayout.setVisibility(View.GONE);
			qbaoLayout.setVisibility(View.GONE);
			couponLayout.setVisibility(View.GONE);
			qbaoLayout.setVisibility(View.GONE);
			payInfoLabel.setText("");
			payInfoText.setText("" + orderinfo.getUserPayAmountStr());
			String remark = orderinfo.getRemarks();
			if (!TextUtils.isEmpty(remark)) {
				remarkText.setText(remark);
			} else {
				remarkText.setText("");
			}
			refundAccountLabel.setVisibility(View.VISIBLE);

			refundAccountText.setText(orderinfo.getPayTypeStr());
			payMoneyText.setVisibility(View.GONE);
			statusText.setText("订单退款成功");
			remarkLabel.setText("");
			int baoqamount2 = orderinfo.getBaoqAmount();
			if (baoqamount2 > 0) {
				refundBaoqText.setVisibility(View.VISIBLE);
				refundBaoqLabel.setVisibility(View.VISIBLE);
				refundBaoqText.setText(baoqamount2+"");
			}
			payContentText.setText("支付所使用的票券将在退款成功后返还到您的账户");
			break;
		default:
			break;
		}

	}

	/**
	 * Builds a confirm dialog for calling phone; isempty chooses between an empty title and the
	 * customer-service title. Confirming dismisses the dialog and starts a direct-call intent.
	 */
	private void showCallDialog(final String phone, boolean isempty) {
		final CustomAlertDialog dialog = new CustomAlertDialog(mContext);
		if (isempty) {
			dialog.setTitle("");
		} else {
			dialog.setTitleRes(R.string.contact_customer_service);
		}

		dialog.showMessage(phone + "，收取当地市话费，无长途费，确认拨打吗？");
		dialog.setCancelButton(R.string.cancel, new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismissDialog();
			}
		}).setConfirmButton(R.string.continue_tv, new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismissDialog();
				// ACTION_CALL dials at once instead of opening the dialer, which on Android needs
				// the CALL_PHONE permission.
				Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("" + phone));
				startActivity(intent);
			}
		});
	}

	/**
	 * The waiting indicator shown here is hidden in both handleResponse and handleResponseError.
	 * Code 273 ties this request to the matching case in handleResponse, and O2oOrderListItem is
	 * the type that branch casts the result data to.
	 */
	private void requestOrderDetail() {
		showWaiting();
		ApiRequest apiRequest = new ApiRequest(1, ApiEndpoints.orderShowDetailUrl, getSuccessListener(273, O2oOrderListItem.class),
				getErrorListener(273));
		apiRequest.addParam("orderId", orderId);
		executeRequest(apiRequest);
	}

	/**
	 * Hides the pay buttons and the cancel button and clears the continue label; called only in
	 * detail mode.
	 */
	private void resetButtons() {
		payButtonsLayout.setVisibility(View.GONE);
		continueButton.setText("");
		cancelButton.setVisibility(View.GONE);
	}

	/**
	 * Every view bound here shares this activity's onClick, which switches on view id. The three
	 * service views belong to serviceView, so they respond only while the popup is showing.
	 */
	private void bindClickListeners() {
		cancelButton.setOnClickListener(this);
		continueButton.setOnClickListener(this);
		shopLayout.setOnClickListener(this);
		sellerPhoneText.setOnClickListener(this);
		servicePhoneText.setOnClickListener(this);
		serviceCancelText.setOnClickListener(this);
	}

	/**
	 * Posts the cancel request under code 274; the parameter name is plural, but it carries the
	 * single orderId.
	 */
	public void cancelOrder() {
		showWaiting();
		ApiRequest apiRequest = new ApiRequest(1, ApiEndpoints.cancelShopOrderUrl, getSuccessListener(274),
				getErrorListener(274));
		apiRequest.addParam("orderIds", orderId);
		executeRequest(apiRequest);
	}

	@Override
	public int getLayoutId() {
		return R.layout.activity_shop_pay_detail;
	}

	/**
	 * Casts msg.obj to ResultObject before checking the code, so every message delivered here must
	 * carry one. Codes other than 273 and 274 are ignored after the waiting dialog is hidden.
	 */
	@Override
	public void handleResponse(Message msg) {
		super.handleResponse(msg);
		hideWaitingDialog();
		ResultObject resultObject = (ResultObject) msg.obj;
		switch (msg.what) {
		case 273:
			O2oOrderListItem orderinfo = (O2oOrderListItem) resultObject.getData();
			showOrderDetail(orderinfo);
			break;
		case 274:
			CommonUtils.showToast("");
			break;
		}
	}

	/**
	 * Hides the waiting dialog before deferring to the base class, so a failed request does not
	 * leave the indicator on screen.
	 */
	@Override
	public boolean handleResponseError(Message msg) {
		hideWaitingDialog();
		return super.handleResponseError(msg);
	}

	/**
	 * The order is fixed: extras are read first, then every view is bound, listeners are attached,
	 * and only then is the detail requested. The response writes straight into these fields, so
	 * they must exist before the request goes out.
	 */
	@Override
	public void initView(View view) {
		StatisticsUtil.trackEventById(R.string.string_talkingdata_0x1348);
		isSeeDetail = getIntent().getBooleanExtra("isseeDetail", false);
		orderId = getIntent().getStringExtra("orderid");
		titleBar = (TitleBarLayout) $(R.id.title_bar);
		qbaoLayout = (RelativeLayout) $(R.id.pay_detail_shop_qbao_relative);
		qbaoLabel = (TextView) $(R.id.pay_detail_shop_qbao);
		qbaoMoneyText = (TextView) $(R.id.pay_detail_shop_qbao_money);
		payButtonsLayout = (LinearLayout) $(R.id.shop_pay_detail_linear);
		payInfoMoneyText = (TextView) $(R.id.pay_detail_shop_pay_info_text_money);
		descriptionLayout = (LinearLayout) $(R.id.shop_pay_detail_linear_des);
		couponLayout = (RelativeLayout) $(R.id.shop_pay_detail_coup_relative);
		shopLayout = (RelativeLayout) $(R.id.shop_pay_detail_relative);
		continueButton = (TextView) $(R.id.shop_pay_btn_conti);
		payContentText = (TextView) $(R.id.pay_detail_shop_pay_content);
		cancelButton = (TextView) $(R.id.shop_pay_btn_cancel);
		detailLine = $(R.id.shop_pay_detail_line);
		notDiscountText = (TextView) $(R.id.pay_detail_shop_pay_money_coup);
		payInfoLabel = (TextView) $(R.id.pay_detail_shop_pay_info);
		payInfoText = (TextView) $(R.id.pay_detail_shop_pay_info_text);
		orderLabel = (TextView) $(R.id.pay_detail_shop_pay_order);
		orderNumberText = (TextView) $(R.id.pay_detail_shop_pay_time_order_number);
		statusText = (TextView) $(R.id.pay_detail_text);
		payMoneyText = (TextView) $(R.id.pay_detail_money);
		discountRateText = (TextView) $(R.id.pay_detail_shop_coup);
		discountMoneyText = (TextView) $(R.id.pay_detail_shop_coup_money);
		couponMoneyText = (TextView) $(R.id.pay_detail_shop_frist_money);
		couponLabel = (TextView) $(R.id.pay_detail_shop_frist);
		shopTitleText = (TextView) $(R.id.pay_detail_shop_pay_title);
		amountText = (TextView) $(R.id.pay_detail_shop_pay_money);
		createTimeText = (TextView) $(R.id.pay_detail_shop_pay_time_text);
		shopNameText = (TextView) $(R.id.pay_detail_text_title);
		resultImage = (ImageView) $(R.id.pay_detail_image);
		remarkLabel = (TextView) $(R.id.pay_detail_shop_pay_remark);
		remarkText = (TextView) $(R.id.pay_detail_shop_pay_remark_text);
		refundAccountLabel = (TextView) $(R.id.reimurse_account_info);
		refundAccountText = (TextView) $(R.id.reimurse_account_info_text);
		refundBaoqLabel = (TextView) $(R.id.reimurse_account_info_bqoq);
		refundBaoqText = (TextView) $(R.id.reimurse_account_info_text_bqoq);
		// The service panel is inflated without a parent, so its phone and cancel views are looked
		// up inside serviceView rather than in the activity layout.
		servicePopup = new PopupDialog(this);
		serviceView = LayoutInflater.from(this).inflate(R.layout.item_oto_kefu, null);
		sellerPhoneText = (TextView) $(serviceView, R.id.order_seller_phone);
		servicePhoneText = (TextView) $(serviceView, R.id.order_kefu_phone);
		serviceCancelText = (TextView) $(serviceView, R.id.order_kefu_cancel);
		
		titleBar.setDefaultLeftMainContentWithText(R.drawable.arrow_back_black, "", TitleBarLayout.ContentType.ALL);
		if (isSeeDetail) {
			resetButtons();
			titleBar.setDefaultMiddResources("");
			payButtonsLayout.setVisibility(View.GONE);
		} else {
			titleBar.setDefaultMiddResources("");
		}
		titleBar.setDefaultRightMainContent(R.drawable.share, TitleBarLayout.ContentType.IMAGE);
		titleBar.setDefaultRightViceContent(R.drawable.icon_order_kefu, TitleBarLayout.ContentType.IMAGE);
		// Share uses the loaded order's shop name and image and anchors the popup at the result
		// image; before the detail arrives, the tap does nothing.
		titleBar.setOnMainRightClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (orderItem != null) {
					ShareContentInfo contentInfo = new ShareContentInfo();
					contentInfo.setTitle(QBaoApplication.getInstance().getString(R.string.app_name));
					contentInfo.setContent(orderItem.getShopName() + "-强烈推荐@星河影院，下载客户端");
					contentInfo.setImg(orderItem.getShowImgUrl());
					contentInfo.setUrl("http://a.app.qq.com/o/simple.jsp?pkgname=com.elnovia.ticket&g_f=991653");
					SharePopup sharePopup = new SharePopup(ShopPayDetailActivity.this, contentInfo);
					sharePopup.show(resultImage);
				}
			}
		});
		// Tracks the event, then sets serviceView as the popup content and shows it at the bottom,
		// 60 pixels narrower than the screen.
		titleBar.setOnViceRightClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				StatisticsUtil.trackEventById(R.string.string_talkingdata_0x1349);
				servicePopup.setContentView(serviceView);
				servicePopup.showAt(Gravity.BOTTOM, (int) (ScreenUtils.getScreenWidth() - 60.0F));
			}
		});
		titleBar.setOnMainLeftClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		bindClickListeners();
		requestOrderDetail();
	}

	/**
	 * A single handler for the pay buttons, the shop row and the three service-panel entries, told
	 * apart by view id.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.shop_pay_btn_conti:
			StatisticsUtil.trackEventById( R.string.string_talkingdata_0x1350);
			// Before the detail arrives there is no shop id, so the handler shows a toast and
			// stays on this screen.
			if (null == orderItem) {
				CommonUtils.showToast("");
				return;
			}
			// Opens the order's shop and then closes this screen, unlike the shop-row tap below,
			// which keeps it open.
			StoreDetailActivity.launch(ShopPayDetailActivity.this, orderItem.getShopId() + "");
			finish();
			break;
		case R.id.shop_pay_btn_cancel:
			cancelOrder();
			break;
		case R.id.shop_pay_detail_relative:
			if (orderItem != null) {
				StoreDetailActivity.launch(this, orderItem.getShopId() + "");
			}
			break;
		// The seller call uses the shop phone and needs the loaded order, but the popup is closed
		// either way.
		case R.id.order_seller_phone:
			if (orderItem != null) {
				showCallDialog(orderItem.getShopPhone(), true);
			}
			if(servicePopup.isShowing()){
				servicePopup.dismiss();
			}
			break;
		case R.id.order_kefu_phone:
			// The customer-service call passes isempty false, so its dialog gets the
			// customer-service title; the popup is then closed.
			showCallDialog("", false);
			if(servicePopup.isShowing()){
				servicePopup.dismiss();
			}
			break;
		case R.id.order_kefu_cancel:
			if(servicePopup.isShowing()){
				servicePopup.dismiss();
		}
			break;
		default:
			break;
		}

	}

}
