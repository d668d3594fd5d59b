/*
 * Confirms payment of the order passed in as an intent extra. It fetches the pay channels for the
 * order's ticket type and lets the user pick one. Payment then goes either to the balance path
 * with a trade password, or through ThirdPartyPay and the web pay screens. pay_type,
 * getPayChannelListSuccess, countDownSecond and the order's balance together drive
 * initPayBtnStatus, which is rerun after every click, reply, tick and login change. CountDownTask
 * counts down the deadline on a timer thread and reports through handler. Replies return by
 * request code to handleResponse or handleResponseError, and a completed payment opens a result
 * screen chosen by ticket type.
 */
package com.elnovia.ticket.ui.cinema;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.SparseIntArray;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.networkbench.agent.impl.api.v2.TraceFieldInterface;
import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSJSONObjectInstrumentation;
import com.elnovia.ticket.QBaoApplication;
import com.elnovia.ticket.R;
import com.elnovia.ticket.a.ApiUrls;
import com.elnovia.ticket.b.LoginStatusManager;
import com.elnovia.ticket.b.PreferenceStore;
import com.elnovia.ticket.model.HtmlViewConfig;
import com.elnovia.ticket.model.LoginRequestInfo;
import com.elnovia.ticket.model.LoginSuccessInfo;
import com.elnovia.ticket.model.PayData;
import com.elnovia.ticket.model.ResultObject;
import com.elnovia.ticket.model.cinema.NormalOrderInfo;
import com.elnovia.ticket.model.cinema.SeatOrderResponse;
import com.elnovia.ticket.model.eventbus.WxPayEvent;
import com.elnovia.ticket.model.pay.AliPay;
import com.elnovia.ticket.model.pay.ICBCPay;
import com.elnovia.ticket.model.pay.JDPay;
import com.elnovia.ticket.model.pay.PayChannelListData;
import com.elnovia.ticket.model.pay.QianBaoPay;
import com.elnovia.ticket.model.pay.WxPay;
import com.elnovia.ticket.model.pay.ZSPay;
import com.elnovia.ticket.net.ApiRequest;
import com.elnovia.ticket.service.AmountChangeReceiver;
import com.elnovia.ticket.service.QBaoService;
import com.elnovia.ticket.ui.communal.BaseActivity;
import com.elnovia.ticket.ui.communal.EPayHtmlActivity;
import com.elnovia.ticket.ui.communal.ZSPayHtmlActivity;
import com.elnovia.ticket.ui.me.ConcertTabActivity;
import com.elnovia.ticket.ui.me.MineCommonOrderActivity;
import com.elnovia.ticket.ui.o2o.scanpay.PayResultActivity;
import com.elnovia.ticket.ui.o2o.scanpay.ShopPayActivity;
import com.elnovia.ticket.ui.ubox.scanpay.PayUboxResultActivity;
import com.elnovia.ticket.utils.ActivityStack;
import com.elnovia.ticket.utils.CommonUtils;
import com.elnovia.ticket.utils.TalkingDataUtils;
import com.elnovia.ticket.utils.a.ThirdPartyPay;
import com.elnovia.ticket.widget.CustomAlertDialog;
import com.elnovia.ticket.widget.EmptyViewLayout;
import com.elnovia.ticket.widget.PromptToast;
import com.elnovia.ticket.widget.TitleBarLayout;

import de.greenrobot.event.EventBus;

import java.math.BigDecimal;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The implemented interfaces supply the click, login-status and payment-result callbacks declared
 * further down.
 */
@NBSInstrumented
public class PayConfirmActivity extends BaseActivity
        implements View.OnClickListener, LoginStatusManager.LoginStatusListener, ThirdPartyPay.PayResultCallback,TraceFieldInterface {

    public static final int ALREADY_PAYED = 1;
    public static final int PAY_CHANNEL_NOT_SUPPORT = 0;
    public static final int PAY_CHANNEL_SUPPORT = 1;
    /**
     * Intent extra key: startActivity stores the serialized NormalOrderInfo under it and initData
     * reads it back.
     */
    private static final String ORDER_DATA = "order_data";
    private static final int INTENT_REQUEST_CODE_SET_PWD = 17;
    /**
     * Request code for the EPayHtmlActivity and ZSPayHtmlActivity screens; a RESULT_OK carrying it
     * counts as a finished payment in onActivityResult.
     */
    private static final int INTENT_REQUEST_CODE_THIRDPARTY_PAY = 18;
    private LinearLayout llPayCommit;
    /**
     * Created anew in payForThirdPay for each attempt and reused when the pay info reply starts
     * the ALI or WX flow.
     */
    private ThirdPartyPay thirdPartyPay;
    private LinearLayout tv_time_info;
    // 当前的支付方式
    private int pay_type = 0;
    private RelativeLayout rl_qb_area;
    private RelativeLayout rl_alipay_area;
    private RelativeLayout rl_wxpay_area;
    private RelativeLayout rl_zspay_area;
    private RelativeLayout rl_jdpay_area;
    private RelativeLayout rl_icbcpay_area;
    private RelativeLayout rl_pay_sb_info;
    private ImageView iv_select_alipay, iv_select_jdpay, iv_select_wxpay, iv_select_zspay, iv_select_qbaopay, iv_select_icbcpay;
    private ImageView iv_seperator_alipay, iv_seperator_wxpay, iv_seperator_zspay, iv_seperator_jdpay, iv_seperator_qbpay, iv_seperator_icbcpay;
    private ImageView iv_pay_type;
    private TextView tv_order_type, tvPayInfoPrice, tvPayInfo,
            tv_pay_info_price_israndomins, tv_count_down, tv_order_price,
            tv_order_id, qbaopay_info_balance_not_enough,
            tv_qb_balance, alypay_info2, wxpay_info2, zspay_info2, jdpay_info2,
            icbcpay_info2, btn_confirm, tv_pay_info_type;
    /**
     * Runs CountDownTask; it is scheduled only for ticket types other than 7, 8 and 9.
     */
    private Timer timer = new Timer();
    /**
     * Remaining seconds for the order. CountDownTask writes it on the timer thread and
     * initPayBtnStatus reads it on the main thread. Types 7, 8 and 9 fix it at 1, so their button
     * is never treated as expired.
     */
    int countDownSecond = 0;
    /**
     * Order being paid, read from the intent in initData; it has package visibility so the helper
     * listeners and runnables can reach it.
     */
    NormalOrderInfo orderInfo;
    /**
     * Channel code sent with the pay info request: "2" ALI, "3" JD, "5" ICBC, "6" WX, "7" ZS. It
     * is also passed to EPayHtmlActivity as pay_type.
     */
    private String thirdType;
    private AmountChangeReceiver receiver;
    /**
     * Matches the literal what value 2 used by CountDownTask and CountDownHandler.
     */
    private static final int HANDLER_CODE_REFRESH_TIME = 2;
    /**
     * These codes are passed to getSuccessListener and getErrorListener and come back as msg.what.
     * The 100 and 101 handled in the response methods are not among these constants.
     */
    private static final int REQ_CODE_ORDER_PAY = 1;
    private static final int REQ_CHANNEL_LIST = 3;
    private static final int REQ_NOTIFY_PAYING = 4;
    private static final int REQ_QUERY_ORDER_STATE = 5;
    /**
     * RESULT_OK with this code refreshes unpaid info through QBaoService behind a waiting dialog.
     */
    private static final int INTENT_REQUEST_CODE_RECHARGE = 16;
    /**
     * Cleared once the balance payment succeeds, so later login-status changes stop rewriting the
     * balance and the button state.
     */
    private boolean isNeedRefresh = true;
    /**
     * Becomes true only after a channel reply in which at least one channel state is non-zero.
     * While it is false and the price is positive, initPayBtnStatus keeps the button disabled.
     */
    private boolean getPayChannelListSuccess = false;
    /**
     * Container that initView appends the error view to.
     */
    private LinearLayout paySelectLayout;
    private EmptyViewLayout emptyViewLayout;
    /**
     * Rebate percentage per channel slot: 0 QB, 1 ALI, 2 JD, 3 ICBC, 4 WX, 5 ZS. It is filled only
     * for ticket types 1, 2, 3 and 6, so other types read 0 from get and show no rebate text.
     */
    private SparseIntArray sparseIntArray = new SparseIntArray(5);
    /**
     * Last stored channel reply. The channel click handlers read rebate types from it only when
     * that slot's rebate is positive, which can only happen after a reply has been stored.
     */
    private PayChannelListData payChannelListData;
    /**
     * Made visible by the first reply that has an enabled channel, and not hidden again here.
     */
    private View v_place_holdler;
    /**
     * Values of pay_type. PAY_TYPE_NULL (0) means nothing is selected yet: the button stays
     * disabled, and the first enabled channel in a reply selects itself.
     */
    private static final int PAY_TYPE_NULL = 0;
    private static final int PAY_TYPE_ALI = 1;
    private static final int PAY_TYPE_QB = 2;
    private static final int PAY_TYPE_JD = 3;
    private static final int PAY_TYPE_ICBC = 4;
    private static final int PAY_TYPE_WX = 5;
    private static final int PAY_TYPE_ZS = 6;
    /**
     * One-shot guard, so a zero-price order auto-clicks the pay button from initPayBtnStatus only
     * on the first evaluation that reaches it.
     */
    private boolean autoPopPwdDialog = true;//自动跳出输入密码
    /**
     * Constructed together with the activity on the main thread, so the countdown ticks
     * CountDownTask posts here run on that thread.
     */
    Handler handler = new CountDownHandler(this);

    //初始化数据
    private void initData() {
        // If the extra is missing the screen ends at once; nothing below runs and no receiver is
        // registered.
        orderInfo = (NormalOrderInfo) getIntent().getSerializableExtra(ORDER_DATA);
        if (orderInfo == null) {
            finish();
            return;
        }
        // Zero-price orders skip the channel fetch; initPayBtnStatus then forces the QB balance
        // path for them.
        if (orderInfo.getPayPrice() > 0) {
            if (orderInfo.getTicketType() == 7
                    || orderInfo.getTicketType() == 8) {
                getPayOtoChannelList();
            } else if (orderInfo.getTicketType() == 9) {
                getThirdProductPayChannelList();
            } else {
                getPayChannelList();
            }
        }
        String strOrderPrice = "￥"
                + CommonUtils.formatPrice((long) (int) orderInfo.getPayPrice());
        tv_order_id.setText("订单号：" + orderInfo.getOrderId());
        tv_order_type.setText("业务类型：" + orderInfo.getBusinessType());
        tv_order_price.setText("支付金额：" + strOrderPrice);
        tvPayInfoPrice.setText(strOrderPrice);
        // Random-minus orders also show the tv_pay_info_price_israndomins label.
        if (orderInfo.isRandomMins()) {
            tv_pay_info_price_israndomins.setVisibility(View.VISIBLE);
            tv_order_price.setText("支付金额：" + strOrderPrice);
            tvPayInfoPrice.setText(strOrderPrice);
        }

        // Types 7, 8 and 9 have no payment deadline, so the time row is hidden and no countdown
        // task runs.
        if (orderInfo.getTicketType() == 7
                || orderInfo.getTicketType() == 8
                || orderInfo.getTicketType() == 9) {
            tv_time_info.setVisibility(View.GONE);
            countDownSecond = 1; //一定为正开启支付
        } else {
            // Other types count down from the order's lastTime. The label is set here so it shows
            // before the first tick is handled.
            countDownSecond = orderInfo.getLastTime();
            tv_count_down.setText(formatCountDownTime(countDownSecond));
            TimerTask timerTask = new CountDownTask(this);
            // The task is scheduled with delay 0 and no period, so it runs once and its own loop
            // does the per-second ticking.
            timer.schedule(timerTask, 0);
        }
        // Evaluated before any channel reply arrives; with a positive price and no channel yet,
        // the button stays disabled.
        initPayBtnStatus();

        // 注册余额变化广播
        receiver = new AmountChangeReceiver(this);
        IntentFilter intentFilter = AmountChangeReceiver.getIntentFilter();
        // Paired with unregisterReceiver in onDestroy.
        registerReceiver(receiver, intentFilter);
        PreferenceStore preferenceStore = PreferenceStore.getInstance("client");
        // The tip only appears while getInt returns 0, for a first payment at a positive price
        // outside type 5. The isFristPay preference is marked before the dialog opens.
        if (!orderInfo.isPayAgain() && orderInfo.getTicketType() != 5
                && orderInfo.getPayPrice() > 0L && preferenceStore.getInt("isFristPay") == 0) {
            preferenceStore.setFlag("isFristPay");
            showPromptDialog();
        }
    }

    /**
     * Pads minutes and seconds to two digits. For example, 125 gives min 2 and s 5, shown as 02
     * and 05; 6000 gives 100 minutes, because minutes are not capped.
     */
    final String formatCountDownTime(int second) {
        StringBuilder sb = new StringBuilder();
        int min = second / 60;
        int s = second % 60;
        sb.append(min < 10 ? "0" + min : min).append("分钟")
                .append(s < 10 ? "0" + s : s).append("秒");
        return "支付剩余时间: " + sb.toString();
    }

    /**
     * Failure path for a reply without data. It hides every channel row and separator, shows the
     * error view whose button is wired to EmptyRetryListener, and clears getPayChannelListSuccess
     * so the button stays disabled.
     */
    private void getChannelListFailed() {
        hideWaitingDialog();
        CommonUtils.showToast("数据解析错误");
        rl_pay_sb_info.setVisibility(View.GONE);
        rl_qb_area.setVisibility(View.GONE);
        iv_seperator_qbpay.setVisibility(View.GONE);
        rl_alipay_area.setVisibility(View.GONE);
        rl_wxpay_area.setVisibility(View.GONE);
        rl_zspay_area.setVisibility(View.GONE);
        iv_seperator_alipay.setVisibility(View.GONE);
        iv_seperator_wxpay.setVisibility(View.GONE);
        iv_seperator_zspay.setVisibility(View.GONE);
        rl_jdpay_area.setVisibility(View.GONE);
        iv_seperator_jdpay.setVisibility(View.GONE);
        rl_icbcpay_area.setVisibility(View.GONE);
        iv_seperator_icbcpay.setVisibility(View.GONE);
        emptyViewLayout.showError(1, "获取支付方式失败");
        emptyViewLayout.setVisibility(View.VISIBLE);
        getPayChannelListSuccess = false;
    }

    // 获取支付方式
    final void getPayChannelList() {
        showWaiting();
        // The success reply is parsed as PayChannelListData and routed by REQ_CHANNEL_LIST to
        // onPayChannelListResponse; failures go to handleResponseError.
        ApiRequest request = new ApiRequest(1, ApiUrls.PAY_CHANNEL_LIST,
                getSuccessListener(REQ_CHANNEL_LIST, PayChannelListData.class),
                getErrorListener(REQ_CHANNEL_LIST));
        request.addParam("orderId", orderInfo.getOrderId());
        executeRequest(request);
    }

    /**
     * Records the rebate type on the order as a side effect, then returns the unit: 宝券 only for
     * type-6 orders with rebate type 2, and 元 otherwise.
     */
    private String getPayInfoType(NormalOrderInfo info, int payInfoType) {
        info.setPayInfoType(payInfoType);
        if (info.getTicketType() == 6
                && payInfoType == 2) {
            return "宝券";
        }
        return "元";
    }

    //获取O2O支付方式
    final void getPayOtoChannelList() {
        // Used for ticket types 7 and 8. The reply shares REQ_CHANNEL_LIST, so it is handled
        // exactly like the default channel list.
        showWaiting();
        ApiRequest request = new ApiRequest(1, ApiUrls.O2O_PAY_CHANNEL_LIST,
                getSuccessListener(REQ_CHANNEL_LIST, PayChannelListData.class),
                getErrorListener(REQ_CHANNEL_LIST));
        request.addParam("orderId", orderInfo.getOrderId());
        executeRequest(request);
    }

    //获取第三方商户支付方式
    final void getThirdProductPayChannelList() {
        // Type 9 variant, also answered through REQ_CHANNEL_LIST.
        showWaiting();
        ApiRequest request = new ApiRequest(1, ApiUrls.THIRD_PRODUCT_PAY_CHANNEL_LIST,
                getSuccessListener(REQ_CHANNEL_LIST, PayChannelListData.class),
                getErrorListener(REQ_CHANNEL_LIST));
        request.addParam("orderId", orderInfo.getOrderId());
        executeRequest(request);
    }

    @Override
    public int getLayoutId() {
        return R.layout.pay;
    }

    @Override
    public void initView(View view) {
        // Undone in onDestroy; the registration lets onEventMainThread receive WxPayEvent results.
        EventBus.getDefault().register(this);

        TalkingDataUtils.onEvent(R.string.string_talkingdata_0x1111);

        titleBarLayout = (TitleBarLayout) findViewById(R.id.tbl_title);
        titleBarLayout.setTitleText(R.string.str_confirm_pay);
        titleBarLayout.setSideImage(R.drawable.arrow_back_black, TitleBarLayout.TitleBarSide.LEFT);
        llPayCommit = (LinearLayout) findViewById(R.id.ll_pay_commit);
        tv_time_info = (LinearLayout) findViewById(R.id.tv_time_info);
        rl_qb_area = (RelativeLayout) findViewById(R.id.rl_qb_area);
        rl_alipay_area = (RelativeLayout) findViewById(R.id.rl_alipay_area);
        rl_wxpay_area = (RelativeLayout) findViewById(R.id.rl_wx_area);
        rl_zspay_area = (RelativeLayout) findViewById(R.id.rl_zs_area);
        rl_jdpay_area = (RelativeLayout) findViewById(R.id.rl_jdpay_area);
        rl_icbcpay_area = (RelativeLayout) findViewById(R.id.rl_icbcpay_area);
        rl_pay_sb_info = (RelativeLayout) findViewById(R.id.rl_pay_sb_info);
        iv_select_alipay = (ImageView) findViewById(R.id.iv_select_alipay);
        iv_select_jdpay = (ImageView) findViewById(R.id.iv_select_jdpay);
        iv_select_wxpay = (ImageView) findViewById(R.id.iv_select_wxpay);
        iv_select_zspay = (ImageView) findViewById(R.id.iv_select_zspay);
        zspay_info2 = (TextView) findViewById(R.id.zspay_info2);
        iv_select_qbaopay = (ImageView) findViewById(R.id.iv_select_qbaopay);
        iv_select_icbcpay = (ImageView) findViewById(R.id.iv_select_icbcpay);
        iv_seperator_alipay = (ImageView) findViewById(R.id.iv_seperator_alipay);
        iv_seperator_wxpay = (ImageView) findViewById(R.id.iv_seperator_wxpay);
        iv_seperator_zspay = (ImageView) findViewById(R.id.iv_seperator_zspay);
        iv_seperator_jdpay = (ImageView) findViewById(R.id.iv_seperator_jdpay);
        iv_seperator_qbpay = (ImageView) findViewById(R.id.iv_seperator_qbpay);
        iv_seperator_icbcpay = (ImageView) findViewById(R.id.iv_seperator_icbcpay);
        iv_pay_type = (ImageView) findViewById(R.id.iv_pay_type);
        tv_order_type = (TextView) findViewById(R.id.tv_order_type);
        tvPayInfoPrice = (TextView) findViewById(R.id.tv_pay_info_price);
        tvPayInfo = (TextView) findViewById(R.id.tv_pay_info);
        tv_pay_info_price_israndomins = (TextView) findViewById(R.id.tv_pay_info_price_israndomins);
        tv_count_down = (TextView) findViewById(R.id.tv_count_down);
        tv_order_price = (TextView) findViewById(R.id.tv_order_price);
        tv_order_id = (TextView) findViewById(R.id.tv_order_id);
        qbaopay_info_balance_not_enough = (TextView) findViewById(R.id.qbaopay_info_balance_not_enough);
        tv_qb_balance = (TextView) findViewById(R.id.qbaopay_info2);
        alypay_info2 = (TextView) findViewById(R.id.alypay_info2);
        wxpay_info2 = (TextView) findViewById(R.id.wxpay_info2);
        zspay_info2 = (TextView) findViewById(R.id.zspay_info2);
        jdpay_info2 = (TextView) findViewById(R.id.jdpay_info2);
        icbcpay_info2 = (TextView) findViewById(R.id.icbcpay_info2);
        tv_pay_info_type = (TextView) findViewById(R.id.tv_pay_info_type);
        btn_confirm = (TextView) findViewById(R.id.tv_pay_commit);
        paySelectLayout = (LinearLayout) findViewById(R.id.pay_select_layout);
        v_place_holdler = findViewById(R.id.v_place_holdler);

        // The error view is built in code and added to the channel container, hidden until a fetch
        // fails or every channel is off.
        emptyViewLayout = new EmptyViewLayout(mContext);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT);
        layoutParams.gravity = Gravity.CENTER;
        emptyViewLayout.setLayoutParams(layoutParams);
        emptyViewLayout.setOnEmptyButtonClickListener(new EmptyRetryListener(this));
        emptyViewLayout.setVisibility(View.GONE);
        paySelectLayout.addView(emptyViewLayout);

        // Listeners must be set before initData, because initPayBtnStatus and channel replies call
        // performClick on these views, and without a listener the click does nothing.
        setListener();
        initData();
    }

    /**
     * Button state machine. With a positive price and no usable channel or selection, the button
     * is disabled. If the countdown has expired, it is disabled with the expired text. If the
     * countdown is live, it is enabled, a zero-price order is forced onto QB, a short QB balance
     * disables it, and a zero-price order auto-clicks it once.
     */
    final void initPayBtnStatus() {
        boolean isQbBalanceEnough;
        if ((!getPayChannelListSuccess || pay_type == 0)
                && (orderInfo.getPayPrice() > 0)) {
            llPayCommit.setEnabled(false);
        } else {
            // Balance and price are compared as exact BigDecimal values, and equality counts as
            // enough; for example, balance 500 against price 500 passes.
            isQbBalanceEnough = new BigDecimal(orderInfo.getBalance()).compareTo(
                    new BigDecimal(orderInfo.getPayPrice())) >= 0 ? true : false;
            // The balance label is refreshed on every pass, so a balance copied in by onChange
            // shows at once.
            tv_qb_balance.setText(getString(R.string.str_qb_price,
                    CommonUtils.formatAmount(Long.valueOf(orderInfo.getBalance()), true, true)));
            // The not-enough hint is reset on every pass and shown again only by the QB
            // short-balance branches below.
            qbaopay_info_balance_not_enough.setVisibility(View.GONE);
            // 倒计时结束，订单已过期
            if (countDownSecond <= 0) {
                // For any third-party channel, an expired order shows only the expired text with
                // the button disabled.
                if (pay_type == PAY_TYPE_ALI || pay_type == PAY_TYPE_JD
                        || pay_type == PAY_TYPE_ICBC || pay_type == PAY_TYPE_WX
                        || pay_type == PAY_TYPE_ZS) {
                    llPayCommit.setEnabled(false);
                    rl_pay_sb_info.setVisibility(View.GONE);
                    btn_confirm.setText("过期未支付");
                } else if (pay_type == PAY_TYPE_QB) {
                    if (isQbBalanceEnough) {
                        llPayCommit.setEnabled(false);
                        rl_pay_sb_info.setVisibility(View.GONE);
                        btn_confirm.setText("过期未支付");
                    } else {
                        llPayCommit.setEnabled(true);
                        rl_pay_sb_info.setVisibility(View.VISIBLE);
                        qbaopay_info_balance_not_enough.setVisibility(View.VISIBLE);
                        btn_confirm.setText("过期未支付");
                        llPayCommit.setEnabled(false);
                    }
                }
            } else {
                // Live order: the button starts enabled, and later branches may disable it again.
                llPayCommit.setEnabled(true);

                // A zero price needs no channel list, so the QB row is shown and selected directly
                // without going through onClick; tv_pay_info_type is hidden.
                if (orderInfo.getPayPrice() <= 0L) {
                    rl_qb_area.setVisibility(View.VISIBLE);
                    iv_seperator_qbpay.setVisibility(View.VISIBLE);
                    rl_pay_sb_info.setVisibility(View.VISIBLE);
                    iv_select_qbaopay.setSelected(true);
                    tvPayInfo.setText("使用钱宝币支付");
                    tv_pay_info_type.setVisibility(View.GONE);
                    iv_pay_type.setImageResource(R.drawable.qbaopay_logo);
                    pay_type = PAY_TYPE_QB;
                }
                if (pay_type == PAY_TYPE_QB) {
                    if (isQbBalanceEnough) {
                        btn_confirm.setText("去支付");
                        rl_pay_sb_info.setVisibility(View.VISIBLE);
                        // Zero-price orders skip the user's tap. The first evaluation clicks the
                        // pay button, which opens the password or set-password dialog, and
                        // clearing the flag stops repeats on later ticks.
                        if (orderInfo.getPayPrice() <= 0 && autoPopPwdDialog) {
                            autoPopPwdDialog = false;
                            llPayCommit.performClick();
                        }
                    } else {
                        // A short balance keeps the QB row and the hint visible but disables
                        // paying.
                        rl_pay_sb_info.setVisibility(View.VISIBLE);
                        qbaopay_info_balance_not_enough.setVisibility(View.VISIBLE);
                        btn_confirm.setText("去支付");
                        llPayCommit.setEnabled(false);
                    }
                } else {
                    btn_confirm.setText("去支付");
                    rl_pay_sb_info.setVisibility(View.VISIBLE);
                    if (orderInfo.getPayPrice() <= 0 && autoPopPwdDialog) {
                        autoPopPwdDialog = false;
                        llPayCommit.performClick();
                    }
                }
            }
        }
    }

    /**
     * Opens the order's jump URL in ThirdProductWebViewActivity. isBack also finishes this screen;
     * with false, the caller handles finishing.
     */
    final void jumpToThirdProductPayResult(boolean isBack) {
        TalkingDataUtils.onEvent(R.string.string_talkingdata_0x1394);
        ThirdProductWebViewActivity.startActivity(this, new HtmlViewConfig(orderInfo.getJumpUrl()));
        if (isBack) finish();
    }

    // 支付完成后通知服务端订单支付中
    private void notifyPaying() {
        String notifyPayingUrl = ApiUrls.NOTIFY_PAYING;
        if (orderInfo.getTicketType() == 7) {
            notifyPayingUrl = ApiUrls.O2O_NOTIFY_PAYING;
        } else if (orderInfo.getTicketType() == 8) {
            notifyPayingUrl = ApiUrls.UBOX_NOTIFY_PAYING;
        } else if (orderInfo.getTicketType() == 9) {
            notifyPayingUrl = ApiUrls.THIRD_PRODUCT_NOTIFY_PAYING;
        }
        ApiRequest request = new ApiRequest(0,
                notifyPayingUrl, getSuccessListener(REQ_NOTIFY_PAYING),
                getErrorListener(REQ_NOTIFY_PAYING));
        request.addParam("orderId", orderInfo.getOrderId());
        executeRequest(request);
    }

    /**
     * 获取支付渠道返回
     */
    private void onPayChannelListResponse(Message msg) {
        // A reply whose data is null falls through to getChannelListFailed below.
        payChannelListData = (PayChannelListData) ((ResultObject) msg.obj).getData();
        if (payChannelListData != null) {

            QianBaoPay qbPay = payChannelListData.getQianBao();
            JDPay chinaebankPay = payChannelListData.getChinaebank();
            AliPay aliPay = payChannelListData.getAlipay();
            ICBCPay icbcbankPay = payChannelListData.getIcbcbank();
            WxPay wxpay = payChannelListData.getWxpay();
            ZSPay zspay = payChannelListData.getCmbpay();

            // Any non-null reply first hides the error view, even if it is shown again below
            // because all channels are off.
            emptyViewLayout.setVisibility(View.GONE);

            // Channels missing from the reply are replaced with freshly constructed objects, so
            // the code below can read state and rebates without null checks.
            if (qbPay == null) {
                qbPay = new QianBaoPay();
            }

            if (chinaebankPay == null) {
                chinaebankPay = new JDPay();
            }

            if (aliPay == null) {
                aliPay = new AliPay();
            }

            if (icbcbankPay == null) {
                icbcbankPay = new ICBCPay();
            }

            if (wxpay == null) {
                wxpay = new WxPay();
            }

            if (zspay == null) {
                zspay = new ZSPay();
            }

            // The rebate field is chosen by ticket type: seat for 1, cash for 3, group for 2,
            // travel for 6. Other types leave the array as it was.
            if (orderInfo.getTicketType() == 1) {
                sparseIntArray.put(0, qbPay.getRebateSeat());
                sparseIntArray.put(1, aliPay.getRebateSeat());
                sparseIntArray.put(2, chinaebankPay.getRebateSeat());
                sparseIntArray.put(3, icbcbankPay.getRebateSeat());
                sparseIntArray.put(4, wxpay.getRebateSeat());
                sparseIntArray.put(5, zspay.getRebateSeat());
            } else if (orderInfo.getTicketType() == 3) {
                sparseIntArray.put(0, qbPay.getRebateCash());
                sparseIntArray.put(1, aliPay.getRebateCash());
                sparseIntArray.put(2, chinaebankPay.getRebateCash());
                sparseIntArray.put(3, icbcbankPay.getRebateCash());
                sparseIntArray.put(4, wxpay.getRebateCash());
                sparseIntArray.put(5, zspay.getRebateCash());
            } else if (orderInfo.getTicketType() == 2) {
                sparseIntArray.put(0, qbPay.getRebateGroup());
                sparseIntArray.put(1, aliPay.getRebateGroup());
                sparseIntArray.put(2, chinaebankPay.getRebateGroup());
                sparseIntArray.put(3, icbcbankPay.getRebateGroup());
                sparseIntArray.put(4, wxpay.getRebateGroup());
                sparseIntArray.put(5, zspay.getRebateGroup());
            } else if (orderInfo.getTicketType() == 6) {
                sparseIntArray.put(0, qbPay.getRebateTravel());
                sparseIntArray.put(1, aliPay.getRebateTravel());
                sparseIntArray.put(2, chinaebankPay.getRebateTravel());
                sparseIntArray.put(3, icbcbankPay.getRebateTravel());
                sparseIntArray.put(4, wxpay.getRebateTravel());
                sparseIntArray.put(5, zspay.getRebateTravel());
            }

            // Payment is closed only when every channel reports state 0: the maintenance message
            // shows and the flag stays false.
            if (qbPay.getState() == 0 && aliPay.getState() == 0 && chinaebankPay.getState() == 0
                    && icbcbankPay.getState() == 0 && wxpay.getState() == 0 && zspay.getState() == 0) {
                getPayChannelListSuccess = false;
                rl_pay_sb_info.setVisibility(View.GONE);
                emptyViewLayout.showError(2,
                        "支付系统维护中，请稍后再试！");
                emptyViewLayout.setVisibility(View.VISIBLE);

            } else {
                // From here the list is usable: the placeholder shows and the button is enabled
                // before the rows are processed.
                v_place_holdler.setVisibility(View.VISIBLE);
                llPayCommit.setEnabled(true);

                // Rows are processed in the order QB, ALI, WX, ZS, JD, ICBC. The first row with
                // state 1 while pay_type is still 0 is auto-clicked; that click sets pay_type, so
                // later enabled rows are only shown. For example, with QB off and ALI and WX on,
                // ALI gets selected.
                if (qbPay.getState() == 1) {
                    rl_qb_area.setVisibility(View.VISIBLE);
                    iv_seperator_qbpay.setVisibility(View.VISIBLE);
                    if (pay_type == 0) {
                        rl_qb_area.performClick();
                    }
                } else {
                    rl_qb_area.setVisibility(View.GONE);
                    iv_seperator_qbpay.setVisibility(View.GONE);
                }
                if (aliPay.getState() == 1) {
                    rl_alipay_area.setVisibility(View.VISIBLE);
                    iv_seperator_alipay.setVisibility(View.VISIBLE);
                    if (pay_type == 0) {
                        rl_alipay_area.performClick();
                    }
                    // Each enabled channel's description text comes from the reply.
                    alypay_info2.setText(aliPay.getDescript());
                    // 判断是否有活动
                    if (aliPay.getIsActivate() == 1) {
                        alypay_info2.setTextColor(Color.RED);
                    }
                } else {
                    rl_alipay_area.setVisibility(View.GONE);
                    iv_seperator_alipay.setVisibility(View.GONE);
                }
                if (wxpay.getState() == 1) {
                    rl_wxpay_area.setVisibility(View.VISIBLE);
                    iv_seperator_wxpay.setVisibility(View.VISIBLE);
                    if (pay_type == 0) {
                        rl_wxpay_area.performClick();
                    }
                    wxpay_info2.setText(wxpay.getDescript());
                    if (wxpay.getIsActivate() == 1) {
                        wxpay_info2.setTextColor(Color.RED);
                    }
                } else {
                    rl_wxpay_area.setVisibility(View.GONE);
                    iv_seperator_wxpay.setVisibility(View.GONE);
                }

                if (zspay.getState() == 1) {
                    rl_zspay_area.setVisibility(View.VISIBLE);
                    iv_seperator_zspay.setVisibility(View.VISIBLE);
                    if (pay_type == 0) {
                        rl_zspay_area.performClick();
                    }
                    zspay_info2.setText(zspay.getDescript());
                    if (zspay.getIsActivate() == 1) {
                        zspay_info2.setTextColor(Color.RED);
                    }
                } else {
                    rl_zspay_area.setVisibility(View.GONE);
                    iv_seperator_zspay.setVisibility(View.GONE);
                }

                if (chinaebankPay.getState() == 1) {
                    rl_jdpay_area.setVisibility(View.VISIBLE);
                    iv_seperator_jdpay.setVisibility(View.VISIBLE);
                    if (pay_type == 0) {
                        rl_jdpay_area.performClick();
                    }
                    jdpay_info2.setText(chinaebankPay.getDescript());
                    if (chinaebankPay.getIsActivate() == 1) {
                        jdpay_info2.setTextColor(Color.RED);
                    }
                } else {
                    rl_jdpay_area.setVisibility(View.GONE);
                    iv_seperator_jdpay.setVisibility(View.GONE);
                }
                if (icbcbankPay.getState() == 1) {
                    rl_icbcpay_area.setVisibility(View.VISIBLE);
                    iv_seperator_icbcpay.setVisibility(View.VISIBLE);
                    if (pay_type == 0) {
                        rl_icbcpay_area.performClick();
                    }
                    icbcpay_info2.setText(icbcbankPay.getDescript());
                    if (icbcbankPay.getIsActivate() == 1) {
                        icbcpay_info2.setTextColor(Color.RED);
                    }
                } else {
                    rl_icbcpay_area.setVisibility(View.GONE);
                    iv_seperator_icbcpay.setVisibility(View.GONE);
                }
                // Set only after the auto-click. The initPayBtnStatus run inside that click still
                // saw false and disabled the button, so the call below is what enables it.
                getPayChannelListSuccess = true;
            }
            initPayBtnStatus();
        } else {
            getChannelListFailed();
        }

    }

    /**
     * 支付订单返回
     */
    private void onPayOrderResponse() {
        // 支付成功打点
        TalkingDataUtils.onEvent(R.string.string_talkingdata_0x1048);
        // From here on onChange no longer refreshes the balance or the button state.
        isNeedRefresh = false;

        //刷新未支付信息
        Intent intentqsb = new Intent(this, QBaoService.class);
        intentqsb.setAction("3");//通知和跟新未支付
        startService(intentqsb);

        // Broadcasts the paid order id under re_payment, then tab_change with tab 4, for receivers
        // elsewhere in the app.
        Intent refreshBroadCast = new Intent();
        refreshBroadCast.setAction("re_payment");
        refreshBroadCast.putExtra("orderId", orderInfo.getOrderId());
        sendBroadcast(refreshBroadCast);

        Intent tabChangeIntent = new Intent();
        tabChangeIntent.setAction("tab_change");
        tabChangeIntent.putExtra("tab_change", 4);
        sendBroadcast(tabChangeIntent);
        // Orders with a jump URL show a success toast and open the jump page after 2000 ms through
        // ThirdProductResultRunnable; for other orders the target depends on the ticket type.
        if (!TextUtils.isEmpty(orderInfo.getJumpUrl())) {

            PromptToast.show(CommonUtils.getResString(R.string.pay_result_ok));
            Handler mHandler = new Handler();
            mHandler.postDelayed(new ThirdProductResultRunnable(this), 2000L);
        } else {
            if (orderInfo.getTicketType() == 5) {
                Intent intent = new Intent();
                intent.setClass(this, ConcertTabActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                startActivity(intent);
                finish();
            } else if (orderInfo.getTicketType() == 7) {
                // Closes any ShopPayActivity on the stack before the result screen opens.
                ActivityStack.getInstance();
                ActivityStack.finishActivity(ShopPayActivity.class);
                PayResultActivity.launch(this, orderInfo);
                finish();
            } else if (orderInfo.getTicketType() == 8) {
                ActivityStack.getInstance();
                ActivityStack.finishActivity(ShopPayActivity.class);
                PayUboxResultActivity.launch(this, orderInfo);
                finish();
            } else {
                // Remaining types open PaySuccessActivity after 250 ms through PaySuccessRunnable,
                // which also finishes this screen.
                Handler mHandler = new Handler();
                mHandler.postDelayed(new PaySuccessRunnable(this), 250L);
            }
        }

    }

    /**
     * Handles the pay info reply for the selected channel. ALI uses the sign string for types 7 to
     * 9 and the info field otherwise. WX hands the whole PayData to ThirdPartyPay. ZS opens
     * ZSPayHtmlActivity with the gateway and params. The web screens return through
     * onActivityResult with INTENT_REQUEST_CODE_THIRDPARTY_PAY.
     */
    private void onQueryThirdPartyListResponse(Message msg) {
        PayData data = (PayData) ((ResultObject) msg.obj).getData();
        if (pay_type == PAY_TYPE_ALI) {
            if (orderInfo.getTicketType() == 7
                    || orderInfo.getTicketType() == 8
                    || orderInfo.getTicketType() == 9) {
                String aliInfo = data.getSignString();
                thirdPartyPay.setAliPayInfo(aliInfo);
                thirdPartyPay.startAliPay();
            } else {
                String aliInfo = data.getInfo();
                thirdPartyPay.setAliPayInfo(aliInfo);
                thirdPartyPay.startAliPay();
            }
        } else if ((pay_type == PAY_TYPE_JD) || (pay_type == PAY_TYPE_ICBC)) {
            String info = data.getInfo();
            // JD and ICBC share EPayHtmlActivity, and thirdType ("3" or "5") tells it which
            // channel to use.
            Intent intent = new Intent(mContext, EPayHtmlActivity.class);
            intent.putExtra("info", info);
            intent.putExtra("pay_type", thirdType);
            startActivityForResult(intent, INTENT_REQUEST_CODE_THIRDPARTY_PAY);
        } else if (pay_type == PAY_TYPE_WX) {
            thirdPartyPay.setWxPayData(data);
            thirdPartyPay.startWxPay();
        } else if (pay_type == PAY_TYPE_ZS) {
            String url = data.getPayGateway();
            String info = data.getParamsString();
            Intent intent = new Intent(mContext, ZSPayHtmlActivity.class);
            intent.putExtra("payGateway", url);
            intent.putExtra("paramsString", info);
            startActivityForResult(intent, INTENT_REQUEST_CODE_THIRDPARTY_PAY);
        }
    }

    /**
     * RESULT_OK from a recharge refreshes through QBaoService. RESULT_OK from a web pay screen
     * notifies paying and finishes as paid. Result 402 reaches onFailCallback, whose body is
     * empty. Any other result from a web pay screen, or any other result for a non-type-9 order,
     * checks the order: it queries the state, or for type 9 opens the jump page.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == RESULT_OK) {
            if (requestCode == INTENT_REQUEST_CODE_RECHARGE) {
                showWaiting();
                Intent intent = new Intent(this, QBaoService.class);
                intent.setAction("3");//通知和跟新未支付
                startService(intent);
            } else if (requestCode == INTENT_REQUEST_CODE_THIRDPARTY_PAY) {
                notifyPaying();
                onFinishCallback(orderInfo.getTicketType());
            }
        } else if (resultCode == 402) {
            onFailCallback(orderInfo.getTicketType());
        } else if (requestCode == INTENT_REQUEST_CODE_THIRDPARTY_PAY || orderInfo.getTicketType() != 9) {
            showWaiting();
            // 其他返回结果时查询订单状态
            if (orderInfo.getTicketType() != 9) {
             queryOrderStatus();
            } else {
                jumpToThirdProductPayResult(true);
            }

        }
        // On every path, the trade-password flag is re-read from a new LoginSuccessInfo and the
        // button is re-evaluated.
        LoginSuccessInfo loginSuccessInfo = new LoginSuccessInfo();
        orderInfo.setIsTradeSet(loginSuccessInfo.getTradePassword());
        initPayBtnStatus();
    }

    /**
     * 支付需要输入密码
     *
     * @param qbPay 判断是钱宝支付还是第三方
     */
    private void payForQbao(boolean qbPay) {
        // With isTradeSet 1 the password dialog opens, and qbPay is passed on to
        // PayPwdConfirmListener to choose between payOrder and payForThirdPay; otherwise the user
        // is asked to set a password first.
        TalkingDataUtils.onEvent(R.string.string_talkingdata_0x1047);
        if (orderInfo.getIsTradeSet() == 1) {
            showInputPayPwd(qbPay);
        } else {
            showSetPWDialog();
        }
    }

    /**
     * 第三方支付
     *
     * @param pwd 交易密码
     */
    final void payForThirdPay(String pwd) {
        // Starts at "2", so the ALI branch only re-assigns it. ICBC is the only channel here that
        // records no analytics event.
        thirdType = "2";
        if (pay_type == PAY_TYPE_ALI) {
            TalkingDataUtils.onEvent(R.string.string_talkingdata_0x1045);
            thirdType = "2";
        } else if (pay_type == PAY_TYPE_JD) {
            TalkingDataUtils.onEvent(R.string.string_talkingdata_0x1046);
            thirdType = "3";
        } else if (pay_type == PAY_TYPE_ICBC) {
            thirdType = "5";
        } else if (pay_type == PAY_TYPE_WX) {
            TalkingDataUtils.onEvent(R.string.string_talkingdata_0x1377);
            thirdType = "6";
        } else if (pay_type == PAY_TYPE_ZS) {
            TalkingDataUtils.onEvent(R.string.string_talkingdata_0x1364);
            thirdType = "7";
        }
        boolean isSupport = true;

        // 低于该版本的微信不支持支付
        if (QBaoApplication.wxApi.getWXAppSupportAPI() < 0x22000001) {
            isSupport = false;
        }

        // The version check blocks only the WX channel; the other channels proceed even when the
        // installed WX API level is too low.
        if (pay_type == PAY_TYPE_WX && !isSupport) {
            CommonUtils.showToast("微信版本不支持支付");
        } else {
            // A fresh helper for each attempt, bound to this order's ticket type and id.
            thirdPartyPay = new ThirdPartyPay(this, orderInfo.getTicketType(), orderInfo.getOrderId());
            Map<String, String> params = orderInfo.getParams();
            // Type 5 copies the order id and all extra params into a Bundle for the concert
            // request. With no params, nothing is sent and, by the check below, no waiting dialog
            // appears.
            if (orderInfo.getTicketType() == 5) {
                if (params != null) {
                    Bundle bundle = new Bundle();
                    bundle.putString("orderId", orderInfo.getOrderId());
                    for (String key : params.keySet()) {
                        bundle.putString(key, params.get(key));
                    }
                    thirdPartyPay.requestConcertPayInfo(thirdType, bundle, pwd);
                }
            } else if (orderInfo.getTicketType() == 7) {
                thirdPartyPay.requestO2oPayInfo(thirdType, pwd);
            } else if (orderInfo.getTicketType() == 8) {
                thirdPartyPay.requestUboxPayInfo(thirdType, pwd);
            }  else if (orderInfo.getTicketType() == 9) {
                thirdPartyPay.requestThirdProductPayInfo(thirdType, pwd);
            } else {
                thirdPartyPay.requestPayInfo(thirdType, pwd);
            }
            if (orderInfo.getTicketType() != 5 || params != null) showWaiting();
        }
    }

    /**
     * 钱宝支付
     *
     * @param payPwd 支付密码
     */
    final void payOrder(String payPwd) {
        // Hides the keyboard, returns without a request when CommonUtils.isValidTradePassword
        // rejects the text, and otherwise sends the balance payment.
        CommonUtils.hideSoftInput(this);//隐藏密码软键盘

        if (!CommonUtils.isValidTradePassword(payPwd)) return;
        sendPayOrderRequest(payPwd, orderInfo.getTicketType());
    }

    /**
     * 调取订单状态查询接口
     */
    private void queryOrderStatus() {
        // The reply is handled under REQ_QUERY_ORDER_STATE: state 1 in the data JSON counts as
        // paid, and any other state leaves the screen as it is.
        ApiRequest request = new ApiRequest(0, ApiUrls.QUERY_ORDER_STATE,
                getSuccessListener(REQ_QUERY_ORDER_STATE),
                getErrorListener(REQ_QUERY_ORDER_STATE));
        request.addParam("orderId", orderInfo.getOrderId());
        executeRequest(request);
    }

    /**
     * Chooses the pay endpoint by ticket type 5, 7, 8 or 9, else the default, and parses the reply
     * as SeatOrderResponse. Success reaches onPayOrderResponse; failure calls onFailCallback
     * before the base error handling.
     */
    private void sendPayOrderRequest(String payPwd, int ticketType) {
        showWaiting();
        String url = ApiUrls.ORDER_PAY;
        if (ticketType == 5) {
            url = ApiUrls.CONCERT_ORDER_PAY;
        } else if (ticketType == 7) {
            url = ApiUrls.O2O_ORDER_PAY;
        }  else if (ticketType == 8) {
            url = ApiUrls.UBOX_ORDER_PAY;
        }  else if (ticketType == 9) {
            url = ApiUrls.THIRD_PRODUCT_ORDER_PAY;
        }
        ApiRequest request = new ApiRequest(1, url,
                getSuccessListener(REQ_CODE_ORDER_PAY, SeatOrderResponse.class),
                getErrorListener(REQ_CODE_ORDER_PAY));
        // Concert orders also forward every extra param, and orderId is added after them.
        if (ticketType == 5) {
            Map<String, String> params = orderInfo.getParams();
            if (params != null) {
                for (String key : params.keySet()) {
                    request.addParam(key, params.get(key));
                }
            }
        }
        request.addParam("orderId", orderInfo.getOrderId());
        // The password is sent only in encrypted form, keyed with the stored user name. sign
        // encrypts orderId followed by that encrypted password under a constant key string.
        request.addParam("tradePassWord", CommonUtils.encrypt(payPwd, new LoginRequestInfo().userName));
        request.addParam("sign", CommonUtils.encrypt(orderInfo.getOrderId()
                + CommonUtils.encrypt(payPwd, new LoginRequestInfo().userName), "SIGN_KEY_PLACEHOLDER"));
        executeRequest(request);
    }

    /**
     * Every channel row and the pay button route to onClick, which switches on the view id.
     */
    private void setListener() {
        llPayCommit.setOnClickListener(this);
        rl_qb_area.setOnClickListener(this);
        rl_alipay_area.setOnClickListener(this);
        rl_wxpay_area.setOnClickListener(this);
        rl_zspay_area.setOnClickListener(this);
        rl_jdpay_area.setOnClickListener(this);
        rl_icbcpay_area.setOnClickListener(this);
    }

    /**
     * Confirm goes to PayPwdConfirmListener with isQBao and cancel goes to PayPwdCancelListener;
     * both share the EditText so they can hide its keyboard.
     */
    private void showInputPayPwd(final boolean isQBao) {
        View view = LayoutInflater.from(this).inflate(R.layout.view_check_pwd, null);
        final EditText pwdEt = (EditText) view.findViewById(R.id.password_ed);
        pwdEt.requestFocus();//强制显示软键盘
        final CustomAlertDialog dialog = new CustomAlertDialog(this);
        dialog.setTitleText("输入交易密码");
        dialog.setButtonStyle(0);
        dialog.setCustomView(view);
        dialog.setPositiveButton(R.string.confirm, new PayPwdConfirmListener(this, pwdEt, dialog, isQBao));
        dialog.setNegativeButton(R.string.cancel, new PayPwdCancelListener(this, pwdEt, dialog));
    }

    /**
     * Only types 1, 2, 3 and 6 have a tip text; any other type returns without a dialog.
     */
    private void showPromptDialog() {
        int promptStrRes;
        if (orderInfo.getTicketType() == 2) {
            promptStrRes = R.string.str_pay_tip_coupon;
        } else if (orderInfo.getTicketType() == 3) {
            promptStrRes = R.string.str_pay_tip_common;
        } else if (orderInfo.getTicketType() == 6) {
            promptStrRes = R.string.str_pay_tip_travel;
        } else if (orderInfo.getTicketType() == 1) {
            promptStrRes = R.string.str_pay_tip_seat;
        } else {
            return;
        }
        final CustomAlertDialog dialog = new CustomAlertDialog(this);
        dialog.setTitleRes(R.string.str_pay_tip);
        dialog.setMessageRes(promptStrRes);
        dialog.setButtonStyle(2);
        dialog.setPositiveButton(R.string.str_i_know, new PromptOkClickListener(this, dialog));
    }

    /**
     * Offers cancel through PwdCancelClickListener, or setting a trade password through
     * PwdSettingClickListener.
     */
    private void showSetPWDialog() {
        CustomAlertDialog dialog = new CustomAlertDialog(mContext);
        dialog.setTitleText("提示");
        dialog.setMessageRes(R.string.str_no_pay_pwd);
        dialog.setNegativeButton(R.string.cancel, new PwdCancelClickListener(this, dialog))
                .setPositiveButton(R.string.setting, new PwdSettingClickListener(this, dialog));
    }

    /**
     * Entry point: the order travels as the serializable ORDER_DATA extra, and initData finishes
     * at once if it is missing.
     */
    public static void startActivity(Context context, NormalOrderInfo orderInfo) {
        Intent intent = new Intent();
        intent.setClass(context, PayConfirmActivity.class);
        intent.putExtra(ORDER_DATA, orderInfo);
        context.startActivity(intent);
    }

    @Override
    public void onPostCreate(Bundle savedInstanceState) {
        // NBS trace hooks wrap the lifecycle calls; onStart and onStop below report to its state
        // monitor in the same way.
        NBSEventTraceEngine.onPostCreateEvent(this.getClass().getSimpleName());
        super.onPostCreate(savedInstanceState);
    }

    @Override
    public void onPostResume() {
        NBSEventTraceEngine.onPostResumeEvent(this.getClass().getSimpleName());
        super.onPostResume();
    }



    //============================================================MAIN HANDLE==========================================================
    @Override
    public void handleResponse(Message msg) {
        // Dispatches successful replies by request code, hiding the waiting dialog first for every
        // code; REQ_NOTIFY_PAYING replies get no further action.
        hideWaitingDialog();
        if (msg.what == REQ_CODE_ORDER_PAY) {
            onPayOrderResponse();
        } else if (msg.what == 100) {
            // 第三方支付信息获取成功
            onQueryThirdPartyListResponse(msg);
        } else if (msg.what == REQ_CHANNEL_LIST) {
            onPayChannelListResponse(msg);
        } else if (msg.what == REQ_QUERY_ORDER_STATE) {
            // The state query's data is parsed again as JSON. Only state 1 completes the order; a
            // missing or malformed state field throws JSONException and shows a toast, and other
            // states do nothing.
            ResultObject res = (ResultObject) msg.obj;
            try {
                JSONObject j = NBSJSONObjectInstrumentation.init(res.getData().toString());
                int state = j.getInt("state");
                if (state == 1) {
                    notifyPaying();
                    onFinishCallback(orderInfo.getTicketType());
                }
            } catch (JSONException e) {
                CommonUtils.showToast("订单状态查询失败");
            }
        }

    }

    @Override
    public boolean handleResponseError(Message msg) {
        // Channel list errors reset the rows the way getChannelListFailed does, without its toast,
        // and return false. Pay failures call onFailCallback and then the base handler. Codes 101
        // and REQ_NOTIFY_PAYING return false without the base handler, and all other codes go to
        // the base handler.
        hideWaitingDialog();
        if (msg.what == REQ_CHANNEL_LIST) {
            rl_pay_sb_info.setVisibility(View.GONE);
            rl_qb_area.setVisibility(View.GONE);
            iv_seperator_qbpay.setVisibility(View.GONE);
            rl_alipay_area.setVisibility(View.GONE);
            rl_wxpay_area.setVisibility(View.GONE);
            rl_zspay_area.setVisibility(View.GONE);
            iv_seperator_alipay.setVisibility(View.GONE);
            iv_seperator_wxpay.setVisibility(View.GONE);
            iv_seperator_zspay.setVisibility(View.GONE);
            rl_jdpay_area.setVisibility(View.GONE);
            iv_seperator_jdpay.setVisibility(View.GONE);
            rl_icbcpay_area.setVisibility(View.GONE);
            iv_seperator_icbcpay.setVisibility(View.GONE);
            emptyViewLayout.showError(1, "获取支付方式失败");
            emptyViewLayout.setVisibility(View.VISIBLE);
            getPayChannelListSuccess = false;
        } else {
            if (msg.what == REQ_CODE_ORDER_PAY) {
                onFailCallback(orderInfo.getTicketType());
            } else if (msg.what == 101 || msg.what == REQ_NOTIFY_PAYING) {
                return false;
            }
            return super.handleResponseError(msg);
        }
        return false;
    }

    //============================================================================================================

    @Override
    public void onChange(boolean isLogin) {
        // Until a balance payment succeeds, a logged-in state with a known balance copies the new
        // balance and trade-password flag onto the order and re-evaluates the button.
        hideWaitingDialog();
        if (isNeedRefresh) {
            if (isLogin) {
                LoginSuccessInfo loginSuccessInfo = new LoginSuccessInfo();
                if (loginSuccessInfo.getBalance() != null) {
                    orderInfo.setBalance(Long.valueOf(loginSuccessInfo.getBalance()));
                    orderInfo.setIsTradeSet(loginSuccessInfo.getTradePassword());
                    initPayBtnStatus();
                }
            }
        }
    }

    @Override
    public void onClick(View v) {
        NBSEventTraceEngine.onClickEventEnter(v, this);
        switch (v.getId()) {
            case R.id.ll_pay_commit: {
                // QB always needs the password. Other channels request pay info directly with an
                // empty password when the promotion type is 0 or 3; any other promotion type asks
                // for the trade password first, which is then passed to payForThirdPay.
                if (pay_type == PAY_TYPE_QB) {
                    payForQbao(true);
                } else if (orderInfo.getOrderPromotionType() == 0
                        || orderInfo.getOrderPromotionType() == 3) {
                    payForThirdPay("");
                } else {
                    payForQbao(false);
                }
                break;
            }
            // Each channel row follows the same steps: set pay_type, select only its own check
            // icon, show its label and logo, read its rebate slot, show the rebate text when
            // positive, store the rebate on the order, and rerun initPayBtnStatus.
            case R.id.rl_qb_area: {
                pay_type = PAY_TYPE_QB;
                rl_pay_sb_info.setVisibility(View.VISIBLE);
                iv_select_qbaopay.setSelected(true);
                iv_select_icbcpay.setSelected(false);
                iv_select_alipay.setSelected(false);
                iv_select_jdpay.setSelected(false);
                iv_select_wxpay.setSelected(false);
                iv_select_zspay.setSelected(false);
                tvPayInfo.setText("使用钱宝币支付");
                iv_pay_type.setImageResource(R.drawable.qbaopay_logo);
                // Slot 0 is QB; payChannelListData is read only inside rebate > 0, which a stored
                // reply guarantees.
                int rebate = sparseIntArray.get(0);
                if (rebate > 0) {
                    tv_pay_info_type.setVisibility(View.VISIBLE);
                    tv_pay_info_type.setText(getPayInfoStr(orderInfo, rebate,
                            payChannelListData.getQianBao().getRebateType()));
                } else {
                    tv_pay_info_type.setVisibility(View.GONE);
                }
                // The raw percentage is stored even when it is 0, replacing the value stored by
                // any previously selected channel.
                orderInfo.setPayInfo(rebate);
                initPayBtnStatus();
                break;
            }
            case R.id.rl_alipay_area: {
                pay_type = PAY_TYPE_ALI;
                rl_pay_sb_info.setVisibility(View.VISIBLE);
                iv_select_alipay.setSelected(true);
                iv_select_icbcpay.setSelected(false);
                iv_select_qbaopay.setSelected(false);
                iv_select_jdpay.setSelected(false);
                iv_select_wxpay.setSelected(false);
                iv_select_zspay.setSelected(false);
                tvPayInfo.setText("使用支付宝客户端支付");
                iv_pay_type.setImageResource(R.drawable.alypay_logo);
                int rebate = sparseIntArray.get(1);
                if (rebate > 0) {
                    tv_pay_info_type.setVisibility(View.VISIBLE);
                    tv_pay_info_type.setText(getPayInfoStr(orderInfo, rebate,
                            payChannelListData.getAlipay().getRebateType()));
                } else {
                    tv_pay_info_type.setVisibility(View.GONE);
                }
                orderInfo.setPayInfo(rebate);
                initPayBtnStatus();
                break;
            }
            case R.id.rl_jdpay_area: {
                pay_type = PAY_TYPE_JD;
                rl_pay_sb_info.setVisibility(View.VISIBLE);
                iv_select_jdpay.setSelected(true);
                iv_select_icbcpay.setSelected(false);
                iv_select_alipay.setSelected(false);
                iv_select_qbaopay.setSelected(false);
                iv_select_wxpay.setSelected(false);
                iv_select_zspay.setSelected(false);
                tvPayInfo.setText("使用京东支付");
                iv_pay_type.setImageResource(R.drawable.jdpay_logo);
                int rebate = sparseIntArray.get(2);
                if (rebate > 0) {
                    tv_pay_info_type.setVisibility(View.VISIBLE);
                    tv_pay_info_type.setText(getPayInfoStr(orderInfo, rebate,
                            payChannelListData.getChinaebank().getRebateType()));
                } else {
                    tv_pay_info_type.setVisibility(View.GONE);
                }
                orderInfo.setPayInfo(rebate);
                initPayBtnStatus();
                break;
            }
            case R.id.rl_icbcpay_area: {
                pay_type = PAY_TYPE_ICBC;
                rl_pay_sb_info.setVisibility(View.VISIBLE);
                iv_select_icbcpay.setSelected(true);
                iv_select_jdpay.setSelected(false);
                iv_select_alipay.setSelected(false);
                iv_select_qbaopay.setSelected(false);
                iv_select_wxpay.setSelected(false);
                iv_select_zspay.setSelected(false);
                tvPayInfo.setText("使用工商银行支付");
                iv_pay_type.setImageResource(R.drawable.icbcpay_logo);
                int rebate = sparseIntArray.get(3);
                if (rebate > 0) {
                    tv_pay_info_type.setVisibility(View.VISIBLE);
                    tv_pay_info_type.setText(getPayInfoStr(orderInfo, rebate,
                            payChannelListData.getIcbcbank().getRebateType()));
                } else {
                    tv_pay_info_type.setVisibility(View.GONE);
                }
                orderInfo.setPayInfo(rebate);
                initPayBtnStatus();
                break;
            }
            case R.id.rl_wx_area: {
                pay_type = PAY_TYPE_WX;
                rl_pay_sb_info.setVisibility(View.VISIBLE);
                iv_select_wxpay.setSelected(true);
                iv_select_zspay.setSelected(false);
                iv_select_alipay.setSelected(false);
                iv_select_icbcpay.setSelected(false);
                iv_select_qbaopay.setSelected(false);
                iv_select_jdpay.setSelected(false);
                tvPayInfo.setText("使用微信客户端支付");
                iv_pay_type.setImageResource(R.drawable.wxpay);
                int rebate = sparseIntArray.get(4);
                if (rebate > 0) {
                    tv_pay_info_type.setVisibility(View.VISIBLE);
                    tv_pay_info_type.setText(getPayInfoStr(orderInfo, rebate,
                            payChannelListData.getWxpay().getRebateType()));
                } else {
                    tv_pay_info_type.setVisibility(View.GONE);
                }
                orderInfo.setPayInfo(rebate);

                initPayBtnStatus();
                break;
            }
            case R.id.rl_zs_area: {
                pay_type = PAY_TYPE_ZS;
                rl_pay_sb_info.setVisibility(View.VISIBLE);
                iv_select_icbcpay.setSelected(false);
                iv_select_jdpay.setSelected(false);
                iv_select_alipay.setSelected(false);
                iv_select_qbaopay.setSelected(false);
                iv_select_wxpay.setSelected(false);
                iv_select_zspay.setSelected(true);
                tvPayInfo.setText("使用一网通银行卡支付");
                iv_pay_type.setImageResource(R.drawable.zspay_logo);
                int rebate = sparseIntArray.get(5);
                if (rebate > 0) {
                    tv_pay_info_type.setVisibility(View.VISIBLE);
                    tv_pay_info_type.setText(getPayInfoStr(orderInfo, rebate,
                            payChannelListData.getCmbpay().getRebateType()));
                } else {
                    tv_pay_info_type.setVisibility(View.GONE);
                }
                orderInfo.setPayInfo(rebate);
                initPayBtnStatus();
                break;
            }
        }
        NBSEventTraceEngine.onClickEventExit();
    }

    /**
     * rebateCash arrives as a percentage and becomes price × rate / 100; for example, price 2500
     * at 4 gives 100. A type-6 order with rebate type 2 prints that integer with 宝券. Everything
     * else divides by 100, so 100 becomes 1, formatted with 元; dividing an integer by 100 always
     * terminates, so BigDecimal.divide does not throw here.
     */
    public String getPayInfoStr(NormalOrderInfo item, int rebateCash, int rebateType) {
        StringBuffer payInfoStr = new StringBuffer();
        payInfoStr.append("支付成功后，返利");
        rebateCash = (int) (item.getPayPrice() * rebateCash / 100L);
        if (rebateType == 2 && item.getTicketType() == 6) {
            payInfoStr.append(rebateCash);
        } else {
            payInfoStr.append(CommonUtils.formatDecimal(new BigDecimal(rebateCash).divide(new BigDecimal(100))));
        }
        payInfoStr.append(getPayInfoType(item, rebateType));
        return payInfoStr.toString();
    }

    /**
     * 支付完成回调
     *
     * @param ticketType 订单类型
     */
    @Override
    public void onFinishCallback(int ticketType) {
        // Routes a completed payment by ticket type. Types 1, 2 and 3 open MineCommonOrderActivity
        // with that orderType, and 5 and 6 open ConcertTabActivity with order_type 0 or 1. Types 7
        // and 8 open their result screens, and 9 opens the jump page. CLEAR_TOP with SINGLE_TOP
        // reuses an existing instance on the stack, and every type, matched or not, finishes this
        // screen.
        switch (ticketType) {
            case 1:
                Intent intent = new Intent(this, MineCommonOrderActivity.class);
                intent.putExtra("orderType", 1);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                startActivity(intent);
                break;
            case 7:
                PayResultActivity.launch(this, orderInfo);
                break;
            case 8:
                PayUboxResultActivity.launch(this, orderInfo);
                break;
            case 9:
                jumpToThirdProductPayResult(false);
                break;
            case 2:
                Intent coupon = new Intent(this, MineCommonOrderActivity.class);
                coupon.putExtra("orderType", 2);
                coupon.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                coupon.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                startActivity(coupon);
                break;
            case 3:
                Intent common = new Intent(this, MineCommonOrderActivity.class);
                common.putExtra("orderType", 3);
                common.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                common.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                startActivity(common);
                break;
            case 5: {
                Intent bookingIntent = new Intent();
                bookingIntent.setClass(this, ConcertTabActivity.class);
                bookingIntent.putExtra("order_type", 0);
                bookingIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                bookingIntent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                startActivity(bookingIntent);
                break;
            }
            case 6: {
                Intent travelIntent = new Intent();
                travelIntent.setClass(this, ConcertTabActivity.class);
                travelIntent.putExtra("order_type", 1);
                travelIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                travelIntent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                startActivity(travelIntent);
                break;
            }
        }
        finish();
    }

    /**
     * The body is empty, so a failed or cancelled payment leaves the screen and the current
     * selection as they are.
     */
    @Override
    public void onFailCallback(int ticketType) {

    }

    @Override
    public void onLoginSuccess(boolean isUseRegister) {
        // After a login, the channel list is fetched again from the endpoint for the order's type,
        // the same choice that initData and EmptyRetryListener make.
        hideWaitingDialog();
        if (orderInfo.getTicketType() == 7
                || orderInfo.getTicketType() == 8) {
            getPayOtoChannelList();
        } else if (orderInfo.getTicketType() == 9) {
            getThirdProductPayChannelList();
        } else {
            getPayChannelList();
        }
    }

    @Override
    public void onLoginFail(boolean loginOut) {
        hideWaitingDialog();
    }

    @Override
    protected void onDestroy() {
        // receiver is null when initData finished early on a missing order; the EventBus
        // registration from initView is always undone.
        if (receiver != null) unregisterReceiver(receiver);
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    // 微信支付结果回调
    public void onEventMainThread(WxPayEvent wxPayEvent) {
        // EventBus delivers each posted WxPayEvent here on the main thread. Success notifies
        // paying and finishes through onFinishCallback; failure records the event and reaches the
        // empty onFailCallback.
        if (wxPayEvent.isSucssce) {
            TalkingDataUtils.onEvent(R.string.string_talkingdata_0x1378);
            notifyPaying();
            onFinishCallback(orderInfo.getTicketType());
        } else {
            TalkingDataUtils.onEvent(R.string.string_talkingdata_0x1379);
            onFailCallback(orderInfo.getTicketType());
        }
    }

    @Override
    public void onStart() {
        NBSApplicationStateMonitor.getInstance().activityStarted(getClass().getSimpleName());
        super.onStart();
    }

    @Override
    public void onStop() {
        NBSApplicationStateMonitor.getInstance().activityStopped(getClass().getSimpleName());
        super.onStop();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The keyboard is hidden on every resume, including returns from the web pay screens and
        // password setup.
        CommonUtils.hideSoftInput(this);
    }



}
