/*
 * Shows one merchant order and lets the user start a refund from it. initView reads the order id
 * from the launching Intent, finds the views and sends the detail request tagged 273.
 * handleResponse gets the parsed O2oSellerOrderModel and passes it to bindOrder, which fills
 * amounts, discounts, accounts and remarks, then switches labels and sections by status code. The
 * bound model is kept in orderModel, and the refund button hands that model to RefundActivity. A
 * successful re-login sends the detail request again.
 */
package com.elnovia.ticket.ui.o2o.scanpay;

import android.content.Context;
import android.content.Intent;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elnovia.ticket.R;
import com.elnovia.ticket.api.ApiEndpoints;
import com.elnovia.ticket.model.ResultObject;
import com.elnovia.ticket.model.o2o.scanpay.O2oSellerOrderModel;
import com.elnovia.ticket.net.ApiRequest;
import com.elnovia.ticket.ui.communal.BaseActivity;
import com.elnovia.ticket.utils.CommonUtils;
import com.elnovia.ticket.utils.DateUtils;
import com.elnovia.ticket.widget.TitleBarLayout;

/**
 * 订单详情页面
 *
 */
public class O2oOrderDetailActivity extends BaseActivity implements
        View.OnClickListener {
    private TextView statusText;// 支付状态
    private TextView amountText;// 真实金额
    private LinearLayout refundEndLayout;// 退款头部
    private LinearLayout refundLayout;// 退款按钮区域
    private RelativeLayout detailLayout;
    private TextView refundButton;// 退款
    private TextView actualMoneyText;// 实收金额
    private TextView commissionDetailText;// 佣金
    private TextView shopCouponLabel;// 门店优惠折扣
    private TextView shopCouponText;// 门店优惠
    private TextView shopFirstLabel;// 首单优惠
    private TextView shopFirstText;// 首单优惠
    private TextView shopTitleText;
    private TextView payAmountText;// 支付金额
    private TextView payerNameText;// 付款账号
    private TextView payTypeText;// 支付方式
    private TextView sellerNameText;// 收款账号
    private TextView payTimeText;// 支付时间
    private TextView payShopNameText; // 收款门店
    private TextView payTradeNoText;// 流水号
    private TextView orderIdText;// 商城订单号
    private TextView orderStatusText;// 商城订单状态
    private TextView commissionText;// 佣金文本
    private TextView totalMoneyText;// 总金额文本
    private LinearLayout remarksLayout;// 备注头部
    private TextView remarksText;// 备注
    private LinearLayout totalMoneyLayout;// 总金额头
    private LinearLayout commissionLayout;// 佣金总金额头部
    private TextView payShopNameLabel;// 收款门店文本
    private TextView payAccountLabel;// "(付款|退回)账号"文本
    private TextView payTypeLabel;// "支付方式"文本
    private TextView payTimeLabel;// "支付时间"文本
    private TextView sellerNameLabel;// "(收款账号|退款人员)"文本
    /**
     * Set only by bindOrder; it is the object onClick passes to RefundActivity, so it holds
     * whatever the last detail response carried.
     */
    private O2oSellerOrderModel orderModel;// 订单数据
    /**
     * Replaced in initView by the Intent extra, which is null when the activity is launched
     * without an "orderId" extra.
     */
    private String orderId = "";

    @Override
    public int getLayoutId() {
        return R.layout.activity_oto_order_detail;
    }

    /**
     * 加载订单详情
     */
    private void loadOrderDetail() {
        // Every way this request can end (handleResponse, handleResponseError, onLoginFail) hides
        // the waiting dialog again.
        showWaiting();
        // The 273 tag on both listeners must match the case in handleResponse; the model class
        // given to the success listener is what lets handleResponse cast the result data to
        // O2oSellerOrderModel.
        ApiRequest request = new ApiRequest(1,
                ApiEndpoints.merchantOrderDetailUrl, getSuccessListener(
                273,
                O2oSellerOrderModel.class), getErrorListener(
                273));
        request.addParam("orderId", orderId);
        executeRequest(request);
    }

    /**
     * The extra key "orderId" written here must match the key initView reads; this is how
     * O2oRefundActivity reopens this page.
     */
    public static void start(Context context, String orderId) {
        Intent intent = new Intent(context, O2oOrderDetailActivity.class);
        intent.putExtra("orderId", orderId);
        context.startActivity(intent);
    }

    @Override
    public void initView(View view) {

        // Must run before loadOrderDetail at the end of initView, because the request sends this
        // value as its orderId parameter.
        orderId = getIntent().getStringExtra("orderId");

        // titleBarLayout is not declared in this class, so the field is inherited from a
        // superclass.
        titleBarLayout = (TitleBarLayout) $(R.id.title_bar);
        refundButton = (TextView) $(R.id.oto_order_refund_btn);
        titleBarLayout.setDefaultLeftResources(R.drawable.arrow_back_black,
                "",
                TitleBarLayout.ContentType.ALL);
        titleBarLayout.setDefaultMiddResources("订单详情");
        detailLayout = (RelativeLayout) $(R.id.oto_order_detail_detail_relative);
        statusText = (TextView) $(R.id.pay_detail_text);
        refundEndLayout = (LinearLayout) $(R.id.refund_end_linear);
        refundLayout = (LinearLayout) $(R.id.refund_linear);
        actualMoneyText = (TextView) $(R.id.order_detail_actrueMoney);
        commissionDetailText = (TextView) $(R.id.oto_order_detail_detail_yongjin);
        amountText = (TextView) $(R.id.pay_detail_money);
        shopCouponLabel = (TextView) $(R.id.pay_detail_shop_coup);
        totalMoneyLayout = (LinearLayout) $(R.id.oto_order_detail_totalmoney_linear);
        commissionLayout = (LinearLayout) $(R.id.oto_order_detail_commission_linear);

        shopCouponText = (TextView) $(R.id.pay_detail_shop_coup_money);

        commissionText = (TextView) $(R.id.oto_order_detail_commission_tv);
        totalMoneyText = (TextView) $(R.id.oto_order_detail_totalmoney_tv);

        shopFirstLabel = (TextView) $(R.id.pay_detail_shop_frist);
        shopFirstText = (TextView) $(R.id.pay_detail_shop_frist_money);
        shopTitleText = (TextView) $(R.id.pay_detail_oto_order_detail_title);
        payAmountText = (TextView) $(R.id.pay_detail_oto_order_detail_money);
        payerNameText = (TextView) $(R.id.oto_order_detail_payname);
        payTypeText = (TextView) $(R.id.oto_order_detail_paytype);
        sellerNameText = (TextView) $(R.id.oto_order_detail_pay_sellername);
        payTimeText = (TextView) $(R.id.oto_order_detail_paytime);
        payShopNameText = (TextView) $(R.id.oto_order_detail_payshopname);

        payTradeNoText = (TextView) $(R.id.oto_order_detail_payTraceid);
        orderIdText = (TextView) $(R.id.oto_order_detail_payorderId);
        orderStatusText = (TextView) $(R.id.oto_order_detail_payordertype);

        remarksLayout = (LinearLayout) $(R.id.oto_order_detail_detail_linear_beizu);
        remarksText = (TextView) $(R.id.oto_order_detail_detail_beizu);

        payShopNameLabel = (TextView) $(R.id.oto_order_detail_payshopname_tv);
        payAccountLabel = (TextView) $(R.id.oto_order_detail_payname_tv);
        payTypeLabel = (TextView) $(R.id.oto_order_detail_paytype_tv);
        payTimeLabel = (TextView) $(R.id.oto_order_detail_paytime_tv);
        sellerNameLabel = (TextView) $(R.id.oto_order_detail_pay_sellername_tv);

        bindListeners();
        // Called last, after every view field has been found, because bindOrder writes to all of
        // them when the response arrives.
        loadOrderDetail();
    }

    /**
     * 绑定各种监听事件
     */
    private void bindListeners() {
        refundButton.setOnClickListener(this);
    }

    @Override
    public void onLoginFail(boolean isFailed) {
        super.onLoginFail(isFailed);
        hideWaitingDialog();
    }

    @Override
    public void onLoginSuccess(boolean isSuccess) {
        super.onLoginSuccess(isSuccess);
        hideWaitingDialog();
        // After a successful re-login the detail is fetched again, so the page fills in without
        // being reopened.
        loadOrderDetail();
    }

    @Override
    public void handleResponse(Message msg) {
        super.handleResponse(msg);
        hideWaitingDialog();
        ResultObject result = (ResultObject) msg.obj;
        int what = msg.what;
        switch (what) {
            case 273:
                // 商户订单详情
                O2oSellerOrderModel model = (O2oSellerOrderModel) result
                        .getData();
                // The data is passed on unchecked, so bindOrder runs on whatever object the 273
                // response carries.
                bindOrder(model);
                break;
            default:
                break;
        }
    }

    @Override
    public boolean handleResponseError(Message msg) {
        hideWaitingDialog();
        return super.handleResponseError(msg);
    }

    /**
     * Amounts are cast to long and formatted by CommonUtils.formatMoney. The price header and the
     * actual-money row both show getActualAmount, while the payment row shows getAmount. The
     * status branches at the end override the header text and labels set earlier in this method.
     */
    private void bindOrder(O2oSellerOrderModel model) {
        orderModel = model;
        statusText.setText(model.getStatusStr());
        amountText.setText("¥"
                + CommonUtils.formatMoney((long) model.getActualAmount()));

        // An empty rate is shown as "0", so a commission with no rate reads "－¥<amount>/0‰".
        String commissionRate = model.getCommissionRate();
        if (TextUtils.isEmpty(commissionRate)) {
            commissionRate = "0";
        }

        // Shows the commission as a deduction plus its per-mille rate; a rate of "6" gives
        // "－¥<amount>/6‰".
        commissionDetailText.setText("－¥"
                + CommonUtils.formatMoney((long) model.getCommissionAmount())
                + "/" + commissionRate + "‰");
        actualMoneyText.setText("¥"
                + CommonUtils.formatMoney((long) model.getActualAmount()));
        // The discount rate string goes between the two literals; a rate of "9.5" gives
        // "门店优惠9.5折".
        shopCouponLabel.setText("门店优惠" + model.getDiscountRateStr() + "折");
        shopCouponText.setText("-¥"
                + CommonUtils.formatMoney((long) model.getDiscountAmount()));
        shopFirstText.setText("-¥"
                + CommonUtils.formatMoney((long) model.getCouponAmount()));
        shopTitleText.setText(model.getShopName());
        payAmountText
                .setText("¥" + CommonUtils.formatMoney((long) model.getAmount()));
        payTypeText.setText(model.getPayTypeStr());
        payTimeText.setText(model.getCreateTimeStr());
        payShopNameText.setText(model.getShopName());
        payTradeNoText.setText(model.getPayTradeNoStr());
        orderIdText.setText(model.getOrderId());
        orderStatusText.setText(model.getStatusStr());
        payerNameText.setText(model.getBuyerName());
        sellerNameText.setText(model.getSellerName());
        // 门店优惠为0时,不显示门店优惠
        int discountAmount = model.getDiscountAmount();
        // discountAmount is an int, so discountAmount + "" is never empty, and only an amount of 0
        // hides the store-discount row.
        if (TextUtils.isEmpty(discountAmount + "") || discountAmount == 0) {
            shopCouponText.setVisibility(View.GONE);
            shopCouponLabel.setVisibility(View.GONE);
        }
        // 首单优惠为空时,不显示
        String couponAmountModel = model.getCouponAmountStr();
        // Visibility depends on the coupon string from getCouponAmountStr, while the amount shown
        // above comes from getCouponAmount.
        if (TextUtils.isEmpty(couponAmountModel)) {
            shopFirstLabel.setVisibility(View.GONE);
            shopFirstText.setVisibility(View.GONE);
        }
        // 两种优惠都没有时,隐藏优惠区域
        if (TextUtils.isEmpty(couponAmountModel)
                && (TextUtils.isEmpty(discountAmount + "") || discountAmount == 0)) {
            detailLayout.setVisibility(View.GONE);
        }
        // 备注
        String remarks = model.getOrderRemarks();
        // Both branches make the remarks row visible; empty order remarks show "无". Statuses other
        // than 1 and 2 replace this text with getRemarks below.
        if (TextUtils.isEmpty(remarks)) {
            remarksLayout.setVisibility(View.VISIBLE);
            remarksText.setText("无");
        } else {
            remarksLayout.setVisibility(View.VISIBLE);
            remarksText.setText(remarks);
        }

        // 如果当前时间大于支付时间一天，则退款按钮不再显示
        String payTime = model.getPayTime();
        // payTime is parsed as a long before the one-day check, so a non-numeric value throws
        // NumberFormatException. An empty value keeps the refund button as it was.
        if (!TextUtils.isEmpty(payTime)
                && DateUtils.isOneDayPassed(Long.parseLong(payTime))) {
            refundButton.setVisibility(View.GONE);
        }

        // 如果是员工登陆，支付详情显示的是：收银员+收款人名字
        String isEmployee = model.getIsEmployee();
        // Only the exact, case-sensitive string "true" prefixes the seller name with "收银员".
        if (!TextUtils.isEmpty(isEmployee) && isEmployee.equals("true")) {
            sellerNameText.setText("收银员" + model.getSellerName());
        }

        // 设置默认标签
        payAccountLabel.setText("退回账号");
        payTypeLabel.setText("退回账户");
        sellerNameLabel.setText("退款人员");
        payShopNameLabel.setText("退款门店");
        // Status 1 shows "未支付" in the header and hides both refund sections.
        if (model.getStatus() == 1) {
            statusText.setText("未支付");
            refundEndLayout.setVisibility(View.GONE);
            refundLayout.setVisibility(View.GONE);
            payAccountLabel.setText("付款账号");
            payTypeLabel.setText("支付方式");
            sellerNameLabel.setText("收款账号");
            payShopNameLabel.setText("收款门店");
        } else if (model.getStatus() == 2) {
            // Status 2 is the only branch that makes refundEndLayout and refundLayout visible,
            // which shows the refund button's area.
            statusText.setText("实收金额");
            refundEndLayout.setVisibility(View.VISIBLE);
            refundLayout.setVisibility(View.VISIBLE);
            payAccountLabel.setText("付款账号");
            payTypeLabel.setText("支付方式");
            sellerNameLabel.setText("收款账号");
            payShopNameLabel.setText("收款门店");
        } else if (model.getStatus() == 5) {
            // Statuses 5, 6 and any other value render the same way. Each shows refund time,
            // commission and total rows, and takes the remarks from getRemarks instead of
            // getOrderRemarks.
            statusText.setText("商家实退金额");
            payTimeLabel.setText("退款时间");
            refundEndLayout.setVisibility(View.GONE);
            refundLayout.setVisibility(View.GONE);
            totalMoneyLayout.setVisibility(View.VISIBLE);
            commissionLayout.setVisibility(View.VISIBLE);

            commissionText.setText("¥"
                    + CommonUtils.formatMoney((long) model
                    .getCommissionAmount()));
            totalMoneyText.setText("¥"
                    + CommonUtils.formatMoney((long) model.getAmount()));
            // Replaces the order remarks written earlier in bindOrder; empty shows "无".
            String remarks1 = model.getRemarks();
            if (TextUtils.isEmpty(remarks1)) {
                remarksLayout.setVisibility(View.VISIBLE);
                remarksText.setText("无");
            } else {
                remarksLayout.setVisibility(View.VISIBLE);
                remarksText.setText(remarks1);
            }
        } else if (model.getStatus() == 6) {
            statusText.setText("商家实退金额");
            payTimeLabel.setText("退款时间");
            refundEndLayout.setVisibility(View.GONE);
            refundLayout.setVisibility(View.GONE);
            commissionText.setText("¥"
                    + CommonUtils.formatMoney((long) model
                    .getCommissionAmount()));
            totalMoneyText.setText("¥"
                    + CommonUtils.formatMoney((long) model.getAmount()));
            totalMoneyLayout.setVisibility(View.VISIBLE);
            commissionLayout.setVisibility(View.VISIBLE);

            String remarks2 = model.getRemarks();
            if (TextUtils.isEmpty(remarks2)) {
                remarksLayout.setVisibility(View.VISIBLE);
                remarksText.setText("无");
            } else {
                remarksLayout.setVisibility(View.VISIBLE);
                remarksText.setText(remarks2);
            }
        } else {
            statusText.setText("商家实退金额");
            payTimeLabel.setText("退款时间");
            refundEndLayout.setVisibility(View.GONE);
            refundLayout.setVisibility(View.GONE);
            commissionText.setText("¥"
                    + CommonUtils.formatMoney((long) model
                    .getCommissionAmount()));
            totalMoneyText.setText("¥"
                    + CommonUtils.formatMoney((long) model.getAmount()));
            totalMoneyLayout.setVisibility(View.VISIBLE);
            commissionLayout.setVisibility(View.VISIBLE);

            String remarks3 = model.getRemarks();
            if (TextUtils.isEmpty(remarks3)) {
                remarksLayout.setVisibility(View.VISIBLE);
                remarksText.setText("无");
            } else {
                remarksLayout.setVisibility(View.VISIBLE);
                remarksText.setText(remarks3);
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.oto_order_refund_btn:
                // Passes the model stored by bindOrder; if no detail response has arrived yet,
                // orderModel is still null.
                RefundActivity.start(this, orderModel);
                break;
            default:
                break;
        }
    }

}
