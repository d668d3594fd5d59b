/*
 * Shows the payment-success screen for a NormalOrderInfo that startActivity(Context,
 * NormalOrderInfo) passes in as an intent extra. initView binds the views, then initData reads the
 * order and decides whether the rebate text, the share icon and the travel hint are visible.
 * setListener then wires the order-list link and the share icon. The order-list link either just
 * closes the screen or opens an order list picked by ticket type. The lifecycle overrides report
 * each event to the monitoring agent before delegating to the superclass.
 */
package com.elnovia.ticket.ui.cinema;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.elnovia.ticket.R;
import com.elnovia.ticket.model.activities.ShareContentInfo;
import com.elnovia.ticket.model.cinema.NormalOrderInfo;
import com.elnovia.ticket.ui.activities.ShareDialog;
import com.elnovia.ticket.ui.communal.BaseActivity;
import com.elnovia.ticket.ui.me.ConcertTabActivity;
import com.elnovia.ticket.ui.me.MineCommonOrderActivity;
import com.elnovia.ticket.utils.AuthManager;

/**
 * 支付成功界面
 *
 */
@NBSInstrumented
public class PaySuccessActivity extends BaseActivity {

    /**
     * Extra key written by startActivity and read by initData; both sides must use this same
     * constant.
     */
    private static final String STR_ORDERINFO = "str_orderinfo";
    /**
     * Assigned in initData and read again later by the order-list click listener.
     */
    NormalOrderInfo orderInfo;
    private TextView tv_rebate, tv_check_order_list, tv_rebate_prompt;
    /** 分享 */
    private ImageView iv_share;
    /**
     * 主布局
     */
    RelativeLayout rl_main;

    /**
     * 下单成功提示文案
     */
    private TextView travelHintTv;

    @Override
    public int getLayoutId() {
        return R.layout.pay_success;
    }

    @Override
    public boolean handleResponseError(Message msg) {
        return super.handleResponseError(msg);
    }

    @Override
    public void handleResponse(Message msg) {
    }

    @Override
    public void initView(View v) {
        tv_rebate = (TextView) findViewById(R.id.tv_rebate);
        tv_check_order_list = (TextView) findViewById(R.id.tv_check_order_list);
        tv_rebate_prompt = (TextView) findViewById(R.id.tv_rebate_prompt);
        iv_share = (ImageView) findViewById(R.id.iv_share);
        rl_main = (RelativeLayout) findViewById(R.id.ll_main);
        travelHintTv = (TextView) findViewById(R.id.travel_hint);

        // initData must run after the lookups above because it changes those views' visibility.
        // setListener comes last because its handlers read orderInfo, which initData assigns.
        initData();
        setListener();
    }

    private void initData() {
        orderInfo = (NormalOrderInfo) getIntent().getSerializableExtra(STR_ORDERINFO);

        // Rebate, prompt and share are shown only when both values are positive; for example
        // getPayInfo() of 0 hides all three.
        if (orderInfo.getPayInfo() > 0 && orderInfo.getPayPrice() > 0) {
            // Two styled segments: the rebate amount in orange at size 28, and the message,
            // prefixed with a space, in dark grey at size 17. Colours are passed as decimal
            // strings of their packed int values.
            ViewInitHelper.initTextViewWithSpannableString(
                    tv_rebate,
                    new String[] {orderInfo.getRebatePrice(),
                            " " + orderInfo.getRebateMsg()},
                    new String[] {String.valueOf(Color.parseColor("#ff9600")),
                            String.valueOf(Color.parseColor("#2f2f2f"))},
                    new String[] {"28", "17"});
            iv_share.setVisibility(View.VISIBLE);
        } else {
            // INVISIBLE rather than GONE, so the hidden views still keep their space in the
            // layout.
            tv_rebate.setVisibility(View.INVISIBLE);
            tv_rebate_prompt.setVisibility(View.INVISIBLE);
            iv_share.setVisibility(View.INVISIBLE);
        }

        if(orderInfo.getTicketType() == 6){ //票类型为6时显示下单成功提示文案
            travelHintTv.setVisibility(View.VISIBLE);
        } else {
            travelHintTv.setVisibility(View.GONE);
        }
    }

    private void setListener() {
        tv_check_order_list.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // In the pay-again flow the screen only closes, returning to whatever started it,
                // and no order list is opened.
                if (orderInfo.isPayAgain()) {
                    finish();
                } else {
                    // This empty intent is replaced in every handled case; the default case
                    // finishes and returns before the flags or startActivity are reached.
                    Intent i = new Intent();
                    // Ticket types 1 to 3 open the common order list with orderType equal to the
                    // type. Type 5 opens the concert tab with no extra, and type 6 opens it with
                    // order_type 1. Any other value, such as 4, only closes this screen.
                    switch (orderInfo.getTicketType()) {
                        case 1:
                            i = new Intent(PaySuccessActivity.this,MineCommonOrderActivity.class);
                            i.putExtra("orderType", 1);
                            break;
                        case 2:
                            i = new Intent(PaySuccessActivity.this,MineCommonOrderActivity.class);
                            i.putExtra("orderType", 2);
                            break;
                        case 3:
                            i = new Intent(PaySuccessActivity.this,MineCommonOrderActivity.class);
                            i.putExtra("orderType", 3);
                            break;
                        case 5:
                            i = new Intent(PaySuccessActivity.this,ConcertTabActivity.class);
                            break;
                        case 6:
                            i = new Intent(PaySuccessActivity.this,ConcertTabActivity.class);
                            i.putExtra("order_type", 1);
                            break;
                        default:
                            finish();
                            return;
                    }
                    // 清除栈中目标页面之上的页面
                    i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(i);
                    // Closing here keeps the success screen off the back stack once the order list
                    // is shown.
                    finish();
                }
            }
        });

        iv_share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The share content is fixed text and does not depend on the order.
                ShareContentInfo info = new ShareContentInfo();
                info.setTitle("演出助手");
                info.setContent("购票返利多，演出助手客户端下载链接为：http://t.ticketapp.example/api/app/download.html");
                info.setImg("");
                info.setUrl("http://a.app.qq.com/o/simple.jsp?pkgname=com.elnovia.ticket&g_f=991653");
                // rl_main is passed to show() as the view the dialog is displayed over.
                new ShareDialog(PaySuccessActivity.this, info).show(rl_main);
            }
        });
    }

    /**
     * Static entry point that stores the order under STR_ORDERINFO, so initData can read it back
     * with the same key.
     */
    public static void startActivity(Context context, NormalOrderInfo orderInfo) {
        Intent i = new Intent();
        i.setClass(context, PaySuccessActivity.class);
        i.putExtra(STR_ORDERINFO, orderInfo);
        context.startActivity(i);
    }

    @Override
    public void onPostCreate(Bundle savedInstanceState) {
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
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The result goes only to AuthManager's callback, and nothing is done when no instance is
        // set.
        if (AuthManager.instance != null) {
            AuthManager.instance.authorizeCallBack(requestCode, resultCode, data);
        }
    }

    @Override
    public void onLoginSuccess(boolean isNeedRefresh) {

    }

    @Override
    public void onLoginFail(boolean isSwitch2Main) {

    }

}
