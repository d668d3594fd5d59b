/*
 * Binds each CouponModel to a recycled item_mine_coupon row and styles it by state and bill type.
 * From the overdue, used and usable flags, getView picks applyActiveStyle, which colours the row
 * for its bill type, or applyDisabledStyle, which greys it. The usable check comes last, so it can
 * override the active style. The description's expanded state lives in each model's isShike flag,
 * which the row's extend area toggles before redrawing through notifyDataSetChanged. The use
 * button reports the row position to the CouponUseListener given to the constructor.
 */
package com.elnovia.ticket.ui.o2o.coupon;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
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

public class CouponListAdapter extends BaseListAdapter<CouponModel> {

    /**
     * Receives use-button taps with the row position; set once by the constructor.
     */
    CouponUseListener listener;

    public CouponListAdapter(Context context, CouponUseListener listener) {
        super(context);
        this.listener = listener;
    }

    /**
     * Caches a row's views on the row itself through setTag, so recycled rows skip the
     * findViewById lookups.
     */
    class CouponViewHolder {
        NetworkRecyclingImageView pic;//商品图片
        ImageView couponType;//类型图片

        LinearLayout bgLayout;

        TextView name;//用于商品名称

        TextView couponFlag;//标志

        TextView des;

        TextView address;//地址

        TextView time;//时间

        TextView distance;//距离

        LinearLayout rightLayout;//right layout

        TextView okText;//数量及状态

        TextView useText;//使用按钮

        RelativeLayout leftLayout;

        TextView describe;//优惠券说明

        FrameLayout describeLayout;//优惠券说明布局

        LinearLayout extendLayout;//closed || Opened label

        ImageView newUserImg;//新用户专享
        TextView extend; //折叠标签
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        CouponViewHolder holder;
        if (convertView == null) {
            // Inflated with no parent, so the layout root's layout parameters are not resolved
            // against the list.
            convertView = inflater.inflate(R.layout.item_mine_coupon, null);
            holder = new CouponViewHolder();
            holder.pic = (NetworkRecyclingImageView) convertView.findViewById(R.id.pic);
            holder.name = (TextView) convertView.findViewById(R.id.name);
            holder.des = (TextView) convertView.findViewById(R.id.des);
            holder.address = (TextView) convertView.findViewById(R.id.address);
            holder.time = (TextView) convertView.findViewById(R.id.time);
            holder.distance = (TextView) convertView.findViewById(R.id.distance);

            holder.okText = (TextView) convertView.findViewById(R.id.ok);
            holder.leftLayout = (RelativeLayout) convertView.findViewById(R.id.coupon_left_layout);
            holder.couponFlag = (TextView) convertView.findViewById(R.id.coupon_flag);
            holder.couponType = (ImageView) convertView.findViewById(R.id.coupon_type);
            holder.bgLayout = (LinearLayout) convertView.findViewById(R.id.bg_layout);
            holder.describe = (TextView) convertView.findViewById(R.id.describe);
            holder.extendLayout = (LinearLayout) convertView.findViewById(R.id.extend_layout);
            holder.extend = (TextView) convertView.findViewById(R.id.extend);
            holder.describeLayout = (FrameLayout) convertView.findViewById(R.id.describe_layout);
            holder.useText = (TextView) convertView.findViewById(R.id.use);
            holder.rightLayout = (LinearLayout) convertView.findViewById(R.id.right_layout);
            holder.newUserImg = (ImageView) convertView.findViewById(R.id.new_user_img);
            convertView.setTag(holder);
        } else {
            // A recycled row's holder comes from its tag, so every field below must be set on each
            // bind to overwrite the previous coupon's values.
            holder = (CouponViewHolder) convertView.getTag();
        }
        // Image settings are reapplied on each bind because a recycled row may come from any
        // earlier position.
        holder.pic.setRound(false);
        holder.pic.setRadius(100);

        final CouponModel coupon = getItem(position);
        // Overdue 0 with used status 1 gives the active style. Overdue 0 with any other used
        // status, or a non-zero overdue flag, gives the disabled style. isUsable 0 then reapplies
        // the disabled style on top, so an active coupon that is not usable still shows greyed
        // out. Each disabled path also swaps in the overdue picture, which applyDisabledStyle
        // itself leaves alone.
        if(coupon.getIsOverdue() == 0) {
            if (coupon.getUsedStatus() == 1) {
                applyActiveStyle(holder,coupon);
            } else {//已使用
                applyDisabledStyle(holder,coupon);
                holder.pic.setImageDrawable(context.getResources().getDrawable(R.drawable.coupon_default_ovedue));
            }

        } else {
            applyDisabledStyle(holder,coupon);
            holder.pic.setImageDrawable(context.getResources().getDrawable(R.drawable.coupon_default_ovedue));
        }
        if(coupon.getIsUsable() == 0) {
            applyDisabledStyle(holder,coupon);
            holder.pic.setImageDrawable(context.getResources().getDrawable(R.drawable.coupon_default_ovedue));
        }

        holder.name.setText(coupon.getBillName());
        holder.couponFlag.setText(coupon.getTypeStr());
        // Visibility is set both ways, since a recycled row may still show the badge from another
        // coupon.
        if (coupon.getOnlyNewUser() == 1) {
            holder.newUserImg.setVisibility(View.VISIBLE);
        } else {
            holder.newUserImg.setVisibility(View.GONE);
        }
        //价格放大显示
        String color3 = String.valueOf(context.getResources().getColor(R.color.white));
        // An orderPriceLimit of 0 means no minimum spend: the amount is drawn at size 24 and the
        // unit at 12. Otherwise a third span at size 12 adds the minimum. For example, billMoney
        // 10 with limit 100 reads as the formatted 10, the unit, then the minimum-spend note built
        // around the formatted 100.
        if (coupon.getOrderPriceLimit() == 0) {//不限制
            ViewInitHelper.initTextViewWithSpannableString(holder.des, new String[]{"" + CommonUtils.formatMoney(String.valueOf(coupon.getBillMoney())), "元 "}, new String[]{color3, color3}, new String[]{"24", "12"});
        } else {
            ViewInitHelper.initTextViewWithSpannableString(holder.des, new String[]{"" + CommonUtils.formatMoney(String.valueOf(coupon.getBillMoney())), "元 ", "满" + CommonUtils.formatMoney(String.valueOf(coupon.getOrderPriceLimit())) + "元可用"}, new String[]{color3, color3, color3}, new String[]{"24", "12", "12"});
        }
        holder.address.setText(coupon.getApplyDesc());
        // Start and end dates are joined with a tilde exactly as the model returns them; no date
        // formatting happens here.
        holder.time.setText(coupon.getStartDate() + "~" + coupon.getEndDate());
        holder.describe.setText(coupon.getBillDesc());
        // isShike true shows the whole description with an up arrow; false clips it to one line
        // with a down arrow.
        if (coupon.isShike()) {
            holder.describe.setMaxLines(Integer.MAX_VALUE);
            Drawable up = context.getResources().getDrawable(R.drawable.arrow_top_white);
            // 必须设置图片大小，否则不显示
            up.setBounds(0, 0, up.getMinimumWidth(), up.getMinimumHeight());
            holder.extend.setCompoundDrawables(null, null, up, null);
        } else {
            holder.describe.setMaxLines(1);
            Drawable up = context.getResources().getDrawable(R.drawable.arrow_down_white);
            // 必须设置图片大小，否则不显示
            up.setBounds(0, 0, up.getMinimumWidth(), up.getMinimumHeight());
            holder.extend.setCompoundDrawables(null, null, up, null);
        }

        /**展开或收起说明**/
        holder.extendLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The flag lives on the model rather than the view, so the expanded state follows
                // the coupon when rows are recycled, and notifyDataSetChanged makes getView redraw
                // it.
                coupon.setIsShike(!coupon.isShike());
                notifyDataSetChanged();
            }
        });

        // Right side: an active coupon shows the count as "x" plus num, and the use button when usable. A used
        // or overdue coupon adds a second status line and hides the button.
        if(coupon.getIsOverdue() == 0) {
            //激活
            if (coupon.getUsedStatus() == 1) {
                // This branch ignores isUsable except for the button: a coupon with num 3 that is
                // unused but not usable shows x3 and no button.
                holder.okText.setVisibility(View.VISIBLE);
                holder.okText.setText("x" + coupon.getNum());
                holder.useText.setVisibility(coupon.getIsUsable() == 0 ? View.GONE : View.VISIBLE);
                // The listener is set again on each bind so that it captures this row's current
                // position; the used and overdue branches keep any earlier listener but hide the
                // button.
                holder.useText.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        listener.onCouponUse(position);
                    }
                });
                //已使用
            } else {
                holder.okText.setVisibility(View.VISIBLE);
                // Count and status share one text view, split by a line break, e.g. x2 above the
                // used label.
                holder.okText.setText("x" + coupon.getNum() + "\n已使用");
                holder.useText.setVisibility(View.GONE);
            }
        } else {
            // Any non-zero overdue value lands here, whatever the used status.
            holder.okText.setVisibility(View.VISIBLE);
            //过期
            holder.okText.setText("x" + coupon.getNum() + "\n已过期");
            holder.useText.setVisibility(View.GONE);
        }
        return convertView;
    }

    /**
     * Applies one bill type's colour set: the left, right, description and extend backgrounds, the
     * flag and button text colour, the type icon and the picture. Cases cover bill types 0 to 5;
     * any other value changes nothing, so the row keeps the look it had.
     */
    private void applyActiveStyle(CouponViewHolder holder,CouponModel coupon) {
        //激活
        switch (coupon.getBillType()) {
            case 0:
                holder.leftLayout.setBackgroundResource(R.drawable.bg_lt_common_coupon);
                holder.rightLayout.setBackgroundResource(R.drawable.bg_rt_common_coupon);
                holder.describeLayout.setBackgroundResource(R.drawable.bg_lb_common_coupon);
                holder.extendLayout.setBackgroundResource(R.drawable.bg_rb_common_coupon);
                holder.couponFlag.setTextColor(context.getResources().getColor(R.color.color_62acea));
                holder.couponType.setImageResource(R.drawable.icon_common_coupon);
                holder.useText.setTextColor(context.getResources().getColor(R.color.color_62acea));
                // The picture set here is replaced by the overdue drawable in getView whenever the
                // disabled style is applied after it.
                holder.pic.setImageDrawable(context.getResources().getDrawable(R.drawable.icon_coupon_common));
                break;
            case 1:
                holder.leftLayout.setBackgroundResource(R.drawable.bg_lt_movie_coupon);
                holder.rightLayout.setBackgroundResource(R.drawable.bg_rt_movie_coupon);
                holder.describeLayout.setBackgroundResource(R.drawable.bg_lb_movie_coupon);
                holder.extendLayout.setBackgroundResource(R.drawable.bg_rb_movie_coupon);
                holder.couponFlag.setTextColor(context.getResources().getColor(R.color.color_66bfca));
                holder.couponType.setImageResource(R.drawable.icon_movie_coupon);
                holder.useText.setTextColor(context.getResources().getColor(R.color.color_66bfca));
                holder.pic.setImageDrawable(context.getResources().getDrawable(R.drawable.icon_coupon_movie));
                break;
            case 4:
                holder.leftLayout.setBackgroundResource(R.drawable.bg_lt_travel_coupon);
                holder.rightLayout.setBackgroundResource(R.drawable.bg_rt_travel_coupon);
                holder.describeLayout.setBackgroundResource(R.drawable.bg_lb_travel_coupon);
                holder.extendLayout.setBackgroundResource(R.drawable.bg_rb_travel_coupon);
                holder.couponFlag.setTextColor(context.getResources().getColor(R.color.color_f8845b));
                holder.couponType.setImageResource(R.drawable.icon_travel_coupon);
                holder.useText.setTextColor(context.getResources().getColor(R.color.color_f8845b));
                holder.pic.setImageDrawable(context.getResources().getDrawable(R.drawable.icon_coupon_travel));
                break;
            case 2:
                holder.leftLayout.setBackgroundResource(R.drawable.bg_lt_store_coupon);
                holder.rightLayout.setBackgroundResource(R.drawable.bg_rt_store_coupon);
                holder.describeLayout.setBackgroundResource(R.drawable.bg_lb_store_coupon);
                holder.extendLayout.setBackgroundResource(R.drawable.bg_rb_store_coupon);
                holder.couponFlag.setTextColor(context.getResources().getColor(R.color.color_fba15b));
                holder.couponType.setImageResource(R.drawable.icon_store_coupon);
                holder.useText.setTextColor(context.getResources().getColor(R.color.color_fba15b));
                holder.pic.setImageDrawable(context.getResources().getDrawable(R.drawable.icon_coupon_store));
                break;
            case 3:
                holder.leftLayout.setBackgroundResource(R.drawable.bg_lt_concert_coupon);
                holder.rightLayout.setBackgroundResource(R.drawable.bg_rt_concert_coupon);
                holder.describeLayout.setBackgroundResource(R.drawable.bg_lb_concert_coupon);
                holder.extendLayout.setBackgroundResource(R.drawable.bg_rb_concert_coupon);
                holder.couponFlag.setTextColor(context.getResources().getColor(R.color.color_e497d1));
                holder.couponType.setImageResource(R.drawable.icon_convert_coupon);
                holder.useText.setTextColor(context.getResources().getColor(R.color.color_e497d1));
                holder.pic.setImageDrawable(context.getResources().getDrawable(R.drawable.icon_coupon_concert));
                break;
            case 5:
                holder.leftLayout.setBackgroundResource(R.drawable.bg_lt_ubox_coupon);
                holder.rightLayout.setBackgroundResource(R.drawable.bg_rt_ubox_coupon);
                holder.describeLayout.setBackgroundResource(R.drawable.bg_lb_ubox_coupon);
                holder.extendLayout.setBackgroundResource(R.drawable.bg_rb_ubox_coupon);
                holder.couponFlag.setTextColor(context.getResources().getColor(R.color.color_ebc963));
                holder.couponType.setImageResource(R.drawable.icon_ubox_coupon);
                holder.useText.setTextColor(context.getResources().getColor(R.color.color_ebc963));
                holder.pic.setImageDrawable(context.getResources().getDrawable(R.drawable.icon_coupon_ubox));
                break;
        }
    }

    /**
     * Greys the four backgrounds and the flag text, then picks the overdue variant of the type
     * icon for bill types 0 to 5. It leaves the picture and button colour untouched, so callers
     * set the picture themselves.
     */
    private void applyDisabledStyle(CouponViewHolder holder,CouponModel coupon) {
        //过期
        holder.leftLayout.setBackgroundResource(R.drawable.bg_lt_disabled_coupon);
        holder.rightLayout.setBackgroundResource(R.drawable.bg_rt_disabled_coupon);
        holder.describeLayout.setBackgroundResource(R.drawable.bg_lb_disabled_coupon);
        holder.extendLayout.setBackgroundResource(R.drawable.bg_rb_disabled_coupon);
        holder.couponFlag.setTextColor(context.getResources().getColor(R.color.color_c7c7c7));
        switch (coupon.getBillType()) {
            case 0:
                holder.couponType.setImageResource(R.drawable.icon_common_coupon_ovedue);
                break;
            case 1:
                holder.couponType.setImageResource(R.drawable.icon_movie_coupon_ovedue);
                break;
            case 4:
                holder.couponType.setImageResource(R.drawable.icon_travel_coupon_ovedue);
                break;
            case 2:
                holder.couponType.setImageResource(R.drawable.icon_store_coupon_ovedue);
                break;
            case 3:
                holder.couponType.setImageResource(R.drawable.icon_convert_coupon_ovedue);
                break;
            case 5:
                holder.couponType.setImageResource(R.drawable.icon_ubox_coupon_ovedue);
                break;
        }
    }

    /**
     * index is the position getView was binding when it set the use button's listener.
     */
    public interface CouponUseListener {
        void onCouponUse(int index);
    }
}
