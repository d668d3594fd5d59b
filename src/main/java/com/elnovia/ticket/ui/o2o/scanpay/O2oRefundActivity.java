/*
 * Shows the refunded amount once RefundActivity reports a successful refund. The order model
 * arrives serialized under the "orderId" extra, and initView displays its actual amount. The title
 * bar's "完成" action just closes the page. The confirm button reopens O2oOrderDetailActivity for
 * the same order id, which fetches that order again, and then closes this page.
 */
package com.elnovia.ticket.ui.o2o.scanpay;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.elnovia.ticket.R;
import com.elnovia.ticket.model.o2o.scanpay.O2oSellerOrderModel;
import com.elnovia.ticket.ui.communal.BaseActivity;
import com.elnovia.ticket.utils.CommonUtils;
import com.elnovia.ticket.utils.StatisticsUtil;
import com.elnovia.ticket.widget.TitleBarLayout;

/**
 * 退款结果页面
 *
 */
public class O2oRefundActivity extends BaseActivity implements
        View.OnClickListener {

    private O2oSellerOrderModel order;
    private TitleBarLayout titleBar;// 标题栏
    private TextView amountText;// 订单金额
    private TextView confirmButton;// 确认按钮

    public static void start(Context activity, O2oSellerOrderModel order) {
        Intent intent = new Intent(activity, O2oRefundActivity.class);
        // Despite the key name, the whole model is stored here. initView reads it back with
        // getSerializableExtra under the same key.
        intent.putExtra("orderId", order);
        activity.startActivity(intent);
    }

    /**
     * 绑定各种监听事件
     */
    private void bindListeners() {
        confirmButton.setOnClickListener(this);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_oto_refund;
    }

    @Override
    public void initView(View view) {

        StatisticsUtil.trackEventById(R.string.string_talkingdata_0x1308);

        order = (O2oSellerOrderModel) getIntent().getSerializableExtra("orderId");

        titleBar = (TitleBarLayout) $(R.id.title_bar);
        confirmButton = (TextView) $(R.id.pay_result_fail_btn);
        amountText = (TextView) $(R.id.pay_result_content);

        titleBar.setDefaultMiddResources("退款");
        titleBar.setDefaultRightResources("完成", CommonUtils.getColor(R.color.black));

        // Uses the same actual-amount field and format as the refund form and the detail header.
        amountText.setText("¥"
                + CommonUtils.formatMoney((long) order.getActualAmount()));
        bindListeners();

        titleBar.setOnMainRightClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });


    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.pay_result_fail_btn:
                // Opens a new detail page, which reloads the order by id, before finishing this
                // one.
                O2oOrderDetailActivity.start(this, order.getOrderId());
                finish();
                break;
            default:
                break;
        }
    }

}
