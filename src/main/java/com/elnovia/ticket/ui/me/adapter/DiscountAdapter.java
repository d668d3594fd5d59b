/*
 * Adapter over a list of Discount objects supplied through setDiscounts; each row shows a styled
 * title, a description and a start ~ end date line. Tapping the description area flips the model's
 * isShike flag and redraws the list, which toggles the description between two lines and unlimited
 * lines. Title spans and text colours come from getUsedStatus, getType and getIsOverdue. The
 * overdue check is applied last, so it overrides the used-status styling.
 */
package com.elnovia.ticket.ui.me.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elnovia.ticket.R;
import com.elnovia.ticket.model.Discount;
import com.elnovia.ticket.ui.cinema.ViewInitHelper;
import com.elnovia.ticket.utils.CommonUtils;

import java.util.ArrayList;
import java.util.List;

public class DiscountAdapter extends BaseAdapter {

	private Context context;
	private LayoutInflater inflater;
	/**
	 * Starts as an empty list so getCount returns 0 before setDiscounts is called.
	 */
	private List<Discount> discounts = new ArrayList<Discount>();

	class DiscountViewHolder {
		private TextView titleView;
		private TextView desView;
		private TextView timeView;
		private ImageView shikeIcon;
		private RelativeLayout desLayout;
	}

	public DiscountAdapter(Context context) {
		this.context = context;
		inflater = LayoutInflater.from(context);
	}

	/**
	 * Swaps in the caller's list reference; rows change only after notifyDataSetChanged, and a
	 * null list makes getCount throw NullPointerException.
	 */
	public void setDiscounts(List<Discount> discounts) {
		this.discounts = discounts;
	}

	public int getCount() {
		return discounts.size();
	}

	public Object getItem(int position) {
		return discounts.get(position);
	}

	/**
	 * Every row reports id 0, so ids cannot tell rows apart.
	 */
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		DiscountViewHolder holder = null;
		// Inflates and looks up children only for new rows; recycled rows carry their
		// DiscountViewHolder in the tag.
		if (convertView == null) {
			holder = new DiscountViewHolder();
			convertView = inflater.inflate(R.layout.item_discount, null);
			holder.titleView = (TextView) convertView.findViewById(R.id.title);
			holder.desView = (TextView) convertView.findViewById(R.id.des);
			holder.timeView = (TextView) convertView.findViewById(R.id.time);
			holder.shikeIcon = (ImageView) convertView
					.findViewById(R.id.shike);
			holder.desLayout = (RelativeLayout) convertView
					.findViewById(R.id.des_layout);
			convertView.setTag(holder);
		} else {
			holder = (DiscountViewHolder) convertView.getTag();
		}
		final Discount discount = (Discount) discounts.get(position);
		holder.desView.setText(discount.getBillDesc());
		holder.timeView.setText(discount.getStartDate() + " ~ "
				+ discount.getEndDate());
		// The flag lives on the Discount itself, so a row's expanded state survives view
		// recycling.
		if (discount.isShike()) {
			holder.desView.setMaxLines(Integer.MAX_VALUE);
			holder.shikeIcon.setImageResource(R.drawable.icon_close_gray);
		} else {
			holder.desView.setMaxLines(2);
			holder.shikeIcon.setImageResource(R.drawable.icon_open_gray);
		}
		holder.desLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Flipping the flag and then calling notifyDataSetChanged makes getView run again,
				// which applies the new maxLines and icon.
				discount.setIsShike(!discount.isShike());
				notifyDataSetChanged();
			}
		});
		// Colours are resolved to their int values and turned into decimal strings because
		// initTextViewWithSpannableString is passed three parallel String arrays of text pieces,
		// colours and sizes.
		String specialColor = String.valueOf(context.getResources().getColor(R.color.color_ff9600));
		String grayColor = String.valueOf(context.getResources().getColor(R.color.color_999999));
		String blackColor = String.valueOf(context.getResources().getColor(R.color.black));
		String darkGrayColor = String.valueOf(context.getResources().getColor(R.color.color_525252));
		
		// usedStatus 1 gets darker body text and the icon_keyong image; any other value gets gray
		// text and icon_used.
		if (discount.getUsedStatus() == 1) {
			holder.desView.setTextColor(context.getResources().getColor(R.color.color_545454));
			holder.timeView.setTextColor(context.getResources().getColor(R.color.color_545454));
			// Type 1 titles read name, currency label, then the formatted amount; other types read
			// name, the getNum count, then the fixed suffix, with the count drawn at size 24.
			if (discount.getType() == 1) {
				ViewInitHelper.initTextViewWithSpannableString(holder.titleView, 
						new String[]{discount.getBillName(), context.getResources().getString(R.string.rmb), CommonUtils.formatMoney(Integer.valueOf(discount.getBillMoney()).longValue()) + " "}, 
						new String[]{blackColor, specialColor, specialColor},
						new String[]{16 + "", 15 + "", 24 + ""});
			}else {
				ViewInitHelper.initTextViewWithSpannableString(holder.titleView, 
						new String[]{discount.getBillName(),discount.getNum()+"","张 " }, 
						new String[]{blackColor, specialColor, specialColor},
						new String[]{16 + "", 24 + "", 20+""});
			}
			// Appends the image span after the title text built just above.
			holder.titleView.append(ViewInitHelper.getImageSpannable(this.context, R.drawable.icon_keyong));
		} else {
			holder.desView.setTextColor(context.getResources().getColor(R.color.color_999999));
			holder.timeView.setTextColor(context.getResources().getColor(R.color.color_999999));
			if (discount.getType() == 1) {
				ViewInitHelper.initTextViewWithSpannableString(holder.titleView, 
						new String[]{discount.getBillName(), context.getResources().getString(R.string.rmb), CommonUtils.formatMoney(Integer.valueOf(discount.getBillMoney()).longValue()) + " "}, 
						new String[]{darkGrayColor, grayColor, grayColor},
						new String[]{16 + "", 15 + "", 24 + ""});
			}else {
				ViewInitHelper.initTextViewWithSpannableString(holder.titleView, 
						new String[]{discount.getBillName(),discount.getNum()+"","张 " }, 
						new String[]{darkGrayColor, grayColor, grayColor},
						new String[]{16 + "", 24 + "", 20+""});
			}
			holder.titleView.append(ViewInitHelper.getImageSpannable(this.context, R.drawable.icon_used));
		}
		// Runs after the used-status branch, so for overdue discounts it replaces the body colours
		// and rebuilds the title in all gray with icon_overtime.
		if (discount.getIsOverdue() == 1) {
			holder.desView.setTextColor(context.getResources().getColor(R.color.color_999999));
			holder.timeView.setTextColor(context.getResources().getColor(R.color.color_999999));
			if (discount.getType() == 1) {
				ViewInitHelper.initTextViewWithSpannableString(holder.titleView, 
						new String[]{discount.getBillName(), context.getResources().getString(R.string.rmb), CommonUtils.formatMoney(Integer.valueOf(discount.getBillMoney()).longValue()) + " "}, 
						new String[]{grayColor, grayColor, grayColor},
						new String[]{16 + "", 15 + "", 24+""});
			}else {
				ViewInitHelper.initTextViewWithSpannableString(holder.titleView, 
						new String[]{discount.getBillName(),discount.getNum()+"","张 " }, 
						new String[]{grayColor, grayColor, grayColor},
						new String[]{16 + "", 24 + "", 20+""});
			}
			holder.titleView.append(ViewInitHelper.getImageSpannable(this.context, R.drawable.icon_overtime));
		}
		return convertView;
	}
}
