/*
 * Shows the outcome of paying for an order delivered by a goods machine, and then any reward tied
 * to that order. initView reads the order handed over by start, shows the paid amount, opens a
 * non-cancelable progress dialog and schedules a PayUboxPollTask on pollTimer with no delay.
 * Delivery-status replies reach handleResponse under refundRequestCode: "11" means the goods were
 * delivered and "12" means delivery failed and the order was refunded. Both outcomes stop the
 * timer and then fetch reward info. The reward reply shows either a coupon card with a claim
 * button or a bao-coupon count, and pressing the claim button binds that coupon.
 */
package com.elnovia.ticket.ui.ubox.scanpay;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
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

import com.networkbench.agent.impl.api.v2.TraceFieldInterface;
import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.elnovia.ticket.R;
import com.elnovia.ticket.config.ApiUrls;
import com.elnovia.ticket.model.CouponBindResult;
import com.elnovia.ticket.model.CouponModel;
import com.elnovia.ticket.model.ResultObject;
import com.elnovia.ticket.model.cinema.NormalOrderInfo;
import com.elnovia.ticket.model.eventbus.TicketStatusChangeEvent;
import com.elnovia.ticket.model.ubox.UboxRewardCop;
import com.elnovia.ticket.net.ApiRequest;
import com.elnovia.ticket.ui.cinema.ViewInitHelper;
import com.elnovia.ticket.ui.communal.BaseActivity;
import com.elnovia.ticket.ui.o2o.scanpay.ScoreCouponDialog;
import com.elnovia.ticket.utils.CommonUtils;
import com.elnovia.ticket.utils.TalkingDataUtils;
import com.elnovia.ticket.widget.LoadingView;
import com.elnovia.ticket.widget.NetworkRecyclingImageView;
import com.elnovia.ticket.widget.TitleBarLayout;

import de.greenrobot.event.EventBus;

import java.util.Timer;

/**
 * The activity registers itself as the click listener for the dialog's confirm text and the claim
 * button, and receives network replies through the handleResponse and handleResponseError
 * overrides.
 */
@NBSInstrumented
public class PayUboxResultActivity extends BaseActivity implements View.OnClickListener, TraceFieldInterface {
    private TextView resultMoneyText;
    private TextView resultTypeText;
    private TextView resultDetailText;
    private TextView baoquanText;
    private TextView copDesText;
    private Button commentButton;
    private ImageView resultTypeImage;
    private ScoreCouponDialog resultDialog;
    private View dialogView;
    private LinearLayout dialogLinearLayout;
    private TextView dialogTitleText;
    TextView dialogDesText;
    private TextView dialogTextView;
    private TextView dialogCommitText;
    private LoadingView dialogLoadingView;
    private ImageView dialogImage;
    private LinearLayout copuIncLayout;

    private TextView couponNameText;
    private TextView couponOkText;
    private TextView couponFlagText;
    private TextView couponDesText;

    private RelativeLayout couponInfoLayout;

    private TextView applyDescText;
    private ImageView newUserImage;
    private TextView validTimeText;
    private RelativeLayout couponLeftLayout;

    private ImageView couponTypeIcon;

    private NetworkRecyclingImageView couponPicView;

    /**
     * Holds the coupon last shown by the reward reply; it is set only in the tickets-coupon branch
     * of handleResponse.
     */
    CouponModel selectedCoupon;
    NormalOrderInfo orderInfo;
    /**
     * These are constant variables because they are final and initialised with literals, so Java
     * lets them serve as case labels in handleResponse. The codes used there must stay distinct,
     * or two kinds of reply would land in the same case.
     */
    private final int refundRequestCode = 256;
    private final int rewardRequestCode = 512;
    private final int claimRequestCode = 4;
    private final int statusRequestCode = 5;
    int countdownSeconds = 30;
    /**
     * A java.util.Timer cannot be scheduled again once cancelled, so stopPolling drops it to null
     * rather than reusing it.
     */
    private Timer pollTimer = new Timer();
    boolean polling = true;
    /**
     * Set by the delivery-status reply and read in onClick to choose which analytics event the
     * claim button sends.
     */
    private boolean outOfStock = false;
    private UboxRewardCop rewardCop;
    Handler responseHandler = new PayUboxResponseHandler(this);

    /**
     * Shows the waiting indicator first; handleResponse and handleResponseError both hide it, so
     * every reply clears it. The reply is parsed as UboxRewardCop and arrives under
     * rewardRequestCode.
     */
    private void requestRewardInfo() {
        showWaiting();
        ApiRequest request = new ApiRequest(1, ApiUrls.UBOX_REWARD_INFO,
                getSuccessListener(rewardRequestCode, UboxRewardCop.class), getErrorListener(rewardRequestCode));
        request.addParam("orderId", orderInfo.getOrderId());
        executeRequest(request);
    }

    /**
     * The extra key "orderInfo" must match the key initView reads back with getSerializableExtra.
     * Without it orderInfo is null and initView fails when it reads the pay price.
     */
    public static void start(Context context, NormalOrderInfo orderInfo){
        Intent intent = new Intent(context, PayUboxResultActivity.class);
        intent.putExtra("orderInfo", orderInfo);
        context.startActivity(intent);
    }

    /**
     * The dialog's inner views are adjusted only while the dialog is showing, but the loader swap,
     * the result texts and the reward request always happen. So this can run safely after the user
     * has already closed the dialog.
     */
    final void showDeliverySuccess() {
        TalkingDataUtils.trackEvent(R.string.string_talkingdata_0x1385);
        if (resultDialog != null && resultDialog.isShowing()) {
            dialogLinearLayout.setVisibility(View.VISIBLE);
            dialogTitleText.setVisibility(View.GONE);
            dialogDesText.setVisibility(View.INVISIBLE);
        }
        dialogLoadingView.setVisibility(View.GONE);
        dialogImage.setVisibility(View.VISIBLE);
        dialogImage.setImageResource(R.drawable.seecargologo);
        resultTypeText.setText("出货成功");
        resultDetailText.setText("若商品未出货,系统将在两个工作日内核实结果,将根据实际情况进行退款\n"
                + "如有疑问请联系客服400-1234567");
        requestRewardInfo();
    }
    /**
     * The null check makes repeated calls harmless: both the "11" and "12" replies call this, and
     * only the first call cancels and releases the timer.
     */
    final void stopPolling() {
        if (pollTimer != null) {
            // This clears polling, a package-visible flag, before the timer is cancelled.
            polling = false;
            pollTimer.cancel();
            pollTimer = null;
        }
    }

    // Queries the vending machine's delivery status for the current order
    void requestDeliveryStatus() {
        // Using refundRequestCode routes the reply to the delivery-status case of handleResponse.
        // No model class is given, so that case reads the reply data as a String status code.
        ApiRequest request = new ApiRequest(1, ApiUrls.UBOX_DELIVERY_STATUS,
                getSuccessListener(refundRequestCode), getErrorListener(refundRequestCode));
        request.addParam("orderId", orderInfo.getOrderId());
        executeRequest(request);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_pay_ubox_result;
    }

    @Override
    public void handleResponse(Message msg) {
        // The waiting indicator is hidden for every successful reply, whatever its code; msg.obj
        // is expected to be a ResultObject for each of the codes handled.
        super.handleResponse(msg);
        hideWaitingDialog();
        ResultObject rObj = (ResultObject) msg.obj;
        switch (msg.what) {
            case rewardRequestCode:
                rewardCop = (UboxRewardCop) rObj.getData();
                // A coupon reward takes priority: it needs a tickets coupon with a non-empty
                // billId. Only if that test fails is the bao-coupon count checked, so a reply
                // carrying both shows only the coupon.
                if(rewardCop!=null&&rewardCop.getTicketsCoupon()!=null
                        &&!TextUtils.isEmpty(rewardCop.getTicketsCoupon().getBillId())){
                    copDesText.setVisibility(View.VISIBLE);
                    commentButton.setVisibility(View.VISIBLE);
                    copuIncLayout.setVisibility(View.VISIBLE);
                    CouponModel coupon = rewardCop.getTicketsCoupon();
                    if(coupon==null){
                        couponInfoLayout.setVisibility(View.GONE);
                        return;
                    }
                    copDesText.setText("恭喜您获得抵值券一张!");
                    commentButton.setText("领取票券");
                    copDesText.setTextColor(Color.parseColor("#4ba7f4"));
                    baoquanText.setVisibility(View.GONE);
                    couponInfoLayout.setVisibility(View.VISIBLE);
                    couponNameText.setText(coupon.getBillName());
                    couponFlagText.setText(coupon.getTypeStr());
                    // The helper takes colours as decimal strings of the ARGB int, so the resolved
                    // colour is turned into text rather than passed as a resource id.
                    String color = String.valueOf(getResources().getColor(R.color.white));
                    String one = CommonUtils.formatAmount(String.valueOf(coupon.getBillMoney()));
                    String two = CommonUtils.formatAmount(String.valueOf(coupon.getOrderPriceLimit()));
                    // This builds three spans: the formatted bill amount at size 24, then "元 " and
                    // the "满…元可用" threshold text at size 12, all in one colour. For example,
                    // billMoney 10 and orderPriceLimit 50 give the amount, "元 ", and "满" plus the
                    // formatted 50 plus "元可用".
                    ViewInitHelper.initTextViewWithSpannableString(couponDesText, new String[]{one + "", "元 ", "满" + two + "元可用"}, new String[]{color,color,color}, new String[]{"24", "12", "12"});
                    applyDescText.setText(coupon.getApplyDesc());
                    validTimeText.setText(coupon.getStartDate() + "~" + coupon.getEndDate());
                    if(coupon.getOnlyNewUser() == 1){
                        newUserImage.setVisibility(View.VISIBLE);
                    }else{
                        newUserImage.setVisibility(View.GONE);
                    }
                    selectedCoupon = coupon;
                    // The image view's pending request is cancelled and its image cleared before a
                    // local drawable is set below, so a late network image cannot overwrite it.
                    couponPicView.cancelImageRequest();
                    couponPicView.clearImage();
                    EventBus.getDefault().post(new TicketStatusChangeEvent());
                    // Each known bill type picks matching left and right backgrounds, flag colour,
                    // type icon and picture. A type outside 0–5 leaves whatever styling the card
                    // already had.
                    switch (coupon.getBillType()) {
                        case 5:{
                            couponLeftLayout.setBackgroundResource(R.drawable.bg_ubox_coupon_left);
                            couponOkText.setBackgroundResource(R.drawable.bg_ubox_coupon_right);
                            couponFlagText.setTextColor(getResources().getColor(R.color.color_ebc963));
                            couponTypeIcon.setImageResource(R.drawable.icon_ubox_coupon);
                            couponPicView.setImageDrawable(getResources().getDrawable(R.drawable.icon_coupon_ubox));
                            break;
                        }
                        case 1:{     //电影券
                            couponLeftLayout.setBackgroundResource(R.drawable.bg_movie_coupon_left);
                            couponOkText.setBackgroundResource(R.drawable.bg_movie_coupon_right);
                            couponFlagText.setTextColor(getResources().getColor(R.color.color_66bfca));
                            couponTypeIcon.setImageResource(R.drawable.icon_movie_coupon);
                            couponPicView.setImageDrawable(getResources().getDrawable(R.drawable.icon_coupon_movie));
                            break;
                        }
                        case 3:{      //演出、体育票券
                            couponLeftLayout.setBackgroundResource(R.drawable.bg_convert_coupon_left);
                            couponOkText.setBackgroundResource(R.drawable.bg_convert_coupon_right);
                            couponFlagText.setTextColor(getResources().getColor(R.color.color_e497d1));
                            couponTypeIcon.setImageResource(R.drawable.icon_convert_coupon);
                            couponPicView.setImageDrawable(getResources().getDrawable(R.drawable.icon_coupon_concert));
                            break;
                        }
                        case 4:{    //旅游产品券
                            couponLeftLayout.setBackgroundResource(R.drawable.bg_travel_coupon_left);
                            couponOkText.setBackgroundResource(R.drawable.bg_travel_coupon_right);
                            couponFlagText.setTextColor(getResources().getColor(R.color.color_f8845b));
                            couponTypeIcon.setImageResource(R.drawable.icon_travel_coupon);
                            couponPicView.setImageDrawable(getResources().getDrawable(R.drawable.icon_coupon_travel));
                            break;
                        }
                        case 0:{        //通用券
                            couponLeftLayout.setBackgroundResource(R.drawable.bg_common_coupon_left);
                            couponOkText.setBackgroundResource(R.drawable.bg_common_coupon_right);
                            couponFlagText.setTextColor(getResources().getColor(R.color.color_62acea));
                            couponTypeIcon.setImageResource(R.drawable.icon_common_coupon);
                            couponPicView.setImageDrawable(getResources().getDrawable(R.drawable.icon_coupon_common));
                            break;
                        }
                        case 2:{    //门店券
                            couponLeftLayout.setBackgroundResource(R.drawable.bg_store_coupon_left);
                            couponOkText.setBackgroundResource(R.drawable.bg_store_coupon_right);
                            couponFlagText.setTextColor(getResources().getColor(R.color.color_fba15b));
                            couponTypeIcon.setImageResource(R.drawable.icon_store_coupon);
                            couponPicView.setImageDrawable(getResources().getDrawable(R.drawable.icon_coupon_store));
                            break;
                        }
                    }
                }else if(rewardCop!=null&&rewardCop.getBaoCoupon() != 0){
                    copDesText.setVisibility(View.VISIBLE);
                    commentButton.setVisibility(View.VISIBLE);
                    // The button is made visible and then hidden straight away, so in this branch
                    // it ends up GONE; as a result, the claim path in onClick is reachable only
                    // from the coupon branch.
                    commentButton.setVisibility(View.GONE);
                    commentButton.setText("去使用");
                    copDesText.setText("将在支付成功后立即返回到你的账户");
                    copDesText.setTextColor(Color.parseColor("#7a7a7a"));
                    baoquanText.setVisibility(View.VISIBLE);
                    couponInfoLayout.setVisibility(View.GONE);
                    // The count is drawn at size 20 in the orange colour and followed by the label
                    // at size 14 in black, with both colours passed as decimal strings.
                    ViewInitHelper.initTextViewWithSpannableString(baoquanText, new String[]{rewardCop.getBaoCoupon()+"","  宝券"}, new String[]{String.valueOf(Color.parseColor("#ff9600")),String.valueOf(Color.parseColor("#000000"))}, new String[]{"20", "14"});
                }
                break;
            case claimRequestCode:
                // A successful bind disables the button and greys it out, so the same coupon
                // cannot be claimed twice from this screen.
                commentButton.setEnabled(false);
                commentButton.setBackgroundColor(Color.parseColor("#c8c8c8"));
                commentButton.setText("已领取");
                break;
            case refundRequestCode:
                String message = (String) rObj.getData();
                // Any status other than "11" or "12" changes nothing and leaves the timer running.
                // A null data value would throw here, because equals is called on it.
                if (message.equals("11")) {
                    stopPolling();
                    showDeliverySuccess();
                    outOfStock = true;
                } else if (message.equals("12")) {
                    stopPolling();
                    TalkingDataUtils.trackEvent(R.string.string_talkingdata_0x1387);
                    // Pending requests are cancelled before the failure view is shown, and
                    // requestRewardInfo is only issued after that, so the cancel does not drop the
                    // reward request.
                    cancelRequest();
                    if (resultDialog != null && resultDialog.isShowing()) {
                        resultDialog.dismiss();
                        dialogLoadingView.stopLoading();
                    }
                    resultMoneyText.setVisibility(View.GONE);
                    resultTypeImage.setImageResource(R.drawable.pay_result_fail);
                    resultTypeText.setText("由于货机故障出货失败");
                    resultDetailText.setText("订单已自动退款\n退款金额将在3-5个工作日退回到您的支付账户");
                    requestRewardInfo();
                    outOfStock = false;
                }
                break;
        }
    }

    @Override
    public boolean handleResponseError(Message msg) {
        // The waiting indicator is hidden on failure too, so a failed reward or bind request does
        // not leave it on screen.
        hideWaitingDialog();
        return super.handleResponseError(msg);
    }

    @Override
    public void initView(View view) {
        // orderInfo must be read first, because the pay-price text below and every later request
        // use its order id.
        orderInfo = (NormalOrderInfo) getIntent().getSerializableExtra("orderInfo");
        titleBarLayout = (TitleBarLayout) $(R.id.title_bar);
        titleBarLayout.setMiddleTitle("支付");
        titleBarLayout.setButtonImage(R.drawable.arrow_back_black, TitleBarLayout.TitleBarSide.LEFT);
        resultTypeImage = $(R.id.iv_ubox_pay_result_type);
        resultTypeText = $(R.id.tv_ubox_pay_result_type);
        resultMoneyText = $(R.id.tv_ubox_pay_result_money);
        resultDetailText = $(R.id.tv_ubox_pay_result_detail);
        baoquanText = $ (R.id.tv_ubox_pay_baoquan);
        copDesText = $(R.id.tv_ubox_pay_result_cop_des);
        commentButton = $(R.id.bt_ubox_pay_result_comment);
        copuIncLayout = $(R.id.item_copu_inc_view);

        // The dialog layout is inflated with no parent so it can be handed to the dialog as its
        // content view, and its children are looked up through that root view.
        dialogView = LayoutInflater.from(this).inflate(R.layout.dialog_ubox_view, null);
        dialogTitleText = $(dialogView, R.id.dialog_ubox_title);
        dialogLoadingView = $(dialogView, R.id.dialog_ubox_loadview);
        dialogDesText = $(dialogView, R.id.dialog_ubox_des);
        dialogTextView = $(dialogView, R.id.dialog_ubox_text);
        dialogCommitText = $(dialogView, R.id.dialog_ubox_commit);
        dialogImage = $(dialogView, R.id.dialog_ubox_image);
        dialogLinearLayout = $(dialogView, R.id.dialog_ubox_linear);
        // The double cast narrows the price to int, dropping any fraction, and then widens it to
        // long for formatPrice. The result is prefixed with "-￥".
        String money = "-￥" + CommonUtils.formatPrice((long)(int)orderInfo.getPayPrice());
        resultMoneyText.setText(money);

        //初始化抵值券页面信息
        couponInfoLayout = $(R.id.item_scroe_relative);
        couponNameText = $(R.id.name);
        couponOkText = $(R.id.ok);
        newUserImage = $(R.id.new_user_img);
        couponFlagText = $(R.id.coupon_flag);
        couponDesText = $(R.id.des);
        applyDescText = $(R.id.address);
        validTimeText = $(R.id.time);
        couponLeftLayout = $(R.id.coupon_left_layout);
        couponTypeIcon = $(R.id.coupon_type);
        couponPicView = $(R.id.pic);
        // The dialog can be closed neither by back nor by an outside touch. Only the confirm text
        // handled in onClick, or a "12" status reply, dismisses it.
        resultDialog= new ScoreCouponDialog(this);
        resultDialog.setContentView(dialogView);
        resultDialog.setCancelable(false);
        resultDialog.setCanceledOnTouchOutside(false);
        resultDialog.show();
        TalkingDataUtils.trackEvent(R.string.string_talkingdata_0x1384);
        PayUboxPollTask pollTask = new PayUboxPollTask(this);
        // Polling starts only after every view and the dialog exist, because status replies update
        // those views.
        pollTimer.schedule(pollTask, 0);
        dialogCommitText.setOnClickListener(this);
        commentButton.setOnClickListener(this);
    }

    @Override
    public void onPostCreate(Bundle savedInstanceState) {
        // Each lifecycle override reports the event to the NBS tracing agent before calling the
        // superclass, keeping the agent's view of the activity state in step.
        NBSEventTraceEngine.onPostCreateEvent(this.getClass().getSimpleName());
        super.onPostCreate(savedInstanceState);
    }

    @Override
    public void onPostResume() {
        NBSEventTraceEngine.onPostResumeEvent(this.getClass().getSimpleName());
        super.onPostResume();
    }

    @Override
    public void onStart() {
        NBSApplicationStateMonitor.getInstance().activityStarted(this.getClass().getSimpleName());
        super.onStart();
    }

    @Override
    public void onStop() {
        NBSApplicationStateMonitor.getInstance().activityStopped(this.getClass().getSimpleName());
        super.onStop();
    }

    @Override
    public void onClick(View v) {
        // The enter call here and the exit call at the end bracket the whole handler for the
        // tracing agent, so any new early return must still reach onClickEventExit.
        NBSEventTraceEngine.onClickEventEnter(v, this);
        switch (v.getId()) {
            case R.id.dialog_ubox_commit:
                if (resultDialog != null && resultDialog.isShowing()) {
                    resultDialog.dismiss();
                    dialogLoadingView.stopLoading();
                }
                break;
            case R.id.bt_ubox_pay_result_comment:
                if (outOfStock) {
                    TalkingDataUtils.trackEvent(R.string.string_talkingdata_0x1386);
                } else {
                    TalkingDataUtils.trackEvent(R.string.string_talkingdata_0x1388);
                }
                // This relies on rewardCop holding a tickets coupon. The button only becomes
                // visible in the branch that checks this. The billId is turned into a String for
                // the "billid" parameter.
                String billId = "" + rewardCop.getTicketsCoupon().getBillId();
                showWaiting();
                ApiRequest request = new ApiRequest(1, ApiUrls.BIND_COUPON,
                        getSuccessListener(claimRequestCode, CouponBindResult.class), getErrorListener(claimRequestCode));
                request.addParam("billid", billId);
                executeRequest(request);
                break;
        }
        NBSEventTraceEngine.onClickEventExit();
    }
}
