/*
 * Shows one transfer order: it first fills the screen from the order passed in the launching
 * intent, then asks the server for fuller details and redraws once they arrive. Seat transfers
 * (orderType 1) and every other type use different endpoints and response models, but both copy
 * their fields into the shared orderModel and call bindOrderInfo again. The operation button stays
 * disabled until a details response lands. In the waiting state it opens a confirmation dialog
 * whose confirm sends a cancel request; that response triggers a broadcast and closes the screen.
 */
package com.elnovia.ticket.ui.me;

import android.content.Intent;
import android.os.Message;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.elnovia.ticket.R;
import com.elnovia.ticket.api.ApiEndpoints;
import com.elnovia.ticket.model.CommonTransferOrderDetails;
import com.elnovia.ticket.model.ResultObject;
import com.elnovia.ticket.model.SeatTransferOrderDetails;
import com.elnovia.ticket.model.TransferOrderModel;
import com.elnovia.ticket.net.ApiRequest;
import com.elnovia.ticket.ui.communal.BaseActivity;
import com.elnovia.ticket.utils.CommonUtils;
import com.elnovia.ticket.utils.StatisticsUtil;
import com.elnovia.ticket.widget.CustomAlertDialog;
import com.elnovia.ticket.widget.TitleBarLayout;

import java.math.BigDecimal;

public class TransferOrderDetailActivity extends BaseActivity {
    TextView statusText;
    TextView orderNameText;
    TextView seatRoomText;
    TextView timeText;
    TextView seatNumberText;
    TextView orderPriceText;
    TextView ticketSeatText;
    TextView profitAndLossText;
    TextView operationButton;
    ImageView profitAndLossImage;
    TransferOrderModel orderModel;
    String orderId;

    /**
     * Request codes given to the listener factories; they come back as msg.what, so handleResponse
     * can tell the three replies apart.
     */
    final int REQUEST_CANCEL = 0;
    final int REQUEST_COMMON_DETAILS = 1;
    final int REQUEST_SEAT_DETAILS = 2;

    boolean showButton = true;    //显示取消转让按钮

    @Override
    public int getLayoutId() {
        return R.layout.mine_transfer_details;
    }

    @Override
    public void initView(View view) {
        // The extra defaults to true when absent, and it only matters in the waiting state, where
        // it decides whether the cancel button is visible.
        showButton = getIntent().getBooleanExtra("isShowButton", true);
        titleBarLayout = (TitleBarLayout) findViewById(R.id.title_bar);
        titleBarLayout.setDefaultMiddResources(R.string.transfer_details);
        titleBarLayout.setDefaultLeftMainContent(R.drawable.arrow_back_black, TitleBarLayout.ContentType.IMAGE);

        statusText = (TextView) findViewById(R.id.transfer_status);
        orderNameText = (TextView) findViewById(R.id.order_name);
        seatRoomText = (TextView) findViewById(R.id.seat_room);
        timeText = (TextView) findViewById(R.id.time);
        seatNumberText = (TextView) findViewById(R.id.seat_number);
        orderPriceText = (TextView) findViewById(R.id.order_price);
        ticketSeatText = (TextView) findViewById(R.id.ticket_seat);
        profitAndLossText = (TextView) findViewById(R.id.profit_and_loss);
        profitAndLossImage = (ImageView) findViewById(R.id.profit_and_loss_img);
        operationButton = (TextView) findViewById(R.id.opration_button);
        operationButton.setOnClickListener(operationClickListener);
        // Disabled so the cancel flow can't start before details load; only the two details
        // branches of handleResponse enable it.
        operationButton.setEnabled(false);

        // Binding first keeps the screen filled while the request runs, and it also sets
        // orderModel, which requestOrderDetails reads.
        bindOrderInfo();
        requestOrderDetails();
    }

    private void bindOrderInfo() {
        // The order is read from the intent extra on every call, including the rebinds done after
        // each details response.
        orderModel = (TransferOrderModel) getIntent().getSerializableExtra("order");
        if (orderModel != null) {
            orderId = orderModel.getOrderId();
            //座位转让
            if (orderModel.getOrderType() == 1) {
                orderNameText.setText(orderModel.getTicketName());

                seatRoomText.setVisibility(View.VISIBLE);
                // A session name is appended after a dash only when present; the seat details
                // response clears it, so later rebinds show the address alone.
                if (TextUtils.isEmpty(orderModel.getSessionName())) {
                    seatRoomText.setText(orderModel.getFilmAddress());
                } else {
                    seatRoomText.setText(orderModel.getFilmAddress() + "-" + orderModel.getSessionName());
                }

                timeText.setText(orderModel.getFilmTime() == null ? "" : orderModel.getFilmTime());

                // The count gets the unit character, and the span resizes only that last
                // character. For example, 3 gives "3张", with the span covering index 1 to 2.
                String typeString = orderModel.getTicketNum() + "张";
                SpannableString spanString = new SpannableString(typeString);
                AbsoluteSizeSpan span2 = new AbsoluteSizeSpan(mContext.getResources().getDimensionPixelSize(R.dimen.text_size_28px));
                spanString.setSpan(span2, typeString.length() - 1, typeString.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                seatNumberText.setText(spanString);

                // The price text is the transfer price cast to long and passed through
                // CommonUtils.formatPrice; the profit/loss figure below is built from the same
                // getter without the cast.
                orderPriceText.setText(CommonUtils.formatPrice((long) orderModel.getTransPrice()));
                ticketSeatText.setText(orderModel.getSeatDes() == null ? "" : orderModel.getSeatDes());
            }
            //非座位转让
            else {
                orderNameText.setText(orderModel.getTicketName());
                seatRoomText.setVisibility(View.GONE);
                // Non-seat orders show an effective date in the time slot and hide the seat
                // description row.
                timeText.setText(orderModel.getEffectDate());

                String typeString = orderModel.getTicketNum() + "张";
                SpannableString spanString = new SpannableString(typeString);
                AbsoluteSizeSpan span2 = new AbsoluteSizeSpan(mContext.getResources().getDimensionPixelSize(R.dimen.text_size_28px));
                spanString.setSpan(span2, typeString.length() - 1, typeString.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                seatNumberText.setText(spanString);

                orderPriceText.setText(CommonUtils.formatPrice((long) orderModel.getTransPrice()));
                ticketSeatText.setVisibility(View.GONE);
            }

            // Status 2 is success and 1 is waiting; any other value, zero included, takes the
            // failure branch. The operation button can only be visible in the waiting branch.
            if (orderModel.getTransStatus() == 2) {
                //转让成功
                statusText.setTextColor(mContext.getResources().getColor(R.color.white));
                statusText.setText(R.string.transaction_success);
                statusText.setCompoundDrawablesWithIntrinsicBounds(R.drawable.icon_payment_success, 0, 0, 0);
                operationButton.setVisibility(View.GONE);
                CommonUtils.setViewBackground(statusText, R.drawable.bg_payment_success1);
            } else if (orderModel.getTransStatus() == 1) {
                //等待交易
                statusText.setTextColor(mContext.getResources().getColor(R.color.white));
                statusText.setText(R.string.transfer_waitting);
                statusText.setCompoundDrawablesWithIntrinsicBounds(R.drawable.icon_transtion, 0, 0, 0);
                CommonUtils.setViewBackground(statusText, R.drawable.bg_not_payment1);

                if (showButton) {
                    operationButton.setVisibility(View.VISIBLE);
                } else {
                    operationButton.setVisibility(View.GONE);
                }

                operationButton.setText(R.string.cancel_transfer);
            } else {
                //转让失败
                statusText.setTextColor(mContext.getResources().getColor(R.color.color_9c9c9c));
                statusText.setText(R.string.transfer_fail);
                CommonUtils.setViewBackground(statusText, R.drawable.bg_timeout1);
                statusText.setCompoundDrawablesWithIntrinsicBounds(R.drawable.transfer_fail, 0, 0, 0);
                operationButton.setVisibility(View.GONE);
            }

            // Runs on every bind, so refreshed prices from a details response also update the
            // profit/loss figure.
            bindProfitAndLoss();
        }
    }

    private void bindProfitAndLoss() {
        // Cost is unit price times ticket count minus the total discount, and the result is
        // transfer price minus cost. For example, price 50, 2 tickets and a discount of 10 give a
        // cost of 90. A transfer price of 100 yields 10 with the profit icon; 80 yields -10, shown
        // as 10 with the loss icon.
        BigDecimal buyPrice = BigDecimal.valueOf(orderModel.getPrice() * orderModel.getTicketNum() - orderModel.getDiscountTotalPrice());
        BigDecimal soldPrice = BigDecimal.valueOf(orderModel.getTransPrice());
        BigDecimal result = soldPrice.subtract(buyPrice);

        // Zero counts as profit. The text never carries a sign because the image shows the
        // direction.
        if (result.compareTo(BigDecimal.valueOf(0)) >= 0) {
            profitAndLossText.setText("" + result.toString());
            profitAndLossImage.setImageResource(R.drawable.profit);
        } else {
            profitAndLossText.setText("" + result.abs().toString());
            profitAndLossImage.setImageResource(R.drawable.loss);
        }
    }

    private void showCancelDialog() {
        String message = "";
        // Types 1 to 4 each insert a different noun into the same tips template; any other type
        // leaves the message empty.
        switch (orderModel.getOrderType()) {
            case 1:
                message = CommonUtils.formatString(R.string.transfer_cancel_tips, new Object[]{CommonUtils.getString(R.string.mine_seat)});
                break;
            case 2:
                message = CommonUtils.formatString(R.string.transfer_cancel_tips, new Object[]{CommonUtils.getString(R.string.mine_coupon)});
                break;
            case 3:
                message = CommonUtils.formatString(R.string.transfer_cancel_tips, new Object[]{CommonUtils.getString(R.string.mine_common)});
                break;
            case 4:
                message = CommonUtils.formatString(R.string.transfer_cancel_tips, new Object[]{CommonUtils.getString(R.string.mine_make_over)});
                break;
        }

        // Cancel only closes the dialog. Confirm logs an event, closes the dialog, then sends the
        // cancel request, so nothing is sent unless the user confirms.
        final CustomAlertDialog dialog = new CustomAlertDialog(mContext);
        dialog.setTitleRes(R.string.transfer_cancel);
        dialog.showMessage(message);
        dialog.setCancelButton(R.string.cancel, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismissDialog();
            }
        }).setConfirmButton(R.string.confirm, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                StatisticsUtil.onEvent(R.string.string_talkingdata_0x1087);
                dialog.dismissDialog();
                cancelOrder();
            }
        });
        // Touching outside doesn't dismiss, so the user must pick one of the two buttons.
        dialog.setCanceledOnTouchOutside(false);
    }

    private void cancelOrder() {
        // The waiting indicator shown here is hidden again in handleResponse or
        // handleResponseError.
        showWaiting();
        // Tagged with REQUEST_CANCEL so the reply reaches the matching branch of handleResponse;
        // only the order id is sent.
        ApiRequest request = new ApiRequest(1, ApiEndpoints.cancelTransferUrl, getSuccessListener(REQUEST_CANCEL), getErrorListener(REQUEST_CANCEL));
        request.addParam("orderId", orderModel.getOrderId());
        executeRequest(request);
    }

    private void requestOrderDetails() {
        ApiRequest request;
        showWaiting();
        // Seat orders send just the order id to their own endpoint; other types also send the
        // order type as a decimal string, e.g. "3".
        if (orderModel.getOrderType() == 1) {
            request = new ApiRequest(1, ApiEndpoints.transferOrderInfoUrl, getSuccessListener(REQUEST_SEAT_DETAILS, SeatTransferOrderDetails.class), getErrorListener(REQUEST_SEAT_DETAILS));
            request.addParam("orderId", orderModel.getOrderId());
        } else {
            request = new ApiRequest(1, ApiEndpoints.transferInfoUrl, getSuccessListener(REQUEST_COMMON_DETAILS, CommonTransferOrderDetails.class), getErrorListener(REQUEST_COMMON_DETAILS));
            request.addParam("orderId", orderModel.getOrderId());
            request.addParam("type", "" + orderModel.getOrderType());
        }
        executeRequest(request);
    }

    /**
     * Checks the clicked id and acts only while the order is still waiting; in other states the
     * click does nothing.
     */
    public View.OnClickListener operationClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.opration_button:
                    if (orderModel.getTransStatus() == 1) {
                        showCancelDialog();
                    }
                    break;
            }
        }
    };

    @Override
    public void handleResponse(Message msg) {
        // Each request shows a waiting indicator first, so every reply hides it before dispatching
        // on its request code.
        hideWaitingDialog();

        ResultObject result = (ResultObject) msg.obj;
        switch (msg.what) {
            // The response data isn't read here. The broadcast uses action "transfer_order" with
            // the order id as an extra, and the activity then finishes, so the screen isn't
            // redrawn.
            case REQUEST_CANCEL:
                StatisticsUtil.onEvent(R.string.string_talkingdata_0x1088);
                Intent intent = new Intent();
                intent.setAction("transfer_order");
                intent.putExtra("orderId", orderId);
                sendBroadcast(intent);
                finish();
                break;
            case REQUEST_COMMON_DETAILS:
                // Details are in, so cancelling is now possible.
                operationButton.setEnabled(true);
                CommonTransferOrderDetails orderDetails = (CommonTransferOrderDetails) result.getData();
                // Common details overwrite name, unit price, effective date, transfer price and
                // ticket count on orderModel before the rebind, which also recomputes profit/loss.
                orderModel.setTicketName(orderDetails.getTicketName());
                orderModel.setPrice(orderDetails.getPrice());
                orderModel.setEffectDate(orderDetails.getEffectDate());
                orderModel.setTransPrice(orderDetails.getTransPrice());
                orderModel.setTicketNum(orderDetails.getTicketNum());
                bindOrderInfo();
                break;
            case REQUEST_SEAT_DETAILS:
                operationButton.setEnabled(true);
                SeatTransferOrderDetails seatOrderDetails = (SeatTransferOrderDetails) result.getData();
                orderModel.setFilmTime(seatOrderDetails.getFilmTime());
                orderModel.setTicketName(seatOrderDetails.getFilmName());
                orderModel.setFilmAddress(seatOrderDetails.getFilmAddress());
                // Session name is cleared so the seat room line shows only the address. The film
                // time is also stored as the creation time.
                orderModel.setSessionName(null);
                orderModel.setSeatDes(seatOrderDetails.getSeatDes());
                orderModel.setCreateTime(seatOrderDetails.getFilmTime());
                bindOrderInfo();
                break;
        }
    }

    @Override
    public boolean handleResponseError(Message msg) {
        // Hides the waiting indicator, then leaves error handling and the return value to the base
        // class.
        hideWaitingDialog();
        return super.handleResponseError(msg);
    }
}
