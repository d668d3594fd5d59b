/*
 * Runs the confirmation screen for a concert order before payment. initView reads a
 * ConcertOrderInfo from the launching intent and picks one of three delivery modes in payMode: 1
 * mails to an address, 2 takes a name and phone typed into the screen, and 3 sends only a phone
 * number. It then draws prices, coupon state, postage and seats, starts a countdown task and
 * attaches the click listeners. Server replies come back through handleResponse and
 * handleResponseError, keyed by request codes 80, 256 and 261, and picker screens report back
 * through onActivityResult with codes 512 and 262. submitOrder reads the shared fields payMode,
 * couponApplied, discountApplied, couponPrice and discountTotalPrice to build the order handed to
 * PayConfirmActivity; initView must run first because it assigns orderInfo and every view.
 */
package com.elnovia.ticket.ui.concert;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.networkbench.agent.impl.api.v2.TraceFieldInterface;
import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.elnovia.ticket.R;
import com.elnovia.ticket.config.ApiUrls;
import com.elnovia.ticket.model.DiscountResult;
import com.elnovia.ticket.model.LoginSuccessInfo;
import com.elnovia.ticket.model.PhotonMsg;
import com.elnovia.ticket.model.ResultObject;
import com.elnovia.ticket.model.cinema.NormalOrderInfo;
import com.elnovia.ticket.model.concert.AddressInfo;
import com.elnovia.ticket.model.concert.AddressModel;
import com.elnovia.ticket.model.concert.ConcertOrderInfo;
import com.elnovia.ticket.model.concert.ConcertSeatInfo;
import com.elnovia.ticket.net.ApiRequest;
import com.elnovia.ticket.ui.cinema.PayConfirmActivity;
import com.elnovia.ticket.ui.cinema.SalesTabActivity;
import com.elnovia.ticket.ui.cinema.ViewInitHelper;
import com.elnovia.ticket.ui.communal.BaseActivity;
import com.elnovia.ticket.utils.CommonUtils;
import com.elnovia.ticket.utils.StringUtils;
import com.elnovia.ticket.utils.TalkingDataUtils;
import com.elnovia.ticket.widget.ConcertSeatInfoLayout;
import com.elnovia.ticket.widget.TitleBarLayout;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;

/**
 * 演唱会订单确认页
 *
 */
@NBSInstrumented
public class ConcertPayConfirmActivity extends BaseActivity implements
        View.OnClickListener, TraceFieldInterface {
    /**
     * Single timer; initView schedules one CountDownTask on it with no delay, so the task runs on
     * the timer's own thread rather than the UI thread.
     */
    private Timer countDownTimer = new Timer();

    private RelativeLayout lightActiveLayout;
    private RelativeLayout selfGetLayout;
    private RelativeLayout couponUsableLayout;
    TextView countDownText;
    private TextView amountText;
    private TextView totalPriceText;
    private RelativeLayout showMoreLayout;
    TextView showMoreText;
    ImageView showMoreImage;
    private RelativeLayout fastPostLayout;
    ImageView fastPostImage;
    ImageView separatorImage;
    TextView fastPostText;
    ImageView selfGetImage;
    TextView selfGetText;
    TextView lightActiveDescText;
    RelativeLayout lightPhoneLayout;
    TextView lightActivePhoneText;
    ImageView lightActiveImage;
    TextView lightActiveText;

    RelativeLayout addAddressLayout;
    RelativeLayout defaultAddressLayout;
    ConcertSeatInfoLayout seatInfoLayout;
    TextView userNameText;
    TextView userAddressText;
    private TextView postFeeText;
    RelativeLayout postFeeLayout;
    RelativeLayout editUserInfoLayout;
    RelativeLayout userNameLayout;
    RelativeLayout userPhoneLayout;
    EditText userNameEdit;
    EditText userPhoneEdit;
    RelativeLayout selfGetAddressLessLayout;
    TextView selfGetAddressText;
    TextView selfGetAddressText2;
    LinearLayout selfGetAddressMoreLayout;
    private RelativeLayout selfGetAddressLayout;
    private RelativeLayout selfGetPhoneLayout;
    TextView selfGetPhoneText;
    private RelativeLayout selfGetTimeLayout;
    TextView businessTimeText;
    RelativeLayout receiptLayout;
    ImageView receiptImage;
    LinearLayout receiptContainer;
    private LinearLayout personalContainer;
    private LinearLayout companyContainer;
    ImageView personalImage;
    ImageView companyImage;
    EditText receiptHeadEdit;

    private TextView bottomTotalPriceText;
    private TextView realPayInfoText;
    private TextView couponInfoText;
    private ImageView couponSelectImage;
    LinearLayout payCommitContainer;
    LinearLayout priceAreaContainer;
    TextView payCommitText;
    private View bottomPlaceholderView;

    /**
     * Seconds left, copied from the order in initView before the countdown task is scheduled, and
     * passed on unchanged to the payment screen by submitOrder.
     */
    int lastTime;
    /**
     * Seat list taken from the order; when it holds more than two entries, initView shows only the
     * first two and reveals the show-more row.
     */
    List<ConcertSeatInfo> seatInfos;
    /**
     * Filled from a new LoginSuccessInfo in initView and used only to prefill an empty name field
     * in pick-up mode.
     */
    String realName;
    /**
     * Used to prefill an empty phone field in modes 2 and 3, and only when
     * CommonUtils.isPhoneNumber accepts it.
     */
    String bindingMobile;

    /**
     * The order being confirmed; address handling and coupon clearing write back into it, and a
     * null value ends the screen in initView.
     */
    ConcertOrderInfo orderInfo;
    /**
     * true becomes invoiceType "1" and false becomes "2" in submitOrder; initView sets it from the
     * order's invoice type.
     */
    boolean invoicePersonal = true;
    /**
     * Set when the order carries a non-zero invoice type; validateInput and submitOrder both
     * ignore it in mode 3.
     */
    boolean needInvoice;
    boolean isFlagSet;
    /**
     * Copied from getCanChangeCoupon() == 1; when false, tapping the coupon row only shows a
     * toast.
     */
    boolean canChangeCoupon = true;
    boolean isNearPerformance;
    /**
     * Delivery mode: 1 sends the stored address, 2 sends the typed name and phone, 3 sends a phone
     * only. initView overwrites the default of 1.
     */
    int payMode = 1;
    /**
     * Stays -1 unless isPerformanceSoon finds the show 0 to 3 days away; a value of 0 hides the
     * mail option and can force pick-up mode.
     */
    int daysToPerformance = -1;
    /**
     * Set from the order's coupon number or from pushType 2; submitOrder checks it before
     * discountApplied, so it wins when both are set.
     */
    private boolean couponApplied;
    private boolean discountApplied;
    /**
     * Held in yuan. It comes from the order's coupon number divided by 100 or from the coupon
     * screen, and submitOrder multiplies it by 100 again when the order's own number is zero.
     */
    private long couponPrice;
    /**
     * Number of vouchers, used only in the label text.
     */
    private long discountCount;
    /**
     * Voucher id returned by the coupon screen and sent as billCodeId by checkDiscount.
     */
    String discountId = "";
    /**
     * The payTotalPrice extra divided by 100 with integer division, so "9950" gives 99; it feeds
     * only the bottom price label.
     */
    private int payTotalYuan;
    /**
     * Subtracted from the total in submitOrder when discountApplied is set.
     */
    private int discountTotalPrice;
    /**
     * Comes from the coupon screen: 2 marks a coupon, 1 marks a discount, and any other value sets
     * neither flag.
     */
    private int pushType;

    /**
     * Handler built around this activity.
     */
    Handler messageHandler = new ActivityHandler(this);

    /**
     * 校验收件信息和发票抬头，失败时提示用户
     */
    static boolean validateInput(ConcertPayConfirmActivity activity) {
        // Filters both fields and writes the result back, so the checks below and submitOrder's
        // reads see the filtered text; this runs in every mode.
        activity.userNameEdit.setText(StringUtils.filterInput(activity.userNameEdit.getText().toString()));
        activity.receiptHeadEdit.setText(StringUtils.filterInput(activity.receiptHeadEdit.getText().toString()));
        // In mail mode a visible default-address block is the only signal that an address exists;
        // GONE means none has been chosen.
        if (activity.payMode == 1) {
            if (activity.defaultAddressLayout.getVisibility() == View.GONE) {
                CommonUtils.showToast("请添加收件地址");
                return false;
            }
        } else if (activity.payMode == 2) {
            // Trimming makes a whitespace-only name count as empty; the field is then cleared so
            // the user sees an empty box.
            if (TextUtils.isEmpty(activity.userNameEdit.getText().toString().trim())) {
                activity.userNameEdit.setText("");
                CommonUtils.showToast("收件人姓名不能为空");
                return false;
            }
            if (TextUtils.isEmpty(activity.userPhoneEdit.getText().toString().trim())) {
                activity.userPhoneEdit.setText("");
                CommonUtils.showToast("收件人手机号不能为空");
                return false;
            }
            // The format check runs on the untrimmed text, so leading or trailing spaces can make
            // it fail.
            if (!CommonUtils.isPhoneNumber(activity.userPhoneEdit.getText().toString())) {
                CommonUtils.showToast(activity.getString(R.string.str_phone_farmat_error));
                return false;
            }
        } else if (activity.payMode == 3) {
            // Mode 3 checks the phone field of the light-active block instead of the pick-up
            // fields.
            if (TextUtils.isEmpty(activity.lightActivePhoneText.getText().toString().trim())) {
                CommonUtils.showToast(activity.getString(R.string.str_phone_required));
                return false;
            }
            if (!CommonUtils.isPhoneNumber(activity.lightActivePhoneText.getText().toString())) {
                CommonUtils.showToast(activity.getString(R.string.str_phone_farmat_error));
                return false;
            }
        }
        // The invoice title is required only when an invoice is wanted and the mode is not 3,
        // matching submitOrder, which sends needInvoice "0" for mode 3.
        if (activity.needInvoice && activity.payMode != 3
                && TextUtils.isEmpty(activity.receiptHeadEdit.getText().toString().trim())) {
            activity.receiptHeadEdit.setText("");
            CommonUtils.showToast("发票抬头不能为空");
            return false;
        }
        // Reached when the checks for the current mode pass; a payMode outside 1 to 3 skips
        // straight to the invoice check.
        return true;
    }

    /**
     * 将剩余秒数格式化为 "支付剩余时间: mm分钟ss秒"
     */
    static String formatRemainingTime(int remainingSeconds) {
        StringBuffer buffer = new StringBuffer();
        // Splits seconds into padded minutes and seconds, so 125 gives "02分钟05秒" and 6000 gives
        // "100分钟00秒", because minutes are never capped.
        int minutes = remainingSeconds / 60;
        int seconds = remainingSeconds % 60;
        buffer.append(minutes < 10 ? "0" + minutes : String.valueOf(minutes)).append("分钟")
                .append(seconds < 10 ? "0" + seconds : String.valueOf(seconds)).append("秒");
        return "支付剩余时间: " + buffer.toString();
    }

    /**
     * 提交所选抵值券，成功后进入支付
     */
    static void checkDiscount(ConcertPayConfirmActivity activity) {
        // The waiting dialog shown here is hidden again in handleResponse or handleResponseError.
        activity.showWaiting();
        // Reply code 80 routes the result to handleResponse, which calls submitOrder on success,
        // so payment continues only after the voucher is accepted.
        final ApiRequest request = new ApiRequest(1, ApiUrls.useBillCode,
                activity.getSuccessListener(80, DiscountResult.class), activity.getErrorListener(80));
        request.addParam("billCodeId", activity.discountId);
        request.addParam("showId", activity.orderInfo.getPerformanceId());
        request.addParam("orderId", activity.orderInfo.getOrderId());
        // The use count is always sent as "1", whatever discountCount holds.
        request.addParam("billUseCount", "1");
        activity.executeRequest(request);
    }

    @Override
    protected void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        // Result from the address picker, started elsewhere with code 512.
        if (requestCode == 512) {
            if (resultCode == RESULT_OK) {
                fillAddressFromIntent(data);
            } else if (resultCode == RESULT_CANCELED) {
                // A cancelled picker may still return data; without data the current address state
                // is kept.
                if (data != null) {
                    String lastSelectedAddressId = data.getStringExtra("address_id");
                    // A returned id equal to the literal "address_id" puts the screen back in the
                    // add-address state; any other id is filled in as if the picker had returned
                    // OK.
                    if (lastSelectedAddressId.equals("address_id")) {
                        addAddressLayout.setVisibility(View.VISIBLE);
                        separatorImage.setVisibility(View.GONE);
                        defaultAddressLayout.setVisibility(View.GONE);
                        editUserInfoLayout.setVisibility(View.GONE);
                        selfGetAddressLessLayout.setVisibility(View.GONE);
                        // The returned id is stored and the address text is emptied, so mail mode
                        // has no address to send.
                        orderInfo.setAddressId(lastSelectedAddressId);
                        orderInfo.setUserAddr("");
                    } else {
                        fillAddressFromIntent(data);
                    }
                }
            }
        } else if (requestCode == 262 && data != null) {
            couponSelectImage.setImageResource(R.drawable.icon_concert_qbcoupon_used);
            // Missing extras default to 0, so a result without couponPrice leaves no coupon amount
            // for submitOrder.
            couponPrice = data.getLongExtra("couponPrice", 0);
            discountId = data.getStringExtra("discountId");
            discountCount = data.getIntExtra("discountNum", 0);
            if (!TextUtils.isEmpty(data.getStringExtra("payTotalPrice"))) {
                // Integer.valueOf throws on non-numeric text; an absent or empty extra keeps the
                // previous payTotalYuan.
                payTotalYuan = Integer.valueOf(data.getStringExtra("payTotalPrice")) / 100;
            }
            if (!TextUtils.isEmpty(data.getStringExtra("discountTotalPrice"))) {
                discountTotalPrice = Integer.valueOf(data.getStringExtra("discountTotalPrice"));
            }
            // The bottom price shows payTotalYuan formatted by formatAmount, replacing whatever
            // initView drew.
            ViewInitHelper.initTextViewWithSpannableString(bottomTotalPriceText, new String[]{"￥",
                            CommonUtils.formatAmount((long) payTotalYuan)
                    },
                    new String[]{"-1", "-1"}, new String[]{"15", "18"});
            pushType = data.getIntExtra("pushType", 0);
            if (pushType == 2) {
                couponApplied = true;
                // Example: couponPrice 25 produces the text "已使用2500宝券，抵用25元".
                couponInfoText.setText("已使用" + couponPrice * 100 + "宝券，抵用" + couponPrice + "元");
            }
            if (pushType == 1) {
                discountApplied = true;
                couponInfoText.setText("已使用" + discountCount + "张抵值券");
            }
            // The real-pay line is shown for any result with data, even when pushType is neither 1
            // nor 2.
            realPayInfoText.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Copies the picker's extras into the order and switches the screen to the filled mail-address
     * state; any missing extra appears as "null" in the joined address.
     */
    private void fillAddressFromIntent(final Intent data) {
        String addressId = data.getStringExtra("address_id");
        String userName = data.getStringExtra("user_name");
        String phoneNo = data.getStringExtra("user_phone");
        String province = data.getStringExtra("user_province");
        String userCity = data.getStringExtra("user_city");
        String userArea = data.getStringExtra("user_country");
        String detailAddr = data.getStringExtra("user_address");

        orderInfo.setAddressId(addressId);
        orderInfo.setUserName(userName);
        orderInfo.setUserPhone(phoneNo);
        userNameText.setText(orderInfo.getUserName() + " " + orderInfo.getUserPhone());
        // The four address parts are joined with single spaces, which is the same format
        // fillAddress builds.
        orderInfo.setUserAddr(province + " " + userCity + " " + userArea + " " + detailAddr);
        userAddressText.setText(orderInfo.getUserAddr());

        // Shows postage, the address block and the separator, and hides the add entry and both
        // pick-up blocks.
        postFeeLayout.setVisibility(View.VISIBLE);
        defaultAddressLayout.setVisibility(View.VISIBLE);
        addAddressLayout.setVisibility(View.GONE);
        separatorImage.setVisibility(View.VISIBLE);
        editUserInfoLayout.setVisibility(View.GONE);
        selfGetAddressLessLayout.setVisibility(View.GONE);
    }

    @Override
    public int getLayoutId() {
        return R.layout.pay_concert;
    }

    @Override
    public void handleResponse(final Message msg) {
        // The dialog is hidden for every reply code, before the payload is read.
        hideWaitingDialog();
        ResultObject res = (ResultObject) msg.obj;
        switch (msg.what) {
            // Reply to the voucher request from checkDiscount; only success continues to
            // submitOrder, and any failure shows a generic network toast.
            case 80:
                res.getData();
                if (res.isSuccess()) {
                    submitOrder();
                } else {
                    CommonUtils.showToast("网络异常");
                }

                break;

            // Reply to loadAddress; only the first entry is used, and a null or empty list falls
            // back to the add-address state through fillAddress(null).
            case 256:
                AddressModel addressData = (AddressModel) res.getData();
                final List<AddressInfo> addressInfoList = addressData.getListData();

                if ((addressInfoList != null) && (addressInfoList.size() > 0)) {
                    fillAddress(addressInfoList.get(0));
                } else {
                    fillAddress(null);
                }

                break;

            // Reply to loadLightActiveMessage; a null payload leaves the description text as it
            // was.
            case 261:
                PhotonMsg photonMessage = (PhotonMsg) res.getData();
                if (photonMessage != null) {
                    lightActiveDescText.setText(photonMessage.getMsg());
                }

                break;
        }
    }

    @Override
    public boolean handleResponseError(final Message msg) {

        hideWaitingDialog();

        // When the address list fails, mode 1 shows the add-address entry so the user can pick one
        // by hand, and mode 2 hides the pick-up summary.
        if (msg.what == 256) {
            if (payMode == 1) {
                addAddressLayout.setVisibility(View.VISIBLE);
                defaultAddressLayout.setVisibility(View.GONE);
                separatorImage.setVisibility(View.GONE);
            } else if (payMode == 2) {
                selfGetAddressLessLayout.setVisibility(View.GONE);
            }
        }

        // The base class still gets the error for its own handling and supplies the return value.
        return super.handleResponseError(msg);
    }

    @Override
    public void initView(final View v) {
        // Records an analytics event each time the view is set up.
        TalkingDataUtils.trackEvent(R.string.string_talkingdata_0x1110);

        titleBarLayout = (TitleBarLayout) findViewById(R.id.tbl_title);
        titleBarLayout.setTitleText(R.string.str_confirm_order);
        titleBarLayout
                .setLeftButton(
                        R.drawable.arrow_back_black,
                        TitleBarLayout.ButtonAction.BACK);

        countDownText = (TextView) findViewById(R.id.tv_count_down);
        amountText = (TextView) findViewById(R.id.tv_amount);
        totalPriceText = (TextView) findViewById(R.id.tv_total_price);
        seatInfoLayout = (ConcertSeatInfoLayout) findViewById(R.id.ll_add_seat_info);
        showMoreLayout = (RelativeLayout) findViewById(R.id.rl_show_more);
        showMoreText = (TextView) findViewById(R.id.tv_show_more);
        showMoreImage = (ImageView) findViewById(R.id.iv_show_more);
        fastPostLayout = (RelativeLayout) findViewById(R.id.rl_fast_post);
        fastPostImage = (ImageView) findViewById(R.id.iv_fast_post);
        separatorImage = (ImageView) findViewById(R.id.iv_separator_middle);
        // Mail starts out selected; the mode branches below change these icons and colours.
        fastPostImage.setImageResource(R.drawable.fast_post_selected);
        fastPostText = (TextView) findViewById(R.id.tv_fast_post);
        selfGetImage = (ImageView) findViewById(R.id.iv_self_get);
        selfGetText = (TextView) findViewById(R.id.tv_self_get);
        fastPostText.setTextColor(getResources().getColor(R.color.concert_order_post_type));
        lightActiveLayout = (RelativeLayout) findViewById(R.id.rl_light_active);
        selfGetLayout = (RelativeLayout) findViewById(R.id.rl_self_get);
        lightActiveImage = (ImageView) findViewById(R.id.iv_light_active);
        lightActiveText = (TextView) findViewById(R.id.tv_light_active);
        lightActiveDescText = (TextView) findViewById(R.id.tv_light_active_description);
        lightPhoneLayout = (RelativeLayout) findViewById(R.id.rl_user_phone_for_light);
        lightActivePhoneText = (TextView) findViewById(R.id.et_user_phone_for_light);
        addAddressLayout = (RelativeLayout) findViewById(R.id.rl_add_address);
        defaultAddressLayout = (RelativeLayout) findViewById(R.id.rl_default_user_address);
        userNameText = (TextView) findViewById(R.id.tv_user_name);
        userAddressText = (TextView) findViewById(R.id.tv_user_address);
        postFeeLayout = (RelativeLayout) findViewById(R.id.rl_post_fee);
        postFeeText = (TextView) findViewById(R.id.tv_post_fee);
        editUserInfoLayout = (RelativeLayout) findViewById(R.id.rl_edit_user_info);
        userNameLayout = (RelativeLayout) findViewById(R.id.rl_user_name);
        userPhoneLayout = (RelativeLayout) findViewById(R.id.rl_user_phone);
        userNameEdit = (EditText) findViewById(R.id.et_user_name);
        userPhoneEdit = (EditText) findViewById(R.id.et_user_phone);
        selfGetAddressLessLayout = (RelativeLayout) findViewById(R.id.rl_self_get_address_less);
        selfGetAddressText = (TextView) findViewById(R.id.tv_self_get_address);
        selfGetAddressMoreLayout = (LinearLayout) findViewById(R.id.ll_self_get_address_more);
        selfGetAddressLayout = (RelativeLayout) findViewById(R.id.rl_self_get_address);
        selfGetAddressText2 = (TextView) findViewById(R.id.tv_self_get_address2);
        selfGetPhoneLayout = (RelativeLayout) findViewById(R.id.rl_self_get_phone);
        selfGetPhoneText = (TextView) findViewById(R.id.tv_self_get_phone);
        selfGetTimeLayout = (RelativeLayout) findViewById(R.id.rl_self_get_time);
        businessTimeText = (TextView) findViewById(R.id.tv_business_time);
        receiptLayout = (RelativeLayout) findViewById(R.id.rl_receipt);
        receiptImage = (ImageView) findViewById(R.id.iv_receipt);
        receiptContainer = (LinearLayout) findViewById(R.id.ll_receipt);
        personalContainer = (LinearLayout) findViewById(R.id.ll_personal);
        companyContainer = (LinearLayout) findViewById(R.id.ll_company);
        personalImage = (ImageView) findViewById(R.id.iv_personal);
        // Personal invoice is marked by default, matching invoicePersonal's initial true.
        personalImage.setImageResource(R.drawable.pay_selected);
        companyImage = (ImageView) findViewById(R.id.iv_company);
        receiptHeadEdit = (EditText) findViewById(R.id.et_receipt_head);
        bottomTotalPriceText = (TextView) findViewById(R.id.tv_total_price_bottom);
        realPayInfoText = (TextView) findViewById(R.id.tv_real_pay_info);
        couponInfoText = (TextView) findViewById(R.id.tv_qbao_coupon_info);
        couponSelectImage = (ImageView) findViewById(R.id.iv_qbao_coupon_select);
        payCommitContainer = (LinearLayout) findViewById(R.id.ll_pay_commit);
        priceAreaContainer = (LinearLayout) findViewById(R.id.ll_price_area);
        couponUsableLayout = (RelativeLayout) findViewById(R.id.rl_qb_coupon_useable);
        bottomPlaceholderView = (View) findViewById(R.id.v_bottom_placeholder);
        payCommitText = (TextView) findViewById(R.id.tv_pay_commit);

        // The order must arrive as the serializable extra "concert_order_info"; without it the
        // screen closes before any listener is attached, so none of the steps below run.
        orderInfo = (ConcertOrderInfo) getIntent().getSerializableExtra("concert_order_info");
        if (orderInfo == null) {
            finish();
            return;
        }
        // The coupon row is always shown and handled by onClick in this class.
        couponUsableLayout.setVisibility(View.VISIBLE);
        bottomPlaceholderView.setVisibility(View.VISIBLE);
        couponUsableLayout.setOnClickListener(this);

        // Coupon already on the order: couponPrice is the number divided by 100 with integer
        // division, so 2550 gives 25, and the bottom price is total minus the number, so 10000 and
        // 2550 give 7450.
        if (orderInfo.getUseCouponNum() > 0) {
            couponApplied = true;
            couponSelectImage.setImageResource(R.drawable.icon_concert_qbcoupon_used);
            couponPrice = orderInfo.getUseCouponNum() / 100;
            int payPrice = (int) orderInfo.getTotalPrice() - orderInfo.getUseCouponNum();
            ViewInitHelper.initTextViewWithSpannableString(bottomTotalPriceText, new String[]{"￥",
                            CommonUtils.formatAmount((long) payPrice)
                    },
                    new String[]{"-1", "-1"}, new String[]{"15", "18"});
            realPayInfoText.setVisibility(View.VISIBLE);
            couponInfoText.setText("已使用" + couponPrice * 100 + "宝券，抵用" + couponPrice + "元");
        }
        // If both a coupon and a discount are present, this block runs second and overwrites the
        // label and bottom price, and both flags end up set.
        if (orderInfo.getDiscountCount() > 0) {
            discountApplied = true;
            couponSelectImage.setImageResource(R.drawable.icon_concert_qbcoupon_used);
            discountCount = orderInfo.getDiscountCount();
            discountTotalPrice = orderInfo.getDiscountTotalPrice();
            int payPrice = (int) orderInfo.getTotalPrice() - orderInfo.getDiscountTotalPrice();
            ViewInitHelper.initTextViewWithSpannableString(bottomTotalPriceText, new String[]{"￥",
                            CommonUtils.formatAmount((long) payPrice)
                    },
                    new String[]{"-1", "-1"}, new String[]{"15", "18"});
            realPayInfoText.setVisibility(View.VISIBLE);
            couponInfoText.setText("已使用" + discountCount + "张抵值券");
        }

        if (orderInfo.getCanChangeCoupon() == 1) {
            canChangeCoupon = true;
        } else {
            canChangeCoupon = false;
        }

        // Pick-up is offered only when supportPickUp is 1.
        if (orderInfo.getSupportPickUp() != 1) {
            selfGetLayout.setVisibility(View.GONE);
        }

        // A new LoginSuccessInfo is created here, and the name and mobile are read from it.
        LoginSuccessInfo loginSuccessInfo = new LoginSuccessInfo();
        realName = loginSuccessInfo.getRealName();
        bindingMobile = loginSuccessInfo.getBindingMobile();

        if (orderInfo.getSupportLightActive() == 1) {
            lightActiveLayout.setVisibility(View.VISIBLE);
        } else {
            lightActiveLayout.setVisibility(View.GONE);
        }

        // This call also sets daysToPerformance, which the next check reads, so it must run first.
        isNearPerformance = isPerformanceSoon();
        // Mail is hidden on the day of the show or when the order does not support mail.
        if ((daysToPerformance == 0) || (orderInfo.getSupportMail() != 1)) {
            fastPostLayout.setVisibility(View.GONE);
        }

        // Pick-up mode wins when the delivery type is 2, when it is the day of the show and no
        // type is set, or when mail is hidden. For example, delivery type 3 with mail unsupported
        // still lands here, not in mode 3.
        if ((orderInfo.getDeliveryType() == 2) ||
                ((daysToPerformance == 0) && (orderInfo.getDeliveryType() == 0)) ||
                (fastPostLayout.getVisibility() == View.GONE)) {
            payMode = 2;
            // Order values are filled first, and the login name or mobile is used only when these
            // leave a field empty.
            userNameEdit.setText(orderInfo.getUserName());
            userPhoneEdit.setText(orderInfo.getUserPhone());
            selfGetAddressText.setText(orderInfo.getGetTicketsAddress());
            selfGetAddressText2.setText(orderInfo.getGetTicketsAddress());
            selfGetPhoneText.setText(orderInfo.getGetTicketsPhone());
            businessTimeText.setText(orderInfo.getGetTicketsTime());

            editUserInfoLayout.setVisibility(View.VISIBLE);
            selfGetAddressLessLayout.setVisibility(View.VISIBLE);
            addAddressLayout.setVisibility(View.GONE);
            defaultAddressLayout.setVisibility(View.GONE);
            postFeeLayout.setVisibility(View.GONE);
            separatorImage.setVisibility(View.GONE);
            selfGetImage.setImageResource(R.drawable.self_get_selected);
            fastPostText.setTextColor(getResources().getColor(R.color.color_9c9c9c));
            selfGetText.setTextColor(getResources().getColor(R.color.concert_order_post_type));
            fastPostImage.setImageResource(R.drawable.fast_post_normal);
            if (TextUtils.isEmpty(userNameEdit.getText()) && !TextUtils.isEmpty(realName)) {
                userNameEdit.setText(realName);
            }
            if (TextUtils.isEmpty(userPhoneEdit.getText()) && !TextUtils.isEmpty(bindingMobile) && CommonUtils.isPhoneNumber(bindingMobile)) {
                userPhoneEdit.setText(bindingMobile);
            }
            // With no pick-up address on the order, loadAddress(2) asks for it by performance id,
            // and case 256 fills it through fillAddress.
            if (!TextUtils.isEmpty(orderInfo.getGetTicketsAddress())) {
                selfGetAddressText.setText(orderInfo.getGetTicketsAddress());
                selfGetAddressText2.setText(orderInfo.getGetTicketsAddress());
                selfGetPhoneText.setText(orderInfo.getGetTicketsPhone());
                businessTimeText.setText(orderInfo.getGetTicketsTime());
            } else {
                loadAddress(2);
            }

        } else if (orderInfo.getDeliveryType() == 3) {
            // Phone-only mode hides every address and invoice block, so only the phone field
            // remains.
            payMode = 3;
            lightActivePhoneText.setText(orderInfo.getUserPhone());
            lightActiveDescText.setVisibility(View.VISIBLE);
            lightPhoneLayout.setVisibility(View.VISIBLE);
            int selectedColor = getResources().getColor(R.color.color_9c9c9c);
            fastPostText.setTextColor(selectedColor);
            selfGetText.setTextColor(selectedColor);
            lightActiveText.setTextColor(getResources().getColor(R.color.concert_order_post_type));
            fastPostImage.setImageResource(R.drawable.fast_post_normal);
            selfGetImage.setImageResource(R.drawable.self_get_normal);
            lightActiveImage.setImageResource(R.drawable.btn_light_active_pressed);
            editUserInfoLayout.setVisibility(View.GONE);
            selfGetAddressLessLayout.setVisibility(View.GONE);
            selfGetAddressMoreLayout.setVisibility(View.GONE);
            addAddressLayout.setVisibility(View.GONE);
            postFeeLayout.setVisibility(View.GONE);
            defaultAddressLayout.setVisibility(View.GONE);
            receiptLayout.setVisibility(View.GONE);
            receiptContainer.setVisibility(View.GONE);
            separatorImage.setVisibility(View.GONE);

            if (TextUtils.isEmpty(lightActivePhoneText.getText()) && !TextUtils.isEmpty(bindingMobile) && CommonUtils.isPhoneNumber(bindingMobile)) {
                lightActivePhoneText.setText(bindingMobile);
            }
            // The description is fetched only when it is empty.
            if (TextUtils.isEmpty(lightActiveDescText.getText())) {
                loadLightActiveMessage();
            }
        } else {
            // Any other delivery type falls back to mail mode.
            payMode = 1;
            fastPostImage.setImageResource(R.drawable.fast_post_selected);
            selfGetText.setTextColor(getResources().getColor(R.color.color_9c9c9c));
            fastPostText.setTextColor(getResources().getColor(R.color.concert_order_post_type));
            selfGetImage.setImageResource(R.drawable.self_get_normal);
            postFeeLayout.setVisibility(View.VISIBLE);
            separatorImage.setVisibility(View.VISIBLE);
            addAddressLayout.setVisibility(View.GONE);
            editUserInfoLayout.setVisibility(View.GONE);
            selfGetAddressLessLayout.setVisibility(View.GONE);

            // Without a stored address, loadAddress(1) asks by user id; otherwise the order's own
            // address is shown right away.
            if (TextUtils.isEmpty(orderInfo.getUserAddr())) {
                loadAddress(1);
            } else {
                addAddressLayout.setVisibility(View.GONE);
                defaultAddressLayout.setVisibility(View.VISIBLE);
                userNameText.setText(orderInfo.getUserName() + " " + orderInfo.getUserPhone());
                userAddressText.setText(orderInfo.getUserAddr());
            }
        }

        // A non-zero invoice type turns the invoice on; 1 selects personal and any other value
        // selects company.
        if (orderInfo.getInvoiceType() != 0) {
            needInvoice = true;
            receiptContainer.setVisibility(View.VISIBLE);
            receiptImage.setImageResource(R.drawable.receipt_selected);
            receiptHeadEdit.setText(orderInfo.getInvoiceTitle());
            if (String.valueOf(orderInfo.getInvoiceType()).equals("1")) {
                personalImage.setImageResource(R.drawable.pay_selected);
                companyImage.setImageResource(R.drawable.pay_unselect);
                invoicePersonal = true;
            } else {
                invoicePersonal = false;
                companyImage.setImageResource(R.drawable.pay_selected);
                personalImage.setImageResource(R.drawable.pay_unselect);
            }
        }

        // lastTime is set before the task is scheduled, so the task sees the order's value.
        lastTime = orderInfo.getLastTime();
        final CountDownTask countDownTask = new CountDownTask(this);
        countDownTimer.schedule(countDownTask, 0);

        // Postage text: type 1 gives "到付", type 2 or a zero fee gives "包邮", and otherwise the fee
        // is printed as a float, so 12 becomes "12.0元"; a description is added in full-width
        // brackets.
        int postFeeType = orderInfo.getPostFeeType();
        float postFee = orderInfo.getPostFee();
        String desc = orderInfo.getPostDescription();
        if (!TextUtils.isEmpty(desc)) {
            desc = "（" + desc + "）";
        } else {
            desc = "";
        }
        String[] texts = new String[]{"运费 : ", ""};
        if (postFeeType == 1) {
            texts[1] = "到付";
        } else if ((postFeeType == 2) || (postFee == 0)) {
            texts[1] = "包邮";
        } else {
            texts[1] = postFee + "元";
        }
        texts[1] += desc;
        String[] textColorStrings = new String[]{String.valueOf(getResources().getColor(R.color.color_2f2f2f)),
                String.valueOf(getResources().getColor(R.color.color_2f2f2f))};
        String[] textSizeStrings = new String[]{"15", "15"};
        ViewInitHelper.initTextViewWithSpannableString(postFeeText, texts, textColorStrings, textSizeStrings);

        texts = new String[]{orderInfo.getCount() + "", "张"};
        textColorStrings = new String[]{String.valueOf(getResources().getColor(R.color.color_ff9600)),
                String.valueOf(getResources().getColor(R.color.color_2f2f2f))};
        textSizeStrings = new String[]{"20", "15"};
        ViewInitHelper.initTextViewWithSpannableString(amountText, texts, textColorStrings, textSizeStrings);

        // The coupon is checked before the discount here. The bottom price drawn at the end of
        // this block replaces the labels drawn earlier, so when both are present the coupon price
        // is the one shown.
        float payPriceTemp;
        float totalPriceTemp;
        if (orderInfo.getUseCouponNum() > 0) {
            payPriceTemp = orderInfo.getTotalPrice() - orderInfo.getUseCouponNum();
            totalPriceTemp = orderInfo.getTotalPrice();
        } else if (orderInfo.getDiscountCount() > 0) {
            payPriceTemp = orderInfo.getTotalPrice() - orderInfo.getDiscountTotalPrice();
            totalPriceTemp = orderInfo.getTotalPrice();
        } else {
            payPriceTemp = orderInfo.getTotalPrice();
            totalPriceTemp = orderInfo.getTotalPrice();
        }
        // Casting float to int truncates, so 9999.7 is shown as 9999.
        texts = new String[]{"￥ ", "" + CommonUtils.formatPrice((long) (int) totalPriceTemp),
                " 元"};
        textColorStrings = new String[]{String.valueOf(getResources().getColor(R.color.color_ff9600)),
                String.valueOf(getResources().getColor(R.color.color_ff9600)),
                String.valueOf(getResources().getColor(R.color.color_9c9c9c))};
        textSizeStrings = new String[]{"15", "20", "15"};
        ViewInitHelper.initTextViewWithSpannableString(totalPriceText, texts, textColorStrings, textSizeStrings);

        texts = new String[]{"￥", "" + CommonUtils.formatPrice((long) (int) payPriceTemp)};
        textColorStrings = new String[]{"-1", "-1"};
        textSizeStrings = new String[]{"15", "18"};
        ViewInitHelper.initTextViewWithSpannableString(bottomTotalPriceText, texts, textColorStrings, textSizeStrings);

        seatInfos = orderInfo.getConcertSeatInfos();
        // With more than two seats only the first two are passed, with the flag set to true;
        // subList is a view of the order's list, not a copy.
        if (seatInfos.size() <= 2) {
            showMoreLayout.setVisibility(View.GONE);
            seatInfoLayout.setSeatInfos(seatInfos, false);
        } else {
            List<ConcertSeatInfo> singleSeatInfos = seatInfos.subList(0, 2);
            seatInfoLayout.setSeatInfos(singleSeatInfos, true);
            showMoreLayout.setVisibility(View.VISIBLE);
        }

        // Listeners are attached only after all state above is set, so no handler runs against a
        // half-built screen.
        showMoreLayout.setOnClickListener(new ShowMoreClickListener(this));
        fastPostImage.setOnClickListener(new FastPostClickListener(this));
        selfGetImage.setOnClickListener(new SelfGetClickListener(this));
        lightActiveImage.setOnClickListener(new LightActiveClickListener(this));
        addAddressLayout.setOnClickListener(new AddAddressClickListener(this));
        selfGetAddressLessLayout.setOnClickListener(new SelfGetAddressClickListener(this));
        selfGetAddressLayout.setOnClickListener(new SelfGetAddressLayoutClickListener(this));
        selfGetPhoneLayout.setOnClickListener(new SelfGetPhoneClickListener(this));
        selfGetTimeLayout.setOnClickListener(new SelfGetTimeClickListener(this));
        receiptLayout.setOnClickListener(new ReceiptClickListener(this));
        personalContainer.setOnClickListener(new PersonalInvoiceClickListener(this));
        companyContainer.setOnClickListener(new CompanyInvoiceClickListener(this));
        payCommitContainer.setOnClickListener(new PayCommitClickListener(this));
        defaultAddressLayout.setOnClickListener(new DefaultAddressClickListener(this));
        userNameEdit.setOnFocusChangeListener(new UserNameFocusListener(this));
        userPhoneEdit.setOnFocusChangeListener(new UserPhoneFocusListener(this));
        lightActivePhoneText.setOnFocusChangeListener(new LightPhoneFocusListener(this));
    }

    /**
     * Fills the address blocks from the first list entry. null shows the add-address state, an
     * entry with a name is treated as a mailing address, and an entry without a name is treated as
     * pick-up venue data.
     */
    private void fillAddress(final AddressInfo addressInfo) {
        if (addressInfo == null) {
            addAddressLayout.setVisibility(View.VISIBLE);
            defaultAddressLayout.setVisibility(View.GONE);
            separatorImage.setVisibility(View.GONE);
            editUserInfoLayout.setVisibility(View.GONE);
            selfGetAddressLessLayout.setVisibility(View.GONE);
        } else {
            if (!TextUtils.isEmpty(addressInfo.getName())) {
                separatorImage.setVisibility(View.VISIBLE);
                orderInfo.setUserName(addressInfo.getName());
                orderInfo.setAddressId(addressInfo.getId());

                // Phone and address are replaced only by non-empty values, so earlier order values
                // survive a partial entry.
                if (!TextUtils.isEmpty(addressInfo.getPhoneNo())) {
                    orderInfo.setUserPhone(addressInfo.getPhoneNo());
                }
                userNameText.setText(orderInfo.getUserName() + " " + orderInfo.getUserPhone());

                if (!TextUtils.isEmpty(addressInfo.getProvince())) {
                    orderInfo.setUserAddr(addressInfo.getProvince() + " " + addressInfo.getCity() +
                            " " + addressInfo.getArea() + " " + addressInfo.getAddrInfo());
                }
                userAddressText.setText(orderInfo.getUserAddr());
                postFeeLayout.setVisibility(View.VISIBLE);
                defaultAddressLayout.setVisibility(View.VISIBLE);
                addAddressLayout.setVisibility(View.GONE);
                editUserInfoLayout.setVisibility(View.GONE);
                selfGetAddressLessLayout.setVisibility(View.GONE);
            } else {
                if (!TextUtils.isEmpty(addressInfo.getGetTicketsAddr())) {
                    orderInfo.setGetTicketsAddress(addressInfo.getGetTicketsAddr());
                    selfGetAddressText.setText(
                            orderInfo.getGetTicketsAddress());
                    selfGetAddressText2.setText(
                            orderInfo.getGetTicketsAddress());
                }
                if (!TextUtils.isEmpty(addressInfo.getPhoneNo())) {
                    orderInfo.setGetTicketsPhone(addressInfo.getPhoneNo());
                    selfGetPhoneText.setText(orderInfo.getGetTicketsPhone());
                }

                // Venue coordinates are copied even when empty, unlike the text fields around
                // them.
                orderInfo.setVenueLongitude(addressInfo.getLongitude());
                orderInfo.setVenueLatitude(addressInfo.getLatitude());
                if (!TextUtils.isEmpty(addressInfo.getPickupTime())) {
                    orderInfo.setGetTicketsTime(addressInfo.getPickupTime());
                    businessTimeText.setText(orderInfo.getGetTicketsTime());
                }

                editUserInfoLayout.setVisibility(View.VISIBLE);
                selfGetAddressLessLayout.setVisibility(View.VISIBLE);
                addAddressLayout.setVisibility(View.GONE);
                defaultAddressLayout.setVisibility(View.GONE);
                postFeeLayout.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void onClick(final View view) {
        // Every exit path calls onClickEventExit, including the early returns, so enter and exit
        // calls stay paired for the tracing agent.
        NBSEventTraceEngine.onClickEventEnter(view, this);
        switch (view.getId()) {
            case R.id.rl_qb_coupon_useable:
                if (canChangeCoupon) {
                    // Tapping while a coupon is applied removes it: both branches redraw the full
                    // total, and the order's coupon number and couponPrice are zeroed so
                    // submitOrder charges the full price.
                    if (couponApplied) {
                        couponApplied = false;
                        realPayInfoText.setVisibility(View.GONE);
                        couponSelectImage.setImageResource(R.drawable.icon_concert_qbcoupon_unuse);
                        couponInfoText.setText("本次支付可使用优惠券,点击使用优惠券");
                        if ((orderInfo.getCanChangeCoupon() == 1) && (orderInfo
                                .getUseCouponNum() > 0)) {
                            ViewInitHelper.initTextViewWithSpannableString(bottomTotalPriceText, new String[]{"￥",
                                            CommonUtils.formatPrice(
                                                    (long) (int) orderInfo.getTotalPrice())
                                    },
                                    new String[]{"-1", "-1"}, new String[]{"15", "18"});
                        } else {
                            ViewInitHelper.initTextViewWithSpannableString(bottomTotalPriceText, new String[]{"￥",
                                            CommonUtils.formatPrice(
                                                    (long) (int) orderInfo.getTotalPrice())
                                    },
                                    new String[]{"-1", "-1"}, new String[]{"15", "18"});
                        }
                        orderInfo.setUseCouponNum(0);
                        couponPrice = 0;
                        NBSEventTraceEngine.onClickEventExit();
                        return;
                    }
                    // Tapping while a discount is applied removes it; the discount count is
                    // zeroed, and discountTotalPrice is left as is but ignored because the flag is
                    // now false.
                    if (discountApplied) {
                        discountApplied = false;
                        realPayInfoText.setVisibility(View.GONE);
                        couponSelectImage.setImageResource(R.drawable.icon_concert_qbcoupon_unuse);
                        couponInfoText.setText("本次支付可使用优惠券,点击使用优惠券");
                        if ((orderInfo.getCanChangeCoupon() == 1) && (orderInfo
                                .getUseCouponNum() > 0)) {
                            ViewInitHelper.initTextViewWithSpannableString(bottomTotalPriceText, new String[]{"￥",
                                            CommonUtils.formatPrice(
                                                    (long) (int) (orderInfo.getTotalPrice() + orderInfo
                                                            .getUseCouponNum()))
                                    },
                                    new String[]{"-1", "-1"}, new String[]{"15", "18"});
                        } else {
                            ViewInitHelper.initTextViewWithSpannableString(bottomTotalPriceText, new String[]{"￥",
                                            CommonUtils.formatPrice(
                                                    (long) (int) orderInfo.getTotalPrice())
                                    },
                                    new String[]{"-1", "-1"}, new String[]{"15", "18"});
                        }
                        orderInfo.setDiscountCount(0);
                        discountCount = 0;
                        NBSEventTraceEngine.onClickEventExit();
                        return;
                    }
                    // With nothing applied, the coupon screen opens with code 262; totalPrice is
                    // sent divided by 100 as a float, so 10000 becomes 100.0, and amount is sent
                    // as an int.
                    TalkingDataUtils.trackEvent(R.string.string_talkingdata_0x1367);
                    final Intent intent = new Intent();
                    intent.setClass(this, SalesTabActivity.class);
                    intent.putExtra("orderId", orderInfo.getOrderId());
                    intent.putExtra("concertId", orderInfo.getPerformanceId());
                    intent.putExtra("totalPrice", orderInfo.getTotalPrice() / 100.0F);
                    intent.putExtra("isQbaoCouponUseable", orderInfo.getCanUseCoupon() == 1);
                    intent.putExtra("isConcert", true);
                    intent.putExtra("amount", (int) orderInfo.getTotalPrice());
                    intent.putExtra("type", 3);
                    startActivityForResult(intent, 262);
                    NBSEventTraceEngine.onClickEventExit();
                    return;
                }
                // When coupons cannot be changed, the toast depends on which kind is already in
                // use.
                if (discountApplied) {
                    CommonUtils.showToast(R.string.str_show_use_discount);
                } else {
                    CommonUtils.showToast(R.string.str_show_use_coupon);
                }
                break;
        }
        NBSEventTraceEngine.onClickEventExit();
    }

    @Override
    public void onLoginFail(final boolean isSilent) {
        // Login results only close the waiting dialog.
        hideWaitingDialog();
    }

    @Override
    public void onLoginSuccess(final boolean isSilent) {
        hideWaitingDialog();
    }

    final void submitOrder() {
        // Builds the payment request from the fields set during initView, onActivityResult and
        // onClick; ticket type 5 is fixed.
        final NormalOrderInfo normalOrderInfo = new NormalOrderInfo();
        normalOrderInfo.setTicketType(5);
        final Map<String, String> orderParams = new HashMap<>();

        // Mail mode sends the address stored on the order, pick-up sends the edit-field text, and
        // mode 3 sends only the phone.
        if (payMode == 1) {
            orderParams.put("deliveryType", "1");
            orderParams.put("userName", orderInfo.getUserName());
            orderParams.put("phoneNo", orderInfo.getUserPhone());
            orderParams.put("userAddr", orderInfo.getUserAddr());
        } else if (payMode == 2) {
            orderParams.put("deliveryType", "2");
            orderParams.put("userName", userNameEdit.getText().toString());
            orderParams.put("phoneNo", userPhoneEdit.getText().toString());
        } else if (payMode == 3) {
            orderParams.put("deliveryType", "3");
            orderParams.put("phoneNo", lightActivePhoneText.getText().toString());
        }

        // Invoice data is sent only when an invoice is wanted and the mode is not 3, the same rule
        // validateInput applies.
        if (!needInvoice || (payMode == 3)) {
            orderParams.put("needInvoice", "0");
        } else {
            orderParams.put("needInvoice", "1");
            orderParams.put("invoiceType", invoicePersonal ? "1" : "2");
            orderParams.put("invoiceTitle", receiptHeadEdit.getText().toString());
        }
        // The coupon amount is sent in yuan and only when positive.
        if (couponPrice > 0) {
            orderParams.put("couponPrice", "" + couponPrice);
        }

        normalOrderInfo.setParams(orderParams);
        normalOrderInfo.setOrderId(orderInfo.getOrderId());
        normalOrderInfo.setBalance(orderInfo.getBalance());
        normalOrderInfo.setIsTradeSet(orderInfo.getIsTradeSet());
        normalOrderInfo.setBusinessType(orderInfo.getBusinessType());
        normalOrderInfo.setLastTime(lastTime);
        // The coupon is checked before the discount. The order's own coupon number is subtracted
        // as is when present; otherwise couponPrice is in yuan, so it is scaled back
        // by 100; for example, a total of 10000 with a 25-yuan coupon gives 7500. The promotion
        // type is 1 for a coupon, 2 for a discount, and 0 for none.
        if (couponApplied) {
            normalOrderInfo.setPayPrice((long) orderInfo.getTotalPrice()
                    - (orderInfo.getUseCouponNum() > 0 ? orderInfo.getUseCouponNum() : couponPrice * 100));
            normalOrderInfo.setOrderPromotionType(1);
        } else if (discountApplied) {
            normalOrderInfo.setPayPrice((long) orderInfo.getTotalPrice() - discountTotalPrice);
            normalOrderInfo.setOrderPromotionType(2);
        } else {
            normalOrderInfo.setPayPrice((long) orderInfo.getTotalPrice());
            normalOrderInfo.setOrderPromotionType(0);
        }
        // The original price is always the order total, whatever promotion applies.
        normalOrderInfo.setOriginalPayPrice((long) orderInfo.getTotalPrice());
        // This screen closes right after handing the order to the payment screen.
        PayConfirmActivity.startActivity(this, normalOrderInfo);

        hideWaitingDialog();
        finish();
    }

    @Override
    public void onPostCreate(Bundle savedInstanceState) {
        // Reports the event to the tracing agent before the framework callback.
        NBSEventTraceEngine.onPostCreateEvent(this.getClass().getSimpleName());
        super.onPostCreate(savedInstanceState);
    }

    @Override
    public void onPostResume() {
        NBSEventTraceEngine.onPostResumeEvent(this.getClass().getSimpleName());
        super.onPostResume();
    }

    /**
     * Type 1 asks for the user's addresses by user id, and any other type asks by performance id;
     * the reply comes back as code 256.
     */
    final void loadAddress(final int type) {
        showWaiting();
        final ApiRequest request =
                new ApiRequest(0, ApiUrls.addressList, getSuccessListener(
                        256, AddressModel
                                .class), getErrorListener(256));
        request.addParam("type", String.valueOf(type));
        if (1 == type) {
            request.addParam("id", new LoginSuccessInfo().getUserId());
        } else {
            request.addParam("id", this.orderInfo.getPerformanceId());
        }

        executeRequest(request);
    }

    /**
     * Returns true when the show is not in the past and is at most three days ahead, and sets
     * daysToPerformance as a side effect; past times, other gaps or a parse failure leave it at
     * -1.
     */
    private boolean isPerformanceSoon() {
        final String performanceTime = this.orderInfo.getPerformanceTime();
        if (!TextUtils.isEmpty(performanceTime)) {
            // Expects text in the form "yyyy.MM.dd HH:mm"; any other form throws ParseException
            // and ends in false.
            final SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy.MM.dd HH:mm");
            try {
                Date performanceTimeDate = simpleDateFormat.parse(performanceTime);
                final Date currentTime = new Date();
                final long delta = performanceTimeDate.getTime() - currentTime.getTime();

                if (delta >= 0) {
                    Calendar calendar = Calendar.getInstance();
                    calendar.setTime(performanceTimeDate);
                    final int targetYear = calendar.get(Calendar.YEAR);
                    final int targetDayOfYear = calendar.get(Calendar.DAY_OF_YEAR);
                    calendar.setTime(currentTime);
                    final int currentYear = calendar.get(Calendar.YEAR);
                    final int currentDayOfYear = calendar.get(Calendar.DAY_OF_YEAR);

                    // Within one year the gap is counted in calendar days, so a show late tomorrow
                    // counts as 1 even if it is less than 24 hours away.
                    if ((targetYear == currentYear) &&
                            ((targetDayOfYear - currentDayOfYear) >= 0) &&
                            ((targetDayOfYear - currentDayOfYear) <= 3)) {
                        daysToPerformance = targetDayOfYear - currentDayOfYear;

                        return true;
                    } else if ((targetYear - currentYear) == 1) {
                        // 8.64E7 毫秒为一天
                        final float deltaDays =
                                (performanceTimeDate.getTime() - currentTime.getTime()) / 8.64E7F;
                        // Across a year boundary the gap is counted in elapsed time and rounded,
                        // so 2.6 days rounds to 3 and returns true, while 3.6 rounds to 4 and
                        // returns false.
                        final int days = Math.round(deltaDays);
                        if (days <= 3) {
                            daysToPerformance = days;

                            return true;
                        }
                    }
                }
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }

        return false;
    }

    public final void loadLightActiveMessage() {
        // Sends no parameters; the reply comes back as code 261 and fills the light-active
        // description.
        showWaiting();
        final ApiRequest request = new ApiRequest(1, ApiUrls.photonMessage,
                getSuccessListener(261, PhotonMsg.class),
                getErrorListener(261));
        executeRequest(request);
    }

    @Override
    public void onStart() {
        // Notifies the tracing agent's state monitor before the framework start and stop
        // callbacks.
        NBSApplicationStateMonitor.getInstance().activityStarted(this.getClass().getSimpleName());
        super.onStart();
    }

    @Override
    public void onStop() {
        NBSApplicationStateMonitor.getInstance().activityStopped(this.getClass().getSimpleName());
        super.onStop();
    }
}
