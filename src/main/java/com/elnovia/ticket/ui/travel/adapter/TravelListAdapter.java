/*
 * Shows travel tickets in rows that use the same travel_list_item layout as TravelAdapter, but
 * with items typed as TicketInfo, so getItem needs no cast. Each bind sets the image, name, city
 * with level, a two-segment settle price, the distance and the coupon badge. getView leaves the
 * current row's holder in the shared holder field that bindItem reads, so the two must run in that
 * order.
 */
package com.elnovia.ticket.ui.travel.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.elnovia.ticket.QBaoApplication;
import com.elnovia.ticket.R;
import com.elnovia.ticket.model.travel.TicketInfo;
import com.elnovia.ticket.net.volley.toolbox.NetworkImageView;
import com.elnovia.ticket.ui.cinema.ViewInitHelper;
import com.elnovia.ticket.ui.communal.BaseListAdapter;
import com.elnovia.ticket.utils.CommonUtils;

public class TravelListAdapter extends BaseListAdapter<TicketInfo> {
    private TravelListHolder holder = null;
    /**
     * The ticket bound most recently, read only inside bindItem.
     */
    private TicketInfo item = null;

    public TravelListAdapter(Context context) {
        super(context);
    }

    private View createItemView(View convertView) {
        holder = new TravelListHolder();
        View view = inflater.inflate(R.layout.travel_list_item, null);
        holder.image = (NetworkImageView) view.findViewById(R.id.iv_travel);
        holder.name = (TextView) view.findViewById(R.id.tv_travel_name);
        holder.level = (TextView) view.findViewById(R.id.tv_travel_level);
        holder.settlePrice = (TextView) view.findViewById(R.id.tv_settle_price);
        holder.suggestPrice = (TextView) view.findViewById(R.id.tv_suggest_price);
        holder.distance = (TextView) view.findViewById(R.id.tv_distance);
        holder.baoquanIcon = (ImageView) view.findViewById(R.id.iv_baoquan);
        holder.firstBaoquanIcon = (ImageView) view.findViewById(R.id.iv_first_baoquan);
        view.setTag(holder);
        return view;
    }

    private void bindItem(int position) {
        item = getItem(position);
        holder.image.setDefaultImageResId(R.drawable.travel_item_default);
        holder.image.setImageUrl(item.getImg(),
                QBaoApplication.getInstance().getImageLoader());
        holder.name.setText(item.getName());
        holder.level.setText(item.getCityName()
                + QBaoApplication.getInstance().getString(R.string.str_travel_level, item.getLevel()));
        // Integer.valueOf throws NumberFormatException if the settle price is null or not a whole
        // number, so bad data fails the whole row.
        ViewInitHelper.initTextViewWithSpannableString(holder.settlePrice,
                new String[] { "￥", CommonUtils.formatPrice((long) Integer.valueOf(item.getSettlePrice()).intValue()) },
                new String[] {
                        String.valueOf(Color.parseColor("#fd3c3b")),
                        String.valueOf(Color.parseColor("#fd3c3b")) },
                new String[] { "13", "18" });
        // The distance string is turned into a double by getDoubleFromString, passed 0.0 as its
        // second argument, and then formatted for display.
        holder.distance.setText(CommonUtils.formatDistance(ViewInitHelper.getDoubleFromString(
                item.getDistance(), 0.0)));

        // Each branch sets visibility so a reused row does not keep the badge of its previous
        // ticket. Values 1 and 2 pick different images, and anything else hides the icon.
        if (item.getReturnCoupon() == 1) {
            holder.baoquanIcon.setVisibility(View.VISIBLE);
            holder.baoquanIcon.setImageResource(R.drawable.travel_return_coupon);
        } else if (item.getReturnCoupon() == 2) {
            holder.baoquanIcon.setVisibility(View.VISIBLE);
            holder.baoquanIcon.setImageResource(R.drawable.first_return_coupon);
        } else {
            holder.baoquanIcon.setVisibility(View.GONE);
        }
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        if (null == convertView) {
            convertView = createItemView(convertView);
        } else {
            holder = (TravelListHolder) convertView.getTag();
        }
        bindItem(position);
        return convertView;
    }

    class TravelListHolder {
        NetworkImageView image;
        TextView name;
        TextView level;
        TextView settlePrice;
        TextView suggestPrice;
        TextView distance;
        ImageView baoquanIcon;
        ImageView firstBaoquanIcon;
    }
}
