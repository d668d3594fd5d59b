/*
 * Shows the payment result for a third-party product order, asks the server whether the order
 * earned a reward, and then sends the user to the product's web page. initView reads the order
 * from the launch intent and loads the reward after a short delay. The server's reply picks one of
 * three panels: a plain result, a coupon the user must bind first, or a coupon amount. A Timer
 * thread counts the seconds down, and uiHandler turns each tick into tip text on the main thread.
 * When the count reaches zero, or the user taps the jump button, the timer stops and the web page
 * opens.
 */
package com.elnovia.ticket.ui.pay.result;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elnovia.ticket.QBaoApplication;
import com.elnovia.ticket.R;
import com.elnovia.ticket.api.ApiEndpoints;
import com.elnovia.ticket.model.CouponBindResult;
import com.elnovia.ticket.model.CouponModel;
import com.elnovia.ticket.model.HtmlViewConfig;
import com.elnovia.ticket.model.ResultObject;
import com.elnovia.ticket.model.cinema.NormalOrderInfo;
import com.elnovia.ticket.model.eventbus.TicketStatusChangeEvent;
import com.elnovia.ticket.model.ubox.UboxRewardCop;
import com.elnovia.ticket.net.ApiRequest;
import com.elnovia.ticket.ui.cinema.ThirdProductWebViewActivity;
import com.elnovia.ticket.ui.cinema.ViewInitHelper;
import com.elnovia.ticket.ui.communal.BaseActivity;
import com.elnovia.ticket.utils.CommonUtils;
import com.elnovia.ticket.utils.StatisticsUtil;
import com.elnovia.ticket.widget.NetworkRecyclingImageView;
import com.elnovia.ticket.widget.TitleBarLayout;

import de.greenrobot.event.EventBus;

import java.util.Timer;
import java.util.TimerTask;

/**
 * 展示第三方电商商品的支付结果页面
 */
public class ThirdProductResultActivity extends BaseActivity implements View.OnClickListener {

    /**
     * 默认结果
     * 惊喜红包
     * 豆点卡券
     */
    public enum ResultType {
        /**
         * Chosen in handleResponse from the reward reply; the countdown handler reads it to decide
         * which panel's tip text to refresh.
         */
        RESULT_TYPE_NORMAL, RESULT_TYPE_COUPON, RESULT_TYPE_QB_COUPON
    }

    /** 订单信息*/
    private NormalOrderInfo orderInfo;

    /**
     * Passed as the request code of the reward request and read back as msg.what in handleResponse
     * and handleResponseError. It is a constant initialiser, so it can be a switch label.
     */
    private final int rewardRequestCode = 0x200;

    /**
     * Request code of the coupon-binding request, routed the same way as rewardRequestCode.
     */
    private final int bindRequestCode = 0x004;

    private final int retryLimit = 5;

    /** 卡券信息*/
    private UboxRewardCop rewardData;

    /**
     * Views of the three result panels: the paid amount, plus a tip text and a jump button for
     * each panel.
     */
    private TextView amountText, normalTipText, jumpNormalText, couponTipText, jumpCouponText, qbCouponAmountText,
                     qbCouponTipText, jumpQbCouponText;
    private LinearLayout normalLayout, couponLayout, qbCouponLayout;

    /**
     * Seconds left before the automatic jump. The timer thread decrements it, and the main thread
     * reads it for the first tip text, so a panel may show a value that has already moved on.
     */
    private int countdownSeconds = 3;
    private TimerTask countdownTask;
    private Timer countdownTimer = new Timer();
    /**
     * Written on the main thread by stopCountdown and onDestroy and read by the timer loop, hence
     * volatile. Once it is false, the loop exits and pending tick messages are ignored.
     */
    private volatile boolean countingDown = true;
    /** 是否领取了卡券*/
    private boolean couponBound = false;

    /**
     * Stays RESULT_TYPE_NORMAL unless the reward reply holds a coupon or a coupon amount.
     */
    private ResultType resultType = ResultType.RESULT_TYPE_NORMAL;

    /** 增加卡券面板的控件*/
    private TextView billNameText, couponRightText, couponFlagText, couponDesText, applyDescText, validTimeText;

    private RelativeLayout couponLeftLayout;

    private ImageView newUserImage, couponTypeImage;

    private NetworkRecyclingImageView couponPicView;

    private RelativeLayout couponContainer;

    private CouponModel couponModel;

    /**
     * Built with the no-argument Handler constructor while the activity is being created, so it
     * runs on that thread's looper. The timer thread sends ticks here so views are only touched on
     * the UI thread.
     */
    private Handler uiHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // 倒计时刷新
                case 2:
                    if (!countingDown) {
                        break;
                    }
                    // arg1 carries the seconds left. For example, with countdownSeconds at 3,
                    // messages arrive with 3, 2, 1 and 0 about a second apart.
                    int time = msg.arg1;
                    if (time > 0) {
                        switch (resultType) {
                            case RESULT_TYPE_NORMAL:
                                normalTipText.setText(buildTipSpan(
                                        "", CommonUtils.formatString(R.string.str_jump_to_third_product_order_tip_normal,
                                                new Object[]{time})));
                                break;

                            case RESULT_TYPE_COUPON:
                                couponTipText.setText(buildTipSpan(CommonUtils.getString(
                                                R.string.str_jump_to_third_product_order_tip_coupon) +
                                                CommonUtils.getString(R.string.str_jump_to_third_product_order_tip_coupon_success),
                                                CommonUtils.formatString(R.string.str_jump_to_third_product_order_tip_normal,
                                                        new Object[]{time})));
                                break;

                            case RESULT_TYPE_QB_COUPON:
                                qbCouponTipText.setText(buildTipSpan(
                                        CommonUtils.getString(R.string.str_jump_to_third_product_order_tip_coupon_qb_coupon),
                                        CommonUtils.formatString(R.string.str_jump_to_third_product_order_tip_normal,
                                                new Object[]{time})));
                                break;
                        }
                    }
                    // At zero, the timer is stopped before jumping so no further tick can trigger
                    // a second jump, and the activity finishes.
                    if (time == 0) {
                        stopCountdown();
                        jumpToThirdProduct(true);
                    }
                    break;
            }
        }
    };

    /**
     * 创建提示文字，第二段文字的首个字符高亮
     */
    private SpannableString buildTipSpan(String firstLineText, String secondLineText) {
        // Null becomes empty so the concatenation never contains "null" and the span starts at
        // index 0.
        if (TextUtils.isEmpty(firstLineText)) {
            firstLineText = "";
        }
        SpannableString textSpan = new SpannableString(firstLineText + secondLineText);
        // The highlight covers exactly one character, at the first index of the second part. With
        // an empty first part it spans 0 to 1. The second part must therefore be at least one
        // character long.
        textSpan.setSpan(new ForegroundColorSpan(QBaoApplication.getInstance().getResources().getColor(R.color.color_ff9e20)),
                firstLineText.length(), firstLineText.length() + 1, SpannableString.SPAN_EXCLUSIVE_EXCLUSIVE);
        return textSpan;
    }

    /**
     * 加载奖励数据
     */
    private void loadReward() {
        showWaiting();
        // The success and error listeners carry rewardRequestCode so the reply reaches the
        // rewardRequestCode branches of handleResponse and handleResponseError. The success reply
        // is parsed as UboxRewardCop.
        ApiRequest request = new ApiRequest(1, ApiEndpoints.thirdRewardUrl, getSuccessListener(
                rewardRequestCode, UboxRewardCop.class), getErrorListener(rewardRequestCode));
        // Dereferences orderInfo, so initView must have read it from the intent first.
        request.addParam("orderId", orderInfo.getOrderId());
        request.addParam("appId", orderInfo.getAppId());
        executeRequest(request);
    }

    /**
     * The extra key "orderInfo" must match the key initView reads. The order is passed as a
     * Serializable extra.
     */
    public static void start(Context context, NormalOrderInfo orderInfo) {
        Intent intent = new Intent(context, ThirdProductResultActivity.class);
        intent.putExtra("orderInfo", orderInfo);
        context.startActivity(intent);
    }

    /**
     * 展示卡券内容
     */
    private void showCoupon(CouponModel couponModel) {
        // A null coupon hides the coupon card, and only the panel's tip text and button remain.
        if (couponModel == null) {
            couponContainer.setVisibility(View.GONE);
        } else {
            couponTipText.setText(R.string.str_jump_to_third_product_order_tip_coupon);
            jumpCouponText.setText(R.string.str_get_coupon);
            couponContainer.setVisibility(View.VISIBLE);
            billNameText.setText(couponModel.getBillName());
            couponFlagText.setText(couponModel.getTypeStr());
            String defaultColor = String.valueOf(getResources().getColor(R.color.white));
            // Builds the discount line from three segments: the amount at size 24, then the unit
            // and the minimum-spend text at size 12, all in white.
            ViewInitHelper.initTextViewWithSpannableString(
                    couponDesText,
                    new String[]{
                            "" + CommonUtils.formatMoney(String.valueOf(couponModel.getBillMoney())),
                            "元 ",
                            "满" + CommonUtils.formatMoney(String.valueOf(couponModel.getOrderPriceLimit())) + "元可用"
                    },
                    new String[]{
                            defaultColor, defaultColor, defaultColor
                    }, new String[]{
                            "24", "12", "12"
                    });
            applyDescText.setText(couponModel.getApplyDesc());
            validTimeText.setText(couponModel.getStartDate() + "~" + couponModel.getEndDate());
            // The new-user badge shows only when the flag equals 1; any other value hides it.
            if (couponModel.getOnlyNewUser() == 1) {
                newUserImage.setVisibility(View.VISIBLE);
            } else {
                newUserImage.setVisibility(View.GONE);
            }
            applyCouponStyle(couponModel);
        }
    }

    /**
     * 绑定卡券
     */
    private void bindCoupon(String billId) {
        showWaiting();
        // The binding reply arrives under bindRequestCode, and handleResponse then marks the
        // coupon as bound and starts the countdown.
        ApiRequest request = new ApiRequest(1, ApiEndpoints.shopBillCenterBindingUrl, getSuccessListener(
                bindRequestCode, CouponBindResult.class), getErrorListener(bindRequestCode));
        request.addParam("billid", billId);
        executeRequest(request);
    }

    /**
     * 跳转至第三方电商商品
     */
    private void jumpToThirdProduct(boolean needToFinish) {
        // Each path that leaves this screen for the product records the same statistics event
        // before opening the web view on the order's jump URL.
        StatisticsUtil.trackEventById(R.string.string_talkingdata_0x1394);
        ThirdProductWebViewActivity.startActivity(this, new HtmlViewConfig(orderInfo.getJumpUrl()));
        // Back navigation passes false because super.onBackPressed closes the activity itself.
        if (needToFinish) {
            finish();
        }
    }

    /**
     * 展示正常状态的支付结果
     */
    private void showNormalState() {
        // The plain panel starts its countdown right away, unlike the coupon panel, which waits
        // for the user to bind the coupon.
        startCountdown();
        normalLayout.setVisibility(View.VISIBLE);
        couponLayout.setVisibility(View.GONE);
        qbCouponLayout.setVisibility(View.GONE);
    }


    /**
     * 根据惊喜红包的类型应用不同的风格
     * 0：通用券 1：电影票券 2：超市优惠券 3：演出优惠券 4：旅游优惠券 5: UBOX卡券
     */
    private void applyCouponStyle(CouponModel couponInfo) {
        // Keeps the model in a field and posts a TicketStatusChangeEvent on every call. A bill
        // type outside 0 to 5 matches no case and leaves the card's existing backgrounds and icons
        // unchanged.
        couponModel = couponInfo;
        couponPicView.setRound(false);
        couponPicView.setRadius(100);
        EventBus.getDefault().post(new TicketStatusChangeEvent());
        switch (couponInfo.getBillType()) {

            case 0:
                couponLeftLayout.setBackgroundResource(R.drawable.bg_common_coupon_left);
                couponRightText.setBackgroundResource(R.drawable.bg_common_coupon_right);
                couponFlagText.setTextColor(getResources().getColor(R.color.color_62acea));
                couponTypeImage.setImageResource(R.drawable.icon_common_coupon);
                couponPicView.setImageDrawable(getResources().getDrawable(R.drawable.icon_coupon_common));
                break;

            case 1:
                couponLeftLayout.setBackgroundResource(R.drawable.bg_movie_coupon_left);
                couponRightText.setBackgroundResource(R.drawable.bg_movie_coupon_right);
                couponFlagText.setTextColor(getResources().getColor(R.color.color_66bfca));
                couponTypeImage.setImageResource(R.drawable.icon_movie_coupon);
                couponPicView.setImageDrawable(getResources().getDrawable(R.drawable.icon_coupon_movie));
                break;

            case 2:
                couponLeftLayout.setBackgroundResource(R.drawable.bg_store_coupon_left);
                couponRightText.setBackgroundResource(R.drawable.bg_store_coupon_right);
                couponFlagText.setTextColor(getResources().getColor(R.color.color_fba15b));
                couponTypeImage.setImageResource(R.drawable.icon_store_coupon);
                couponPicView.setImageDrawable(getResources().getDrawable(R.drawable.icon_coupon_store));
                break;

            case 3:
                couponLeftLayout.setBackgroundResource(R.drawable.bg_convert_coupon_left);
                couponRightText.setBackgroundResource(R.drawable.bg_convert_coupon_right);
                couponFlagText.setTextColor(getResources().getColor(R.color.color_e497d1));
                couponTypeImage.setImageResource(R.drawable.icon_convert_coupon);
                couponPicView.setImageDrawable(getResources().getDrawable(R.drawable.icon_coupon_concert));
                break;

            case 4:
                couponLeftLayout.setBackgroundResource(R.drawable.bg_travel_coupon_left);
                couponRightText.setBackgroundResource(R.drawable.bg_travel_coupon_right);
                couponFlagText.setTextColor(getResources().getColor(R.color.color_f8845b));
                couponTypeImage.setImageResource(R.drawable.icon_travel_coupon);
                couponPicView.setImageDrawable(getResources().getDrawable(R.drawable.icon_coupon_travel));
                break;

            case 5: // ubox卡券
                couponLeftLayout.setBackgroundResource(R.drawable.bg_ubox_coupon_left);
                couponRightText.setBackgroundResource(R.drawable.bg_ubox_coupon_right);
                couponFlagText.setTextColor(getResources().getColor(R.color.color_ebc963));
                couponTypeImage.setImageResource(R.drawable.icon_ubox_coupon);
                couponPicView.setImageDrawable(getResources().getDrawable(R.drawable.icon_coupon_ubox));
                break;
        }
    }

    /**
     * 展示领取惊喜红包的状态页面
     */
    private void showCouponState() {
        // No countdown starts here. It starts only after bindCoupon succeeds, so the user has time
        // to bind the coupon first.
        normalLayout.setVisibility(View.GONE);
        couponLayout.setVisibility(View.VISIBLE);
        qbCouponLayout.setVisibility(View.GONE);
        showCoupon(rewardData.getTicketsCoupon());
    }

    /**
     * 展示领取豆点卡券的状态
     */
    private void showQbCouponState() {
        // The countdown starts before the panel is shown; its first tick is handled later on the
        // UI thread through uiHandler.
        startCountdown();
        normalLayout.setVisibility(View.GONE);
        couponLayout.setVisibility(View.GONE);
        qbCouponLayout.setVisibility(View.VISIBLE);
        showQbCouponInfo();
    }

    /**
     * 给不同样式的跳转按钮添加事件
     */
    private void bindClickListeners() {
        jumpNormalText.setOnClickListener(this);
        jumpCouponText.setOnClickListener(this);
        jumpQbCouponText.setOnClickListener(this);
    }

    /**
     * 开始倒计时
     */
    private void startCountdown() {
        // The task runs once on the Timer thread and loops inside itself, sending one tick and
        // then sleeping one second. For a value of 3 it sends 3, 2, 1 and 0, and the loop ends
        // when the count drops below zero.
        countdownTask = new TimerTask() {

            @Override
            public void run() {
                while (countingDown && countdownSeconds >= 0) {
                    uiHandler.sendMessage(uiHandler.obtainMessage(
                            2,
                            countdownSeconds, 0));
                    countdownSeconds--;
                    try {
                        Thread.sleep(1000);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            }
        };
        // A delay of zero runs the task at once on the Timer's background thread.
        countdownTimer.schedule(countdownTask, 0);
    }

    /**
     * 显示豆点卡券信息
     */
    private void showQbCouponInfo() {
        couponContainer.setVisibility(View.GONE);
        // Appending an empty string turns the numeric amount into text, so setText does not treat
        // it as a resource id.
        qbCouponAmountText.setText(rewardData.getBaoCoupon() + "");
        // Sets the first tip text without waiting for the first tick, using whatever
        // countdownSeconds holds at this moment.
        qbCouponTipText.setText(buildTipSpan(
                CommonUtils.getString(R.string.str_jump_to_third_product_order_tip_coupon_qb_coupon),
                CommonUtils.formatString(R.string.str_jump_to_third_product_order_tip_normal,
                        new Object[]{countdownSeconds})));
    }

    /**
     * 停止倒计时
     */
    private void stopCountdown() {
        // Cancelling the TimerTask alone would not break a loop that is already running. Clearing
        // countingDown ends that loop and makes the handler ignore queued ticks.
        if (countdownTask != null) {
            countdownTask.cancel();
        }
        if (countdownTimer != null) {
            countingDown = false;
            countdownTimer.cancel();
            // The timer field is cleared after cancel, so a second call skips this block, and
            // onDestroy checks for null.
            countdownTimer = null;
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.third_product_pay_result;
    }

    @Override
    public void handleResponse(Message msg) {
        // Every reply hides the waiting dialog. msg.what holds the request code given to the
        // listeners, so the switch tells the two requests apart.
        super.handleResponse(msg);
        hideWaitingDialog();
        ResultObject result = (ResultObject) msg.obj;
        switch (msg.what) {
            case bindRequestCode:
                // Once couponBound is true, the coupon button jumps to the product instead of
                // binding again, and the countdown begins here.
                couponBound = true;
                startCountdown();
                couponTipText.setText(buildTipSpan(CommonUtils.getString(
                                R.string.str_jump_to_third_product_order_tip_coupon) +
                                CommonUtils.getString(R.string.str_jump_to_third_product_order_tip_coupon_success),
                        CommonUtils.formatString(R.string.str_jump_to_third_product_order_tip_normal,
                                new Object[]{countdownSeconds})));
                jumpCouponText.setText(R.string.str_jump_now);
                break;

            // 领取奖励
            case rewardRequestCode:
                // A reply without data, with no coupon id and a zero coupon amount, or a failed
                // request all fall back to the plain panel. A coupon with a non-empty bill id
                // takes priority over a coupon amount.
                rewardData = (UboxRewardCop) result.getData();
                if (rewardData != null) {
                    if (rewardData.getTicketsCoupon() != null
                            && !TextUtils.isEmpty(rewardData.getTicketsCoupon().getBillId())){
                        showCouponState();
                        resultType = ResultType.RESULT_TYPE_COUPON;

                    } else if (rewardData != null && rewardData.getBaoCoupon() != 0) {
                        showQbCouponState();
                        resultType = ResultType.RESULT_TYPE_QB_COUPON;

                    } else {
                        showNormalState();
                    }

                } else {
                    showNormalState();
                }
                break;
        }
    }

    @Override
    public boolean handleResponseError(Message msg) {
        // Only a failed reward request changes the screen. A failed bind hides the dialog and
        // leaves couponBound false, so the user can tap the button again.
        hideWaitingDialog();
        switch (msg.what) {
            case rewardRequestCode:
                showNormalState();
                break;
        }
        return super.handleResponseError(msg);
    }

    @Override
    public void initView(View contentView) {
        StatisticsUtil.trackEventById(R.string.string_talkingdata_0x1513);
        // Read before anything else that uses orderInfo, since the amount text and loadReward both
        // dereference it.
        orderInfo = (NormalOrderInfo)getIntent().getSerializableExtra("orderInfo");
        titleBarLayout = (TitleBarLayout) $(R.id.title_bar);
        titleBarLayout.setDefaultMiddResources("支付");
        titleBarLayout.setDefaultLeftMainContent(R.drawable.arrow_back_black, TitleBarLayout.ContentType.IMAGE);
        amountText = (TextView) findViewById(R.id.tv_pay_result_amount);
        normalTipText = (TextView) findViewById(R.id.tv_normal_tip);
        jumpNormalText = (TextView) findViewById(R.id.tv_jump_now_normal);
        couponTipText = (TextView) findViewById(R.id.tv_coupon_tip);
        jumpCouponText = (TextView) findViewById(R.id.tv_jump_now_coupon);
        qbCouponAmountText = (TextView) findViewById(R.id.tv_qb_coupon_amount);
        qbCouponTipText = (TextView) findViewById(R.id.tv_qb_coupon_tip);
        jumpQbCouponText = (TextView) findViewById(R.id.tv_jump_now_qb_coupon);
        normalLayout = (LinearLayout) findViewById(R.id.ll_pay_normal);
        couponLayout = (LinearLayout) findViewById(R.id.ll_pay_coupon);
        qbCouponLayout = (LinearLayout) findViewById(R.id.ll_pay_qb_coupon);
        // The price is cast to int and then to long before formatting, and the "-￥" prefix marks
        // it as money paid.
        String result = "-￥" + CommonUtils.formatPrice((long) (int) orderInfo.getPayPrice());
        amountText.setText(result);

        couponContainer = (RelativeLayout) $(R.id.item_scroe_relative);
        billNameText = (TextView) $(R.id.name);
        couponRightText = (TextView) $(R.id.ok);
        newUserImage = (ImageView) $(R.id.new_user_img);
        couponFlagText = (TextView) $(R.id.coupon_flag);
        couponDesText = (TextView) $(R.id.des);
        applyDescText = (TextView) $(R.id.address);
        validTimeText = (TextView) $(R.id.time);
        couponLeftLayout = (RelativeLayout) $(R.id.coupon_left_layout);
        couponTypeImage = (ImageView) $(R.id.coupon_type);
        couponPicView = (NetworkRecyclingImageView) $(R.id.pic);

        bindClickListeners();

        // The reward request goes through uiHandler with a 500 ms delay, so it is sent after
        // initView has finished setting up the views.
        uiHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                loadReward();
            }
        }, 500);
    }

    @Override
    public void onBackPressed() {
        // Leaving with back still opens the product page: the timer is stopped first so it cannot
        // jump a second time, then the page opens and super.onBackPressed closes this screen.
        stopCountdown();
        jumpToThirdProduct(false);
        super.onBackPressed();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_jump_now_normal:
                stopCountdown();
                jumpToThirdProduct(true);
                break;

            case R.id.tv_jump_now_coupon:
                // Before binding, the tap sends the coupon's bill id; after binding, the same
                // button stops the timer and jumps. This relies on rewardData holding a coupon,
                // which is true whenever this panel is visible.
                if (!couponBound) {
                    bindCoupon(rewardData.getTicketsCoupon().getBillId());
                } else {
                    stopCountdown();
                    jumpToThirdProduct(true);
                }
                break;

            case R.id.tv_jump_now_qb_coupon:
                // Stops the automatic jump and sets the tip text again without a number, then
                // opens the coupon description page while leaving this activity open.
                stopCountdown();
                qbCouponTipText.setText(CommonUtils.getString(R.string.str_jump_to_third_product_order_tip_coupon_qb_coupon));
                ViewInitHelper.jumpToPageQBCouponDescription(this);
                break;
        }
    }

    @Override
    protected void onDestroy() {
        // The task is cancelled again here, and clearing countingDown ends a loop already running.
        countingDown = false;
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
}
