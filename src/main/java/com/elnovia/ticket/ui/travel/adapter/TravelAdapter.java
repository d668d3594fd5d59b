/*
 * Fills a list of travel destinations, each row showing an image, name, city with level, settle
 * price, struck-through suggested price, distance and a coupon badge. It extends BaseListAdapter
 * and uses that class's inflater and getItem. Every item is cast to TravelInfo, so the data must
 * contain only TravelInfo objects or binding throws ClassCastException. getView stores the current
 * row's holder in the shared holder field before bindItem reads it.
 */
package com.elnovia.ticket.ui.travel.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.elnovia.ticket.QBaoApplication;
import com.elnovia.ticket.R;
import com.elnovia.ticket.model.travel.TravelInfo;
import com.elnovia.ticket.net.volley.toolbox.NetworkImageView;
import com.elnovia.ticket.ui.cinema.ViewInitHelper;
import com.elnovia.ticket.ui.communal.BaseListAdapter;
import com.elnovia.ticket.utils.CommonUtils;

public class TravelAdapter extends BaseListAdapter<Object> {
    private TravelItemHolder holder = null;
    /**
     * Holds the item bound most recently and is read only within bindItem.
     */
    private TravelInfo travel = null;

    public TravelAdapter(Context context) {
        super(context);
    }

    private View createItemView(View convertView) {
        holder = new TravelItemHolder();
        View view = inflater.inflate(R.layout.travel_list_item, null);
        holder.image = (NetworkImageView) view.findViewById(R.id.iv_travel);
        holder.name = (TextView) view.findViewById(R.id.tv_travel_name);
        holder.level = (TextView) view.findViewById(R.id.tv_travel_level);
        holder.settlePrice = (TextView) view.findViewById(R.id.tv_settle_price);
        holder.suggestPrice = (TextView) view.findViewById(R.id.tv_suggest_price);
        holder.distance = (TextView) view.findViewById(R.id.tv_distance);
        holder.baoquanIcon = (ImageView) view.findViewById(R.id.iv_baoquan);
        holder.firstBaoquanIcon = (ImageView) view.findViewById(R.id.iv_first_baoquan);
        holder.priceStart = (TextView) view.findViewById(R.id.tv_price_start);
        view.setTag(holder);
        return view;
    }

    private void bindItem(int position) {
        // The item list is typed as Object, which is why the cast is needed here.
        travel = (TravelInfo) getItem(position);
        holder.image.setDefaultImageResId(R.drawable.travel_item_default);
        holder.image.setImageUrl(travel.getImg(),
                QBaoApplication.getInstance().getImageLoader());
        holder.name.setText(travel.getName());
        holder.level.setText(travel.getCityName()
                + QBaoApplication.getInstance().getString(R.string.str_travel_level, travel.getLevel()));
        // Both price segments share one colour, and the third array passes one value per segment.
        ViewInitHelper.initTextViewWithSpannableString(holder.settlePrice,
                new String[] { "￥", CommonUtils.formatPrice((long) Integer.valueOf(travel.getSettlePrice()).intValue()) },
                new String[] {
                        String.valueOf(Color.parseColor("#fd3c3b")),
                        String.valueOf(Color.parseColor("#fd3c3b")) },
                new String[] { "13", "18" });
        // This is set on every bind rather than only when the row is created, although the text
        // never changes.
        holder.priceStart.setText("起");
        holder.suggestPrice.setText(QBaoApplication.getInstance().getString(R.string.str_movie_price,
                CommonUtils.formatPrice((long) Integer.valueOf(travel.getSuggestPrice()).intValue())));
        // OR-ing in the strike-through bit keeps the other paint flags and has no effect when a
        // recycled row already has it.
        holder.suggestPrice.getPaint().setFlags(holder.suggestPrice.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
        // The distance string is converted with getDoubleFromString, given 0.0 as the second
        // argument, before formatting.
        holder.distance.setText(CommonUtils.formatDistance(ViewInitHelper.getDoubleFromString(travel.getDistance(), 0.0)));
        // Visibility is set in each branch so a recycled row never keeps a badge from its previous
        // item. Values 1 and 2 choose different images, and other values hide the icon.
        if (travel.getReturnCoupon() == 1) {
            holder.baoquanIcon.setVisibility(View.VISIBLE);
            holder.baoquanIcon.setImageResource(R.drawable.travel_return_coupon);
        } else if (travel.getReturnCoupon() == 2) {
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
            holder = (TravelItemHolder) convertView.getTag();
        }
        bindItem(position);
        return convertView;
    }

    class TravelItemHolder {
        NetworkImageView image;
        TextView name;
        TextView level;
        TextView settlePrice;
        TextView suggestPrice;
        TextView distance;
        ImageView baoquanIcon;
        ImageView firstBaoquanIcon;
        TextView priceStart;
    }
}
