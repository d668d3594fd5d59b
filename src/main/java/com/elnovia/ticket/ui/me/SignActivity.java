/*
 * Lets the user edit a signature, showing how many of 30 characters remain, and sends it to the
 * signature update endpoint when the title bar's right "保存" item is tapped. initView registers the
 * counter watcher before filling in the incoming "sign" extra, so the counter starts from the
 * prefilled text. onClick refuses empty text; otherwise submitSignature shows a waiting dialog and
 * executes the request under code 106. On success handleResponse returns RESULT_OK and finishes;
 * on error the dialog is hidden and BaseActivity handles the failure.
 */
package com.elnovia.ticket.ui.me;

import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.elnovia.ticket.R;
import com.elnovia.ticket.api.ApiEndpoints;
import com.elnovia.ticket.net.ApiRequest;
import com.elnovia.ticket.ui.communal.BaseActivity;
import com.elnovia.ticket.utils.CommonUtils;
import com.elnovia.ticket.widget.TitleBarLayout;

public class SignActivity extends BaseActivity implements View.OnClickListener {
    private EditText signEditText;
    private TextView remainderText;

    @Override
    public int getLayoutId() {
        return R.layout.activity_sign_people;
    }

    @Override
    public void initView(View rootView) {
        titleBarLayout = (TitleBarLayout) findViewById(R.id.title_bar);

        titleBarLayout.setDefaultMiddResources(R.string.sign);
        titleBarLayout.setLeftResource(R.drawable.arrow_back_black,
                TitleBarLayout.ContentType.IMAGE);
        titleBarLayout.setRightText("保存", getResources().getColor(R.color.color_eb593b));

        signEditText = (EditText) findViewById(R.id.sign_txt);
        remainderText = (TextView) findViewById(R.id.remainder);

        signEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                // Remainder is 30 minus the current length, recomputed after every edit; for
                // example 12 typed characters show "18".
                remainderText.setText(String.valueOf(30 - s.toString().length()));
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }
        });

        // Taps on the right title item reach onClick, which is keyed on R.id.ll_right_main.
        titleBarLayout.setOnMainRightClickListener(this);
        // Runs after the watcher is attached, so afterTextChanged fires here and the counter
        // matches the prefilled signature instead of staying at its layout default.
        signEditText.setText(getIntent().getStringExtra("sign"));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_right_main:
                // TextUtils.isEmpty checks only for zero length, so whitespace-only text is still
                // submitted.
                if (TextUtils.isEmpty(signEditText.getText().toString())){
                    CommonUtils.showToast("请输入签名");
                } else {
                    submitSignature();
                }
                break;
            default : break;
        }
    }

    private void submitSignature() {
        showWaiting();
        // Code 106 links this request to the success and error listeners, whose results arrive in
        // handleResponse or handleResponseError.
        ApiRequest apiRequest = new ApiRequest(1,
                ApiEndpoints.UPDATE_SIGNATURE, getSuccessListener(106),
                getErrorListener(106));
        apiRequest.addParam("signature", signEditText.getText().toString());
        executeRequest(apiRequest);
    }

    @Override
    public void handleResponse(Message msg) {
        // Does not inspect msg.what, so any success message is treated as a saved signature.
        hideWaitingDialog();
        CommonUtils.showToast("更新签名成功");
        // RESULT_OK lets the calling screen know the signature changed before this screen closes.
        setResult(RESULT_OK);
        finish();
    }
    @Override
    public boolean handleResponseError(Message msg) {
        hideWaitingDialog();
        return super.handleResponseError(msg);
    }
}
