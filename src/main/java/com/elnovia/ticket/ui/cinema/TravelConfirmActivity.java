/*
 * Runs the order-confirmation screen for a travel ticket. It loads the ticket's sale rules and
 * dates from the server, lets the user pick a date and a quantity, collects contact and traveller
 * details, and then submits the order. The reply from getDataFromServer reaches handleResponse,
 * which stores it in info and calls handlerData. handlerData picks the first valid date, sets the
 * starting quantity, builds the traveller rows and lays out the date buttons. selectedNum,
 * curDateItem and the discount fields are shared state that onClick, the quantity TextWatcher and
 * onActivityResult all read and rewrite. A successful commit passes a NormalOrderInfo to
 * PayConfirmActivity and closes this screen.
 */
package com.elnovia.ticket.ui.cinema;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elnovia.ticket.R;
import com.elnovia.ticket.config.ApiUrls;
import com.elnovia.ticket.model.Discount;
import com.elnovia.ticket.model.DiscountInfo;
import com.elnovia.ticket.model.ResultObject;
import com.elnovia.ticket.model.TravelConfirmInfo;
import com.elnovia.ticket.model.cinema.NormalOrderInfo;
import com.elnovia.ticket.model.travel.TicketInfo;
import com.elnovia.ticket.model.travel.TravelDateGroupInfo;
import com.elnovia.ticket.model.travel.TravelDateItem;
import com.elnovia.ticket.net.ApiRequest;
import com.elnovia.ticket.ui.communal.BaseActivity;
import com.elnovia.ticket.ui.travel.TravelDateSelectAvtivity;
import com.elnovia.ticket.ui.travel.TravelTicketTypeDetailAvtivity;
import com.elnovia.ticket.utils.CommonUtils;
import com.elnovia.ticket.utils.StatUtils;
import com.elnovia.ticket.widget.ContainsEmojiEditText;
import com.elnovia.ticket.widget.TitleBarLayout;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The activity is its own click listener, and onClick dispatches on view id. Network results
 * arrive in handleResponse and handleResponseError. They are keyed by the request code given to
 * getSuccessListener and getErrorListener, as the switches on msg.what show.
 */
public class TravelConfirmActivity extends BaseActivity implements View.OnClickListener {

    /**
     * These are the discount sources read from the picker's pushType extra. When a discount is
     * applied, handleResponse maps them to order promotion types 3, 2 and 1 in that order, and
     * uses 0 when no discount is applied.
     */
    public static final int TYPE_ACTIVITY = 0;
    public static final int TYPE_COUPON = 1;
    public static final int TYPE_QBAO_COUPON = 2;
    /**
     * Code 18 tags the discount picker started from rl_counpon. The other three tag network
     * requests so that handleResponse and handleResponseError can tell the replies apart.
     */
    private static final int INTENT_REQUEST_CODE_GET_SALES = 18;
    private static final int REQ_CODE_GET_ORDER_DATE = 100;
    private static final int REQ_CODE_COMMIT_ORDER = 101;
    private static final int REQUEST_DISCOUNT_TRAVEL_CONCERT_LIST = 104;
    /**
     * This is the current ticket count. handlerData resets it to max(minNum, 1). The plus and
     * minus buttons keep it within [minNum, maxNum]. Typed values outside that range are kept and
     * are only rejected when the user taps pay.
     */
    int selectedNum = 1;
    /**
     * Holds the ticket's rules from the server: the date list, the min and max quantity, and the
     * credentials mode. It stays null until the first reply, so onClick ignores taps until then.
     */
    TravelConfirmInfo info;
    /**
     * Holds one inflated traveller row per required traveller. Its child count is the live row
     * count that the quantity handlers grow and shrink.
     */
    LinearLayout peopleLayout;
    EditText ticketNumTv;
    private TicketInfo ticketInfo;
    /**
     * The date entry whose price and priceDateId drive the totals and the order. handlerData sets
     * it from the first valid date. The today and tomorrow buttons and the date picker result
     * replace it.
     */
    private TravelDateItem curDateItem;
    private TextView titleTv, priceTv, tradeDetailTv, moreDateTv, tomorrowDateTv, todayDateTv, otherDateTv, totalPriceTv,
        totalPriceBottomTv;
    private LinearLayout payLayout;
    private EditText phoneEt;
    private ContainsEmojiEditText userNameEt;
    private TextView travelPersonTitleTv;
    private ImageView addTv, minusTv, dateArrawImg;
    /**
     * Date items grouped by TravelDateGroupInfo. getTargetValidateItems(groupData, 0) and
     * (groupData, 1) serve as the first and second selectable dates throughout.
     */
    private List<List<TravelDateItem>> groupData;
    /**
     * Records the last request started, so that onLoginSuccess knows whether to fetch the confirm
     * data again.
     */
    private int curRequestCode;
    private RelativeLayout rl_promotion_info, rl_counpon, rl_qbao_counpon, rl_promotion;
    private TextView tv_coupon, tv_promotion, tv_coupon_tab, tv_qbao_coupon;
    /**
     * JSON array text of traveller names and ID numbers. It is rebuilt on each pay tap just before
     * commitOrder sends it.
     */
    private String idcards;
    private ImageView iv_selector, iv_promotion, iv_coupon_tab, iv_qbao_coupon;
    /**
     * True while a discount returned by the picker is applied. discountId, discountNum,
     * couponPrice and pushType describe that discount, and updateDiscountUsable clears them
     * together.
     */
    private boolean discountUsable;
    private String discountId;
    private int discountNum;
    private long couponPrice;
    private int pushType;
    /**
     * Sent with the discount list request and the discount picker. When the screen is opened
     * through startActivity, it holds ticketInfo.getVid().
     */
    private String travelId;
    private TravelDateGroupInfo groupInfo;
    private ImageView iv_dot_red_coupon, iv_dot_red_promotion;

    @Override
    public int getLayoutId() {
        return R.layout.activity_travel_confirm;
    }

    @Override
    public void initView(View view) {
        // 页面Start——景区团购票-确认页
        StatUtils.onEvent(R.string.string_talkingdata_0x1280);
        // startActivity below writes both extras. ticketInfo must be present, because the title,
        // both requests and the detail page all read it.
        ticketInfo = (TicketInfo) getIntent().getSerializableExtra("ticketInfo");
        travelId = getIntent().getStringExtra("travelId");
        titleBarLayout = (TitleBarLayout)findViewById(R.id.title_bar);
        titleBarLayout.setTitleText(R.string.str_confirm_order);
        titleBarLayout.setLeftButton(R.drawable.arrow_back_black, TitleBarLayout.TitleBarSide.LEFT);
        titleBarLayout.setRightButton(R.drawable.share, TitleBarLayout.TitleBarSide.LEFT);
        titleBarLayout.getRightButton().setVisibility(View.GONE);

        addTv = (ImageView)findViewById(R.id.iv_add);
        minusTv = (ImageView)findViewById(R.id.iv_minus);
        peopleLayout = (LinearLayout)findViewById(R.id.people_layout);
        titleTv = (TextView)findViewById(R.id.title);
        priceTv = (TextView)findViewById(R.id.price);
        tradeDetailTv = (TextView)findViewById(R.id.trade_detail);
        dateArrawImg = (ImageView)findViewById(R.id.date_arraw);
        moreDateTv = (TextView)findViewById(R.id.more_date);
        tomorrowDateTv = (TextView)findViewById(R.id.tomorrow_date);
        todayDateTv = (TextView)findViewById(R.id.today_date);
        otherDateTv = (TextView)findViewById(R.id.other_date);

        ticketNumTv = (EditText)findViewById(R.id.tv_ticket_num);
        totalPriceTv = (TextView)findViewById(R.id.total_price);
        totalPriceBottomTv = (TextView)findViewById(R.id.tv_total_price_bottom);
        payLayout = (LinearLayout)findViewById(R.id.ll_pay_commit);

        phoneEt = (EditText)findViewById(R.id.phone);
        userNameEt = (ContainsEmojiEditText) findViewById(R.id.contact_username);

        travelPersonTitleTv = (TextView)findViewById(R.id.travel_person_title);
        rl_promotion_info = (RelativeLayout)findViewById(R.id.rl_promotion_info);
        tv_coupon = (TextView)findViewById(R.id.tv_coupon);
        iv_selector = (ImageView)findViewById(R.id.iv_selector);
        rl_counpon = (RelativeLayout)findViewById(R.id.rl_counpon);
        tv_promotion = (TextView)findViewById(R.id.tv_promotion);
        iv_promotion = (ImageView)findViewById(R.id.iv_promotion);

        iv_coupon_tab = (ImageView)findViewById(R.id.iv_coupon_tab);
        tv_coupon_tab = (TextView)findViewById(R.id.tv_coupon_tab);
        iv_qbao_coupon = (ImageView)findViewById(R.id.iv_qbao_coupon);
        tv_qbao_coupon = (TextView)findViewById(R.id.tv_qbao_coupon);

        iv_dot_red_coupon = (ImageView) findViewById(R.id.iv_dot_red_coupon);

        // Every listener points to this activity's onClick, which branches on the view id.
        addTv.setOnClickListener(this);
        minusTv.setOnClickListener(this);
        tradeDetailTv.setOnClickListener(this);
        payLayout.setOnClickListener(this);
        todayDateTv.setOnClickListener(this);
        tomorrowDateTv.setOnClickListener(this);
        moreDateTv.setOnClickListener(this);
        dateArrawImg.setOnClickListener(this);
        otherDateTv.setOnClickListener(this);
        rl_counpon.setOnClickListener(this);
        iv_selector.setOnClickListener(this);

        // Moves the cursor to the end when the count field gains focus, so typing continues after
        // the current digits.
        ticketNumTv.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    ticketNumTv.setSelection(ticketNumTv.length());
                }
            }
        });
        ticketNumTv.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            // Empty text is ignored so the user can clear the field while typing. The equality
            // check stops re-entry, because setText from the plus and minus buttons or from the
            // catch block fires this watcher again with a value already in selectedNum.
            // Out-of-range values only raise a toast; they are still stored and are later rejected
            // by the pay handler.
            @Override
            public void afterTextChanged(Editable s) {
                try {
                    if (!TextUtils.isEmpty(s.toString())) {
                        int temp = Integer.valueOf(s.toString());
                        if (temp == selectedNum)
                            return;
                        if (temp > info.getMaxNum()) {
                            CommonUtils.showToast("输入的值超过最大值");
                        }
                        if (temp < info.getMinNum()) {
                            CommonUtils.showToast("输入的值小于最小值");
                        }
                        selectedNum = temp;
                        ticketNumTv.setSelection(s.toString().length());
                        refreshSelectPriceArea();
                        // Credentials mode 1 needs one traveller row per ticket. Rows are removed
                        // or added until the child count equals selectedNum, so typing 3 over 5
                        // removes two rows.
                        if (info.getCredentials() == 1) {
                            while (peopleLayout.getChildCount() > selectedNum)
                                removePeople();
                            while (peopleLayout.getChildCount() < selectedNum)
                                addPeople();
                        }

                        // Mode 3 needs one row per credentialsNum tickets, rounded up. With 5
                        // tickets and credentialsNum 2, (5-1)/2+1 gives 3 rows; with 4 tickets it
                        // gives 2.
                        if (info.getCredentials() == 3) {
                            int peopleNum = (selectedNum - 1) / info.getCredentialsNum() + 1;
                            while (peopleLayout.getChildCount() > peopleNum) {
                                removePeople();
                            }
                            while (peopleLayout.getChildCount() < peopleNum) {
                                addPeople();
                            }
                        }
                        updateDiscountUsable();
                    }
                } catch (NumberFormatException e) {
                    CommonUtils.showToast("请输入正确的数字");
                    selectedNum = 1;
                    ticketNumTv.setText(String.valueOf(selectedNum));
                    refreshSelectPriceArea();
                    if (info.getCredentials() == 1) {
                        while (peopleLayout.getChildCount() > selectedNum)
                            removePeople();
                        while (peopleLayout.getChildCount() < selectedNum)
                            addPeople();
                    }

                    if (info.getCredentials() == 3) {
                        int peopleNum = (selectedNum - 1) / info.getCredentialsNum() + 1;
                        while (peopleLayout.getChildCount() > peopleNum) {
                            removePeople();
                        }
                        while (peopleLayout.getChildCount() < peopleNum) {
                            addPeople();
                        }
                    }
                    updateDiscountUsable();
                }
            }
        });

        // Nothing on the screen is filled in until this reply reaches handleResponse.
        getDataFromServer();
    }

    @Override
    public void handleResponse(Message msg) {
        // The waiting dialog shown by getDataFromServer or commitOrder is closed first for every
        // reply. The branches below then act on the request code.
        hideWaitingDialog();
        switch (msg.what) {
            case REQ_CODE_GET_ORDER_DATE:
                ResultObject resultObject = (ResultObject) msg.obj;
                info = (TravelConfirmInfo)resultObject.getData();
                handlerData();
                // handlerData can close the screen without choosing a date. The discount lookup
                // therefore runs only when curDateItem is set, because it sends that date's price.
                if (curDateItem != null)
                    requestDiscountList();
                break;
            case REQ_CODE_COMMIT_ORDER:
                /*
                 * 获取数据
                 */
                ResultObject resultObject2 = (ResultObject) msg.obj;
                NormalOrderInfo orderInfo = (NormalOrderInfo)resultObject2.getData();

                // Marks the order with ticket type 6, keeps the server's pay price as the original
                // price, and sets a promotion type from pushType, or 0 when no discount is
                // applied.
                orderInfo.setTicketType(6);
                orderInfo.setOriginalPayPrice(orderInfo.getPayPrice());
                if (discountUsable) {
                    if (pushType == TYPE_ACTIVITY)
                        orderInfo.setOrderPromotionType(3);
                    else if (pushType == TYPE_COUPON)
                        orderInfo.setOrderPromotionType(2);
                    else if (pushType == TYPE_QBAO_COUPON)
                        orderInfo.setOrderPromotionType(1);
                }else
                    orderInfo.setOrderPromotionType(0);

                // The order is handed to the payment screen and this screen closes.
                PayConfirmActivity.startActivity(this, orderInfo);
                finish();
                break;
            case REQUEST_DISCOUNT_TRAVEL_CONCERT_LIST:
                DiscountInfo dInfo = (DiscountInfo) ((ResultObject) msg.obj).getData();

                // Shows the red dot on the discount entry as soon as one returned discount has
                // isUsable equal to 1. The loop stops at the first match, and a null reply leaves
                // the dot as it was.
                if (dInfo != null) {
                    for (Discount discount : dInfo.getListData())
                        if (discount.getIsUsable() == 1) {
                            iv_dot_red_coupon.setVisibility(View.VISIBLE);
                            break;
                        }
                }

                break;
            default:
                break;
        }
    }

    @Override
    public boolean handleResponseError(Message msg) {
        hideWaitingDialog();
        // Without the confirm data there is nothing to show, so the screen closes and the error is
        // reported as handled.
        if (msg.what == REQ_CODE_GET_ORDER_DATE) {
            finish();
            return true;
        } else if (msg.what == REQ_CODE_COMMIT_ORDER) {
            ResultObject resp = (ResultObject) msg.obj;
            // Response code 5001 is an order conflict. The conflict alert shows the server
            // message, and the method returns false without reaching the base handler.
            if (resp.getResponseCode() == 5001) { // 订单冲突
                ViewInitHelper.showTravelOrderConflictAlert(this, resp.getMessage());
                return false;
            }
        }
        return super.handleResponseError(msg);
    }

    /**
     * Launch helper. travelId is taken from the ticket's vid, while both requests send getId() as
     * pid.
     */
    public static void startActivity(Context context, TicketInfo ticketInfo) {
        Intent intent = new Intent();
        intent.setClass(context, TravelConfirmActivity.class);
        intent.putExtra("ticketInfo", ticketInfo);
        intent.putExtra("travelId", ticketInfo.getVid());
        context.startActivity(intent);
    }

    /**
     * Applies the loaded TravelConfirmInfo to the views. A missing or empty date list shows a
     * toast and closes the screen, because every price and order step needs curDateItem.
     */
    private void handlerData() {
        if (info.getDate() == null || info.getDate().size() == 0) {
            CommonUtils.showToast("日期不存在");
            finish();
            return ;
        }

        // Groups the raw dates once. groupInfo is also passed to the date picker, so the picker
        // sees the same grouping.
        groupInfo = new TravelDateGroupInfo();
        groupInfo.formatTravelDateList(info.getDate());
        groupData = groupInfo.getTravelDateItemGroups();

        titleTv.setText(ticketInfo.getName());

        if (info.getDate().size() > 0)
            curDateItem = ViewInitHelper.getTargetValidateItems(groupData, 0);

        // The unit price shown is the raw price divided by 100 with integer division. For example,
        // 12850 is shown as 128.
        priceTv.setText(ViewInitHelper.getPrice("" + ViewInitHelper.getIntFromString(String.valueOf(curDateItem.getPrice()), 0) / 100, 12, 23));

        // Starts at the minimum purchase but never below one ticket, so a minNum of 0 still gives
        // 1.
        selectedNum = Math.max(info.getMinNum(), 1);
        ticketNumTv.setText("" + selectedNum);

        refreshSelectPriceArea();

        // Credentials mode 0 hides the traveller section. Mode 1 adds one row per ticket, mode 2
        // adds a single row whatever the quantity, and mode 3 adds rows by the credentialsNum
        // rule.
        switch (info.getCredentials()) {
            case 0:
                travelPersonTitleTv.setVisibility(View.GONE);
                break;
            case 1:
                travelPersonTitleTv.setVisibility(View.VISIBLE);
                for (int i = 0; i < selectedNum; i++)
                    addPeople();
                break;
            case 2:
                travelPersonTitleTv.setVisibility(View.VISIBLE);
                addPeople();
                break;
            case 3:
                // one traveller entry per credentialsNum tickets
                int realPeopleCount = (selectedNum - 1) / info.getCredentialsNum() + 1;
                while (peopleLayout.getChildCount() < realPeopleCount)
                    addPeople();
                break;
            default:
                break;
        }

        // Must run after curDateItem and groupData are set, because it compares the current date
        // with the first two grouped dates.
        updateBtn();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 1001 with RESULT_OK carries the chosen TravelDateItem under the key "list".
        // Prices and date buttons are refreshed for it, and any applied discount is dropped.
        if (requestCode == 1001 && resultCode == Activity.RESULT_OK) {
            curDateItem = (TravelDateItem)data.getSerializableExtra("list");
            updatePrice(curDateItem.getPrice());
            updateBtn();
            updateDiscountUsable();
        }

        // The discount picker result is applied whenever data comes back, whatever the resultCode.
        if (requestCode == INTENT_REQUEST_CODE_GET_SALES && data != null)
            updateSalesInfo(data);
    }

    /**
     * The unit price is shown divided by 100. Both totals instead pass the raw product selectedNum
     * * price to CommonUtils.formatPrice; the product is computed in int and then cast to long.
     */
    private void updatePrice(int price) {
        int temp = ViewInitHelper.getIntFromString(String.valueOf(price), 0) / 100;
        priceTv.setText(ViewInitHelper.getPrice("" + temp, 12, 23));
        totalPriceTv.setText(ViewInitHelper.getPrice(CommonUtils.formatPrice((long) (selectedNum * price)), 12, 23));
        totalPriceBottomTv.setText(ViewInitHelper.getPrice(CommonUtils.formatPrice((long) (selectedNum * price)), 23, 23));
    }

    /**
     * Chooses the visible date buttons from the number of dates. One date shows only the first
     * button, two show the first and second, and three or more also show the more-dates button. If
     * the current date is neither of the first two, only the other-date label is shown. Setting a
     * tag to false before performClick makes onClick take its select branch, which highlights that
     * button and sets curDateItem.
     */
    private void updateBtn() {
        switch (info.getDate().size()) {
            case 0:
                todayDateTv.setVisibility(View.GONE);
                tomorrowDateTv.setVisibility(View.GONE);
                moreDateTv.setVisibility(View.GONE);
                dateArrawImg.setVisibility(View.GONE);
                otherDateTv.setVisibility(View.GONE);
                break;
            case 1:
                todayDateTv.setVisibility(View.VISIBLE);
                tomorrowDateTv.setVisibility(View.GONE);
                moreDateTv.setVisibility(View.GONE);
                dateArrawImg.setVisibility(View.GONE);
                otherDateTv.setVisibility(View.GONE);

                // setDateText receives the colour as the decimal string of its int value.
                String flagColor = String.valueOf(Color.parseColor("#87aae9"));
                CommonUtils.setDateText(todayDateTv, ViewInitHelper.getTargetValidateItems(groupData, 0).getDate(), flagColor);

                if (curDateItem.getPriceDateId() == ViewInitHelper.getTargetValidateItems(groupData, 0).getPriceDateId()) {
                    todayDateTv.setTag(R.id.tag_today, false);
                    todayDateTv.performClick();
                }
                break;
            case 2:
                todayDateTv.setVisibility(View.VISIBLE);
                tomorrowDateTv.setVisibility(View.VISIBLE);
                moreDateTv.setVisibility(View.GONE);
                dateArrawImg.setVisibility(View.GONE);
                otherDateTv.setVisibility(View.GONE);

                flagColor = String.valueOf(Color.parseColor("#87aae9"));
                CommonUtils.setDateText(todayDateTv, ViewInitHelper.getTargetValidateItems(groupData, 0).getDate(), flagColor);
                CommonUtils.setDateText(tomorrowDateTv, ViewInitHelper.getTargetValidateItems(groupData, 1).getDate(), flagColor);

                if (curDateItem.getPriceDateId() == ViewInitHelper.getTargetValidateItems(groupData, 0).getPriceDateId()) {
                    todayDateTv.setTag(R.id.tag_today, false);
                    todayDateTv.performClick();
                } else if (curDateItem.getPriceDateId() == ViewInitHelper.getTargetValidateItems(groupData, 1).getPriceDateId()) {
                    // The tomorrow button is highlighted before its click, and its tag is then set
                    // to false so that onClick still runs the select branch.
                    setTomorrowSelected();
                    tomorrowDateTv.setTag(R.id.tag_tomorrow, false);
                    tomorrowDateTv.performClick();
                }
                break;
            default:
                flagColor = String.valueOf(Color.parseColor("#87aae9"));
                CommonUtils.setDateText(todayDateTv, ViewInitHelper.getTargetValidateItems(groupData, 0).getDate(), flagColor);
                CommonUtils.setDateText(tomorrowDateTv, ViewInitHelper.getTargetValidateItems(groupData, 1).getDate(), flagColor);

                if (curDateItem.getPriceDateId() == ViewInitHelper.getTargetValidateItems(groupData, 0).getPriceDateId()) {
                    todayDateTv.setVisibility(View.VISIBLE);
                    tomorrowDateTv.setVisibility(View.VISIBLE);
                    moreDateTv.setVisibility(View.VISIBLE);
                    otherDateTv.setVisibility(View.GONE);
                    todayDateTv.setTag(R.id.tag_today, false);
                    todayDateTv.performClick();
                } else if (curDateItem.getPriceDateId() == ViewInitHelper.getTargetValidateItems(groupData, 1).getPriceDateId()) {
                    todayDateTv.setVisibility(View.VISIBLE);
                    tomorrowDateTv.setVisibility(View.VISIBLE);
                    moreDateTv.setVisibility(View.VISIBLE);
                    otherDateTv.setVisibility(View.GONE);
                    tomorrowDateTv.setTag(R.id.tag_tomorrow, false);
                    tomorrowDateTv.performClick();
                } else {
                    todayDateTv.setVisibility(View.GONE);
                    tomorrowDateTv.setVisibility(View.GONE);
                    moreDateTv.setVisibility(View.GONE);
                    otherDateTv.setVisibility(View.VISIBLE);
                    otherDateTv.setText(CommonUtils.formatDate(curDateItem.getDate()));
                }
                break;
        }
    }

    /**
     * Inflates one traveller row. The pay handler expects the row's first child to be the name
     * EditText and its second to be the ID number EditText, so the row layout must keep that
     * order.
     */
    final void addPeople() {
        LinearLayout layout = (LinearLayout) getLayoutInflater().inflate(R.layout.item_travel_add_people, null);
        peopleLayout.addView(layout);
    }

    /**
     * Removes the last row and does nothing when the layout is empty. The callers' while loops
     * stop once the count matches.
     */
    final void removePeople() {
        if (peopleLayout.getChildCount() > 0)
            peopleLayout.removeViewAt(peopleLayout.getChildCount() - 1);
    }

    /**
     * Recomputes both totals from the current date's price and selectedNum. It then enables minus
     * only while selectedNum is above minNum, and plus only while it is below maxNum. For example,
     * with min 1, max 5 and selectedNum 5, minus is enabled and plus is disabled. A value past
     * either bound also shows a toast.
     */
    final void refreshSelectPriceArea() {
        int price = ViewInitHelper.getIntFromString(String.valueOf(curDateItem.getPrice()), 0) / 100;
        // Uses the price divided by 100 times the count. For example, a price of 12850 with 3
        // tickets shows 384.
        totalPriceTv.setText(ViewInitHelper.getPrice("" + price * selectedNum, 12, 23));
        totalPriceBottomTv.setText(ViewInitHelper.getPrice("" + price * selectedNum, 23, 23));

        if (selectedNum < info.getMinNum()) {
            minusTv.setEnabled(false);
            CommonUtils.showToast("输入的值小于最小值");
        } else if (selectedNum == info.getMinNum()) {
            minusTv.setEnabled(false);
        } else
            minusTv.setEnabled(true);

        if (selectedNum > info.getMaxNum()) {
            addTv.setEnabled(false);
            CommonUtils.showToast("输入的值超过最大值");
        } else if (selectedNum == info.getMaxNum()) {
            addTv.setEnabled(false);
        } else
            addTv.setEnabled(true);
    }

    /**
     * The request code is recorded before the call so that onLoginSuccess can repeat this request
     * if a login interrupts it.
     */
    private void getDataFromServer() {
        showWaiting();
        curRequestCode = REQ_CODE_GET_ORDER_DATE;
        ApiRequest request = new ApiRequest(1, ApiUrls.TRAVEL_CONFIRM_INFO, getSuccessListener(REQ_CODE_GET_ORDER_DATE, TravelConfirmInfo.class), getErrorListener(REQ_CODE_GET_ORDER_DATE));
        request.addParam("pid", ticketInfo.getId());
        executeRequest(request);
    }

    /**
     * Sends the order using the current date's priceDateId and raw price, the quantity, the
     * contact fields and discountId as billCodeId. idcards is added only when the credentials mode
     * is not 0, and it relies on the pay handler having just rebuilt it.
     */
    private void commitOrder() {
        showWaiting();
        curRequestCode = REQ_CODE_COMMIT_ORDER;
        ApiRequest request = new ApiRequest(1, ApiUrls.TRAVEL_COMMIT_ORDER, getSuccessListener(REQ_CODE_COMMIT_ORDER, NormalOrderInfo.class), getErrorListener(REQ_CODE_COMMIT_ORDER));
        request.addParam("pid", ticketInfo.getId());
        request.addParam("priceDateId", String.valueOf(curDateItem.getPriceDateId()));
        if (info.getCredentials() != 0)
            request.addParam("idcards", idcards);
        request.addParam("phoneNumber", phoneEt.getText().toString());
        request.addParam("contactUserName", userNameEt.getText().toString());
        request.addParam("ticketNum", String.valueOf(selectedNum));
        request.addParam("price", String.valueOf(curDateItem.getPrice()));
        request.addParam("billCodeId", discountId);
        executeRequest(request);
    }

    @Override
    public void onLoginSuccess(boolean refresh) {
        hideWaitingDialog();
        if (curRequestCode == REQ_CODE_GET_ORDER_DATE) {
            getDataFromServer();
        }
        super.onLoginSuccess(refresh);
    }

    @Override
    public void onLoginFail(boolean canceled) {
        hideWaitingDialog();
        super.onLoginFail(canceled);
    }

    /**
     * The tag stores the selected state that onClick reads. Selection switches to the selected
     * background and white date text.
     */
    private void setTodaySelected() {
        todayDateTv.setTag(R.id.tag_today, true);
        todayDateTv.setBackgroundResource(R.drawable.bg_time_selected);

        String dateSpan = String.valueOf(getResources().getColor(R.color.white));
        CommonUtils.setDateText(todayDateTv, ViewInitHelper.getTargetValidateItems(groupData, 0).getDate(), dateSpan);
    }

    /**
     * Clears the first date button back to the normal background and blue text, and stores false
     * so that the next tap selects it again.
     */
    private void setTodayUnSelected() {
        todayDateTv.setTag(R.id.tag_today, false);
        todayDateTv.setBackgroundResource(R.drawable.bg_time_normal);

        String dateSpan = String.valueOf(getResources().getColor(R.color.color_87aae9));
        CommonUtils.setDateText(todayDateTv, ViewInitHelper.getTargetValidateItems(groupData, 0).getDate(), dateSpan);
    }

    /**
     * Highlights the second date button with the selected background and white text.
     */
    private void setTomorrowSelected() {
        tomorrowDateTv.setTag(R.id.tomorrow_date, true);
        tomorrowDateTv.setBackgroundResource(R.drawable.bg_time_selected);

        String dateSpan = String.valueOf(getResources().getColor(R.color.white));
        CommonUtils.setDateText(tomorrowDateTv, ViewInitHelper.getTargetValidateItems(groupData, 1).getDate(), dateSpan);
    }

    private void setTomorrowUnSelected() {
        // Works only when at least two dates exist, because it reads the second grouped date. With
        // a single date, the today click handler can still call it.
        if (info.getDate().size() >= 2) {
            tomorrowDateTv.setTag(R.id.tomorrow_date, false);
            tomorrowDateTv.setBackgroundResource(R.drawable.bg_time_normal);

            String dateSpan = String.valueOf(getResources().getColor(R.color.color_87aae9));
            CommonUtils.setDateText(tomorrowDateTv, ViewInitHelper.getTargetValidateItems(groupData, 1).getDate(), dateSpan);
        }
    }

    @Override
    public void onClick(View v) {
        // The views can be tapped before the confirm data arrives, so taps are ignored until info
        // is set.
        if (info == null)
            return ;

        switch (v.getId()) {
            case R.id.iv_minus:
                // Minus never goes below minNum. In this branch traveller rows are only removed,
                // because the required count can only fall.
                if (selectedNum > info.getMinNum()) {
                    --selectedNum;
                    ticketNumTv.setText("" + selectedNum);
                    refreshSelectPriceArea();
                    if (info.getCredentials() == 1) {
                        while (peopleLayout.getChildCount() > selectedNum) {
                            removePeople();
                        }
                    }

                    if (info.getCredentials() == 3) {
                        int peopleNum = (selectedNum - 1) / info.getCredentialsNum() + 1;
                        while (peopleLayout.getChildCount() > peopleNum) {
                            removePeople();
                        }
                    }
                    updateDiscountUsable();
                }
                break;
            case R.id.iv_add:
                // Plus never goes above maxNum. In this branch rows are only added, for modes 1
                // and 3.
                if (selectedNum < info.getMaxNum()) {
                    ++selectedNum;
                    ticketNumTv.setText("" + selectedNum);
                    refreshSelectPriceArea();

                    if (info.getCredentials() == 1) {
                        while (peopleLayout.getChildCount() < selectedNum)
                            addPeople();
                    }

                    if (info.getCredentials() == 3) {
                        int peopleNum = (selectedNum - 1) / info.getCredentialsNum() + 1;
                        while (peopleLayout.getChildCount() < peopleNum)
                            addPeople();
                    }
                    updateDiscountUsable();
                }
                break;
            case R.id.trade_detail:
                // 点击事件-景区团购票-确认页-图文详情
                StatUtils.onEvent(R.string.string_talkingdata_0x1282);
                TravelTicketTypeDetailAvtivity.startActivity(TravelConfirmActivity.this, TravelConfirmActivity.class.getSimpleName(), ticketInfo);
                break;
            case R.id.ll_pay_commit:
                // 点击事件-景区团购票-确认页-确认并去支付
                StatUtils.onEvent(R.string.string_talkingdata_0x1283);
                // Checks fields in order: contact name, contact phone, then each traveller row.
                // The first failure shows a toast and stops. Text made only of whitespace counts
                // as empty because of trim().
                if (TextUtils.isEmpty(userNameEt.getText().toString())
                        || TextUtils.isEmpty(userNameEt.getText().toString().trim())) {
                    CommonUtils.showToast("取票人姓名不能为空");
                    return ;
                }

                if (TextUtils.isEmpty(phoneEt.getText().toString())
                        || TextUtils.isEmpty(phoneEt.getText().toString().trim())) {
                    CommonUtils.showToast("取票人联系电话不能为空");
                    return ;
                }

                // Builds idcards as a JSON array with one {idcard, userName} object per row, in
                // row order. Every ID must pass CommonUtils.isIdCard before the order is sent.
                int size = peopleLayout.getChildCount();
                JSONArray array = new JSONArray();

                for (int i = 0; i < size; i++) {
                    JSONObject object = new JSONObject();

                    View child = peopleLayout.getChildAt(i);
                    // Casts depend on the row layout inflated by addPeople: child 0 is the name
                    // field and child 1 is the ID field.
                    EditText nameTv = (EditText)((LinearLayout)child).getChildAt(0);

                    EditText idTv = (EditText)((LinearLayout)child).getChildAt(1);

                    String name = nameTv.getText().toString();
                    String id = idTv.getText().toString();

                    if (TextUtils.isEmpty(name)) {
                        CommonUtils.showToast("出行人姓名不能为空");
                        return ;
                    }

                    if (TextUtils.isEmpty(id)) {
                        CommonUtils.showToast("出行人身份证号不能为空");
                        return ;
                    }

                    if (!CommonUtils.isIdCard(id)) {
                        CommonUtils.showToast("出行人身份证号不正确");
                        return ;
                    }

                    try {
                        object.put("idcard", id);
                        object.put("userName", name);
                        array.put(i, object);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                idcards = array.toString();

                // Quantity bounds are checked last, because a typed value can leave selectedNum
                // outside [minNum, maxNum].
                if (selectedNum > info.getMaxNum()) {
                    CommonUtils.showToast("输入的值超过最大值");
                    return ;
                }

                if (selectedNum < info.getMinNum()) {
                    CommonUtils.showToast("输入的值小于最小值");
                    return ;
                }
                commitOrder();
                break;
            case R.id.today_date:
                // A tag of true means today is already selected, so only the prices are refreshed.
                // Otherwise today is highlighted, tomorrow is cleared and curDateItem becomes the
                // first date. In both cases any applied discount is dropped.
                Object value = todayDateTv.getTag(R.id.tag_today);
                if (value == null || !Boolean.valueOf(value.toString())) {
                    setTodaySelected();
                    setTomorrowUnSelected();
                    curDateItem = ViewInitHelper.getTargetValidateItems(groupData, 0);
                }
                updatePrice(curDateItem.getPrice());
                updateDiscountUsable();
                break;
            case R.id.tomorrow_date:
                // Mirrors the today branch for the second date, reading its own tag and setting
                // curDateItem to the second grouped date.
                value = tomorrowDateTv.getTag(R.id.tag_tomorrow);
                if (value == null || !Boolean.valueOf(value.toString())) {
                    setTomorrowSelected();
                    setTodayUnSelected();
                    curDateItem = ViewInitHelper.getTargetValidateItems(groupData, 1);
                }
                updatePrice(curDateItem.getPrice());
                updateDiscountUsable();
                break;
            // All three open the date picker with the grouped dates. The chosen date comes back
            // through onActivityResult.
            case R.id.more_date:
            case R.id.date_arraw:
            case R.id.other_date:
                TravelDateSelectAvtivity.startForResult(TravelConfirmActivity.this, groupInfo);
                break;
            case R.id.iv_selector:
                // When a discount is applied, tapping the selector restores the undiscounted
                // totals and clears the discount. Otherwise it behaves like tapping the discount
                // row.
                if (discountUsable) {
                    updatePrice(curDateItem.getPrice());
                    updateDiscountUsable();
                } else
                    rl_counpon.performClick();
                break;
            case R.id.rl_counpon:
                // 点击事件-景区团购票-确认页-选择优惠
                StatUtils.onEvent(R.string.string_talkingdata_0x1368);
                // Opens the discount picker with the current discount state and the amount price *
                // selectedNum in raw price units. The result returns under
                // INTENT_REQUEST_CODE_GET_SALES and goes to updateSalesInfo.
                Intent intent = new Intent();
                intent.setClass(TravelConfirmActivity.this, SalesTabActivity.class);
                intent.putExtra("type", 4);
                intent.putExtra("travelId", travelId);
                intent.putExtra("discountId", discountId);
                intent.putExtra("discountNum", discountNum);
                intent.putExtra("discountUsable", discountUsable);
                intent.putExtra("amount", curDateItem.getPrice() * selectedNum);
                startActivityForResult(intent, INTENT_REQUEST_CODE_GET_SALES);
                break;
        }
    }

    /**
     * Drops an applied discount and does nothing when none is applied. Callers run it after every
     * quantity or date change, so a discount chosen for an earlier amount is not carried over.
     */
    final void updateDiscountUsable() {
        if (!discountUsable)
            return ;

        discountUsable = false;
        discountId = "";
        discountNum = 0;
        couponPrice = 0l;
        // pushType is reset to 1 (TYPE_COUPON), so the TYPE_COUPON branch below runs. That branch
        // returns all three tab icons and labels to their plain state.
        pushType = 1;

        if (pushType == TYPE_ACTIVITY) {
            iv_promotion.setImageResource(R.drawable.icon_promotion_selected);
            tv_promotion.setTextColor(Color.parseColor("#e4422e"));

            iv_coupon_tab.setImageResource(R.drawable.icon_coupon);
            tv_coupon_tab.setTextColor(Color.BLACK);

            iv_qbao_coupon.setImageResource(R.drawable.icon_qbao_coupon);
            tv_qbao_coupon.setTextColor(Color.BLACK);

        } else if (pushType == TYPE_COUPON) {
            iv_promotion.setImageResource(R.drawable.icon_promotion);
            tv_promotion.setTextColor(Color.BLACK);

            iv_coupon_tab.setImageResource(R.drawable.icon_coupon);
            tv_coupon_tab.setTextColor(Color.BLACK);

            iv_qbao_coupon.setImageResource(R.drawable.icon_qbao_coupon);
            tv_qbao_coupon.setTextColor(Color.BLACK);

        } else if (pushType == TYPE_QBAO_COUPON) {
            iv_promotion.setImageResource(R.drawable.icon_promotion);
            tv_promotion.setTextColor(Color.BLACK);

            iv_coupon_tab.setImageResource(R.drawable.icon_coupon);
            tv_coupon_tab.setTextColor(Color.BLACK);

            iv_qbao_coupon.setImageResource(R.drawable.icon_qbao_coupon_selected);
            tv_qbao_coupon.setTextColor(Color.parseColor("#e4422e"));

        }

        // Restores the prompt text and the unselected selector icon.
        ViewInitHelper.initTextViewWithSpannableString(tv_coupon, new String[]{"请选择以下方式享受优惠"}, new String[]{String.valueOf(Color.parseColor("#2f2f2f"))}, new String[]{"14"} );
        iv_selector.setImageResource(R.drawable.receipt_normal);
    }

    /**
     * Applies the picker result. It stores the discount fields, marks the tab matching pushType in
     * red and shows the discount name. A missing pushType defaults to 0, which is TYPE_ACTIVITY.
     */
    private void updateSalesInfo(Intent data) {
        discountUsable = true;
        discountId = data.getStringExtra("discountId");
        discountNum = data.getIntExtra("discountNum", 0);
        couponPrice = data.getLongExtra("couponPrice", 0l);
        pushType  = data.getIntExtra("pushType", 0);

        if (pushType == TYPE_ACTIVITY) {
            iv_promotion.setImageResource(R.drawable.icon_promotion_selected);
            tv_promotion.setTextColor(Color.parseColor("#e4422e"));

            iv_coupon_tab.setImageResource(R.drawable.icon_coupon);
            tv_coupon_tab.setTextColor(Color.BLACK);

            iv_qbao_coupon.setImageResource(R.drawable.icon_qbao_coupon);
            tv_qbao_coupon.setTextColor(Color.BLACK);

        } else if (pushType == TYPE_COUPON) {
            iv_promotion.setImageResource(R.drawable.icon_promotion);
            tv_promotion.setTextColor(Color.BLACK);

            iv_coupon_tab.setImageResource(R.drawable.icon_coupon_selected);
            tv_coupon_tab.setTextColor(Color.parseColor("#e4422e"));

            iv_qbao_coupon.setImageResource(R.drawable.icon_qbao_coupon);
            tv_qbao_coupon.setTextColor(Color.BLACK);

        } else if (pushType == TYPE_QBAO_COUPON) {
            iv_promotion.setImageResource(R.drawable.icon_promotion);
            tv_promotion.setTextColor(Color.BLACK);

            iv_coupon_tab.setImageResource(R.drawable.icon_coupon);
            tv_coupon_tab.setTextColor(Color.BLACK);

            iv_qbao_coupon.setImageResource(R.drawable.icon_qbao_coupon_selected);
            tv_qbao_coupon.setTextColor(Color.parseColor("#e4422e"));

        }

        ViewInitHelper.initTextViewWithSpannableString(tv_coupon, new String[]{data.getStringExtra("discountName")}, new String[]{String.valueOf(Color.parseColor("#e55426"))}, new String[]{"14"} );
        iv_selector.setImageResource(R.drawable.receipt_selected);

        // The bottom total shows payTotalPrice from the picker, parsed as an integer; if the extra
        // is missing or empty it shows 0. totalPriceTv is not touched, so it keeps the
        // undiscounted total.
        int price = 0;
        // 应付金额
        String totalPrice = data.getStringExtra("payTotalPrice");
        if (!TextUtils.isEmpty(totalPrice)) {
            price = Integer.valueOf(totalPrice);
        }
        totalPriceBottomTv.setText(ViewInitHelper.getPrice(CommonUtils.formatPrice((long) price), 23, 23));
    }

    /**
     * 请求景区可用卡券接口
     */
    private void requestDiscountList() {
        // Sends the current date's unit price as amount, not the total for selectedNum tickets.
        // The reply only decides the red dot in handleResponse.
        ApiRequest request = new ApiRequest(1, ApiUrls.DISCOUNT_LIST, getSuccessListener(REQUEST_DISCOUNT_TRAVEL_CONCERT_LIST, DiscountInfo.class), getErrorListener(REQUEST_DISCOUNT_TRAVEL_CONCERT_LIST));
        request.addParam("travelId", travelId);
        request.addParam("typeCode", "4");
        request.addParam("pageNum", "10");
        request.addParam("amount", String.valueOf(curDateItem.getPrice()));
        request.addParam("pageIndex", "1");

        executeRequest(request);
    }

}
