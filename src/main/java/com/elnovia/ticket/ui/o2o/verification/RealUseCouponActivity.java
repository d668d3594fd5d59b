/*
 * Takes a voucher code typed by the user and either looks it up or redeems it for a shop,
 * depending on the "type" extra. Type 100 queries the code and returns the resulting VerifyModel
 * to the caller as the activity result. Any other type sends a verify request, and on success
 * opens VerificatCouponActivity. Each request's message key matches the type, so handleResponse
 * can pick the branch after the network call returns.
 */
package com.elnovia.ticket.ui.o2o.verification;

import android.content.Intent;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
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

public class RealUseCouponActivity extends BaseActivity implements TextWatcher, View.OnClickListener {
    private TextView inputText;
    private TextView okButton;
    private ImageView clearInputButton;
    private ImageView closeTipButton;
    private RelativeLayout tipLayout;
    private TextView queryHint;

    /**
     * 100 means query, 102 means verify from the query screen, and 101 is the default when no
     * extra is given; it also becomes the verify request's response key.
     */
    private int type;
    private String shopId;
    private String vouchersCode;

    @Override
    public int getLayoutId() {
        return R.layout.activity_real_use_coupon;
    }

    @Override
    public void initView(View rootLayout) {
        type = getIntent().getIntExtra("type", 101);
        shopId = getIntent().getStringExtra("shopId");
        vouchersCode = getIntent().getStringExtra("vouchersCode");
        tipLayout = (RelativeLayout) $(R.id.finance_sms_relative);
        titleBarLayout = (TitleBarLayout) findViewById(R.id.title_bar);
        titleBarLayout.setDefaultLeftMainContent(R.drawable.arrow_back_black, TitleBarLayout.ContentType.IMAGE);

        inputText = (TextView) findViewById(R.id.input_txt);
        okButton = (TextView) findViewById(R.id.ok);
        clearInputButton = (ImageView) findViewById(R.id.close_input);
        closeTipButton = (ImageView) findViewById(R.id.close);
        queryHint = (TextView) findViewById(R.id.query_hint);

        // Only the query mode keeps the tip banner and query hint; every other type hides them and
        // shows verify wording.
        if (type == 100) {
            StatisticsUtil.trackEventById(R.string.string_talkingdata_0x1430);
            titleBarLayout.setDefaultMiddResources("团购券查询");
            okButton.setText("查询");
        } else {
            StatisticsUtil.trackEventById(R.string.string_talkingdata_0x1427);
            titleBarLayout.setDefaultMiddResources("核销验证");
            okButton.setText("验证");
            tipLayout.setVisibility(View.GONE);
            queryHint.setVisibility(View.GONE);
        }

        okButton.setOnClickListener(this);
        clearInputButton.setOnClickListener(this);
        closeTipButton.setOnClickListener(this);
        inputText.addTextChangedListener(this);
        // The prefilled code is set after the watcher is registered, so the clear button already
        // shows when a code arrives from the query screen.
        inputText.setText(vouchersCode);
    }

    @Override
    public void handleResponse(Message msg) {
        hideWaitingDialog();
        int key = msg.what;
        @SuppressWarnings("unchecked")
        ResultObject resultObj = (ResultObject) msg.obj;
        // A null result leaves the waiting dialog hidden but changes nothing else.
        if (resultObj != null) {
            Intent intent;
            switch (key) {
                case 100:
                    VerifyModel verifyModel = (VerifyModel) resultObj.getData();
                    intent = new Intent();
                    intent.putExtra("verifyModel", verifyModel);
                    intent.putExtra("shopId", shopId);
                    intent.setClass(this, QueryCouponActivity.class);
                    // The result code is 100 and carries the VerifyModel; QueryCouponActivity
                    // checks the request code and that data is present, so the intent extras are
                    // what matter.
                    this.setResult(100, intent);
                    finish();
                    break;
                // Reached when the screen was opened without a "type" extra, since requestVerify
                // uses the type as its key.
                case 101:
                    setResult(101);
                    finish();
                    break;
                case 102:// 验证成功
                    intent = new Intent(this, VerificatCouponActivity.class);
                    intent.putExtra("shopId", shopId);
                    // CLEAR_TOP returns to an existing VerificatCouponActivity in the back stack,
                    // if there is one, and drops the screens above it.
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(intent);
                    finish();
                    break;
                default:
                    break;
            }
        }
    }

    @Override
    public boolean handleResponseError(Message msg) {
        // The waiting dialog must be dismissed here too, otherwise a failed request would leave it
        // on screen.
        hideWaitingDialog();
        return super.handleResponseError(msg);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ok:
                // Empty input sends nothing and only shows a hint.
                if (TextUtils.isEmpty(inputText.getText().toString())) {
                    CommonUtils.showToast("请输入商品兑换码");
                    return;
                }

                // 查询
                if (type == 100) {
                    StatisticsUtil.trackEventById(R.string.string_talkingdata_0x1431);
                    requestQuery();
                } else {
                    StatisticsUtil.trackEventById(R.string.string_talkingdata_0x1428);
                    requestVerify();
                }
                break;
            case R.id.close_input:
                inputText.setText("");
                break;
            case R.id.close:
                tipLayout.setVisibility(View.GONE);
                break;
            default:
                break;
        }

    }

    @Override
    public void afterTextChanged(Editable s) {
        // The clear button is shown only while there is text to clear.
        if (inputText.length() > 0) {
            clearInputButton.setVisibility(View.VISIBLE);
        } else {
            clearInputButton.setVisibility(View.GONE);
        }

    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    /**
     * 核销查询
     */
    private void requestQuery() {
        showWaiting();
        // The response key is always 100 here, which routes the reply to the branch that returns
        // the model to the caller.
        ApiRequest request = new ApiRequest(1, ApiEndpoints.queryVouchersUrl,
                getSuccessListener(100, VerifyModel.class), getErrorListener(100));
        request.addParam("vouchersCode", inputText.getText().toString());
        request.addParam("shopId", shopId);
        executeRequest(request);
    }

    /**
     * 核销校验
     */
    private void requestVerify() {
        showWaiting();
        // The current type is used as the response key, so a reply goes to case 101 or 102
        // depending on how the screen was opened.
        ApiRequest request = new ApiRequest(1, ApiEndpoints.verifyVouchersUrl,
                getSuccessListener(type, VerifyModel.class), getErrorListener(type));
        request.addParam("vouchersCode", inputText.getText().toString());
        request.addParam("shopId", shopId);
        executeRequest(request);
    }
}
