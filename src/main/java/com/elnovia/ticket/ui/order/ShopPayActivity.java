/*
 * Turns an entered amount into a payable price and submits an order, in a shop mode (type 7: ids
 * parsed from the param, then shop info and coupons fetched) or a vending mode (param is a QR
 * string whose reply fills the price). Watchers on both amount fields recompute payAmount from
 * discountRate, then updatePayAmount applies platform tiers; a picked coupon or a baoquan
 * deduction then overrides the shown total. Replies arrive in handleResponse, keyed by the what
 * codes. couponUsed, baoquanUsed and activityApplied steer display, signing and submission, and
 * paying with baoquan first re-fetches shop info so applyBaoquan can re-check the quota.
 */
package com.elnovia.ticket.ui.order;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elnovia.ticket.R;
import com.elnovia.ticket.api.ApiEndpoints;
import com.elnovia.ticket.model.DiscountInfo;
import com.elnovia.ticket.model.LoginSuccessInfo;
import com.elnovia.ticket.model.ResultObject;
import com.elnovia.ticket.model.cinema.NormalOrderInfo;
import com.elnovia.ticket.model.o2o.scanpay.CommitOrder;
import com.elnovia.ticket.model.o2o.scanpay.ShopPayItem;
import com.elnovia.ticket.model.ubox.UboxScanQR;
import com.elnovia.ticket.net.ApiRequest;
import com.elnovia.ticket.store.UBoxHistory;
import com.elnovia.ticket.ui.cinema.SalesTabActivity;
import com.elnovia.ticket.ui.cinema.ViewInitHelper;
import com.elnovia.ticket.ui.communal.BaseActivity;
import com.elnovia.ticket.ui.o2o.scanpay.PopupDialog;
import com.elnovia.ticket.ui.pay.PayConfirmActivity;
import com.elnovia.ticket.utils.CommonUtils;
import com.elnovia.ticket.utils.StatisticsUtil;
import com.elnovia.ticket.widget.TitleBarLayout;

import java.math.BigDecimal;
import java.util.ArrayList;

/**
 * 门店支付
 */

public class ShopPayActivity extends BaseActivity implements
		View.OnClickListener {


    /**
     * Request codes: each request hands its code to its success and error listeners, and
     * handleResponse and handleResponseError switch on it, so the values must stay distinct. The
     * shop and vending coupon lists both use couponListWhat and are handled alike.
     */
    private final int commitOrderWhat = 3002;

    private final int shopInfoWhat = 3003;

    private final int couponListWhat = 3001;

    private final int uboxInfoWhat = 3004;

    /**
     * Shares a case with commitOrderWhat in handleResponse, so a vending submission opens the same
     * PayConfirmActivity as a shop order.
     */
    private final int uboxCommitWhat = 3005;


    private EditText totalAmountEdit, undiscountEdit;

    /**
     * Confirmation shown by applyBaoquan when the shop's remaining quota is smaller than the
     * planned deduction; its content is dialogView, inflated once in initView and reused for each
     * showing.
     */
    private PopupDialog baoquanDialog;

    private ImageView userCouponCheck, baoquanCheck;

    private TextView sellerDiscountText, sellerDiscountMoneyText, platCouponText,
            payTotalText, userCouponText, baoquanDeductText, userCouponNameText,
            baoquanDetailText, baoquanLimitText, baoquanText, desText, platCouponMoneyText,
            remarkText,addressText;

    private LinearLayout baoquanLimitLinear, couponLinear, baoquanLinear, discountLinear;

    private RelativeLayout remarkLayout, totalMoneyLayout, sellerDiscountLayout,platDiscountLayout;

    private Button payButton;

    private View dialogView;

    private TextView dialogDesText;

    private TextView dialogCancelText;

    private TextView dialogCommitText;


    /**
     * Set only by the uboxInfoWhat reply, so it stays null in shop mode; requestUboxDiscountList,
     * commitUboxOrder and the vending branch of the coupon picker read its product and machine
     * data.
     */
    private UboxScanQR uboxScanQR;

    /**
     * Rate in tenths: calcDiscountedPrice multiplies by rate × 0.1, so "10" leaves the amount
     * unchanged and "8.5" turns 100 into 85. The shop info reply sets "10" again whenever it
     * supplies no usable rate.
     */
    private String discountRate = "10";  //折扣率

    /**
     * Undiscounted part in yuan as typed, set to "0" when the field is empty; it is subtracted
     * before the discount and added back afterwards.
     */
    private String undiscountAmount = "";//不打折金额

    /**
     * With merchantId and shopId, parsed from the "se", "m" and "sh" pairs of the launch param;
     * all three are concatenated into the md5 signatures of requestShopInfo and commitOrder and
     * sent as request params.
     */
    private String sellerId = "";//

    private String merchantId = "";

    private String shopId = "";

    private boolean couponUsed = false;

    /**
     * Set when pay is pressed with baoquan selected; while set, a shop info reply goes to
     * applyBaoquan and a possible submit instead of redrawing the baoquan row, and a shop info
     * error does not close the screen.
     */
    private boolean baoquanSubmit = false;//是否点击了确定支付

    private TitleBarLayout titleBar;

    /**
     * Baoquan values from the shop info reply. refreshBaoquanDeduct and applyBaoquan deduct the
     * smallest of baoqAmount (the user's balance), baoqAmountRate percent of payAmount × baoqRate,
     * and shopBaoqAmount (the shop's remaining daily quota).
     */
    public int baoqAmount = 0; //现有宝券

    public int baoqRate = 0;//宝券率

    public int baoqAmountRate = 0;//宝券上限

    public int shopBaoqAmount = 0;//剩余额度

    /**
     * Appended to the commitOrder signature and sent as a param only while activityApplied is
     * true.
     */
    public String activityId = "";

    private boolean baoquanUsed = false;

    private boolean supportsBaoq = false; //是否支持宝券抵扣

    /**
     * Set by updatePayAmount and updatePlatformDiscount from the tier lookups (set to true
     * outright when discountType is 2) and cleared when a coupon is chosen; it decides whether
     * activityId is signed and sent and whether the order is flagged as random-minus.
     */
    private boolean activityApplied = false;//是否使用活动优惠

    /**
     * Price in yuan after the rate and any platform tier; the coupon picker result overwrites it,
     * while the baoquan deduction only changes the displayed total.
     */
    private Double payAmount = 0.0; //实付金额

    /**
     * Shop info values; for discountType 2 the rate and the maxActivityDiscountAmount cap apply
     * and updatePayAmount skips its tier lookups, and platformType picks which tier search
     * updatePayAmount uses.
     */
    public int discountType; //1：商家折扣，2：平台折扣
    public int platformType; //1：随机立减2：平台区间减3：平台满减

    /**
     * Cap on a platform discount in cents; the watchers divide by 100 and round half up to whole
     * yuan, so 1250 caps the discount at 13.
     */
    public int maxActivityDiscountAmount;

    /**
     * Tiers from shop info whose priceFrom, priceTo, priceLevel and benefit are compared against
     * cent amounts by indexOfPriceRange and indexOfPriceLevel.
     */
    public ArrayList<ShopPayItem.PlatformInfoBean>   platformInfoList;


    /**
     * Taken from the "type" extra: 7 runs the shop flow, every other value the vending flow, and 8
     * also records the machine in UBoxHistory after submit.
     */
    private int ticketType = 7;

    /**
     * 已使用的宝券额度
     */
    private int usedBaoqAmount = 0;

    /**
     * Set by refreshBaoquanDeduct to what remains after the deduction, (amountInt − deduction) ×
     * 0.01, and passed to updatePlatformDiscount.
     */
    private Double baoqDeductAmount = 0.0;

    /**
     * Benefit of the matched range or level tier in cents, zero when none matches; the watchers
     * subtract benefit × 0.01 so the seller discount line excludes the platform reduction.
     */
    private int platBenefit = 0;

    /**
     * Type 7 expects param as "&"-separated key=value pairs for parseIntentParams; other types
     * expect the QR string that loadUboxInfo sends.
     */
    public static void launch(Context context, int type, String param) {
        Intent intent = new Intent(context, ShopPayActivity.class);
        intent.putExtra("param", param);
        intent.putExtra("type", type);
        context.startActivity(intent);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_shop_pay;
    }

    @Override
    public void initView(View contentView) {
        titleBar = (TitleBarLayout) $(R.id.title_bar);
        titleBar.setDefaultLeftMainContentWithText(R.drawable.arrow_back_black, "", TitleBarLayout.ContentType.ALL);
        titleBar.setDefaultMiddResources("");
        // The back arrow just finishes; no result is returned to the caller.
        titleBar.setOnMainLeftClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });


        userCouponCheck = (ImageView) $(R.id.activity_shop_pay_usercoup_iv);
        baoquanCheck = (ImageView) $(R.id.activity_shop_pay_bquan_iv);
        totalMoneyLayout = (RelativeLayout) $(R.id.shop_pay_total_money);
        sellerDiscountText = (TextView) $(R.id.activity_shop_pay_sellercoup_text);

        sellerDiscountLayout = (RelativeLayout) $(R.id.activity_shop_pay_seller_relative);
        platDiscountLayout = (RelativeLayout) $(R.id.activity_shop_pay_plat_relative);

        totalAmountEdit = (EditText) $(R.id.activity_shop_pay_total);
        undiscountEdit = (EditText) $(R.id.activity_shop_pay_undiscount);
        remarkLayout = (RelativeLayout) $(R.id.activity_shop_pay_remark_relative);

        addressText=(TextView) $(R.id.activity_shop_pay_address_tv);

        remarkText = (TextView) $(R.id.activity_shop_pay_remark);
        sellerDiscountMoneyText = (TextView) $(R.id.activity_shop_pay_sellercoup_text_money);
        platCouponText = (TextView) $(R.id.activity_shop_pay_platcoup_text);
        desText = (TextView) $(R.id.shop_pay_des_text);
        baoquanLimitLinear = (LinearLayout) $(R.id.activity_shop_pay_bquan3_linear);
        platCouponMoneyText = (TextView) $(R.id.activity_shop_pay_platcoup_text_money);
        discountLinear = (LinearLayout) $(R.id.shop_pay_Linear);
        userCouponText = (TextView) $(R.id.activity_shop_pay_usercoup_text1);
        userCouponNameText = (TextView) $(R.id.activity_shop_pay_usercoup_text2);
        couponLinear = (LinearLayout) $(R.id.shop_pay_coup_linear);
        baoquanLinear = (LinearLayout) $(R.id.shop_pay_bquan_linear);
        baoquanText = (TextView) $(R.id.activity_shop_pay_bquan);
        baoquanDeductText = (TextView) $(R.id.activity_shop_pay_bquan_text1);
        baoquanDetailText = (TextView) $(R.id.activity_shop_pay_bquan_text2);
        baoquanLimitText = (TextView) $(R.id.activity_shop_pay_bquan_text3);
        payTotalText = (TextView) $(R.id.shop_pay_total_shiji);

        payButton = (Button) $(R.id.shop_pay_btn);
        // Pay starts grey and disabled; the total field's afterTextChanged enables it once the
        // total is non-empty and disables it again when cleared.
        payButton.setBackgroundColor(Color.parseColor("#c8c8c8"));
        payButton.setEnabled(false);


        // The dialog and its view are built once here and reused by showBaoquanDialog;
        // bindListeners routes the dialog's two buttons to onClick.
        baoquanDialog = new PopupDialog(this);
        dialogView = LayoutInflater.from(this).inflate(
                R.layout.dialog_baoquanx_view, null);
        dialogDesText = (TextView) $(dialogView, R.id.dialog_baoquan_des);
        dialogCancelText = (TextView) $(dialogView, R.id.dialog_baoquan_cancel);
        dialogCommitText = (TextView) $(dialogView, R.id.dialog_baoquan_commit);

        // Watchers are attached before the vending request starts, so the price set from the
        // uboxInfoWhat reply runs the total watcher and enables the pay button.
        bindListeners();

        // Defaults to 7, the shop flow, when the extra is missing.
        ticketType = getIntent().getIntExtra("type", 7);
        if (ticketType == 7) {
            StatisticsUtil.trackEventById(R.string.string_talkingdata_0x1339);
            // Ids must be parsed before requestShopInfo builds its signature and before
            // requestDiscountList sends shopId.
            parseIntentParams();
            requestShopInfo();
            requestDiscountList();
        } else {
            StatisticsUtil.trackEventById(R.string.string_talkingdata_0x1383);
            String param = getIntent().getStringExtra("param");
            // The vending flow cannot proceed without the QR string, so the screen closes.
            if (TextUtils.isEmpty(param)) {
                CommonUtils.showToast("参数不正确");
                finish();
                return;
            }
            // The vending price comes from the server, so both amount fields are locked and the
            // remark and address rows are hidden.
            remarkLayout.setVisibility(View.GONE);
            addressText.setVisibility(View.GONE);
            totalAmountEdit.setEnabled(false);
            undiscountEdit.setEnabled(false);
            loadUboxInfo(param);
        }
    }

    private void bindListeners() {
        dialogCommitText.setOnClickListener(this);
        dialogCancelText.setOnClickListener(this);

        // The coupon hint text and the coupon checkbox both go to onClick, where the text's case
        // falls through into the checkbox case.
        userCouponCheck.setOnClickListener(this);
        baoquanCheck.setOnClickListener(this);
        userCouponText.setOnClickListener(this);

        payButton.setOnClickListener(this);

        totalAmountEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // 删除“.”后面超过2位后的数据
                if (s.toString().contains(".")) {
                    // Example: for "3.14159" the dot is at index 1 and 7 − 1 − 1 = 5 > 2, so the
                    // text becomes "3.14" with the cursor at the end; setText re-enters this
                    // watcher with the shortened text.
                    if (s.length() - 1 - s.toString().indexOf(".") > 2) {
                        s = s.toString().subSequence(0,
                                s.toString().indexOf(".") + 3);
                        totalAmountEdit.setText(s);
                        totalAmountEdit.setSelection(s.length());
                    }
                }
                // A field holding only "." becomes "0." with the cursor after the dot.
                if (s.toString().trim().substring(0).equals(".")) {
                    s = "0" + s;
                    totalAmountEdit.setText(s);
                    totalAmountEdit.setSelection(2);
                }

                // A leading zero may only be followed by a dot: "07" is cut back to "0", while
                // "0.5" is kept.
                if (s.toString().startsWith("0") && s.toString().trim().length() > 1) {
                    if (!s.toString().substring(1, 2).equals(".")) {
                        totalAmountEdit.setText(s.subSequence(0, 1));
                        totalAmountEdit.setSelection(1);
                        return;

                    }
                }

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Any change to the total drops the chosen coupon and baoquan, whose amounts were
                // computed for the old total.
                resetCoupon();
                String sold = totalAmountEdit.getText().toString().toString();
                // An empty total counts as 0 for the math below, disables pay and hides the
                // check-your-amount hint.
                if (TextUtils.isEmpty(sold)) {
                    sold = "0";
                    payButton.setBackgroundColor(Color.parseColor("#c8c8c8"));
                    payButton.setEnabled(false);
                    desText.setVisibility(View.GONE);
                } else {
                    payButton.setBackgroundResource(R.drawable.shop_pay_btn_selector);
                    payButton.setEnabled(true);
                    desText.setVisibility(View.VISIBLE);
                    if (ticketType == 7) {
                        desText.setText("请再次核对金额和门店信息");
                    } else {
                        desText.setText("请再次核对金额和商品信息");
                    }
                }
                Double amount = Double.parseDouble(sold);

                Double discount = Double.parseDouble(discountRate);


                // The rate is applied first, then updatePayAmount may replace payAmount with the
                // tier-reduced price: a total of 100 at rate "9" gives 90, and a platformType 2
                // tier covering 9000 cents with benefit 500 lowers it to 85.
                payAmount = calcDiscountedPrice(amount, discount);


                updatePayAmount();

                payTotalText.setText("¥" + CommonUtils.formatMoney(payAmount));

                // The payable is re-read from its two-decimal string so the shown seller discount
                // matches the shown total: 100 − 85 − 500 × 0.01 = 10.
                Double money = Double.parseDouble(CommonUtils.formatMoney(payAmount));

                Double youhuiMoney = amount - money - platBenefit * 0.01;

                sellerDiscountMoneyText.setText("- ¥"
                        + CommonUtils.formatMoney(youhuiMoney));

                // Platform discount cap: 1250 cents becomes 12.5 and rounds half up to 13, and
                // once the computed discount reaches 13 the payable becomes total − 13 and both
                // lines are redrawn.
                if(discountType == 2){
                    Double maxDiscount = maxActivityDiscountAmount/100.0;
                    Double discountAmount = new BigDecimal(maxDiscount).setScale(0, BigDecimal.ROUND_HALF_UP).

                            doubleValue();

                    if(youhuiMoney >= discountAmount){
                        payAmount = amount - discountAmount;
                        // With discountType 2 this call only sets activityApplied.
                        updatePayAmount();

                        payTotalText.setText("¥" + CommonUtils.formatMoney(payAmount));

                        money = Double.parseDouble(CommonUtils.formatMoney(payAmount));

                        youhuiMoney = amount - money - platBenefit * 0.01;

                        sellerDiscountMoneyText.setText("- ¥"
                                + CommonUtils.formatMoney(youhuiMoney));
                    }

                }

                // Clearing the undiscounted field runs its watcher, which recomputes from the new
                // total with an undiscounted part of 0, or shows the enter-total toast when the
                // total is empty.
                undiscountEdit.setText("");
            }
        });

        undiscountEdit.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // 删除“.”后面超过2位后的数据
                if (s.toString().contains(".")) {
                    // Same two-decimal, lone-dot and leading-zero rules as the total field.
                    if (s.length() - 1 - s.toString().indexOf(".") > 2) {
                        s = s.toString().subSequence(0,
                                s.toString().indexOf(".") + 3);
                        undiscountEdit.setText(s);
                        undiscountEdit.setSelection(s.length());
                    }
                }
                if (s.toString().trim().substring(0).equals(".")) {
                    s = "0" + s;
                    undiscountEdit.setText(s);
                    undiscountEdit.setSelection(2);
                }

                if (s.toString().startsWith("0")
                        && s.toString().trim().length() > 1) {
                    if (!s.toString().substring(1, 2).equals(".")) {
                        undiscountEdit.setText(s.subSequence(0, 1));
                        undiscountEdit.setSelection(1);
                        return;
                    }
                }


            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // An empty field counts as 0; the coupon and baoquan are dropped as for the total.
                resetCoupon();
                String amoutStr = undiscountEdit.getText().toString().trim();
                if (TextUtils.isEmpty(amoutStr)) {
                    amoutStr = "0";
                }
                undiscountAmount = amoutStr;
                //总金额
                String soldAmount = totalAmountEdit.getText().toString().trim();

                // Without a total nothing is recomputed and the toast asks for one.
                if (TextUtils.isEmpty(soldAmount)) {
                    CommonUtils.showToast("请输入总金额");
                    return;
                }

                Double total = Double.parseDouble(soldAmount);

                Double undis = Double.parseDouble(undiscountAmount);

                // An undiscounted part above the total is rejected; clearing the field re-enters
                // this watcher with 0.
                if (undis > total) {
                    CommonUtils.showToast("输入金额大于总金额");
                    undiscountEdit.setText("");
                    return;

                }


                Double discount = Double.parseDouble(discountRate);

                // Only total − undis gets the rate and the tier, then undis is added back: total
                // 100, undis 20 and rate "9" give 80 × 0.9 = 72, plus 20 = 92.
                payAmount = calcDiscountedPrice(total - undis, discount);


                updatePayAmount();

                payAmount = payAmount + undis;

                payTotalText.setText("¥" + CommonUtils.formatMoney(payAmount));


                Double money = Double.parseDouble(CommonUtils.formatMoney(payAmount));
                // The seller discount leaves out the untouched part: 80 − 92 − 0 + 20 = 8 in the
                // example above.
                Double discountMoney = (total - undis)
                        - money  - platBenefit * 0.01 + undis;
                sellerDiscountMoneyText.setText("- ¥"
                        + CommonUtils.formatMoney(discountMoney));

                // Same cap as in the total watcher, applied to the discountable part with undis
                // added back.
                if(discountType == 2){
                    Double maxDiscount = maxActivityDiscountAmount/100.0;
                    Double discountAmount = new BigDecimal(maxDiscount).setScale(0, BigDecimal.ROUND_HALF_UP).

                            doubleValue();

                    if(discountMoney >= discountAmount){
                        payAmount = (total - undis) - discountAmount + undis;
                        updatePayAmount();

                        payTotalText.setText("¥" + CommonUtils.formatMoney(payAmount));

                        money = Double.parseDouble(CommonUtils.formatMoney(payAmount));

                        discountMoney = (total - undis)
                                - money  - platBenefit * 0.01 + undis;

                        sellerDiscountMoneyText.setText("- ¥"
                                + CommonUtils.formatMoney(discountMoney));
                    }

                }


            }
        });

    }


    /**
     * Computes amount × discount × 0.1 with BigDecimal values built from doubles, so 100 and 8.5
     * give about 85; callers format the result to two decimals before showing or comparing it.
     */
    private Double calcDiscountedPrice(Double amount, Double discount) {
        BigDecimal amountBig = new BigDecimal(amount);
        BigDecimal discountTwo = new BigDecimal(discount);
        BigDecimal discountThree = new BigDecimal(0.1);
        BigDecimal result = amountBig.multiply(discountTwo.multiply(discountThree));

        return result.doubleValue();
    }

    /**
     * 解析入参
     */
    private void parseIntentParams() {
        String param = getIntent().getStringExtra("param");
        // An empty param only shows a toast, leaving all three ids empty.
        if (TextUtils.isEmpty(param)) {
            CommonUtils.showToast("参数不正确");
        } else {
            // Each pair is tested for "se=", then "m=", then "sh=", and the piece after the first
            // "=" is kept: "se=12&m=34&sh=56" sets sellerId "12", merchantId "34" and shopId "56".
            // Pairs without a value are skipped.
            String[] array = param.split("&");
            for (String str : array) {
                if (str.contains("se=")) {
                    String[] keyAndValue = str.split("=");
                    if (keyAndValue.length > 1) {
                        sellerId = keyAndValue[1];
                    }
                } else if (str.contains("m=")) {
                    String[] keyAndValue = str.split("=");
                    if (keyAndValue.length > 1) {
                        merchantId = keyAndValue[1];
                    }
                } else if (str.contains("sh=")) {
                    String[] keyAndValue = str.split("=");
                    if (keyAndValue.length > 1) {
                        shopId = keyAndValue[1];
                    }
                }
            }
        }
    }

    private void requestDiscountList() {
        // Sent with amount "0", pageNum "999" and pageIndex 1; the reply only sets couponCount and
        // the coupon row.
        ApiRequest request = new ApiRequest(1, ApiEndpoints.shopUsableBillListUrl, getSuccessListener(couponListWhat, DiscountInfo.class), getErrorListener(couponListWhat));
        request.addParam("amount", "0");
        request.addParam("shopId", shopId);
        request.addParam("pageNum", "999");
        request.addParam("pageIndex", String.valueOf(1));
        executeRequest(request);
    }

    private void requestUboxDiscountList() {
        // Keyed by the selling price, machine id and product id with typeCode "5"; it reads
        // uboxScanQR, so it is only called from the uboxInfoWhat reply.
        ApiRequest request = new ApiRequest(1, ApiEndpoints.listUsableBillUrl, getSuccessListener(couponListWhat, DiscountInfo.class), getErrorListener(couponListWhat));
        request.addParam("amount", uboxScanQR.getProducts().getSellingPrice() + "");

        request.addParam("vendingId", uboxScanQR.getVMs().getMachineId() + "");
        request.addParam("productId", uboxScanQR.getProducts().getProductId());
        request.addParam("typeCode", "5");
        request.addParam("pageNum", "999");
        request.addParam("pageIndex", String.valueOf(1));
        executeRequest(request);
    }

    private void requestShopInfo() {

        // Called on start, after login, when paying with baoquan and from the dialog's confirm;
        // the waiting dialog shown here is closed in handleResponse or handleResponseError.
        showWaiting();
        // md5 over merchantId + shopId + sellerId + a fixed suffix; the concatenation order is
        // part of the signature.
        String sign = CommonUtils.md5(merchantId + shopId + sellerId + "YOUR_SIGN_SALT");
        ApiRequest request = new ApiRequest(1, ApiEndpoints.toPayUrl, getSuccessListener(shopInfoWhat, ShopPayItem.class), getErrorListener(shopInfoWhat));
        request.addParam("merchantId", merchantId);
        request.addParam("shopId", shopId);
        request.addParam("sellerId", sellerId);
        request.addParam("sign", sign);
        executeRequest(request);
    }


    private void loadUboxInfo(String orderId) {
        showWaiting();
        ApiRequest request = new ApiRequest(1, ApiEndpoints.scanQrUrl, getSuccessListener(uboxInfoWhat, UboxScanQR.class), getErrorListener(uboxInfoWhat));
        // The launch param is sent unchanged as qrString.
        request.addParam("qrString", orderId);
        executeRequest(request);
    }

    private void commitOrder() {
        showWaiting();
        String userid = new LoginSuccessInfo().getUserId();
        // The signature concatenates merchantId, shopId, sellerId if any, the user id, activityId
        // while activityApplied, and a fixed suffix, in that order, so the activityId param below
        // follows the same flag.
        String des = merchantId;
        des += shopId;
        des += TextUtils.isEmpty(sellerId) ? "" : sellerId;
        des += userid;
        //使用活动优惠时签名包含 activityId
        if (activityApplied) {
            des += activityId;
        }
        des += "YOUR_SIGN_SALT";
        String sign = CommonUtils.md5(des);
        String amountStr = totalAmountEdit.getText().toString().trim();
        if (TextUtils.isEmpty(amountStr)) {
            amountStr = "0";
        }

        String undis = undiscountEdit.getText().toString().trim();
        if (TextUtils.isEmpty(undis)) {
            undis = "0";
        }
        // An empty total becomes "0" and is refused with a toast; the waiting dialog opened above
        // is closed since no request follows.
        if (amountStr.equals("0")) {
            CommonUtils.showToast("输入金额不合法");
            hideWaitingDialog();
            return;
        }

        ApiRequest request = new ApiRequest(1, ApiEndpoints.confirmPayUrl, getSuccessListener(commitOrderWhat, CommitOrder.class), getErrorListener(commitOrderWhat));
        request.addParam("merchantId", merchantId);
        request.addParam("shopId", shopId);
        request.addParam("sellerId", sellerId);
        //交易总金额（包括不参与优惠的金额）, 单位是分，不能有小数
        Double amount = Double.parseDouble(amountStr);

        // Yuan to cents rounded half up: 12.34 held as a double is just under 12.34, and × 10000 ÷
        // 100 gives 1233.99…, which rounds to 1234.
        request.addParam("consumeAmount", ""
                + new BigDecimal(amount).multiply(new BigDecimal(10000))
                .divide(new BigDecimal(100), 0, BigDecimal.ROUND_HALF_UP));
        //不参与优惠的金额
        Double undisAmount = Double.parseDouble(undis);
        // Same conversion for the undiscounted part; an empty field sends 0.
        request.addParam("notDiscountAmount", ""
                + new BigDecimal(undisAmount).multiply(new BigDecimal(10000))
                .divide(new BigDecimal(100), 0, BigDecimal.ROUND_HALF_UP));

        // The coupon id is sent only while a coupon is selected, and isUseBaoq is sent as "true"
        // or "false" from baoquanUsed.
        if (couponUsed) {
            request.addParam("couponId", couponId);
        }
        if (activityApplied) {
            request.addParam("activityId", TextUtils.isEmpty(activityId) ? "" : activityId + "");
        }
        request.addParam("isUseBaoq", baoquanUsed + "");
        String orderRemarks = remarkText.getText().toString().trim();
        // Remarks are sent trimmed, or as an empty string.
        request.addParam("orderRemarks", TextUtils.isEmpty(orderRemarks) ? "" : orderRemarks + "");
        request.addParam("sign", sign);
        executeRequest(request);
    }

    private void commitUboxOrder() {
        showWaiting();
        String userid = new LoginSuccessInfo().getUserId();
        // md5Ubox over tranId + user id + a fixed suffix; the total is only checked for emptiness
        // and is not sent, and the order is identified by tranId, productId and machineNum.
        String des = uboxScanQR.getTranId();
        des += userid;
        des += "YOUR_UBOX_SIGN_SALT";
        String sign = CommonUtils.md5Ubox(des);
        String amountStr = totalAmountEdit.getText().toString().trim();
        if (TextUtils.isEmpty(amountStr)) {
            amountStr = "0";
        }

        if (amountStr.equals("0")) {
            CommonUtils.showToast("输入金额不合法");
            hideWaitingDialog();
            return;
        }

        ApiRequest request = new ApiRequest(1, ApiEndpoints.youbaoConfirmPayUrl,
                getSuccessListener(uboxCommitWhat, CommitOrder.class), getErrorListener(uboxCommitWhat));

        request.addParam("tranId", uboxScanQR.getTranId());
        request.addParam("productId", uboxScanQR.getProducts().getProductId());
        request.addParam("machineNum", uboxScanQR.getVMs().getMachineNum() + "");
        // Sent even with no coupon chosen, in which case it holds what resetCoupon left.
        request.addParam("couponId", couponId);

        request.addParam("sign", sign);
        executeRequest(request);
    }


    @Override
    public void handleResponse(Message msg) {
        // super runs first, then the waiting dialog is closed for every reply.
        super.handleResponse(msg);
        hideWaitingDialog();
        ResultObject result = (ResultObject) msg.obj;
        int what = msg.what;
        switch (what) {
            case commitOrderWhat:
            case uboxCommitWhat:
                CommitOrder commitOrder = (CommitOrder) result.getData();

                NormalOrderInfo orderInfo = new NormalOrderInfo();
                orderInfo.setTicketType(ticketType);
                // Promotion type: 2 for a coupon, 1 for baoquan; baoquan is checked second, so it
                // wins if both flags were set.
                if (couponUsed) {
                    orderInfo.setOrderPromotionType(2);
                }
                if (baoquanUsed) {
                    orderInfo.setOrderPromotionType(1);
                }
                // The random-minus amount is copied from the submit reply when the activity
                // applies, no coupon is used and platformType is 1.
                if (activityApplied && !couponUsed && platformType == 1) {
                    orderInfo.setIsRandomMins(true);
                    orderInfo.setActivityAmount(commitOrder.getActivityAmount());
                }
                orderInfo.setLastTime(commitOrder.getLastTime());
                orderInfo.setOrderId(commitOrder.getOrderId());
                orderInfo.setBusinessType(commitOrder.getBizName());
                // The balance is rounded half up to a whole number before it is stored as a long.
                long balance = new BigDecimal(commitOrder.getBalance()).setScale(0, BigDecimal.ROUND_HALF_UP).longValue();
                orderInfo.setBalance(balance);
                orderInfo.setPayPrice(commitOrder.getQbaoAmount());
                orderInfo.setShopId(shopId);

                if(commitOrder.isTradeSet()){
                    orderInfo.setIsTradeSet(1);
                }
                else{
                    orderInfo.setIsTradeSet(0);
                }
                PayConfirmActivity.start(ShopPayActivity.this, orderInfo);

                // Vending orders of type 8 record the machine through UBoxHistory.saveRecent with
                // the two key prefixes and 3.
                if(ticketType == 8 && uboxScanQR != null) {
                    UBoxHistory.saveRecent("ubox_latest_used_", "ubox_history_", 3, uboxScanQR.getVMs());
                }

                break;
            case shopInfoWhat:
                // Each shop value is stored in a field because later recomputation reads the
                // fields, not this reply.
                ShopPayItem shopPayItem = (ShopPayItem) result.getData();
                //刷新头部标题
                String shopName = shopPayItem.shopName;
                titleBar.setDefaultMiddResources(shopName);

                String address = shopPayItem.address;

                address = TextUtils.isEmpty(address) ? "" : address;

                addressText.setText(address);

                discountRate = shopPayItem.discountRate;

                baoqAmount = shopPayItem.baoqAmount;

                baoqRate = shopPayItem.baoqRate;

                baoqAmountRate = shopPayItem.baoqAmountRate;

                shopBaoqAmount = shopPayItem.shopBaoqAmount;
                supportsBaoq = shopPayItem.isSupportBaoq;
                activityId = shopPayItem.activityId;
                discountType = shopPayItem.discountType;
                platformType = shopPayItem.platformType;
                maxActivityDiscountAmount = shopPayItem.maxActivityDiscountAmount;

                platformInfoList = shopPayItem.getPlatformInfo();

                // Seller discount (type 1) and platform discount (type 2) both use the seller row
                // with different labels; a missing rate, or any other type, falls back to "10" so
                // the math leaves amounts unchanged.
                if(discountType == 1){
                    if(TextUtils.isEmpty(discountRate)){
                        sellerDiscountLayout.setVisibility(View.GONE);
                        discountRate = "10";

                    }
                    else{
                        discountLinear.setVisibility(View.VISIBLE);
                        sellerDiscountLayout.setVisibility(View.VISIBLE);
                        sellerDiscountText.setText("商家折扣" + discountRate + "折");

                    }

                }
                else if(discountType == 2){
                    if(TextUtils.isEmpty(discountRate)){
                        discountLinear.setVisibility(View.GONE);
                        discountRate = "10";

                    }
                    else{
                        discountLinear.setVisibility(View.VISIBLE);
                        sellerDiscountLayout.setVisibility(View.VISIBLE);
                        sellerDiscountText.setText("平台折扣" + discountRate + "折");
                    }
                }
                else{
                    discountLinear.setVisibility(View.GONE);
                    discountRate = "10";
                }
                // Reply to the pre-pay re-check: applyBaoquan returning true means the dialog is
                // showing, so only the limit text is refreshed; false submits. Confirming the
                // dialog re-requests shop info, and if the quota has not moved again
                // usedBaoqAmount now equals shopBaoqAmount, the second pass returns false and
                // commitOrder runs.
                if (baoquanUsed && baoquanSubmit) {
                    boolean isCommit = applyBaoquan();
                    if (isCommit) {
                        baoquanLimitText.setText("该门店今日宝券抵扣额度仅剩" + shopBaoqAmount + "宝券");
                    } else {
                        commitOrder();
                    }
                } else {
                    // The quota check below sets the row's visibility again, so its final state
                    // follows shopBaoqAmount.
                    if (supportsBaoq) {
                        baoquanLinear.setVisibility(View.VISIBLE);
                    } else {
                        baoquanLinear.setVisibility(View.GONE);
                    }

                    // Four spans with index-aligned colors and text sizes: label, balance prefix,
                    // balance and closing bracket.
                    ViewInitHelper.initTextViewWithSpannableString(baoquanText,
                            new String[]{"宝券抵扣", "(余额:", baoqAmount + "宝券", ")"},
                            new String[]{getResources().getColor(R.color.black) + "",
                                    getResources().getColor(R.color.color_bababa) + "",
                                    getResources().getColor(R.color.color_eb593b) + "",
                                    getResources().getColor(R.color.color_bababa) + ""},
                            new String[]{"15", "13", "13", "13"});


                    if (shopBaoqAmount == 0) {
                        baoquanLinear.setVisibility(View.GONE);


                    } else {
                        baoquanLinear.setVisibility(View.VISIBLE);
                        baoquanLimitText.setText("该门店今日宝券抵扣额度仅剩" + shopBaoqAmount + "宝券");



                    }

                    // With no balance the checkbox is hidden, so baoquan cannot be selected.
                    if (baoqAmount == 0) {
                        baoquanCheck.setVisibility(View.GONE);

                    }
                }
                break;
            case uboxInfoWhat:
                // Setting the price text runs the total watcher, which enables pay and computes
                // payAmount before the coupon list is requested.
                uboxScanQR = (UboxScanQR) result.getData();


                String goodName = uboxScanQR.getProducts().getProduct();
                if (TextUtils.isEmpty(goodName)) {
                    // Fallback title when the product has no name.
                    goodName = "自动售货机";
                }
                titleBar.setDefaultMiddResources(goodName);

                long sellPrice = uboxScanQR.getProducts().getSellingPrice();
                totalAmountEdit.setText(CommonUtils.formatPrice(sellPrice));
                requestUboxDiscountList();
                break;

            case couponListWhat:

                DiscountInfo discountInfo = (DiscountInfo) result.getData();
                // couponCount is kept for resetCoupon, which rebuilds the coupon row from it.
                couponCount = discountInfo.getTotallNum();
                if (couponCount > 0) {
                    couponLinear.setVisibility(View.VISIBLE);
                    userCouponText.setVisibility(View.VISIBLE);
                    userCouponText.setTextColor(getResources().getColor(R.color.color_bababa));
                    userCouponCheck.setEnabled(true);
                    userCouponText.setText("您有" + couponCount + "张优惠券");
                } else {
                    couponLinear.setVisibility(View.GONE);
                    userCouponText.setVisibility(View.GONE);
                    userCouponCheck.setEnabled(false);
                }
                break;
        }

    }

    @Override
    public boolean handleResponseError(Message msg) {
        // The waiting dialog is closed for every error before the per-request handling.
        hideWaitingDialog();
        ResultObject result = (ResultObject) msg.obj;
        int what = msg.what;
        switch (what) {
            case shopInfoWhat:
                // A failed shop load closes the screen, except during the pre-pay re-check, where
                // the user keeps the current selection.
                if (!(baoquanUsed && baoquanSubmit)) {
                    finish();
                }

                break;
            case couponListWhat:
                couponLinear.setVisibility(View.GONE);
                break;

            case uboxInfoWhat:
                // Without product data the vending flow cannot continue, so the screen closes.
                finish();
                break;

        }

        // The base class decides the return value.
        return super.handleResponseError(msg);
    }


    /**
     * 重置优惠券和宝券的选择状态
     */
    private void resetCoupon() {
        // Clears the coupon and baoquan choices but leaves activityApplied as the last
        // updatePayAmount set it; the coupon row is rebuilt only when coupons exist, and the
        // strike-through is removed at the end.
        couponId = "";

        couponUsed = false;

        baoquanUsed = false;

        if (couponCount > 0) {
            couponLinear.setVisibility(View.VISIBLE);
            userCouponNameText.setVisibility(View.GONE);
            baoquanDeductText.setVisibility(View.GONE);
            userCouponText.setTextColor(getResources().getColor(R.color.color_bababa));
            userCouponCheck.setImageResource(R.drawable.check_btn_normal_gray);
            userCouponCheck.setEnabled(true);
            userCouponText.setText("您有" + couponCount + "张优惠券");
        }

        baoquanLimitLinear.setVisibility(View.GONE);
        baoquanDetailText.setVisibility(View.GONE);
        baoquanCheck.setImageResource(R.drawable.check_btn_normal_gray);

        setDiscountStrike(false);
    }

    /**
     * couponCount comes from the coupon list reply; the other four are filled by onActivityResult
     * from the coupon picker, whose price strings are in cents.
     */
    int couponCount = 0;
    String discountName = "";
    String couponId = "";
    String discountTotalPrice = "";
    String payTotalPrice = "";

    /**
     * Called when an activity you launched exits, giving you the
     * requestCode you started it with, the resultCode it returned, and any
     * additional data from it. The <var>resultCode</var> will be
     * {@link #RESULT_CANCELED} if the activity explicitly returned that,
     * didn't return any result, or crashed during its operation.
     * <p/>
     * <p/>
     * You will receive this call immediately before onResume() when your
     * activity is re-starting.
     *
     * @param requestCode The integer request code originally supplied to
     *                    startActivityForResult(), allowing you to identify who this
     *                    result came from.
     * @param resultCode  The integer result code returned by the child activity
     *                    through its setResult().
     * @param data        An Intent, which can return result data to the caller
     *                    (various data can be attached to Intent "extras").
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request code 18 is the coupon picker started in onClick; other codes, other result codes
        // and a null intent are ignored.
        switch (requestCode) {
            case 18:
                if (data != null) {
                    switch (resultCode) {
                        case Activity.RESULT_OK:
                            discountName = data.getStringExtra("discountName");

                            couponId = data.getStringExtra("discountId");

                            discountTotalPrice = data.getStringExtra("discountTotalPrice");

                            payTotalPrice = data.getStringExtra("payTotalPrice");
                            // A coupon replaces baoquan and the platform activity, so both are
                            // cleared and the discount row is struck through below.
                            couponUsed = true;
                            //使用优惠券后不再使用活动优惠
                            baoquanUsed = false;
                            activityApplied = false;
                            baoquanDetailText.setVisibility(View.GONE);
                            baoquanDeductText.setVisibility(View.GONE);
                            baoquanLimitLinear.setVisibility(View.GONE);
                            baoquanCheck.setImageResource(R.drawable.check_btn_normal_gray);
                            userCouponCheck.setImageResource(R.drawable.shop_pay_coup_checked);
                            userCouponNameText.setVisibility(View.VISIBLE);
                            userCouponNameText.setText(discountName);
                            userCouponCheck.setEnabled(true);
                            userCouponText.setTextColor(getResources().getColor(R.color.color_eb593b));
                            // Picker prices are in cents: "1500" shows as "- ¥15.00", and a
                            // payTotalPrice of "8500" sets payAmount to 85.0.
                            userCouponText.setText("- ¥" + CommonUtils.formatMoney(Double.parseDouble(discountTotalPrice) / 100));
                            payAmount = Double.parseDouble(payTotalPrice) / 100.0;
                            payTotalText.setText("¥" + CommonUtils.formatMoney(Double.parseDouble(payTotalPrice) / 100));

                            setDiscountStrike(true);


                            break;
                    }
                }
                break;
        }
    }

    @Override
    public void onLoginSuccess(boolean callOnResume) {
        // The same requests as in initView are repeated; shop ids were parsed there and are not
        // parsed again.
        super.onLoginSuccess(callOnResume);
        hideWaitingDialog();
        if (ticketType == 7) {
            requestShopInfo();
            requestDiscountList();
        } else {
            String param = getIntent().getStringExtra("param");
            if (TextUtils.isEmpty(param)) {
                CommonUtils.showToast("参数不正确");
                finish();
                return;
            }
            loadUboxInfo(param);
        }
    }

    @Override
    public void onLoginFail(boolean callOnResume) {
        super.onLoginFail(callOnResume);
        hideWaitingDialog();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            case R.id.activity_shop_pay_bquan_iv:
                // Deselecting restores the total from payAmount, which the deduction never
                // changed; for platformType 1 updatePayAmount runs again because
                // updatePlatformDiscount may have changed activityApplied.
                if (baoquanUsed) {
                    baoquanUsed = false;

                    baoquanDeductText.setVisibility(View.GONE);
                    baoquanDetailText.setVisibility(View.GONE);

                      baoquanLimitLinear.setVisibility(View.GONE);

                    baoquanCheck.setImageResource(R.drawable.check_btn_normal_gray);

                    payTotalText.setText("¥" + CommonUtils.formatMoney(payAmount));

                    if(platformType == 1){
                        updatePayAmount();
                    }

                } else {

                    String amountStr = totalAmountEdit.getText().toString().trim();
                    if (TextUtils.isEmpty(amountStr)) {
                        CommonUtils.showToast("请输入总金额");
                        return;
                    }

                    // Selecting requires a total and some shop quota; refreshBaoquanDeduct then
                    // shows the deduction.
                    if (shopBaoqAmount == 0) {
                        CommonUtils.showToast("很抱歉,该门店今日宝券抵扣活动已结束");
                        return;
                    }

                    baoquanUsed = true;
                    baoquanDetailText.setVisibility(View.VISIBLE);
                    baoquanDeductText.setVisibility(View.VISIBLE);
                    baoquanCheck.setImageResource(R.drawable.shop_pay_coup_checked);
                    refreshBaoquanDeduct();
                }
                break;
            case R.id.activity_shop_pay_usercoup_text1:
                // The text records a statistics event and then falls through to the checkbox case.
                StatisticsUtil.trackEventById(R.string.string_talkingdata_0x1340);
                // 与点击勾选框相同处理
            case R.id.activity_shop_pay_usercoup_iv:
                // Deselecting a coupon rebuilds the state the undiscounted field's watcher
                // computes: updatePayAmount, resetCoupon, then the same rate, tier and add-back
                // steps.
                if (couponUsed) {

                    //使用折扣率进行处理
                    updatePayAmount();

                    resetCoupon();

                    String amoutStr = undiscountEdit.getText().toString().trim();
                    if (TextUtils.isEmpty(amoutStr)) {
                        amoutStr = "0";
                    }
                    undiscountAmount = amoutStr;
                    String soldAmout = totalAmountEdit.getText().toString().trim();

                    if (!TextUtils.isEmpty(soldAmout)) {


                        Double total = Double.parseDouble(soldAmout);

                        Double undis = Double.parseDouble(undiscountAmount);

                        if (undis > total) {
                            CommonUtils.showToast("输入金额大于总金额");
                            undiscountEdit.setText("");
                            return;

                        }

                        Double discount = Double.parseDouble(discountRate);

                        payAmount = calcDiscountedPrice(total - undis, discount);

                        updatePayAmount();

                        payAmount = payAmount + undis;

                        payTotalText.setText("¥"
                                + CommonUtils.formatMoney(payAmount));

                        Double money = Double.parseDouble(CommonUtils.formatMoney(payAmount));

                        Double discountMoney = (total - undis)
                                - money - platBenefit * 0.01 ;

                        discountMoney = discountMoney + undis;

                        sellerDiscountMoneyText.setText("- ¥"
                                + CommonUtils.formatMoney(discountMoney));
                    }

                } else {

                    // Selecting a coupon opens the picker with the payable in cents as "amount".
                    totalMoneyLayout.setVisibility(View.VISIBLE);

                    String amoutStr = undiscountEdit.getText().toString().trim();
                    if (TextUtils.isEmpty(amoutStr)) {
                        amoutStr = "0";
                    }
                    undiscountAmount = amoutStr;
                    String soldAmout = totalAmountEdit.getText().toString().trim();

                    if (!TextUtils.isEmpty(soldAmout)) {


                        Double total = Double.parseDouble(soldAmout);

                        Double undis = Double.parseDouble(undiscountAmount);

                        if (undis > total) {
                            CommonUtils.showToast("输入金额大于总金额");
                            undiscountEdit.setText("");
                            return;

                        }

                        Double preAmount = total - undis;

                        Double discount = Double.parseDouble(discountRate);

                        int diff = 0;

                        // For discountType 2 the rate is replaced by 10, so the picker gets the
                        // undiscounted price; platform tiers are not applied here.
                        if(discountType == 2){
                            discount = 10.0;
                        }

                        // Example with type 1: total 100, undis 20, rate "9" give 80 × 0.9 = 72,
                        // formatted then turned into 7200, plus 2000 gives 9200.
                        diff = (int) Math.round(Double.parseDouble(CommonUtils.formatMoney(calcDiscountedPrice(preAmount, discount)))*100);

                        // Rounding matters here: 0.29 × 100 is just below 29 as a double, and
                        // Math.round brings it back to 29.
                        int undisAmount = (int) Math.round(undis*100);

                        diff = diff + undisAmount;

                        Intent intent = new Intent();
                        intent.setClass(this, SalesTabActivity.class);
                        intent.putExtra("isOto", true);
                        // Shop mode sends type 2 with shopId; vending mode sends type 5 with the
                        // machine and product ids also used by requestUboxDiscountList.
                        if(ticketType == 7) {
                            intent.putExtra("type", 2);
                            intent.putExtra("shopId", shopId);
                        }else{
                            intent.putExtra("type", 5);
                            intent.putExtra("vendingId", uboxScanQR.getVMs().getMachineId() + "");
                            intent.putExtra("productId", uboxScanQR.getProducts().getProductId());
                        }

                        intent.putExtra("discountId", couponId);
                        intent.putExtra("curDiscountNum", 1);
                        intent.putExtra("discountUsable", true);
                        intent.putExtra("amount",diff);

                        // 18 is the request code checked in onActivityResult.
                        startActivityForResult(intent, 18);

                    } else {
                        CommonUtils.showToast("请输入总金额");
                        return;
                    }


                }

                break;

            case R.id.shop_pay_btn:
                StatisticsUtil.trackEventById(R.string.string_talkingdata_0x1341);
                // Shop orders with baoquan first re-fetch shop info, and handleResponse then runs
                // applyBaoquan and either submits or shows the dialog; vending orders submit at
                // once.
                if (ticketType == 7) {
                    if (baoquanUsed) {
                        baoquanSubmit = true;
                        requestShopInfo();
                    } else {
                        commitOrder();
                    }
                } else {
                    commitUboxOrder();
                }
                break;


            case R.id.dialog_baoquan_cancel:
                baoquanDialog.dismissIfShowing();
                break;
            case R.id.dialog_baoquan_commit:
                // Confirming the reduced deduction re-runs the shop info check, which submits when
                // the quota still matches the amount just offered.
                baoquanDialog.dismissIfShowing();
                requestShopInfo();
                break;


            default:
                break;
        }

    }

    /**
     * 改变折扣类型文本样式
     */
    private void setDiscountStrike(boolean isUsed) {
        // discountType 2 greys the seller row, which shows the platform label; any other type
        // greys the platform coupon row. setFlags replaces every paint flag, so anti-aliasing is
        // set again right after.
        if (isUsed) {
            if(discountType == 2){
                sellerDiscountMoneyText.getPaint().setFlags(
                        Paint.STRIKE_THRU_TEXT_FLAG);
                sellerDiscountMoneyText.getPaint().setAntiAlias(true);
                sellerDiscountText.setTextColor(Color.parseColor("#bababa"));
                sellerDiscountMoneyText.setTextColor(Color.parseColor("#bababa"));
            }
            else {
                platCouponMoneyText.getPaint().setFlags(
                        Paint.STRIKE_THRU_TEXT_FLAG);
                platCouponMoneyText.getPaint().setAntiAlias(true);
                platCouponText.setTextColor(Color.parseColor("#bababa"));
                platCouponMoneyText.setTextColor(Color.parseColor("#bababa"));
            }


        } else {
            // Restores the red, unstruck text on the same row the struck branch chose.
            if(discountType == 2) {
                sellerDiscountMoneyText.getPaint().setFlags(0);
                sellerDiscountMoneyText.getPaint().setAntiAlias(true);
                sellerDiscountText.setTextColor(Color.parseColor("#eb593b"));
                sellerDiscountMoneyText.setTextColor(Color.parseColor("#eb593b"));
            } else {
                platCouponMoneyText.getPaint().setFlags(0);
                platCouponMoneyText.getPaint().setAntiAlias(true);
                platCouponText.setTextColor(Color.parseColor("#eb593b"));
                platCouponMoneyText.setTextColor(Color.parseColor("#eb593b"));

            }

        }

    }

    private int indexOfPriceRange(int price){ //返回值为-1,表示不在平台下的活动

        // Returns the first tier with priceFrom ≤ price < priceTo, in cents: for tiers [0, 5000)
        // and [5000, 10000), 7500 gives 1 and 10000 gives −1.
        for(int i=0; i<platformInfoList.size(); i++){
            if(price >= platformInfoList.get(i).priceFrom && price < platformInfoList.get(i).priceTo){
                return i;
            }
        }

        return -1;

    }

    private int indexOfPriceLevel(int price) { //返回值为-1,表示不在平台下的活动

        // Scans from the last tier down and returns the first with priceLevel ≤ price: with levels
        // 5000, 10000, 20000, a price of 12000 gives 1, and a price below 5000 gives −1.
        for (int i = platformInfoList.size()-1; i >= 0; i--) {
            if (price >= platformInfoList.get(i).priceLevel) {
                return i;
            }
        }

        return -1;

    }

    public void updatePlatformDiscount(Double discountAmount){
        // Re-checks the random-minus eligibility on the amount left after baoquan; only
        // platformType 1 is tested, so other tier types keep the flag from updatePayAmount.
        if (discountType == 2) {
            activityApplied = true;
        }else {
            Double amount = discountAmount * 100;
            // Rounds the cents half up through the double's string: 42.0 × 100 gives "4200.0" and
            // 4200.
            String amountString = amount + "";
            int amountInt = new BigDecimal(amountString).setScale(0, BigDecimal.ROUND_HALF_UP).
                    intValue();

            if(platformType == 1){
                if (indexOfPriceRange(amountInt) == -1) {
                    activityApplied = false;
                    platCouponText.setTextColor(getResources().getColor(R.color.color_bababa));
                }
                else {
                    activityApplied = true;
                    platCouponText.setTextColor(getResources().getColor(R.color.color_eb593b));
                }
            }
        }
    }

    public void updatePayAmount() {
        // discountType 2 skips the lookups; platformType 1 only marks eligibility, its amount
        // coming back in the submit reply; types 2 and 3 subtract the matched tier's benefit and
        // rewrite payAmount. No match clears platBenefit and hides the platform row.
        if (discountType == 2) {
            activityApplied = true;
        } else {
            // Cents rounded half up through the double's string: payAmount 90.0 gives "9000.0" and
            // 9000.
            Double amount = payAmount * 100;
            String amountString = amount + "";
            int amountInt = new BigDecimal(amountString).setScale(0, BigDecimal.ROUND_HALF_UP).
                    intValue();

            if (platformType == 1) {
                if (indexOfPriceRange(amountInt) == -1) {
                    activityApplied = false;
                    if(discountType != 0) {
                        discountLinear.setVisibility(View.VISIBLE);
                    }
                    else{
                        discountLinear.setVisibility(View.GONE);
                    }
                    platDiscountLayout.setVisibility(View.GONE);
                    platCouponMoneyText.setText("");
                    platBenefit = 0;
                }
                else{
                    activityApplied = true;
                    discountLinear.setVisibility(View.VISIBLE);
                    platDiscountLayout.setVisibility(View.VISIBLE);
                    platCouponText.setText("随机立减（不与平台券同时使用）");
                    platCouponText.setTextColor(getResources().getColor(R.color.color_eb593b));
                    platCouponMoneyText.setText("");
                }
            }
            else if(platformType == 2){
                int index = indexOfPriceRange(amountInt);
                if (index == -1) {
                    activityApplied = false;
                    if(discountType != 0) {
                        discountLinear.setVisibility(View.VISIBLE);
                    }
                    else{
                        discountLinear.setVisibility(View.GONE);
                    }
                    platDiscountLayout.setVisibility(View.GONE);
                    platCouponMoneyText.setText("");
                    platBenefit = 0;
                }
                else{

                    activityApplied = true;

                    discountLinear.setVisibility(View.VISIBLE);
                    platDiscountLayout.setVisibility(View.VISIBLE);
                    platCouponText.setText("平台区间减（不与平台券同时使用）");

                    platBenefit = platformInfoList.get(index).benefit;
                    platCouponMoneyText.setText("-¥" + CommonUtils.formatMoney(platBenefit*0.01));
                    // Example: 9000 cents with benefit 500 leaves 8500, and 8500 × 0.01 sets
                    // payAmount to 85.0.
                    int rest = amountInt - platBenefit;
                    payAmount = new BigDecimal(rest).multiply(
                            new BigDecimal(0.01)).doubleValue();

                }

            }
            else if(platformType ==3){
                // Level lookup for type 3, followed by the same subtraction as type 2.
                int index = indexOfPriceLevel(amountInt);
                if (index == -1) {
                    activityApplied = false;
                    if(discountType != 0) {
                        discountLinear.setVisibility(View.VISIBLE);
                    }
                    else{
                        discountLinear.setVisibility(View.GONE);
                    }
                    platDiscountLayout.setVisibility(View.GONE);
                    platCouponMoneyText.setText("");
                    platBenefit = 0;
                }
                else{

                    activityApplied = true;

                    discountLinear.setVisibility(View.VISIBLE);
                    platDiscountLayout.setVisibility(View.VISIBLE);

                    platCouponText.setText("平台满减（不与平台券同时使用）");

                    platBenefit = platformInfoList.get(index).benefit;
                    platCouponMoneyText.setText("-¥" + CommonUtils.formatMoney(platBenefit*0.01));
                    int rest = amountInt - platBenefit;
                    payAmount = new BigDecimal(rest).multiply(
                            new BigDecimal(0.01)).doubleValue();

                }
            }
        }
    }

    public void refreshBaoquanDeduct() {

        // Shows a deduction without changing payAmount. amountInt is payAmount × baoqRate rounded
        // half up, the cap is baoqAmountRate percent of it, and the branches deduct the smallest
        // of balance, cap and quota. Example: payAmount 50 and baoqRate 100 give 5000, rate 20
        // caps at 1000, and with balance 3000 and quota 800 the quota wins, so "-¥8.00" and
        // "¥42.00" are shown.
        Double amount = payAmount * baoqRate;
        String amountString = amount + "";
        int amountInt = new BigDecimal(amountString).setScale(0,BigDecimal.ROUND_HALF_UP).
                intValue();

        Double answerAmount = baoqAmountRate * amountInt *0.01  ;
        String answerAmountTemp = answerAmount + "";
        int answerAmountInt = new BigDecimal(answerAmountTemp).setScale(0,BigDecimal.ROUND_HALF_UP).intValue();


        String showStr = "";


        // The limit row appears whenever the shop quota is the deducted value, including a tie.
        if (answerAmountInt >= baoqAmount) { //宝券上限大于可用宝券，优先使用用户宝券
            if (shopBaoqAmount >= baoqAmount) {  //商品剩余宝券大于等于可用宝券 使用可用宝券
                int temp = (amountInt - baoqAmount);
                baoqDeductAmount = temp*0.01;
                usedBaoqAmount = baoqAmount;
                showStr = "使用" + baoqAmount + "宝券抵扣人民币" + CommonUtils.formatMoney(baoqAmount * 0.01) + "元";
                baoquanDeductText.setText("-¥" + CommonUtils.formatMoney(baoqAmount * 0.01));
                payTotalText.setText("¥" + CommonUtils.formatMoney(temp*0.01));
                if (shopBaoqAmount == baoqAmount) {
                    baoquanLimitLinear.setVisibility(View.VISIBLE);
                }

            } else { //商品剩余宝券小于可用宝券 使用剩余宝券
                baoquanLimitLinear.setVisibility(View.VISIBLE);
                int temp = (amountInt - shopBaoqAmount);
                baoqDeductAmount = temp*0.01;
                usedBaoqAmount = shopBaoqAmount;
                showStr = "使用" + shopBaoqAmount + "宝券抵扣人民币" + CommonUtils.formatMoney(shopBaoqAmount * 0.01) + "元";
                baoquanDeductText.setText("-¥" + CommonUtils.formatMoney(shopBaoqAmount * 0.01));
                payTotalText.setText("¥" + CommonUtils.formatMoney(temp*0.01));
            }
        } else {  //宝券上限小于可用宝券，使用上限宝券抵扣
            if (shopBaoqAmount >= answerAmountInt) { //商品剩余额度大于等于可用额度
                int temp = (amountInt - answerAmountInt);
                baoqDeductAmount = temp*0.01;
                usedBaoqAmount = answerAmountInt;
                showStr = "使用" + answerAmountInt + "宝券抵扣人民币" + CommonUtils.formatMoney(answerAmountInt * 0.01) + "元";
                baoquanDeductText.setText("-¥" + CommonUtils.formatMoney(answerAmountInt * 0.01));
                payTotalText.setText("¥" + CommonUtils.formatMoney(temp*0.01));
                if (shopBaoqAmount == answerAmountInt) {
                    baoquanLimitLinear.setVisibility(View.VISIBLE);
                }

            } else { //商品剩余额度小于可用额度 使用剩余额度
                baoquanLimitLinear.setVisibility(View.VISIBLE);
                int temp = (amountInt - shopBaoqAmount);
                baoqDeductAmount = temp*0.01;
                usedBaoqAmount = shopBaoqAmount;
                showStr = "使用" + shopBaoqAmount + "宝券抵扣人民币" + CommonUtils.formatMoney(shopBaoqAmount * 0.01) + "元";
                baoquanDeductText.setText("-¥" + CommonUtils.formatMoney(shopBaoqAmount * 0.01));
                payTotalText.setText("¥" + CommonUtils.formatMoney(temp*0.01));

            }


        }

        // The remaining amount decides whether the random-minus activity still applies.
        updatePlatformDiscount(baoqDeductAmount);

        // The detail text lists the deduction, the exchange rate and the percentage cap on three
        // lines.
        String showStrDes = "此次交易兑换 例:1元人民币＝" + baoqRate + "宝券";

        showStr = showStr + "\n" + showStrDes;

        String showStrNum = "该门店支持宝券抵扣支付金额的" + baoqAmountRate + "％";

        showStr = showStr + "\n" + showStrNum ;

        baoquanDetailText.setText(showStr);

    }

    public boolean applyBaoquan() {

        // Same smallest-of-three deduction as refreshBaoquanDeduct, run on freshly fetched shop
        // values just before submitting; it leaves baoqDeductAmount and activityApplied alone. It
        // returns true only when the quota is the deducted value and differs from usedBaoqAmount,
        // and then opens the confirmation dialog.
        boolean isCommit = false;

        Double amount = payAmount * baoqRate;
        String amountString = amount + "";
        int amountInt = new BigDecimal(amountString).setScale(0, BigDecimal.ROUND_HALF_UP).
                intValue();

        Double answerAmount = baoqAmountRate * amountInt * 0.01;
        String answerAmountTemp = answerAmount + "";
        int answerAmountInt = new BigDecimal(answerAmountTemp).setScale(0, BigDecimal.ROUND_HALF_UP).intValue();


        String showStr = "";

        if (answerAmountInt >= baoqAmount) { //宝券上限大于可用宝券，优先使用用户宝券
            if (shopBaoqAmount >= baoqAmount) {  //商品剩余宝券大于等于可用宝券 使用可用宝券
                int temp = (amountInt - baoqAmount);
                usedBaoqAmount = baoqAmount;
                showStr = "使用" + baoqAmount + "宝券抵扣人民币" + CommonUtils.formatMoney(baoqAmount * 0.01) + "元";
                baoquanDeductText.setText("-¥" + CommonUtils.formatMoney(baoqAmount * 0.01));
                payTotalText.setText("¥" + CommonUtils.formatMoney(temp * 0.01));
                if (shopBaoqAmount == baoqAmount) {
                    baoquanLimitLinear.setVisibility(View.VISIBLE);
                }

            } else { //商品剩余宝券小于可用宝券 使用剩余宝券
                baoquanLimitLinear.setVisibility(View.VISIBLE);
                int temp = (amountInt - shopBaoqAmount);
                // Example: 800 was shown earlier and the quota dropped to 600, so the dialog
                // offers 600 with the new remainder; storing 600 below makes the re-check after
                // confirmation return false.
                if (usedBaoqAmount != shopBaoqAmount) {
                    isCommit = true;
                    showBaoquanDialog("" + shopBaoqAmount, CommonUtils.formatMoney(temp * 0.01));
                } else {
                    isCommit = false;

                }
                usedBaoqAmount = shopBaoqAmount;
                showStr = "使用" + shopBaoqAmount + "宝券抵扣人民币" + CommonUtils.formatMoney(shopBaoqAmount * 0.01) + "元";
                baoquanDeductText.setText("-¥" + CommonUtils.formatMoney(shopBaoqAmount * 0.01));
                payTotalText.setText("¥" + CommonUtils.formatMoney(temp * 0.01));
            }
        } else {  //宝券上限小于可用宝券，使用上限宝券抵扣
            if (shopBaoqAmount >= answerAmountInt) { //商品剩余额度大于等于可用额度
                int temp = (amountInt - answerAmountInt);
                usedBaoqAmount = answerAmountInt;
                showStr = "使用" + answerAmountInt + "宝券抵扣人民币" + CommonUtils.formatMoney(answerAmountInt * 0.01) + "元";
                baoquanDeductText.setText("-¥" + CommonUtils.formatMoney(answerAmountInt * 0.01));
                payTotalText.setText("¥" + CommonUtils.formatMoney(temp * 0.01));
                if (shopBaoqAmount == answerAmountInt) {
                    baoquanLimitLinear.setVisibility(View.VISIBLE);
                }

            } else { //商品剩余额度小于可用额度 使用剩余额度
                baoquanLimitLinear.setVisibility(View.VISIBLE);
                int temp = (amountInt - shopBaoqAmount);
                if (usedBaoqAmount != shopBaoqAmount) {
                    isCommit = true;
                    showBaoquanDialog(shopBaoqAmount + "", CommonUtils.formatMoney(temp * 0.01));
                } else {
                    isCommit = false;
                }
                usedBaoqAmount = shopBaoqAmount;
                showStr = "使用" + shopBaoqAmount + "宝券抵扣人民币" + CommonUtils.formatMoney(shopBaoqAmount * 0.01) + "元";
                baoquanDeductText.setText("-¥" + CommonUtils.formatMoney(shopBaoqAmount * 0.01));
                payTotalText.setText("¥" + CommonUtils.formatMoney(temp * 0.01));
            }


        }


        String showStrDes = "此次交易兑换 例:1元人民币＝" + baoqRate + "宝券";

        showStr = showStr + "\n" + showStrDes;

        String showStrNum = "该门店支持宝券抵扣支付金额的" + baoqAmountRate + "％";

        showStr = showStr + "\n" + showStrNum;

        baoquanDetailText.setText(showStr);

        return isCommit;
    }


    public void showBaoquanDialog(String baoquan, String money) {
        // Builds five spans, the quota and the remaining amount in red and the rest grey, all at
        // size 16, and reuses dialogView for each showing.
        String desText = "很抱歉,该门店今日宝券抵扣额度仅剩";
        String desText1 = "宝券";
        String desText2 = ",扣除宝券后您还需支付";
        String desText3 = "元";
        String desText4 = ",是否继续支付?";


        ViewInitHelper.initTextViewWithSpannableString(dialogDesText,
                new String[]{desText, baoquan + desText1, desText2, money + desText3, desText4},
                new String[]{getResources().getColor(R.color.color_999999) + "",
                        getResources().getColor(R.color.color_eb593b) + "",
                        getResources().getColor(R.color.color_999999) + "",
                        getResources().getColor(R.color.color_eb593b) + "",
                        getResources().getColor(R.color.color_999999) + ""},
                new String[]{"16", "16", "16", "16", "16"});

        baoquanDialog.setContentView(dialogView);
        baoquanDialog.show();
    }
}
