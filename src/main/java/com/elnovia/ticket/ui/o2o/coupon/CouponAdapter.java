/*
 * Turns coupon models into ticket-style rows for a list and passes claim and use taps back to a
 * listener by position. getView reuses a row's holder, styles the row by the coupon's bill type,
 * and fills in name, price, validity and the new-user badge. It then sets the right-hand action
 * from the claim status: claim, sold out, or use. Every field that a branch changes is set again
 * on each bind, because rows are recycled.
 */
package com.elnovia.ticket.ui.o2o.coupon;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elnovia.ticket.R;
import com.elnovia.ticket.model.CouponModel;
import com.elnovia.ticket.ui.cinema.ViewInitHelper;
import com.elnovia.ticket.ui.communal.BaseListAdapter;
import com.elnovia.ticket.utils.CommonUtils;
import com.elnovia.ticket.widget.NetworkRecyclingImageView;

public class CouponAdapter extends BaseListAdapter<CouponModel> {
    private int mode;
    /**
     * Receives row positions, not models; the caller looks up the coupon again with that position.
     */
    private OnCouponActionListener listener;

    public CouponAdapter(Context context,int mode,OnCouponActionListener listener) {
        super(context);
        this.mode = mode;
        this.listener = listener;
    }

    /**
     * Views are found only when a row is first inflated and are cached in the tag; later binds
     * reuse them through getTag.
     */
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        CouponViewHolder holder = null;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_coupon, null);
            holder = new CouponViewHolder();
            holder.picture = (NetworkRecyclingImageView) convertView
                    .findViewById(R.id.pic);
            holder.nameView = (TextView) convertView.findViewById(R.id.name);
            holder.priceView = (TextView) convertView.findViewById(R.id.des);
            holder.addressView = (TextView) convertView
                    .findViewById(R.id.address);
            holder.timeView = (TextView) convertView.findViewById(R.id.time);
            holder.distanceView = (TextView) convertView
                    .findViewById(R.id.distance);
            holder.okView = (TextView) convertView.findViewById(R.id.ok);
            holder.leftLayout = (RelativeLayout) convertView.findViewById(R.id.coupon_left_layout);
            holder.flagView = (TextView) convertView.findViewById(R.id.coupon_flag);
            holder.typeIcon = (ImageView)convertView.findViewById(R.id.coupon_type);
            holder.bgLayout = (LinearLayout)convertView.findViewById(R.id.bg_layout);
            holder.useView = (TextView)convertView.findViewById(R.id.use);
            holder.lootAllImg = (ImageView)convertView.findViewById(R.id.loot_all_img);
            holder.rightLayout = (LinearLayout)convertView.findViewById(R.id.right_layout);
            holder.newUserImg = (ImageView)convertView.findViewById(R.id.new_user_img);
            convertView.setTag(holder);
        } else {
            holder = (CouponViewHolder) convertView.getTag();
        }
        // The round and radius settings are applied on every bind, so a reused row always gets the
        // same picture shape.
        holder.picture.setRound(false);
        holder.picture.setRadius(100.0F);
        CouponModel couponModel = getItem(position);
        // Bill types 0 to 5 each choose one matching set of backgrounds, accent colour, type icon
        // and picture. Any other value hits default and changes none of these, so the row keeps
        // whatever styling it already had.
        switch (couponModel.getBillType()) {
            case 0:
                holder.leftLayout.setBackgroundResource(R.drawable.bg_common_coupon_left);
                holder.rightLayout.setBackgroundResource(R.drawable.bg_common_coupon_right);
                holder.flagView.setTextColor(context.getResources().getColor(R.color.color_62acea));
                holder.typeIcon.setImageResource(R.drawable.icon_common_coupon);
                holder.useView.setTextColor(context.getResources().getColor(R.color.color_62acea));
                holder.picture.setImageDrawable(context.getResources().getDrawable(R.drawable.icon_coupon_common));
                break;
            case 1:
                holder.leftLayout.setBackgroundResource(R.drawable.bg_movie_coupon_left);
                holder.rightLayout.setBackgroundResource(R.drawable.bg_movie_coupon_right);
                holder.flagView.setTextColor(context.getResources().getColor(R.color.color_66bfca));
                holder.typeIcon.setImageResource(R.drawable.icon_movie_coupon);
                holder.useView.setTextColor(context.getResources().getColor(R.color.color_66bfca));
                holder.picture.setImageDrawable(context.getResources().getDrawable(R.drawable.icon_coupon_movie));
                break;
            case 2:
                holder.leftLayout.setBackgroundResource(R.drawable.bg_store_coupon_left);
                holder.rightLayout.setBackgroundResource(R.drawable.bg_store_coupon_right);
                holder.flagView.setTextColor(context.getResources().getColor(R.color.color_fba15b));
                holder.typeIcon.setImageResource(R.drawable.icon_store_coupon);
                holder.useView.setTextColor(context.getResources().getColor(R.color.color_fba15b));
                holder.picture.setImageDrawable(context.getResources().getDrawable(R.drawable.icon_coupon_store));
                break;
            case 3:
                holder.leftLayout.setBackgroundResource(R.drawable.bg_convert_coupon_left);
                holder.rightLayout.setBackgroundResource(R.drawable.bg_convert_coupon_right);
                holder.flagView.setTextColor(context.getResources().getColor(R.color.color_e497d1));
                holder.typeIcon.setImageResource(R.drawable.icon_convert_coupon);
                holder.useView.setTextColor(context.getResources().getColor(R.color.color_e497d1));
                holder.picture.setImageDrawable(context.getResources().getDrawable(R.drawable.icon_coupon_concert));
                break;
            case 4:
                holder.leftLayout.setBackgroundResource(R.drawable.bg_travel_coupon_left);
                holder.rightLayout.setBackgroundResource(R.drawable.bg_travel_coupon_right);
                holder.flagView.setTextColor(context.getResources().getColor(R.color.color_f8845b));
                holder.typeIcon.setImageResource(R.drawable.icon_travel_coupon);
                holder.useView.setTextColor(context.getResources().getColor(R.color.color_f8845b));
                holder.picture.setImageDrawable(context.getResources().getDrawable(R.drawable.icon_coupon_travel));
                break;
            case 5:
                holder.leftLayout.setBackgroundResource(R.drawable.bg_ubox_coupon_left);
                holder.rightLayout.setBackgroundResource(R.drawable.bg_ubox_coupon_right);
                holder.flagView.setTextColor(context.getResources().getColor(R.color.color_ebc963));
                holder.typeIcon.setImageResource(R.drawable.icon_ubox_coupon);
                holder.useView.setTextColor(context.getResources().getColor(R.color.color_ebc963));
                holder.picture.setImageDrawable(context.getResources().getDrawable(R.drawable.icon_coupon_ubox));
                break;
            default:
                break;
        }
        holder.nameView.setText(couponModel.getBillName());
        holder.flagView.setText(couponModel.getTypeStr());
        // Only a value of exactly 1 shows the new-user badge; any other value hides it.
        if (couponModel.getOnlyNewUser() == 1) {
            holder.newUserImg.setVisibility(View.VISIBLE);
        } else {
            holder.newUserImg.setVisibility(View.GONE);
        }
        // The colour int is turned into its decimal string because the spannable helper takes
        // colours and sizes as parallel string arrays.
        String whiteColor = String.valueOf(context.getResources().getColor(R.color.white));
        // A limit of 0 gives two spans: the formatted amount at size 24, then 元 at size 12.
        // Otherwise a third span at size 12 is added. For a limit of 50 it reads 满, then the
        // formatted 50, then 元可用.
        if (couponModel.getOrderPriceLimit() == 0) {
            ViewInitHelper.initTextViewWithSpannableString(holder.priceView, new String[] {
                    "" + CommonUtils.formatMoney(String.valueOf(couponModel.getBillMoney())), "元 " },
                    new String[] { whiteColor, whiteColor },
                    new String[] { "24", "12" });
        } else {
            ViewInitHelper.initTextViewWithSpannableString(holder.priceView, new String[] {
                    "" + CommonUtils.formatMoney(String.valueOf(couponModel.getBillMoney())), "元 ",
                    "满" + CommonUtils.formatMoney(String.valueOf(couponModel.getOrderPriceLimit())) + "元可用" },
                    new String[] { whiteColor, whiteColor, whiteColor },
                    new String[] { "24", "12", "12" });
        }
        holder.addressView.setText(couponModel.getApplyDesc());
        // Start and end dates are joined as they are, with a tilde, and are not reformatted.
        holder.timeView.setText(couponModel.getStartDate() + "~"
                + couponModel.getEndDate());

        // Status 0 means the coupon can still be claimed. The tap first calls showQbaoDialog, and
        // onReceive runs only when that returns false, so a shown dialog blocks the claim.
        if (couponModel.getCatchStatus() == 0) {
            holder.okView.setVisibility(View.VISIBLE);
            holder.okView.setText("点击领取");
            holder.useView.setVisibility(View.GONE);
            holder.lootAllImg.setVisibility(View.GONE);
            // position is final so the listener can capture it. A new listener is set on every
            // bind, so a reused row reports its current position.
            holder.rightLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    boolean dialogShowing = ViewInitHelper.showQbaoDialog(context);
                    if(dialogShowing==false){
                        listener.onReceive(position);
                    }
                }
            });
        } else if (couponModel.getCatchStatus() == -1) {
            // 全部领取
            holder.okView.setVisibility(View.GONE);
            holder.useView.setVisibility(View.GONE);
            holder.lootAllImg.setVisibility(View.VISIBLE);
            // The listener is removed because a recycled row may still carry a claim or use
            // listener from an earlier coupon.
            holder.rightLayout.setOnClickListener(null);
        } else {
            holder.okView.setVisibility(View.VISIBLE);
            holder.okView.setText("已领取");
            holder.useView.setVisibility(View.VISIBLE);
            holder.lootAllImg.setVisibility(View.GONE);
            holder.rightLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onUse(position);
                }
            });
        }

        return convertView;
    }

    /**
     * Called from row taps: onReceive from the claim state and onUse from the claimed state.
     */
    public interface OnCouponActionListener{
        public void onReceive(int position);
        public void onUse(int position);
    }

    class CouponViewHolder {
        RelativeLayout leftLayout;
        LinearLayout rightLayout;
        LinearLayout bgLayout;
        ImageView typeIcon;
        NetworkRecyclingImageView picture;
        TextView nameView;
        TextView flagView;
        TextView priceView;
        TextView addressView;
        TextView timeView;
        TextView distanceView;
        TextView okView;
        TextView useView;
        ImageView lootAllImg;
        ImageView newUserImg;
    }
}
