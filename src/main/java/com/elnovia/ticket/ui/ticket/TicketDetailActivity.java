/*
 * Shows the detail of a group-buy or exchange ticket type and starts a purchase of it. initView
 * reads the intent extras, finds the views, shows the waiting dialog and sends the request.
 * handleResponse fills the views from the returned TicketTongduiTuangou, and an error closes the
 * screen. The buy button opens order confirmation with all remaining tickets, but only once
 * details have loaded and the count is positive.
 */
package com.elnovia.ticket.ui.ticket;

import android.graphics.Paint;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ScrollView;
import android.widget.TextView;

import com.elnovia.ticket.R;
import com.elnovia.ticket.api.ApiEndpoints;
import com.elnovia.ticket.model.CinemaBasicInfo;
import com.elnovia.ticket.model.ResultObject;
import com.elnovia.ticket.model.TicketSupportCinema;
import com.elnovia.ticket.model.TicketTongduiTuangou;
import com.elnovia.ticket.model.cinema.OrderInfo;
import com.elnovia.ticket.net.ApiRequest;
import com.elnovia.ticket.ui.cinema.ViewInitHelper;
import com.elnovia.ticket.ui.communal.BaseActivity;
import com.elnovia.ticket.ui.order.OrderConfirmActivity;
import com.elnovia.ticket.widget.CinemaInfoLayout;
import com.elnovia.ticket.widget.TitleBarLayout;

import java.util.ArrayList;

/**
 * 作用:电影票 团购界面 通兑的详细券种
 */

public class TicketDetailActivity extends BaseActivity implements
                                                       View.OnClickListener {

    private TextView            ticketNameView; // 名字
    private TextView            priceView; // 价格
    private TextView            oldPriceView; // 修改价格
    private TextView            savedView; // 省
    private TextView            leftNumView; // 剩余张数
    private TextView            validityView; // 有效期
    private TextView            ruleView; // 规则
    private TextView            descView; // 描述
    private LayoutInflater      inflater;
    private ScrollView          scrollView; // 滚动视图
    private CinemaInfoLayout    cinemaInfoLayout;
    /**
     * Null until a successful reply arrives. onClick checks it before building an order.
     */
    private TicketTongduiTuangou ticketInfo; // 指定的券种
    public static int           TYPE_NORMAL  = 0; // 普通券
    public static int           TYPE_DEFAULT = 1; // 默认券
    /**
     * Comes from the "type" extra, default 1. Values 2 and 3 choose the title text.
     */
    private int                 ticketType; // 团购 类型
    private String              cinemaId; // 影城ID
    private String              orderId; // 订单ID

    /**
     * 作用:请求网络的数据
     */
    protected void requestDetail() {
        // Each id is joined with an empty string, so a missing extra goes out as the text "null".
        try {
            ApiRequest request = new ApiRequest(1,
                    ApiEndpoints.promotionInfoUrl, getSuccessListener(1,
                            TicketTongduiTuangou.class), getErrorListener(1));
            request.addParam("cinemaId", cinemaId + "");
            request.addParam("type", ticketType + "");
            request.addParam("orderId", orderId + "");

            executeRequest(request);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.ticket_detail_activity;
    }

    /**
     * 作用:请求网络之后的回调
     */
    @Override
    public void handleResponse(Message msg) {

        ResultObject result = (ResultObject) msg.obj;
        if (result.isSuccess()) {
            // Every field is set only on a successful result. Name, prices, remaining count,
            // validity, rules and description are all filled from this object.
            ticketInfo = (TicketTongduiTuangou) result.getData();

            // 设置券种名字
            ticketNameView.setText(ticketInfo.getTicketName());

            // 设置现价
            priceView.setText(ViewInitHelper.getNewPrice(ticketInfo.getNowPrice()
                    + "", 14, 20));

            // 设置原价
            oldPriceView.setText(ViewInitHelper
                    .getNewPrice(ticketInfo.getOrigPrice() + "", 14, 12));
            // Strike-through is added to the paint's existing flags.
            oldPriceView.getPaint().setFlags(oldPriceView.getPaintFlags()
                    | Paint.STRIKE_THRU_TEXT_FLAG); // 设置原价的删除线

            // 设置剩余张数
            leftNumView
                    .setText(getString(R.string.ticket_common_leftNum, ticketInfo.getLeftNum()
                            + ""));

            // 设置有效期
            validityView.setText(getString(R.string.ticket_common_time, ticketInfo.getEffectDate()
                    + ""));

            // 设置规则简介
            ruleView.setText(ticketInfo.getRuleDes());

            // 设置描述简介
            descView.setText(ticketInfo.getInfoDes());

            // 设置可以消费的影城列表
            ArrayList<TicketSupportCinema> cinemaList = ticketInfo.getTicketSupport();
            // A null cinema list leaves the cinema layout untouched. Each entry copies address,
            // name, coordinates and phone as CinemaBasicInfo.
            if (cinemaList != null) {
            	ArrayList<CinemaBasicInfo> list =new ArrayList<CinemaBasicInfo>();
            	for (TicketSupportCinema ticketSupportCinema : cinemaList) {
            		CinemaBasicInfo currentCinema = new CinemaBasicInfo();
            		currentCinema.setAddress(ticketSupportCinema.getAddress());
            		currentCinema.setCinemaName(ticketSupportCinema.getCinemaName());
            		currentCinema.setLat(ticketSupportCinema.getLat());
            		currentCinema.setLng(ticketSupportCinema.getLng());
            		currentCinema.setNumber(ticketSupportCinema.getPhoneNumber());
            		list.add(currentCinema);
				}
            	
                cinemaInfoLayout.setData(list,this);
                cinemaInfoLayout.refresh();
            }
        }
        // Runs for successful and unsuccessful results alike, so the content becomes visible and
        // the dialog closes either way.
        scrollView.setVisibility(View.VISIBLE);
        hideWaitingDialog();
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.elnovia.ticket.ui.communal.BaseActivity#handleResponseError(android.os.Message)
     */
    @Override
    public boolean handleResponseError(Message msg) {
        // Any request error closes the screen after hiding the dialog.
        hideWaitingDialog();
        finish();
        return super.handleResponseError(msg);
    }

    /**
     * 作用:初始化界面 
     */
    @Override
    public void initView(View inflater) {
        // The extras are read before the title is set. Type 1, the default, keeps the layout's own
        // title.
        cinemaId = getIntent().getStringExtra("cinemaId");
        ticketType = getIntent().getIntExtra("type", 1);
        orderId = getIntent().getStringExtra("orderId");
        titleBarLayout = (TitleBarLayout) findViewById(R.id.ticket_title);
        if (ticketType == 2) {
            titleBarLayout.setDefaultMiddResources("团购详情");
        }
        else if (ticketType == 3) {
            titleBarLayout.setDefaultMiddResources("通兑详情");
        }
        titleBarLayout.setDefaultLeftMainContent(R.drawable.arrow_back_black, TitleBarLayout.ContentType.IMAGE);
        scrollView = (ScrollView) findViewById(R.id.ll_all);
        priceView = (TextView) findViewById(R.id.tv_ticket_detail_movie_RMB);
        oldPriceView = (TextView) findViewById(R.id.tv_ticket_detail_movie_RMB_old);
        this.inflater = LayoutInflater.from(mContext);
        // 点击购买
        findViewById(R.id.tv_ticket_deatil_gobuy).setOnClickListener(this);

        ticketNameView = (TextView) findViewById(R.id.tv_ticket_detail_name);
        savedView = (TextView) findViewById(R.id.tv_ticket_detail_saled);
        // The saved-amount view stays hidden on this screen.
        savedView.setVisibility(View.GONE);
        leftNumView = (TextView) findViewById(R.id.tv_ticket_detail_shengyu);
        validityView = (TextView) findViewById(R.id.tv_detail_youxiaoqi);
        ruleView = (TextView) findViewById(R.id.tv_ticket_detail_ruleDes);
        descView = (TextView) findViewById(R.id.tv_ticket_detail_infoDes);

        // The waiting dialog comes before the request, so handleResponse or handleResponseError
        // always has a dialog to hide.
        cinemaInfoLayout = (CinemaInfoLayout) findViewById(R.id.cinema_details_list);

        // 显示等待框
        showWaiting();

        // 启动请求
        requestDetail();
    }

    /*
     * (non-Javadoc)
     * 
     * @see android.view.View.OnClickListener#onClick(android.view.View)
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_ticket_deatil_gobuy:
                // Without loaded details or with zero tickets left, a click does nothing. This
                // also keeps the division below away from zero.
                if (ticketInfo != null && ticketInfo.getLeftNum() > 0) {
                    OrderInfo currentTicket = new OrderInfo();
                    currentTicket.setOrderId(orderId);
                    currentTicket.setTicketName(ticketInfo.getTicketName());
                    currentTicket.setTicketType(ticketType);
                    currentTicket.setEffectDate(ticketInfo.getEffectDate());
                    currentTicket.setBuyNum(ticketInfo.getLeftNum());
                    // Orders all remaining tickets. A nowPrice of 60 with leftNum 2 gives a unit
                    // price of 30.
                    currentTicket.setPrice(ticketInfo.getNowPrice()
                            / ticketInfo.getLeftNum());
                    currentTicket.setTotalPrice(ticketInfo.getNowPrice());

                    OrderConfirmActivity.start(mContext, currentTicket);
                }
                break;
            default:
                break;
        }

    }

}
