/*
 * Lets a user pay either at a shop (type 7, whose parameter is an "&"-joined list of se=, m= and
 * sh= pairs) or for one vending-machine product (any other type, whose parameter is a QR string).
 * initView reads the intent and sends the first requests. handleResponse then fills shared fields
 * such as discountRate, platformInfoList and the baoq limits. Typing an amount, picking a coupon
 * or toggling baoq each recompute totalAmount in yuan. Range and tier checks convert it to integer
 * fen first. The pay button commits the order through the shop or vending endpoint, and a
 * successful commit opens PayConfirmActivity.
 */
package com.elnovia.ticket.ui.o2o.scanpay;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Bundle;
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

import com.networkbench.agent.impl.api.v2.TraceFieldInterface;
import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.elnovia.ticket.R;
import com.elnovia.ticket.config.ApiUrls;
import com.elnovia.ticket.model.DiscountInfo;
import com.elnovia.ticket.model.LoginSuccessInfo;
import com.elnovia.ticket.model.ResultObject;
import com.elnovia.ticket.model.cinema.NormalOrderInfo;
import com.elnovia.ticket.model.o2o.scanpay.CommitOrder;
import com.elnovia.ticket.model.o2o.scanpay.ShopPayItem;
import com.elnovia.ticket.model.ubox.UboxScanQR;
import com.elnovia.ticket.net.ApiRequest;
import com.elnovia.ticket.storage.ubox.UboxScanHistoryManager;
import com.elnovia.ticket.ui.cinema.PayConfirmActivity;
import com.elnovia.ticket.ui.cinema.SalesTabActivity;
import com.elnovia.ticket.ui.cinema.ViewInitHelper;
import com.elnovia.ticket.ui.communal.BaseActivity;
import com.elnovia.ticket.utils.CommonUtils;
import com.elnovia.ticket.utils.TalkingDataUtils;
import com.elnovia.ticket.widget.TitleBarLayout;

import java.math.BigDecimal;
import java.util.ArrayList;

/**
 * 扫码支付页面（门店与自动售货机）
 */
@NBSInstrumented
public class ShopPayActivity extends BaseActivity implements View.OnClickListener, TraceFieldInterface {
    /**
     * Request codes are passed to both getSuccessListener and getErrorListener and matched on
     * msg.what. Each request kind needs its own value. The shop and vending coupon lists share
     * discountListWhat, and both commit codes share one success branch.
     */
    private final int commitOrderWhat = 3002;
    private final int shopInfoWhat = 3003;
    private final int discountListWhat = 3001;
    private final int uboxScanWhat = 3004;
    private final int uboxCommitWhat = 3005;
    /**
     * Set from the "type" extra with a default of 7. A value of 7 selects the shop flow and
     * anything else the vending flow. It is also copied into the NormalOrderInfo handed to the
     * confirm page.
     */
    int ticketType = 7;
    /**
     * merchantId, shopId and sellerId start empty and are filled only by parsing the shop
     * parameter. They go into every shop request and into the hashed sign strings.
     */
    private String merchantId = "";

    /**
     * Set only by the uboxScanWhat response, so it stays null in the shop flow. The vending
     * branches of onClick and handleResponse read it.
     */
    private UboxScanQR uboxScanResult;
    private String shopId = "";
    private boolean useCoupon = false;
    /**
     * Set when the pay button is pressed with baoq selected in the shop flow. While it and useBaoq
     * are both true, a shop-info response recomputes the deduction and commits instead of
     * rebuilding the baoq row, and a shop-info error no longer closes the page.
     */
    private boolean reloadWithBaoquan = false;
    private boolean useBaoq = false;
    private boolean supportBaoq = false;
    /**
     * True when a platform activity applies to the current amount. It decides whether activityId
     * joins both the commit sign and the request, and whether the order is marked as a random
     * reduction.
     */
    private boolean platformDiscountApplied = false;
    /**
     * Payable amount in yuan. The watchers set it after the merchant discount,
     * refreshPlatformDiscount may lower it by a fen benefit, and a chosen coupon replaces it with
     * the server's payTotalPrice.
     */
    Double totalAmount = 0d;
    private String sellerId = "";
    /**
     * Discount in tenths, where "10" means no discount, and it is parsed with Double.parseDouble
     * on every recalculation. The shop-info response replaces it and resets it to "10" when it is
     * empty or discountType is neither 1 nor 2.
     */
    String discountRate = "10";
    String undiscountText = "";
    TextView totalRealText;
    TextView sellerCouponMoneyText;
    Button payButton;
    TextView desText;

    public int baoqAmount = 0;         //用户宝券余额
    public int baoqRate = 0;
    public int baoqAmountRate = 0;     //可支持宝券抵扣支付金额
    /**
     * In the deduction math, baoqAmount and shopBaoqAmount are compared directly with baoqFee,
     * which is totalAmount times baoqRate, so all three are counted in baoq. baoqAmountRate is
     * applied as a percentage of baoqFee.
     */
    public int shopBaoqAmount = 0;     //门店每日宝券抵扣额度
    /**
     * A value of 1 labels a merchant discount and 2 a platform discount, which is always treated
     * as applied. Any other value hides the discount block and forces discountRate to "10".
     */
    public int discountType;
    /**
     * Selects the refreshPlatformDiscount branch: 1 is random reduction, 2 is a reduction by price
     * range and 3 is a reduction by price tier. Other values leave platform state untouched.
     */
    public int platformType;
    public int maxActivityDiscountAmount;
    /**
     * Holds tiers in fen and is filled from the shop-info response. The two lookup methods read
     * it, so it must be loaded before platformType is 1, 2 or 3. Both fields come from the same
     * response.
     */
    public ArrayList<ShopPayItem.PlatformInfoBean> platformInfoList;
    /**
     * The baoq actually deducted by the last calculation. The reload path compares it with
     * shopBaoqAmount, so the low-quota dialog appears only when the quota differs from what was
     * already shown.
     */
    private int usedBaoqAmount = 0;
    /**
     * Yuan left after the baoq deduction in the toggle path. It is used only to re-check the
     * random-reduction range.
     */
    private Double remainingAmount = 0d;
    /**
     * Platform reduction in fen for range or tier types. It is zero when nothing applies and is
     * subtracted in the seller-discount figure when a coupon is cancelled.
     */
    int platformBenefit = 0;
    int couponTotalNum = 0;
    String discountName = "";
    /**
     * These hold the coupon picker's result. The two price strings are in fen and are divided by
     * 100 for display and for totalAmount.
     */
    String couponId = "";
    String discountTotalPrice = "";
    String payTotalPrice = "";

    private TitleBarLayout titleBar;
    private RelativeLayout totalMoneyLayout;
    private TextView sellerCouponText;      //商家折扣
    private LinearLayout discountLayout;
    private TextView userCouponText;        //用户优惠券
    private TextView userCouponNameText;        //优惠券名称
    private TextView baoquanDeductText;       //宝券抵扣金额
    private LinearLayout couponLayout;
    private RelativeLayout sellerDiscountLayout;
    private TextView baoquanDescText;       //宝券兑换比例
    private TextView baoquanLabelText;            //宝券余额
    private LinearLayout baoquanLayout;
    private TextView baoquanLimitText;      //当日还可抵扣宝券
    private LinearLayout baoquanDetailLayout;
    private TextView addressText;

    private ImageView userCouponImage;
    private ImageView baoquanImage;
    /**
     * Built once in initView and reused. Its content view is the inflated baoquanDialogView, whose
     * buttons route back into onClick.
     */
    private ScoreCouponDialog baoquanDialog;
    private View baoquanDialogView;
    private TextView dialogDesText;
    private TextView dialogCancelText;
    public String activityId = "";
    private TextView dialogCommitText;
    EditText totalEdit;
    EditText undiscountEdit;
    private TextView remarkText;
    private RelativeLayout remarkLayout;

    private RelativeLayout platformDiscountLayout;
    private TextView platformCouponText;        //平台优惠
    private TextView platformCouponMoneyText;       //平台优惠减免金额

    /**
     * Puts the raw parameter under "param" and the flow selector under "type", which initView and
     * onLoginSuccess read back.
     */
    public static void start(Context context, int type, String param) {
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
    public void initView(View view) {
        // The title and right text are blanked here. The shop-info or scan response sets the real
        // title later.
        titleBar = (TitleBarLayout) $(R.id.title_bar);
        titleBar.setSideText("", TitleBarLayout.TitleBarSide.RIGHT);
        titleBar.setTitleText("");
        titleBar.setLeftClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        userCouponImage = (ImageView) $(R.id.activity_shop_pay_usercoup_iv);
        baoquanImage = (ImageView) $(R.id.activity_shop_pay_bquan_iv);
        totalMoneyLayout = (RelativeLayout) $(R.id.shop_pay_total_money);
        sellerCouponText = (TextView) $(R.id.activity_shop_pay_sellercoup_text);
        sellerDiscountLayout = (RelativeLayout) $(R.id.activity_shop_pay_seller_relative);
        platformDiscountLayout = (RelativeLayout) $(R.id.activity_shop_pay_plat_relative);
        totalEdit = (EditText) $(R.id.activity_shop_pay_total);
        undiscountEdit = (EditText) $(R.id.activity_shop_pay_undiscount);
        remarkLayout = (RelativeLayout) $(R.id.activity_shop_pay_remark_relative);
        addressText = (TextView) $(R.id.activity_shop_pay_address_tv);
        remarkText = (TextView) $(R.id.activity_shop_pay_remark);
        sellerCouponMoneyText = (TextView) $(R.id.activity_shop_pay_sellercoup_text_money);
        platformCouponText = (TextView) $(R.id.activity_shop_pay_platcoup_text);
        desText = (TextView) $(R.id.shop_pay_des_text);
        baoquanDetailLayout = (LinearLayout) $(R.id.activity_shop_pay_bquan3_linear);
        platformCouponMoneyText = (TextView) $(R.id.activity_shop_pay_platcoup_text_money);
        discountLayout = (LinearLayout) $(R.id.shop_pay_Linear);
        userCouponText = (TextView) $(R.id.activity_shop_pay_usercoup_text1);
        userCouponNameText = (TextView) $(R.id.activity_shop_pay_usercoup_text2);
        couponLayout = (LinearLayout) $(R.id.shop_pay_coup_linear);
        baoquanLayout = (LinearLayout) $(R.id.shop_pay_bquan_linear);
        baoquanLabelText = (TextView) $(R.id.activity_shop_pay_bquan);
        baoquanDeductText = (TextView) $(R.id.activity_shop_pay_bquan_text1);
        baoquanDescText = (TextView) $(R.id.activity_shop_pay_bquan_text2);
        baoquanLimitText = (TextView) $(R.id.activity_shop_pay_bquan_text3);
        totalRealText = (TextView) $(R.id.shop_pay_total_shiji);
        payButton = (Button) $(R.id.shop_pay_btn);
        // The pay button starts grey and disabled. Only the total-amount watcher enables it, and
        // only once the field is non-empty.
        payButton.setBackgroundColor(Color.parseColor("#c8c8c8"));
        payButton.setEnabled(false);
        baoquanDialog = new ScoreCouponDialog(this);
        baoquanDialogView = LayoutInflater.from(this).inflate(R.layout.dialog_baoquanx_view, null);
        dialogDesText = (TextView) $(baoquanDialogView, R.id.dialog_baoquan_des);
        dialogCancelText = (TextView) $(baoquanDialogView, R.id.dialog_baoquan_cancel);
        dialogCommitText = (TextView) $(baoquanDialogView, R.id.dialog_baoquan_commit);
        // Both dialog buttons share the activity's onClick, which dismisses the dialog and, on
        // confirm, reloads shop info.
        dialogCommitText.setOnClickListener(this);
        dialogCancelText.setOnClickListener(this);

        userCouponImage.setOnClickListener(this);
        baoquanImage.setOnClickListener(this);
        userCouponText.setOnClickListener(this);
        payButton.setOnClickListener(this);

        // Each edit of the total clears any coupon or baoq choice first, because those figures
        // depend on the amount. It then rebuilds totalAmount. With an empty field it shows ¥0 and
        // disables paying.
        totalEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                //金额变化时取消已选的优惠券和宝券，重新计算实付金额
                resetCouponState();
                String inputAmount = totalEdit.getText().toString();
                if (TextUtils.isEmpty(inputAmount)) {
                    totalRealText.setText("¥" + CommonUtils.formatMoney(0d));
                    payButton.setEnabled(false);
                } else {
                    Double bd = Double.parseDouble(inputAmount);
                    String y = undiscountEdit.getText().toString().trim();
                    Double yD = TextUtils.isEmpty(y) ? 0d : Double.parseDouble(y);
                    // Only the part not excluded from discount is discounted. For example, total
                    // 100, undiscounted 20 and rate "8.5" give (100 - 20) × 0.85 + 20 = 88.
                    totalAmount = computeBaoqDeduction(bd - yD, Double.parseDouble(discountRate)) + yD;
                    // Must run after totalAmount is set because it reads that value and may lower
                    // it by a range or tier benefit before display.
                    refreshPlatformDiscount();
                    totalRealText.setText("¥" + CommonUtils.formatMoney(totalAmount));
                    payButton.setEnabled(true);
                }
            }
        });

        // Mirrors the total watcher but only recalculates when a total exists. It never changes
        // whether the pay button is enabled.
        undiscountEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                //金额变化时取消已选的优惠券和宝券，重新计算实付金额
                resetCouponState();
                String inputAmount = totalEdit.getText().toString();
                if (!TextUtils.isEmpty(inputAmount)) {
                    Double bd = Double.parseDouble(inputAmount);
                    String y = undiscountEdit.getText().toString().trim();
                    Double yD = TextUtils.isEmpty(y) ? 0d : Double.parseDouble(y);
                    totalAmount = computeBaoqDeduction(bd - yD, Double.parseDouble(discountRate)) + yD;
                    refreshPlatformDiscount();
                    totalRealText.setText("¥" + CommonUtils.formatMoney(totalAmount));
                }
            }
        });

        ticketType = getIntent().getIntExtra("type", 7);
        if (ticketType == 7) {
            TalkingDataUtils.onEvent(R.string.string_talkingdata_0x1339);
            String param = getIntent().getStringExtra("param");
            if (TextUtils.isEmpty(param)) {
                CommonUtils.showToast("参数不正确");
            } else {
                // Pairs are matched by substring, and the first matching branch wins, checked in
                // the order se=, m=, sh=. Only the text between the first and second "=" is kept.
                // For example, "se=12&m=34&sh=56" yields sellerId 12, merchantId 34 and shopId 56.
                String t[] = param.split("&");
                int l = t.length;
                for (int i = 0; i < l; i++) {
                    if (t[i].contains("se=")) {
                        String seller[] = t[i].split("=");
                        if (seller.length > 1) {
                            sellerId = seller[1];
                        }
                    } else if (t[i].contains("m=")) {
                        String merchant[] = t[i].split("=");
                        if (merchant.length > 1) {
                            merchantId = merchant[1];
                        }
                    } else if (t[i].contains("sh=")) {
                        String shop[] = t[i].split("=");
                        if (shop.length > 1) {
                            shopId = shop[1];
                        }
                    }
                }
            }
            // Both requests run after parsing whether or not ids were found. The shop-info request
            // shows the waiting dialog, and its failure closes the page.
            requestShopInfo();
            requestCouponList();
        } else {
            TalkingDataUtils.onEvent(R.string.string_talkingdata_0x1383);
            String param = getIntent().getStringExtra("param");
            if (TextUtils.isEmpty(param)) {
                CommonUtils.showToast("参数不正确");
                finish();
                return;
            }
            // In the vending flow the amount fields are locked. The scan response writes the
            // product price into totalEdit, which fires the watcher to compute totalAmount.
            remarkLayout.setVisibility(View.GONE);       //备注栏
            addressText.setVisibility(View.GONE);        //地址栏
            totalEdit.setEnabled(false);
            undiscountEdit.setEnabled(false);
            requestScanQr(param);
        }
    }

    /**
     * 解析售货机二维码
     */
    private void requestScanQr(String qrString) {
        // The response lands in the uboxScanWhat branch. An error there closes the page through
        // handleResponseError.
        showWaiting();
        ApiRequest request = new ApiRequest(1, ApiUrls.UBOX_SCAN_QR,
                getSuccessListener(uboxScanWhat, UboxScanQR.class), getErrorListener(uboxScanWhat));
        request.addParam("qrString", qrString);
        executeRequest(request);
    }

    /**
     * 门店宝券额度不足时，提示用户是否继续支付
     */
    private void showDiscountDialog(String shopBaoq, String remainingMoney) {
        // Builds one styled line from five parallel arrays of text, colour and size, with the
        // quota and the remaining yuan in red. Confirming calls requestShopInfo again so the
        // reload path can re-check the quota before committing.
        ViewInitHelper.initTextViewWithSpannableString(dialogDesText,
                new String[]{"很抱歉,该门店今日宝券抵扣额度仅剩", shopBaoq + "宝券", ",扣除宝券后您还需支付", remainingMoney + "元",
                        ",是否继续支付?"},
                new String[]{String.valueOf(getResources().getColor(R.color.color_7a7a7a)),
                        String.valueOf(getResources().getColor(R.color.color_eb593b)),
                        String.valueOf(getResources().getColor(R.color.color_7a7a7a)),
                        String.valueOf(getResources().getColor(R.color.color_eb593b)),
                        String.valueOf(getResources().getColor(R.color.color_7a7a7a))},
                new String[]{"16", "16", "16", "16", "16"});
        baoquanDialog.setContentView(baoquanDialogView);
        baoquanDialog.show();
    }

    /**
     * 查找金额所在的优惠区间（[priceFrom, priceTo)）
     * @param totalAmount    金额（分）
     * @return    优惠区间的索引，没有则为-1
     */
    private int findPriceRangeIndex(int totalAmount) {
        // Returns the first entry whose half-open range contains the amount. For example, with
        // ranges [0, 1000) and [1000, 5000), 999 gives 0, 1000 gives 1 and 5000 gives -1.
        for (int i = 0; i < platformInfoList.size(); i++ )
            if (totalAmount >= platformInfoList.get(i).priceFrom && totalAmount < platformInfoList.get(i).priceTo) {
                return i;
            }
        return -1;
    }

    /**
     * 查找金额达到的最高满减档位（"满N减M"）
     * @param totalAmount    金额（分）
     * @return    档位的索引，没有则为-1
     */
    private int findPriceLevelIndex(int totalAmount) {
        // Scans from the end and returns the last entry in list order whose priceLevel is met,
        // which is the highest tier when levels ascend. For example, levels 2000 and 5000 with
        // 4999 give 0, and 1999 gives -1.
        for (int i = platformInfoList.size() - 1; i >= 0; i--)
            if (totalAmount >= platformInfoList.get(i).priceLevel) {
                return i;
            }
        return -1;
    }

    /**
     * 按折扣率（几折）计算折后金额
     * @param orderAmount    折前金额
     * @param discountPer    折扣率，10为不打折
     * @return    折后金额
     */
    static Double computeBaoqDeduction(Double orderAmount, Double discountPer) {
        // Returns orderAmount × discountPer × 0.1 through BigDecimal, converted back to double.
        // For example, 80 at 8.5 gives 68, and a rate of 10 returns the amount unchanged.
        Double a = orderAmount;
        Double b = discountPer;
        BigDecimal bl1 = new BigDecimal(a);
        BigDecimal bl2 = new BigDecimal(b).multiply(new BigDecimal(0.1));
        return bl1.multiply(bl2).doubleValue();
    }

    /**
     * 获取优惠券列表
     */
    private void requestCouponList() {
        // The shop coupon list is fetched with amount "0" and shopId. Only the total count from
        // the response is used to show or hide the coupon row.
        ApiRequest request = new ApiRequest(1, ApiUrls.SHOP_COUPON_LIST,
                getSuccessListener(discountListWhat, DiscountInfo.class), getErrorListener(discountListWhat));

        request.addParam("amount", "0");
        request.addParam("shopId", shopId);
        request.addParam("pageNum", "999");
        request.addParam("pageIndex", "1");

        executeRequest(request);
    }

    /**
     * 获取店铺信息（进入页面时，或使用宝券支付前刷新宝券额度）
     */
    private void requestShopInfo() {
        showWaiting();
        String md5key = "YOUR_SIGN_KEY";
        // The sign hashes the three ids and the key concatenated in this exact order. Changing the
        // order or the fields changes the sign the server receives.
        String sign = CommonUtils.hashSign(merchantId + shopId + sellerId + md5key);

        ApiRequest request = new ApiRequest(1, ApiUrls.SHOP_PAY_INFO,
                getSuccessListener(shopInfoWhat, ShopPayItem.class), getErrorListener(shopInfoWhat));
        request.addParam("merchantId", merchantId);
        request.addParam("shopId", shopId);
        request.addParam("sellerId", sellerId);
        request.addParam("sign", sign);
        executeRequest(request);
    }

    /**
     * 提交订单
     */
    private void commitOrder() {
        showWaiting();
        // The activityId is part of the sign only when platformDiscountApplied is true, matching
        // whether the activityId parameter is added below. An empty sellerId contributes nothing.
        String userId = new LoginSuccessInfo().getUserId();
        String md5key = "YOUR_SIGN_KEY";
        String sign = CommonUtils.hashSign(merchantId + shopId + (TextUtils.isEmpty(sellerId) ? "" : sellerId)
                + userId + (platformDiscountApplied ? activityId : "") + md5key);

        String inputAmount = totalEdit.getText().toString().trim();
        if (TextUtils.isEmpty(inputAmount))
            inputAmount = "0";
        String noOffAmount = undiscountEdit.getText().toString().trim();
        if (TextUtils.isEmpty(noOffAmount))
            noOffAmount = "0";

        // Only the exact string "0", including an empty field, is rejected here. The waiting
        // dialog opened above must be hidden on this early return.
        if (inputAmount.equals("0")) {
            CommonUtils.showToast("输入金额不合法");
            hideWaitingDialog();
            return;
        }
        ApiRequest request = new ApiRequest(1, ApiUrls.SHOP_PAY_COMMIT,
                getSuccessListener(commitOrderWhat, CommitOrder.class), getErrorListener(commitOrderWhat));
        request.addParam("merchantId", merchantId);
        request.addParam("shopId", shopId);
        request.addParam("sellerId", sellerId);
        Double topayDouble = Double.parseDouble(inputAmount);
        // Converts yuan to fen as amount × 10000 / 100, rounded half up to an integer. For
        // example, 88.8 is sent as "8880".
        request.addParam("consumeAmount", String.valueOf(new BigDecimal(topayDouble).multiply(new BigDecimal(10000)).divide(new BigDecimal(100), 0, BigDecimal.ROUND_HALF_UP)));
        Double payDouble = Double.parseDouble(noOffAmount);
        request.addParam("notDiscountAmount", String.valueOf(new BigDecimal(payDouble).multiply(new BigDecimal(10000)).divide(new BigDecimal(100), 0, BigDecimal.ROUND_HALF_UP)));
        // The couponId is sent only when a coupon is chosen, while isUseBaoq is always sent as
        // "true" or "false".
        if (useCoupon) {
            request.addParam("couponId", couponId);
        }
        if (platformDiscountApplied) {
            request.addParam("activityId", TextUtils.isEmpty(activityId) ? "" : "" + activityId);       //平台活动编号
        }
        request.addParam("isUseBaoq", "" + useBaoq);      //是否使用宝券
        String mark = remarkText.getText().toString().trim();
        request.addParam("orderRemarks", TextUtils.isEmpty(mark) ? "" : mark);
        request.addParam("sign", sign);

        executeRequest(request);
    }

    /**
     * 取消已选的优惠券和宝券，恢复默认显示
     */
    final void resetCouponState() {
        // Clears the coupon and baoq choice. The coupon row is restored only when the user has
        // coupons. setStrikeStyle(false) returns the discount amount to red without a strike.
        couponId = "";
        useCoupon = false;
        useBaoq = false;
        if (couponTotalNum > 0) {
            couponLayout.setVisibility(View.VISIBLE);
            userCouponNameText.setVisibility(View.GONE);
            baoquanDeductText.setVisibility(View.GONE);
            userCouponText.setTextColor(getResources().getColor(R.color.color_bababa));
            userCouponImage.setImageResource(R.drawable.check_btn_normal_gray);
            userCouponImage.setEnabled(true);
            userCouponText.setText("您有" + couponTotalNum + "张优惠券");
        }
        baoquanDetailLayout.setVisibility(View.GONE);
        baoquanDescText.setVisibility(View.GONE);
        baoquanImage.setImageResource(R.drawable.check_btn_normal_gray);
        setStrikeStyle(false);
    }

    /**
     * 按当前实付金额判断平台优惠是否可用，并刷新平台优惠栏
     */
    public final void refreshPlatformDiscount() {
        // Platform discount type 2 always counts as applied, and no row or amount is changed.
        // Other types convert totalAmount to fen through its decimal string with half-up rounding,
        // for example 88.0 to 8800.
        if (discountType == 2) {
            platformDiscountApplied = true;
        } else {
            Double amountFen = totalAmount * 100.0;
            int payment = new BigDecimal(String.valueOf(amountFen)).setScale(0, BigDecimal.ROUND_HALF_UP).intValue();
            if (platformType == 1) {
                //随机立减
                if (findPriceRangeIndex(payment) != -1) {
                    platformDiscountApplied = true;
                    discountLayout.setVisibility(View.VISIBLE);
                    platformDiscountLayout.setVisibility(View.VISIBLE);
                    platformCouponText.setText("随机立减（不与平台券同时使用）");
                    platformCouponText.setTextColor(getResources().getColor(R.color.color_eb593b));
                    platformCouponMoneyText.setText("");
                } else {
                    platformDiscountApplied = false;
                    // When no range matches, the discount block stays visible only if a merchant
                    // or platform discount type is set, and the platform row is hidden.
                    if (discountType != 0) {
                        discountLayout.setVisibility(View.VISIBLE);
                    } else {
                        discountLayout.setVisibility(View.GONE);
                    }
                    platformDiscountLayout.setVisibility(View.GONE);
                    platformCouponMoneyText.setText("");
                    platformBenefit = 0;
                }
            } else if (platformType == 2) {
                //区间减
                int index = findPriceRangeIndex(payment);
                if (index != -1) {
                    platformDiscountApplied = true;
                    discountLayout.setVisibility(View.VISIBLE);
                    platformDiscountLayout.setVisibility(View.VISIBLE);
                    platformCouponText.setText("平台区间减（不与平台券同时使用）");
                    // The benefit in fen is subtracted and converted back to yuan. For example,
                    // payment 8800 in a range with benefit 500 makes totalAmount 83.
                    platformBenefit = platformInfoList.get(index).benefit;
                    platformCouponMoneyText.setText("-¥" + CommonUtils.formatMoney(platformBenefit * 0.01));
                    int afterBenefit = payment - platformBenefit;
                    totalAmount = new BigDecimal(afterBenefit).multiply(new BigDecimal(0.01)).doubleValue();
                } else {
                    platformDiscountApplied = false;
                    if (discountType != 0) {
                        discountLayout.setVisibility(View.VISIBLE);
                    } else {
                        discountLayout.setVisibility(View.GONE);
                    }
                    platformDiscountLayout.setVisibility(View.GONE);
                    platformCouponMoneyText.setText("");
                    platformBenefit = 0;
                }
            } else if (platformType == 3) {
                //满减
                int index = findPriceLevelIndex(payment);
                if (index != -1) {
                    platformDiscountApplied = true;
                    discountLayout.setVisibility(View.VISIBLE);
                    platformDiscountLayout.setVisibility(View.VISIBLE);
                    platformCouponText.setText("平台满减（不与平台券同时使用）");
                    platformBenefit = platformInfoList.get(index).benefit;
                    platformCouponMoneyText.setText("-¥" + CommonUtils.formatMoney(platformBenefit * 0.01));
                    int afterBenefit = payment - platformBenefit;
                    totalAmount = new BigDecimal(afterBenefit).multiply(new BigDecimal(0.01)).doubleValue();
                } else {
                    platformDiscountApplied = false;
                    if (discountType != 0) {
                        discountLayout.setVisibility(View.VISIBLE);
                    } else {
                        discountLayout.setVisibility(View.GONE);
                    }
                    platformDiscountLayout.setVisibility(View.GONE);
                    platformCouponMoneyText.setText("");
                    platformBenefit = 0;
                }
            }
        }
    }

    @Override
    public void handleResponse(Message msg) {
        // Every response hides the waiting dialog first, including responses for requests that
        // never showed one.
        super.handleResponse(msg);
        hideWaitingDialog();

        ResultObject result = (ResultObject) msg.obj;
        switch (msg.what) {
            // Both commit paths build the order for the confirm page. A coupon sets promotion type
            // 2 and baoq sets 1, which wins if both flags are true. Random reduction is flagged
            // only when no coupon is used.
            case commitOrderWhat:
            case uboxCommitWhat:
                //下单成功，跳转确认支付页面
                CommitOrder order = (CommitOrder) result.getData();
                NormalOrderInfo orderInfo = new NormalOrderInfo();
                orderInfo.setTicketType(ticketType);
                if (useCoupon)
                    orderInfo.setOrderPromotionType(2);
                if (useBaoq)
                    orderInfo.setOrderPromotionType(1);
                if (platformDiscountApplied && !useCoupon && platformType == 1) {
                    orderInfo.setIsRandomMins(true);
                    orderInfo.setActivityAmount(order.activityAmount);
                }
                orderInfo.setLastTime(order.lastTime);
                orderInfo.setOrderId(order.orderId);
                orderInfo.setBusinessType(order.bizName);
                // The balance is rounded half up to a whole number before being stored as a long.
                orderInfo.setBalance(new BigDecimal(order.balance).setScale(0, BigDecimal.ROUND_HALF_UP).longValue());
                orderInfo.setPayPrice(order.qbaoAmount);
                orderInfo.setShopId(shopId);

                if (order.isTradeSet)
                    orderInfo.setIsTradeSet(1);
                else
                    orderInfo.setIsTradeSet(0);
                PayConfirmActivity.startActivity(this, orderInfo);
                // After opening the confirm page, the vending flow records the scanned machine in
                // the scan history.
                if (ticketType == 8 && uboxScanResult != null)
                    UboxScanHistoryManager.saveLatestUsed("ubox_latest_used_", "ubox_history_", uboxScanResult.getVMs());
                break;
            case discountListWhat:
                DiscountInfo discountInfo = (DiscountInfo) result.getData();
                // This branch handles both the shop and the vending coupon lists. A zero count
                // hides the row and disables the checkbox so the picker cannot open.
                couponTotalNum = discountInfo.getTotallNum();

                if (couponTotalNum > 0) {
                    couponLayout.setVisibility(View.VISIBLE);
                    userCouponText.setVisibility(View.VISIBLE);
                    userCouponText.setTextColor(getResources().getColor(R.color.color_bababa));
                    userCouponImage.setEnabled(true);
                    userCouponText.setText("您有" + couponTotalNum + "张优惠券");
                } else {
                    couponLayout.setVisibility(View.GONE);
                    userCouponText.setVisibility(View.GONE);
                    userCouponImage.setEnabled(false);
                }
                break;
            case shopInfoWhat:
                //刷新UI
                final ShopPayItem payShopItem = (ShopPayItem) result.getData();
                titleBar.setTitleText(payShopItem.shopName);
                addressText.setText(TextUtils.isEmpty(payShopItem.address) ? "" : payShopItem.address);
                discountRate = payShopItem.discountRate;
                baoqAmount = payShopItem.baoqAmount;       //用户宝券余额
                baoqRate = payShopItem.baoqRate;
                baoqAmountRate = payShopItem.baoqAmountRate;    //可支持宝券抵扣支付金额
                shopBaoqAmount = payShopItem.shopBaoqAmount;    //门店每日宝券抵扣额度
                supportBaoq = payShopItem.isSupportBaoq;
                activityId = payShopItem.activityId;
                discountType = payShopItem.discountType;
                platformType = payShopItem.platformType;
                maxActivityDiscountAmount = payShopItem.maxActivityDiscountAmount;        //最多能达到的平台优惠金额
                platformInfoList = payShopItem.getPlatformInfo();
                // A merchant discount with no rate hides only its own row. A platform discount
                // with no rate hides the whole block. Both fall back to rate "10".
                if (discountType == 1) {
                    if (TextUtils.isEmpty(discountRate)) {
                        sellerDiscountLayout.setVisibility(View.GONE);
                        discountRate = "10";
                    } else {
                        discountLayout.setVisibility(View.VISIBLE);
                        sellerDiscountLayout.setVisibility(View.VISIBLE);
                        sellerCouponText.setText("商家折扣" + discountRate + "折");
                    }
                } else if (discountType == 2) {
                    if (TextUtils.isEmpty(discountRate)) {
                        discountLayout.setVisibility(View.GONE);
                        discountRate = "10";
                    } else {
                        discountLayout.setVisibility(View.VISIBLE);
                        sellerDiscountLayout.setVisibility(View.VISIBLE);
                        sellerCouponText.setText("平台折扣" + discountRate + "折");
                    }
                } else {
                    discountLayout.setVisibility(View.GONE);
                    discountRate = "10";
                }

                // Repeats the toggle-time deduction with fresh limits. For example, totalAmount
                // 88, baoqRate 100 and baoqAmountRate 50 give baoqFee 8800 and maxBaoqFee 4400. A
                // balance of 3000 fits, and with shop quota 5000 it deducts 3000 and shows ¥58.00.
                if (useBaoq && reloadWithBaoquan) {
                    //1. 计算宝券可抵扣金额，需要注意是否满足用户宝券余额，是否满足商家宝券剩余抵扣额度
                    Double baoqFeeDouble = totalAmount * baoqRate;
                    int baoqFee = new BigDecimal(String.valueOf(baoqFeeDouble)).setScale(0, BigDecimal.ROUND_HALF_UP).intValue();
                    Double maxBaoqFeeDouble = baoqAmountRate * baoqFee * 0.01;
                    int maxBaoqFee = new BigDecimal(String.valueOf(maxBaoqFeeDouble)).setScale(0, BigDecimal.ROUND_HALF_UP).intValue();
                    String baoquanDageStr;
                    boolean shouldRemind = false;
                    if (maxBaoqFee >= baoqAmount) {
                        //用户宝券余额不超过可抵扣上限
                        if (shopBaoqAmount >= baoqAmount) {
                            //剩余金额
                            int remainingFee = baoqFee - baoqAmount;
                            usedBaoqAmount = baoqAmount;
                            baoquanDageStr = "使用" + baoqAmount + "宝券抵扣人民币" + CommonUtils.formatMoney(baoqAmount * 0.01d) + "元";
                            baoquanDeductText.setText("-¥" + CommonUtils.formatMoney(baoqAmount * 0.01d));
                            totalRealText.setText("¥" + CommonUtils.formatMoney(remainingFee * 0.01));
                            if (shopBaoqAmount == baoqAmount) {
                                baoquanDetailLayout.setVisibility(View.VISIBLE);
                            }
                        } else {
                            baoquanDetailLayout.setVisibility(View.VISIBLE);
                            //用商家宝券余额抵扣支付，提醒用户是否继续购票
                            //剩余金额
                            int remainingFee = baoqFee - shopBaoqAmount;
                            // The dialog appears only when the shop quota changed since the last
                            // calculation. After the user confirms, the next reload finds
                            // usedBaoqAmount equal to the quota and commits without asking again.
                            if (usedBaoqAmount != shopBaoqAmount) {
                                //显示dialog
                                showDiscountDialog("" + shopBaoqAmount, CommonUtils.formatMoney(remainingFee * 0.01));
                                shouldRemind = true;
                            }
                            usedBaoqAmount = shopBaoqAmount;
                            baoquanDageStr = "使用" + shopBaoqAmount + "宝券抵扣人民币" + CommonUtils.formatMoney(shopBaoqAmount * 0.01d) + "元";
                            baoquanDeductText.setText("-¥" + CommonUtils.formatMoney(shopBaoqAmount * 0.01d));
                            totalRealText.setText("¥" + CommonUtils.formatMoney(remainingFee * 0.01));
                        }
                    } else {
                        //用户宝券余额超出可抵扣上限，按上限与门店剩余额度抵扣
                        if (shopBaoqAmount >= maxBaoqFee) {
                            usedBaoqAmount = maxBaoqFee;
                            baoquanDageStr = "使用" + maxBaoqFee + "宝券抵扣人民币" + CommonUtils.formatMoney(maxBaoqFee * 0.01d) + "元";
                            baoquanDeductText.setText("-¥" + CommonUtils.formatMoney(maxBaoqFee * 0.01d));
                            totalRealText.setText("¥" + CommonUtils.formatMoney((baoqFee - maxBaoqFee) * 0.01));
                            if (shopBaoqAmount == maxBaoqFee) {
                                baoquanDetailLayout.setVisibility(View.VISIBLE);
                            }
                        } else {
                            baoquanDetailLayout.setVisibility(View.VISIBLE);
                            //需要告知用户
                            //剩余金额
                            int remainingFee = baoqFee - shopBaoqAmount;
                            if (usedBaoqAmount != shopBaoqAmount) {
                                showDiscountDialog("" + shopBaoqAmount, CommonUtils.formatMoney(remainingFee * 0.01));
                                shouldRemind = true;
                            }
                            usedBaoqAmount = shopBaoqAmount;
                            baoquanDageStr = "使用" + shopBaoqAmount + "宝券抵扣人民币" + CommonUtils.formatMoney(shopBaoqAmount * 0.01d) + "元";
                            baoquanDeductText.setText("-¥" + CommonUtils.formatMoney(shopBaoqAmount * 0.01d));
                            totalRealText.setText("¥" + CommonUtils.formatMoney(remainingFee * 0.01));
                        }
                    }
                    baoquanDageStr += "\n此次交易兑换 例:1元人民币＝" + baoqRate + "宝券";
                    String df = "\n该门店支持宝券抵扣支付金额的" + baoqAmountRate + "％";
                    baoquanDageStr += df;
                    baoquanDescText.setText(baoquanDageStr);

                    // The commit is held back while the low-quota dialog is open, and dialog
                    // confirmation restarts the reload. Otherwise the order is submitted straight
                    // away.
                    if (shouldRemind) {
                        baoquanLimitText.setText("该门店今日宝券抵扣额度仅剩" + shopBaoqAmount + "宝券");
                    } else {
                        commitOrder();
                    }
                } else {
                    // This visibility is provisional because the shopBaoqAmount check below
                    // overrides it. A zero daily quota always hides the baoq row.
                    if (supportBaoq) {
                        baoquanLayout.setVisibility(View.VISIBLE);
                    } else {
                        baoquanLayout.setVisibility(View.GONE);
                    }
                    ViewInitHelper.initTextViewWithSpannableString(baoquanLabelText,
                            new String[]{"宝券抵扣", "(余额:", baoqAmount + "宝券", ")"},
                            new String[]{String.valueOf(getResources().getColor(R.color.black)),
                                    String.valueOf(getResources().getColor(R.color.color_bababa)),
                                    String.valueOf(getResources().getColor(R.color.color_eb593b)),
                                    String.valueOf(getResources().getColor(R.color.color_bababa))},
                            new String[]{"15", "13", "13", "13"});
                    if (shopBaoqAmount == 0) {
                        baoquanLayout.setVisibility(View.GONE);
                    } else {
                        baoquanLayout.setVisibility(View.VISIBLE);
                        baoquanLimitText.setText("该门店今日宝券抵扣额度仅剩" + shopBaoqAmount + "宝券");
                    }
                    // With no user balance the toggle image is hidden, so the baoq branch of
                    // onClick cannot be reached through it.
                    if (baoqAmount == 0) {
                        baoquanImage.setVisibility(View.GONE);
                    }
                }
                break;
            case uboxScanWhat:
                uboxScanResult = (UboxScanQR) result.getData();
                // Falls back to a generic title when the product name is empty.
                String productName = uboxScanResult.getProducts().getProduct();
                if (TextUtils.isEmpty(productName))
                    titleBar.setTitleText("自动售货机");
                else
                    titleBar.setTitleText(productName);
                long inputTotalFee = uboxScanResult.getProducts().getSellingPrice();
                // The selling price arrives in fen. Writing the yuan form into the locked total
                // field fires the watcher, which computes totalAmount.
                totalEdit.setText(CommonUtils.fenToYuan(inputTotalFee));

                ApiRequest request = new ApiRequest(1, ApiUrls.UBOX_COUPON_LIST,
                        getSuccessListener(discountListWhat, DiscountInfo.class), getErrorListener(discountListWhat));
                // The vending coupon list is priced in fen and tied to the machine and product.
                // Its response reuses the discountListWhat branch.
                request.addParam("amount", "" + uboxScanResult.getProducts().getSellingPrice());
                request.addParam("vendingId", String.valueOf(uboxScanResult.getVMs().getMachineId()));
                request.addParam("productId", uboxScanResult.getProducts().getProductId());
                request.addParam("typeCode", "5");
                request.addParam("pageNum", "999");
                request.addParam("pageIndex", "1");

                executeRequest(request);
                break;
            default:
                break;
        }
    }

    private void setStrikeStyle(boolean strikeEffect) {
        //添加删除线
        if (strikeEffect) {
            if (discountType == 2) {
                sellerCouponMoneyText.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
                sellerCouponMoneyText.getPaint().setAntiAlias(true);

                sellerCouponText.setTextColor(Color.parseColor("#bababa"));
                sellerCouponMoneyText.setTextColor(Color.parseColor("#bababa"));
            } else {
                platformCouponMoneyText.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
                platformCouponMoneyText.getPaint().setAntiAlias(true);

                platformCouponText.setTextColor(Color.parseColor("#bababa"));
                platformCouponMoneyText.setTextColor(Color.parseColor("#bababa"));
            }
        } else {
            if (discountType == 2) {
                sellerCouponMoneyText.getPaint().setFlags(0);
                sellerCouponMoneyText.getPaint().setAntiAlias(true);

                sellerCouponText.setTextColor(Color.parseColor("#eb593b"));
                sellerCouponMoneyText.setTextColor(Color.parseColor("#eb593b"));
            } else {
                platformCouponMoneyText.getPaint().setFlags(0);
                platformCouponMoneyText.getPaint().setAntiAlias(true);

                platformCouponText.setTextColor(Color.parseColor("#eb593b"));
                platformCouponMoneyText.setTextColor(Color.parseColor("#eb593b"));
            }
        }
    }

    @Override
    public boolean handleResponseError(Message msg) {
        hideWaitingDialog();
        Object result = msg.obj;

        // A failed first shop-info load closes the page, but a failed reload keeps it open. A
        // failed coupon list hides the coupon row, and a failed scan closes the page.
        switch(msg.what) {
            case shopInfoWhat:
                if (useBaoq && reloadWithBaoquan) {
                    break;
                } else {
                    finish();
                    break;
                }
            case discountListWhat:
                couponLayout.setVisibility(View.GONE);
                break;
            case uboxScanWhat:
                finish();
                break;
            default:
                break;
        }

        return super.handleResponseError(msg);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Code 18 is the coupon picker started from onClick. Results without data or without
        // RESULT_OK are ignored.
        if (requestCode == 18
                && data != null
                && resultCode == Activity.RESULT_OK) {

            discountName = data.getStringExtra("discountName");         //券名称
            couponId = data.getStringExtra("discountId");           //券编号
            discountTotalPrice = data.getStringExtra("discountTotalPrice");      //优惠券优惠金额(分)
            payTotalPrice = data.getStringExtra("payTotalPrice");        //优惠后支付金额(分)

            // Choosing a coupon turns off baoq and the platform activity. totalAmount becomes the
            // server's payable amount, for example "5800" fen to 58. setStrikeStyle(true) greys
            // and strikes the discount that no longer applies.
            useCoupon = true;
            useBaoq = false;        //不与宝券同用
            platformDiscountApplied = false;
            baoquanDescText.setVisibility(View.GONE);
            baoquanDeductText.setVisibility(View.GONE);
            baoquanDetailLayout.setVisibility(View.GONE);
            baoquanImage.setImageResource(R.drawable.check_btn_normal_gray);
            userCouponImage.setImageResource(R.drawable.shop_pay_coup_checked);
            userCouponNameText.setVisibility(View.VISIBLE);
            userCouponNameText.setText(discountName);
            userCouponImage.setEnabled(true);
            userCouponText.setTextColor(getResources().getColor(R.color.color_eb593b));
            userCouponText.setText("- ¥" + CommonUtils.formatMoney(Double.parseDouble(discountTotalPrice) / 100d));
            totalAmount = Double.parseDouble(payTotalPrice) / 100d;
            totalRealText.setText("¥" + CommonUtils.formatMoney(Double.parseDouble(payTotalPrice) / 100d));
            setStrikeStyle(true);
        }
    }

    @Override
    public void onClick(View v) {
        // Every exit from this method, including early returns, must be paired with
        // onClickEventExit.
        NBSEventTraceEngine.onClickEventEnter(v, this);
        switch (v.getId()) {
            // Logs an analytics event and then falls through, so tapping the coupon text behaves
            // like the checkbox.
            case R.id.activity_shop_pay_usercoup_text1:
                TalkingDataUtils.onEvent(R.string.string_talkingdata_0x1340);
                //与勾选框一样处理优惠券
            case R.id.activity_shop_pay_usercoup_iv: {
                // Cancelling a coupon rebuilds the merchant and platform discount from the fields.
                // An undiscounted part larger than the total is rejected and that field is
                // cleared.
                if (useCoupon) {
                    //取消已选优惠券，恢复商家折扣、平台优惠、宝券
                    refreshPlatformDiscount();
                    resetCouponState();
                    String y = undiscountEdit.getText().toString().trim();
                    undiscountText = TextUtils.isEmpty(y) ? "0" : y;
                    String x = totalEdit.getText().toString().trim();
                    if (!TextUtils.isEmpty(x)) {
                        Double xD = Double.parseDouble(x);
                        Double yD = Double.parseDouble(undiscountText);
                        if (yD > xD) {
                            CommonUtils.showToast("输入金额大于总金额");
                            undiscountEdit.setText("");
                            NBSEventTraceEngine.onClickEventExit();
                            return;
                        }
                        xD = computeBaoqDeduction(xD - yD, Double.parseDouble(discountRate)) + yD;
                        totalAmount = xD;
                        refreshPlatformDiscount();
                        totalRealText.setText("¥" + CommonUtils.formatMoney(totalAmount));
                        // The seller figure is derived from the rounded display amount. For
                        // example, total 100, nothing undiscounted, rate 8 and no platform benefit
                        // show "- ¥20.00".
                        xD = Double.parseDouble(CommonUtils.formatMoney(totalAmount));
                        Double percentZhekou = Double.parseDouble(x) - xD;
                        percentZhekou = percentZhekou - (platformBenefit * 0.01d);
                        xD = yD + percentZhekou;
                        sellerCouponMoneyText.setText("- ¥" + CommonUtils.formatMoney(xD));
                    }
                } else {
                    //未使用优惠券，跳转选择优惠券
                    totalMoneyLayout.setVisibility(View.VISIBLE);
                    String y = undiscountEdit.getText().toString().trim();
                    undiscountText = TextUtils.isEmpty(y) ? "0" : y;
                    String x = totalEdit.getText().toString().trim();
                    if (!TextUtils.isEmpty(x)) {
                        Double xD = Double.parseDouble(x);
                        Double yD = Double.parseDouble(undiscountText);
                        if (yD > xD) {
                            CommonUtils.showToast("输入金额大于总金额");
                            undiscountEdit.setText("");
                            NBSEventTraceEngine.onClickEventExit();
                            return;
                        }
                        // Sends the picker the fen amount after the merchant discount only, and a
                        // platform discount type counts as rate 10. For example, total 100,
                        // undiscounted 20 and rate 8.5 give 6800 + 2000 = 8800.
                        Double notDiscountPer = xD - yD;
                        xD = Double.parseDouble(discountRate);
                        if (discountType == 2)
                            xD = 10d;
                        xD = computeBaoqDeduction(notDiscountPer, xD);
                        xD = Double.parseDouble(CommonUtils.formatMoney(xD));
                        int amount = (int) Math.round(xD * 100d) + (int) Math.round(yD * 100d);

                        Intent intent = new Intent();
                        intent.setClass(this, SalesTabActivity.class);
                        intent.putExtra("isOto", true);
                        // The shop flow identifies the coupon scope by shopId. The vending flow
                        // uses machine and product ids, which requires uboxScanResult to be set.
                        if (ticketType == 7) {
                            intent.putExtra("type", 2);
                            intent.putExtra("shopId", shopId);
                        } else {
                            intent.putExtra("type", 5);
                            intent.putExtra("vendingId", String.valueOf(uboxScanResult.getVMs().getMachineId()));
                            intent.putExtra("productId", uboxScanResult.getProducts().getProductId());
                        }
                        intent.putExtra("discountId", couponId);
                        intent.putExtra("curDiscountNum", 1);
                        intent.putExtra("discountUsable", true);
                        intent.putExtra("amount", amount);
                        startActivityForResult(intent, 18);
                    } else {
                        CommonUtils.showToast("请输入总金额");
                    }
                }
                break;
            }
            // Turning baoq off restores the totalAmount display, and only random reduction is
            // re-checked. Turning it on needs a total and a non-zero shop quota.
            case R.id.activity_shop_pay_bquan_iv: {
                //宝券抵扣开关
                if (useBaoq) {
                    //使用状态，要去掉
                    useBaoq = false;
                    baoquanDeductText.setVisibility(View.GONE);
                    baoquanDescText.setVisibility(View.GONE);
                    baoquanDetailLayout.setVisibility(View.GONE);
                    baoquanImage.setImageResource(R.drawable.check_btn_normal_gray);
                    totalRealText.setText("¥" + CommonUtils.formatMoney(totalAmount));
                    if (platformType == 1) {
                        refreshPlatformDiscount();
                    }
                } else if (TextUtils.isEmpty(totalEdit.getText().toString().trim())) {
                    CommonUtils.showToast("请输入总金额");
                } else if (shopBaoqAmount == 0) {
                    CommonUtils.showToast("很抱歉,该门店今日宝券抵扣活动已结束");
                } else {
                    useBaoq = true;
                    baoquanDescText.setVisibility(View.VISIBLE);
                    baoquanDeductText.setVisibility(View.VISIBLE);
                    baoquanImage.setImageResource(R.drawable.shop_pay_coup_checked);
                    //实际付款界面立马显示出耗费的宝券额
                    //1. 计算宝券可抵扣金额，需要注意是否满足用户宝券余额，是否满足商家宝券剩余抵扣额度
                    Double baoqFeeDouble = totalAmount * baoqRate;
                    int baoqFee = new BigDecimal(String.valueOf(baoqFeeDouble)).setScale(0, BigDecimal.ROUND_HALF_UP).intValue();
                    Double maxBaoqFeeDouble = baoqAmountRate * baoqFee * 0.01;
                    int maxBaoqFee = new BigDecimal(String.valueOf(maxBaoqFeeDouble)).setScale(0, BigDecimal.ROUND_HALF_UP).intValue();
                    String baoquanDageStr;
                    if (maxBaoqFee >= baoqAmount) {
                        //用户宝券余额不超过可抵扣上限
                        if (shopBaoqAmount >= baoqAmount) {
                            //剩余金额
                            int remainingNext = baoqFee - baoqAmount;
                            remainingAmount = remainingNext * 0.01;
                            usedBaoqAmount = baoqAmount;
                            baoquanDageStr = "使用" + baoqAmount + "宝券抵扣人民币" + CommonUtils.formatMoney(baoqAmount * 0.01d) + "元";
                            baoquanDeductText.setText("-¥" + CommonUtils.formatMoney(baoqAmount * 0.01d));
                            totalRealText.setText("¥" + CommonUtils.formatMoney(remainingNext * 0.01));
                            if (shopBaoqAmount == baoqAmount) {
                                baoquanDetailLayout.setVisibility(View.VISIBLE);
                            }
                        } else {
                            baoquanDetailLayout.setVisibility(View.VISIBLE);
                            //用商家宝券余额抵扣
                            //剩余金额
                            int remainingNext = baoqFee - shopBaoqAmount;
                            remainingAmount = remainingNext * 0.01;
                            usedBaoqAmount = shopBaoqAmount;
                            baoquanDageStr = "使用" + shopBaoqAmount + "宝券抵扣人民币" + CommonUtils.formatMoney(shopBaoqAmount * 0.01d) + "元";
                            baoquanDeductText.setText("-¥" + CommonUtils.formatMoney(shopBaoqAmount * 0.01d));
                            totalRealText.setText("¥" + CommonUtils.formatMoney(remainingNext * 0.01));
                        }
                    } else {
                        //用户宝券余额超出可抵扣上限，按上限与门店剩余额度抵扣
                        if (shopBaoqAmount >= maxBaoqFee) {
                            int remainingNext = baoqFee - maxBaoqFee;
                            remainingAmount = remainingNext * 0.01;
                            usedBaoqAmount = maxBaoqFee;
                            baoquanDageStr = "使用" + maxBaoqFee + "宝券抵扣人民币" + CommonUtils.formatMoney(maxBaoqFee * 0.01d) + "元";
                            baoquanDeductText.setText("-¥" + CommonUtils.formatMoney(maxBaoqFee * 0.01d));
                            totalRealText.setText("¥" + CommonUtils.formatMoney(remainingNext * 0.01));
                            if (shopBaoqAmount == maxBaoqFee) {
                                baoquanDetailLayout.setVisibility(View.VISIBLE);
                            }
                        } else {
                            baoquanDetailLayout.setVisibility(View.VISIBLE);
                            //剩余金额
                            int remainingNext = baoqFee - shopBaoqAmount;
                            remainingAmount = remainingNext * 0.01;
                            usedBaoqAmount = shopBaoqAmount;
                            baoquanDageStr = "使用" + shopBaoqAmount + "宝券抵扣人民币" + CommonUtils.formatMoney(shopBaoqAmount * 0.01d) + "元";
                            baoquanDeductText.setText("-¥" + CommonUtils.formatMoney(shopBaoqAmount * 0.01d));
                            totalRealText.setText("¥" + CommonUtils.formatMoney(remainingNext * 0.01));
                        }
                    }

                    //抵扣宝券后，重新判断平台优惠是否可用
                    Double xD = remainingAmount;
                    if (discountType == 2) {
                        platformDiscountApplied = true;
                    } else {
                        xD = xD * 100d;
                        int postPayment = new BigDecimal(String.valueOf(xD)).setScale(0, BigDecimal.ROUND_HALF_UP).intValue();
                        if (platformType == 1) {
                            if (findPriceRangeIndex(postPayment) == -1) {
                                platformDiscountApplied = false;
                                platformCouponText.setTextColor(getResources().getColor(R.color.color_bababa));
                            } else {
                                platformDiscountApplied = true;
                                platformCouponText.setTextColor(getResources().getColor(R.color.color_eb593b));
                            }
                        }
                    }
                    baoquanDageStr += "\n此次交易兑换 例:1元人民币＝" + baoqRate + "宝券";
                    String dageStr = "\n该门店支持宝券抵扣支付金额的" + baoqAmountRate + "％";
                    baoquanDageStr += dageStr;
                    baoquanDescText.setText(baoquanDageStr);
                }
                break;
            }
            case R.id.shop_pay_btn: {
                TalkingDataUtils.onEvent(R.string.string_talkingdata_0x1341);
                // The shop flow with baoq first reloads shop info, and that response commits or
                // asks about the quota. Without baoq it commits directly.
                if (ticketType == 7) {
                    //使用宝券时先刷新店铺宝券信息，成功回调里再提交订单
                    if (useBaoq) {
                        reloadWithBaoquan = true;
                        requestShopInfo();
                    } else {
                        commitOrder();
                    }
                } else {
                    showWaiting();
                    String md5Key = "YOUR_UBOX_SIGN_KEY";
                    String userId = new LoginSuccessInfo().getUserId();
                    // The vending sign hashes tranId, userId and the key in this order. The amount
                    // check only rejects the exact string "0". couponId is sent even when it is
                    // empty.
                    String sign = CommonUtils.hashUboxSign(uboxScanResult.getTranId() + userId + md5Key);
                    String inputAmount = totalEdit.getText().toString().trim();
                    if (TextUtils.isEmpty(inputAmount))
                        inputAmount = "0";
                    if (inputAmount.equals("0")) {
                        CommonUtils.showToast("输入金额不合法");
                        hideWaitingDialog();
                        NBSEventTraceEngine.onClickEventExit();
                        return;
                    }
                    ApiRequest request = new ApiRequest(1, ApiUrls.UBOX_COMMIT_ORDER,
                            getSuccessListener(uboxCommitWhat, CommitOrder.class), getErrorListener(uboxCommitWhat));
                    request.addParam("tranId", uboxScanResult.getTranId());
                    request.addParam("productId", uboxScanResult.getProducts().getProductId());
                    request.addParam("machineNum", "" + uboxScanResult.getVMs().getMachineNum());
                    request.addParam("couponId", couponId);
                    request.addParam("sign", sign);
                    executeRequest(request);
                }
                break;
            }
            // Cancelling just closes the dialog and leaves useBaoq and reloadWithBaoquan set, so
            // the next pay press reloads again.
            case R.id.dialog_baoquan_cancel:
                baoquanDialog.dismissDialog();
                break;
            case R.id.dialog_baoquan_commit:
                baoquanDialog.dismissDialog();
                //确认继续支付，刷新店铺信息后提交订单
                requestShopInfo();
                break;
            default:
                break;
        }
        NBSEventTraceEngine.onClickEventExit();
    }

    @Override
    public void onLoginFail(boolean isBgAutoLogin) {
        super.onLoginFail(isBgAutoLogin);
        hideWaitingDialog();
    }

    @Override
    public void onLoginSuccess(boolean isBgAutoLogin) {
        super.onLoginSuccess(isBgAutoLogin);
        hideWaitingDialog();
        // After a login the first requests are sent again. The shop flow reuses the ids already
        // parsed, and the vending flow re-reads and re-validates the parameter.
        if (ticketType == 7) {
            requestShopInfo();
            requestCouponList();
        } else {
            String param = getIntent().getStringExtra("param");
            if (TextUtils.isEmpty(param)) {
                CommonUtils.showToast("参数不正确");
                finish();
                return;
            }
            requestScanQr(param);
        }
    }

    @Override
    public void onPostCreate(Bundle bundle) {
        // These lifecycle overrides only report to the tracing agent before calling the
        // superclass.
        NBSEventTraceEngine.onPostCreateEvent(getClass().getSimpleName());
        super.onPostCreate(bundle);
    }

    @Override
    public void onPostResume() {
        NBSEventTraceEngine.onPostResumeEvent(getClass().getSimpleName());
        super.onPostResume();
    }

    @Override
    public void onStart() {
        NBSApplicationStateMonitor.getInstance().activityStarted(getClass().getSimpleName());
        super.onStart();
    }

    @Override
    public void onStop() {
        NBSApplicationStateMonitor.getInstance().activityStopped(getClass().getSimpleName());
        super.onStop();
    }

}
