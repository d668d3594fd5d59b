/*
 * Shows a seat order or a common order received as the "order" extra and lets the user set a
 * transfer price for it. As the user types, the watcher shows the gap between that price and the
 * paid total, with a profit or loss icon, and enables the confirm button only while text is
 * present. Pressing confirm checks the price range, opens a confirmation dialog and, on confirm,
 * posts the transfer request under code 0. On success a "transfer_order" broadcast carries the
 * order id and the screen closes. Every step reads the shared order field and uses the
 * SeatOrderModel branch when it matches, otherwise the CommonOrderModel branch.
 */
package com.elnovia.ticket.ui.me;

import android.content.Intent;
import android.os.Message;
import android.text.Editable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.AbsoluteSizeSpan;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elnovia.ticket.R;
import com.elnovia.ticket.api.ApiEndpoints;
import com.elnovia.ticket.model.CommonOrderModel;
import com.elnovia.ticket.model.SeatOrderModel;
import com.elnovia.ticket.net.ApiRequest;
import com.elnovia.ticket.ui.communal.BaseActivity;
import com.elnovia.ticket.utils.CommonUtils;
import com.elnovia.ticket.utils.StatisticsUtil;
import com.elnovia.ticket.widget.CustomAlertDialog;
import com.elnovia.ticket.widget.TitleBarLayout;

import java.math.BigDecimal;

public class TransferOrderActivity extends BaseActivity implements View.OnClickListener {
	TextView orderNameView;
	TextView roomNumberView;
	TextView screenTimeView;
	TextView seatNumberView;
	TextView ticketNumberView;
	TextView ticketTotalPriceView;
	TextView realTotalPriceView;
	TextView profitAndLossView;
	TextView rmbView;
	LinearLayout profitAndLossLayout;
	EditText transferPriceInput;
	TextView confirmButton;
	int transferPriceSize;
	/**
	 * Holds the extra as either SeatOrderModel or CommonOrderModel; every method chooses its
	 * branch with instanceof.
	 */
	Object order;
	private final int initialStatus = 0;
	@Override
	public int getLayoutId() {
		return R.layout.mine_transfer_main;
	}

	@Override
	public void initView(View rootView) {
		titleBarLayout = (TitleBarLayout)findViewById(R.id.title_bar);
		confirmButton = (TextView)findViewById(R.id.opration_button);
		confirmButton.setOnClickListener(this);

		orderNameView = (TextView)findViewById(R.id.order_name);
		roomNumberView = (TextView)findViewById(R.id.room_number);
		screenTimeView = (TextView)findViewById(R.id.screen_time);
		seatNumberView = (TextView)findViewById(R.id.seat_number);
		ticketNumberView = (TextView)findViewById(R.id.ticket_number);
		ticketTotalPriceView = (TextView)findViewById(R.id.ticket_total_price);
		profitAndLossView = (TextView)findViewById(R.id.profit_and_loss);
		profitAndLossLayout = (LinearLayout)findViewById(R.id.profit_and_loss_layout);
		transferPriceInput = (EditText)findViewById(R.id.transfer_price);
		// priceWatcher is a field initializer, so it is already built when initView attaches it
		// here.
		transferPriceInput.addTextChangedListener(priceWatcher);
		transferPriceSize = (int)transferPriceInput.getTextSize();
		rmbView = (TextView)findViewById(R.id.rmb);
		realTotalPriceView = (TextView)findViewById(R.id.real_total_price);
		showOrderDetail();
	}

	private TextWatcher priceWatcher = new TextWatcher() {
		@Override
		public void afterTextChanged(Editable editable) {
			// The profit/loss line is refreshed before the button state, so it tracks every edit,
			// including clearing the field.
			String value = editable.toString();
			updateProfitAndLoss(value);
			// Empty input shrinks the text to 13 and disables confirm; any text enlarges it to 20
			// and enables confirm, leaving range checks to checkTransferPrice.
			if (value.length() == 0 ) {
				transferPriceInput.setTextSize(13);
				confirmButton.setEnabled(false);
			} else {
				transferPriceInput.setTextSize(20);
				confirmButton.setEnabled(true);
			}
		}
		@Override
		public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

		}

		@Override
		public void onTextChanged(CharSequence charSequence, int start, int before, int count) {

		}
	};
	private void showOrderDetail() {
		titleBarLayout.setDefaultMiddResources(R.string.transfer_details);
		titleBarLayout.setLeftResource(R.drawable.arrow_back_black,
				TitleBarLayout.ContentType.IMAGE);
		order = getIntent().getSerializableExtra("order");
		if (order != null) {
			if (order instanceof SeatOrderModel) {
				SeatOrderModel seatOrder = (SeatOrderModel) order;
				orderNameView.setText(seatOrder.getFilmName());
				roomNumberView.setText(seatOrder.getFilmAddress()+
						"-"+seatOrder.getSessionName());
				screenTimeView.setText(seatOrder.getFilmTime());
				seatNumberView.setText(seatOrder.getSeatDes());
				// The ticket count gets a one-character unit suffix; the span covers only that
				// last character, e.g. "2张" has length 2, so the span runs from index 1 to 2.
				String ticketNumberText = seatOrder.getTicketNum()+"张";
				SpannableString ticketNumberSpan = new SpannableString(ticketNumberText);
				ticketNumberSpan.setSpan(new AbsoluteSizeSpan(mContext.getResources().getDimensionPixelSize(R.dimen.text_size_28px)), ticketNumberText.length()-1, ticketNumberText.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
				ticketNumberView.setText(ticketNumberSpan);
				ticketTotalPriceView.setText(CommonUtils.formatPrice((long) seatOrder.getTicketsPrice()));
				// The paid total is turned into an int through Integer.valueOf and widened to long
				// for formatPrice.
				realTotalPriceView.setText(CommonUtils.formatPrice((long) Integer.valueOf(((SeatOrderModel) order).getPayTotalPrice()).intValue()));
				// The profit/loss row stays hidden until the user enters a price.
				profitAndLossLayout.setVisibility(View.GONE);
			} else if (order instanceof CommonOrderModel) {
				CommonOrderModel commonOrder = (CommonOrderModel) order;
				orderNameView.setText(commonOrder.getTicketName());
				roomNumberView.setVisibility(View.GONE);
				// Common orders have no room or seat, so those views are hidden and the time line
				// shows the validity date instead.
				screenTimeView.setText(CommonUtils.getString(R.string.vaild_time, new Object[]{commonOrder.getEffectDate()}));
				seatNumberView.setVisibility(View.GONE);
				String ticketNumberText = commonOrder.getTicketNum()+"张";
				SpannableString ticketNumberSpan = new SpannableString(ticketNumberText);
				ticketNumberSpan.setSpan(new AbsoluteSizeSpan(mContext.getResources().getDimensionPixelSize(R.dimen.text_size_28px)), ticketNumberText.length()-1, ticketNumberText.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
				ticketNumberView.setText(ticketNumberSpan);
				ticketTotalPriceView.setText(CommonUtils.formatPrice((long) commonOrder.getTicketsPrice()));

				realTotalPriceView.setText(CommonUtils.formatPrice((long) Integer.valueOf(((CommonOrderModel) order).getPayTotalPrice()).intValue()));
				profitAndLossLayout.setVisibility(View.GONE);
			}
			confirmButton.setText(R.string.comfirm_transfer);
			// Confirm starts disabled; priceWatcher enables it once the price field has text.
			confirmButton.setEnabled(false);
		}
	}

	/**
	 * Difference is entered price minus paid total: with a total of 100, input "120" shows "20"
	 * with the profit icon and "80" shows "20" with the loss icon, the sign dropped by abs. A
	 * difference of zero counts as profit.
	 */
	private void updateProfitAndLoss(String value) {
		if (TextUtils.isEmpty(value)) {
			profitAndLossLayout.setVisibility(View.GONE);
		} else {
			profitAndLossLayout.setVisibility(View.VISIBLE);
			try {
				BigDecimal price = new BigDecimal(value);
				BigDecimal totalPrice;
				if (order instanceof SeatOrderModel) {
					SeatOrderModel seatOrder = (SeatOrderModel) order;
					totalPrice = new BigDecimal(seatOrder.getPayTotalPrice());
				} else {
					CommonOrderModel commonOrder = (CommonOrderModel) order;
					totalPrice = new BigDecimal(commonOrder.getPayTotalPrice());
				}
				BigDecimal profitAndLossAmount = price.subtract(totalPrice);
				if (profitAndLossAmount.compareTo(new BigDecimal(0)) >= 0) {
					profitAndLossView.setText(profitAndLossAmount.toString());
					profitAndLossView.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.profit, 0);
				} else {
					profitAndLossView.setText(profitAndLossAmount.abs().toString());
					profitAndLossView.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.loss, 0);
				}
			} catch (Exception e) {
				profitAndLossLayout.setVisibility(View.GONE);
			}
		}
	}

	/**
	 * Cancel only dismisses; confirm logs a statistics event, dismisses and then starts the
	 * transfer request.
	 */
	private void showTransferConfirmDialog() {
		final CustomAlertDialog customDialog = new CustomAlertDialog(mContext);
		customDialog.setMessage(R.string.transfer_confirm);
		customDialog.setLeftButton(R.string.cancel, new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					customDialog.dismiss();
				}
			}).setRightButton(R.string.confirm, new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					StatisticsUtil.onEvent(R.string.string_talkingdata_0x1085);
					customDialog.dismiss();
					submitTransfer();
				}
			});

	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.opration_button:
			if (checkTransferPrice()) {
				showTransferConfirmDialog();
			}
			break;
		default:
			break;
		}
	}
	/**
	 * Allowed range is 1 up to twice ticketNum times unit price, both bounds inclusive; e.g. 2
	 * tickets at 50 give a total of 100, so 1 to 200 passes. This bound uses getPrice, not the
	 * paid total used for the profit/loss display.
	 */
	private boolean checkTransferPrice() {
		BigDecimal totalPrice;
		if (order instanceof SeatOrderModel) {
			SeatOrderModel seatOrder = (SeatOrderModel) order;
			int num = seatOrder.getTicketNum();
			int price = seatOrder.getPrice();
			int payPrice = num * price;
			totalPrice = new BigDecimal(payPrice);
		} else {
			CommonOrderModel commonOrder = (CommonOrderModel) order;
			int num = commonOrder.getTicketNum();
			int price = commonOrder.getPrice();
			int payPrice = num * price;
			totalPrice = new BigDecimal(payPrice);
		}

		String busPrice = transferPriceInput.getText().toString();
		BigDecimal busPrice1;
		try {
			busPrice1 = new BigDecimal(busPrice);
		} catch (NumberFormatException e) {
			CommonUtils.showToast(R.string.transfer_description);
			return false;
		}
		BigDecimal busPrice2 = new BigDecimal(1);
		boolean result;
		if ((busPrice1.compareTo(totalPrice.multiply(new BigDecimal(2))) <= 0) && (busPrice1.compareTo(busPrice2) >= 0)) {
			result = true;
		}else {
			CommonUtils.showToast(R.string.transfer_description);
			result = false;
		}
		return result;
	}
	private void submitTransfer() {
		showWaiting();
		ApiRequest apiRequest = new ApiRequest(1,
				ApiEndpoints.TRANSFER_ORDER,
				getSuccessListener(0),
				getErrorListener(0));
		// Seat orders always send order type "1"; common orders send their own getOrderType value.
		if (order instanceof SeatOrderModel) {
			apiRequest.addParam("orderId", ((SeatOrderModel)order).getOrderId());
			apiRequest.addParam("orderType", "1");
		} else if (order instanceof CommonOrderModel) {
			CommonOrderModel commonOrder = (CommonOrderModel) order;
			apiRequest.addParam("orderId", commonOrder.getOrderId());
			apiRequest.addParam("orderType", commonOrder.getOrderType()+"");
		}
		// Removes the currency symbol string resource from the input before it is sent as the
		// transfer price.
		apiRequest.addParam("transPrice", transferPriceInput.getText().toString().replace(getResources().getString(R.string.rmb), ""));
		executeRequest(apiRequest);
	}
	@Override
	public void handleResponse(Message msg) {
		hideWaitingDialog();
		// Only code 0, the transfer request, is handled; other codes are ignored.
		switch (msg.what) {
		case 0:
			StatisticsUtil.onEvent(R.string.string_talkingdata_0x1086);
			String orderId = null;
			CommonUtils.showToast(R.string.transfer_sucess);
			if (order instanceof SeatOrderModel) {
				orderId = ((SeatOrderModel) order).getOrderId();
			} else if (order instanceof CommonOrderModel) {
				orderId = ((CommonOrderModel) order).getOrderId();
			}
			Intent intent = new Intent();
			// Sends the "transfer_order" broadcast with the order id, so registered receivers can
			// react to the transferred order before this screen finishes.
			intent.setAction("transfer_order");
			intent.putExtra("orderId", orderId);
			sendBroadcast(intent);
			finish();
			break;
		default:
			break;
		}
	}
	@Override
	public boolean handleResponseError(Message msg) {
		hideWaitingDialog();
		return super.handleResponseError(msg);
	}
	@Override
	public void onLoginSuccess(boolean login) {
		// Closes any waiting dialog left from a request before BaseActivity handles the login
		// result.
		hideWaitingDialog();
		super.onLoginSuccess(login);
	}
}
