/*
 * Collects a name and a phone number to sign the user up for one activity. The screen is opened by
 * launch with startActivityForResult and reads the activity id from the intent. The enroll button
 * checks the form and posts it with submitEnroll. A successful reply closes the screen, so the
 * caller's onActivityResult can react to its request code; a reply flagged as failed shows its
 * message and keeps the form open.
 */
package com.elnovia.ticket.ui.activities;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.elnovia.ticket.R;
import com.elnovia.ticket.api.ApiEndpoints;
import com.elnovia.ticket.model.ResultObject;
import com.elnovia.ticket.model.activities.ActivityDetailInfo;
import com.elnovia.ticket.net.ApiRequest;
import com.elnovia.ticket.ui.cinema.ViewInitHelper;
import com.elnovia.ticket.ui.communal.BaseActivity;
import com.elnovia.ticket.utils.CommonUtils;
import com.elnovia.ticket.utils.StatisticsUtil;

public class EnrollActivity extends BaseActivity {

    //view binders
    private EditText nameEdit;
    private EditText phoneEdit;
    private TextView enrollButton;
    private ImageView cancelButton;

    //网络请求相关 与扩展
    private final int enrollRequestCode = 2;
    private String activityId;

    /**
     * The context must be an Activity, since it is cast to start this screen for a result; any
     * other context throws ClassCastException.
     */
    public static void launch(Context context, String activityId, int requestCode) {
        Intent intent = new Intent();
        intent.setClass(context, EnrollActivity.class);
        intent.putExtra("activity_id", activityId);
        ((Activity) context).startActivityForResult(intent, requestCode);
    }

    private void readActivityId() {
        activityId = getIntent().getStringExtra("activity_id");
    }

    private void bindListeners() {
        enrollButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                StatisticsUtil.trackEventById(R.string.string_talkingdata_0x1060);
                // The name is checked first, and the phone is read and validated only after a
                // non-empty trimmed name, so at most one error toast shows per click.
                String nameStr = ViewInitHelper.getTextFromEditTextWithTrim(nameEdit);
                if (TextUtils.isEmpty(nameStr)) {
                    CommonUtils.showToast(R.string.str_name_null);
                } else {
                    String phoneStr = ViewInitHelper.getTextFromEditTextWithTrim(phoneEdit);
                    if (!CommonUtils.isValidPhone(phoneStr)) {
                        CommonUtils.showToast(R.string.str_phone_farmat_error);
                    } else {
                        submitEnroll();
                    }
                }
            }
        });

        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }


    /**
     * 活动提交报名
     */
    public void submitEnroll() {
        showWaiting();
        ApiRequest request = new ApiRequest(0, ApiEndpoints.signupUrl,
                getSuccessListener(enrollRequestCode, ActivityDetailInfo.class),
                getErrorListener(enrollRequestCode));
        request.addParam("activityId", activityId);
        // Both fields are sent trimmed, alongside the activity id from the intent.
        request.addParam("userName", nameEdit.getText().toString().trim());
        request.addParam("phoneNum", phoneEdit.getText().toString().trim());
        executeRequest(request);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_enroll;
    }

    @Override
    public void handleResponse(Message msg) {
        hideWaitingDialog();
        ResultObject result = (ResultObject) msg.obj;
        if (result.isSuccess()) {
            StatisticsUtil.trackEventById(R.string.string_talkingdata_0x1061);
            CommonUtils.showToast(getString(R.string.str_register_success));
            // finish runs without setResult, so the caller gets the default cancelled result;
            // ActivityDetailActivity reloads either way.
            finish();
        } else {
            CommonUtils.showToast(result.getMessage());
        }
    }

    @Override
    public boolean handleResponseError(Message msg) {
        // A network error only removes the indicator, so the form stays filled for another try;
        // returning true marks the error as handled.
        hideWaitingDialog();
        return true;
    }

    @Override
    public void initView(View root) {
        nameEdit = (EditText) findViewById(R.id.et_name);
        phoneEdit = (EditText) findViewById(R.id.et_phone);
        enrollButton = (TextView) findViewById(R.id.tv_enroll);
        cancelButton = (ImageView) findViewById(R.id.iv_cancel);
        readActivityId();
        bindListeners();
    }

    @Override
    public void onLoginSuccess(boolean isPhoneBind) {
        // Both login outcomes only close the waiting indicator.
        hideWaitingDialog();
    }

    @Override
    public void onLoginFail(boolean isPhoneBind) {
        hideWaitingDialog();
    }
}
