/*
 * Runs the extra steps a coupon-code exchange may need after the server answers with a Discount of
 * extra type 1 or 2. showExchangeDialog stores the code and shows the server's tip. For type 2 it
 * opens a two-step dialog: the user enters an account, the server returns the linked mobile, an
 * SMS code is sent to it, and the entered code is then submitted with the account and stored
 * coupon code. Each request goes through one RequestHandler whose answers return to handleResponse
 * keyed by request id, a loading dialog covers each call, and a successful final step posts
 * QbaoCouponEvent so the coupon lists reload.
 */
package com.elnovia.ticket.ui.o2o.coupon;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Message;
import android.text.TextUtils;
import android.text.method.ScrollingMovementMethod;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elnovia.ticket.R;
import com.elnovia.ticket.api.ApiEndpoints;
import com.elnovia.ticket.handlers.RequestHandler;
import com.elnovia.ticket.model.Discount;
import com.elnovia.ticket.model.ResultObject;
import com.elnovia.ticket.model.eventbus.QbaoCouponEvent;
import com.elnovia.ticket.model.offerwall.QbaoAccountMobile;
import com.elnovia.ticket.net.ApiRequest;
import com.elnovia.ticket.ui.communal.ResponseHandler;
import com.elnovia.ticket.ui.o2o.scanpay.PopupDialog;
import com.elnovia.ticket.utils.CommonUtils;
import com.elnovia.ticket.utils.CountdownHelper;
import com.elnovia.ticket.utils.ScreenUtils;
import com.elnovia.ticket.widget.LoadingController;

import de.greenrobot.event.EventBus;

public class CouponVerifier implements ResponseHandler {
    /**
     * Request ids that handleResponse switches on; each call uses the same id for its success and
     * error listener.
     */
    private final int EXCHANGE_REQUEST = 0x100;
    private final int ACCOUNT_MOBILE_REQUEST = 0x101;
    private final int SMS_REQUEST = 0x102;

    /**
     * Every request from this instance goes through this helper and is sent with the same
     * requestLock object.
     */
    private RequestHandler netHelper = null;
    private final Object requestLock = new Object();

    private Context context;

    /**
     * Replaced on every create call, and create always returns a new instance.
     */
    private static CouponVerifier instance;

    /**
     * Mobile number from the account check; sendSmsCode's parameter shadows it, while the resend
     * button and the masked title read this field.
     */
    private String mobile = "";
    /**
     * Coupon code set by showExchangeDialog and sent with both the account check and the code
     * check.
     */
    private String billCode = "";

    private PopupDialog verifyDialog;

    /**
     * Widgets of the verify dialog, bound in showVerifyDialog; the SMS branch of handleResponse
     * and the countdown callbacks use them, so they are only set once that dialog has been shown.
     */
    ImageView closeButton;
    ImageView backButton;
    TextView titleText;
    RelativeLayout accountLayout;
    TextView accountTitle;
    EditText accountInput;
    TextView accountSubmitButton;
    RelativeLayout codeLayout;
    TextView codeTitle;
    EditText codeInput;
    TextView codeResendButton;
    TextView codeSubmitButton;

    private LoadingController loadingDialog = null;

    public static CouponVerifier create(Context context) {
        instance = new CouponVerifier(context);
        return instance;
    }

    public CouponVerifier(Context context) {
        this.context = context;

        // Started and bound to this object right away, so answers to any later request arrive in
        // this instance's handleResponse.
        netHelper = new RequestHandler();
        netHelper.onStart();
        netHelper.setListener(this);
    }

    // 发送短信验证码
    public void sendSmsCode(String mobile) {
        showLoading();

        // Public so the resend button can reuse it; the answer arrives as SMS_REQUEST and moves
        // the dialog to the code step.
        ApiRequest request = new ApiRequest(1, ApiEndpoints.smsCodeSendV2Url,
                netHelper.createJsonListener(SMS_REQUEST), netHelper.createErrorListener(SMS_REQUEST));
        request.addParam("mobile", mobile);
        request.addParam("biz", "bindCode");
        netHelper.sendRequest(request, requestLock);
    }

    // 验证验证码
    private void verifyCode(String smsCode, String account) {
        showLoading();

        // handleResponse does not read the data for EXCHANGE_REQUEST; any non-null result object
        // counts as success.
        ApiRequest request = new ApiRequest(1, ApiEndpoints.bindingAccountCodeUrl,
                netHelper.createJsonListener(EXCHANGE_REQUEST), netHelper.createErrorListener(EXCHANGE_REQUEST));
        request.addParam("smsCode", smsCode);
        request.addParam("account", account);
        request.addParam("billCode", billCode);
        netHelper.sendRequest(request, requestLock);

    }

    // 验证用户
    private void checkAccount(String account) {
        showLoading();

        // Expects a QbaoAccountMobile back; its mobile field drives the SMS step.
        ApiRequest request = new ApiRequest(1, ApiEndpoints.bindingAccountUrl,
                netHelper.createObjectListener(ACCOUNT_MOBILE_REQUEST, QbaoAccountMobile.class),
                netHelper.createErrorListener(ACCOUNT_MOBILE_REQUEST));
        request.addParam("account", account);
        request.addParam("billCode", billCode);
        netHelper.sendRequest(request, requestLock);

    }

    private void ensureLoadingDialog() {
        if (loadingDialog == null) {
            loadingDialog = new LoadingController(context);
        }
    }

    public void showLoading() {
        ensureLoadingDialog();
        loadingDialog.show();
    }

    /**
     * ensureLoadingDialog runs here too, so hiding before any show still has a dialog to dismiss;
     * every response and error path calls this.
     */
    public void hideLoading() {
        ensureLoadingDialog();
        loadingDialog.dismissDialog();
    }

    /**
     * Inflates a fresh view on each call, rebinds all widget fields, and opens it at the bottom at
     * full screen width on the account step. Back returns from the code step to the account step,
     * and both close and back stop the shared CountdownHelper so the resend timer does not keep
     * running.
     */
    public void showVerifyDialog() {
        LayoutInflater inflater = LayoutInflater.from(context);
        View rootview = inflater.inflate(R.layout.qbao_coupon_verify_dialog, null);
        closeButton = (ImageView) rootview.findViewById(R.id.qbao_verify_top_colse);
        backButton = (ImageView) rootview.findViewById(R.id.qbao_verify_top_back);
        titleText = (TextView) rootview.findViewById(R.id.qbao_verify_top_title);
        accountLayout = (RelativeLayout) rootview.findViewById(R.id.qbao_verify_name);
        accountTitle = (TextView) rootview.findViewById(R.id.qbao_verify_title);
        accountInput = (EditText) rootview.findViewById(R.id.qbao_verify_et);
        accountSubmitButton = (TextView) rootview.findViewById(R.id.qbao_verify_btn);
        codeLayout = (RelativeLayout) rootview.findViewById(R.id.qbao_verify_code_name);
        codeTitle = (TextView) rootview.findViewById(R.id.qbao_verify_code_title);
        codeInput = (EditText) rootview.findViewById(R.id.qbao_verify_code_et);
        codeResendButton = (TextView) rootview.findViewById(R.id.qbao_verify_code_text);
        codeSubmitButton = (TextView) rootview.findViewById(R.id.qbao_verify_code_btn);

        verifyDialog = new PopupDialog(context);
        verifyDialog.setContentView(rootview);
        verifyDialog.setCanceledOnTouchOutside(false);
        verifyDialog.showAt(Gravity.BOTTOM, (int) ScreenUtils.getScreenWidth());

        backButton.setVisibility(View.GONE);
        titleText.setText("验证钱宝账号");
        accountLayout.setVisibility(View.VISIBLE);
        codeLayout.setVisibility(View.GONE);

        closeButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                verifyDialog.dismissIfShowing();
                CountdownHelper.getInstance().stop();
            }
        });

        backButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                backButton.setVisibility(View.GONE);
                titleText.setText("验证钱宝账号");
                accountLayout.setVisibility(View.VISIBLE);
                codeLayout.setVisibility(View.GONE);
                CommonUtils.hideKeyboard((Activity) context);
                CountdownHelper.getInstance().stop();
            }
        });

        accountSubmitButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The account is trimmed, and an empty value is rejected before any request.
                String account = accountInput.getText().toString().trim();
                if (TextUtils.isEmpty(account)) {
                    CommonUtils.showToast("账号不能为空");
                    return;
                }
                checkAccount(account);

            }
        });

        codeSubmitButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The account is read again from its input, which the code step only hides.
                String account = accountInput.getText().toString().trim();
                String code = codeInput.getText().toString().trim();
                if (TextUtils.isEmpty(code)) {
                    CommonUtils.showToast("验证码不能为空");
                    return;
                }

                verifyCode(code, account);

            }
        });
    }

    /**
     * Stores billCode for the later requests, then shows the server's title and message in a
     * centred dialog that touching outside does not close. For type 1, confirm only closes the
     * dialog; for type 2, it closes it and opens the verify dialog; for other types, the confirm
     * label stays as in the layout and its click does nothing.
     */
    public void showExchangeDialog(String billCode, final Discount discount) {
        this.billCode = billCode;
        LayoutInflater inflater = LayoutInflater.from(context);
        View rootview = inflater.inflate(R.layout.mine_conpon_qbao_dialog, null);
        ImageView closeIcon = (ImageView) rootview.findViewById(R.id.iv_close);
        TextView title = (TextView) rootview.findViewById(R.id.coupon_qbao_dialog_title);
        TextView des = (TextView) rootview.findViewById(R.id.coupon_qbao_dialog_des);
        TextView cancel = (TextView) rootview.findViewById(R.id.coupon_qbao_cancel);
        TextView confrim = (TextView) rootview.findViewById(R.id.coupon_qbao_confrim);

        // Lets a long message scroll inside the dialog.
        des.setMovementMethod(ScrollingMovementMethod.getInstance());

        title.setText(discount.getExchangeExtraTip());
        des.setText(discount.getExchangeExtraMsg());
        if(discount.getExchangeExtraType()==1){
            confrim.setText("确认");
        }else if(discount.getExchangeExtraType()==2){
            confrim.setText("验证钱宝账号");
        }

        final PopupDialog popupDialog = new PopupDialog(context);
        popupDialog.setContentView(rootview);
        popupDialog.setCanceledOnTouchOutside(false);
        popupDialog.showWithGravity(Gravity.CENTER);

        cancel.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                popupDialog.dismissIfShowing();
            }
        });

        confrim.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if(discount.getExchangeExtraType()==1){
                    popupDialog.dismissIfShowing();
                }else if(discount.getExchangeExtraType()==2){
                    popupDialog.dismissIfShowing();
                    showVerifyDialog();
                }
            }
        });
    }

    @Override
    public void handleResponse(Message msg) {
        // Loading is hidden before the null checks, so every response clears it.
        hideLoading();
        if (msg == null) {
            return;
        }

        ResultObject resultObj = (ResultObject) msg.obj;

        if (resultObj == null) {
            return;
        }
        switch (msg.what) {
            // Final step: the exchange is done, so the verify dialog closes and the lists reload
            // through QbaoCouponEvent.
            case EXCHANGE_REQUEST:
                CommonUtils.showToast("兑换成功");
                verifyDialog.dismissIfShowing();
                EventBus.getDefault().post(new QbaoCouponEvent());
                break;
            case ACCOUNT_MOBILE_REQUEST:
                QbaoAccountMobile qbAccoutMobile = (QbaoAccountMobile) resultObj.getData();
                // A null result or empty mobile ends the flow silently, with the dialog still on
                // the account step.
                if (qbAccoutMobile != null) {
                    mobile = qbAccoutMobile.mobile;
                    if (!TextUtils.isEmpty(mobile)) {
                        sendSmsCode(mobile);
                    }
                }
                break;
            case SMS_REQUEST:
                CommonUtils.showToast("短信发送成功");
                CommonUtils.hideKeyboard((Activity) context);
                backButton.setVisibility(View.VISIBLE);
                titleText.setText("验证手机号");
                accountLayout.setVisibility(View.GONE);
                codeLayout.setVisibility(View.VISIBLE);
                // Keeps the first three and last four digits of an 11-digit run, e.g. 13812345678
                // → 138****5678; text without such a run is shown unchanged.
                codeTitle.setText("验证码已发送" + mobile.replaceAll("(\\d{3})\\d{4}(\\d{4})", "$1****$2"));

                // 60-second countdown: each tick disables resend and shows the seconds left (e.g.
                // 45s); at the end the button is enabled again and resends to the stored mobile.
                CountdownHelper.getInstance().start(60, new CountdownHelper.Callback() {

                    @Override
                    public void onTick(int rest) {
                        codeResendButton.setEnabled(false);
                        codeResendButton.setText(String.valueOf(rest) + "s");
                        codeResendButton.setBackgroundColor(Color.parseColor("#00000000"));
                        codeResendButton.setTextColor(Color.parseColor("#525252"));

                    }

                    @Override
                    public void onFinish() {
                        codeResendButton.setBackgroundResource(R.drawable.bg_topic);
                        codeResendButton.setText("重新发送");
                        codeResendButton.setTextColor(Color.parseColor("#ff9600"));
                        codeResendButton.setEnabled(true);
                        codeResendButton.setOnClickListener(new View.OnClickListener() {

                            @Override
                            public void onClick(View v) {
                                sendSmsCode(mobile);
                            }
                        });

                    }
                });

            default:
                break;
        }

    }

    @Override
    public boolean handleResponseError(Message msg) {
        // Errors only clear the loading dialog; the dialog step stays where it was.
        hideLoading();
        return true;
    }

    @Override
    public void handleSessionError() {
        hideLoading();
    }

}
