/*
 * Confirms a submitted withdrawal by showing the amount and the bank account tail from the
 * WithdrawRecordModel passed in the intent. Tapping OK sends the user on to the withdrawal record
 * list.
 */
package com.elnovia.ticket.ui.o2o.finance;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.elnovia.ticket.R;
import com.elnovia.ticket.model.WithdrawRecordModel;
import com.elnovia.ticket.ui.communal.BaseFragmentActivity;
import com.elnovia.ticket.utils.CommonUtils;
import com.elnovia.ticket.utils.StatisticsUtil;
import com.elnovia.ticket.widget.TitleBarLayout;

/**
 * 提现申请成功界面
 */
public class WithdrawSuccessActivity extends BaseFragmentActivity {
    TextView withdrawMoneyText;
    TextView bankInfoText;
    TextView okButton;
    WithdrawRecordModel withdrawRecord;

    @Override
    public int getLayoutId() {
        return R.layout.activity_withraw_success;
    }

    @Override
    public void initView(View v) {
        StatisticsUtil.trackEventById(R.string.string_talkingdata_0x1512);
        titleBarLayout = (TitleBarLayout) findViewById(R.id.title_bar);
        titleBarLayout.setDefaultMiddResources("支付");
        titleBarLayout.setDefaultLeftMainContent(R.drawable.arrow_back_black,
                TitleBarLayout.ContentType.IMAGE);
        withdrawMoneyText = (TextView) findViewById(R.id.withdraw_money);
        bankInfoText = (TextView) findViewById(R.id.bank_info);
        okButton = (TextView) findViewById(R.id.ok);

        // The caller must put a WithdrawRecordModel under the key model; without it, the next line
        // fails with a NullPointerException.
        withdrawRecord = (WithdrawRecordModel) getIntent()
                .getSerializableExtra("model");
        withdrawMoneyText.setText("￥" + CommonUtils.formatMoney(withdrawRecord.getAmount()));
        bankInfoText.setText("提现帐号:" + withdrawRecord.getBankName() + "尾号("
                + withdrawRecord.getBankCard() + ")");
        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The record list is opened and this screen is finished, so going back from the
                // list does not return to the confirmation.
                startActivity(new Intent(WithdrawSuccessActivity.this, WithdrawRecordListActivity.class));
                finish();
            }
        });
    }
}
