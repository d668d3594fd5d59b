/*
 * Shows one verification record's details. initView reads the vouchersUseId extra, binds the text
 * views and calls loadDetail. The reply with what 100 then fills every field from the returned
 * VerifyModel, prefixing the price fields with a currency sign.
 */
package com.elnovia.ticket.ui.o2o.verification;

import android.os.Message;
import android.view.View;
import android.widget.TextView;

import com.elnovia.ticket.R;
import com.elnovia.ticket.api.ApiEndpoints;
import com.elnovia.ticket.model.ResultObject;
import com.elnovia.ticket.model.VerifyModel;
import com.elnovia.ticket.net.ApiRequest;
import com.elnovia.ticket.ui.communal.BaseActivity;
import com.elnovia.ticket.utils.CommonUtils;
import com.elnovia.ticket.utils.StatisticsUtil;
import com.elnovia.ticket.widget.TitleBarLayout;

public class VerificatDetailActivity extends BaseActivity {
    private TextView settlementPriceView;
    private TextView vouchersCodeView;
    private TextView commissionView;
    private TextView salePriceView;
    private TextView productNameView;
    private TextView voucherPriceView;
    private TextView expiryDateView;
    private TextView verifyTimeView;
    private TextView verificatAccountView;
    private TextView verificatShopView;
    private TextView exchangeAccountView;
    private TextView sellPlatformView;
    private String vouchersUseId;

    /**
     * Relies on vouchersUseId, which initView sets just before calling this.
     */
    public void loadDetail() {
        showWaiting();
        // The request id 100 passed to both listeners is the what value that handleResponse
        // switches on.
        ApiRequest request = new ApiRequest(1, ApiEndpoints.verifyDetailUrl, getSuccessListener(100, VerifyModel.class), getErrorListener(100));
        request.addParam("vouchersUseId", vouchersUseId);
        executeRequest(request);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_verificat_detail;
    }

    @Override
    public void handleResponse(Message msg) {
        hideWaitingDialog();
        int what = msg.what;
        ResultObject data = (ResultObject) msg.obj;
        switch (what) {
            case 100:
                VerifyModel model = (VerifyModel) data.getData();
                // The merchant settlement price, the settlement price (shown as the sale price)
                // and the arrival price are each cast to long and formatted by
                // CommonUtils.formatPrice.
                settlementPriceView.setText("¥" + CommonUtils.formatPrice((long) model.getMerchantSettlementPrice()));
                salePriceView.setText("¥" + CommonUtils.formatPrice((long) model.getSettlementPrice()));
                voucherPriceView.setText("¥" + CommonUtils.formatPrice((long) model.getArrivalPrice()));
                vouchersCodeView.setText(model.getVouchersCode());
                // The commission is shown as negative, followed by its rate per mille; for
                // example, a rate of 6 ends the text with "/6‰".
                commissionView.setText("-¥" + CommonUtils.formatPrice((long) model.getCommission()) + "/" + model.getCommissionRate() + "‰");
                productNameView.setText(model.getVouchersName());
                // The validity period is written as start~end.
                expiryDateView.setText(model.getStartDate() + "~" + model.getEndDate());
                verifyTimeView.setText(model.getUseTimeStr());
                verificatAccountView.setText(model.getVerificationName());
                verificatShopView.setText(model.getVerificationShopName());
                exchangeAccountView.setText(model.getBuyerName());
                sellPlatformView.setText(model.getSalePlatform());
                break;
        }
    }

    @Override
    public boolean handleResponseError(Message msg) {
        hideWaitingDialog();
        return super.handleResponseError(msg);
    }

    @Override
    public void initView(View view) {
        StatisticsUtil.trackEventById(R.string.string_talkingdata_0x1433);
        // Must be read before loadDetail runs at the end of this method.
        vouchersUseId = getIntent().getStringExtra("vouchersUseId");
        titleBarLayout = (TitleBarLayout) findViewById(R.id.title_bar);
        titleBarLayout.setDefaultMiddResources("验证详情");
        titleBarLayout.setDefaultLeftMainContent(R.drawable.arrow_back_black, TitleBarLayout.ContentType.IMAGE);
        settlementPriceView = (TextView) findViewById(R.id.settlement_price);
        vouchersCodeView = (TextView) findViewById(R.id.vouchers_code);
        commissionView = (TextView) findViewById(R.id.commission);
        salePriceView = (TextView) findViewById(R.id.sale_price);
        productNameView = (TextView) findViewById(R.id.product_name);
        voucherPriceView = (TextView) findViewById(R.id.voucher_price);
        expiryDateView = (TextView) findViewById(R.id.expiry_date);
        verifyTimeView = (TextView) findViewById(R.id.verify_time);
        verificatAccountView = (TextView) findViewById(R.id.verificat_account);
        verificatShopView = (TextView) findViewById(R.id.verificat_offerwall);
        exchangeAccountView = (TextView) findViewById(R.id.exchange_account);
        sellPlatformView = (TextView) findViewById(R.id.sell_platform);
        loadDetail();
    }
}
