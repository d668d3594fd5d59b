/*
 * Presents the payment page for one order: it reads the order from the launching intent, fetches
 * the payment channels for the order's ticket type, shows the enabled ones sorted by range, and
 * sends the payment the user picks. Choosing a channel row sets selectedPayType and the rebate
 * text, and refreshPayState then decides whether the commit button is enabled. Committing either
 * posts a trade-password payment directly or hands the order to a PayHelper, whose returned pay
 * data handlePayData passes on to an app flow or an HTML page. Network results come back as
 * Messages keyed by the ACTION_ codes, child pages report through onActivityResult and WxPayEvent,
 * and a Timer thread counts down remainingSeconds so payment is disabled once the order expires.
 */
package com.elnovia.ticket.ui.pay;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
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

import com.elnovia.ticket.QBaoApplication;
import com.elnovia.ticket.R;
import com.elnovia.ticket.api.ApiEndpoints;
import com.elnovia.ticket.handlers.LoginCallbacks;
import com.elnovia.ticket.handlers.PrefsHelper;
import com.elnovia.ticket.model.LoginRequestInfo;
import com.elnovia.ticket.model.LoginSuccessInfo;
import com.elnovia.ticket.model.PayData;
import com.elnovia.ticket.model.ResultObject;
import com.elnovia.ticket.model.ThirdOrderStatusInfo;
import com.elnovia.ticket.model.cinema.NormalOrderInfo;
import com.elnovia.ticket.model.cinema.SeatOrderResponse;
import com.elnovia.ticket.model.eventbus.WxPayEvent;
import com.elnovia.ticket.model.pay.AliPay;
import com.elnovia.ticket.model.pay.BasePay;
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
import com.elnovia.ticket.ui.me.TradePasswordPresenter;
import com.elnovia.ticket.ui.o2o.finance.WithdrawCodeActivity;
import com.elnovia.ticket.ui.order.ShopPayActivity;
import com.elnovia.ticket.ui.pay.result.PayResultActivity;
import com.elnovia.ticket.ui.pay.result.PaySuccessActivity;
import com.elnovia.ticket.ui.pay.result.PayUboxResultActivity;
import com.elnovia.ticket.ui.pay.result.ThirdProductResultActivity;
import com.elnovia.ticket.utils.CommonUtils;
import com.elnovia.ticket.utils.StatisticsUtil;
import com.elnovia.ticket.utils.ActivityStack;
import com.elnovia.ticket.utils.pay.PayHelper;
import com.elnovia.ticket.widget.CustomAlertDialog;
import com.elnovia.ticket.widget.EmptyViewLayout;
import com.elnovia.ticket.widget.TitleBarLayout;
import com.elnovia.ticket.widget.ToastUtils;

import de.greenrobot.event.EventBus;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as its own click listener for the commit button and every channel row, and as the callback
 * target for login events and PayHelper. initView builds the views and then calls initOrderData,
 * which starts the channel request. Each later step is driven by a response Message, a click, or
 * an activity result.
 */
public class PayConfirmActivity extends BaseActivity implements
        View.OnClickListener, LoginCallbacks.LoginCallback, PayHelper.PayHelperCallback {

    /**
     * Message what-code for countdown ticks that the timer thread sends to uiHandler; arg1 carries
     * the seconds left when the tick was sent.
     */
    private static final int MSG_COUNTDOWN = 2;

    /**
     * What-codes for network results; handleResponse and handleResponseError switch on them to
     * route each reply. ACTION_REQUEST_PAY is the direct trade-password payment, and its success
     * goes straight to onPaySucceeded.
     */
    private static final int ACTION_REQUEST_PAY = 1;
    private static final int ACTION_REQUEST_GET_PAY_CHANNEL = 3;
    private static final int ACTION_REQUEST_CALLBACK_PAYING = 4;
    private static final int ACTION_REQUEST_PAY_ORDER_STATE = 5;
    private static final int ACTION_REQUEST_PAY_THIRD_ORDER_STATE = 6;
    /**
     * Results with this code carry PayData and are passed to handlePayData to launch the chosen
     * channel.
     */
    private static final int ACTION_REQUEST_PAY2 = 100;
    /**
     * handleResponseError returns this code unhandled, without calling the base class, just as it
     * does for ACTION_REQUEST_CALLBACK_PAYING.
     */
    private static final int ACTION_REQUEST_PAY_ORDER_STATE_PAYING = 101;

    /**
     * Request codes for startActivityForResult; onActivityResult branches on them.
     * REQ_FROM_TRADE_PASSWORD continues a direct password payment, while
     * REQ_FROM_TRADE_PASSWORD_SMS continues a PayHelper channel payment.
     */
    private static final int REQ_PAY_SB = 16;
    private static final int REQ_PAY_HTML = 18;
    private static final int REQ_FROM_TRADE_PASSWORD = 19;
    private static final int REQ_FROM_TRADE_PASSWORD_SMS = 20;

    /**
     * A child activity returning this result code is treated as a channel failure rather than as a
     * cancel, so no order-status query follows.
     */
    private static final int PAY_RESULT_CODE_UNPAY = 402;

    /**
     * Created in initView before initOrderData runs, because the countdown task posts to it as
     * soon as it is scheduled.
     */
    private Handler uiHandler;
    private NormalOrderInfo order;
    private AmountChangeReceiver amountChangeReceiver;
    private LinearLayout commitLayout;
    private TextView commitText;
    private ImageView payTypeIcon;
    private RelativeLayout qbaoArea;
    private RelativeLayout alipayArea;
    private RelativeLayout wxpayArea;
    private RelativeLayout zspayArea;
    private RelativeLayout jdpayArea;
    private RelativeLayout icbcpayArea;
    private RelativeLayout payInfoLayout;
    private LinearLayout timeInfoLayout;
    private TextView countdownText;
    private TextView orderPriceText;
    private TextView orderIdText;
    private TextView orderTypeText;
    private TextView payPriceText;
    private TextView payInfoText;
    private TextView payInfoTypeText;
    private TextView randomMinsPriceText;
    private LinearLayout channelListLayout;
    private LinearLayout paySelectLayout;
    private TextView qbaoInfoText;
    private TextView qbaoBalanceNotEnoughText;
    private TextView alipayInfoText;
    private TextView wxpayInfoText;
    private TextView zspayInfoText;
    private TextView jdpayInfoText;
    private TextView icbcpayInfoText;
    private ImageView qbaoSelectIcon;
    private ImageView alipaySelectIcon;
    private ImageView wxpaySelectIcon;
    private ImageView zspaySelectIcon;
    private ImageView jdpaySelectIcon;
    private ImageView icbcpaySelectIcon;
    private View qbaoChannelView;
    private View wxpayChannelView;
    private View zspayChannelView;
    private View jdpayChannelView;
    private View icbcpayChannelView;
    private View alipayChannelView;
    private View placeholderView;
    private TimerTask countdownTask;
    private EmptyViewLayout emptyView;

    /**
     * Channel currently chosen: 0 means none, 1 alipay, 2 qbao balance, 3 jdpay, 4 icbc, 5 wx, 6
     * zs, as set by the row cases in onClick. addPayChannelViews auto-selects the first row only
     * while this is 0.
     */
    private int selectedPayType = 0;
    private Timer countdownTimer = new Timer();
    /**
     * Shared between the timer thread, which decrements it, and the UI thread, which reads it to
     * detect expiry. Ticket types 7, 8 and 9 pin it at 1 so they never expire, and onDestroy sets
     * it to -1 to end the countdown loop.
     */
    private int remainingSeconds = 0;
    /**
     * Cleared by onPaySucceeded so later balance-change callbacks stop refreshing the page after a
     * payment has gone through.
     */
    private boolean balanceRefreshPending = true;
    private boolean hasAvailableChannels = false;
    /**
     * Rebate rate per channel index: 0 qbao, 1 alipay, 2 jdpay, 3 icbc, 4 wx, 5 zs. Indexes never
     * filled read back as 0, which the row clicks treat as no rebate.
     */
    private SparseIntArray rebates = new SparseIntArray(5);
    /**
     * Lets a zero-price order auto-submit only once; refreshPayState clears it just before
     * clicking commit.
     */
    private boolean firstAutoPay = true;

    /**
     * Channel configs from the channel-list response. handlePayChannelData replaces any missing
     * one with a default instance, so later getState calls can read all six.
     */
    private QianBaoPay qbaoPay = null;
    private JDPay jdPay = null;
    private AliPay alipay = null;
    private ICBCPay icbcPay = null;
    private WxPay wxPay = null;
    private ZSPay zsPay = null;
    /**
     * Server pay-type code chosen in startPayChannel; handlePayData passes it to the HTML payment
     * page.
     */
    private String payTypeCode;

    private List<BasePay> availablePays = new ArrayList<>();
    private PayHelper payHelper;
    private PayChannelListData payChannelData;

    /**
     * Starts this page with the order serialized under "order_data", the key initOrderData reads
     * back.
     */
    public static void start(Context from, NormalOrderInfo orderData) {
        Intent i = new Intent();
        i.setClass(from, PayConfirmActivity.class);
        i.putExtra("order_data", orderData);
        from.startActivity(i);
    }

    /** 获取返利信息文本 */
    private String buildPayInfoText(NormalOrderInfo order, int payType) {
        // Records payType on the order as a side effect; both branches return the same empty text,
        // so the caller's rebate string ends with nothing added.
        order.setPayInfoType(payType);
        if (order.getTicketType() == 6 && payType == 2) {
            return "";
        } else {
            return "";
        }
    }

    /**
     * Inflates the six channel rows once without a parent and keeps references to their parts.
     * addPayChannelViews later attaches only the enabled rows to channelListLayout. This must run
     * before bindClickListeners, which uses the area views found here.
     */
    private void initPayChannelViews() {
        LayoutInflater inflater = LayoutInflater.from(this);
        qbaoChannelView = inflater.inflate(R.layout.pay_channel_qianbao, null);
        qbaoArea = (RelativeLayout) qbaoChannelView.findViewById(R.id.rl_qb_area);
        qbaoSelectIcon = (ImageView) qbaoChannelView.findViewById(R.id.iv_select_qbaopay);
        qbaoInfoText = (TextView) qbaoChannelView.findViewById(R.id.qbaopay_info2);
        qbaoBalanceNotEnoughText = (TextView) qbaoChannelView.findViewById(R.id.qbaopay_info_balance_not_enough);

        alipayChannelView = inflater.inflate(R.layout.pay_channel_alipay, null);
        alipayArea = (RelativeLayout) alipayChannelView.findViewById(R.id.rl_alipay_area);
        alipaySelectIcon = (ImageView) alipayChannelView.findViewById(R.id.iv_select_alipay);
        alipayInfoText = (TextView) alipayChannelView.findViewById(R.id.alypay_info2);

        wxpayChannelView = inflater.inflate(R.layout.pay_channel_wxpay, null);
        wxpayArea = (RelativeLayout) wxpayChannelView.findViewById(R.id.rl_wx_area);
        wxpaySelectIcon = (ImageView) wxpayChannelView.findViewById(R.id.iv_select_wxpay);
        wxpayInfoText = (TextView) wxpayChannelView.findViewById(R.id.wxpay_info2);

        zspayChannelView = inflater.inflate(R.layout.pay_channel_cmbpay, null);
        zspayArea = (RelativeLayout) zspayChannelView.findViewById(R.id.rl_zs_area);
        zspaySelectIcon = (ImageView) zspayChannelView.findViewById(R.id.iv_select_zspay);
        zspayInfoText = (TextView) zspayChannelView.findViewById(R.id.zspay_info2);

        jdpayChannelView = inflater.inflate(R.layout.pay_channel_chinaebank, null);
        jdpayArea = (RelativeLayout) jdpayChannelView.findViewById(R.id.rl_jdpay_area);
        jdpaySelectIcon = (ImageView) jdpayChannelView.findViewById(R.id.iv_select_jdpay);
        jdpayInfoText = (TextView) jdpayChannelView.findViewById(R.id.jdpay_info2);

        icbcpayChannelView = inflater.inflate(R.layout.pay_channel_icbcbank, null);
        icbcpayArea = (RelativeLayout) icbcpayChannelView.findViewById(R.id.rl_icbcpay_area);
        icbcpaySelectIcon = (ImageView) icbcpayChannelView.findViewById(R.id.iv_select_icbcpay);
        icbcpayInfoText = (TextView) icbcpayChannelView.findViewById(R.id.icbcpay_info2);
    }

    /**
     * Launches the selected channel with the PayData returned from the pay request. It relies on
     * payHelper having been created by startPayChannel, which issues that request. Types 3, 4 and
     * 6 open an HTML page whose result returns as REQ_PAY_HTML, while types 1 and 5 go through
     * payHelper.
     */
    private void handlePayData(Message msg) {
        ResultObject dt = (ResultObject) msg.obj;
        PayData d = (PayData) dt.getData();
        if (selectedPayType == 1) {
            // For ticket types 7 to 10 the alipay payload is the sign string; for every other type
            // it is the info field.
            if (order.getTicketType() == 7 || order.getTicketType() == 8 || order.getTicketType() == 9
                    || order.getTicketType() == 10) {
                String signString = d.getSignString();
                payHelper.setPayInfo(signString);
                payHelper.startAliPay();
            } else {
                String data = d.getInfo();
                payHelper.setPayInfo(data);
                payHelper.startAliPay();
            }
        } else if (selectedPayType == 3 || selectedPayType == 4) {
            String html = d.getInfo();
            Intent intent = new Intent(mContext, EPayHtmlActivity.class);
            intent.putExtra("info", html);
            intent.putExtra("pay_type", payTypeCode);
            startActivityForResult(intent, REQ_PAY_HTML);
        } else if (selectedPayType == 5){
            payHelper.setWxPayData(d);
            payHelper.startWxPay();
        } else if(selectedPayType == 6){
            String payGateway = d.getPayGateway();
            String paramsString = d.getParamsString();
            Intent intent = new Intent(mContext, ZSPayHtmlActivity.class);
            intent.putExtra("payGateway", payGateway);
            intent.putExtra("paramsString", paramsString);
            startActivityForResult(intent, REQ_PAY_HTML);
        }
    }

    /**
     * Hides the keyboard and sends the direct payment only if CommonUtils.isValidPassword accepts
     * the password. No SMS code is sent on this path.
     */
    private void payWithTradePassword(String tradePwd) {
        CommonUtils.hideSoftKeyboard(this);
        if (CommonUtils.isValidPassword(tradePwd, true)) {
            requestPayWithPassword(tradePwd, "", order.getTicketType());
        }
    }

    /**
     * Maps selectedPayType to the server code (1→"2", 3→"3", 4→"5", 5→"6", 6→"7"), tracks an
     * analytics event for most types, and asks a fresh PayHelper to create the payment for this
     * ticket type. The helper's pay data later arrives in handlePayData. A qbao selection would
     * keep the default "2".
     */
    private void startPayChannel(String tradePwd, String validateCode) {
        payTypeCode = "2";
        if (selectedPayType == 1) {
            StatisticsUtil.trackEventById(R.string.string_talkingdata_0x1045);
            payTypeCode = "2";
        } else if (selectedPayType == 3) {
            StatisticsUtil.trackEventById(R.string.string_talkingdata_0x1046);
            payTypeCode = "3";
        } else if (selectedPayType == 4) {
            payTypeCode = "5";
        } else if (selectedPayType == 5){
            StatisticsUtil.trackEventById(R.string.string_talkingdata_0x1377);
            payTypeCode = "6";
        } else if (selectedPayType == 6){
            StatisticsUtil.trackEventById(R.string.string_talkingdata_0x1364);
            payTypeCode = "7";
        }
        QBaoApplication.getInstance();
        // wx payments are refused when the installed wx app reports a supported-API level below
        // this fixed threshold. The other channels ignore the result.
        boolean support = (QBaoApplication.wxApi.getWXAppSupportAPI() < 570425345) ? false : true;

        if (selectedPayType == 5 && !support) {
            String msg = "微信版本不支持支付";
            CommonUtils.showToast(msg);
        } else {
            // A new helper is made for every attempt, bound to this order's ticket type and id, so
            // handlePayData always uses the helper from the latest attempt.
            payHelper = new PayHelper(this, order.getTicketType(), order.getOrderId());
            Map<String, String> params = order.getParams();
            // Ticket type 5 sends its extra order params in a Bundle together with the orderId.
            // When those params are null, no request is sent.
            if (order.getTicketType() == 5) {
                if(params != null){
                    Bundle bundle = new Bundle();
                    bundle.putString("orderId", order.getOrderId());
                    Set<String> keys = params.keySet();
                    for (String key : keys) {
                        bundle.putString(key, params.get(key));
                    }
                    payHelper.requestShowOrderPay(payTypeCode, bundle, tradePwd,  validateCode);
                }
            } else if (order.getTicketType() == 7) {
                payHelper.requestShopPay(payTypeCode, tradePwd, validateCode);
            } else if (order.getTicketType() == 8) {
                payHelper.requestUboxPay(payTypeCode, tradePwd, validateCode);
            } else if (order.getTicketType() == 9) {
                payHelper.requestThirdPay(payTypeCode, tradePwd, order.getAppId(),validateCode);
            } else if (order.getTicketType() == 10) {
                // Ticket type 10 passes no SMS code; its first argument is the empty string.
                payHelper.requestGoodsPay("", payTypeCode, tradePwd, order.getAppId());
            } else {
                payHelper.requestPay(payTypeCode, tradePwd, validateCode);
            }
            showWaiting();
        }
    }

    /**
     * Posts the qbao-balance payment directly, choosing the endpoint by ticket type; its success
     * result is ACTION_REQUEST_PAY. The password is encrypted with the current login's user name,
     * and the sign is the encryption of the orderId joined with that same encrypted password.
     */
    private void requestPayWithPassword(String tradePwd, String validateCode, int type) {
        showWaiting();
        String payOrderUrl = "";
        if (type == 5) {
            payOrderUrl = ApiEndpoints.payShowOrderUrl;
        }else if (type == 7){
            payOrderUrl = ApiEndpoints.qbaoPayUrl;
        }else if (type == 8){
            payOrderUrl = ApiEndpoints.youbaoQbaoPayUrl;
        } else if (type == 9) {
            payOrderUrl = ApiEndpoints.thirdQbaoPayUrl;
        } else if (type == 10) {
            payOrderUrl = ApiEndpoints.goodsOrderPayUrl;
        }else {
            payOrderUrl = ApiEndpoints.payOrderUrl;
        }
        ApiRequest t = new ApiRequest(1, payOrderUrl,
                getSuccessListener(ACTION_REQUEST_PAY, SeatOrderResponse.class), getErrorListener(ACTION_REQUEST_PAY));
        // Only ticket type 5 sends its order params, and they are added before orderId. A params
        // key equal to "orderId" would therefore be followed by the explicit value.
        if (type == 5) {
            Map<String, String> params = order.getParams();
            if (params != null) {
                Set<String> keys = params.keySet();
                for (String key : keys) {
                    t.addParam(key, params.get(key));
                }
            }
        }
        t.addParam("orderId", order.getOrderId());
        t.addParam("tradePassWord", CommonUtils.encrypt(tradePwd, new LoginRequestInfo().userName));
        t.addParam("sign",CommonUtils.encrypt(order.getOrderId() + CommonUtils.encrypt(tradePwd, new LoginRequestInfo().userName),""));
        // smsCode and appId are sent only when they are non-empty; ticket type 10 also gets a
        // fixed payCode.
        if (!TextUtils.isEmpty(validateCode)) {
            t.addParam("smsCode", validateCode);
        }
        if (!TextUtils.isEmpty(order.getAppId())) {
            t.addParam("appId", order.getAppId());
        }
        if (type == 10) {
            t.addParam("payCode", "1");
        }
        executeRequest(t);
    }

    /**
     * Reads the order, fills the header, starts the countdown when the order can expire, registers
     * for balance changes, and then requests the channel list for the ticket type. A missing order
     * finishes the page at once, before any of these steps.
     */
    private void initOrderData() {
        order = (NormalOrderInfo) getIntent().getSerializableExtra("order_data");
        if (order == null) {
            this.finish();
            return;
        }

        // The pay price is narrowed to int before formatting; the same string fills both the order
        // price and the pay price.
        String price = "" + CommonUtils.formatPrice((long) (int) order.getPayPrice());
        orderIdText.setText("" + order.getOrderId());
        orderTypeText.setText("" + order.getBusinessType());
        orderPriceText.setText("" + price);
        payPriceText.setText(price);
         if (order.isRandomMins()){
             randomMinsPriceText.setVisibility(View.VISIBLE);
             orderPriceText.setText("" + price);
             payPriceText.setText(price);
         }
        // Ticket types 7, 8 and 9 hide the timer, and setting remainingSeconds to 1 keeps every
        // expiry check in refreshPayState and uiHandler false for them.
        if (order.getTicketType() == 7 || order.getTicketType() == 8 || order.getTicketType() == 9) {
            timeInfoLayout.setVisibility(View.GONE);
            remainingSeconds = 1;
        } else {
            remainingSeconds = order.getLastTime();
            countdownText.setText(formatCountdown(remainingSeconds));
            // Runs on the Timer thread as one long loop: it posts a tick, decrements the counter,
            // and sleeps one second until the counter drops below 0. For example, 3 seconds left
            // posts ticks 3, 2, 1 and 0 over about three seconds. onDestroy ends the loop early by
            // setting the counter to -1.
            countdownTask = new TimerTask() {
                @Override
                public void run() {
                    while (remainingSeconds >= 0) {
                        uiHandler.sendMessage(uiHandler.obtainMessage(MSG_COUNTDOWN, remainingSeconds, 0));
                        remainingSeconds -= 1;
                        try {
                            Thread.sleep(1000);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    }
                }
            };
            countdownTimer.schedule(countdownTask, 0);
        }
        // The receiver reports balance updates through onBalanceChanged; onDestroy unregisters it.
        amountChangeReceiver = new AmountChangeReceiver(this);
        registerReceiver(amountChangeReceiver, amountChangeReceiver.getIntentFilter());
        PrefsHelper prefsHelper = PrefsHelper.open("client");
        // The first-pay tip is considered only once per install, tracked by the "isFristPay"
        // preference. It applies only to a first-time payment with a positive price and a ticket
        // type other than 5. The flag is stored before the tip is built.
        if (!order.isPayAgain() && order.getTicketType() != 5 && order.getPayPrice() > 0 && prefsHelper.getInt("isFristPay", 0) == 0) {
            prefsHelper.putInt2("isFristPay", 1);
            showFirstPayTip();
        }
        // Channel lists come from different endpoints by ticket type (7 or 8, 9, 10, others). The
        // same dispatch is repeated in the empty view's retry button and in onLoginSuccess.
        if (order.getTicketType() == 7 || order.getTicketType() == 8) {
            loadShopPayChannels();
        }else if(order.getTicketType() == 9){
            loadProductPayChannels();
        }else if(order.getTicketType() == 10){
            loadAppPayChannels();
        }else{
            loadPayChannels();
        }
    }


    /**
     * Consumes the channel-list result. It fills in defaults for absent channels, loads the rebate
     * rates that match the ticket type, and then shows either the maintenance state or the sorted
     * channel rows. A null payload shows the fetch-error state instead.
     */
    private void handlePayChannelData(Message msg) {
        ResultObject result = (ResultObject) msg.obj;
        payChannelData = (PayChannelListData) result.getData();
        if (payChannelData != null) {
            qbaoPay = payChannelData.getQianBao();
            jdPay = payChannelData.getChinaebank();
            alipay = payChannelData.getAlipay();
            icbcPay = payChannelData.getIcbcbank();
            wxPay = payChannelData.getWxpay();
            zsPay = payChannelData.getCmbpay();
            emptyView.setVisibility(View.GONE);
            if (qbaoPay == null) {
                qbaoPay = new QianBaoPay();
            }
            if (jdPay == null) {
                jdPay = new JDPay();
            }
            if (alipay == null) {
                alipay = new AliPay();
            }
            if (icbcPay == null) {
                icbcPay = new ICBCPay();
            }
            if (wxPay == null) {
                wxPay = new WxPay();
            }
            if (zsPay == null) {
                zsPay = new ZSPay();
            }

            // Ticket types 1, 3, 2 and 6 each read a different rebate field from every channel.
            // Any other type leaves the rates untouched, so a fresh page shows no rebate.
            if (order.getTicketType() == 1) {
                rebates.put(0, qbaoPay.getRebateSeat());
                rebates.put(1, alipay.getRebateSeat());
                rebates.put(2, jdPay.getRebateSeat());
                rebates.put(3, icbcPay.getRebateSeat());
                rebates.put(4, wxPay.getRebateSeat());
                rebates.put(5, zsPay.getRebateSeat());
            } else if (order.getTicketType() == 3) {
                rebates.put(0, qbaoPay.getRebateCash());
                rebates.put(1, alipay.getRebateCash());
                rebates.put(2, jdPay.getRebateCash());
                rebates.put(3, icbcPay.getRebateCash());
                rebates.put(4, wxPay.getRebateCash());
                rebates.put(5, zsPay.getRebateCash());
            } else if (order.getTicketType() == 2) {
                rebates.put(0, qbaoPay.getRebateGroup());
                rebates.put(1, alipay.getRebateGroup());
                rebates.put(2, jdPay.getRebateGroup());
                rebates.put(3, icbcPay.getRebateGroup());
                rebates.put(4, wxPay.getRebateGroup());
                rebates.put(5, zsPay.getRebateGroup());
            } else if (order.getTicketType() == 6) {
                rebates.put(0, qbaoPay.getRebateTravel());
                rebates.put(1, alipay.getRebateTravel());
                rebates.put(2, jdPay.getRebateTravel());
                rebates.put(3, icbcPay.getRebateTravel());
                rebates.put(4, wxPay.getRebateTravel());
                rebates.put(5, zsPay.getRebateTravel());
            }
            // When every channel, including the defaults, reports state 0, the page shows the
            // maintenance message and disables commit.
            if (qbaoPay.getState() == 0 && alipay.getState() == 0 && jdPay.getState() == 0
                    && icbcPay.getState() == 0 && wxPay.getState() == 0 && zsPay.getState() == 0) {
                hasAvailableChannels = false;
                payInfoLayout.setVisibility(View.GONE);
                channelListLayout.setVisibility(View.GONE);
                emptyView.setState(2, "支付系统维护中，请稍后再试！");
                emptyView.setVisibility(View.VISIBLE);
                commitLayout.setEnabled(false);
            } else {
                buildAvailablePayList();
                // The list can still be empty when every enabled channel is filtered out, for
                // example a zero-price order whose qbao state is not 1.
                if (availablePays == null || availablePays.isEmpty()) {
                    hasAvailableChannels = false;
                    payInfoLayout.setVisibility(View.GONE);
                    channelListLayout.setVisibility(View.GONE);
                    emptyView.setState(2, "支付系统维护中，请稍后再试！");
                    emptyView.setVisibility(View.VISIBLE);
                    placeholderView.setVisibility(View.GONE);
                    commitLayout.setEnabled(false);
                } else {
                    hasAvailableChannels = true;
                    placeholderView.setVisibility(View.VISIBLE);
                    commitLayout.setEnabled(true);
                    addPayChannelViews();
                    // Passing true lets refreshPayState auto-click the qbao row for zero-price
                    // orders.
                    refreshPayState(true);
                }
            }
        } else {
            showPayChannelError();
        }
    }


    /**
     * Same as payWithTradePassword but also forwards the SMS code that came back from
     * WithdrawCodeActivity.
     */
    private void payWithPasswordAndSms(String tradePwd, String validateCode) {
        CommonUtils.hideSoftKeyboard(this);
        if (CommonUtils.isValidPassword(tradePwd, true)) {
            requestPayWithPassword(tradePwd, validateCode, order.getTicketType());
        }
    }


    /**
     * Updates the balance text and the commit button from the selection, balance, price and
     * remaining time. Because && binds tighter than ||, it also runs for any order priced at zero
     * or below, even with nothing selected or no channels. With refresh true, a zero-price order
     * selects the qbao row by clicking it; row clicks pass false so they do not click again.
     */
    private void refreshPayState(boolean refresh) {
        if (hasAvailableChannels && selectedPayType != 0 || order.getPayPrice() <= 0) {
            // The balance counts as payable when it is at least the pay price, compared as
            // BigDecimal; for example a balance of 500 against a price of 500 is payable.
            int orderBalance = new BigDecimal(order.getBalance()).compareTo(new BigDecimal(order.getPayPrice()));
            boolean payable = (orderBalance >= 0) ? true : false;
            qbaoInfoText
                    .setText(getString(R.string.str_qb_price, CommonUtils.formatAmount(Long.valueOf(order.getBalance()).longValue(), true,
                            true)));
            qbaoBalanceNotEnoughText.setVisibility(View.GONE);

            // When time has run out, every channel has commit disabled. Branches that hide the
            // info row also clear the button text, and an unpayable qbao choice still shows the
            // not-enough hint.
            if (remainingSeconds <= 0) {
                if (selectedPayType == 1 || selectedPayType == 3 || selectedPayType == 4|| selectedPayType == 5 || selectedPayType == 6) {
                    commitLayout.setEnabled(false);
                    payInfoLayout.setVisibility(View.GONE);
                    commitText.setText("");
                } else if (selectedPayType == 2) {
                    if (payable) {
                        commitLayout.setEnabled(false);
                        payInfoLayout.setVisibility(View.GONE);
                        commitText.setText("");
                    } else {
                        commitLayout.setEnabled(true);
                        payInfoLayout.setVisibility(View.VISIBLE);
                        qbaoBalanceNotEnoughText.setVisibility(View.VISIBLE);
                        commitText.setText("");
                        // The earlier setEnabled(true) is overridden here, so commit ends
                        // disabled.
                        commitLayout.setEnabled(false);
                    }
                }
            } else {
                if (availablePays == null || availablePays.isEmpty()) {
                    hasAvailableChannels = false;
                    placeholderView.setVisibility(View.GONE);
                    commitLayout.setEnabled(false);
                } else {
                    hasAvailableChannels = true;
                    placeholderView.setVisibility(View.VISIBLE);
                    commitLayout.setEnabled(true);
                    // A zero-price order with qbao enabled is forced onto qbao. The click comes
                    // first so onClick's row state is applied, and then the fields are set again
                    // directly.
                    if (order.getPayPrice() <= 0 && qbaoPay != null && qbaoPay.getState() == 1) {
                        if (refresh) {
                            qbaoArea.performClick();
                        }
                        payInfoLayout.setVisibility(View.VISIBLE);
                        qbaoSelectIcon.setSelected(true);
                        payInfoText.setText("使用钱宝币支付");
                        payInfoTypeText.setVisibility(View.GONE);
                        payTypeIcon.setImageResource(R.drawable.qbaopay_logo);
                        selectedPayType = 2;
                    }

                    // A qbao selection whose balance is below the price shows the not-enough hint
                    // and blocks commit.
                    if (selectedPayType == 2 && !payable) {
                        payInfoLayout.setVisibility(View.VISIBLE);
                        qbaoBalanceNotEnoughText.setVisibility(View.VISIBLE);
                        commitText.setText("");
                        commitLayout.setEnabled(false);
                    } else {
                        commitText.setText("");
                        payInfoLayout.setVisibility(View.VISIBLE);
                        // A zero-price order submits itself once by clicking commit, which enters
                        // the qbao password flow in onClick.
                        if (order.getPayPrice() <= 0 && firstAutoPay) {
                            firstAutoPay = false;
                            commitLayout.performClick();
                        }
                    }
                }
            }
        } else {
            commitLayout.setEnabled(false);
        }
    }


    /**
     * Splits the seconds into minutes and seconds, each padded to two digits; for example 125
     * gives 2 and 5, which appear as "02" and "05". The text is prefixed with the remaining-time
     * label. Negative input is not padded in the usual way.
     */
    private String formatCountdown(int countdown) {
        StringBuilder builder = new StringBuilder();
        int minutes = countdown / 60;
        int seconds = countdown % 60;
        builder.append(minutes < 10 ? "0" + minutes : Integer.valueOf(minutes)).append("").append(seconds < 10 ? "0" + seconds : Integer.valueOf(seconds))
                .append("");
        return "支付剩余时间: " + builder.toString();
    }

    /**
     * Picks the tip text by ticket type (2, 3, 6, 1); any other type returns without building a
     * dialog.
     */
    private void showFirstPayTip() {
        int msgId;
        if (order.getTicketType() == 2) {
            msgId = R.string.str_pay_tip_coupon;
        } else if (order.getTicketType() == 3) {
            msgId = R.string.str_pay_tip_common;
        }else if (order.getTicketType() == 6){
            msgId = R.string.str_pay_tip_travel;
        }else if (order.getTicketType() == 1) {
            msgId = R.string.str_pay_tip_seat;
        }else {
            return;
        }
        final CustomAlertDialog dialog = new CustomAlertDialog(this);
        dialog.setTitle(R.string.str_pay_tip);
        dialog.setMessage(msgId);
        dialog.setMessageAlignment(2);
        dialog.setPositiveButton(R.string.str_i_know, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
    }


    /**
     * Routes a payment that needs the trade password. Without a trade password set, it shows the
     * setup prompt. Zero-price orders and qbao payments collect the password and SMS code through
     * WithdrawCodeActivity for a direct payment. Other channels use the SMS page only when the
     * bill-card flag is 1, and otherwise ask for the password in a dialog.
     */
    private void checkTradeSetAndPay(boolean hasQbpay) {
        StatisticsUtil.trackEventById(R.string.string_talkingdata_0x1047);
        if (order.getIsTradeSet() == 1) {
            if (order.getPayPrice() <= 0) {
                WithdrawCodeActivity.startForResult(this, REQ_FROM_TRADE_PASSWORD, new LoginSuccessInfo().getBindingMobile(), "payQB");
            } else if (hasQbpay) {
                WithdrawCodeActivity.startForResult(this, REQ_FROM_TRADE_PASSWORD, new LoginSuccessInfo().getBindingMobile(), "payQB");
            } else {
                if (order.getBillCardFlag() == 1) {
                    WithdrawCodeActivity.startForResult(this, REQ_FROM_TRADE_PASSWORD_SMS, new LoginSuccessInfo().getBindingMobile(), "payQB");
                } else {
                    showTradePasswordDialog(hasQbpay);
                }
            }
        } else {
            showNoPayPasswordTip();// 未设置支付密码
        }
    }


    /**
     * Tells the user a bound mobile is needed; onClick shows it when the login's bound mobile is
     * empty or fails the mobile-number check.
     */
    private void showNoBindingMobileTip() {
        final CustomAlertDialog dialog = new CustomAlertDialog(this);
        dialog.setMessage(CommonUtils.formatString(R.string.str_no_binding_mobile_tip,
                new Object[] { Integer.valueOf(17) }));
        dialog.setMessageAlignment(2);
        dialog.setPositiveButton(R.string.str_i_know, new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
    }


    /**
     * Collects the trade password in a dialog and refuses an empty entry with a toast. Depending
     * on hasQbpay, the entry goes to the direct payment or to startPayChannel without an SMS code.
     */
    private void showTradePasswordDialog(final boolean hasQbpay) {
        LayoutInflater inflater = LayoutInflater.from(this);
        View root = inflater.inflate(R.layout.view_check_pwd, null);
        final EditText password = (EditText) root.findViewById(R.id.password_ed);
        password.requestFocus();

        final CustomAlertDialog dialog = new CustomAlertDialog(this);
        dialog.setTitle("");
        dialog.setMessageAlignment(0);
        dialog.setContentView(root);
        dialog.setPositiveButton(R.string.confirm, new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (TextUtils.isEmpty(password.getText().toString())) {
                    password.requestFocus();
                    CommonUtils.showToast(R.string.str_trade_pwd_null);
                } else {
                    CommonUtils.hideSoftKeyboard(PayConfirmActivity.this, password);
                    dialog.dismiss();
                    if (hasQbpay) {
                        payWithTradePassword(password.getText().toString());
                    } else {
                        startPayChannel(password.getText().toString(), "");
                    }
                }
            }
        });
        dialog.setNegativeButton(R.string.cancel, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CommonUtils.hideSoftKeyboard(PayConfirmActivity.this, password);
                dialog.dismiss();
            }
        });
    }

    /**
     * Routes every clickable area to onClick, which tells them apart by view id.
     */
    private void bindClickListeners() {
        commitLayout.setOnClickListener(this);
        qbaoArea.setOnClickListener(this);
        alipayArea.setOnClickListener(this);
        wxpayArea.setOnClickListener(this);
        zspayArea.setOnClickListener(this);
        jdpayArea.setOnClickListener(this);
        icbcpayArea.setOnClickListener(this);
    }


    /**
     * Runs after a direct payment succeeds. It stops further balance refreshes, starts QBaoService
     * with action "3", broadcasts the paid orderId and a tab change, and then opens the result
     * page. An order with a jump URL shows a toast and opens the third-product page after 500 ms.
     * Ticket types 7 and 8 close ShopPayActivity and open their result page at once. Every other
     * order opens the success page after 250 ms.
     */
    private void onPaySucceeded() {
        StatisticsUtil.trackEventById(R.string.string_talkingdata_0x1048);
        balanceRefreshPending = false;
        Intent service = new Intent(this, QBaoService.class);
        service.setAction("3");
        startService(service);

        Intent mIntent = new Intent();
        mIntent.setAction("re_payment");
        mIntent.putExtra("orderId", order.getOrderId());
        sendBroadcast(mIntent);

        Intent intent = new Intent();
        intent.setAction("tab_change");
        intent.putExtra("tab_change", 4);
        sendBroadcast(intent);

        if(!TextUtils.isEmpty(order.getJumpUrl())){
            ToastUtils.showToast(CommonUtils.getResString(R.string.pay_result_ok), R.drawable.qbao_pay_success);
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    ThirdProductResultActivity.start(PayConfirmActivity.this, order);
                    PayConfirmActivity.this.finish();
                }
            }, 500);
        }else{
            if (order.getTicketType() == 7) {
                ActivityStack.getInstance().finishActivityByClass(ShopPayActivity.class);
                PayResultActivity.start(PayConfirmActivity.this, order);
                finish();
            } else if (order.getTicketType() == 8) {
                ActivityStack.getInstance().finishActivityByClass(ShopPayActivity.class);
                PayUboxResultActivity.start(PayConfirmActivity.this, order);
                finish();
            } else {
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        PaySuccessActivity.start(PayConfirmActivity.this, order);
                        PayConfirmActivity.this.finish();
                    }
                }, 250);
            }
        }
    }

    /**
     * Rebuilds availablePays from states equal to 1: all six channels for a positive price, only
     * qbao for a zero price. The result is sorted by ascending range, so ranges 3 and 1 put the
     * range-1 channel first.
     */
    private void buildAvailablePayList() {
        availablePays.clear();
        if (order.getPayPrice() > 0) {
            if (qbaoPay.getState() == 1) {
                availablePays.add(qbaoPay);
            }
            if (jdPay.getState() == 1) {
                availablePays.add(jdPay);
            }
            if (alipay.getState() == 1) {
                availablePays.add(alipay);
            }
            if (icbcPay.getState() == 1) {
                availablePays.add(icbcPay);
            }
            if (wxPay.getState() == 1) {
                availablePays.add(wxPay);
            }
            if (zsPay.getState() == 1) {
                availablePays.add(zsPay);
            }
        } else {
            if (qbaoPay.getState() == 1) {
                availablePays.add(qbaoPay);
            }
        }
        Collections.sort(availablePays, new Comparator<BasePay>() {
                    @Override
                    public int compare(BasePay lhs, BasePay rhs) {
                        return lhs.getRange() - rhs.getRange();
                    }
                }
        );
    }

    /**
     * Attaches the enabled rows in sorted order. The first row is clicked automatically while
     * nothing is selected, and that click sets selectedPayType, so no other row is clicked.
     * Channels other than qbao show their description, drawn in opaque red when the channel is
     * activated.
     */
    private void addPayChannelViews() {
        channelListLayout.setVisibility(View.VISIBLE);
        channelListLayout.removeAllViews();
        for (int i = 0, size = availablePays.size(); i < size; i++) {
            BasePay pay = availablePays.get(i);
            if (pay instanceof QianBaoPay) {
                channelListLayout.addView(qbaoChannelView);
                qbaoArea.setVisibility(View.VISIBLE);
                if (selectedPayType == 0 && i == 0) {
                    qbaoArea.performClick();
                }
            }
            if (pay instanceof WxPay) {
                channelListLayout.addView(wxpayChannelView);
                wxpayArea.setVisibility(View.VISIBLE);
                if (selectedPayType == 0 && i == 0) {
                    wxpayArea.performClick();
                }
                wxpayInfoText.setText(((WxPay) pay).getDescript());
                if (pay.getIsActivate() == 1) {
                    wxpayInfoText.setTextColor(0xFFFF0000);
                }
            }
            if (pay instanceof AliPay) {
                channelListLayout.addView(alipayChannelView);
                alipayArea.setVisibility(View.VISIBLE);
                if (selectedPayType == 0 && i == 0) {
                    alipayArea.performClick();
                }
                alipayInfoText.setText(((AliPay) pay).getDescript());
                if (pay.getIsActivate() == 1) {
                    alipayInfoText.setTextColor(0xFFFF0000);
                }
            }
            if (pay instanceof JDPay) {
                channelListLayout.addView(jdpayChannelView);
                jdpayArea.setVisibility(View.VISIBLE);
                if (selectedPayType == 0 && i == 0) {
                    jdpayArea.performClick();
                }
                jdpayInfoText.setText(((JDPay) pay).getDescript());
                if (pay.getIsActivate() == 1) {
                    jdpayInfoText.setTextColor(0xFFFF0000);
                }
            }
            if (pay instanceof ICBCPay) {
                channelListLayout.addView(icbcpayChannelView);
                icbcpayArea.setVisibility(View.VISIBLE);
                if (selectedPayType == 0 && i == 0) {
                    icbcpayArea.performClick();
                }
                icbcpayInfoText.setText(((ICBCPay) pay).getDescript());
                if (pay.getIsActivate() == 1) {
                    icbcpayInfoText.setTextColor(0xFFFF0000);
                }
            }
            if (pay instanceof ZSPay) {
                channelListLayout.addView(zspayChannelView);
                zspayArea.setVisibility(View.VISIBLE);
                if (selectedPayType == 0 && i == 0) {
                    zspayArea.performClick();
                }
                zspayInfoText.setText(((ZSPay) pay).getDescript());
                if (pay.getIsActivate() == 1) {
                    zspayInfoText.setTextColor(0xFFFF0000);
                }
            }
        }
    }

    /**
     * Shows the retryable fetch-error state and hides every channel row; the empty view's button
     * reloads the channels.
     */
    private void showPayChannelError() {
        hideWaitingDialog();
        CommonUtils.showToast("");
        payInfoLayout.setVisibility(View.GONE);
        qbaoArea.setVisibility(View.GONE);
        alipayArea.setVisibility(View.GONE);
        wxpayArea.setVisibility(View.GONE);
        zspayArea.setVisibility(View.GONE);
        jdpayArea.setVisibility(View.GONE);
        icbcpayArea.setVisibility(View.GONE);
        emptyView.setState(1, "获取支付方式失败");
        emptyView.setVisibility(View.VISIBLE);
        hasAvailableChannels = false;
    }

    /**
     * Offers to set a trade password; choosing setting starts TradePasswordPresenter's check flow.
     */
    private void showNoPayPasswordTip() {
        final CustomAlertDialog dialog = new CustomAlertDialog(mContext);
        dialog.setTitle("");
        dialog.setMessage(R.string.str_no_pay_pwd);
        dialog.setNegativeButton(R.string.cancel, new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        }).setPositiveButton(R.string.setting, new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog.dismiss();
                TradePasswordPresenter.create(PayConfirmActivity.this).startCheck();
            }
        });

    }

    /**
     * The four channel loaders differ only in endpoint (and one extra param for type 10). All of
     * them report under ACTION_REQUEST_GET_PAY_CHANNEL and are parsed as PayChannelListData.
     */
    private void loadPayChannels() {
        showWaiting();
        ApiRequest t = new ApiRequest(1, ApiEndpoints.payChannelListUrl,
                getSuccessListener(ACTION_REQUEST_GET_PAY_CHANNEL, PayChannelListData.class),
                getErrorListener(ACTION_REQUEST_GET_PAY_CHANNEL));
        t.addParam("orderId", order.getOrderId());
        executeRequest(t);
    }

    private void loadShopPayChannels() {
        showWaiting();
        ApiRequest t = new ApiRequest(1, ApiEndpoints.o2oPayChannelListUrl,
                getSuccessListener(ACTION_REQUEST_GET_PAY_CHANNEL, PayChannelListData.class),
                getErrorListener(ACTION_REQUEST_GET_PAY_CHANNEL));
        t.addParam("orderId", order.getOrderId());
        executeRequest(t);
    }

    private void loadProductPayChannels(){
        showWaiting();
        ApiRequest t = new ApiRequest(1, ApiEndpoints.thirdPayChannelListUrl,
                getSuccessListener(ACTION_REQUEST_GET_PAY_CHANNEL, PayChannelListData.class),
                getErrorListener(ACTION_REQUEST_GET_PAY_CHANNEL));
        t.addParam("orderId", order.getOrderId());
        executeRequest(t);
    }

    private void loadAppPayChannels(){
        showWaiting();
        ApiRequest t = new ApiRequest(1, ApiEndpoints.goodsOrderPayChannelsUrl,
                getSuccessListener(ACTION_REQUEST_GET_PAY_CHANNEL, PayChannelListData.class),
                getErrorListener(ACTION_REQUEST_GET_PAY_CHANNEL));
        t.addParam("", "1");
        t.addParam("orderId", order.getOrderId());
        executeRequest(t);
    }

    /**
     * Notifies the paying-callback endpoint for the ticket type. It shows no waiting dialog,
     * handleResponse has no case for its reply, and handleResponseError drops its errors.
     */
    private void queryPayResult() {
        String payingUrl = "";
        if (order.getTicketType() == 7) {
            payingUrl = ApiEndpoints.orderCallbackUrl;
        }else if (order.getTicketType() == 8) {
            payingUrl = ApiEndpoints.youbaoCallbackUrl;
        }else if (order.getTicketType() == 9) {
            payingUrl = ApiEndpoints.thirdCallbackUrl;
        }else if (order.getTicketType() == 10) {
            payingUrl = ApiEndpoints.goodsOrderPayingUrl;
        }else {
            payingUrl = ApiEndpoints.payingUrl;
        }
        ApiRequest t = new ApiRequest(0, payingUrl,
                getSuccessListener(ACTION_REQUEST_CALLBACK_PAYING),
                getErrorListener(ACTION_REQUEST_CALLBACK_PAYING));
        t.addParam("orderId", order.getOrderId());
        executeRequest(t);
    }

    /**
     * Polls the order state after a child page closes without RESULT_OK. handleResponse opens the
     * result page only when the state is 1.
     */
    private void queryOrderStatus() {
        showWaiting();
        ApiRequest t = new ApiRequest(0, ApiEndpoints.queryOrderUrl,
                getSuccessListener(ACTION_REQUEST_PAY_ORDER_STATE),
                getErrorListener(ACTION_REQUEST_PAY_ORDER_STATE));
        t.addParam("orderId", order.getOrderId());
        executeRequest(t);
    }

    private void queryAppOrderStatus() {
        showWaiting();
        ApiRequest t = new ApiRequest(0, ApiEndpoints.goodsOrderStateUrl,
                getSuccessListener(ACTION_REQUEST_PAY_ORDER_STATE),
                getErrorListener(ACTION_REQUEST_PAY_ORDER_STATE));
        t.addParam("orderId", order.getOrderId());
        executeRequest(t);
    }

    /**
     * The order is identified in the URL path as appId followed by orderId instead of by a
     * parameter. A trade status of 1 opens the third-product result page.
     */
    private void queryThirdOrderStatus(){
        showWaiting();
        ApiRequest t = new ApiRequest(0, ApiEndpoints.payQueryUrl + order.getAppId() +"/"+ order.getOrderId(),
                getSuccessListener(ACTION_REQUEST_PAY_THIRD_ORDER_STATE, ThirdOrderStatusInfo.class),
                getErrorListener(ACTION_REQUEST_PAY_THIRD_ORDER_STATE));
        executeRequest(t);
    }

    /** 构建返利的提示文本 */
    public String buildRebateText(NormalOrderInfo order, int rebate, int payType) {
        StringBuffer buffer = new StringBuffer();
        buffer.append("支付成功后，返利");
        int v = (int) (order.getPayPrice() * rebate / 100);
        if(payType == 2 && order.getTicketType() == 6){
            buffer.append(v);
        }else{
            buffer.append(CommonUtils.formatDecimal(new BigDecimal(v).divide(new BigDecimal(100))));
        }
        buffer.append(buildPayInfoText(order, payType));
        return buffer.toString() ;
    }

    @Override
    public void showResultPage(int ticketType) {
        switch (ticketType) {
            case 1:
            case 2:
            case 3:
            case 5:
            case 6:
                PaySuccessActivity.start(PayConfirmActivity.this, order);
                break;
            case 7:
                PayResultActivity.start(PayConfirmActivity.this, order);
                break;
            case 8:
                PayUboxResultActivity.start(PayConfirmActivity.this, order);
                break;
            case 9:
                ThirdProductResultActivity.start(PayConfirmActivity.this, order);
                break;
            case 10:
                PaySuccessActivity.start(PayConfirmActivity.this, order);
                break;
            default:
                break;
        }
        finish();
    }

    @Override
    public void onBalanceChanged(boolean result) {
        hideWaitingDialog();
        if (balanceRefreshPending && result) {
            LoginSuccessInfo user = new LoginSuccessInfo();
            if (user.getBalance() != null) {
                order.setBalance(Long.valueOf(user.getBalance()));
                order.setIsTradeSet(user.getTradePassword());
                refreshPayState(true);
            }
        }
    }

    @Override
    public void onPayChannelError(int channel) {

    }


    @Override
    public int getLayoutId() {
        return R.layout.pay;
    }

    @Override
    public void handleResponse(Message msg) {
        hideWaitingDialog();
        switch (msg.what) {
            case ACTION_REQUEST_GET_PAY_CHANNEL: {
                handlePayChannelData(msg);
                break;
            }
            case ACTION_REQUEST_PAY_ORDER_STATE: {
                ResultObject result = (ResultObject) msg.obj;
                try {
                    // The state reply is read as JSON from the data's string form; only state 1
                    // finishes the payment, and any other state leaves the page as it is.
                    String info = result.getData().toString();
                    JSONObject objState = new JSONObject(info);
                    int state = objState.getInt("state");
                    if (state == 1) {
                        queryPayResult();
                        showResultPage(order.getTicketType());
                    }
                } catch (JSONException e) {
                    CommonUtils.showToast("");
                }
                break;
            }
            case ACTION_REQUEST_PAY: {
                onPaySucceeded();
                break;
            }
            case ACTION_REQUEST_PAY2: {
                handlePayData(msg);
                break;
            }
            case ACTION_REQUEST_PAY_THIRD_ORDER_STATE: {
                ResultObject result2 = (ResultObject) msg.obj;
                ThirdOrderStatusInfo infoData = (ThirdOrderStatusInfo) result2.getData();
                if (infoData != null) {
                    if (infoData.getTrade_status() == 1) {
                        ThirdProductResultActivity.start(this, order);
                        finish();
                    }
                }
                break;
            }
        }
    }

    @Override
    public boolean handleResponseError(Message msg) {
        boolean handled = false;
        hideWaitingDialog();
        if (msg.what == ACTION_REQUEST_GET_PAY_CHANNEL) {
            payInfoLayout.setVisibility(View.GONE);
            qbaoArea.setVisibility(View.GONE);
            alipayArea.setVisibility(View.GONE);
            wxpayArea.setVisibility(View.GONE);
            zspayArea.setVisibility(View.GONE);
            jdpayArea.setVisibility(View.GONE);
            emptyView.setState(1, "获取支付方式失败");
            emptyView.setVisibility(View.VISIBLE);
            hasAvailableChannels = false;
        } else {
            if (msg.what == ACTION_REQUEST_PAY) {
                onPayChannelError(order.getTicketType());
            } else if (msg.what == ACTION_REQUEST_PAY_ORDER_STATE_PAYING
                    || msg.what == ACTION_REQUEST_CALLBACK_PAYING) {
                return handled;
            }
            handled = super.handleResponseError(msg);
        }
        return handled;
    }

    @Override
    public void initView(View root) {
        EventBus.getDefault().register(this);
        StatisticsUtil.trackEventById(R.string.string_talkingdata_0x1111);
        uiHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    // Shows the tick's own seconds, but checks expiry against the live counter,
                    // which the timer thread may already have moved on.
                    case MSG_COUNTDOWN: {
                        countdownText.setText(formatCountdown(msg.arg1));

                        // Once expired, applies the same disabling rules as the expired branch of
                        // refreshPayState, so the button locks even without a refresh call.
                        if (remainingSeconds <= 0) {
                            boolean payable = new BigDecimal(order.getBalance())
                                    .compareTo(new BigDecimal(order.getPayPrice())) >= 0;
                            if (selectedPayType == 1 || selectedPayType == 3 || selectedPayType == 4 || selectedPayType == 5 || selectedPayType == 6) {
                                commitLayout.setEnabled(false);
                                payInfoLayout.setVisibility(View.GONE);
                                commitText.setText("");
                            } else if (selectedPayType == 2) {
                                if (payable) {
                                    commitLayout.setEnabled(false);
                                    payInfoLayout.setVisibility(View.GONE);
                                    commitText.setText("");
                                } else {
                                    commitLayout.setEnabled(true);
                                    payInfoLayout.setVisibility(View.VISIBLE);
                                    qbaoBalanceNotEnoughText.setVisibility(View.VISIBLE);
                                    commitText.setText("");
                                    commitLayout.setEnabled(false);
                                }
                            }
                        }
                        break;
                    }
                }
            }
        };

        titleBarLayout = (TitleBarLayout) findViewById(R.id.tbl_title);
        titleBarLayout.setDefaultMiddResources(R.string.str_confirm_pay);
        titleBarLayout.setLeftContent(R.drawable.arrow_back_black, TitleBarLayout.ContentType.IMAGE);
        channelListLayout = (LinearLayout) findViewById(R.id.ll_channel_list);
        commitLayout = (LinearLayout) findViewById(R.id.ll_pay_commit);
        timeInfoLayout = (LinearLayout) findViewById(R.id.tv_time_info);
        initPayChannelViews();
        payInfoLayout = (RelativeLayout) findViewById(R.id.rl_pay_sb_info);
        payTypeIcon = (ImageView) findViewById(R.id.iv_pay_type);
        orderTypeText = (TextView) findViewById(R.id.tv_order_type);
        payPriceText = (TextView) findViewById(R.id.tv_pay_info_price);
        payInfoText = (TextView) findViewById(R.id.tv_pay_info);
        randomMinsPriceText = (TextView) findViewById(R.id.tv_pay_info_price_israndomins);
        countdownText = (TextView) findViewById(R.id.tv_count_down);
        orderPriceText = (TextView) findViewById(R.id.tv_order_price);
        orderIdText = (TextView) findViewById(R.id.tv_order_id);
        payInfoTypeText = (TextView) findViewById(R.id.tv_pay_info_type);
        commitText = (TextView) findViewById(R.id.tv_pay_commit);
        paySelectLayout = (LinearLayout) findViewById(R.id.pay_select_layout);
        placeholderView = findViewById(R.id.v_place_holdler);
        // The empty view is added to the channel area and stays hidden until a fetch fails or
        // channels are unavailable; its button retries the channel request for the ticket type.
        emptyView = new EmptyViewLayout(mContext);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT);
        params.gravity = Gravity.CENTER;
        emptyView.setLayoutParams(params);
        emptyView.setButtonClickListener(new EmptyViewLayout.ButtonClickListener() {
            @Override
            public void buttonClickListener(View v, int index) {
                if (order.getTicketType() == 7 || order.getTicketType() == 8) {
                    loadShopPayChannels();
                } else if (order.getTicketType() == 9) {
                    loadProductPayChannels();
                } else if (order.getTicketType() == 10) {
                    loadAppPayChannels();
                } else {
                    loadPayChannels();
                }
            }
        });
        emptyView.setVisibility(View.GONE);
        paySelectLayout.addView(emptyView);
        bindClickListeners();
        initOrderData();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == REQ_PAY_SB) {
                showWaiting();
                Intent service = new Intent(this, QBaoService.class);
                service.setAction("3");
                startService(service);
            } else if (requestCode == REQ_PAY_HTML) {
                // An HTML payment that returns OK notifies the paying endpoint and goes straight
                // to the result page without waiting for that reply.
                queryPayResult();
                showResultPage(order.getTicketType());
            }else if (requestCode == REQ_FROM_TRADE_PASSWORD) {
                // The password page returns the trade password and SMS code, which go to the
                // direct payment or to the PayHelper path depending on the request code.
                payWithPasswordAndSms(data.getStringExtra("trade_password"), data.getStringExtra("verification_code"));
            }else if (requestCode == REQ_FROM_TRADE_PASSWORD_SMS) {
                startPayChannel(data.getStringExtra("trade_password"), data.getStringExtra("verification_code"));
            }
        } else if (resultCode == PAY_RESULT_CODE_UNPAY) {
            onPayChannelError(order.getTicketType());
        } else {
            if(requestCode != REQ_FROM_TRADE_PASSWORD) {
                if (order.getTicketType() == 9) {
                    queryThirdOrderStatus();
                } else if(order.getTicketType() == 10){
                    queryAppOrderStatus();
                }
                else {
                    queryOrderStatus();
                }
            }
        }
        order.setIsTradeSet(new LoginSuccessInfo().getTradePassword());
        refreshPayState(true);

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_pay_commit: {
                if (selectedPayType == 2) {
                    if(!TextUtils.isEmpty(new LoginSuccessInfo().getBindingMobile())
                            && CommonUtils.isMobileNumber(new LoginSuccessInfo().getBindingMobile())){
                        checkTradeSetAndPay(true);
                    }else{
                        showNoBindingMobileTip();
                    }
                } else {
                    if (order.getOrderPromotionType() == 0
                            || order.getOrderPromotionType() == 3) {
                        startPayChannel("","");
                    } else {
                        checkTradeSetAndPay(false);
                    }
                }
                break;
            }
            case R.id.rl_qb_area: {
                selectedPayType = 2;
                payInfoLayout.setVisibility(View.VISIBLE);
                qbaoSelectIcon.setSelected(true);
                icbcpaySelectIcon.setSelected(false);
                alipaySelectIcon.setSelected(false);
                jdpaySelectIcon.setSelected(false);
                wxpaySelectIcon.setSelected(false);
                zspaySelectIcon.setSelected(false);
                payInfoText.setText("使用钱宝币支付");
                payTypeIcon.setImageResource(R.drawable.qbaopay_logo);
                // A rate above 0 shows the rebate text, built with the channel's rebate type; rows
                // pass false to refreshPayState so the auto-click inside it does not run again.
                int rate = rebates.get(0);
                if (rate > 0) {
                    payInfoTypeText.setVisibility(View.VISIBLE);
                    payInfoTypeText.setText(buildRebateText(order, rate, payChannelData.getQianBao().getRebateType()));
                } else {
                    payInfoTypeText.setVisibility(View.GONE);
                }
                order.setPayInfo(rate);
                refreshPayState(false);
                break;
            }
            case R.id.rl_wx_area: {
                selectedPayType = 5;
                payInfoLayout.setVisibility(View.VISIBLE);
                wxpaySelectIcon.setSelected(true);
                zspaySelectIcon.setSelected(false);
                alipaySelectIcon.setSelected(false);
                icbcpaySelectIcon.setSelected(false);
                qbaoSelectIcon.setSelected(false);
                jdpaySelectIcon.setSelected(false);
                payInfoText.setText("");
                payTypeIcon.setImageResource(R.drawable.wxpay);
                int rate = rebates.get(4);
                if (rate > 0) {
                    payInfoTypeText.setVisibility(View.VISIBLE);
                    payInfoTypeText.setText(buildRebateText(order, rate, payChannelData.getWxpay().getRebateType()));
                } else {
                    payInfoTypeText.setVisibility(View.GONE);
                }
                order.setPayInfo(rate);
                refreshPayState(false);
                break;
            }
            case R.id.rl_zs_area: {
                selectedPayType = 6;
                payInfoLayout.setVisibility(View.VISIBLE);
                icbcpaySelectIcon.setSelected(false);
                jdpaySelectIcon.setSelected(false);
                alipaySelectIcon.setSelected(false);
                qbaoSelectIcon.setSelected(false);
                wxpaySelectIcon.setSelected(false);
                zspaySelectIcon.setSelected(true);
                payInfoText.setText("使用一网通银行卡支付");
                payTypeIcon.setImageResource(R.drawable.zspay_logo);
                int rate = rebates.get(5);
                if (rate > 0) {
                    payInfoTypeText.setVisibility(View.VISIBLE);
                    payInfoTypeText.setText(buildRebateText(order, rate, payChannelData.getCmbpay().getRebateType()));
                } else {
                    payInfoTypeText.setVisibility(View.GONE);
                }
                order.setPayInfo(rate);
                refreshPayState(false);
                break;
            }
            case R.id.rl_alipay_area: {
                selectedPayType = 1;
                payInfoLayout.setVisibility(View.VISIBLE);
                alipaySelectIcon.setSelected(true);
                icbcpaySelectIcon.setSelected(false);
                qbaoSelectIcon.setSelected(false);
                jdpaySelectIcon.setSelected(false);
                wxpaySelectIcon.setSelected(false);
                zspaySelectIcon.setSelected(false);
                payInfoText.setText("");
                payTypeIcon.setImageResource(R.drawable.alypay_logo);
                int rate = rebates.get(1);
                if (rate > 0) {
                    payInfoTypeText.setVisibility(View.VISIBLE);
                    payInfoTypeText.setText(buildRebateText(order, rate, payChannelData.getAlipay().getRebateType()));
                } else {
                    payInfoTypeText.setVisibility(View.GONE);
                }
                order.setPayInfo(rate);
                refreshPayState(false);
                break;
            }
            case R.id.rl_icbcpay_area: {
                selectedPayType = 4;
                payInfoLayout.setVisibility(View.VISIBLE);
                icbcpaySelectIcon.setSelected(true);
                jdpaySelectIcon.setSelected(false);
                alipaySelectIcon.setSelected(false);
                qbaoSelectIcon.setSelected(false);
                wxpaySelectIcon.setSelected(false);
                zspaySelectIcon.setSelected(false);
                payInfoText.setText("使用工商银行支付");
                payTypeIcon.setImageResource(R.drawable.icbcpay_logo);
                int rate = rebates.get(3);
                if (rate > 0) {
                    payInfoTypeText.setVisibility(View.VISIBLE);
                    payInfoTypeText.setText(buildRebateText(order, rate, payChannelData.getIcbcbank().getRebateType()));
                } else {
                    payInfoTypeText.setVisibility(View.GONE);
                }
                order.setPayInfo(rate);
                refreshPayState(false);
                break;
            }
            case R.id.rl_jdpay_area: {
                selectedPayType = 3;
                payInfoLayout.setVisibility(View.VISIBLE);
                jdpaySelectIcon.setSelected(true);
                icbcpaySelectIcon.setSelected(false);
                alipaySelectIcon.setSelected(false);
                qbaoSelectIcon.setSelected(false);
                wxpaySelectIcon.setSelected(false);
                zspaySelectIcon.setSelected(false);
                payInfoText.setText("使用京东支付");
                payTypeIcon.setImageResource(R.drawable.jdpay_logo);
                int rate = rebates.get(2);
                if (rate > 0) {
                    payInfoTypeText.setVisibility(View.VISIBLE);
                    payInfoTypeText.setText(buildRebateText(order, rate, payChannelData.getChinaebank().getRebateType()));
                } else {
                    payInfoTypeText.setVisibility(View.GONE);
                }
                order.setPayInfo(rate);
                refreshPayState(false);
                break;
            }
            default:
                break;
        }
    }

    @Override
    protected void onDestroy() {
        remainingSeconds = -1;
        if (amountChangeReceiver != null) {
            unregisterReceiver(amountChangeReceiver);
        }
        if (countdownTimer != null) {
            countdownTimer.cancel();
            countdownTimer = null;
        }
        if (countdownTask != null) {
            countdownTask.cancel();
            countdownTask = null;
        }
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    /**
     * EventBus calls this on the main thread for wx results. Success notifies the paying endpoint
     * and opens the result page, and failure goes to onPayChannelError.
     */
    public void onEventMainThread(WxPayEvent event) {
        if (event.isSucssce) {
            StatisticsUtil.trackEventById(R.string.string_talkingdata_0x1378);
            queryPayResult();
            showResultPage(order.getTicketType());
        }else{
            StatisticsUtil.trackEventById(R.string.string_talkingdata_0x1379);
            onPayChannelError(order.getTicketType());
        }
    }

    @Override
    public void onLoginFail(boolean isResume) {
        hideWaitingDialog();
    }

    @Override
    public void onLoginSuccess(boolean isResume) {
        hideWaitingDialog();
        if (order.getTicketType() == 7 || order.getTicketType() == 8) {
            loadShopPayChannels();
        } else if (order.getTicketType() == 9) {
            loadProductPayChannels();
        } else if (order.getTicketType() == 10) {
            loadAppPayChannels();
        }else {
            loadPayChannels();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        CommonUtils.hideSoftKeyboard(this);
    }
}
