/*
 * Shows the result of an in-store payment: the shop's picture and name, the amount paid after any
 * activity discount, and a rating bar the payer can submit. initView reads the NormalOrderInfo put
 * in by start, wires the views, including a coupon popup inflated once from its own layout, then
 * loads the shop through loadStoreInfo. Both network calls feed handleResponse, which tells them
 * apart by the request codes 1 and 3 carried in Message.what. A score reply may carry a coupon:
 * showCoupon fills the popup, applyCouponStyle stores the coupon in the field that the popup's
 * click handler later reads, and then the dialog is shown.
 */
package com.elnovia.ticket.ui.pay.result;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elnovia.ticket.QBaoApplication;
import com.elnovia.ticket.R;
import com.elnovia.ticket.api.ApiEndpoints;
import com.elnovia.ticket.model.CouponModel;
import com.elnovia.ticket.model.ResultObject;
import com.elnovia.ticket.model.cinema.NormalOrderInfo;
import com.elnovia.ticket.model.eventbus.TicketStatusChangeEvent;
import com.elnovia.ticket.model.o2o.O2oListOrderModel;
import com.elnovia.ticket.model.o2o.StoreInfo;
import com.elnovia.ticket.net.ApiRequest;
import com.elnovia.ticket.net.volley.toolbox.NetworkImageView;
import com.elnovia.ticket.ui.cinema.ViewInitHelper;
import com.elnovia.ticket.ui.communal.BaseActivity;
import com.elnovia.ticket.ui.o2o.coupon.CouponCenterActivity;
import com.elnovia.ticket.ui.o2o.scanpay.ShopPayDetailActivity;
import com.elnovia.ticket.ui.o2o.scanpay.PopupDialog;
import com.elnovia.ticket.ui.o2o.store.StoreDetailActivity;
import com.elnovia.ticket.utils.CommonUtils;
import com.elnovia.ticket.utils.StatisticsUtil;
import com.elnovia.ticket.widget.NetworkRecyclingImageView;
import com.elnovia.ticket.widget.TitleBarLayout;

import de.greenrobot.event.EventBus;

public class PayResultActivity extends BaseActivity implements View.OnClickListener {
	/**
	 * Request codes passed to the success and error listeners and returned as Message.what. They
	 * are compile-time constants, which lets handleResponse use them as switch case labels.
	 */
	private final int couponRequestType = 1;
	/**
	 * Evaluates to 3, so the two replies never share a code.
	 */
	private final int storeRequestType = couponRequestType + 2;

	private Button commentButton;
	private TextView storeTitleText, moneyText, randomMinsText;
	private NetworkImageView storeImage;
	private TitleBarLayout titleBar;
	private RatingBar ratingBar;
	private RelativeLayout storeLayout;
	private TextView seeDetailText;

	/**
	 * The last coupon shown in the popup. It is set only by applyCouponStyle and is read when the
	 * popup is tapped, to pick the coupon center tab.
	 */
	CouponModel coupon;
	private PopupDialog couponDialog;
	private View couponView;
	private LinearLayout couponItemLayout, bgLayout;
	private NetworkRecyclingImageView couponPic;// 优惠券图片
	private TextView couponName, couponFlag;// 优惠券名字
	private TextView couponDes;// 优惠券使用规定
	private TextView couponAddress;// 优惠券适用地点
	private TextView distanceText;// 距离
	private TextView couponTime;// 优惠券有效时间
	private TextView couponAction;// 按钮
	private RelativeLayout couponLeftLayout, itemRelative;
	private ImageView newUserImage, couponTypeIcon;
	private ImageView closeButton;

	/**
	 * The shop id taken from the order. It is sent as the id parameter of the shop lookup and
	 * passed to the store detail page.
	 */
	private String shopId = "";
	private NormalOrderInfo orderInfo;

	/**
	 * Attaches the order under the extra key "orderInfo", the same key initView reads back. The
	 * order must be non-null, because initView dereferences it at once.
	 */
	public static void start(Context context, NormalOrderInfo orderInfo) {
		Intent intent = new Intent(context, PayResultActivity.class);
		intent.putExtra("orderInfo", orderInfo);
		context.startActivity(intent);
	}

	@Override
	public int getLayoutId() {
		return R.layout.activity_pay_result;
	}

	@Override
	public void initView(View contentView) {
		StatisticsUtil.trackEventById(R.string.string_talkingdata_0x1342);
		orderInfo = (NormalOrderInfo) getIntent().getSerializableExtra(
				"orderInfo");
		shopId = orderInfo.getShopId();

		titleBar = (TitleBarLayout) $(R.id.title_bar);
		commentButton = (Button) $(R.id.pay_result_comment);
		storeTitleText = (TextView) $(R.id.pay_result_title);
		moneyText = (TextView) $(R.id.pay_result_money);
		storeImage = (NetworkImageView) $(R.id.pay_result_image);
		randomMinsText = (TextView) $(R.id.pay_result_israndomis);

		// ===========================弹窗=====================================
		couponView = LayoutInflater.from(this)
				.inflate(R.layout.item_scroe_coupon, null);
		// The coupon view inflated just above has no parent. Its children below are found inside
		// it rather than in the activity layout, and the same view becomes couponDialog's content
		// when a coupon arrives.
		couponDialog = new PopupDialog(this);
		couponItemLayout = (LinearLayout) $(couponView,
				R.id.item_scroe_linear);
		couponPic = (NetworkRecyclingImageView) $(couponView,
				R.id.pic);
		closeButton = (ImageView) $(couponView,
				R.id.item_scroe_close);
		couponTypeIcon = (ImageView) $(couponView,
				R.id.coupon_type);
		bgLayout = (LinearLayout) $(couponView,
				R.id.bg_layout);
		couponName = (TextView) $(couponView, R.id.name);
		newUserImage = (ImageView) $(couponView,
				R.id.new_user_img);
		couponAction = (TextView) $(couponView, R.id.ok);
		couponFlag = (TextView) $(couponView,
				R.id.coupon_flag);
		couponDes = (TextView) $(couponView, R.id.des);
		couponAddress = (TextView) $(couponView,
				R.id.address);
		couponTime = (TextView) $(couponView, R.id.time);
		distanceText = (TextView) $(couponView,
				R.id.distance);
		couponLeftLayout = (RelativeLayout) $(
				couponView, R.id.coupon_left_layout);
		// ====================================================================

		storeLayout = (RelativeLayout) $(R.id.pay_result_relative);
		// This row belongs to the popup view, not the page, and showCoupon hides it when given no
		// coupon.
		itemRelative = (RelativeLayout) $(couponView,
				R.id.item_scroe_relative);

		ratingBar = (RatingBar) $(R.id.pay_result_ratingBar);

		titleBar.setDefaultLeftResources(R.drawable.arrow_back_black, "",
				TitleBarLayout.ContentType.ALL);
		titleBar.setDefaultMiddResources("支付");
		titleBar.setDefaultRightResources(R.drawable.share, -100,
				TitleBarLayout.ContentType.IMAGE);
		titleBar.setDefaultSecondRightResources(R.drawable.icon_unfocus_new,
				-100, TitleBarLayout.ContentType.IMAGE);
		// The back arrow posts an O2oListOrderModel on EventBus before closing, as onBackPressed
		// also does.
		titleBar.setOnMainLeftClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				EventBus.getDefault().post(new O2oListOrderModel());
				finish();
			}
		});
		seeDetailText = (TextView) $(R.id.pay_result_see_detail);
		final String payPrice = "- ￥"
				+ CommonUtils
						.formatPrice((long) (int) orderInfo.getPayPrice());
		// The shown amount is payPrice minus activityAmount, cast through int then long so any
		// fraction is dropped before formatPrice. For example, 5000 minus 800 is passed as 4200.
		final String realPrice = "- ￥"
				+ CommonUtils
						.formatPrice((long) (int) (orderInfo.getPayPrice() - orderInfo
								.getActivityAmount()));
		moneyText.setText(realPrice);
		// The random-deduction label is made visible only for random-deduction orders and shows
		// the activityAmount. Otherwise it keeps its layout visibility.
		if (orderInfo.isRandomMins()) {
			randomMinsText.setVisibility(View.VISIBLE);
			String businessRealMoney = CommonUtils
					.formatPrice((long) (int) orderInfo
							.getActivityAmount());
			randomMinsText.setText("随机立减" + businessRealMoney
					+ "元");
		}

		bindClickListeners();
		loadStoreInfo();
	}

	/**
	 * 绑定监听
	 */
	private void bindClickListeners() {
		// All five views route to this activity's onClick, which dispatches on view id.
		// closeButton and couponItemLayout live in the popup view.
		commentButton.setOnClickListener(this);
		closeButton.setOnClickListener(this);
		seeDetailText.setOnClickListener(this);
		storeLayout.setOnClickListener(this);
		couponItemLayout.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.pay_result_comment:
			StatisticsUtil.trackEventById(R.string.string_talkingdata_0x1343);
			// A rating of 0 means no star was chosen, so nothing is sent and a prompt toast is
			// shown instead.
			if (ratingBar.getRating() > 0) {
				submitScore();
			} else {
				CommonUtils.showToast("请选择评分");
			}
			break;
		case R.id.pay_result_see_detail:
			StatisticsUtil.trackEventById(R.string.string_talkingdata_0x1344);
			ShopPayDetailActivity.start(this, orderInfo.getOrderId(), true);
			break;
		case R.id.item_scroe_close:// 关闭优惠券弹窗按钮
			couponDialog.dismiss();
			break;
		case R.id.item_scroe_linear:// 优惠券弹窗
			StatisticsUtil.trackEventById(R.string.string_talkingdata_0x1346);
			couponDialog.dismiss();
			// Tapping the popup maps the coupon's billType to a coupon center tab index and then
			// closes this page.
			CouponCenterActivity.startWithIndex(this, toCouponType(coupon.getBillType()));
			finish();
			break;
		case R.id.pay_result_relative://店铺详情
			StoreDetailActivity.launch(this, shopId);
			break;
		default:
			break;
		}
	}
	
	/**
	 * 将优惠券类型转换为优惠券中心的页签序号
	 */
	private int toCouponType(int billType) {
		// Maps billType 0 to 5, 1 to 2, 2 to 1, 3 to 3 and 4 to 4. Any other value, such as 5,
		// matches no case and returns tab 0.
		int type = 0;
		switch(billType) {
		case 0:
			type = 5;
			break;
		case 1:
			type = 2;
			break;
		case 2:
			type = 1;
			break;
		case 3:
			type = 3;
			break;
		case 4:
			type = 4;
			break;
		}
		return type;
	}

	/**
	 * 查询商户信息
	 */
	private void loadStoreInfo() {
		// The waiting dialog opened here is closed in handleResponse or handleResponseError. The
		// reply arrives with what equal to storeRequestType and is parsed as StoreInfo.
		showWaiting();
		ApiRequest request = new ApiRequest(1,
				ApiEndpoints.shopGetUrl, getSuccessListener(storeRequestType,
						StoreInfo.class), getErrorListener(storeRequestType));
		request.addParam("id", shopId);
		executeRequest(request);
	}

	// ===================================优惠券===============================
	/**
	 * 显示优惠券
	 * 
	 * @param coupon
	 */
	private void showCoupon(CouponModel coupon) {
		// A null coupon hides only the coupon item row and leaves the other popup fields
		// unchanged.
		if (null == coupon) {
			itemRelative.setVisibility(View.GONE);
		} else {
			couponName.setText(coupon.getBillName());
			couponFlag.setText(coupon.getTypeStr());
			// The white colour int is written as a decimal string, the form used for every entry
			// in the colour array passed next.
			String useRules = getResources().getColor(R.color.white) + "";
			// couponDes is built from three white spans: the bill money, the unit "元 " and the
			// minimum-order rule, at sizes 24, 12 and 12.
			ViewInitHelper.initTextViewWithSpannableString(
					couponDes,
					new String[] { CommonUtils.formatMoney(coupon
							.getBillMoney()
							+ "")
							+ "", "元 ",
							"满"
									+ CommonUtils.formatMoney(coupon
											.getOrderPriceLimit() + "")
									+ "元可用" },
					new String[] { useRules, useRules, useRules }, new String[] {
							"24", "12", "12" });
			couponAddress.setText(coupon.getApplyDesc());
			couponTime.setText(coupon.getStartDate() + "~"
					+ coupon.getEndDate());
			// Only the value 1 shows the new-user badge; any other value hides it.
			if (coupon.getOnlyNewUser() == 1) {
				newUserImage.setVisibility(View.VISIBLE);
			} else {
				newUserImage.setVisibility(View.GONE);
			}
			// Styling also records the coupon in the field read by the popup click handler.
			applyCouponStyle(coupon);
		}
	}

	/**
	 * ========================================提交评分
	 */
	private void submitScore() {
		showWaiting();
		// The reply comes back with what equal to couponRequestType and is parsed as CouponModel.
		// The model may be null, which handleResponse treats as a plain success.
		ApiRequest request = new ApiRequest(1,
				ApiEndpoints.scoreShopUrl, getSuccessListener(
						couponRequestType, CouponModel.class),
				getErrorListener(couponRequestType));
		// 提交的分数为星级的两倍
		String score = ratingBar.getRating() * 2f + "";
		// The float product is concatenated with an empty string, so 3.5 stars is sent as "7.0".
		request.addParam("score", score);
		request.addParam("orderId", orderInfo.getOrderId());
		executeRequest(request);
	}

	/**
	 * 根据优惠券的类型改变样式
	 */
	private void applyCouponStyle(CouponModel couponModel) {
		// Each time a coupon is styled, it is stored for the popup click handler and a
		// TicketStatusChangeEvent is posted.
		coupon = couponModel;
		couponPic.setRound(false);
		couponPic.setRadius(100);
		EventBus.getDefault().post(new TicketStatusChangeEvent());
		// Each billType from 0 to 5 sets its own left and right backgrounds, flag text colour,
		// type icon and picture. Any other value leaves those views as they were.
		switch (couponModel.getBillType()) {
		case 5:// ubox券
			couponLeftLayout
					.setBackgroundResource(R.drawable.bg_ubox_coupon_left);
			couponAction
					.setBackgroundResource(R.drawable.bg_ubox_coupon_right);
			couponFlag.setTextColor(getResources().getColor(
					R.color.color_ebc963));
			couponTypeIcon.setImageResource(R.drawable.icon_ubox_coupon);
			couponPic.setImageDrawable(getResources().getDrawable(
					R.drawable.icon_coupon_ubox));
			break;
		case 1:// 电影券
			couponLeftLayout
					.setBackgroundResource(R.drawable.bg_movie_coupon_left);
			couponAction
					.setBackgroundResource(R.drawable.bg_movie_coupon_right);
			couponFlag.setTextColor(getResources().getColor(
					R.color.color_66bfca));
			couponTypeIcon.setImageResource(R.drawable.icon_movie_coupon);
			couponPic.setImageDrawable(getResources().getDrawable(
					R.drawable.icon_coupon_movie));
			break;
		case 0:// 通用券
			couponLeftLayout
					.setBackgroundResource(R.drawable.bg_common_coupon_left);
			couponAction
					.setBackgroundResource(R.drawable.bg_common_coupon_right);
			couponFlag.setTextColor(getResources().getColor(
					R.color.color_62acea));
			couponTypeIcon.setImageResource(R.drawable.icon_common_coupon);
			couponPic.setImageDrawable(getResources().getDrawable(
					R.drawable.icon_coupon_common));
			break;
		case 4:// 旅游券
			couponLeftLayout
					.setBackgroundResource(R.drawable.bg_travel_coupon_left);
			couponAction
					.setBackgroundResource(R.drawable.bg_travel_coupon_right);
			couponFlag.setTextColor(getResources().getColor(
					R.color.color_f8845b));
			couponTypeIcon.setImageResource(R.drawable.icon_travel_coupon);
			couponPic.setImageDrawable(getResources().getDrawable(
					R.drawable.icon_coupon_travel));
			break;
		case 3:// 演唱会券
			couponLeftLayout
					.setBackgroundResource(R.drawable.bg_convert_coupon_left);
			couponAction
					.setBackgroundResource(R.drawable.bg_convert_coupon_right);
			couponFlag.setTextColor(getResources().getColor(
					R.color.color_e497d1));
			couponTypeIcon.setImageResource(R.drawable.icon_convert_coupon);
			couponPic.setImageDrawable(getResources().getDrawable(
					R.drawable.icon_coupon_concert));
			break;
		case 2:// 商家券
			couponLeftLayout
					.setBackgroundResource(R.drawable.bg_store_coupon_left);
			couponAction
					.setBackgroundResource(R.drawable.bg_store_coupon_right);
			couponFlag.setTextColor(getResources().getColor(
					R.color.color_fba15b));
			couponTypeIcon.setImageResource(R.drawable.icon_store_coupon);
			couponPic.setImageDrawable(getResources().getDrawable(
					R.drawable.icon_coupon_store));
			break;
		default:
			break;
		}
	}

	@Override
	public void handleResponse(Message msg) {
		// Calls the base handler first, then closes the waiting dialog opened by whichever request
		// replied.
		super.handleResponse(msg);
		hideWaitingDialog();
		ResultObject result = (ResultObject) msg.obj;
		switch (msg.what) {
		case couponRequestType:
			StatisticsUtil.trackEventById(R.string.string_talkingdata_0x1345);
			CouponModel model = (CouponModel) result.getData();
			// After any score reply, with or without a coupon, the rating bar and button are
			// disabled and greyed. The order then cannot be scored again from this page.
			ratingBar.setEnabled(false);
			commentButton.setEnabled(false);
			commentButton.setBackgroundColor(Color.parseColor("#c8c8c8"));
			commentButton.setText("已评分");
			if (null == model) {
				CommonUtils
						.showToast("评分成功");
			} else {
				showCoupon(model);
				// The dialog receives the prefilled coupon view each time a coupon arrives.
				couponDialog.setContentView(couponView);
				couponDialog.show();
			}
			break;
		case storeRequestType:
			StoreInfo store = (StoreInfo) result.getData();
			// The default image is set before the URL, so a placeholder shows while the picture
			// loads.
			storeImage.setDefaultImageResId(R.drawable.travel_item_default);
			storeImage.setImageUrl(store.getFacePicture(), QBaoApplication
					.getInstance().getImageLoader());
			storeTitleText.setText(store.getStoreName());
			break;
		}
	}

	@Override
	public boolean handleResponseError(Message msg) {
		// Closes the waiting dialog, then passes on the base class's result.
		hideWaitingDialog();
		return super.handleResponseError(msg);
	}

	@Override
	public void onBackPressed() {
		// System back closes the page and also posts the O2oListOrderModel event, matching the
		// title bar arrow.
		super.onBackPressed();
		EventBus.getDefault().post(new O2oListOrderModel());
	}
}
