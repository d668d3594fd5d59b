/*
 * Collects the mobile number for a seat order before moving on to the web seat picker. initView
 * binds the views and triggers the first-order call when LoginSuccessInfo reports it has not been
 * made yet. initData then reads the OrderInfo from the Intent, prefills a valid bound mobile and
 * shows any server prompt. The title bar's right-hand "next" button validates the typed number and
 * extends the order's seat URL with it. It then hands the same OrderInfo to
 * PickUpSeatWebViewActivity and finishes this screen.
 */
package com.elnovia.ticket.ui.cinema;

import android.content.Context;
import android.content.Intent;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.EditText;

import com.elnovia.ticket.R;
import com.elnovia.ticket.handlers.FirstOrderHandler;
import com.elnovia.ticket.model.LoginSuccessInfo;
import com.elnovia.ticket.model.cinema.OrderInfo;
import com.elnovia.ticket.ui.communal.BaseActivity;
import com.elnovia.ticket.utils.CommonUtils;
import com.elnovia.ticket.utils.StatisticsUtil;
import com.elnovia.ticket.widget.CustomAlertDialog;
import com.elnovia.ticket.widget.TitleBarLayout;

public class InputPhoneActivity extends BaseActivity {
    /**
     * Private key, so only this class's startActivity can supply the OrderInfo that initData
     * reads.
     */
    private static final String STR_PICKUP_SEAT_MODEL = "pickup_seat_model";
    private EditText et_phone;
    private OrderInfo orderInfo;

    @Override
    public int getLayoutId() {
        return R.layout.input_phone;
    }

    @Override
    public void initView(View view) {
        StatisticsUtil.trackEventById(R.string.string_talkingdata_0x1107);
        titleBarLayout = (TitleBarLayout) findViewById(R.id.tbl_title);
        titleBarLayout.setDefaultMiddResources(R.string.phone_wanda);
        titleBarLayout.setDefaultLeftMainContent(R.drawable.arrow_back_black, TitleBarLayout.ContentType.IMAGE);
        titleBarLayout.setDefaultRightMainContent(R.string.next, TitleBarLayout.ContentType.TEXT);
        et_phone = (EditText) findViewById(R.id.et_phone);
        isCallFirstOrder();
        initData();
        setListener();
    }

    /**
     * 下单接口控制
     */
    private void isCallFirstOrder() {
        LoginSuccessInfo loginSuccessInfo = new LoginSuccessInfo();
        // FirstOrderHandler is invoked only while isCallFirstOrder reports false.
        if (!loginSuccessInfo.isCallFirstOrder()) {
            FirstOrderHandler.getInstance().callFirstOrder();
        }
    }

    private void initData() {
        orderInfo = (OrderInfo) getIntent().getSerializableExtra(STR_PICKUP_SEAT_MODEL);
        LoginSuccessInfo loginSuccessInfo = new LoginSuccessInfo();
        String bindingMobile = loginSuccessInfo.getBindingMobile();
        // The prefill happens only when the bound number passes isValidPhone. setSelection puts
        // the cursor after the last character, for example at index 11 for an 11-character number.
        if (CommonUtils.isValidPhone(bindingMobile)) {
            et_phone.setText(bindingMobile);
            et_phone.setSelection(bindingMobile.length());
        }
        // The prompt dialog opens only when the order carries non-empty prompt text.
        if(!TextUtils.isEmpty(orderInfo.getPromptInfo())){
            showServerPromptDialog(orderInfo.getPromptInfo());
        }
    }

    private void setListener() {
        titleBarLayout.setOnMainRightClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                String phone = ViewInitHelper.getTextFromEditText(et_phone);
                if (CommonUtils.isValidPhone(phone)) {
                    // Plain concatenation onto the existing URL: a base of "x?a=1", phone "p1" and
                    // pay URL "u" give "x?a=1&mobile=p1&payurl=u".
                    String url = orderInfo.getSelectSeatUrl() + "&mobile="
                            + ViewInitHelper.getTextFromEditText(et_phone) + "&payurl="
                            + orderInfo.getPayUrl();
                    // This mutates the OrderInfo passed on, so the seat page receives the extended
                    // URL and the phone number.
                    orderInfo.setSelectSeatUrl(url);
                    orderInfo.setPhone(phone);
                    PickUpSeatWebViewActivity.startActivity(InputPhoneActivity.this, orderInfo);
                    // Finishing means that going back from the seat page skips this screen.
                    finish();
                } else {
                    // An invalid number keeps the user here with a format-error toast and leaves
                    // orderInfo unchanged.
                    CommonUtils.showToast(getString(R.string.str_phone_farmat_error));
                }
            }
        });
    }

    @Override
    public void handleResponse(Message msg) {

    }

    @Override
    public boolean handleResponseError(Message msg) {
        return super.handleResponseError(msg);
    }

    public static void startActivity(Context context, OrderInfo orderInfo) {
        Intent intent = new Intent();
        intent.setClass(context, InputPhoneActivity.class);
        intent.putExtra(STR_PICKUP_SEAT_MODEL, orderInfo);
        context.startActivity(intent);
    }

    @Override
    public void onLoginSuccess(boolean needCallLoginSuccess) {

    }

    @Override
    public void onLoginFail(boolean needCallLoginFail) {
        // Only the failure callback clears the waiting dialog; the success callback does nothing.
        hideWaitingDialog();
    }
    
    private void showServerPromptDialog(String promptInfo) {
        final CustomAlertDialog customAlterDialog = new CustomAlertDialog(this);
        customAlterDialog.setTitleRes(R.string.str_server_prompt);
        customAlterDialog.showMessage(promptInfo);
        customAlterDialog.setButtonStyle(2);
        // The single confirm button only dismisses the dialog and does not change the order.
        customAlterDialog.setConfirmButton(R.string.str_i_know, new OnClickListener() {
            @Override
            public void onClick(View view) {
                customAlterDialog.dismissDialog();
            }
        });
    }
}
