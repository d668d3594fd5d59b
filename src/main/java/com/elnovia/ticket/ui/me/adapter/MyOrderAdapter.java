/*
 * Renders a mixed list of orders held as ConcertCommonInfo subtypes: ConcertInfo, TravelOrderInfo,
 * GoodsOrderDetailInfo, O2oOrderListItem and UboxOrderModel. getView inflates a layout chosen by
 * the item's runtime type, binds the fields all types share and hides the action buttons. It then
 * hands the row to a per-type bind method that sets status text, colours and buttons. Button
 * clicks go to the OrderListFragment passed in as listener, and two static maps from status code
 * to label supply most status texts. In edit mode rows show a selection checkbox and their buttons
 * are disabled.
 */
package com.elnovia.ticket.ui.me.adapter;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.AbsoluteSizeSpan;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.elnovia.ticket.QBaoApplication;
import com.elnovia.ticket.R;
import com.elnovia.ticket.model.ConcertCommonInfo;
import com.elnovia.ticket.model.ConcertInfo;
import com.elnovia.ticket.model.TravelOrderInfo;
import com.elnovia.ticket.model.goods.GoodsOrderDetailInfo;
import com.elnovia.ticket.model.o2o.O2oOrderListItem;
import com.elnovia.ticket.model.ubox.UboxOrderModel;
import com.elnovia.ticket.net.volley.toolbox.NetworkImageView;
import com.elnovia.ticket.ui.communal.BaseListAdapter;
import com.elnovia.ticket.ui.me.OrderListFragment;
import com.elnovia.ticket.ui.o2o.store.StoreDetailActivity;
import com.elnovia.ticket.utils.CommonUtils;
import com.elnovia.ticket.widget.CustomAlertDialog;

import java.util.ArrayList;
import java.util.HashMap;

public class MyOrderAdapter extends BaseListAdapter<ConcertCommonInfo> {
	private OrderListFragment listener;
	/**
	 * Label per status code for concert, travel and o2o orders; filled once in the static block
	 * below.
	 */
	static HashMap<Integer, String> statusTexts = new HashMap<Integer, String>();
	/**
	 * Labels for UboxOrderModel status codes; it shares some codes with statusTexts but has no
	 * entries for 3, 8 or 9.
	 */
	static HashMap<Integer, String> shippingStatusTexts; 

	public MyOrderAdapter(Context context, OrderListFragment listener) {
		super(context);
		this.listener = listener;
	}

	/**
	 * When true, getView shows each row's checkbox and disables its ok and cancel buttons.
	 */
	boolean editMode = false;

	public MyOrderAdapter(Context context,
			ArrayList<ConcertCommonInfo> datas, boolean editMode) {
		super(context);
		setData(datas);
		this.editMode = editMode;
	}

	/**
	 * Runs after getView's shared status switch, so it only adds to it: status 2 with delivery
	 * type 3 shows the ok button with the check text, and status 5 replaces the label with the
	 * refund string built from getStatusMsg.
	 */
	private void bindConcertStatus(final ConcertInfo concert, final int pos,
			OrderViewHolder holder) {
		int status = concert.getStatus();
		switch (status) {
		case 2:
			if (concert.getDeliveryType() == 3) {
				holder.okButton.setVisibility(View.VISIBLE);
				holder.okButton.setText(CommonUtils
						.getString(R.string.immediate_check));
			}
			break;
		case 5:
			holder.statusView.setText(context.getString(R.string.reimburse,
					concert.getStatusMsg()));
			break;
		}
		// The click re-reads delivery type and status, so delivery 3 with status 2 opens the photo
		// detail by order id, and anything else opens the order detail by list position.
		holder.okButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (concert.getDeliveryType() == 3 && concert.getStatus() == 2) {
					listener.openPhotonDetail(concert.getId());
				} else {
					listener.openOrderDetail(pos);
				}
			}
		});
	}

	/**
	 * As in the concert case, status 5 gets the refund label with getStatusMsg; travel rows also
	 * always show the travel date in actionTimeView.
	 */
	private void bindTravelItem(final TravelOrderInfo info, final int pos,
			OrderViewHolder holder) {
		int status = info.getStatus();
		switch (status) {
		case 5:
			holder.statusView.setText(context.getString(R.string.reimburse,
					info.getStatusMsg()));
			break;
		}
		holder.actionTimeView.setVisibility(View.VISIBLE);
		holder.actionTimeView.setText("出行日期："
				+ CommonUtils.formatDate(info.getPriceDate()));
		holder.okButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				listener.openOrderDetail(pos);
			}
		});
	}
	
	/**
	 * Goods rows reuse the shared views differently: createTimeView holds the total built from
	 * getRmbFee, statusView holds the creation time, and equityTypeView holds getXHType.
	 */
	private void bindGoodsItem(final GoodsOrderDetailInfo info,final int pos,OrderViewHolder holder){
		holder.createTimeView.setText("总计：" + CommonUtils.getCurrencySymbol()
		        + CommonUtils.formatMoney((long) info.getRmbFee()));
		holder.statusView.setText(info.getCreatetime());
		holder.ticketNumberView.setText("X  "+info.getTicketNum());
		holder.equityTypeView.setText(info.getXHType());
		
		// Codes 20, 21 and 50 share color_3bc452, 80 uses color_e65426, and all other codes use
		// color_9c9c9c.
		int status = info.getStatus();
		switch(status){
			case 20:
			case 21:
			case 50:
				holder.statusView.setTextColor(CommonUtils.getResources().getColor(
						R.color.color_3bc452));
			break;
			case 80:
				holder.statusView.setTextColor(CommonUtils.getResources().getColor(
						R.color.color_e65426));
			break;
			default:
				holder.statusView.setTextColor(CommonUtils.getResources().getColor(
						R.color.color_9c9c9c));
			break;
		}
		// Status 80 shows both buttons; ok opens the detail, while cancel keeps the
		// delete-confirmation listener set in getView.
		if (status == 80) {
			holder.okButton.setVisibility(View.VISIBLE);
			holder.cancelButton.setVisibility(View.VISIBLE);
			holder.okButton.setText(CommonUtils
					.getString(R.string.immediate_payment));
			holder.cancelButton.setText(CommonUtils
					.getString(R.string.cancle_order));
			holder.okButton.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					listener.openOrderDetail(pos);
				}
			});
		}
		else if(status==40){
			holder.okButton.setVisibility(View.VISIBLE);
			holder.cancelButton.setVisibility(View.VISIBLE);
			holder.okButton.setText("确认收货");
			holder.cancelButton.setText("物流信息");
			holder.cancelButton.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					listener.requestExpressInfo(info.getId());
				}
			});
			holder.okButton.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					listener.showTradePwdDialog(info.getId());					
				}
			});
		}else if(status==50){
			// Status 50 shows only the ok button, and only when isOnLineSendCode is true, to open
			// the detail.
			holder.cancelButton.setVisibility(View.GONE);
			if(info.isOnLineSendCode()){
				holder.okButton.setVisibility(View.VISIBLE);
				holder.okButton.setText("查看兑换码");
				holder.okButton.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						listener.openOrderDetail(pos);
					}
				});
			}else{
				holder.okButton.setVisibility(View.GONE);
			}
		}else{
			// Any other goods status hides both buttons.
			holder.okButton.setVisibility(View.GONE);
			holder.cancelButton.setVisibility(View.GONE);
		}
	}

	/**
	 * O2o rows get a refund label with fixed text for status 5 and a green-coded colour for 7;
	 * other codes keep what getView's shared switch set.
	 */
	private void bindO2oItem(O2oOrderListItem concert, int pos,
			final OrderViewHolder holder) {
		switch (concert.getStatus()) {
		case 5:
			holder.statusView.setText(context.getString(R.string.reimburse,
					"3-5个工作日内完成退款"));
			break;
		case 7:
			holder.statusView.setTextColor(CommonUtils.getResources().getColor(
					R.color.color_3bc452));
			break;
		}
		// Only the text is set here; the ok button is visible only where getView's switch showed
		// it, that is for status 1, or for 3 when not overdue.
		holder.okButton.setText("重新付款");
		holder.priceDescView.setText("消费:");
		holder.cancelButton.setVisibility(View.GONE);

		// Overwrites the creation time set in getView with getCreateTimeStr, and hides the action
		// time and count rows.
		holder.createTimeView.setText(concert.getCreateTimeStr());
		holder.actionTimeView.setVisibility(View.GONE);
		holder.ticketNumberView.setVisibility(View.GONE);
		// Tapping ok opens the store screen for this order's shop id rather than the order detail.
		holder.okButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				StoreDetailActivity.launch(context, String.valueOf(concert
						.getShopId()));
			}
		});
	}

	/**
	 * Ubox rows take labels from shippingStatusTexts; status 1 also shows the pay button, and
	 * codes not listed here leave statusView untouched.
	 */
	private void bindUboxItem(final UboxOrderModel concert, int pos,
			OrderViewHolder holder) {
		int status = concert.getStatus();
		switch (status) {
		case 1:
			holder.statusView.setVisibility(View.VISIBLE);
			holder.statusView.setText(shippingStatusTexts.get(status));
			holder.statusView.setTextColor(CommonUtils.getResources().getColor(
					R.color.color_e65426));
			holder.okButton.setVisibility(View.VISIBLE);
			holder.okButton
					.setText(CommonUtils.getString(R.string.immediate_payment));
			break;
		case 2:
		case 11:
			holder.statusView.setText(shippingStatusTexts.get(status));
			holder.statusView.setTextColor(CommonUtils.getResources().getColor(
					R.color.color_3bc452));
			break;
		case 4:
		case 6:
		case 7:
		case 10:
		case 12:
			holder.statusView.setText(shippingStatusTexts.get(status));
			holder.statusView.setTextColor(CommonUtils.getResources().getColor(
					R.color.color_9c9c9c));
			break;
		// Status 5 uses the refund string with fixed text instead of the map's label.
		case 5:
			holder.statusView.setText(context.getString(R.string.reimburse,
					"3-5个工作日内完成退款"));
			holder.statusView.setTextColor(CommonUtils.getResources().getColor(
					R.color.color_9c9c9c));
			
			break;
		}
		holder.priceDescView.setText("消费:");
		holder.cancelButton.setVisibility(View.GONE);

		holder.createTimeView.setText(concert.getCreateTimeStr());
		holder.actionTimeView.setVisibility(View.GONE);
		holder.ticketNumberView.setVisibility(View.GONE);
		// Ok always opens the order detail for this list position.
		holder.okButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				listener.openOrderDetail(pos);
			}
		});
	}

	static {
		// Runs once at class load, before any row is bound.
		statusTexts.put(1, "等待支付");
		statusTexts.put(2, "交易成功");
		statusTexts.put(3, "超时未付款");
		statusTexts.put(4, "支付中");
		statusTexts.put(5, "退款中(%s)");
		statusTexts.put(6, "退款失败");
		statusTexts.put(7, "退款成功");
		statusTexts.put(8, "支付失败");
		statusTexts.put(9, "出票中");
		shippingStatusTexts = new HashMap<Integer, String>();
		shippingStatusTexts.put(1, "等待支付");
		shippingStatusTexts.put(2, "出货成功");
		shippingStatusTexts.put(4, "支付中");
		shippingStatusTexts.put(5, "退款中(%s)");
		shippingStatusTexts.put(6, "退款失败");
		shippingStatusTexts.put(7, "退款成功");
		shippingStatusTexts.put(10, "出货中");
		shippingStatusTexts.put(11, "出货成功");
		shippingStatusTexts.put(12, "退款中");
	}

	/**
	 * Caches every child view a row layout may hold; findViewById leaves a field null when the
	 * inflated layout lacks that id.
	 */
	class OrderViewHolder {
		private NetworkImageView posterView;
		private TextView ticketNameView;
		private TextView orderNumberView;
		private TextView createTimeView;
		private TextView totalPriceView;
		private TextView ticketNumberView;
		private TextView statusView;
		private TextView expireView;
		private TextView actionTimeView;
		private TextView okButton;
		private TextView cancelButton;
		private TextView priceDescView;
		ImageView editIcon;
		
		private TextView equityTypeView;
	}

	/**
	 * Replaces the item in the inherited data list without redrawing; notifyDataSetChanged is
	 * needed afterwards, and an out-of-range position throws IndexOutOfBoundsException.
	 */
	public void replaceItem(int position, ConcertCommonInfo item) {
		data.set(position, item);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		OrderViewHolder holder = null;
		final ConcertCommonInfo item = getItem(position);
		// ConcertInfo, UboxOrderModel and GoodsOrderDetailInfo get their own layouts, while travel
		// and o2o items share mine_travel_item.
		if (convertView == null) {
			holder = new OrderViewHolder();
			if (item instanceof ConcertInfo) {
				convertView = inflater.inflate(R.layout.mine_concert_item, null);
			} else if (item instanceof UboxOrderModel) {
				convertView = inflater.inflate(R.layout.mine_ubox_item, null);
			} else if (item instanceof GoodsOrderDetailInfo){
				convertView = inflater.inflate(R.layout.mine_equity_item, null);
			} else {
				convertView = inflater.inflate(R.layout.mine_travel_item, null);
			}

			holder.posterView = (NetworkImageView) convertView
					.findViewById(R.id.movie_poster);
			holder.ticketNameView = (TextView) convertView
					.findViewById(R.id.ticket_name);
			holder.orderNumberView = (TextView) convertView
					.findViewById(R.id.order_number);
			holder.createTimeView = (TextView) convertView
					.findViewById(R.id.creat_order_time);
			holder.totalPriceView = (TextView) convertView
					.findViewById(R.id.total_price);
			holder.equityTypeView = (TextView)convertView.findViewById(R.id.equity_order_type);
			holder.ticketNumberView = (TextView) convertView
					.findViewById(R.id.ticket_number);
			holder.statusView = (TextView) convertView
					.findViewById(R.id.ticket_status);
			holder.expireView = (TextView) convertView.findViewById(R.id.expire);
			holder.actionTimeView = (TextView) convertView
					.findViewById(R.id.action_time);
			holder.priceDescView = (TextView) convertView
					.findViewById(R.id.ticket_price_to_des);
			holder.okButton = (TextView) convertView.findViewById(R.id.ok);
			holder.cancelButton = (TextView) convertView
					.findViewById(R.id.cancle);
			holder.editIcon = (ImageView) convertView
					.findViewById(R.id.editor_option);
			convertView.setTag(holder);
		} else {
			holder = (OrderViewHolder) convertView.getTag();
		}
		/** 海报图片 **/
		if (item instanceof UboxOrderModel) {
			// Ubox items use their own placeholder image; every other type uses the travel
			// placeholder.
			holder.posterView.setDefaultImageResId(R.drawable.ubox_product_default);
		} else {
			holder.posterView.setDefaultImageResId(R.drawable.travel_item_default);
		}
		holder.posterView.setImageUrl(item.getShowImgUrl(),
				QBaoApplication.getInstance().getImageLoader());

		/** 名称 **/
		holder.ticketNameView.setText(item.getTitle());
		/** 订单编号 **/
		holder.orderNumberView.setText(context.getString(
				R.string.order_number, item.getId()));
		/** 创建时间 **/
		holder.createTimeView.setText(item.getCreatetime());
		/** 总价 (ConcertInfo取ticketPrice+fare，UboxOrderModel取payTotalPrice，其他取totalPrice) **/
		int price = 0;
		// ConcertInfo adds fare to ticket price, e.g. 8000 + 1000 gives 9000 before formatting;
		// Ubox uses getPayTotalPrice and the rest use getTotalPrice.
		if (item instanceof ConcertInfo) {
			price = item.getTicketPrice() + item.getFare();
		} else if (item instanceof UboxOrderModel) {
			price = item.getPayTotalPrice();
		} else {
			price = item.getTotalPrice();
		}
		SpannableString txt2 = new SpannableString(CommonUtils.getCurrencySymbol()
				+ CommonUtils.formatMoney((long) price));
		// Enlarges only the first character of the price text, the start of the currency symbol,
		// to text_size_28px.
		txt2.setSpan(
				new AbsoluteSizeSpan(context.getResources()
						.getDimensionPixelSize(R.dimen.text_size_28px)), 0, 1,
				Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
		holder.totalPriceView.setText(txt2);
		/** 商品数量 **/
		holder.ticketNumberView.setText(context.getString(R.string.ticket_number_1,"" + item.getTicketNum()));
		// Buttons and the expire label are reset on every bind so a recycled row does not keep
		// controls from its previous item; the type-specific code below shows what it needs.
		holder.okButton.setVisibility(View.GONE);
		holder.expireView.setVisibility(View.GONE);
		holder.cancelButton.setVisibility(View.GONE);
		holder.ticketNumberView.setVisibility(View.VISIBLE);
		
		
		// The checkbox image follows isSelected even outside edit mode, where it is hidden.
		if (item.isSelected()) {
			holder.editIcon
					.setImageResource(R.drawable.cb_give_to_friends_checked);
		} else {
			holder.editIcon
					.setImageResource(R.drawable.cb_give_to_friends_unchecked);
		}

		if (editMode) {
			holder.okButton.setEnabled(false);
			holder.cancelButton.setEnabled(false);
			holder.editIcon.setVisibility(View.VISIBLE);
		} else {
			holder.editIcon.setVisibility(View.GONE);
		}
		// The default cancel action asks to delete the order; bindGoodsItem replaces it for status
		// 40.
		holder.cancelButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showCancelDialog(R.string.query_cancle_order, item);
			}
		});

		// The type-specific bind runs last so its texts, colours and listeners override the shared
		// ones above.
		if (item instanceof UboxOrderModel) {
			bindUboxItem((UboxOrderModel) item, position, holder);
		} else if(item instanceof GoodsOrderDetailInfo){
			bindGoodsItem((GoodsOrderDetailInfo)item,position,holder);
		}else {
			// Shared status switch for concert, travel and o2o orders; codes missing from
			// statusTexts get a null label.
			int status = item.getStatus();
			switch (status) {
			case 1:
				holder.statusView.setVisibility(View.VISIBLE);
				holder.statusView.setText(statusTexts.get(status));
				holder.statusView.setTextColor(CommonUtils.getResources().getColor(
						R.color.color_e65426));
				holder.okButton.setVisibility(View.VISIBLE);
				holder.okButton.setText(CommonUtils
						.getString(R.string.immediate_payment));
				holder.cancelButton.setVisibility(View.VISIBLE);
				break;
			case 2:
				holder.statusView.setText(statusTexts.get(status));
				holder.statusView.setTextColor(CommonUtils.getResources().getColor(
						R.color.color_3bc452));
				// Ended orders show the expire label and drop the ok button.
				if (item.isOverdue()) {
					// 如果已结束
					holder.expireView.setVisibility(View.VISIBLE);
					holder.okButton.setVisibility(View.GONE);
				}
				break;
			case 3:
				holder.statusView.setText(statusTexts.get(status));
				holder.statusView.setTextColor(CommonUtils.getResources().getColor(
						R.color.color_bababa));
				holder.okButton.setVisibility(View.VISIBLE);
				holder.okButton.setText(CommonUtils.getString(R.string.anew_buy));

				if (item.isOverdue()) {
					// 如果已结束
					holder.expireView.setVisibility(View.VISIBLE);
					holder.okButton.setVisibility(View.GONE);
				}
				break;
			// Status 5 only sets the colour; the bind methods below write the refund label.
			case 5:
				holder.statusView.setTextColor(CommonUtils.getResources().getColor(
						R.color.color_bababa));
				break;
			default:
				holder.statusView.setText(statusTexts.get(status));
				holder.statusView.setTextColor(CommonUtils.getResources().getColor(
						R.color.color_9c9c9c));
			}
			if (item instanceof ConcertInfo) {
				bindConcertStatus((ConcertInfo) item, position, holder);
			} else if (item instanceof TravelOrderInfo) {
				bindTravelItem((TravelOrderInfo) item, position, holder);
			} else {
				// Any item that is not concert, travel, Ubox or goods is cast to O2oOrderListItem
				// here, so another subtype would throw ClassCastException.
				bindO2oItem((O2oOrderListItem) item, position, holder);
			}
		}
		return convertView;
	}

	/**
	 * Builds the confirmation dialog: confirm dismisses it and then asks the listener to delete
	 * the order by id, while cancel only dismisses.
	 */
	private void showCancelDialog(int msg, final ConcertCommonInfo info) {
		final CustomAlertDialog dialog = new CustomAlertDialog(context);
		dialog.setTitleRes(R.string.str_alert);
		dialog.addContentText(context.getString(msg), Gravity.CENTER);
		dialog.setButtonStyle(0);
		dialog.setConfirmButton(R.string.confirm, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismissDialog();
				listener.deleteOrders(info.getId());
			}
		});

		dialog.setCancelButton(R.string.cancel, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismissDialog();
			}
		});
	}
}
