/*
 * Shows the order confirmation screen for a seat ticket or a voucher-style ticket. It receives an
 * OrderInfo through the start intent and finishes by launching PayConfirmActivity. initView binds
 * the views and must run before initData, which branches on ticket type, transfer flag and cinema
 * type to choose layouts and prices and fires the discount, bill and coupon requests;
 * initListeners then wires the clicks. Each network call registers a numeric tag (1, 2, 3, 100 to
 * 103) that routes its reply into handleResponse or handleResponseError. Discount choices come
 * back from SalesTabActivity under request code 18, are stored in the discount fields, and are
 * later sent by createSeatOrder and mapped to a promotion type in handleOrderCreated.
 */
package com.elnovia.ticket.ui.order;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Message;
import android.text.Editable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.elnovia.ticket.R;
import com.elnovia.ticket.api.ApiEndpoints;
import com.elnovia.ticket.model.Discount;
import com.elnovia.ticket.model.DiscountInfo;
import com.elnovia.ticket.model.DiscountResult;
import com.elnovia.ticket.model.LoginSuccessInfo;
import com.elnovia.ticket.model.ResultObject;
import com.elnovia.ticket.model.SalesInfo;
import com.elnovia.ticket.model.cinema.LockSeatResponse;
import com.elnovia.ticket.model.cinema.NormalOrderInfo;
import com.elnovia.ticket.model.cinema.OrderInfo;
import com.elnovia.ticket.model.cinema.QBaoCoupon;
import com.elnovia.ticket.net.ApiRequest;
import com.elnovia.ticket.ui.cinema.SalesTabActivity;
import com.elnovia.ticket.ui.cinema.ViewInitHelper;
import com.elnovia.ticket.ui.communal.BaseActivity;
import com.elnovia.ticket.ui.pay.PayConfirmActivity;
import com.elnovia.ticket.utils.CommonUtils;
import com.elnovia.ticket.utils.StatisticsUtil;
import com.elnovia.ticket.widget.CustomAlertDialog;
import com.elnovia.ticket.widget.LoadingController;
import com.elnovia.ticket.widget.ServiceFeeDialog;
import com.elnovia.ticket.widget.TitleBarLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * 订单确认
 */
public class OrderConfirmActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Phone number the order is placed for. It is pre-filled from the bound mobile, or for cinema
     * type 3 from the order, in which case it is locked.
     */
    private EditText phoneEdit;
    /**
     * Hidden for voucher ticket types 2 and 3 and shown for seat orders.
     */
    private LinearLayout priceArea;
    private ImageView clearButton;
    private TextView commonPriceText;//兑换券的价格

    private TextView seatsText;//电影的票数（坐席）
    private TextView priceText;//电影的价钱

    private TextView filmNameText;//电影名字
    private TextView cinemaAddrText;
    private TextView filmTimeText;

    /**
     * Warning block shown only in the seat layout.
     */
    private RelativeLayout warnInfoLayout;
    private RelativeLayout orderInfoLayout;
    private ImageView bottomOrderIcon;
    private RelativeLayout commonOrderInfoLayout;
    private ImageView bottomCommonIcon;
    private RelativeLayout promotionInfoLayout;
    private ImageView selectorIcon;//选中优惠券
    private EditText ticketCountEdit;
    private TextView tipText;
    private TextView commonNameText;
    private TextView validityTimeText;
    private ImageView minusButton;
    private ImageView addButton;
    private TextView amountText;
    private LinearLayout confirmButton;

    private RelativeLayout activeTabLayout;//电子券激活设置
    private LinearLayout activeImmediatelyLayout;//电子券激活设置
    private LinearLayout activeLaterLayout;//电子券激活设置
    private TextView activeTipText;//电子券激活设置
    private ImageView activeImmediatelyIcon;
    private ImageView activeLaterIcon;

    /**
     * Voucher count typed or stepped by the user. It stays 0 for seat orders. handleOrderCreated
     * copies it into the order's buy count only when it is above 0. The plus and minus buttons
     * keep it within 1 to 10, but typed text can set any parsed value.
     */
    private int ticketCount = 0;
    private int activeType = 1;//电子券激活类型：1=立即激活，0=稍后激活

    private TextView serviceFeeText;
    private RelativeLayout promotionLayout;
    private RelativeLayout couponLayout;
    private RelativeLayout qbaoCouponLayout;
    private ImageView promotionIcon;
    private ImageView couponIcon;
    private ImageView qbaoCouponIcon;
    private TextView promotionText;
    private TextView couponText;
    private TextView qbaoCouponText;
    /**
     * These red dots are made visible only by the list replies for tags 100, 101 and 102. The
     * coupon dot is also hidden when the tag 102 reply says not to light it.
     */
    private ImageView promotionRedDot;
    private ImageView couponRedDot;
    private ImageView qbaoCouponRedDot;
    private TextView discountNameText;
    private TextView movieRebateText;
    /**
     * Bottom payable total. It is rewritten by initData, onDiscountSelected, updateTicketPrice,
     * the selector reset and a failed discount request.
     */
    private TextView totalPriceText;
    /**
     * Divider shown together with the coupon tab when the tag 102 reply allows the coupon.
     */
    private View separatorView;

    /**
     * Order passed in through start. It is read almost everywhere and gets the phone and buy count
     * written back before the pay screen opens.
     */
    private OrderInfo orderInfo;//订单信息
    // 是否已选择优惠
    private boolean discountUsable;
    /**
     * Id of the chosen discount or bill. createSeatOrder sends it as discountId for pushType 0, as
     * billCodeId for pushType 1, and as neither for pushType 2.
     */
    private String discountId;
    /**
     * Number of bills to use. It is sent as billUseCount only when above 0, and it is passed back
     * to the bill tab when that tab is reopened.
     */
    private int discountNum = 0;
    /**
     * Coupon amount from the selection result. createSeatOrder adds it as a parameter only when it
     * is above 0.
     */
    private long couponPrice = 0;
    private int pushType;// 0=促销；1=红包；2=钱宝优惠券
    /**
     * Set true only by a tag 102 reply whose coupon can be used, and forwarded to every
     * SalesTabActivity launch.
     */
    private boolean qbaoCouponUsable = false;
    /**
     * A value of 0 makes the discount label add the grey 不可抵扣服务费 note. The selector reset sets it
     * back to 0.
     */
    private int discountService = 0;
    /**
     * Service-fee amount covered by the chosen discount. It is shown divided by 100 with integer
     * division, so 250 appears as 2元.
     */
    private int discountServicePrice = 0;
    private int cardDisServicePrice = 0;// 权益卡抵用的金额
    // 是否正在请求首单优惠
    private boolean pendingDiscount;

    /**
     * Stores the order under the pickup_seat_model key, which is the same key initData reads back.
     * A missing order makes the screen finish at once.
     */
    public static void start(Context context, OrderInfo orderInfo) {
        Intent intent = new Intent();
        intent.setClass(context, OrderConfirmActivity.class);
        intent.putExtra("pickup_seat_model", orderInfo);
        context.startActivity(intent);
    }

    /**
     * Must run after initView has bound the views, because every branch writes to them. It must
     * also run before initListeners, so the texts it sets do not reach the count watcher. It reads
     * the order, may start the first-order discount request, then chooses the voucher layout for
     * ticket types 2 and 3 or the seat layout otherwise.
     */
    private void initData() {
        orderInfo = (OrderInfo) getIntent().getSerializableExtra("pickup_seat_model");
        if (null == orderInfo) {
            finish();
            return;
        }

        // Runs when the order carries its own discount id or a non-empty first-single discount
        // list. The first element returned by getCheapestDiscount picks the path: -1 applies the
        // order's own id, -2 sends nothing, and any other value is used as an index into the
        // first-single list.
        if (!TextUtils.isEmpty(orderInfo.getDiscountId())
                || (orderInfo.getFirstSingleDisListData() != null && !orderInfo
                        .getFirstSingleDisListData().isEmpty())) {
            //首单优惠
            int[] cheapestDiscount = ViewInitHelper.getCheapestDiscount(orderInfo.getBuyNum(),
                    orderInfo);
            //使用订单自带的优惠
            if (cheapestDiscount[0] == -1) {
                // Keeps the waiting dialog up while the other replies arrive, because
                // handleResponse hides it only once this flag is false. While it is set, the back
                // key on the loading dialog closes the screen.
                pendingDiscount = true;
                showWaiting();
                requestDiscountUse(orderInfo.getDiscountId());
            } else {
                //使用最便宜的首单优惠
                if (cheapestDiscount[0] != -2) {
                    pendingDiscount = true;// 正在请求优惠信息
                    showWaiting();
                    requestDiscountUse(orderInfo.getFirstSingleDisListData()
                            .get(cheapestDiscount[0]).getDiscountId());
                }
            }
        }

        // For cinema type 3 the phone is fixed. createSeatOrder also adds chainId 3 and the seat
        // order's id for this type, and the bound-mobile prefill at the end of this method skips
        // it.
        if (orderInfo.getCinemaType() == 3) {
            // 使用订单中的手机号，且不可修改
            clearButton.setVisibility(View.GONE);
            phoneEdit.setText(orderInfo.getPhone());
            phoneEdit.setEnabled(false);
        }
        //非转让订单：显示激活方式
        if (orderInfo.getIsTransferOrder() == 0) {
            activeTabLayout.setVisibility(View.VISIBLE);
            activeTipText.setVisibility(View.VISIBLE);
            // When transfer is supported, both activation choices are offered. Otherwise "later"
            // is made INVISIBLE rather than GONE, so it keeps its space in the row.
            if (orderInfo.getIsSupportTransfer() == 1) {
                activeImmediatelyLayout.setVisibility(View.VISIBLE);
                activeLaterLayout.setVisibility(View.VISIBLE);
            } else {
                activeImmediatelyLayout.setVisibility(View.VISIBLE);
                activeLaterLayout.setVisibility(View.INVISIBLE);
            }
            updateActiveTip();
            activeImmediatelyLayout.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {

                    // Acts only on a real change, so tapping the option already selected does
                    // nothing. The chosen activeType is later sent as the activeType parameter of
                    // both order requests.
                    if (activeType == 0) {
                        activeType = 1;
                        activeImmediatelyIcon.setImageResource(R.drawable.pay_selected);
                        activeLaterIcon.setImageResource(R.drawable.pay_unselect);
                        updateActiveTip();
                    }
                }
            });

            activeLaterLayout.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    if (activeType == 1) {
                        activeType = 0;
                        activeLaterIcon.setImageResource(R.drawable.pay_selected);
                        activeImmediatelyIcon.setImageResource(R.drawable.pay_unselect);
                        updateActiveTip();
                    }
                }
            });
        }

        // Ticket types 2 and 3 use the voucher layout, with an editable count that starts at 1.
        // Every other type uses the seat layout in the else branch.
        if (orderInfo.getTicketType() == 3
                || orderInfo.getTicketType() == 2) {
            warnInfoLayout.setVisibility(View.GONE);
            promotionInfoLayout.setVisibility(View.GONE);
            priceArea.setVisibility(View.GONE);
            ticketCount = 1;
            // The count text set here does not pass through the watcher, because initListeners
            // adds the watcher only after this method returns.
            ticketCountEdit.setText(ticketCount + "");
            commonOrderInfoLayout.setVisibility(View.VISIBLE);
            bottomCommonIcon.setVisibility(View.VISIBLE);
            orderInfoLayout.setVisibility(View.GONE);
            bottomOrderIcon.setVisibility(View.GONE);
            filmNameText.setText(orderInfo.getTicketName());
            commonNameText.setText(orderInfo.getTicketName());
            validityTimeText.setText(getString(R.string.ticket_common_time, orderInfo.getEffectDate()));
            ticketCountEdit.setSelection(ticketCountEdit.getText().toString().length());
            tipText.setVisibility(View.VISIBLE);
            // A transferred voucher keeps the count and total it was bought with. The count field
            // is disabled, and ticketCount is parsed from buyNum with 1 as the fallback.
            if (orderInfo.getIsTransferOrder() == 1) {
                ticketCountEdit.setText(String.valueOf(orderInfo.getBuyNum()));
                ticketCount = ViewInitHelper.getIntFromString(orderInfo.getBuyNum() + "", 1);
                ticketCountEdit.setEnabled(false);
                // The transfer total comes straight from getTotalPrice. The normal branch below
                // multiplies the unit price by the count instead, e.g. a price of 3000 and a count
                // of 1 gives 3000 before formatPrice.
                SpannableString price = ViewInitHelper.getPrice(
                        CommonUtils.formatPrice((long) orderInfo.getTotalPrice()), 14, 18);
                commonPriceText.setText(price);
                totalPriceText.setText(price);
                amountText.setVisibility(View.GONE);
            } else {
                SpannableString price = ViewInitHelper.getPrice(
                        CommonUtils.formatPrice((long) (orderInfo.getPrice() * ticketCount)), 14, 18);
                commonPriceText.setText(price);
                totalPriceText.setText(price);
                // The amount line fills the string resource with the formatted unit price and the
                // count, e.g. 3000 and 1.
                amountText.setText(ViewInitHelper.getPrice(
                        CommonUtils.formatString(R.string.str_ticket_amount, new Object[] {
                                CommonUtils.formatPrice((long) orderInfo.getPrice()),
                                ticketCount}), 14, 18));
                amountText.setVisibility(View.VISIBLE);
            }
        } else {
            warnInfoLayout.setVisibility(View.VISIBLE);
            priceArea.setVisibility(View.VISIBLE);
            commonOrderInfoLayout.setVisibility(View.GONE);
            bottomCommonIcon.setVisibility(View.GONE);
            orderInfoLayout.setVisibility(View.VISIBLE);
            bottomOrderIcon.setVisibility(View.VISIBLE);
            // Film name followed by language and type in full-width parentheses, rendered at sizes
            // 18 and 14.
            SpannableString name = ViewInitHelper.getName(orderInfo.getFilmName()
                    , "（" + orderInfo.getLanguage() + orderInfo.getFilmTypeName() + "）", 18, 14);
            filmNameText.setText(name);
            commonNameText.setText(name);
            cinemaAddrText.setText(orderInfo.getCinemaName() + " " + orderInfo.getHallName());
            // An empty film day is left out, so the time does not start with a stray space.
            filmTimeText.setText((TextUtils.isEmpty(orderInfo.getFilmDay()) ? "" : orderInfo.getFilmDay() + " ")
                    + orderInfo.getFilmTime());
            seatsText.setText(getSeatsDescription());

            // Label and price are passed as two spans with matching colour and size arrays. The
            // price is the original price times the buy count, e.g. 3500 × 2 = 7000 before
            // formatting.
            ViewInitHelper.initTextViewWithSpannableString(priceText,
                    new String[] {"钱宝总价：",
                                  "￥" + CommonUtils.formatPrice(
                                          (long) (orderInfo.getOriginalPrice() * orderInfo.getBuyNum()))
                    },
                    new String[] {String.valueOf(Color.parseColor("#525252")),
                                  String.valueOf(Color.parseColor("#e45326"))},
                    new String[] {"16", "18"});
            // The card deduction is divided by 100 with integer division and then subtracted from
            // the order total.
            totalPriceText.setText("￥"
                    + CommonUtils.formatPrice(
                            (long) (orderInfo.getTotalPrice() - orderInfo.getCardDisServicePrice() / 100)));
            // Transfer orders show no service fee or discount area and fetch no discount data.
            if (orderInfo.getIsTransferOrder() == 1) {
                serviceFeeText.setVisibility(View.GONE);
                promotionInfoLayout.setVisibility(View.GONE);
                movieRebateText.setText("实际支付");
            } else {
                // Non-transfer seat orders fire three requests at once, tagged 100, 101 and 102.
                // None of them sets pendingDiscount, so whichever reply lands last can hide the
                // waiting dialog.
                showWaiting();
                requestDiscountList();
                requestUsableBills();
                requestCouponInfo();
                promotionInfoLayout.setVisibility(View.VISIBLE);
                String cardDisPart = "";
                // The card deduction is shown in whole 元 using integer division, so 250 becomes 2;
                // a value of zero adds nothing.
                if (orderInfo.getCardDisServicePrice() != 0) {
                    cardDisPart = ",权益卡已抵" + orderInfo.getCardDisServicePrice() / 100 + "元";
                }
                serviceFeeText.setText("钱宝价" + CommonUtils.formatPrice((long) orderInfo.getOriginalPrice()) + "元/张");
                // Label choice: a service fee takes priority, then a card deduction on its own,
                // and otherwise the plain 实际支付 text.
                if (orderInfo.getDisaplyPoundage() > 0) {
                    movieRebateText.setText("(含服务费" + orderInfo.getDisaplyPoundage() + "元/张" + cardDisPart + ")");
                } else if (orderInfo.getCardDisServicePrice() > 0) {
                    movieRebateText.setText("(权益卡已抵" + orderInfo.getCardDisServicePrice() / 100 + "元)");
                } else {
                    movieRebateText.setText("实际支付");
                }
            }
        }
        // Orders that already have an id get focus on the phone field.
        if (!TextUtils.isEmpty(orderInfo.getOrderId())) {
            phoneEdit.requestFocus();
        }
        // A bound mobile that passes the phone check replaces the field text and puts the cursor
        // at its end. Cinema type 3 keeps the order's own phone.
        LoginSuccessInfo loginInfo = new LoginSuccessInfo();
        String bindingMobile = loginInfo.getBindingMobile();
        if (CommonUtils.isPhoneNumber(bindingMobile) &&
                orderInfo.getCinemaType() != 3) {
            phoneEdit.setText(bindingMobile);
            phoneEdit.setSelection(bindingMobile.length());
        }
    }

    /**
     * 根据激活方式显示提示
     */
    private void updateActiveTip() {
        // Four texts come from two choices: activeType 1 or 0, and ticket type 3 versus any other
        // type.
        if (activeType == 1) {
            if (orderInfo.getTicketType() == 3) {
                activeTipText.setText("购票成功后可在\"我的票券\"中查看");
            } else {
                activeTipText.setText("购票成功将收到取票码短信");
            }
        } else {
            if (orderInfo.getTicketType() == 3) {
                activeTipText.setText("使用时需在订单中激活；未激活票券支持转让");
            } else {
                activeTipText.setText("在订单中激活才能收到取票码短信；未激活票券支持转让");
            }
        }
    }

    /**
     * Takes a selection result from SalesTabActivity, or the intent built by applyDiscount, and
     * stores each discount field from its extras, defaulting to 0. It then highlights one tab by
     * pushType, rebuilds the discount label and fee note, marks the selector as chosen and sets
     * the displayed total. discountUsable is set true even when the extras are empty.
     */
    private void onDiscountSelected(Intent intent) {
        discountUsable = true;
        discountId = intent.getStringExtra("discountId");
        discountNum = intent.getIntExtra("discountNum", 0);
        couponPrice = intent.getLongExtra("couponPrice", 0);
        pushType = intent.getIntExtra("pushType", 0);
        discountService = intent.getIntExtra("discountService", 0);
        discountServicePrice = intent.getIntExtra("discountServicePrice", 0);
        cardDisServicePrice = intent.getIntExtra("cardDisServicePrice", 0);
        // pushType 0, 1 and 2 highlight the promotion, red-packet and coupon tabs respectively.
        // Any other value leaves the tab icons as they were.
        if (pushType == 0) {
            // 优惠
            promotionIcon.setImageResource(R.drawable.icon_promotion_selected);
            promotionText.setTextColor(Color.parseColor("#e4422e"));

            couponIcon.setImageResource(R.drawable.icon_coupon);
            couponText.setTextColor(Color.BLACK);
            qbaoCouponIcon.setImageResource(R.drawable.icon_qbao_coupon);
            qbaoCouponText.setTextColor(Color.BLACK);
        } else if (pushType == 1) {
            // 红包
            promotionIcon.setImageResource(R.drawable.icon_promotion);
            promotionText.setTextColor(Color.BLACK);
            couponIcon.setImageResource(R.drawable.icon_coupon_selected);
            couponText.setTextColor(Color.parseColor("#e4422e"));
            qbaoCouponIcon.setImageResource(R.drawable.icon_qbao_coupon);
            qbaoCouponText.setTextColor(Color.BLACK);
        } else if (pushType == 2) {
            // 钱宝优惠券
            promotionIcon.setImageResource(R.drawable.icon_promotion);
            promotionText.setTextColor(Color.BLACK);
            couponIcon.setImageResource(R.drawable.icon_coupon);
            couponText.setTextColor(Color.BLACK);
            qbaoCouponIcon.setImageResource(R.drawable.icon_qbao_coupon_selected);
            qbaoCouponText.setTextColor(Color.parseColor("#e4422e"));
        }
        String cardDisPart = "";
        if (cardDisServicePrice != 0) {
            cardDisPart = ",权益卡已抵" + cardDisServicePrice / 100 + "元";
        }
        // With no covered service fee, discountService 0 appends a grey 不可抵扣服务费 note. With a
        // covered fee, the note shows the amount divided by 100, e.g. 300 gives 3元.
        if (discountServicePrice == 0) {
            if (discountService == 0) {
                ViewInitHelper.initTextViewWithSpannableString(discountNameText,
                        new String[] {intent.getStringExtra("discountName"),
                                      "(不可抵扣服务费)" },
                        new String[] {String.valueOf(Color.parseColor("#e55426")),
                                      String.valueOf(Color.parseColor("#999999"))
                }, new String[] {"14", "12" });
            } else {
                ViewInitHelper.initTextViewWithSpannableString(
                        discountNameText,
                        new String[] {intent.getStringExtra("discountName") },
                        new String[] {String.valueOf(Color.parseColor("#e55426"))},
                        new String[] {"14"});
            }
            // When there is neither a poundage nor a card deduction, the fee note is left as it
            // was.
            if (orderInfo.getDisaplyPoundage() > 0) {
                movieRebateText.setText("(含服务费" + orderInfo.getDisaplyPoundage()
                        + "元/张" + cardDisPart + ")");
            } else if (cardDisServicePrice > 0) {
                movieRebateText.setText("(权益卡已抵" + cardDisServicePrice / 100 + "元)");
            }
        } else {
            ViewInitHelper.initTextViewWithSpannableString(
                    discountNameText,
                    new String[] {intent.getStringExtra("discountName"),
                                  "(可抵扣服务费" + discountServicePrice / 100 + "元)" },
                    new String[] {String.valueOf(Color.parseColor("#e55426")),
                                  String.valueOf(Color.parseColor("#999999"))
            }, new String[] {"14", "12" });
            if (orderInfo.getDisaplyPoundage() > 0) {
                movieRebateText.setText("(含服务费" + orderInfo.getDisaplyPoundage()
                        + "元/张，票券已抵" + discountServicePrice / 100 + "元"
                        + cardDisPart + ")");
            } else if (cardDisServicePrice > 0) {
                movieRebateText.setText("(权益卡已抵" + cardDisServicePrice / 100 + "元)");
            }
        }
        selectorIcon.setImageResource(R.drawable.receipt_selected);
        // 支付价格
        int value = orderInfo.getTotalPrice();
        // Only ticket type 1 reads a non-empty payTotalPrice extra. Integer.valueOf throws
        // NumberFormatException if that text is not a plain integer.
        if (orderInfo.getTicketType() == 1 &&
                !TextUtils.isEmpty(intent.getStringExtra("payTotalPrice"))) {
            // 支付总额（分，同 getTotalPrice，由 formatPrice 转元）
            value = Integer.valueOf(intent.getStringExtra("payTotalPrice"));
        }
        // (钱宝价 + 服务费) * 票数
        int totalPrice = (orderInfo.getOriginalPrice() + orderInfo.getDisaplyPoundage())
                * orderInfo.getBuyNum();
        // 支付价格不超过钱宝价
        if (value > totalPrice) {
            // e.g. value 4200 with an original price of 3500, a poundage of 300 and 1 ticket: the
            // cap is 3800, so 3800 is shown.
            value = totalPrice;
        }
        totalPriceText.setText("￥" + CommonUtils.formatPrice((long) value));
    }

    /**
     * Reply to tag 3. Non-null LockSeatResponse data means the seats were released, and the screen
     * closes. Otherwise a toast shows the server message, or the default connection error when
     * that message is empty, and the screen stays open.
     */
    private void handleCancelLockSeat(Message msg) {
        hideWaitingDialog();
        ResultObject ro = (ResultObject) msg.obj;
        LockSeatResponse response = (LockSeatResponse) ro.getData();
        if (null != response) {
            finish();
        } else {
            CommonUtils.showToast(CommonUtils.defaultIfEmpty(ro.getMessage(),
                    getString(R.string.connect_default_error)));
        }
    }

    /**
     * Packs a DiscountResult into extras under the keys that onDiscountSelected reads, with
     * pushType 0, so a first-order discount shows as a promotion. The intent only carries the
     * extras and is not started here. Extras it leaves out, such as discountService and
     * discountNum, read back as 0.
     */
    private void applyDiscount(DiscountResult result) {
        Intent intent = new Intent(this, PayConfirmActivity.class);
        intent.putExtra("discountName", result.getDiscountName());
        intent.putExtra("discountTotalPrice", result.getDiscountTotalPrice());
        // This is the field that requestDiscountUse set before posting the request.
        intent.putExtra("discountId", discountId);
        intent.putExtra("payTotalPrice", result.getPayTotalPrice());
        intent.putExtra("cardDisServicePrice", result.getCardDisServicePrice());
        intent.putExtra("pushType", 0);

        // 记录优惠券相关信息
        onDiscountSelected(intent);
    }

    /**
     * Stores the id first so applyDiscount can pass it on, then posts under tag 103 with cinema,
     * film, session, id and buy count. A failure reaches handleResponseError, which falls back to
     * the undiscounted price and opens the promotion tab.
     */
    private void requestDiscountUse(String discountId) {
        this.discountId = discountId;
        ApiRequest request = new ApiRequest(1,
                ApiEndpoints.useDiscountUrl,
                getSuccessListener(103,
                        DiscountResult.class), getErrorListener(
                        103));
        request.addParam("cinemaId", orderInfo.getCinemaId());
        request.addParam("filmId", orderInfo.getFilmId());
        request.addParam("sessionId", orderInfo.getSessionId());
        request.addParam("discountId", discountId);
        request.addParam("ticketNum", orderInfo.getBuyNum() + "");
        executeRequest(request);
    }

    /**
     * updateEditValue is true only from the plus and minus buttons. Writing the text then fires
     * the watcher, which parses the same value and calls this method again with false. The cursor
     * moves to the end only when the field is non-empty.
     */
    private void updateTicketPrice(boolean updateEditValue) {
        if (updateEditValue) {
            ticketCountEdit.setText(ticketCount + "");
        }
        if (!TextUtils.isEmpty(ticketCountEdit.getText())) {
            ticketCountEdit.setSelection(ticketCountEdit.getText().length());
        }

        // The total is unit price × count, e.g. 30 × 3 = 90. The amount line passes the formatted
        // unit price and the count to the string resource.
        SpannableString price = ViewInitHelper.getPrice(
                CommonUtils.formatPrice((long) (orderInfo.getPrice() * ticketCount)) + "", 16, 18);
        commonPriceText.setText(price);
        totalPriceText.setText(price);
        amountText.setText(ViewInitHelper.getPrice(CommonUtils.formatString(
                R.string.str_ticket_amount, new Object[] {
                        CommonUtils.formatPrice((long) orderInfo.getPrice()), ticketCount}),
                16, 18));
    }

    /**
     * e.g. a buy count of 2 and a description A give 2张（A）.
     */
    private String getSeatsDescription() {
        return orderInfo.getBuyNum() + "张" + "（" + orderInfo.getTicketDes() + "）";
    }

    /**
     * 验证电子券的数量（1-10）
     */
    private boolean checkTicketCount(int count) {
        // e.g. 0 shows the first prompt and returns false, 11 shows the second prompt and returns
        // false, and 5 returns true with no toast.
        if (count < 1) {
            CommonUtils.showToastRes(R.string.str_ticket_number_prompt_1);
        } else if (count > 10) {
            CommonUtils.showToastRes(R.string.str_ticket_number_prompt_2);
        } else {
            return true;
        }
        return false;
    }

    /**
     * The back-key hook on the loading dialog closes the screen only while the first-order
     * discount is pending. Minus and plus are wired only when the order has no id, so an existing
     * order's count cannot be stepped.
     */
    private void initListeners() {
        setOnDialogKeyBackListener(new LoadingController.KeyBackListener() {

            @Override
            public void onKeyBackListener(int keyCode) {
                if (pendingDiscount) {
                    finish();
                }
            }
        });
        confirmButton.setOnClickListener(this);
        clearButton.setOnClickListener(this);

        promotionLayout.setOnClickListener(this);
        couponLayout.setOnClickListener(this);
        qbaoCouponLayout.setOnClickListener(this);
        selectorIcon.setOnClickListener(this);

        if (TextUtils.isEmpty(orderInfo.getOrderId())) {
            minusButton.setOnClickListener(this);
            addButton.setOnClickListener(this);
        }

        // Each text change reparses the count, using 0 for blank or non-numeric text. A value
        // outside 1 to 10 shows a toast, and the price is redrawn with that value either way.
        ticketCountEdit.addTextChangedListener(new TextWatcher() {

            @Override
            public void afterTextChanged(Editable editable) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                ticketCount = ViewInitHelper.getIntFromString(s.toString(), 0);
                checkTicketCount(ticketCount); // 验证电子券的数量（1-10）
                updateTicketPrice(false);
            }
        });
    }

    /**
     * Opens SalesTabActivity on tab 0 with the current choice and the coupon availability. The
     * result comes back under request code 18 to onActivityResult. The bill and coupon cases in
     * onClick do the same with positions 1 and 2.
     */
    private void openPromotionTab() {
        Intent intent = new Intent();
        intent.setClass(this, SalesTabActivity.class);
        intent.putExtra("orderInfo", orderInfo);
        intent.putExtra("discountId", discountId);
        intent.putExtra("position", 0);
        intent.putExtra("discountUsable", discountUsable);
        intent.putExtra("isQbaoCouponUseable", qbaoCouponUsable);
        startActivityForResult(intent, 18);// 请求促销
    }

    /**
     * Posts the seat order under tag 1. A non-transfer order sends cinema, film, session, tickets,
     * activation type, an optional lock number and the discount. A transfer order sends only its
     * id. Both send the phone number.
     */
    private void createSeatOrder() {
        showWaiting();

        ApiRequest request = new ApiRequest(1,
                ApiEndpoints.createSeatOrderUrl, getSuccessListener(
                        1,
                        NormalOrderInfo.class), getErrorListener(
                        1));
        if (orderInfo.getIsTransferOrder() == 0) {
            request.addParam("cinemaId", orderInfo.getCinemaId());
            request.addParam("filmId", orderInfo.getFilmId());
            request.addParam("sessionId", orderInfo.getSessionId());
            request.addParam("tickets", orderInfo.getTickets());
            request.addParam("activeType", activeType + "");
            if (!TextUtils.isEmpty(orderInfo.getLockSeatNo())) {
                request.addParam("lockSeatNo", orderInfo.getLockSeatNo() + "");
            }
            if (orderInfo.getCinemaType() == 3) {
                request.addParam("chainId", "3");
                request.addParam("orderId", orderInfo.getSeatOrderResponse().getOrderId());
            }
            //增加优惠券的判断
            if(couponPrice > 0) {
                request.addParam("couponPrice", couponPrice+"");
            }
            // The id parameter depends on pushType. For pushType 2 no id parameter is added, but
            // discountUsable and billUseCount are still sent.
            if (!TextUtils.isEmpty(discountId)) {
                if (pushType==0) {
                    request.addParam("discountId", discountId);
                } else if (pushType == 1) {
                    request.addParam("billCodeId", discountId);
                }
                request.addParam("discountUsable", discountUsable ? "1" : "0");
                if (discountNum > 0) {
                    request.addParam("billUseCount", discountNum + "");
                }
            }
        } else {
            //转让订单只需订单号
            request.addParam("orderId", orderInfo.getOrderId());
        }
        request.addParam("phoneNumber", ViewInitHelper.getTextFromEditText(phoneEdit));
        executeRequest(request);
    }

    /**
     * Voucher orders post under tag 2. Non-transfer orders go to the promotion endpoint with type,
     * typed count and promotion id. Transfer orders reuse the seat-order endpoint with only the
     * order id.
     */
    private void createPromotionOrder() {
        showWaiting();

        ApiRequest request = new ApiRequest(1,
                orderInfo.getIsTransferOrder() == 0 ? 
                ApiEndpoints.addPromotionOrderUrl
                : ApiEndpoints.createSeatOrderUrl, getSuccessListener(
                        2,
                        NormalOrderInfo.class), getErrorListener(
                        2));
        if (orderInfo.getIsTransferOrder() == 0) {
            request.addParam("cinemaId", orderInfo.getCinemaId());
            request.addParam("type", orderInfo.getTicketType() + "");
            // The count is read from the edit text, which the confirm handler has already checked
            // to be within 1 to 10.
            request.addParam("buyNum", ViewInitHelper.getTextFromEditText(ticketCountEdit));
            request.addParam("promotionId", orderInfo.getPromotionId());
            request.addParam("activeType", activeType + "");
        } else {
            request.addParam("orderId", orderInfo.getOrderId());
        }
        request.addParam("phoneNumber", ViewInitHelper.getTextFromEditText(phoneEdit));
        executeRequest(request);
    }

    /**
     * Confirming releases held seats through cancelLockSeat when a lock number exists, or simply
     * closes the screen when there is none. Cancelling only dismisses the dialog.
     */
    private void showCancelLockSeatDialog() {
        final CustomAlertDialog dialog = new CustomAlertDialog(this);

        dialog.setTitleRes(R.string.str_alert);
        dialog.showMessageRes(R.string.str_cancel_lock_seat_alert);
        dialog.setButtonStyle(0);
        dialog.setConfirmButton(R.string.button_ok, new View.OnClickListener() {

            public void onClick(View v) {
                dialog.dismissDialog();
                if (TextUtils.isEmpty(orderInfo.getLockSeatNo())) {
                    finish();
                } else {
                    showWaiting();
                    cancelLockSeat();
                }
            }
        });
        dialog.setCancelButton(R.string.cancel, new View.OnClickListener() {

            public void onClick(View v) {
                dialog.dismissDialog();
            }
        });
    }

    /**
     * Tag 3. The reply goes to handleCancelLockSeat, which closes the screen when the response
     * data is present.
     */
    private void cancelLockSeat() {
        ApiRequest request = new ApiRequest(1,
                ApiEndpoints.cancelLockSeatUrl, getSuccessListener(
                        3,
                        LockSeatResponse.class), getErrorListener(
                        3));
        request.addParam("lockSeatNo", orderInfo.getLockSeatNo());
        executeRequest(request);
    }

    /**
     * Shared by tags 1 and 2. Fills the pay screen's ticket type, re-pay flag and original price,
     * maps the discount source to a promotion type, then opens PayConfirmActivity and closes this
     * screen.
     */
    private void handleOrderCreated(Message msg) {
        ResultObject ro = (ResultObject) msg.obj;
        NormalOrderInfo normalOrderInfo = (NormalOrderInfo) ro.getData();

        // Seat orders leave ticketCount at 0, so their original buy count is kept.
        if (ticketCount > 0) {
            orderInfo.setBuyNum(ticketCount);
        }
        normalOrderInfo.setTicketType(orderInfo.getTicketType());
        normalOrderInfo.setIsPayAgain(orderInfo.isPayAgain());
        // 原始总价 = (影票原价 + 服务费) * 影票数量 * 100
        normalOrderInfo.setOriginalPayPrice((orderInfo.getOriginalPrice()
                + orderInfo.getDisaplyPoundage()) * orderInfo.getBuyNum() * 100);
        // pushType 0, 1 and 2 map to promotion types 3, 2 and 1, and no selection gives 0. A
        // selection with any other pushType leaves the type unset.
        if (discountUsable) {
            // 记录优惠券相关信息
            if (pushType == 0) {
                // 优惠
                normalOrderInfo.setOrderPromotionType(3);
            } else if (pushType == 1) {
                // 红包
                normalOrderInfo.setOrderPromotionType(2);
            } else if (pushType == 2) {
                // 钱宝优惠券
                normalOrderInfo.setOrderPromotionType(1);
            }
        } else {
            normalOrderInfo.setOrderPromotionType(0);
        }

        PayConfirmActivity.start(this, normalOrderInfo);
        hideWaitingDialog();
        finish();
    }

    /**
     * Tag 100. The reply is read as a SalesInfo list and only lights the promotion red dot when
     * some entry has status 1.
     */
    private void requestDiscountList() {
        ApiRequest request = new ApiRequest(1,
                ApiEndpoints.discountListUrl,
                getSuccessListener(100,
                        new TypeToken<ArrayList<SalesInfo>>() {
                        }.getType()), getErrorListener(100));
        request.addParam("ticketNum", orderInfo.getBuyNum() + "");
        request.addParam("cinemaId", orderInfo.getCinemaId());
        request.addParam("filmId", orderInfo.getFilmId());
        request.addParam("sessionId", orderInfo.getSessionId());
        executeRequest(request);
    }

    // 券接口
    private void requestUsableBills() {
        // Tag 101. The reply lights the coupon red dot if any listed bill is usable. pageNum and
        // pageIndex are sent with the fixed values 999 and 1.
        ApiRequest request = new ApiRequest(1,
                ApiEndpoints.usableBillListUrl,
                getSuccessListener(101,
                        DiscountInfo.class), getErrorListener(101));
        request.addParam("cinemaId", orderInfo.getCinemaId());
        request.addParam("filmId", orderInfo.getFilmId());
        request.addParam("sessionId", orderInfo.getSessionId());
        request.addParam("ticketNum", orderInfo.getBuyNum() + "");
        request.addParam("pageNum", "999");
        request.addParam("pageIndex", String.valueOf(1));
        executeRequest(request);
    }

    // 请求新优惠券
    private void requestCouponInfo() {
        // Tag 102. clickSource is fixed to 0, and the phone is added only when the order has one.
        // The reply decides whether the coupon tab is shown.
        ApiRequest request = new ApiRequest(1,
                ApiEndpoints.couponInfoUrl,
                getSuccessListener(102,
                        QBaoCoupon.class), getErrorListener(102));
        request.addParam("cinemaId", orderInfo.getCinemaId());
        request.addParam("filmId", orderInfo.getFilmId());
        request.addParam("sessionId", orderInfo.getSessionId());
        request.addParam("clickSource", "0");
        if (!TextUtils.isEmpty(orderInfo.getPhone())) {
            request.addParam("phone", orderInfo.getPhone());
        }
        executeRequest(request);
    }

    @Override
    public int getLayoutId() {
        return R.layout.order_confirm;
    }

    @Override
    public void handleResponse(Message msg) {
        // Dispatches each success by the tag given when the request was built. After the switch,
        // the waiting dialog is hidden unless a first-order discount is still pending, so list
        // replies that land first do not dismiss it.
        ResultObject result = (ResultObject) msg.obj;
        ArrayList<SalesInfo> salesInfos = null;
        DiscountInfo billInfos = null;
        QBaoCoupon qbaoCoupon = null;
        switch (msg.what) {
            case 1:
            case 2:
                handleOrderCreated(msg);
                break;
            case 3:
                handleCancelLockSeat(msg);
                break;
            case 100:
                // Only the first entry with status 1 matters; the loop stops there.
                salesInfos = (ArrayList<SalesInfo>) result.getData();
                if (salesInfos != null) {
                    for (SalesInfo salesInfo: salesInfos) {
                        if (salesInfo.getStatus() == 1) {
                            promotionRedDot.setVisibility(View.VISIBLE);
                            break;
                        }
                    }
                }
                break;
            case 101:
                billInfos = (DiscountInfo) result.getData();
                if (billInfos != null) {
                    List<Discount> discounts = billInfos.getListData();
                    for (Discount discount: discounts) {
                        if (discount.getIsUsable() == 1) {
                            couponRedDot.setVisibility(View.VISIBLE);
                            break;
                        }
                    }
                }
                break;
            case 102:
                // Any exception from missing or mismatched data is treated like a coupon that
                // cannot be used, which hides the tab and the separator.
                try {
                    qbaoCoupon = (QBaoCoupon) result.getData();
                    if (qbaoCoupon.getCanUseCoupon() == 1) {
                        qbaoCouponUsable = true;
                        separatorView.setVisibility(View.VISIBLE);
                        qbaoCouponLayout.setVisibility(View.VISIBLE);
                        // The coupon red dot is shown only when the server sets the red-light flag
                        // to 1.
                        if (qbaoCoupon.getShowRedLight() == 1) {
                            qbaoCouponRedDot.setVisibility(View.VISIBLE);
                        } else {
                            qbaoCouponRedDot.setVisibility(View.INVISIBLE);
                        }
                    } else {
                        separatorView.setVisibility(View.INVISIBLE);
                        qbaoCouponLayout.setVisibility(View.INVISIBLE);
                    }
                } catch (Exception e) {
                    separatorView.setVisibility(View.INVISIBLE);
                    qbaoCouponLayout.setVisibility(View.INVISIBLE);
                }
                break;
            case 103:
                final DiscountResult discountResult = (DiscountResult) result.getData();
                final String tip = discountResult.getTip();
                // With a tip, the discount is applied only after the user taps the dialog button.
                // Without a tip, it is applied at once.
                if (TextUtils.isEmpty(tip)) {
                    applyDiscount(discountResult);
                } else {
                    final CustomAlertDialog dialog = new CustomAlertDialog(this);
                    dialog.setTitleRes(R.string.str_pay_tip);
                    dialog.addContentText(tip, Gravity.CENTER);
                    dialog.setButtonStyle(2);
                    dialog.setConfirmButton(R.string.iknow, new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            dialog.dismissDialog();
                            applyDiscount(discountResult);
                        }
                    });
                }
                // Cleared here whether or not a tip is shown, so the check below can hide the
                // waiting dialog.
                pendingDiscount = false;
                break;
        }
        if (!pendingDiscount) {
            hideWaitingDialog();
        }
    }

    @Override
    public boolean handleResponseError(Message msg) {
        if (!pendingDiscount) {
            hideWaitingDialog();
        }
        ResultObject result = (ResultObject) msg.obj;
        switch (msg.what) {
            case 103:
                pendingDiscount = false;
                // This is the same undiscounted total that the selector reset in onClick writes.
                totalPriceText.setText("￥" + CommonUtils
                        .formatPrice((long) ((orderInfo.getOriginalPrice() + orderInfo.getDisaplyPoundage())
                                * orderInfo.getBuyNum()
                                - orderInfo.getCardDisServicePrice() / 100)));
                openPromotionTab();
                hideWaitingDialog();
                return super.handleResponseError(msg);
            case 101:
            case 100:
            case 102:
                return false;
            default:
                // Code 5001 shows the conflict alert and returns false instead of falling through
                // to the base error handling.
                if (result.getResponseCode() == 5001) {
                    // 订单冲突提示
                    ViewInitHelper.showOrderConflictAlert(this, result.getMessage());
                    return false;
                }
        }

        return super.handleResponseError(msg);
    }

    @Override
    public void initView(View rootView) {
        StatisticsUtil.trackEventById(R.string.string_talkingdata_0x1109);
        titleBarLayout = (TitleBarLayout) findViewById(R.id.tbl_title);
        titleBarLayout.setDefaultMiddResources(R.string.str_confirm_order);
        titleBarLayout.setDefaultLeftMainContent(R.drawable.arrow_back_black,
                TitleBarLayout.ContentType.IMAGE);
        titleBarLayout.setDefaultRightMainContent(
                R.drawable.my_qb_coupon_description, TitleBarLayout.ContentType.IMAGE);
        titleBarLayout.setOnMainRightClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                ServiceFeeDialog mServiceFeeDialog = ServiceFeeDialog
                        .getInstance(OrderConfirmActivity.this);
                mServiceFeeDialog.show();
            }
        });
        filmNameText = (TextView) findViewById(R.id.tv_name);
        movieRebateText = (TextView) findViewById(R.id.tv_movie_rebate);
        discountNameText = (TextView) findViewById(R.id.tv_coupon);
        totalPriceText = (TextView) findViewById(R.id.tv_movie_price);
        commonNameText = (TextView) findViewById(R.id.tv_common_name);
        serviceFeeText = (TextView) findViewById(R.id.tv_service_fee);
        commonPriceText = (TextView) findViewById(R.id.tv_common_price);
        tipText = (TextView) findViewById(R.id.tv_tip);
        warnInfoLayout = (RelativeLayout) findViewById(R.id.rl_warn_info);
        orderInfoLayout = (RelativeLayout) findViewById(R.id.rl_order_info);
        bottomOrderIcon = (ImageView) findViewById(R.id.iv_bottom_order);
        selectorIcon = (ImageView) findViewById(R.id.iv_selector);
        commonOrderInfoLayout = (RelativeLayout) findViewById(R.id.rl_common_order_info);
        bottomCommonIcon = (ImageView) findViewById(R.id.iv_bottom_common);

        promotionInfoLayout = (RelativeLayout) findViewById(R.id.rl_promotion_info);
        promotionLayout = (RelativeLayout) findViewById(R.id.rl_promotion);
        couponLayout = (RelativeLayout) findViewById(R.id.rl_counpon);
        qbaoCouponLayout = (RelativeLayout) findViewById(R.id.rl_qbao_counpon);
        promotionIcon = (ImageView) findViewById(R.id.iv_promotion);
        couponIcon = (ImageView) findViewById(R.id.iv_coupon_tab);
        qbaoCouponIcon = (ImageView) findViewById(R.id.iv_qbao_coupon);
        promotionText = (TextView) findViewById(R.id.tv_promotion);
        couponText = (TextView) findViewById(R.id.tv_coupon_tab);
        qbaoCouponText = (TextView) findViewById(R.id.tv_qbao_coupon);

        validityTimeText = (TextView) findViewById(R.id.tv_validity_time);
        minusButton = (ImageView) findViewById(R.id.iv_minus);
        clearButton = (ImageView) findViewById(R.id.iv_clear);
        ticketCountEdit = (EditText) findViewById(R.id.et_value);
        addButton = (ImageView) findViewById(R.id.iv_add);
        promotionRedDot = (ImageView) findViewById(R.id.iv_dot_red_promotion);
        couponRedDot = (ImageView) findViewById(R.id.iv_dot_red_coupon);
        cinemaAddrText = (TextView) findViewById(R.id.tv_addr);
        filmTimeText = (TextView) findViewById(R.id.tv_time);
        seatsText = (TextView) findViewById(R.id.tv_seats);
        priceText = (TextView) findViewById(R.id.tv_price);
        amountText = (TextView) findViewById(R.id.tv_amount);
        separatorView = findViewById(R.id.v_separator2);
        qbaoCouponRedDot = (ImageView) findViewById(R.id.iv_dot_red_qbao_coupon);
        phoneEdit = (EditText) findViewById(R.id.et_phone);
        confirmButton = (LinearLayout) findViewById(R.id.ll_btn_confirm);
        priceArea = (LinearLayout) findViewById(R.id.ll_price_area);
        activeTabLayout = (RelativeLayout) findViewById(R.id.rl_active_tab);
        activeImmediatelyLayout = (LinearLayout) findViewById(R.id.ll_active_imediatly);
        activeLaterLayout = (LinearLayout) findViewById(R.id.ll_active_later);
        activeTipText = (TextView) findViewById(R.id.tv_active_tip);
        activeImmediatelyIcon = (ImageView) findViewById(R.id.iv_active_imediatly);
        activeLaterIcon = (ImageView) findViewById(R.id.iv_active_later);
        initData();
        initListeners();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only request code 18 with data is handled. All three tab launches use 18, so this one
        // handler serves them.
        if (requestCode == 18 && data != null) {
            onDiscountSelected(data);
        }
    }

    @Override
    public void onBackPressed() {
        // Only non-transfer tickets of type 1 ask before leaving, because confirming may release a
        // seat lock. Every other order closes directly.
        if (orderInfo.getIsTransferOrder() == 0
                && orderInfo.getTicketType() == 1) {
            showCancelLockSeatDialog(); // 影票，cancel lock seat
        } else {
            finish();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_minus:
                // e.g. a count of 1 becomes 0, is clamped back to 1 and shows the first prompt;
                // the price is redrawn either way.
                --ticketCount;
                if (ticketCount < 1) {
                    ticketCount = 1;
                    CommonUtils.showToastRes(R.string.str_ticket_number_prompt_1);
                }
                updateTicketPrice(true);
                break;

            case R.id.iv_add:
                // e.g. a count of 10 becomes 11, is clamped back to 10 and shows the second
                // prompt.
                ++ticketCount;
                if (ticketCount > 10) {
                    ticketCount = 10;
                    CommonUtils.showToastRes(R.string.str_ticket_number_prompt_2);
                }
                updateTicketPrice(true);
                break;

            case R.id.iv_selector:
                // With a discount chosen, a tap clears it: the tabs go back to black, the label
                // asks for a choice, and the price and fee note are rebuilt without the discount.
                // Only discountUsable and discountService are reset. The other discount fields
                // keep their values, and createSeatOrder sends them with discountUsable 0.
                if (discountUsable) {
                    discountUsable = false;
                    discountService = 0;
                    promotionIcon.setImageResource(R.drawable.icon_promotion);
                    promotionText.setTextColor(Color.BLACK);

                    couponIcon.setImageResource(R.drawable.icon_coupon);
                    couponText.setTextColor(Color.BLACK);
                    qbaoCouponIcon.setImageResource(R.drawable.icon_qbao_coupon);
                    qbaoCouponText.setTextColor(Color.BLACK);
                    ViewInitHelper.initTextViewWithSpannableString(
                            discountNameText,
                            new String[] {"请选择以下方式享受优惠" },
                            new String[] {String.valueOf(Color.parseColor("#525252"))},
                            new String[] {"14"});
                    selectorIcon.setImageResource(R.drawable.receipt_normal);
                    // 取消优惠，价格恢复为 (原价 + 服务费) * 票数 - 权益卡抵扣
                    totalPriceText.setText("￥" + CommonUtils
                            .formatPrice((long) ((orderInfo.getOriginalPrice() + orderInfo.getDisaplyPoundage())
                                    * orderInfo.getBuyNum()
                                    - orderInfo.getCardDisServicePrice() / 100)));
                    String cardDisPart = "";
                    if (orderInfo.getCardDisServicePrice() != 0) {
                        cardDisPart = ",权益卡已抵" + orderInfo.getCardDisServicePrice() / 100 + "元";
                    }
                    // Uses the same fee-note choice as initData, except that no 实际支付 text is
                    // written when neither case applies.
                    if (orderInfo.getDisaplyPoundage() > 0) {
                        movieRebateText.setText("(含服务费" + orderInfo.getDisaplyPoundage()
                                + "元/张" + cardDisPart + ")");
                    } else if (orderInfo.getCardDisServicePrice() > 0) {
                        movieRebateText.setText("(权益卡已抵" + orderInfo.getCardDisServicePrice() / 100
                                + "元)");
                    }
                    break;
                }
                // 未选择优惠时与点击促销相同

            case R.id.rl_promotion:
                openPromotionTab();
                break;

            // Same launch as openPromotionTab, but on position 1 and with discountNum added.
            case R.id.rl_counpon:
                Intent bill = new Intent();
                bill.setClass(this, SalesTabActivity.class);
                bill.putExtra("orderInfo", orderInfo);
                bill.putExtra("discountId", discountId);
                bill.putExtra("discountNum", discountNum);
                bill.putExtra("position", 1);
                bill.putExtra("discountUsable", discountUsable);
                bill.putExtra("isQbaoCouponUseable", qbaoCouponUsable);
                startActivityForResult(bill, 18);// 请求券
                break;

            // Position 2, otherwise with the same extras as the promotion tab.
            case R.id.rl_qbao_counpon:
                Intent coupon = new Intent();
                coupon.setClass(this, SalesTabActivity.class);
                coupon.putExtra("orderInfo", orderInfo);
                coupon.putExtra("discountId", discountId);
                coupon.putExtra("position", 2);
                coupon.putExtra("discountUsable", discountUsable);
                coupon.putExtra("isQbaoCouponUseable", qbaoCouponUsable);
                startActivityForResult(coupon, 18);// 请求钱宝优惠券
                break;
            case R.id.iv_clear:
                phoneEdit.setText("");
                break;

            // Hides the keyboard and checks the phone. Voucher types 2 and 3 then pass the 1 to 10
            // count check before createPromotionOrder, and any other type goes to createSeatOrder.
            // An empty phone shows the required message, and a malformed one shows the format
            // message.
            case R.id.ll_btn_confirm:
                StatisticsUtil.trackEventById(R.string.string_talkingdata_0x1043);
                CommonUtils.hideKeyboard(OrderConfirmActivity.this);
                String phoneNumber = ViewInitHelper.getTextFromEditText(phoneEdit);
                // This local count shadows the field and is parsed from the text with 0 as the
                // fallback, so blank text fails the count check.
                int ticketCount = ViewInitHelper.getIntFromString(
                        ViewInitHelper.getTextFromEditText(ticketCountEdit), 0);
                if (CommonUtils.isPhoneNumber(phoneNumber)) {
                    // The valid phone is stored in the order before either request is built.
                    orderInfo.setPhone(phoneNumber);
                    if (orderInfo.getTicketType() == 3 ||
                            orderInfo.getTicketType() == 2) {
                        if ((checkTicketCount(ticketCount))) {
                            createPromotionOrder();
                        }
                    } else {
                        createSeatOrder();
                    }
                } else if (TextUtils.isEmpty(phoneNumber)) {
                    phoneEdit.setText("");
                    CommonUtils.showToast(getString(R.string.str_phone_required));
                } else {
                    CommonUtils.showToast(getString(R.string.str_phone_farmat_error));
                }
                break;
        }
    }

    @Override
    public void onLoginFail(boolean fromActiveLogin) {
        // A failed login only drops the waiting dialog.
        hideWaitingDialog();
    }

    @Override
    public void onLoginSuccess(boolean fromActiveLogin) {
        hideWaitingDialog();
        // After login, only ticket type 1 refetches the three lists under tags 100 to 102, with
        // the waiting dialog shown again.
        if (orderInfo.getTicketType() == 1) {
            showWaiting();
            requestDiscountList();
            requestUsableBills();
            requestCouponInfo();
        }
    }
}
