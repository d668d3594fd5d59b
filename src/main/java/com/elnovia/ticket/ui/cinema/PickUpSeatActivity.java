/*
 * Runs the cinema seat-picking screen: it reads an OrderInfo from the launching intent, asks the
 * server for the seat map after a 500 ms delay, and flattens the comma-separated row strings into
 * one row-major seatList that SeatView draws. SeatView reports taps through markSeat, which
 * updates selectedSeatList (seat indices kept as decimal strings) and posts a handler message that
 * rebuilds the seat chips and the price. On submit, a fresh order is checked against per-row
 * SeatRule intervals and the neighbour rules, its seats are locked through a second request, and
 * the lock response opens OrderConfirmActivity. A transfer order (isTransferOrder not 0) shows its
 * existing seats read-only and skips the lock request.
 */
package com.elnovia.ticket.ui.cinema;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.elnovia.ticket.QBaoApplication;
import com.elnovia.ticket.R;
import com.elnovia.ticket.api.ApiEndpoints;
import com.elnovia.ticket.handlers.FirstOrderManager;
import com.elnovia.ticket.handlers.PrefsHelper;
import com.elnovia.ticket.model.LoginSuccessInfo;
import com.elnovia.ticket.model.ResultObject;
import com.elnovia.ticket.model.cinema.LockSeatResponse;
import com.elnovia.ticket.model.cinema.MovieTimeInfo;
import com.elnovia.ticket.model.cinema.OrderInfo;
import com.elnovia.ticket.model.cinema.SeatInfo;
import com.elnovia.ticket.model.cinema.SessionInfo;
import com.elnovia.ticket.net.ApiRequest;
import com.elnovia.ticket.ui.communal.BaseActivity;
import com.elnovia.ticket.ui.order.OrderConfirmActivity;
import com.elnovia.ticket.utils.CommonUtils;
import com.elnovia.ticket.utils.AnimationUtils2;
import com.elnovia.ticket.utils.StatisticsUtil;
import com.elnovia.ticket.widget.CustomAlertDialog;
import com.elnovia.ticket.widget.FlowLayout;
import com.elnovia.ticket.widget.LoadingController;
import com.elnovia.ticket.widget.TitleBarLayout;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Serves as SeatView's PickUpSeatCallBack and as the click listener for the submit area and the
 * schedule toggle. Server replies come back through handleResponse, keyed by the REQ_CODE
 * constants.
 */
@SuppressLint("JavascriptInterface")
public class PickUpSeatActivity extends BaseActivity implements OnClickListener, SeatView.PickUpSeatCallBack {

    /**
     * Intent extra key under which startActivity stores the OrderInfo and initData reads it back.
     */
    private static final String STR_PICKUP_SEAT_MODEL = "pickup_seat_model";

    /**
     * Only message code the inner handler reacts to; markSeat sends it after each selection
     * change.
     */
    private static final int HANDLER_CODE_REFRESH_SEAT = 1;
    /**
     * Request codes passed to the success and error listeners so that handleResponse and
     * handleResponseError can tell the seat-map reply from the lock reply.
     */
    private static final int REQ_CODE_GET_SESSION_INFO = 2;
    private static final int REQ_CODE_LOCK_SEAT = 3;

    /**
     * Longest run of free seats that initSeatList records as a valid interval. The button hint
     * "最多可选4个" shows the same number.
     */
    private static final int MAX_CONNECTE_SEAT_NUM = 4;

    private TextView tv_cinema_name;
    private TextView tv_hall_name;

    private LinearLayout ll_no_seat;
    private LinearLayout ll_seat_type;

    private TextView tv_movie_name;
    private TextView tv_movie_open;
    private ImageView tv_movie_open_iv;
    private TextView ll_operation_area_tv;
    /**
     * True while the schedule panel is collapsed; each tap on tv_movie_open_relative flips it and
     * runs the matching slide and rotate animation.
     */
    private boolean isopen = true;

    private TextView tv_movie_type;

    private TextView tv_movie_original_price;
    private TextView tv_discount_description;
    private TextView tv_movie_price;
    private TextView tv_screen_name;
    private TextView tv_no_seat_prompt;

    private SeatView seat_view;
    private LinearLayout ll_price_area;
    private LinearLayout ll_operation_area;

    private FlowLayout fl_seats;
    private CinemaScheduleLayout cinemaScheduleLayout;

    private OrderInfo orderInfo;
    private SessionInfo sessionInfo;    // 选座返回的座位信息
    /**
     * Label of the row that initSeatList is currently parsing; it is copied into each SeatInfo's
     * row content.
     */
    private String rowNo;

    /**
     * In the fresh flow each entry is an index into seatList, kept sorted numerically by markSeat.
     * In the transfer flow getSeatList fills it with ready-made "row/cell" display strings, so the
     * two flows must not read it the same way.
     */
    private List<String> selectedSeatList = new ArrayList<String>();          // 保存已选中的座位索引
    /**
     * Filled by isSeatsValid with the selected indices that fall outside their row's SeatRule
     * intervals; checkSeatValidity only examines these entries.
     */
    private List<String> selectedSeatListFilter = new ArrayList<String>();    // 保存已选中的不合法座位索引
    /**
     * One entry per row: the count of columns, ZL columns included, whose status parses to 0.
     */
    private List<Integer> validSeatAmountInRowList = new ArrayList<Integer>(); // 保存每排可选座位数
    /**
     * Row-major list with one SeatInfo per column of every row, so a seat's list index minus its
     * cell gives the first seat of its row. The neighbour checks depend on this layout.
     */
    private List<SeatInfo> seatList = new ArrayList<SeatInfo>();

    /**
     * Set from the size of the seat data. cellCount is rewritten for every row, so after parsing
     * it holds the column count of the last row, and the neighbour bounds checks compare against
     * that value.
     */
    private int rowCount = 0;
    private int cellCount = 0;
    private RelativeLayout tv_movie_open_relative;
    /**
     * Keyed by the row label string (getRowNo() + ""), which is the same string stored as each
     * seat's row content, so isSeatValid can look a seat up by getRowContent().
     */
    private Map<String, SeatRule> seatRuleMap; // 保存每排合法座位位置的map

    /**
     * Holds the inclusive [start, end] cell ranges of a row in which a selection is accepted
     * without the neighbour check.
     */
    private class SeatRule {
        private List<int[]> valideSeatIndex;    // 保存合法座位位置区间

        public SeatRule(List<int[]> valideSeatIndex) {
            super();
            this.valideSeatIndex = valideSeatIndex;
        }

        /**
         * Scans every range linearly. With no ranges, as for a row whose free runs are all longer
         * than four, every index is rejected.
         */
        public boolean isValid(int index) {
            for (int[] seat : valideSeatIndex) {
                if (index >= seat[0] && index <= seat[1]) {
                    return true;
                }
            }
            return false;
        }

    }

    /**
     * Rebuilds the chip list and the price panel from selectedSeatList on the main thread. It runs
     * after every markSeat call, so the UI always mirrors the current selection.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case HANDLER_CODE_REFRESH_SEAT:
                    // Old chips are removed first, so a deselected seat disappears and the order
                    // of the chips follows the sorted list.
                    fl_seats.removeAllViews();

                    for (String i : selectedSeatList) {
                        SeatInfo seatInfo = seatList.get(Integer.valueOf(i));

                        TextView tv = new TextView(mContext);
                        tv.setGravity(Gravity.CENTER);
                        tv.setBackgroundResource(R.drawable.cinema_gray_line_bg);

                        Drawable drawable = getResources().getDrawable(R.drawable.cinema_close);
                        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                        tv.setCompoundDrawables(null, null, drawable, null);
                        tv.setCompoundDrawablePadding(5);
                        tv.setTextSize(11f);
                        tv.setTextColor(getResources().getColor(R.color.color_424242));
                        tv.setText(getString(R.string.str_row_cell, seatInfo.getRowContent(), seatInfo.getCellContent()));
                        // The tag carries the seatList index string, so tapping a chip hands that
                        // same index to SeatView's deselect call.
                        tv.setTag(i);
                        tv.setOnClickListener(new OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                deselectSeat(v.getTag().toString());
                            }
                        });

                        fl_seats.addView(tv);
                    }
                    // An empty selection brings back the initial state: the button is disabled
                    // with the hint text and the price area is hidden.
                    if (selectedSeatList.isEmpty()) {
                        ll_operation_area.setEnabled(false);
                        ll_operation_area_tv.setText("尚未选座，最多可选4个");
                        ll_price_area.setVisibility(View.GONE);

                        tv_no_seat_prompt.setVisibility(View.GONE);
                        fl_seats.setVisibility(View.GONE);
                    } else {
                        ll_operation_area.setEnabled(true);
                        ll_operation_area_tv.setText("提交订单");
                        tv_no_seat_prompt.setVisibility(View.GONE);
                        fl_seats.setVisibility(View.VISIBLE);
                        ll_price_area.setVisibility(View.VISIBLE);

                        // Element 1 is the payable total that is shown. Element 0 selects how the
                        // discount line is worded, and element 2 picks a price range inside a
                        // first-order discount entry.
                        int[] lowestPrice = ViewInitHelper.getCheapestDiscount(selectedSeatList.size(), orderInfo);

                        // -2 means no discount line, so both the strike-through original price and
                        // the description are hidden.
                        if (lowestPrice[0] == -2) {
                            tv_movie_original_price.setVisibility(View.GONE);
                            tv_discount_description.setVisibility(View.GONE);
                        } else {
                            tv_discount_description.setVisibility(View.VISIBLE);
                            // A general discount shows the saving as original × count minus the
                            // payable total. For example, with an original price of 4000, 2 seats
                            // and a total of 7000, the line shows 1000.
                            if (lowestPrice[0] == -1) {
                                tv_discount_description.setText(QBaoApplication
                                        .getInstance()
                                        .getString(
                                                R.string.str_cinema_discount_description,
                                                (orderInfo.getOriginalPrice() * selectedSeatList.size() - lowestPrice[1])
                                                        + ""));
                            } else {
                                // Any other value is an index into the first-order discount list,
                                // with element 2 choosing the price range whose discountAll and
                                // discountDecrease values fill the text.
                                tv_discount_description.setText(QBaoApplication
                                        .getInstance()
                                        .getString(
                                                R.string.str_cinema_first_order_description,
                                                orderInfo.getFirstSingleDisListData().get(lowestPrice[0])
                                                        .getPriceRangList().get(lowestPrice[2]).getDiscountAll()
                                                        + "",
                                                orderInfo.getFirstSingleDisListData().get(lowestPrice[0])
                                                        .getPriceRangList().get(lowestPrice[2]).getDiscountDecrease()
                                                        + ""));
                            }
                            tv_movie_original_price.setVisibility(View.VISIBLE);
                            // The original price is multiplied by the seat count and then cast to
                            // long before formatting, so a fractional product is truncated.
                            tv_movie_original_price.setText(QBaoApplication.getInstance().getString(
                                    R.string.str_original_price, CommonUtils.formatPrice((long) (orderInfo.getOriginalPrice()
                                    * selectedSeatList.size()))));
                        }

                        // The two numbers are passed to ViewInitHelper.getPrice together with the
                        // formatted total.
                        tv_movie_price.setText(ViewInitHelper.getPrice(CommonUtils.formatPrice((long) lowestPrice[1]), 15, 24));

                    }
                    break;

                default:
                    break;
            }
        }
    };

    /**
     * 显示 “提示”dialog
     */
    private void showPromptDialog() {

        // Shows a fixed prompt whose only button dismisses it. It is opened from the title-bar
        // info button and once on first use from initData.
        final CustomAlertDialog cad = new CustomAlertDialog(PickUpSeatActivity.this);
        cad.setTitleRes(R.string.str_buy_prompt);
        cad.showMessageRes(R.string.str_prompt_content);
        cad.setButtonStyle(2);
        cad.setConfirmButton(R.string.str_i_know, new OnClickListener() {

            @Override
            public void onClick(View v) {
                cad.dismissDialog();
            }
        });
    }

    /**
     * 显示服务器下发的提示dialog
     *
     * @param promptInfo 提示内容
     */
    private void showServerPromptDialog(String promptInfo) {
        // Same layout as showPromptDialog, but the message text comes from the server through
        // OrderInfo.getPromptInfo().
        final CustomAlertDialog cad = new CustomAlertDialog(PickUpSeatActivity.this);
        cad.setTitleRes(R.string.str_server_prompt);
        cad.showMessage(promptInfo);
        cad.setButtonStyle(2);
        cad.setConfirmButton(R.string.str_i_know, new OnClickListener() {

            @Override
            public void onClick(View v) {
                cad.dismissDialog();
            }
        });
    }

    /**
     * 获取选中座位信息
     */
    private String getSelectedSeatStr() {
        // Builds the "tickets" payload for the lock request, one object per selected index in
        // sorted order, for example [{"locNo":…,"pai":"5","num":"8"}].
        JsonArray array = new JsonArray();
        for (String i : selectedSeatList) {
            JsonObject jsonObject = new JsonObject();
            // locNo is taken from the row record in initSeatList, so every seat in the same row
            // carries the same locNo.
            jsonObject.addProperty("locNo", seatList.get(Integer.valueOf(i)).getLocNo());
            jsonObject.addProperty("pai", seatList.get(Integer.valueOf(i)).getRowContent());
            jsonObject.addProperty("num", seatList.get(Integer.valueOf(i)).getCellContent());
            array.add(jsonObject);
        }
        return array.toString();
    }

    /**
     * 将订单座位转换为JSON字符串
     */
    private String getOrderSeatStr(List<SessionInfo.OrderSeat> orderSeatList) {
        // A null or empty list gives "[]". If a put fails, the error is logged and whatever
        // objects were already added are still returned.
        JSONArray array = new JSONArray();
        if (orderSeatList != null && !orderSeatList.isEmpty()) {
            try {
                for (SessionInfo.OrderSeat orderSeat : orderSeatList) {
                    JSONObject jsonObject = new JSONObject();
                    jsonObject.put("locNo", orderSeat.getLocNo());
                    jsonObject.put("num", orderSeat.getNum());
                    jsonObject.put("pai", orderSeat.getPai());
                    array.put(jsonObject);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return array.toString();
    }

    /**
     * 解析订单座位JSON，将每个座位的描述加入已选座位列表
     */
    private void getSeatList(String orderSeat) {
        // The list is cleared even when the input is empty, so a transfer order with no seats
        // leaves no stale selection behind.
        selectedSeatList.clear();
        if (!TextUtils.isEmpty(orderSeat)) {
            try {
                JSONArray jsonArray = new JSONArray(orderSeat);
                if (jsonArray != null && !JSONObject.NULL.equals(jsonArray)) {
                    int N = jsonArray.length();
                    for (int i = 0; i < N; i++) {
                        JSONObject json = jsonArray.getJSONObject(i);
                        if (json != null && !JSONObject.NULL.equals(json)) {
                            // Stores display text rather than indices, which is why
                            // getSelectedSeatDes(true) appends these entries unchanged.
                            selectedSeatList.add(getString(R.string.str_row_cell, json.optString("pai"),
                                    json.optString("num")));
                        }
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 解析订单座位JSON，拼接所有座位的描述
     */
    private String getSeatStr(String orderSeat) {
        // Same parsing as getSeatList, but the descriptions are joined with no separator; an empty
        // or unparsable input gives "".
        StringBuffer seatStr = new StringBuffer();
        if (!TextUtils.isEmpty(orderSeat)) {
            try {
                JSONArray jsonArray = new JSONArray(orderSeat);
                if (jsonArray != null && !JSONObject.NULL.equals(jsonArray)) {
                    int N = jsonArray.length();
                    for (int i = 0; i < N; i++) {
                        JSONObject json = jsonArray.getJSONObject(i);
                        if (json != null && !JSONObject.NULL.equals(json)) {
                            seatStr.append(getString(R.string.str_row_cell, json.optString("pai"),
                                    json.optString("num")));
                        }
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return seatStr.toString();
    }

    /**
     * 根据接口返回的座位状态和座位类型计算座位的显示类型
     */
    private int getSeatType(int seatStatus, int seatLevel) {
        // Maps the server's status and level to a drawing type. Status 1 or 2 always gives 2.
        // Otherwise level 5 gives 3, level 3 gives 4 (which isPassage treats as an aisle), level 6
        // gives 6, level 1 gives 1, and any other level gives 2. For example, status 0 with level
        // 3 yields type 4.
        int seatType = 1;

        if (seatStatus == 1 || seatStatus == 2) {
            seatType = 2;
        } else if (seatLevel == 5) {
            seatType = 3;
        } else if (seatLevel == 3) {
            seatType = 4;
        } else if (seatLevel == 6) {
            seatType = 6;
        } else if (seatLevel == 1) {
            seatType = 1;
        } else {
            seatType = 2;
        }

        return seatType;
    }

    /**
     * 取消已选座位
     */
    private void deselectSeat(String position) {
        // Only passes the position on to SeatView; the selection list is not changed here.
        seat_view.deselectSeatAndInvilidate(position);
    }

    /**
     * 获取已选座位描述信息
     *
     * @param isTransferOrder 是否转单
     */
    private String getSelectedSeatDes(boolean isTransferOrder) {
        // Fresh orders look up each index in seatList, and transfer orders append the stored
        // labels. The entries are joined with "、" and the trailing separator is removed; for
        // example, two seats give "5排8座、5排9座".
        StringBuffer seatDes = new StringBuffer();

        for (String i : selectedSeatList) {
            if (isTransferOrder) {
                seatDes.append(i).append("、");
            } else {
                seatDes.append(
                        getString(R.string.str_row_cell, seatList.get(Integer.valueOf(i)).getRowContent(), seatList
                                .get(Integer.valueOf(i)).getCellContent())).append("、");
            }

        }
        seatDes.deleteCharAt(seatDes.length() - 1);
        return seatDes.toString();
    }

    /**
     * 网络请求，获取座位图信息
     */
    private void getSessionInfoFromServer(String sessionId) {
        // The waiting dialog shown here is hidden at the end of dealWithSessionInfoResponseData or
        // in handleResponseError.
        showWaiting();

        ApiRequest request = new ApiRequest(1, ApiEndpoints.sessionInfoUrl,
                getSuccessListener(REQ_CODE_GET_SESSION_INFO, SessionInfo.class),
                getErrorListener(REQ_CODE_GET_SESSION_INFO));
        // A fresh order is looked up by cinema, film and session, while a transfer order is
        // fetched by its order id alone.
        if (0 == orderInfo.getIsTransferOrder()) {

            request.addParam("cinemaId", orderInfo.getCinemaId());
            request.addParam("filmId", orderInfo.getFilmId());
            request.addParam("sessionId", sessionId);
        } else {
            request.addParam("orderId", orderInfo.getOrderId());
        }
        executeRequest(request); // 添加请求
    }

    /**
     * 处理座位图返回
     */
    private void dealWithSessionInfoResponseData(Message msg) {
        // The "更换场次" toggle is shown only when the order does not mark the show date as open.
        if (!orderInfo.isShowDateOpen()) {
            tv_movie_open_relative.setVisibility(View.VISIBLE);
        }
        // Every selection and seat list is reset before the reply is parsed, because this handler
        // also runs after the user switches to another session in the schedule panel.
        selectedSeatList.clear();
        selectedSeatListFilter.clear();
        validSeatAmountInRowList.clear();
        seatList.clear();
        seat_view.getMySeatList().clear();
        ll_operation_area.setEnabled(false);
        ll_operation_area_tv.setText("尚未选座，最多可选4个");
        ll_price_area.setVisibility(View.GONE);
        tv_no_seat_prompt.setVisibility(View.GONE);
        fl_seats.setVisibility(View.GONE);

        ResultObject resultObject = (ResultObject) msg.obj;
        sessionInfo = (SessionInfo) resultObject.getData();
        if (sessionInfo != null) {
            refresh();

            if (sessionInfo.getPayInfo() > 0 && TextUtils.isEmpty(orderInfo.getOrderId())) {
            }

            if (!TextUtils.isEmpty(orderInfo.getCinemaName()) && !TextUtils.isEmpty(sessionInfo.getHallName())) {
                tv_screen_name.setText(getString(R.string.str_screen,
                        orderInfo.getCinemaName() + sessionInfo.getHallName()));
            }

            // In the transfer flow the order's own seats are listed as chips, the button stays
            // enabled and SeatView is locked against touches.
            if (orderInfo.getIsTransferOrder() == 1) {

                ll_operation_area.setEnabled(true);
                ll_operation_area_tv.setText("提交订单");
                tv_no_seat_prompt.setVisibility(View.GONE);
                fl_seats.setVisibility(View.VISIBLE);
                ll_price_area.setVisibility(View.VISIBLE);

                // The order seats are turned into JSON and parsed back, so that selectedSeatList
                // receives the "row/cell" labels.
                getSeatList(getOrderSeatStr(sessionInfo.getOrderSeat()));

                // 原价为0时隐藏原价
                if (0 != orderInfo.getOriginalPrice()) {
                    // Unlike the handler's price panel, this label joins the raw product of price
                    // and count to an empty string without formatting it.
                    tv_movie_original_price.setVisibility(View.VISIBLE);
                    tv_movie_original_price.setText(QBaoApplication.getInstance().getString(
                            R.string.str_original_price, orderInfo.getOriginalPrice() * selectedSeatList.size() + ""));
                } else {
                    tv_movie_original_price.setVisibility(View.GONE);
                }

                // These chips have neither a tag nor a click listener, so the seats of a transfer
                // order cannot be deselected.
                fl_seats.removeAllViews();

                for (String i : selectedSeatList) {
                    TextView tv = new TextView(mContext);
                    tv.setGravity(Gravity.CENTER);
                    tv.setBackgroundResource(R.drawable.cinema_gray_line_bg);

                    Drawable drawable = getResources().getDrawable(R.drawable.cinema_close);
                    drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                    tv.setCompoundDrawables(null, null, drawable, null);
                    tv.setTextSize(11f);
                    tv.setTextColor(getResources().getColor(R.color.color_424242));
                    tv.setText(i);
                    fl_seats.addView(tv);
                }

                // The total comes straight from the order instead of being calculated from the
                // discount helper.
                tv_movie_price.setText(ViewInitHelper.getPrice(orderInfo.getTotalPrice() + "", 15, 24));

                // 设置不允许编辑
                seat_view.setCanTouch(false);
            }

            // A false result means a parse error, which initSeatList has already reported. An
            // empty seatData also returns true, but with an empty seatList, which leads to the
            // no-seat layout.
            if (initSeatList()) { // 初始化座位list

                if (!seatList.isEmpty()) {
                    seat_view.setRowAndCell(rowCount, cellCount); // 设置行和列的个数，绘图用到
                    seat_view.setSeatList(seatList);
                    ll_seat_type.setVisibility(View.VISIBLE);
                } else {
                    // The no-seat branch hides the map and the legend and shows the cinema and
                    // hall names instead.
                    seat_view.setVisibility(View.GONE);
                    ll_seat_type.setVisibility(View.GONE);
                    ll_no_seat.setVisibility(View.VISIBLE);
                    tv_cinema_name.setText(orderInfo.getCinemaName());
                    tv_hall_name.setText(sessionInfo.getHallName());
                    hideWaitingDialog();
                    setFailStatus();

                }
            }
        } else {
            CommonUtils.showToast(CommonUtils.defaultIfEmpty(resultObject.getMessage(), getString(R.string.connect_default_error)));
            setFailStatus();
        }

        // Runs on every path, so the waiting dialog from getSessionInfoFromServer is always
        // closed.
        hideWaitingDialog();
    }

    /**
     * 初始化座位图中的座位信息
     *
     * @return true:解析数据成功
     */
    private boolean initSeatList() {
        // Clearing the lists here keeps a second parse from appending to the rows of an earlier
        // session.
        seatList.clear();
        validSeatAmountInRowList.clear();
        try {
            List<SessionInfo.Seat> seatJson = sessionInfo.getSeatData();
            if (seatJson != null && !seatJson.isEmpty()) {
                // One entry of seatData describes a whole row. Its columns, levels and statuses
                // are parallel comma-separated strings indexed by the same j.
                rowCount = seatJson.size(); // 行数

                // A new map is created for each parse, so rules from an earlier session do not
                // survive.
                seatRuleMap = new HashMap<String, PickUpSeatActivity.SeatRule>(rowCount);
                for (int i = 0; i < rowCount; i++) {
                    int validSeatAmountInRow = 0;
                    List<int[]> validSeatIndex = new ArrayList<int[]>();
                    SessionInfo.Seat seat = seatJson.get(i);

                    rowNo = seat.getRowNo() + "";
                    // A column label of "ZL" marks a passage slot. The value arrays here are named
                    // the other way round: seatNos holds the type (level) strings and seatTypes
                    // holds the status strings.
                    String[] columnNos = seat.getColumnNo().split(",");
                    String[] seatNos = seat.getSeatType().split(",");
                    String[] seatTypes = seat.getSeatStatus().split(",");
                    cellCount = columnNos.length; // 该行总座位数
                    // 保存连续可选座位数，遇到不可选座位时清0
                    int continueSeatCount = 0;
                    // 保存连续过道数，遇到不可选座位时清0
                    int continuePassageCount = 0;

                    // While walking the columns, a run counter grows for each non-ZL column with
                    // status 0. An unavailable seat closes the run, and ZL columns inside the run
                    // are counted separately so that the interval still begins at the run's first
                    // column.
                    for (int j = 0; j < cellCount; j++) { // 遍历每排的座位
                        // 统计每排座位的可选座位的数量
                        if (ViewInitHelper.getIntFromString(seatTypes[j], 1) == 0) {
                            validSeatAmountInRow++;
                        }

                        // 记录不超过MAX_CONNECTE_SEAT_NUM个的连续可选座位区间
                        if (!columnNos[j].equals("ZL")) {
                            if (ViewInitHelper.getIntFromString(seatTypes[j], 1) == 0) {
                                continueSeatCount++;
                            } else {
                                // Only runs of 1 to 4 seats become intervals. For example, columns
                                // 1,2,ZL,3,4,5 with statuses 0,0,0,0,0,1 close at j=5 with run 4
                                // and one passage, giving [0, 4]. A run of 5 records nothing.
                                if (continueSeatCount > 0 && continueSeatCount <= MAX_CONNECTE_SEAT_NUM) {
                                    validSeatIndex.add(new int[] { j - continueSeatCount - continuePassageCount, j - 1 });
                                }
                                continueSeatCount = 0;
                                continuePassageCount = 0;
                            }
                        } else {
                            // A passage does not break a run. The passage count is reset only when
                            // an unavailable seat is reached, so a leading ZL is included in the
                            // next interval.
                            continuePassageCount++;
                        }

                        SeatInfo seatInfo = new SeatInfo();
                        seatInfo.setLocNo(seat.getLocNo());
                        seatInfo.setRow(i);
                        seatInfo.setCell(j);
                        // The status and level strings are parsed with 1 as the fallback value
                        // before getSeatType maps them to a drawing type.
                        seatInfo.setType(getSeatType(ViewInitHelper.getIntFromString(seatTypes[j], 1),
                                ViewInitHelper.getIntFromString(seatNos[j], 1))); // 获取座位显示类型
                        seatInfo.setOriginalType(seatInfo.getType());
                        seatInfo.setRowContent(rowNo); // 行字符
                        seatInfo.setCellContent(columnNos[j]); // 列字符
                        seatList.add(seatInfo);
                    }
                    // Closes a run that reaches the end of the row, using cellCount as the
                    // position just past the last column.
                    if (continueSeatCount > 0 && continueSeatCount <= MAX_CONNECTE_SEAT_NUM) {
                        validSeatIndex.add(new int[] { cellCount - continueSeatCount - continuePassageCount,
                                cellCount - 1 });
                    }

                    // Stored under the same row-label string that SeatInfo.getRowContent returns,
                    // so isSeatValid can find it.
                    seatRuleMap.put(seat.getRowNo() + "", new SeatRule(validSeatIndex));
                    validSeatAmountInRowList.add(validSeatAmountInRow);
                }
            }

        } catch (Exception e) {
            // Any failure, such as value arrays shorter than the column list, empties seatList,
            // shows the seat-map error toast and puts the screen into the failed state.
            e.printStackTrace();
            seatList.clear();
            CommonUtils.showToast(CommonUtils.defaultIfEmpty(getString(R.string.str_seat_map_error), getString(R.string.connect_default_error)));
            setFailStatus();
            return false;
        }

        return true;
    }

    /**
     * 判断是否是过道
     *
     * @return true:过道
     */
    private boolean isPassage(SeatInfo seat) {
        // Type 4 is what getSeatType gives for level 3.
        return seat.getType() == 4;
    }

    /**
     * 检查一排中已选座位是否连续，以及两端相邻座位是否为无效座位
     *
     * @param row 同一排的已选座位
     * @return true:合法
     */
    @Deprecated
    private boolean checkRowValidity(List<SeatInfo> row) {
        // Checks that the selected seats in a row have consecutive numeric cell labels. If the row
        // contains any type-2 seat, it also requires that the seat before the first selection or
        // the seat after the last one is unavailable or lies beyond the row edge.
        boolean result = false;
        int N = row.size();
        SeatInfo firstPreviousSeatInfo = null; // 该排第一个已选座位左侧的座位
        SeatInfo closestSeatInfo = null;       // 该排最后一个已选座位右侧的座位
        int rowNo = row.size() > 0 ? row.get(0).getRow() : 0; // 行索引
        SeatInfo currentSeatInfo;
        int currentIndex;

        // The seats in row arrive in ascending index order from checkSeatValidityByRow, so
        // comparing each seat with the previous entry is enough to test continuity.
        for (int i = 0; i < N; i++) {
            currentSeatInfo = row.get(i);
            currentIndex = seatList.indexOf(currentSeatInfo);

            int cell = currentSeatInfo.getCell();
            SeatInfo previousSeatInfo = null;
            if (cell - 1 >= 0) {
                if (i == 0) {
                    // The left neighbour is read by list index, which works because seatList is
                    // row-major and the cell check makes sure index - 1 is in the same row.
                    firstPreviousSeatInfo = seatList.get(currentIndex - 1);
                } else {
                    previousSeatInfo = row.get(i - 1);
                }

            }
            // The right neighbour is read only for the last selected seat. The bounds test uses
            // cellCount, the column count of the last parsed row.
            if (cell + 1 <= cellCount - 1 && i == N - 1) {
                closestSeatInfo = seatList.get(currentIndex + 1);
            }

            // A gap between labels, for example cell 8 followed by cell 10, makes the row invalid
            // at once.
            if (previousSeatInfo != null) {
                if (ViewInitHelper.getIntFromString(previousSeatInfo.getCellContent(), 1) != ViewInitHelper
                        .getIntFromString(currentSeatInfo.getCellContent(), 1) - 1) {
                    return result;
                }
            }

        }

        if (!isRowEmpty(rowNo)) {
            boolean previousNotPassage = false;
            boolean nextNotPassage = false;

            if (firstPreviousSeatInfo != null) {
                previousNotPassage = isSeatUnavailable(firstPreviousSeatInfo);
            } else {
                previousNotPassage = true;
            }

            if (closestSeatInfo != null) {
                nextNotPassage = isSeatUnavailable(closestSeatInfo);
            } else {
                nextNotPassage = true;
            }
            // One unavailable end, or the row edge, is enough to pass.
            if (previousNotPassage || nextNotPassage) {
                return true;
            }
        } else {
            // A row with no type-2 seat passes once the selection is continuous.
            result = true;
        }

        return result;
    }

    /**
     * 把选中的座位按排分组，逐排检查合法性
     *
     * @return true:合法 false:不合法
     */
    @Deprecated
    private boolean checkSeatValidityByRow() {
        // Groups the selected seats by row and checks each row with checkRowValidity; the first
        // failing row makes the whole result false.
        int listSize = selectedSeatList.size();
        SeatInfo seatInfo;
        // seatList is replaced by SeatView's list, so the types that SeatView currently holds are
        // the ones checked.
        seatList = seat_view.getSeatList();

        List<List<SeatInfo>> table = new ArrayList<List<SeatInfo>>();
        List<SeatInfo> row = null;
        int previousRow = -1;
        // 把选中的座位按照一排一排为一行加入到一个list中
        for (int i = 0; i < listSize; i++) {
            int index = Integer.valueOf(selectedSeatList.get(i));
            seatInfo = seatList.get(index);

            // Because selectedSeatList is sorted by index and seatList is row-major, all seats of
            // one row sit next to each other, so a change of row always starts a new group.
            if (previousRow != seatInfo.getRow()) { // 当在另一排时新建一个list
                row = new ArrayList<SeatInfo>();
                table.add(row);
                previousRow = seatInfo.getRow();
            }
            if (row != null) {
                row.add(seatInfo);
            }
        }

        // 对每一排的数据进行校验，看是否合法
        for (List<SeatInfo> r : table) {
            if (!checkRowValidity(r)) {
                return false;
            }
        }

        return true;
    }

    /**
     * 检查已选座位是否都在合法区间内，不合法的座位存入selectedSeatListFilter
     */
    private boolean isSeatsValid() {
        // A false result is not final. onClick goes on to checkSeatValidity with the seats
        // collected here.
        selectedSeatListFilter.clear();
        for (String strIndex : selectedSeatList) {
            int index = Integer.valueOf(strIndex);
            if (!isSeatValid(seatList.get(index))) {
                selectedSeatListFilter.add(strIndex);
            }
        }
        if (selectedSeatListFilter.size() > 0) {
            return false;
        } else {
            return true;
        }

    }

    /**
     * 判断单个座位是否合法
     */
    private boolean isSeatValid(SeatInfo seatInfo) {
        // Looks up the rule by row label and tests the seat's cell position, not its printed
        // column label.
        boolean result = seatRuleMap.get(seatInfo.getRowContent()).isValid(seatInfo.getCell());

        return result;
    }

    /**
     * 检查不合法座位 若前一个座位或后一个座位为空闲时，再看前两个或后两个座位，不能越界也不能是无效座位
     *
     * @return true:合法 false:不合法
     */
    private boolean checkSeatValidity() {
        // For each selected seat outside a rule interval, a free seat directly to its left needs a
        // second seat further left that exists and is not unavailable; the same holds on the
        // right. This keeps a single free seat from being stranded. For example, the cells [taken,
        // free, selected] fail because of the taken seat two places away.
        int listSize = selectedSeatListFilter.size();
        // As in checkSeatValidityByRow, the types are read from SeatView's list.
        seatList = seat_view.getSeatList();

        for (int i = 0; i < listSize; i++) {
            int index = Integer.valueOf(selectedSeatListFilter.get(i));

            int cell = seatList.get(index).getCell();
            SeatInfo previousSeatInfo = null;
            SeatInfo previousSeatInfo2 = null;
            SeatInfo nextSeatInfo = null;
            SeatInfo nextSeatInfo2 = null;

            // The offsets of ±1 and ±2 are used only after the cell bounds checks, so the lookups
            // stay inside the same row of the row-major list.
            if (cell - 2 >= 0) {
                previousSeatInfo2 = seatList.get(index - 2);
            }

            if (cell - 1 >= 0) {
                previousSeatInfo = seatList.get(index - 1);
            }
            if (cell + 1 <= cellCount - 1) {
                nextSeatInfo = seatList.get(index + 1);
            }
            if (cell + 2 <= cellCount - 1) {
                nextSeatInfo2 = seatList.get(index + 2);
            }

            // A free neighbour at the edge of the row also fails, because previousSeatInfo2 is
            // then null.
            if (previousSeatInfo != null && isSeatEmpty(previousSeatInfo)) {
                // 判断下前2个座位是不是可选状态
                if (previousSeatInfo2 != null) {
                    if (isSeatUnavailable(previousSeatInfo2)) {
                        return false;
                    }
                } else {
                    return false;
                }
            }

            if (nextSeatInfo != null && isSeatEmpty(nextSeatInfo)) {
                // 判断下后2个座位是不是可选状态
                if (nextSeatInfo2 != null) {
                    if (isSeatUnavailable(nextSeatInfo2)) {
                        return false;
                    }
                } else {
                    return false;
                }
            }
        }
        // Only reached when every filtered seat passes on both sides.
        return true;
    }

    /**
     * 判断某一排座位是否为空，该排有类型为2的座位则不空
     *
     * @param row 行索引
     * @return true:空
     */
    @Deprecated
    private boolean isRowEmpty(int row) {
        // A row counts as empty when none of its seats has type 2.
        boolean isEmpty = true;
        for (SeatInfo seat : seatList) {
            if (seat.getRow() == row) {
                if (seat.getType() == 2) {
                    isEmpty = false;
                    break;
                }
            }
        }
        return isEmpty;
    }

    /**
     * 判断当前座位是不是空闲状态
     */
    private boolean isSeatEmpty(SeatInfo seat) {
        boolean isEmpty = true;

        int type = seat.getType();
        // Types 1, 3 and 6 count as free. Passages (4) and taken seats (2) do not.
        if (type == 1 || type == 3 || type == 6) {
            isEmpty = true;
        } else {
            isEmpty = false;
        }

        return isEmpty;
    }

    /**
     * 判断当前座位是不是无效座位
     */
    private boolean isSeatUnavailable(SeatInfo seat) {
        boolean isUnavailable = true;

        int type = seat.getType();
        // Type 5 is never returned by getSeatType, so it can only come from types set elsewhere,
        // such as SeatView's list.
        if (type == 2 || type == 4 || type == 5) {
            isUnavailable = true;
        } else {
            isUnavailable = false;
        }

        return isUnavailable;
    }

    /**
     * 刷新界面
     */
    private void refresh() {
        // The first label shows the cinema name.
        tv_movie_name.setText(orderInfo.getCinemaName());
        String language = "";
        String type = orderInfo.getFilmTypeName();
        String movietime = "";

        // The language and film type are joined inside full-width brackets only when a language is
        // set; otherwise the suffix is empty.
        if (!TextUtils.isEmpty(orderInfo.getLanguage())) {
            language = orderInfo.getLanguage() + type;
            language = " （" + language + "）";
        }

        // With a film day, the formatted day, two spaces, the time and the language suffix are
        // joined. Without one, filmTime is split on a space: exactly two parts are read as start
        // and end, and anything else is shown as it is.
        if (!TextUtils.isEmpty(orderInfo.getFilmDay())) {
            movietime = ViewInitHelper.getFormatDateString(orderInfo.getFilmDay()) + "  " + orderInfo.getFilmTime()
                    + " " + language;
        } else {
            String[] times = orderInfo.getFilmTime().split(" ");
            if (times.length == 2) {
                String startTime = times[0];
                String endTime = times[1];
                movietime = ViewInitHelper.getFormatMovieStartTime(startTime) + " " + endTime + " " + language;
            } else {
                movietime = orderInfo.getFilmTime() + " " + language;
            }
        }
        tv_movie_type.setText(movietime);

    }

    @Override
    public void onClick(View view) {
        // The submit area handles both flows, and the schedule header toggles the session panel.
        switch (view.getId()) {
            case R.id.ll_operation_area:

                StatisticsUtil.trackEventById(R.string.string_talkingdata_0x1042);

                // Fresh flow: validate the selection, fill orderInfo, then lock the seats on the
                // server before the confirm screen opens.
                if (orderInfo.getIsTransferOrder() == 0) {
                    if (!selectedSeatList.isEmpty()) {
                        // A selection fails only when some seat lies outside the rule intervals
                        // and the neighbour check also rejects it.
                        if (!isSeatsValid()) {
                            if (!checkSeatValidity()) {
                                CommonUtils.showToastRes(R.string.str_seat_rule);
                                return;
                            }
                        }
                        // The seat fields are written before the total and the lock, because
                        // sendLockSeatRequest reads its tickets from orderInfo.
                        orderInfo.setBuyNum(selectedSeatList.size());
                        orderInfo.setDisaplyPoundage(sessionInfo.getDisaplyPoundage());
                        orderInfo.setTickets(getSelectedSeatStr());
                        orderInfo.setTicketDes(getSelectedSeatDes(false));
                        orderInfo.setHallName(sessionInfo.getHallName());

                        // Only a fresh order computes a total, as (price + poundage) × seats.
                        // Example: 3500 and 300 with 2 seats gives 7600. With an order id the total
                        // is left as it is, and the flow switches to transfer once the seats are locked.
                        if (TextUtils.isEmpty(orderInfo.getOrderId())) {
                            orderInfo.setTotalPrice(orderInfo.getPrice() * (selectedSeatList.size())
                                    + sessionInfo.getDisaplyPoundage() * selectedSeatList.size());
                        }
                        orderInfo.setTicketType(1);
                        // When a login is needed nothing is sent. onLoginSuccess and onLoginFail
                        // only hide the waiting dialog, so nothing in this class resends the lock
                        // request afterwards.
                        if (!isNeedLogin()) {
                            showWaiting();
                            sendLockSeatRequest();
                        }
                    } else {
                        CommonUtils.showToastRes(R.string.str_seat_none);
                    }
                } else {
                    // Transfer flow: no lock request. The seats already in the order become the
                    // ticket count and description, and the confirm screen opens straight away.
                    if (!TextUtils.isEmpty(orderInfo.getOrderId())) {
                        orderInfo.setIsTransferOrder(1);
                    }

                    // The count is taken from sessionInfo.getOrderSeat().size(), which holds the
                    // seats that getSeatList turned into labels.
                    orderInfo.setBuyNum(sessionInfo.getOrderSeat().size());
                    orderInfo.setDisaplyPoundage(sessionInfo.getDisaplyPoundage());
                    orderInfo.setTicketDes(getSelectedSeatDes(true));
                    orderInfo.setHallName(sessionInfo.getHallName());
                    orderInfo.setTicketType(1);
                    orderInfo.setTotalPrice(orderInfo.getTotalPrice());
                    if (!isNeedLogin()) {
                        OrderConfirmActivity.start(this, orderInfo);
                        finish();
                    }
                }
                break;
            case R.id.tv_movie_open_relative:
                // isopen true means the panel is collapsed, so this tap expands it and the button
                // text changes to "收起".
                if (isopen) {
                    isopen = false;
                    tv_movie_open.setText("收起        ");
                    AnimationUtils2.slideIn(cinemaScheduleLayout);
                    AnimationUtils2.rotateViewFull(tv_movie_open_iv);
                } else {
                    isopen = true;
                    tv_movie_open.setText("更换场次");
                    AnimationUtils2.slideOut(cinemaScheduleLayout);
                    AnimationUtils2.rotateView(tv_movie_open_iv);
                }
                break;
        }
    }

    @Override
    public void handleResponse(Message msg) {

        // Sends each reply to its handler by request code; for an unknown code only the waiting
        // dialog is closed.
        switch (msg.what) {
            case REQ_CODE_GET_SESSION_INFO:
                dealWithSessionInfoResponseData(msg);
                break;
            case REQ_CODE_LOCK_SEAT:
                dealWithLockSeat(msg);
                break;

            default:
                hideWaitingDialog();
                break;
        }
    }

    @Override
    public boolean handleResponseError(Message msg) {
        hideWaitingDialog();
        // Only a failed seat-map request puts the screen into the failed state; a failed lock
        // leaves the selection usable so it can be submitted again.
        if (msg.what == REQ_CODE_GET_SESSION_INFO) {
            setFailStatus();
        }
        return super.handleResponseError(msg);
    }

    /**
     * 发起锁座请求
     */
    private void sendLockSeatRequest() {
        // The tickets come from orderInfo, so setTickets must have run first, as onClick ensures.
        ApiRequest request = new ApiRequest(1, ApiEndpoints.lockSeatUrl,
                getSuccessListener(REQ_CODE_LOCK_SEAT, LockSeatResponse.class), getErrorListener(REQ_CODE_LOCK_SEAT));
        request.addParam("cinemaId", orderInfo.getCinemaId());
        request.addParam("filmId", orderInfo.getFilmId());
        request.addParam("sessionId", orderInfo.getSessionId());
        request.addParam("tickets", orderInfo.getTickets());
        executeRequest(request);
    }

    /**
     * 处理锁座接口返回
     */
    private void dealWithLockSeat(Message msg) {
        ResultObject resultObject = (ResultObject) msg.obj;
        LockSeatResponse lockSeatResponse = (LockSeatResponse) resultObject.getData();

        // The lock number and the card service price are kept on orderInfo for the confirm screen;
        // this activity then finishes.
        if (lockSeatResponse != null) {
            orderInfo.setLockSeatNo(lockSeatResponse.getLockSeatNo());
            orderInfo.setCardDisServicePrice(lockSeatResponse.getCardDisServicePrice());
            // An order that already has an id is switched to transfer mode before it is passed on.
            if (!TextUtils.isEmpty(orderInfo.getOrderId())) {
                orderInfo.setIsTransferOrder(1);
            }
            OrderConfirmActivity.start(this, orderInfo);
            finish();
        } else {
            // With no data, the server message is shown, or a default error text, and the user
            // stays on the seat map.
            CommonUtils.showToast(CommonUtils.defaultIfEmpty(resultObject.getMessage(),
                    getString(R.string.connect_default_error)));
        }

        hideWaitingDialog();
    }

    @Override
    public int getLayoutId() {
        return R.layout.pick_up_seat_activity;
    }

    private void setListener() {

        // Pressing back while the loading dialog is showing closes the whole activity.
        setOnDialogKeyBackListener(new LoadingController.KeyBackListener() {
            @Override
            public void onKeyBackListener(int key) {
                finish();
            }
        });
        ll_operation_area.setOnClickListener(this);
        // The info button on the title bar is wired only for fresh orders, which matches the icon
        // set in initData.
        if (orderInfo.getIsTransferOrder() == 0) {
            titleBarLayout.setOnMainRightClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    showPromptDialog();
                }
            });

        }
        // Choosing another session copies its pricing and schedule fields into orderInfo and loads
        // its seat map again, and the reply clears the current selection.
        cinemaScheduleLayout.setSelectTimeListener(new CinemaScheduleLayout.SelectTimeListener() {

            @Override
            public void selectTime(String date, MovieTimeInfo.MovieTime time) {
                orderInfo.setFilmType(time.getFilmType());
                orderInfo.setFilmTypeName(time.getFilmTypeName());
                // A discount price of 0 means no discount, so the current price is used as both
                // the sale price and the original price; otherwise the discount price is sold
                // against the current price.
                if (time.getDiscountPrice() == 0) {
                    orderInfo.setPrice(time.getNowPrice());
                    orderInfo.setOriginalPrice(time.getNowPrice());
                } else {
                    orderInfo.setPrice(time.getDiscountPrice());
                    orderInfo.setOriginalPrice(time.getNowPrice());
                }

                orderInfo.setFilmDay(date);
                orderInfo.setFilmTime(time.getStartTime());
                orderInfo.setSessionId(time.getSessionId());
                orderInfo.setLanguage(time.getLanguage());
                orderInfo.setTheatreChainId(time.getTheatreChainId());
                orderInfo.setSelectSeatUrl(time.getSelectSeatUrl());
                orderInfo.setPayUrl(time.getPayUrl());
                orderInfo.setHallName(time.getHallName());
                orderInfo.setDiscountId(time.getDiscountId());
                orderInfo.setFirstSingleDisListData(time.getFirstSingleDisListData());
                getSessionInfoFromServer(time.getSessionId());
            }
        });
        cinemaScheduleLayout.setShowDialogListener(new CinemaScheduleLayout.showDialogListener() {
            @Override
            public void showDialog() {
                showWaiting();
            }

            @Override
            public void hintDialog(Message msg) {
                hideWaitingDialog();

            }
        });
        tv_movie_open_relative.setOnClickListener(this);
    }

    private void initData() {
        // orderInfo has to be set before setListener and refresh run, because both read it without
        // a null check.
        orderInfo = (OrderInfo) getIntent().getSerializableExtra(STR_PICKUP_SEAT_MODEL);

        // Fresh orders show the film name and an info icon, while transfer orders show a
        // seat-detail title.
        if (orderInfo.getIsTransferOrder() == 0) {
            titleBarLayout.setDefaultMiddResources(orderInfo.getFilmName());
            titleBarLayout.setRightResources(R.drawable.info_red, TitleBarLayout.ContentType.IMAGE);
        } else {
            titleBarLayout.setDefaultMiddResources(R.string.str_seat_detail);
        }

        seat_view.setPickUpSeatCallBack(this);
        cinemaScheduleLayout.setOrderInfo(orderInfo);

        // 延迟请求座位图
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                // The seat map is requested 500 ms after setup, with the session id that came in
                // the intent.
                getSessionInfoFromServer(orderInfo.getSessionId());
            }
        }, 500);

        // The general purchase prompt appears only once per installation; after showing it, the
        // flag is saved in the "client" preferences.
        PrefsHelper helper = PrefsHelper.open("client");
        if (!helper.getBoolean("isTicketPromptShow", false)) {
            showPromptDialog();
            // 保存提示信息显示标记
            helper.putBoolean("isTicketPromptShow", true);
        }

        // A prompt from the server is shown on every entry whenever the order carries one.
        if (!TextUtils.isEmpty(orderInfo.getPromptInfo())) {
            showServerPromptDialog(orderInfo.getPromptInfo());
        }
    }

    /**
     * Entry point for other screens: the order is put into the intent as a Serializable extra
     * under STR_PICKUP_SEAT_MODEL.
     */
    public static void startActivity(Context context, OrderInfo orderInfo) {
        Intent intent = new Intent();
        intent.setClass(context, PickUpSeatActivity.class);
        intent.putExtra(STR_PICKUP_SEAT_MODEL, orderInfo);
        context.startActivity(intent);

    }

    @Override
    public void initView(View view) {
        StatisticsUtil.trackEventById(R.string.string_talkingdata_0x1106);

        titleBarLayout = (TitleBarLayout) findViewById(R.id.tbl_title);
        titleBarLayout.setDefaultMiddResources(R.string.str_cinema_seat);
        titleBarLayout.setLeftResources(R.drawable.arrow_back_black, TitleBarLayout.ContentType.IMAGE);

        tv_cinema_name = (TextView) findViewById(R.id.tv_cinema_name);
        tv_hall_name = (TextView) findViewById(R.id.tv_hall_name);

        ll_no_seat = (LinearLayout) findViewById(R.id.ll_no_seat);
        ll_seat_type = (LinearLayout) findViewById(R.id.ll_seat_type);

        tv_movie_name = (TextView) findViewById(R.id.tv_movie_name);
        tv_movie_open = (TextView) findViewById(R.id.tv_movie_open);
        tv_movie_open_iv = (ImageView) findViewById(R.id.tv_movie_open_iv);
        ll_operation_area_tv = (TextView) findViewById(R.id.ll_operation_area_tv);
        tv_movie_type = (TextView) findViewById(R.id.tv_movie_type);

        tv_movie_original_price = (TextView) findViewById(R.id.tv_movie_original_price);
        tv_discount_description = (TextView) findViewById(R.id.tv_discount_description);
        tv_movie_price = (TextView) findViewById(R.id.tv_movie_price);
        tv_screen_name = (TextView) findViewById(R.id.tv_screen_name);
        tv_no_seat_prompt = (TextView) findViewById(R.id.tv_no_seat_prompt);

        seat_view = (SeatView) findViewById(R.id.seat_view);
        ll_price_area = (LinearLayout) findViewById(R.id.ll_price_area);
        ll_operation_area = (LinearLayout) findViewById(R.id.ll_operation_area);
        tv_movie_open_relative = (RelativeLayout) findViewById(R.id.tv_movie_open_relative);
        // The button starts disabled and becomes enabled only when seats are picked or a transfer
        // order is loaded.
        ll_operation_area.setEnabled(false);
        ll_operation_area_tv.setText("尚未选座，最多可选4个");

        fl_seats = (FlowLayout) findViewById(R.id.fl_seats);

        cinemaScheduleLayout = (CinemaScheduleLayout) findViewById(R.id.cinemaScheduleLayout);
        // Turns the arrow to its collapsed position, matching isopen = true.
        AnimationUtils2.rotateView(tv_movie_open_iv);
        // initData comes after all views are bound and before setListener, because setListener
        // reads orderInfo's transfer flag.
        isCallFirstOrder();
        initData();
        setListener();
    }

    /**
     * 若尚未调用首单接口，则调用
     */
    private void isCallFirstOrder() {
        // Triggers the first-order call through FirstOrderManager when the new LoginSuccessInfo
        // reports that it has not been made.
        LoginSuccessInfo loginSuccessInfo = new LoginSuccessInfo();
        if (!loginSuccessInfo.isCallFirstOrder()) {
            FirstOrderManager.getInstance().callFirstOrder();
        }
    }

    @Override
    public void markSeat(String pos) {
        // A tap toggles the position string: an index already present is removed, and a new one is
        // added.
        if (selectedSeatList.contains(pos)) {
            selectedSeatList.remove(pos);
        } else {
            selectedSeatList.add(pos);
        }

        // Sorting compares numeric values because plain string order would put "12" before "9";
        // for example, ["12", "9"] becomes ["9", "12"]. The sorted order keeps the row groups
        // contiguous and the chips and tickets in seat order.
        Collections.sort(selectedSeatList, new Comparator<String>() {

            @Override
            public int compare(String o1, String o2) {

                return Integer.valueOf(o1).compareTo(Integer.valueOf(o2));
            }
        });

        // The UI is not updated here; the handler rebuilds it from the list.
        handler.sendEmptyMessage(HANDLER_CODE_REFRESH_SEAT);
    }

    @Override
    public void onLoginSuccess(boolean isLogin) {
        // Only closes the waiting dialog; a blocked submission is not retried.
        hideWaitingDialog();
    }

    @Override
    public void onLoginFail(boolean isNewLogin) {
        hideWaitingDialog();
    }

    private void setFailStatus() {
        // Seat taps are always blocked in the failed state.
        seat_view.setCanTouch(false);
        // The button is reset only when no order seats exist, so a transfer order keeps its
        // enabled submit button.
        if (sessionInfo == null || sessionInfo.getOrderSeat() == null || sessionInfo.getOrderSeat().isEmpty()) {
            ll_operation_area.setEnabled(false);
            ll_operation_area_tv.setText("尚未选座，最多可选4个");
        }
    }

}
