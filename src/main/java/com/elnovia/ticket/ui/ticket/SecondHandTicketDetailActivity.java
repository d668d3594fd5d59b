/*
 * Shows one second-hand ticket offer and leads into order confirmation. initView finds the views,
 * then readArguments reads the cinema id, type and order id from the intent and sets the title,
 * intro text and background by type. onResume sends the detail request whenever needReload is set,
 * and handleResponse fills the views from the returned TicketDetailInfo. Clicking the operation
 * area packs the loaded details into an OrderInfo marked as a transfer, opens OrderConfirmActivity
 * and closes this screen.
 */
package com.elnovia.ticket.ui.ticket;

import android.app.Activity;
import android.content.Intent;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elnovia.ticket.R;
import com.elnovia.ticket.api.ApiEndpoints;
import com.elnovia.ticket.model.CinemaBasicInfo;
import com.elnovia.ticket.model.ResultObject;
import com.elnovia.ticket.model.TicketSupportCinema;
import com.elnovia.ticket.model.cinema.OrderInfo;
import com.elnovia.ticket.model.cinema.TicketDetailInfo;
import com.elnovia.ticket.net.ApiRequest;
import com.elnovia.ticket.ui.cinema.ViewInitHelper;
import com.elnovia.ticket.ui.communal.BaseActivity;
import com.elnovia.ticket.ui.order.OrderConfirmActivity;
import com.elnovia.ticket.widget.CinemaInfoLayout;
import com.elnovia.ticket.widget.LoadingController;
import com.elnovia.ticket.widget.TitleBarLayout;

import java.util.ArrayList;

public class SecondHandTicketDetailActivity extends BaseActivity implements
        View.OnClickListener {

    private TextView                ticketNameView;        // 名称
    private TextView                newPriceView;          // 定制价格
    private TextView                amountView;            // 剩余张数
    private TextView                validityView;          // 有效期
    private TextView                introView;             // 说明
    private TextView                ruleView;              // 规则
    private TextView                cinemaDetailView;
    private TextView                descView;              // 描述
    private LinearLayout            operationArea;         // 操作区

    private String                  cinemaId;              // 影城ID
    private String                  orderId;               // 订单ID
    /**
     * Type 2 selects the coupon title, intro and background, and any other value selects the
     * common ones.
     */
    private int                     ticketType;            // 门票类型
    /**
     * Created in the constructor so that onClick reads a non-null object even before the first
     * reply replaces it.
     */
    private TicketDetailInfo        detailInfo;
    private CinemaInfoLayout        cinemaInfoLayout;

    private RelativeLayout          ticketTypeLayout;
    private TextView                rebateView;            // 返

    /**
     * When true, the next onResume sends a request and clears it. Both the success and error
     * handlers set it again, so the next resume after a reply requests again.
     */
    private boolean                 needReload;

    public SecondHandTicketDetailActivity(){
        ticketType = 2;
        detailInfo = new TicketDetailInfo();
        needReload = true;
    }

    /**
     * Copies address, name, coordinates and phone number into a new CinemaBasicInfo per entry, in
     * input order. An empty input yields an empty list.
     */
    private ArrayList<CinemaBasicInfo> convertCinemas(ArrayList<TicketSupportCinema> cinemas){
        ArrayList<CinemaBasicInfo> list = new ArrayList<CinemaBasicInfo>();
        for (TicketSupportCinema TicketSupportCinema : cinemas) {
            CinemaBasicInfo currentCinema = new CinemaBasicInfo();

            currentCinema.setAddress(TicketSupportCinema.getAddress());
            currentCinema.setCinemaName(TicketSupportCinema.getCinemaName());
            currentCinema.setLat(TicketSupportCinema.getLat());
            currentCinema.setLng(TicketSupportCinema.getLng());
            currentCinema.setNumber(TicketSupportCinema.getPhoneNumber());
            list.add(currentCinema);
        }
        return list;
    }

    /**
     * 作用:读取启动的参数
     */
    private void readArguments() {
        // Reads titleBarLayout, introView and ticketTypeLayout, so it must run after initView has
        // found them.
        cinemaId = getIntent().getStringExtra("cinemaId");
        // A missing extra gives type 3, which takes the common styling.
        ticketType = getIntent().getIntExtra("ticket_type", 3);
        orderId = getIntent().getStringExtra("orderId");
        titleBarLayout
                .setDefaultMiddResources(ticketType == 2 ? R.string.str_coupon_detail
                        : R.string.str_common_detail);
        titleBarLayout.setDefaultLeftMainContent(R.drawable.arrow_back_black,
                TitleBarLayout.ContentType.IMAGE);
        introView.setText(ticketType == 2 ? R.string.coupon_instructions
                : R.string.common_instructions);
        ticketTypeLayout
                .setBackgroundResource(ticketType == 2 ? R.drawable.ticket_coupon_bg
                        : R.drawable.ticket_common_bg);
    }

    /**
     * Packs the three extras that readArguments reads back under the same keys.
     */
    public static void start(Activity activity, String cinemaId, String orderId,
            int type) {
        Intent intent = new Intent(activity,
                SecondHandTicketDetailActivity.class);
        intent.putExtra("cinemaId", cinemaId);
        intent.putExtra("ticket_type", type);
        intent.putExtra("orderId", orderId);
        activity.startActivity(intent);
    }

    /**
     * 作用:请求详细信息
     */
    private void requestDetail() {
        // Id 1 is passed to both listeners, and it matches the msg.what value that handleResponse
        // accepts.
        showWaiting();
        ApiRequest request = new ApiRequest(1,
                ApiEndpoints.promotionInfoV2Url, getSuccessListener(1,
                        TicketDetailInfo.class), getErrorListener(1));
        // Only one key is sent: a non-empty orderId is used instead of cinemaId.
        if (TextUtils.isEmpty(orderId)) {
            request.addParam("cinemaId", cinemaId);
        } else {
            request.addParam("orderId", orderId);
        }
        // The type goes out as its decimal text, for example "2".
        request.addParam("type", ticketType + "");
        executeRequest(request);
    }

    /**
     * The operation area routes clicks to onClick. A back press on the loading dialog closes the
     * activity.
     */
    private void bindListeners() {
        operationArea.setOnClickListener(this);
        setOnDialogKeyBackListener(new LoadingController.KeyBackListener() {

            @Override
            public void onKeyBackListener(int id) {
                finish();
            }
        });
    }

    @Override
    public int getLayoutId() {
        return R.layout.second_hand_ticket_detail_activity;
    }

    @Override
    public void handleResponse(Message msg) {
        // Any other message id hides the dialog and closes the screen.
        if (msg.what == 1) {
            detailInfo = (TicketDetailInfo)((ResultObject) msg.obj).getData();
            ticketNameView.setText(detailInfo.getTicketName());
            // The label text is set first and the formatted price is appended after it, with sizes
            // 13 and 30 passed to getPrice.
            newPriceView
                    .setText(getResources().getString(R.string.total_price));
            newPriceView.append(ViewInitHelper.getPrice(detailInfo.getNowPrice()
                    + "", 13, 30));
            
            amountView.setText(detailInfo.getLeftNum() + "");
            validityView.setText(detailInfo.getEffectDate()+ "");
            ruleView.setText(detailInfo.getRuleDes());
            descView.setText(detailInfo.getInfoDes());
            // The rebate line appears only when payInfo is positive. Zero or below hides it.
            if(detailInfo.getPayInfo()>0){//直返
                rebateView.setVisibility(View.VISIBLE);
                rebateView.setText(getString(R.string.str_reabate, detailInfo.getPayInfo()));
            }else{
                rebateView.setVisibility(View.GONE);
            }
            ArrayList<TicketSupportCinema> TicketSupportCinemaList = detailInfo.getTicketSupport();
            // A null or empty cinema list hides the cinema header. Otherwise the converted list is
            // shown with an empty view enabled.
            if (TicketSupportCinemaList == null||TicketSupportCinemaList.isEmpty()) {
                cinemaDetailView.setVisibility(View.GONE);
            }else{
                cinemaInfoLayout.setNeedAddEmptyView(true);
                cinemaInfoLayout.setData(convertCinemas(TicketSupportCinemaList), this);
                cinemaInfoLayout.refresh();
            }
            operationArea.requestFocus();
            // A count of zero or less disables the area, so clicks, whose handler divides by
            // leftNum, do not run for an offer with no tickets left.
            if (detailInfo.getLeftNum() <= 0) {
                operationArea.setEnabled(false);
            } else {
                operationArea.setEnabled(true);
            }
            hideWaitingDialog();
            // Rearms the reload so that returning to this screen fetches fresh details.
            needReload = true;
        } else {
            hideWaitingDialog();
            finish();
        }
    }

    @Override
    public boolean handleResponseError(Message msg) {
        hideWaitingDialog();
        needReload = true;
        operationArea.setEnabled(false);
        return super.handleResponseError(msg);
    }

    /**
     * 作用:初始化界面
     */
    @Override
    public void initView(View inflater) {
        titleBarLayout = (TitleBarLayout) findViewById(R.id.ticket_title);
        rebateView = (TextView) findViewById(R.id.tv_rebate);
        ticketTypeLayout = (RelativeLayout) findViewById(R.id.rl_ticket_type);
        ticketNameView = (TextView) findViewById(R.id.tv_ticket_name);
        newPriceView = (TextView) findViewById(R.id.tv_new_price);
        amountView = (TextView) findViewById(R.id.tv_amount);
        validityView = (TextView) findViewById(R.id.tv_validity_time);
        introView = (TextView) findViewById(R.id.tv_ticket_introduction);
        descView = (TextView) findViewById(R.id.tv_description);
        ruleView = (TextView) findViewById(R.id.tv_rule);
        cinemaInfoLayout = (CinemaInfoLayout) findViewById(R.id.cinema_details_list);
        operationArea = (LinearLayout) findViewById(R.id.ll_operation_area);
        cinemaDetailView = (TextView) findViewById(R.id.tv_cinema_detail);
        // Arguments are read only after every view lookup, because readArguments writes to several
        // of those views.
        readArguments();
        bindListeners();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.ll_operation_area:
            // Buys every remaining ticket. The unit price is the total divided by leftNum, so
            // nowPrice 90 with leftNum 3 gives 30.
            OrderInfo currentTicket = new OrderInfo();
            currentTicket.setOrderId(orderId);
            // 二手
            currentTicket.setIsTransferOrder(1);
            currentTicket.setTicketType(ticketType);
            currentTicket.setEffectDate(detailInfo.getEffectDate());
            currentTicket.setTicketName(detailInfo.getTicketName());
            currentTicket.setBuyNum(detailInfo.getLeftNum());
            currentTicket.setPrice(detailInfo.getNowPrice()
                    / detailInfo.getLeftNum());
            currentTicket.setTotalPrice(detailInfo.getNowPrice());

            OrderConfirmActivity.start(this, currentTicket);

            // The detail screen closes once confirmation starts, so going back from confirmation
            // skips it.
            finish();
            break;
        default:
            break;
        }

    }

    /**
     * Login results need no handling on this screen.
     */
    @Override
    public void onLoginFail(boolean succeed) {

    }

    @Override
    public void onLoginSuccess(boolean succeed) {

    }
    
    /**
     * Runs after initView, so the request always sees the arguments already read.
     */
    @Override
    protected void onResume() {
        super.onResume();

        if(needReload){
            requestDetail();
            needReload = false;
        }
    }
}
