/*
 * Shows one travel ticket type. The TicketInfo from the launch intent supplies the coupon tip and
 * the prices, and a detail request keyed by its id fills in the address and five descriptive rows.
 * initView finds the views, binds the intent data, wires the clicks and sends the request;
 * handleResponse later replaces ticketDetail and rebuilds the rows. The launching screen's name
 * decides whether the buy bar is shown. Buying leads to TravelConfirmActivity, and tapping the
 * address opens a map at the ticket's coordinates.
 */
package com.elnovia.ticket.ui.travel;

import android.content.Context;
import android.content.Intent;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elnovia.ticket.R;
import com.elnovia.ticket.api.ApiEndpoints;
import com.elnovia.ticket.model.ResultObject;
import com.elnovia.ticket.model.travel.TicketInfo;
import com.elnovia.ticket.model.travel.TravelTicketTypeDetail;
import com.elnovia.ticket.net.ApiRequest;
import com.elnovia.ticket.ui.cinema.ViewInitHelper;
import com.elnovia.ticket.ui.communal.BaseActivity;
import com.elnovia.ticket.ui.map.QianbaoMapActivity;
import com.elnovia.ticket.ui.order.TravelConfirmActivity;
import com.elnovia.ticket.utils.CommonUtils;
import com.elnovia.ticket.utils.StatisticsUtil;
import com.elnovia.ticket.widget.TitleBarLayout;

import java.math.BigDecimal;

/**
 * Travel ticket type detail page.
 */
public class TravelTicketTypeDetailAvtivity extends BaseActivity implements View.OnClickListener {

    private LinearLayout couponLayout;
    private LinearLayout bottomLayout;
    private TextView couponPromptView;
    private TextView addressPromptView;
    private LinearLayout detailContainer;
    private LinearLayout buyLayout;
    private TextView newPriceView;
    private TextView oldPriceView;

    private String returnCouponTip = "";
    private TicketInfo ticketInfo = null;
    /**
     * Sent as the "id" parameter of the detail request; stays empty when no ticket was passed.
     */
    private String ticketId = "";
    private String ticketName = "";
    /**
     * Name given to start(), compared with screen names to set the buy bar's visibility.
     */
    private String callerClassName = "";

    /**
     * Detail read by fillDetailRows and by the address tap.
     */
    private TravelTicketTypeDetail ticketDetail;

    /**
     * Launches this activity.
     * 
     * @param context caller context
     * @param caller caller class name
     * @param ticket selected ticket info
     */
    public static void start(final Context context, final String caller, final TicketInfo ticket) {
        // The extra keys "classname" and "id" must match the keys bindTicketInfo reads.
        Intent intent = new Intent();
        intent.setClass(context, TravelTicketTypeDetailAvtivity.class);
        intent.putExtra("classname", caller);
        intent.putExtra("id", ticket);
        context.startActivity(intent);
    }

    private void bindTicketInfo() {
        callerClassName = getIntent().getStringExtra("classname");
        ticketInfo = (TicketInfo) getIntent().getSerializableExtra("id");
        // Without a ticket the page shows an error toast and closes, returning before any
        // ticketInfo field is read.
        if (ticketInfo != null) {
            ticketId = ticketInfo.getId();
            ticketName = ticketInfo.getName();
            returnCouponTip = ticketInfo.getReturnCouponTip();
        } else {
            CommonUtils.showToast("参数错误");
            finish();
            return;
        }

        // The coupon row appears only when the tip is non-empty.
        if (TextUtils.isEmpty(returnCouponTip)) {
            couponLayout.setVisibility(View.GONE);
        } else {
            couponLayout.setVisibility(View.VISIBLE);
            couponPromptView.setText(returnCouponTip);
        }

        // The settle price is shown as the new price and the suggest price as the old price, each
        // passed through CommonUtils.formatPrice.
        newPriceView.setText(ViewInitHelper.getNewPrice(CommonUtils.formatPrice(new BigDecimal(ticketInfo
                .getSettlePrice())), 18, 25));
        oldPriceView.setText(ViewInitHelper.getOldPrice(CommonUtils.formatPrice(new BigDecimal(ticketInfo
                .getSuggestPrice()))));

        // The buy bar shows when the page is opened from TravelDetailActivity and is hidden when
        // opened from TravelConfirmActivity; any other caller leaves the visibility set in the
        // layout.
        if (callerClassName.equals("TravelDetailActivity")) {
            bottomLayout.setVisibility(View.VISIBLE);
        } else if (callerClassName.equals("TravelConfirmActivity")) {
            bottomLayout.setVisibility(View.GONE);
        }
    }

    private void bindClickListeners() {
        buyLayout.setOnClickListener(this);
        addressPromptView.setOnClickListener(this);
    }

    private void fillDetailRows() {
        // Clearing first keeps repeated responses from stacking duplicate rows.
        detailContainer.removeAllViews();
        // Always five rows, in the fixed order set by the title resources: order limit, entry
        // voucher, price, validity date and reminder.
        for (int i = 0; i < 5; i++) {
            View itemView = getLayoutInflater().inflate(R.layout.spots_ticket_type_detail_item,
                    null, false);
            TextView titleView = (TextView) itemView.findViewById(R.id.tv_title);
            TextView contentView = (TextView) itemView.findViewById(R.id.tv_content);
            switch (i) {
            case 0:
                titleView.setText(R.string.str_tickt_order_limit);
                contentView.setText(ticketDetail.getTicketDate() + ticketDetail.getNumber());
                break;

            case 1:
                titleView.setText(R.string.str_tickt_enter_voucher);
                // An empty send-time type is dropped, otherwise a comma follows it: "X" gives "X,"
                // before the entry method, and the ticket-get text goes on a new line.
                String method = ticketDetail.getSendCodeTimeType();
                if (TextUtils.isEmpty(method)) {
                    method = "";
                } else {
                    method = method + ",";
                }
                contentView.setText(method + ticketDetail.getInterMethod() + "\n"
                        + ticketDetail.getTicketGet());
                break;

            case 2:
                titleView.setText(R.string.str_tickt_enter_price);
                String qrCodeValidate = ticketDetail.getTicketValid();
                if (TextUtils.isEmpty(qrCodeValidate)) {
                    qrCodeValidate = "";
                }
                // Here the validity text is joined to the price info with no separator.
                contentView.setText(qrCodeValidate + ticketDetail.getPriceinfo());
                break;

            case 3:
                titleView.setText(R.string.str_tickt_validate_date);
                // Same comma rule as the voucher row, joining the validity text and the opening
                // time.
                String qrCodeValid = ticketDetail.getTicketValid();
                if (TextUtils.isEmpty(qrCodeValid)) {
                    qrCodeValid = "";
                } else {
                    qrCodeValid = qrCodeValid + ",";
                }
                contentView.setText(qrCodeValid + ticketDetail.getTimeOpen());
                break;

            case 4:
                titleView.setText(R.string.str_tickt_reminder);
                contentView.setText(ticketDetail.getOtherIntro());
                break;

            default:
                break;
            }
            detailContainer.addView(itemView);
        }
    }

    @Override
    public void onClick(final View v) {
        switch (v.getId()) {
        case R.id.ll_buy:
            // Goes on to confirmation only when isNeedLogin returns false, then closes this page.
            if (!isNeedLogin()) {
                TravelConfirmActivity.start(TravelTicketTypeDetailAvtivity.this, ticketInfo);
                finish();
            }
            break;

        case R.id.tv_address_prompt:
            // The map opens only with a non-empty latitude; Double.valueOf throws
            // NumberFormatException when lat or lng is not a number.
            if (null != ticketDetail.getLat() && !TextUtils.isEmpty(ticketDetail.getLat())) {
                QianbaoMapActivity.startCinemaLocation(TravelTicketTypeDetailAvtivity.this, Double
                        .valueOf(ticketDetail.getLat()), Double.valueOf(ticketDetail.getLng()), "",
                        ticketDetail.getAddress(), "");
            }
            break;

        default:
            break;
        }
    }

    protected void requestDetail() {
        // The waiting indicator is hidden again in handleResponse or in handleResponseError.
        showWaiting();
        try {
            ApiRequest request = new ApiRequest(1,
                    ApiEndpoints.ticketDetailUrl,
                    getSuccessListener(1, TravelTicketTypeDetail.class), getErrorListener(1));
            request.addParam("id", ticketId);
            executeRequest(request);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.spots_ticket_type_detail_activity;
    }

    @Override
    public void handleResponse(final Message msg) {
        hideWaitingDialog();
        ResultObject response = (ResultObject) msg.obj;
        // On success with data, the new detail replaces ticketDetail before the rows are rebuilt.
        // On success with null data the page stays as it was, and on failure the server's message
        // is shown.
        if (response.isSuccess()) {
            TravelTicketTypeDetail detail = (TravelTicketTypeDetail) response.getData();
            if (detail != null) {
                ticketDetail = detail;
                addressPromptView.setText(ticketDetail.getAddress());
                fillDetailRows();
            }
        } else {
            CommonUtils.showToast(response.getMessage());
        }
    }

    @Override
    public boolean handleResponseError(final Message msg) {
        hideWaitingDialog();
        return super.handleResponseError(msg);
    }

    @Override
    public void initView(View rootview) {
        StatisticsUtil.trackEventById(R.string.string_talkingdata_0x1279);
        titleBarLayout = (TitleBarLayout) findViewById(R.id.title_bar);
        titleBarLayout.setDefaultLeftMainContent(R.drawable.arrow_back_black,
                TitleBarLayout.ContentType.IMAGE);
        titleBarLayout.setDefaultMiddResources("票型详情");

        // Views are looked up before bindTicketInfo, which writes to them.
        couponLayout = (LinearLayout) $(R.id.ll_coupon);
        couponPromptView = (TextView) $(R.id.tv_coupon_prompt);
        addressPromptView = (TextView) $(R.id.tv_address_prompt);
        detailContainer = (LinearLayout) $(R.id.ll_main);
        newPriceView = (TextView) $(R.id.tv_new_price);
        oldPriceView = (TextView) $(R.id.tv_old_price);
        buyLayout = (LinearLayout) $(R.id.ll_buy);
        bottomLayout = (LinearLayout) $(R.id.ll_bottom);
        bindTicketInfo();
        bindClickListeners();
        requestDetail();
        // Gives ticketDetail an empty object, so an address tap before a response reads its fields
        // instead of a null reference; handleResponse replaces it.
        ticketDetail = new TravelTicketTypeDetail();
    }
}
