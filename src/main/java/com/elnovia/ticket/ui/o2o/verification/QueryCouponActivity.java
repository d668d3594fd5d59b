/*
 * Shows the result of a group-purchase voucher lookup for one shop. Tapping the input area opens
 * RealUseCouponActivity in query mode (type 100) for a result. The returned VerifyModel fills the
 * code and status text, and a redeem button appears only when the status is 1. The redeem button
 * opens RealUseCouponActivity in verify mode (type 102) with the code and closes this screen.
 */
package com.elnovia.ticket.ui.o2o.verification;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elnovia.ticket.R;
import com.elnovia.ticket.model.VerifyModel;
import com.elnovia.ticket.ui.communal.BaseActivity;
import com.elnovia.ticket.utils.StatisticsUtil;
import com.elnovia.ticket.widget.TitleBarLayout;

public class QueryCouponActivity extends BaseActivity implements View.OnClickListener {
    private RelativeLayout rootLayout;
    private LinearLayout inputLayout;
    private TextView voucherIdText;
    private TextView statusText;
    private ImageView closeButton;
    private TextView verifyButton;

    private VerifyModel verifyModel;
    private String shopId;

    /**
     * Entry point; the shop id travels as the "shopId" extra, which initView reads back.
     */
    public static void launch(Context context, String shopId) {
        Intent intent = new Intent(context, QueryCouponActivity.class);
        intent.putExtra("shopId", shopId);
        context.startActivity(intent);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_query_coupon;
    }

    @Override
    public void initView(View rootLayout) {
        StatisticsUtil.trackEventById(R.string.string_talkingdata_0x1429);
        shopId = getIntent().getStringExtra("shopId");
        titleBarLayout = (TitleBarLayout) findViewById(R.id.title_bar);
        titleBarLayout.setDefaultMiddResources("团购券查询");
        titleBarLayout.setDefaultLeftMainContent(R.drawable.arrow_back_black, TitleBarLayout.ContentType.IMAGE);

        // Assigned to the field through this., because the method parameter has the same name and
        // would otherwise hide it.
        this.rootLayout = (RelativeLayout) $(R.id.finance_sms_relative);

        inputLayout = (LinearLayout) findViewById(R.id.input_layout);
        verifyButton = (TextView) findViewById(R.id.verificat_txt);
        voucherIdText = (TextView) findViewById(R.id.vouchers_id);
        statusText = (TextView) findViewById(R.id.status);
        closeButton = (ImageView) findViewById(R.id.close);

        inputLayout.setOnClickListener(this);
        verifyButton.setOnClickListener(this);
        closeButton.setOnClickListener(this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the query request's result is handled; a cancelled return without data leaves the
        // screen unchanged. verifyModel stays null until this runs.
        if (requestCode == 100 && data != null) {
            verifyModel = (VerifyModel) data.getSerializableExtra("verifyModel");
            voucherIdText.setText("兑换码:" + verifyModel.getVouchersCode());
            statusText.setText(verifyModel.getStatusStr());
            // Status 1 means the voucher can still be redeemed, so the redeem button is shown only
            // then.
            if (verifyModel.getStatus() == 1) {// 可验证的状态
                verifyButton.setVisibility(View.VISIBLE);
            } else {
                verifyButton.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Query mode (type 100); the result comes back through onActivityResult with request
            // code 100.
            case R.id.input_layout:
                Intent intent = new Intent(this, RealUseCouponActivity.class);
                intent.putExtra("type", 100);
                intent.putExtra("shopId", shopId);
                startActivityForResult(intent, 100);
                break;
            // Reads verifyModel, which is non-null only after a successful query; the button only
            // becomes visible in that case.
            case R.id.verificat_txt:
                StatisticsUtil.trackEventById(R.string.string_talkingdata_0x1436);
                Intent verifyIntent = new Intent(this, RealUseCouponActivity.class);
                verifyIntent.putExtra("type", 102);
                verifyIntent.putExtra("shopId", shopId);
                verifyIntent.putExtra("vouchersCode", verifyModel.getVouchersCode());
                startActivity(verifyIntent);
                // This screen is closed, so after redeeming the user does not come back to the
                // stale lookup result.
                finish();
                break;
            case R.id.close:
                // Hides only the tip banner; the rest of the screen stays.
                rootLayout.setVisibility(View.GONE);
                break;
            default:
                break;
        }
    }
}
