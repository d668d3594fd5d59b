/*
 * Shows a list of Discount coupons, drawing each row by whether it is usable, its type, and
 * whether its bill code id matches selectedId. Tapping a usable row stores its id as selectedId
 * and collapses the other rows' expanded descriptions. It then calls back into the owning
 * DiscountFragment, or, for a non-type-1 coupon with num above 1, sets showEditView so a selected
 * type 7 row redraws with a quantity stepper. The stepper's plus and minus listeners change the
 * Discount's usedNum directly and re-arm each other. Each Discount's isShike and shikeable flags
 * keep the expand/collapse state across view recycling.
 */
package com.elnovia.ticket.ui.cinema.adapter;

import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elnovia.ticket.R;
import com.elnovia.ticket.model.Discount;
import com.elnovia.ticket.ui.cinema.DiscountFragment;
import com.elnovia.ticket.ui.cinema.ViewInitHelper;

import java.util.ArrayList;
import java.util.List;

public class DiscountPayAdapter extends BaseAdapter {
	/**
	 * Replaced wholesale by setList, which does not call notifyDataSetChanged itself.
	 */
	private List<Discount> list = new ArrayList<Discount>();
	private LayoutInflater inflater;
	private DiscountFragment context;
	/**
	 * Compared with equals on every usable row in getView, so it must be non-null before rows are
	 * drawn.
	 */
	private String selectedId;
	/** 是否显示选择数量的界面 */
	private boolean showEditView;
	/**
	 * When false, even the selected row gets the plain sales_normal icon instead of
	 * icon_coupon_selecte.
	 */
	private boolean discountUseable;

	public DiscountPayAdapter(DiscountFragment context,
			String selectedId, boolean discountUseable) {
		this.context = context;
		this.selectedId = selectedId;
		this.discountUseable = discountUseable;
		// Takes the inflater from the fragment's activity, so the fragment must already be
		// attached when this adapter is built.
		inflater = LayoutInflater.from(context.getActivity());
	}

	public void setList(List<Discount> list) {
		this.list = list;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Rows are recycled through the holder kept in the view's tag, so each branch below must
		// reset every visibility, colour and listener that another branch changes.
		ViewHolder holder = null;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = inflater.inflate(R.layout.item_discount_coupon, null);
			holder.titleTv = (TextView) convertView.findViewById(R.id.title);
			holder.llDiscountItem = (LinearLayout) convertView.findViewById(R.id.ll_discount_item);
			holder.desTv = (TextView) convertView.findViewById(R.id.des);
			holder.timeTv = (TextView) convertView.findViewById(R.id.time);
			holder.selectImg = (ImageView) convertView.findViewById(R.id.select);
			holder.rlEditNum = (RelativeLayout) convertView.findViewById(R.id.rl_edit_num);
			holder.minus = (ImageView) convertView.findViewById(R.id.iv_minus_coupon);
			holder.iv_open = (ImageView) convertView.findViewById (R.id.iv_open);
			holder.num = (TextView) convertView.findViewById(R.id.tv_coupon_num);
			holder.plus = (ImageView) convertView.findViewById(R.id.iv_plus_coupon);
			holder.confirm = (TextView) convertView.findViewById(R.id.tv_coupon_confirm);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		final Discount salesInfo = list.get(position);
		final ViewHolder viewHolder = holder;
		holder.timeTv.setText(salesInfo.getStartDate() + " ~ "
				+ salesInfo.getEndDate());

		// Colours are reset to the normal grey first because a recycled row may still carry the
		// light grey of an unusable coupon.
		holder.desTv.setTextColor(context.getResources().getColor(
				R.color.color_505050));
		holder.timeTv.setTextColor(context.getResources().getColor(
				R.color.color_505050));
		// For unusable coupons both click listeners are cleared, so tapping does nothing even if
		// the recycled row had listeners from a usable coupon.
		if (salesInfo.getIsUsable() == 0) {
			// 不可用（灰色显示）
			holder.selectImg.setImageResource(R.drawable.sales_bukeyong);
			// Title is two spans, the name and " N张" count, both light grey at size 16.
			ViewInitHelper.initTextViewWithSpannableString(holder.titleTv, new String[] { salesInfo.getBillName(), 
					" " + salesInfo.getNum() + "张" }, new String[] { 
							String.valueOf(Color.parseColor("#c7c7c7")),
							String.valueOf(Color.parseColor("#c7c7c7")) }, 
							new String[] {
							"16", "16" });
			holder.desTv.setTextColor(context.getResources().getColor(
					R.color.color_c7c7c7));
			holder.timeTv.setTextColor(context.getResources().getColor(
					R.color.color_c7c7c7));
			holder.desTv.setText(salesInfo.getBillDesc());
			holder.llDiscountItem.setOnClickListener(null);
			holder.iv_open.setOnClickListener(null);
			holder.selectImg.setVisibility(View.VISIBLE);
			holder.rlEditNum.setVisibility(View.GONE);
			holder.timeTv.setVisibility(View.VISIBLE);
		} else {
			// Type 7 coupons are counted coupons: the title shows the held count in orange instead
			// of a money amount.
			if (salesInfo.getType() == 7) {
				ViewInitHelper.initTextViewWithSpannableString(holder.titleTv, new String[] { salesInfo.getBillName(), 
						" " + salesInfo.getNum() + "张" }, new String[] {
								 String.valueOf(Color.parseColor("#525252")),
								 String.valueOf(Color.parseColor("#ff9600")) }, 
						new String[] { "16", "16" });	
				// A selected type 7 row hides its date range and expand button and shows the full,
				// multi-line getMoreBillDesc text.
				if (selectedId.equals(salesInfo.getBillCodeId())) {
					holder.timeTv.setVisibility(View.INVISIBLE);
					holder.desTv.setSingleLine(false);
					holder.iv_open.setVisibility(View.INVISIBLE);
					holder.desTv.setText(salesInfo.getMoreBillDesc());
					// showEditView is set only by a tap on a coupon with num above 1 and cleared
					// by any other selection, so the stepper replaces the select icon only right
					// after such a tap.
					if (showEditView) {
						holder.selectImg.setVisibility(View.GONE);
						holder.rlEditNum.setVisibility(View.VISIBLE);
						holder.num.setText("" + salesInfo.getUsedNum());
						// The lower bound is 1 and the upper bound is min(maxCount, num); with
						// usedNum 1 and maxCount 1 both buttons are disabled.
						if (salesInfo.getUsedNum() == 1) {
							// 最小数
							holder.minus.setImageResource(R.drawable.icon_minus_coupon_disable);
							holder.minus.setClickable(false);
							if (salesInfo.getMaxCount() > 1) {
								holder.plus.setImageResource(R.drawable.icon_plus_coupon);
								holder.plus.setClickable(true);
								setPlusListener(holder, salesInfo);
							} else {
								holder.plus.setImageResource(R.drawable.icon_plus_coupon_disable);
								holder.plus.setClickable(false);
							}
						} else if (salesInfo.getUsedNum() >= Math.min(
								salesInfo.getMaxCount(), salesInfo.getNum())) {
							// 最大数
							holder.plus.setImageResource(R.drawable.icon_plus_coupon_disable);
							holder.plus.setClickable(false);
							if (salesInfo.getMaxCount() > 1) {
								holder.minus.setImageResource(R.drawable.icon_minus_coupon);
								holder.minus.setClickable(true);
								setMinusListener(holder, salesInfo);
							} else {
								holder.minus.setImageResource(R.drawable.icon_minus_coupon_disable);
								holder.minus.setClickable(false);
							}
						} else {
							// 中间数
							holder.minus.setImageResource(R.drawable.icon_minus_coupon);
							holder.plus.setImageResource(R.drawable.icon_plus_coupon);
							holder.minus.setClickable(true);
							holder.plus.setClickable(true);
							setMinusListener(holder, salesInfo);
							setPlusListener(holder, salesInfo);
						}
						// Confirm hands back the Discount with whatever usedNum the stepper has
						// left in it.
						holder.confirm.setOnClickListener(new View.OnClickListener() {
									@Override
									public void onClick(View v) {
										context.couponCommon(salesInfo);
									}
								});
					} else {
						holder.selectImg.setVisibility(View.VISIBLE);
						holder.rlEditNum.setVisibility(View.GONE);
						if(discountUseable) {
							holder.selectImg
							.setImageResource(R.drawable.icon_coupon_selecte);
						} else {
							holder.selectImg
							.setImageResource(R.drawable.sales_normal);
						}
					}
				} else {
					// Unselected type 7 rows show the short description and date range, with the
					// expand button decided after layout.
					holder.desTv.setText(salesInfo.getBillDesc());
					holder.selectImg.setVisibility(View.VISIBLE);
					holder.rlEditNum.setVisibility(View.GONE);
					holder.timeTv.setVisibility(View.VISIBLE);
					holder.selectImg
							.setImageResource(R.drawable.sales_normal);
					initCloseableState(holder, salesInfo);
				}
			} else {
				// Other types show a money amount: three spans of name, currency sign and the
				// value from getIntFromString divided by 100, at sizes 16, 13 and 18.
				ViewInitHelper.initTextViewWithSpannableString(holder.titleTv, new String[] {
						salesInfo.getBillName(), 
						" ￥",
						ViewInitHelper.getIntFromString(salesInfo.getBillMoney(), 0) / 100 + "" },
						new String[] {String.valueOf(Color.parseColor("#525252")),
							String.valueOf(Color.parseColor("#ff9600")), String.valueOf(Color.parseColor("#ff9600"))}, 
							new String[] {
								"16","13","18" });

				holder.selectImg.setVisibility(View.VISIBLE);
				holder.rlEditNum.setVisibility(View.GONE);
				holder.timeTv.setVisibility(View.VISIBLE);
				// The selected icon needs both a matching id and discountUseable.
				if (selectedId.equals(salesInfo.getBillCodeId()) && discountUseable) {
					holder.selectImg
							.setImageResource(R.drawable.icon_coupon_selecte);
				} else {
					holder.selectImg
							.setImageResource(R.drawable.sales_normal);
				}
				holder.desTv.setText(salesInfo.getBillDesc());
				initCloseableState(holder, salesInfo);
			}

			// Toggles the row's isShike flag and the description between one line and full text;
			// the flag lives on the Discount so a recycled row can restore it.
			holder.iv_open.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					if (salesInfo.isShike()) {
						salesInfo.setIsShike(false);
						viewHolder.desTv.setSingleLine(true);
						viewHolder.iv_open.setImageResource(R.drawable.icon_open_qbao_coupon);
					} else {
						salesInfo.setIsShike(true);
						viewHolder.desTv.setSingleLine(false);
						viewHolder.iv_open.setImageResource(R.drawable.icon_close_qbao_coupon);
					}
				}
			});

			// A row tap always clears showEditView first, so the stepper only stays open when this
			// tap sets it again.
			holder.llDiscountItem.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					selectedId = salesInfo.getBillCodeId();
					showEditView = false;
					// Only the tapped coupon may stay expanded; every other expanded entry is
					// collapsed in the data before the redraw.
					for(Discount sale : list) {
						if(sale.isShike() && !salesInfo.getBillCodeId().equals(sale.getBillCodeId())) {
							sale.setIsShike(false);
						}
					}
					// Type 1 is applied at once; other types are applied at once when num is 1,
					// open the stepper when num is above 1, and with num 0 or below are only
					// marked selected.
					if (salesInfo.getType() == 1) {
						context.couponDiscount(salesInfo);
					} else {
						int num = salesInfo.getNum();
						if (num == 1) {
							context.couponCommon(salesInfo);
						} else if (num > 1) {
							showEditView = true;
						}
					}
					// Redraws all rows so selection icons and the stepper reflect the new
					// selectedId and showEditView.
					DiscountPayAdapter.this.notifyDataSetChanged();
				}
			});
		}
		return convertView;
	}

	/**
	 * Posted to the description view so it runs after layout, when getLineCount reflects the
	 * wrapped text.
	 */
	private void initCloseableState(final ViewHolder viewHolder, final Discount salesInfo) {
		viewHolder.desTv.post(new Runnable() {
			@Override
			public void run() {
				// Once a description has wrapped, shikeable is latched true on the Discount, so
				// the expand button still shows after the row is later drawn single-line.
				if (viewHolder.desTv.getLineCount() > 1 || salesInfo.isShikeable()) {
					viewHolder.desTv.setSingleLine(true);
					salesInfo.setShikeable(true);
					viewHolder.iv_open.setImageResource(R.drawable.icon_open_qbao_coupon);
					viewHolder.iv_open.setVisibility(View.VISIBLE);
					// isShike decides the starting state: expanded text with the close icon, or
					// one line with the open icon.
					if (salesInfo.isShike()) {
						viewHolder.desTv.setSingleLine(false);
						viewHolder.iv_open.setImageResource(R.drawable.icon_close_qbao_coupon);
					} else {
						viewHolder.desTv.setSingleLine(true);
						viewHolder.iv_open.setImageResource(R.drawable.icon_open_qbao_coupon);
					}
				} else {
					// Descriptions that fit on one line get no expand button.
					viewHolder.iv_open.setVisibility(View.INVISIBLE);
				}
			}
		});
	}

	/**
	 * Example: usedNum 2 with maxCount 3 and num 5 becomes 3, which reaches min(3, 5), so plus is
	 * disabled; setting a click listener on minus also makes it clickable again.
	 */
	private void setPlusListener(final ViewHolder holder, final Discount salesInfo) {
		holder.plus.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						int num = salesInfo.getUsedNum();
						holder.num.setText("" + ++num);
						salesInfo.setUsedNum(num);
						if (num >= Math.min(salesInfo.getMaxCount(), salesInfo.getNum())) {
							holder.plus.setImageResource(R.drawable.icon_plus_coupon_disable);
							holder.plus.setClickable(false);
						}
						holder.minus.setImageResource(R.drawable.icon_minus_coupon);
						setMinusListener(holder, salesInfo);
					}
				});
	}

	/**
	 * Mirrors the plus listener: going down to 1 disables minus, and re-attaching the plus
	 * listener makes plus clickable again.
	 */
	private void setMinusListener(final ViewHolder holder, final Discount salesInfo) {
		holder.minus.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						int num = salesInfo.getUsedNum();
						holder.num.setText("" + --num);
						salesInfo.setUsedNum(num);
						if (num <= 1) {
							holder.minus.setImageResource(R.drawable.icon_minus_coupon_disable);
							holder.minus.setClickable(false);
						}
						holder.plus.setImageResource(R.drawable.icon_plus_coupon);
						setPlusListener(holder, salesInfo);
					}
				});
	}

	/**
	 * Selecting from outside always closes any open stepper and redraws.
	 */
	public void setSelectedId(String selectedId) {
		this.selectedId = selectedId;
		showEditView = false;
		notifyDataSetChanged();
	}

	/**
	 * Caches one row's child views so recycled rows skip findViewById.
	 */
	class ViewHolder {
		private TextView titleTv, desTv;
		private TextView timeTv;
		private TextView num, confirm;
		private ImageView selectImg;
		// 优惠券数量加减及展开按钮
		private ImageView minus, iv_open, plus;
		private LinearLayout llDiscountItem;
		// 使用优惠券数量区域
		private RelativeLayout rlEditNum;
	}

}
