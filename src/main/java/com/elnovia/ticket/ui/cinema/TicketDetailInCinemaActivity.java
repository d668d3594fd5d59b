/*
 * Shows the details of an activity coupon or a common ticket offered at a cinema, fetched from the
 * server, and lets the user switch between the returned tickets and go on to order confirmation.
 * Callers launch it through the static startActivity with an OrderInfo and a ticket type. initView
 * reads those extras and wires the listeners, and onResume sends the request while canSendRequest
 * is true. handleResponse stores the list, rebuilds the names shown in the filter popup and
 * redraws the entry at currentIndex through refreshView. Picking another name swaps the shown
 * entry, and the buy area copies that entry's fields into orderInfo before opening confirmation.
 */
package com.elnovia.ticket.ui.cinema;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.elnovia.ticket.R;
import com.elnovia.ticket.api.ApiEndpoints;
import com.elnovia.ticket.model.CinemaBasicInfo;
import com.elnovia.ticket.model.ResultObject;
import com.elnovia.ticket.model.TicketSupportCinema;
import com.elnovia.ticket.model.cinema.CinemaFilterCondition;
import com.elnovia.ticket.model.cinema.OrderInfo;
import com.elnovia.ticket.model.cinema.TicketDetailInfo;
import com.elnovia.ticket.net.ApiRequest;
import com.elnovia.ticket.ui.communal.BaseActivity;
import com.elnovia.ticket.ui.order.OrderConfirmActivity;
import com.elnovia.ticket.ui.ticket.TicketMainFragmentActivity;
import com.elnovia.ticket.utils.CommonUtils;
import com.elnovia.ticket.utils.StatisticsUtil;
import com.elnovia.ticket.widget.CinemaInfoLayout;
import com.elnovia.ticket.widget.LoadingController;
import com.elnovia.ticket.widget.TitleBarLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * 活动券/兑换券详情
 */
public class TicketDetailInCinemaActivity extends BaseActivity
        implements View.OnClickListener, CinemaFilterPopwindow.CinemaFilterListener {
    /**
     * Intent extra keys: startActivity writes them and initData reads them back.
     */
    private static final String STR_PICKUP_SEAT_MODEL = "pickup_seat_model";
    private static final String STR_TICKET_TYPE = "ticket_type";
    /**
     * Message code that links the detail request's success and error listeners to the matching
     * case in handleResponse.
     */
    private static final int REQ_CODE_TICKET_DETAIL = 1;
    private ScrollView sv_main;
    private RelativeLayout rl_ticket_type;
    private TextView tv_ticket_name;
    private TextView tv_new_price;
    private TextView tv_old_price;
    private TextView tv_rebate;
    private TextView tv_sold;
    private TextView tv_left;
    private TextView tv_validity_time;
    private TextView tv_ticket_introduction;
    private TextView tv_description;
    private TextView tv_rule;
    private CinemaInfoLayout cinema_details_list;
    // 提交购票
    private LinearLayout ll_operation_area;
    private TextView tv_cinema_detail;
    private RelativeLayout rl_ticket_filter;
    private LinearLayout ll_ticket_filter;
    private RelativeLayout rl_ticket_prompt;
    private TextView tv_ticket_prompt;

    /**
     * Comes from the launching intent and is dereferenced without a null check in
     * getTicketInfoFromServer and onClick, so a launch without this extra fails there.
     */
    private OrderInfo orderInfo;
    /**
     * Any value other than 2 switches the title, instructions, background and prompt word to the
     * common-ticket resources.
     */
    private int ticket_type = 2;// 2 为活动券
    /**
     * Starts as an empty placeholder and is replaced by an element of ticketList after each
     * successful load or selection.
     */
    private TicketDetailInfo ticketDetailInfo = new TicketDetailInfo();
    /**
     * Index into ticketList, also handed to the filter popup as its preselected row.
     */
    private int currentIndex = 0; //默认选0
    private List<TicketDetailInfo> ticketList = new ArrayList<TicketDetailInfo>();//数据缓存
    /**
     * Kept parallel to ticketList, so name i belongs to ticket i and an index picked in the popup
     * maps straight back to the list.
     */
    private List<String> nameList = new ArrayList<String>(); // 适配器数据源
    /**
     * Cleared when a request is sent and set again on success or error, so onResume never starts a
     * second request while one is pending.
     */
    private boolean canSendRequest = true;

    @Override
    public int getLayoutId() {
        return R.layout.ticket_detail_in_cinema_activity;
    }

    @Override
    public void initView(View view) {
        titleBarLayout = (TitleBarLayout) findViewById(R.id.ticket_title);
        sv_main = (ScrollView) findViewById(R.id.sv_main);
        rl_ticket_type = (RelativeLayout) findViewById(R.id.rl_ticket_type);
        tv_ticket_name = (TextView) findViewById(R.id.tv_ticket_name);
        tv_new_price = (TextView) findViewById(R.id.tv_new_price);
        tv_old_price = (TextView) findViewById(R.id.tv_old_price);
        tv_rebate = (TextView) findViewById(R.id.tv_rebate);
        tv_sold = (TextView) findViewById(R.id.tv_sold);
        tv_left = (TextView) findViewById(R.id.tv_left);
        tv_validity_time = (TextView) findViewById(R.id.tv_validity_time);
        tv_ticket_introduction = (TextView) findViewById(R.id.tv_ticket_introduction);
        tv_description = (TextView) findViewById(R.id.tv_description);
        tv_rule = (TextView) findViewById(R.id.tv_rule);
        cinema_details_list = (CinemaInfoLayout) findViewById(R.id.cinema_details_list);
        ll_operation_area = (LinearLayout) findViewById(R.id.ll_operation_area);
        tv_cinema_detail = (TextView) findViewById(R.id.tv_cinema_detail);
        rl_ticket_filter = (RelativeLayout) findViewById(R.id.rl_ticket_filter);
        ll_ticket_filter = (LinearLayout) findViewById(R.id.ll_ticket_filter);
        rl_ticket_prompt = (RelativeLayout) findViewById(R.id.rl_ticket_prompt);
        tv_ticket_prompt = (TextView) findViewById(R.id.tv_ticket_prompt);
        initData();
        setListener();
    }

    @Override
    public void handleResponse(Message msg) {
        switch (msg.what) {
            case REQ_CODE_TICKET_DETAIL:
                ResultObject resultObject = (ResultObject) msg.obj;
                // The unchecked cast relies on the success listener parsing with the
                // ArrayList<TicketDetailInfo> TypeToken built in getTicketInfoFromServer.
                List<TicketDetailInfo> newTicketList = (List<TicketDetailInfo>) resultObject.getData();
                // On a null or empty list, only a toast is shown (the server message or a fallback
                // string), and the previous list and screen stay as they were.
                if (newTicketList == null || newTicketList.isEmpty()) {
                    CommonUtils.showToast(CommonUtils.getStringOrDefault(resultObject.getMessage(), getString(R.string.none_data_in_server)));
                } else {
                    ticketList = newTicketList;
                    initNameList();
                    // currentIndex is kept across reloads and falls back to 0 when the refreshed
                    // list no longer holds that index.
                    if (currentIndex >= ticketList.size()) {
                        currentIndex = 0;
                    }
                    // For example, if index 3 was selected and the reload returns 2 tickets, index
                    // 0 is shown.
                    ticketDetailInfo = ticketList.get(currentIndex);
                    refreshView();
                }
                hideWaitingDialog();
                // Re-arming the flag means every later onResume reloads the data.
                canSendRequest = true;
                break;

            // Any other message code closes the screen.
            default:
                hideWaitingDialog();
                finish();
                break;
        }
    }

    @Override
    public boolean handleResponseError(Message msg) {
        hideWaitingDialog();
        canSendRequest = true;
        // The buy area stays disabled until a later successful refreshView enables it again for a
        // ticket with stock left.
        ll_operation_area.setEnabled(false);
        return super.handleResponseError(msg);
    }

    private void initData() {
        orderInfo = (OrderInfo) getIntent().getSerializableExtra(STR_PICKUP_SEAT_MODEL);
        // Defaults to 2, the activity coupon, when the extra is absent.
        ticket_type = getIntent().getIntExtra(STR_TICKET_TYPE, 2);
        titleBarLayout.setDefaultMiddResources(ticket_type == 2 ? R.string.str_coupon_detail : R.string.str_common_detail);
        titleBarLayout.setDefaultLeftMainContent(R.drawable.arrow_back_black, TitleBarLayout.ContentType.IMAGE);
        tv_ticket_introduction.setText(ticket_type == 2 ? R.string.coupon_instructions : R.string.common_instructions);
        rl_ticket_type.setBackgroundResource(ticket_type == 2 ? R.drawable.ticket_coupon_bg : R.drawable.ticket_common_bg);
    }

    private void initNameList() {
        // Cleared first so that repeated loads do not append duplicate names.
        nameList.clear();
        for (TicketDetailInfo ticketDetailInfo : ticketList) {
            nameList.add(ticketDetailInfo.getTicketName());
        }
    }

    private void refreshView() {
        // 票名
        tv_ticket_name.setText(ticketDetailInfo.getTicketName());
        // 新老价格
        tv_new_price.setText(ViewInitHelper.getTicketNewPrice("" + ticketDetailInfo.getNowPrice()));
        // Prices, sold and left counts and the validity date are turned into strings by
        // concatenation with an empty string before display.
        tv_old_price.setText(ViewInitHelper.getOldPrice("" + ticketDetailInfo.getOrigPrice()));
        tv_sold.setText("" + ticketDetailInfo.getSaleNum());
        tv_left.setText("" + ticketDetailInfo.getLeftNum());
        tv_validity_time.setText("" + ticketDetailInfo.getEffectDate());
        tv_rule.setText(ticketDetailInfo.getRuleDes());
        tv_description.setText(ticketDetailInfo.getInfoDes());

        /**
         * 优惠券/兑换券展示返利信息
         */
        if(ticketDetailInfo.getPayInfo()>0){
            // The rebate line is shown only for a positive pay value; zero or a negative value
            // hides it.
            tv_rebate.setVisibility(View.VISIBLE);
            tv_rebate.setText(getString(R.string.str_reabate,ticketDetailInfo.getPayInfo()));
        }else {
            tv_rebate.setVisibility(View.GONE);
        }
        // 影院数据
        ArrayList<TicketSupportCinema> ticketSupportCinemas = ticketDetailInfo.getTicketSupport();
        // A null or empty cinema list hides the cinema header and the list widget.
        if (ticketSupportCinemas == null || ticketSupportCinemas.isEmpty()) {
            tv_cinema_detail.setVisibility(View.GONE);
            cinema_details_list.setVisibility(View.GONE);
        } else {
            tv_cinema_detail.setVisibility(View.VISIBLE);
            cinema_details_list.setVisibility(View.VISIBLE);
            // The supported cinemas are converted to CinemaBasicInfo before being handed to the
            // widget, and refresh is called after setData.
            cinema_details_list.setNeedAddEmptyView(true);
            cinema_details_list.setData(initCinemaList(ticketSupportCinemas), this);
            cinema_details_list.refresh();
        }
        // 提交购票按钮焦点
        ll_operation_area.requestFocus();
        // 立即购票状态
        if (ticketDetailInfo.getLeftNum() <= 0) {
            // A left count of zero or below disables buying; the else branch re-enables it, which
            // also clears the disable set by handleResponseError.
            ll_operation_area.setEnabled(false);
        } else {
            ll_operation_area.setEnabled(true);
        }

        // The transfer prompt appears only when the transfer count is non-empty and parses above
        // zero; for example, "3" fills the prompt with 3 and the coupon or common word chosen by
        // ticket_type.
        if (!TextUtils.isEmpty(ticketDetailInfo.getTransferNum()) && Integer.valueOf(ticketDetailInfo.getTransferNum()) > 0) {
            tv_ticket_prompt.setText(CommonUtils.formatString(R.string.str_ticket_prompt_arg2, new Object[]{ticketDetailInfo.getTransferNum()
                    , getResources().getString(ticket_type == 2 ? R.string.str_coupon : R.string.str_common)}));
            rl_ticket_prompt.setVisibility(View.VISIBLE);
        } else {
            rl_ticket_prompt.setVisibility(View.GONE);
        }
    }

    /**
     * Copies the address, name, coordinates and phone number from each supported cinema into a new
     * CinemaBasicInfo, keeping the input order.
     */
    private ArrayList<CinemaBasicInfo> initCinemaList(ArrayList<TicketSupportCinema> ticketSupportCinemas) {
        ArrayList<CinemaBasicInfo> cinemaBasicInfos = new ArrayList<CinemaBasicInfo>();
        for (TicketSupportCinema ticketSupportCinema : ticketSupportCinemas) {
            CinemaBasicInfo cinemaBasicInfo = new CinemaBasicInfo();
            cinemaBasicInfo.setAddress(ticketSupportCinema.getAddress());
            cinemaBasicInfo.setCinemaName(ticketSupportCinema.getCinemaName());
            cinemaBasicInfo.setLat(ticketSupportCinema.getLat());
            cinemaBasicInfo.setLng(ticketSupportCinema.getLng());
            cinemaBasicInfo.setNumber(ticketSupportCinema.getPhoneNumber());
            cinemaBasicInfos.add(cinemaBasicInfo);
        }
        return cinemaBasicInfos;
    }

    private void setListener() {
        ll_operation_area.setOnClickListener(this);
        rl_ticket_filter.setOnClickListener(this);
        // Pressing back while the loading dialog is shown closes the whole activity rather than
        // just the dialog.
        setOnDialogKeyBackListener(new LoadingController.KeyBackListener() {
            @Override
            public void onKeyBackListener(int keyCode) {
                TicketDetailInCinemaActivity.this.finish();
            }
        });
        rl_ticket_prompt.setOnClickListener(this);
    }

    /**
     * get the ticket infomations from server
     */
    private void getTicketInfoFromServer() {
        // The waiting dialog opened here is hidden in both handleResponse and handleResponseError.
        showWaiting();
        ApiRequest apiRequest = new ApiRequest(
                1,
                ApiEndpoints.CINEMA_PROMOTION_URL,
                getSuccessListener(REQ_CODE_TICKET_DETAIL, new TypeToken<ArrayList<TicketDetailInfo>>() {
                }.getType()),
                getErrorListener(REQ_CODE_TICKET_DETAIL)
        );
        // Exactly one key is sent: the order id when it is present, otherwise the cinema id.
        if (TextUtils.isEmpty(orderInfo.getOrderId())) {
            apiRequest.addParam("cinemaId", orderInfo.getCinemaId());
        } else {
            apiRequest.addParam("orderId", orderInfo.getOrderId());
        }
        // The ticket type is sent as its decimal string, for example "2".
        apiRequest.addParam("type", "" + ticket_type);
        executeRequest(apiRequest);
    }


    @Override
    protected void onResume() {
        super.onResume();
        // The flag is cleared right after sending, so resuming again before the reply does not
        // start another request.
        if (canSendRequest) {
            getTicketInfoFromServer();
            canSendRequest = false;
        }
    }

    /**
     * Static entry point that packs the order and ticket type under the keys read by initData.
     */
    public static void startActivity(Context context, OrderInfo orderInfo, int ticket_type) {
        Intent intent = new Intent();
        intent.setClass(context, TicketDetailInCinemaActivity.class);
        intent.putExtra(STR_PICKUP_SEAT_MODEL, orderInfo);
        intent.putExtra(STR_TICKET_TYPE, ticket_type);
        context.startActivity(intent);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_operation_area:
                // Copies the selected ticket's promotion id, type, validity date, price and name
                // into the shared orderInfo, which is then passed to the confirmation screen.
                orderInfo.setPromotionId(ticketDetailInfo.getPromotionId());
                orderInfo.setTicketType(ticket_type);
                orderInfo.setEffectDate(ticketDetailInfo.getEffectDate());
                orderInfo.setPrice(ticketDetailInfo.getNowPrice());
                orderInfo.setOriginalPrice(ticketDetailInfo.getNowPrice());
                orderInfo.setTicketName(ticketDetailInfo.getTicketName());
                OrderConfirmActivity.start(this, orderInfo);
                break;
            case R.id.rl_ticket_prompt:
                // Records a different statistics event for each ticket type before opening the
                // transfer ticket list for this promotion and cinema.
                if (ticket_type == 2) {
                    StatisticsUtil.trackEventById(R.string.string_talkingdata_0x1041);
                } else {
                    StatisticsUtil.trackEventById(R.string.string_talkingdata_0x1040);
                }
                //兑换券或者优惠券二手票列表
                TicketMainFragmentActivity.start(this, ticketDetailInfo.getPromotionId(), orderInfo.getCinemaId(), ticket_type);
                break;
            case R.id.rl_ticket_filter:
                // The filter row stays highlighted until conditionCancel or conditionSelect clears
                // it.
                rl_ticket_filter.setSelected(true);
                List<CinemaFilterCondition> conditions = new ArrayList<CinemaFilterCondition>();
                CinemaFilterCondition condition = null;
                // The conditions are built from nameList in ticketList order, so the index the
                // popup reports matches ticketList.
                for (String name : nameList) {
                    condition = new CinemaFilterCondition();
                    condition.setContent(name);
                    conditions.add(condition);
                }
                // 展示
                CinemaFilterPopwindow cinemaFilterPopwindow = new CinemaFilterPopwindow(this, 1, conditions);
                cinemaFilterPopwindow.setSelectIndex(currentIndex);
                cinemaFilterPopwindow.showPopWindow(ll_ticket_filter);
                // Popup results come back through conditionCancel and conditionSelect on this
                // activity.
                cinemaFilterPopwindow.setCinemaFilterListener(this);
                break;
        }
    }

    @Override
    public void conditionCancel(int type) {
        // Only the highlight is cleared; the shown ticket and currentIndex are unchanged.
        rl_ticket_filter.setSelected(false);
    }

    @Override
    public void conditionSelect(int type, int index, CinemaFilterCondition condition) {
        rl_ticket_filter.setSelected(false);
        // The index comes from a popup built from nameList, which matches ticketList in size and
        // order.
        currentIndex = index;
        ticketDetailInfo = ticketList.get(currentIndex);
        refreshView();
        // The scroll to the top is posted so that it runs after the views updated by refreshView
        // have been laid out.
        new Handler().post(new Runnable() {
            @Override
            public void run() {
                sv_main.fullScroll(ScrollView.FOCUS_UP);
            }
        });
    }

    @Override
    public void onLoginSuccess(boolean isLogin) {

    }

    @Override
    public void onLoginFail(boolean isLogin) {

    }
}
