/*
 * Shows the outcome of a vending-machine order after payment, then offers a reward for that order.
 * initView reads the order from the intent, opens a dialog that cannot be cancelled, and starts a
 * 30-second countdown on a Timer thread whose ticks go to the UI handler. Every sixth second the
 * handler requests the order status, and a reply of 11 or 12 stops the countdown and shows either
 * delivery success or a machine fault with refund. Either outcome then requests the reward, which
 * appears as a voucher card or a 宝券 amount and sets resultType, which decides what the bottom
 * button does. All responses arrive in handleResponse, keyed by the request-code constants.
 */
package com.elnovia.ticket.ui.pay.result;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elnovia.ticket.R;
import com.elnovia.ticket.api.ApiEndpoints;
import com.elnovia.ticket.model.CouponBindResult;
import com.elnovia.ticket.model.CouponModel;
import com.elnovia.ticket.model.ResultObject;
import com.elnovia.ticket.model.cinema.NormalOrderInfo;
import com.elnovia.ticket.model.eventbus.TicketStatusChangeEvent;
import com.elnovia.ticket.model.ubox.UboxRewardCop;
import com.elnovia.ticket.net.ApiRequest;
import com.elnovia.ticket.ui.cinema.ViewInitHelper;
import com.elnovia.ticket.ui.communal.BaseActivity;
import com.elnovia.ticket.ui.o2o.scanpay.PopupDialog;
import com.elnovia.ticket.utils.CommonUtils;
import com.elnovia.ticket.utils.StatisticsUtil;
import com.elnovia.ticket.widget.LoadingView;
import com.elnovia.ticket.widget.NetworkRecyclingImageView;
import com.elnovia.ticket.widget.TitleBarLayout;

import de.greenrobot.event.EventBus;

import java.util.Timer;
import java.util.TimerTask;

// 售货机订单支付结果页面
public class PayUboxResultActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Message code for the order-status poll sent by requestRefund. handleResponse switches on
     * these codes, so they must stay distinct compile-time constants to serve as case labels.
     */
    private final int couponRequestCode = 0x100;

    /**
     * Message code for the reward lookup sent by requestRewardCop.
     */
    private final int rewardRequestCode = 0x200;

    /**
     * Message code for the voucher claim sent by bindCoupon.
     */
    private final int bindRequestCode = 4;

    private final int statusRequestCode = 5;

    private TextView resultTitle, resultDetail, payMoney, baoCouponText, copDesc;

    private ImageView resultIcon;

    private Button commentButton;

    private NormalOrderInfo orderInfo;

    private LinearLayout dialogLinear, copuIncView;

    private TextView dialogTitle, dialogDesc, dialogText, dialogCommit;

    private ImageView dialogImage;

    private LoadingView dialogLoadView;

    private PopupDialog loadingDialog;

    /**
     * Dialog content inflated without a parent in initView, so its child views are looked up
     * through it rather than through the activity layout.
     */
    private View dialogView;

    private TextView couponName, couponRightView, couponFlag, couponDesc,
            couponAddress, couponTime;

    private ImageView couponTypeIcon, newUserImage;

    private NetworkRecyclingImageView couponPic;

    private RelativeLayout couponLeftLayout, scoreLayout;

    /**
     * Seconds left on the countdown. The timer thread sends each value from 30 down to 0 and
     * decrements it after each send.
     */
    private int countDownSeconds = 30;

    /**
     * Set to null by stopCountDown once cancelled, so later calls check for null before using it.
     */
    private Timer countDownTimer = new Timer();

    private TimerTask countDownTask;

    /**
     * Loop condition of the countdown thread and guard for status polls. It must be cleared to end
     * the loop, because cancelling a TimerTask does not stop a run() already in progress.
     */
    private boolean isCountDowning = true;

    /**
     * Reward returned for this order, read later by showBaoCouponView and by the claim button.
     */
    private UboxRewardCop rewardCop;

    /**
     * True only when a status poll answered 11. It picks which statistics event a voucher claim
     * records.
     */
    private boolean isSeeCargo = false;
    
    /**
     * Set by the reward response. In the default NORMAL type the bottom button does nothing.
     */
    private ThirdProductResultActivity.ResultType resultType = ThirdProductResultActivity.ResultType.RESULT_TYPE_NORMAL;

    /**
     * Created without an explicit Looper while the activity is constructed, so it runs on the main
     * thread and can touch views for ticks sent from the Timer thread.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
            // Each tick carries the remaining seconds in arg1. For example, ticks 30, 24, 18, 12
            // and 6 each trigger a status poll, five in all, and tick 0 stops the countdown and
            // shows the success state.
            case 0x2:
                int code = msg.arg1;
                if (code == 0) {
                    stopCountDown();
                    cancelRequest();
                    // 出货成功
                    showDeliverySuccess();
                }
                if (isCountDowning && code > 0 && code % 6 == 0) {
                    // 间隔6秒去请求出货状态
                    cancelRequest();
                    requestRefund();
                }
                // Runs on every tick, including tick 0. For example, arg1 18 gives
                // "18秒之后未出货,订单将自动退款".
                dialogDesc.setText(msg.arg1 + "秒之后未出货," + "订单将自动退款");
                break;
            default:
                break;
            }
        }
    };

    /**
     * Polls the order's trade status with the order id. The reply comes back under
     * couponRequestCode, where 10 changes nothing, 11 shows delivery and 12 shows the fault path.
     */
    private void requestRefund() {
        // POST
        ApiRequest request = new ApiRequest(1,
                ApiEndpoints.tradeOrderStatusUrl, getSuccessListener(couponRequestCode),
                getErrorListener(couponRequestCode));
        request.addParam("orderId", orderInfo.getOrderId());
        executeRequest(request);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_pay_ubox_result;
    }

    /**
     * Passes the order under the "orderInfo" key, which initView reads back with
     * getSerializableExtra.
     */
    public static void start(Context ctx, NormalOrderInfo info) {
        Intent intent = new Intent(ctx, PayUboxResultActivity.class);
        intent.putExtra("orderInfo", info);
        ctx.startActivity(intent);
    }

    @SuppressWarnings("deprecation")
    private void showCoupon(CouponModel coupon) {
        // A null voucher only hides the card and leaves the texts and the button as they were.
        if (coupon == null) {
            scoreLayout.setVisibility(View.GONE);
        } else {
            copDesc.setText("恭喜您获得抵值券一张!");
            commentButton.setText("领取票券");
            copDesc.setTextColor(Color.parseColor("#4ba7f4"));
            baoCouponText.setVisibility(View.GONE);
            scoreLayout.setVisibility(View.VISIBLE);
            couponName.setText(coupon.getBillName());
            couponFlag.setText(coupon.getTypeStr());
            String white = String.valueOf(getResources().getColor(
                    R.color.white));
            // Builds a three-part white text sized 24, 12 and 12: the formatted face value, "元 ",
            // and the spending threshold. For example, a 5-yuan voucher for orders of 20 reads
            // roughly "5元 满20元可用", depending on formatMoney.
            ViewInitHelper.initTextViewWithSpannableString(couponDesc, new String[] {
                    CommonUtils.formatMoney(String.valueOf(coupon
                            .getBillMoney())),
                    "元 ",
                    "满"
                            + CommonUtils.formatMoney(String
                            .valueOf(coupon
                                    .getOrderPriceLimit()))
                            + "元可用" }, new String[] { white,
                    white, white }, new String[] { "24", "12", "12" });
            couponAddress.setText(coupon.getApplyDesc());
            couponTime.setText(coupon.getStartDate() + "~"
                    + coupon.getEndDate());

            // The new-user badge appears only when onlyNewUser is 1; any other value hides it.
            if (coupon.getOnlyNewUser() == 1) {
                newUserImage.setVisibility(View.VISIBLE);
            } else {
                newUserImage.setVisibility(View.GONE);
            }
            applyCouponStyle(coupon);
        }
    }

    /**
     * The button is disabled and greyed only when a success response arrives under
     * bindRequestCode. A failure only hides the waiting dialog.
     */
    private void bindCoupon(String couponId) {
        // 领取卡券
        showWaiting();
        ApiRequest request = new ApiRequest(1,
                ApiEndpoints.shopBillCenterBindingUrl,
                getSuccessListener(bindRequestCode, CouponBindResult.class),
                getErrorListener(bindRequestCode));
        request.addParam("billid", couponId);

        executeRequest(request);
    }

    /**
     * Called from both the success path and the fault path, so a reward is requested whatever the
     * delivery result.
     */
    private void requestRewardCop() {
        showWaiting();
        ApiRequest request = new ApiRequest(1,
                ApiEndpoints.youbaoPayRewardUrl, getSuccessListener(rewardRequestCode,
                UboxRewardCop.class), getErrorListener(rewardRequestCode));
        request.addParam("orderId", orderInfo.getOrderId());
        executeRequest(request);
    }

    /**
     * Voucher last passed to applyCouponStyle.
     */
    CouponModel currentCoupon;

    @SuppressWarnings("deprecation")
    private void applyCouponStyle(CouponModel coupon) {
        currentCoupon = coupon;
        couponPic.setRound(false);
        couponPic.setRadius(100);
        // Posts a TicketStatusChangeEvent to the default EventBus each time a voucher is styled,
        // so subscribers elsewhere hear of it.
        EventBus.getDefault().post(new TicketStatusChangeEvent());
        // 按券类型设置样式
        switch (coupon.getBillType()) {
        case 0:
            couponLeftLayout
                    .setBackgroundResource(R.drawable.bg_common_coupon_left);
            couponRightView
                    .setBackgroundResource(R.drawable.bg_common_coupon_right);
            couponFlag.setTextColor(getResources().getColor(
                    R.color.color_62acea));
            couponTypeIcon.setImageResource(R.drawable.icon_common_coupon);
            couponPic.setImageDrawable(getResources().getDrawable(
                    R.drawable.icon_coupon_common));
            break;
        case 1:
            couponLeftLayout
                    .setBackgroundResource(R.drawable.bg_movie_coupon_left);
            couponRightView
                    .setBackgroundResource(R.drawable.bg_movie_coupon_right);
            couponFlag.setTextColor(getResources().getColor(R.color.color_66bfca));
            couponTypeIcon.setImageResource(R.drawable.icon_movie_coupon);
            couponPic.setImageDrawable(getResources().getDrawable(
                    R.drawable.icon_coupon_movie));
            break;
        case 2:
            couponLeftLayout
                    .setBackgroundResource(R.drawable.bg_store_coupon_left);
            couponRightView
                    .setBackgroundResource(R.drawable.bg_store_coupon_right);
            couponFlag.setTextColor(getResources().getColor(R.color.color_fba15b));
            couponTypeIcon.setImageResource(R.drawable.icon_store_coupon);
            couponPic.setImageDrawable(getResources().getDrawable(
                    R.drawable.icon_coupon_store));
            break;
        case 3:
            couponLeftLayout
                    .setBackgroundResource(R.drawable.bg_convert_coupon_left);
            couponRightView
                    .setBackgroundResource(R.drawable.bg_convert_coupon_right);
            couponFlag.setTextColor(getResources().getColor(R.color.color_e497d1));
            couponTypeIcon.setImageResource(R.drawable.icon_convert_coupon);
            couponPic.setImageDrawable(getResources().getDrawable(
                    R.drawable.icon_coupon_concert));
            break;
        case 4:
            couponLeftLayout
                    .setBackgroundResource(R.drawable.bg_travel_coupon_left);
            couponRightView
                    .setBackgroundResource(R.drawable.bg_travel_coupon_right);
            couponFlag.setTextColor(getResources().getColor(R.color.color_f8845b));
            couponTypeIcon.setImageResource(R.drawable.icon_travel_coupon);
            couponPic.setImageDrawable(getResources().getDrawable(
                    R.drawable.icon_coupon_travel));
            break;
        case 5:
            couponLeftLayout
                    .setBackgroundResource(R.drawable.bg_ubox_coupon_left);
            couponRightView
                    .setBackgroundResource(R.drawable.bg_ubox_coupon_right);
            couponFlag.setTextColor(getResources().getColor(R.color.color_ebc963));
            couponTypeIcon.setImageResource(R.drawable.icon_ubox_coupon);
            couponPic.setImageDrawable(getResources().getDrawable(
                    R.drawable.icon_coupon_ubox));
            break;
        default:
            break;
        }
    }

    /**
     * Fault path: records the event, cancels outstanding requests, closes the dialog, hides the
     * paid amount and reports the automatic refund. It then asks for a reward, as the success path
     * does.
     */
    private void showRefundFailed() {
        // 货机故障
        StatisticsUtil.trackEventById(R.string.string_talkingdata_0x1387);
        cancelRequest();
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
            dialogLoadView.stop();
        }
        payMoney.setVisibility(View.GONE);
        resultIcon.setImageResource(R.drawable.pay_result_fail);
        resultTitle.setText("由于货机故障出货失败");
        resultDetail.setText("订单已自动退款\n退款金额将在3-5个工作日退回到您的支付账户");
        requestRewardCop();
    }

    /**
     * Unlike the fault path, this keeps the dialog open and swaps the spinner for an image. The
     * description becomes INVISIBLE rather than GONE, so it keeps its space, and the user closes
     * the dialog with the commit view.
     */
    private void showDeliverySuccess() {
        // 出货成功
        StatisticsUtil.trackEventById(R.string.string_talkingdata_0x1385);
        if (loadingDialog != null && loadingDialog.isShowing()) {
            dialogLinear.setVisibility(View.VISIBLE);
            dialogTitle.setVisibility(View.GONE);
            dialogDesc.setVisibility(View.INVISIBLE);
        }
        // These dialog changes run even when the dialog is no longer showing.
        dialogLoadView.setVisibility(View.GONE);
        dialogImage.setVisibility(View.VISIBLE);
        dialogImage.setImageResource(R.drawable.seecargologo);
        resultTitle.setText("出货成功");
        resultDetail
                .setText("若商品未出货,系统将在两个工作日内核实结果,将根据实际情况进行退款\n如有疑问请联系客服400-000-0000");
        requestRewardCop();
    }

    /**
     * Only the dialog's commit view and the bottom button are wired, and onClick tells them apart
     * by id.
     */
    private void bindListeners() {
        dialogCommit.setOnClickListener(this);
        commentButton.setOnClickListener(this);
    }

    @Override
    public void handleResponse(Message msg) {
        super.handleResponse(msg);
        // Hidden for every code, including status polls that never called showWaiting.
        hideWaitingDialog();
        ResultObject result = (ResultObject) msg.obj;
        switch (msg.what) {
        case bindRequestCode:
            commentButton.setEnabled(false);
            commentButton.setBackgroundColor(Color.parseColor("#c8c8c8"));
            commentButton.setText("已领取");
            break;
        case couponRequestCode:
            // The status arrives as a String. isSeeCargo is set after the show methods, which only
            // start the reward request, so the flag is in place before the reward response can
            // make the button usable.
            String status = (String) result.getData();
            if (status.equals("10")) {

            } else if (status.equals("11")) {
                stopCountDown();
                // 出货成功
                showDeliverySuccess();
                isSeeCargo = true;
            } else if (status.equals("12")) {
                stopCountDown();
                // 货机故障
                showRefundFailed();
                isSeeCargo = false;
            }
            break;
        case rewardRequestCode:
            rewardCop = (UboxRewardCop) result.getData();
            // A voucher with a non-empty billId takes priority; otherwise a non-zero 宝券 amount is
            // shown. With neither, the button and texts stay untouched and resultType keeps its
            // value.
            if (rewardCop != null && rewardCop.getTicketsCoupon() != null
                    && !TextUtils.isEmpty(rewardCop.getTicketsCoupon().getBillId())) {
                // 抵值券
                copDesc.setVisibility(View.VISIBLE);
                commentButton.setVisibility(View.VISIBLE);
                copuIncView.setVisibility(View.VISIBLE);
                showCoupon(rewardCop.getTicketsCoupon());
                resultType = ThirdProductResultActivity.ResultType.RESULT_TYPE_COUPON;
            } else if (rewardCop != null && rewardCop.getBaoCoupon() != 0) {
                // 宝券
                copDesc.setVisibility(View.VISIBLE);
                commentButton.setVisibility(View.VISIBLE);
                showBaoCouponView();
                resultType = ThirdProductResultActivity.ResultType.RESULT_TYPE_QB_COUPON;
            }
            break;
        default:
            break;
        }
    }

    @Override
    public boolean handleResponseError(Message msg) {
        // Hides the waiting dialog on failure too, then lets the base class decide whether the
        // error was handled.
        hideWaitingDialog();
        return super.handleResponseError(msg);
    }

    @Override
    public void initView(View parentView) {
        // start() must supply this, because the price line below dereferences it.
        orderInfo = (NormalOrderInfo) getIntent().getSerializableExtra(
                "orderInfo");
        titleBarLayout = $(R.id.title_bar);
        titleBarLayout.setDefaultMiddResources("支付");
        titleBarLayout.setLeftResources(R.drawable.arrow_back_black,
                TitleBarLayout.ContentType.IMAGE);
        resultIcon = $(R.id.iv_ubox_pay_result_type);
        resultTitle = $(R.id.tv_ubox_pay_result_type);
        payMoney = $(R.id.tv_ubox_pay_result_money);
        resultDetail = $(R.id.tv_ubox_pay_result_detail);
        baoCouponText = $(R.id.tv_ubox_pay_baoquan);
        copDesc = $(R.id.tv_ubox_pay_result_cop_des);
        commentButton = $(R.id.bt_ubox_pay_result_comment);
        copuIncView = $(R.id.item_copu_inc_view);

        // Inflated with no parent, so its views are found through dialogView and it becomes the
        // dialog's content below.
        dialogView = LayoutInflater.from(this).inflate(
                R.layout.dialog_ubox_view, null);
        dialogTitle = $(dialogView, R.id.dialog_ubox_title);
        dialogLoadView = $(dialogView, R.id.dialog_ubox_loadview);
        dialogDesc = $(dialogView, R.id.dialog_ubox_des);
        dialogText = $(dialogView, R.id.dialog_ubox_text);
        dialogCommit = $(dialogView, R.id.dialog_ubox_commit);
        dialogImage = $(dialogView, R.id.dialog_ubox_image);
        dialogLinear = $(dialogView, R.id.dialog_ubox_linear);
        // The paid amount is shown as a minus sign, the fullwidth currency sign and the formatted
        // price.
        String toatolPrice = "-\uffe5"
                + CommonUtils.formatPrice((long) (int) orderInfo.getPayPrice());
        payMoney.setText(toatolPrice);
        scoreLayout = $(R.id.item_scroe_relative);
        couponName = $(R.id.name);
        couponRightView = $(R.id.ok);
        newUserImage = $(R.id.new_user_img);
        couponFlag = $(R.id.coupon_flag);
        couponDesc = $(R.id.des);
        couponAddress = $(R.id.address);
        couponTime = $(R.id.time);
        couponLeftLayout = $(R.id.coupon_left_layout);
        couponTypeIcon = $(R.id.coupon_type);
        couponPic = $(R.id.pic);
        loadingDialog = new PopupDialog(this);
        loadingDialog.setContentView(dialogView);
        // Back and outside touches cannot close the dialog, so it stays up until the commit view,
        // the fault path or onDestroy dismisses it.
        loadingDialog.setCancelable(false);
        loadingDialog.setCanceledOnTouchOutside(false);
        loadingDialog.show();
        StatisticsUtil.trackEventById(R.string.string_talkingdata_0x1384);
        // Started after the dialog is shown, since the first tick writes into the dialog's
        // description straight away.
        startCountDown();
        bindListeners();
    }

    /**
     * Schedules a single run with no delay. That run loops by itself, sending a tick and then
     * sleeping one second, so ticks 30 to 0 span about thirty seconds. The loop ends when
     * isCountDowning is cleared or the count drops below zero.
     */
    private void startCountDown() {
        countDownTask = new TimerTask() {
            @Override
            public void run() {
                while (isCountDowning && countDownSeconds >= 0) {
                    handler.sendMessage(handler.obtainMessage(0x2,
                            countDownSeconds, 0));
                    countDownSeconds--;
                    try {
                        Thread.sleep(1000);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            }
        };
        countDownTimer.schedule(countDownTask, 0);
    }

    /**
     * Two-part text: the amount in orange at size 20 and "  宝券" in black at size 14. For example,
     * an amount of 50 reads "50  宝券". The voucher card is hidden so that only one reward type
     * shows.
     */
    private void showBaoCouponView() {
        commentButton.setText("去使用");
        copDesc.setText("将在支付成功后立即返回到你的账户");
        copDesc.setTextColor(Color.parseColor("#999999"));
        baoCouponText.setVisibility(View.VISIBLE);
        scoreLayout.setVisibility(View.GONE);
        String[] rewardQBArray = new String[2];
        rewardQBArray[0] = rewardCop.getBaoCoupon() + "";
        rewardQBArray[1] = "  宝券";
        String[] rewardQBColor = new String[] {
                String.valueOf(Color.parseColor("#ff9600")),
                String.valueOf(Color.parseColor("#000000")) };
        String[] rewardQBFontSize = new String[] { "20", "14" };
        ViewInitHelper.initTextViewWithSpannableString(baoCouponText, rewardQBArray,
                rewardQBColor, rewardQBFontSize);
    }

    /**
     * The flag is cleared only when the timer still exists, so a second call does nothing.
     * Clearing it is what ends the running loop, because cancelling the timer and the task does
     * not stop a run in progress.
     */
    private void stopCountDown() {
        if (countDownTimer != null) {
            isCountDowning = false;
            countDownTimer.cancel();
            countDownTimer = null;
        }
        if (countDownTask != null) {
            countDownTask.cancel();
            countDownTask = null;
        }
    }

    @Override
    protected void onDestroy() {
        // 结束正在运行的倒计时循环
        isCountDowning = false;
        // Dismisses the dialog and stops its loading view before the activity goes away.
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
            dialogLoadView.stop();
        }
        // The flag is cleared above unconditionally because stopCountDown may already have nulled
        // the timer, in which case these checks skip the cancels.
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

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.dialog_ubox_commit:
            // The commit view only closes the dialog.
            if (loadingDialog != null && loadingDialog.isShowing()) {
                loadingDialog.dismiss();
                dialogLoadView.stop();
            }
            break;
        case R.id.bt_ubox_pay_result_comment:
            // The bottom button follows resultType. A voucher is claimed through bindCoupon after
            // recording one of two events chosen by isSeeCargo, 宝券 opens its description page, and
            // NORMAL does nothing.
            switch (resultType) {
            case RESULT_TYPE_COUPON:
                if (isSeeCargo) {
                    StatisticsUtil.trackEventById(R.string.string_talkingdata_0x1386);
                } else {
                    StatisticsUtil.trackEventById(R.string.string_talkingdata_0x1388);
                }
                // rewardCop and its voucher are non-null here, because COUPON is set only after
                // both and the billId were checked.
                bindCoupon(rewardCop.getTicketsCoupon().getBillId() + "");
                break;
            case RESULT_TYPE_QB_COUPON:
                ViewInitHelper.jumpToPageQBCouponDescription(this);
                break;
            default:
                break;
            }
            break;
        default:
            break;
        }
    }
}
