/*
 * Builds each row of a store list from a StoreInfo item: photo, star rating, discount, distance,
 * category, average spend and payment and coupon badges. getView creates or reuses a
 * StoreViewHolder and keeps it in the shared holder field; bindStore and showReduceList then write
 * into that holder. The comma-separated reduction descriptions go into a nested list that
 * collapses to two entries. A tap toggles the store's isMoreState flag and redraws the whole list.
 * Because that flag lives on the model, a recycled row shows the same expanded or collapsed state
 * when it is rebound.
 */
package com.elnovia.ticket.ui.o2o.store.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elnovia.ticket.QBaoApplication;
import com.elnovia.ticket.R;
import com.elnovia.ticket.model.o2o.StoreInfo;
import com.elnovia.ticket.net.volley.toolbox.NetworkImageView;
import com.elnovia.ticket.ui.cinema.ViewInitHelper;
import com.elnovia.ticket.ui.communal.BaseListAdapter;
import com.elnovia.ticket.ui.o2o.adapter.AdapterViewHolder;
import com.elnovia.ticket.ui.o2o.adapter.BaseViewHolderAdapter;
import com.elnovia.ticket.utils.CommonUtils;
import com.elnovia.ticket.widget.ScrollListView;

import java.util.ArrayList;
import java.util.Collections;

public class StoreListAdapter extends BaseListAdapter<Object> {
    /**
     * Holder of the row being bound; getView must set it before bindStore and showReduceList run,
     * since both read it.
     */
    private StoreViewHolder holder = null;

    public StoreListAdapter(Context context) {
        super(context);
    }

    private View createViewHolder(View convertView) {
        holder = new StoreViewHolder();

        // Inflated with no parent, so layout params from the item root are not resolved against
        // the list.
        convertView = inflater.inflate(R.layout.store_list_item, null);
        holder.picture = (NetworkImageView) convertView.findViewById(R.id.iv_store_picture);
        holder.ratingBar = (RatingBar) convertView.findViewById(R.id.ratingBar_store);
        holder.nameText = (TextView) convertView.findViewById(R.id.tv_store_name);

        holder.distanceText = (TextView) convertView.findViewById(R.id.tv_store_distance);
        holder.discountText = (TextView) convertView.findViewById(R.id.tv_store_discount);
        holder.typeText = (TextView) convertView.findViewById(R.id.tv_store_type);
        holder.jCouponList = (ScrollListView) convertView.findViewById(R.id.listview_store_j_coupon);
        holder.avgText = (TextView) convertView.findViewById(R.id.tv_store_avg);

        holder.jCouponText = (TextView) convertView.findViewById(R.id.tv_store_j_coupon);
        holder.jCouponMoreText = (TextView) convertView.findViewById(R.id.listview_store_j_coupon_tv);

        holder.couponDiscountLayout = (LinearLayout) convertView.findViewById(R.id.ll_store_coupon_discount);
        holder.jCouponLayout = (LinearLayout) convertView.findViewById(R.id.ll_store_j_coupon);
        holder.jCouponListLayout = (LinearLayout) convertView.findViewById(R.id.listview_store_j_coupon_linear);

        holder.couponLayout = (LinearLayout) convertView.findViewById(R.id.ll_store_coupon);
        holder.qbaoCouponPayLayout = (LinearLayout) convertView.findViewById(R.id.ll_store_qbao_coupon_pay);

        convertView.setTag(holder);

        return convertView;
    }

    private void bindStore(int position) {
        final StoreInfo store = (StoreInfo) getItem(position);

        // The rating bar's height is taken from the star drawable's bitmap height so the bar fits
        // exactly one row of stars.
        Bitmap bitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.star);
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) holder.ratingBar.getLayoutParams();
        params.height = bitmap.getHeight();
        String score = store.getScore();
        if (TextUtils.isEmpty(score)) {
            score = "0";
        }
        // Scores come on a 0–10 scale and the bar shows half of it, e.g. "7" becomes 3.5 stars; an
        // empty score is treated as "0" and gives 0. A non-numeric score would throw
        // NumberFormatException.
        float mRating = (Float.parseFloat(score) == 0 ? 0 : Float.parseFloat(score) / 2.0f);
        holder.ratingBar.setRating(mRating);

        holder.picture.setDefaultImageResId(R.drawable.travel_item_default);
        holder.picture.setImageUrl(store.getFacePicture(), QBaoApplication.getInstance().getImageLoader());

        if (TextUtils.isEmpty(store.getDiscount())) {
            holder.discountText.setVisibility(View.GONE);
        } else {
            // A discount of exactly 10 hides the label like an empty one; any other value is shown
            // as a large number followed by a smaller "折" in the same colour (sizes 25 and 15).
            if (Float.valueOf(store.getDiscount()) == 10) {
                holder.discountText.setVisibility(View.GONE);
            } else {
                holder.discountText.setVisibility(View.VISIBLE);
                ViewInitHelper.initTextViewWithSpannableString(holder.discountText,
                        new String[] { store.getDiscount(), "折" }, new String[] { String.valueOf(
                                Color.parseColor("#eb593b")), String.valueOf(Color.parseColor("#eb593b")) },
                        new String[] { "25", "15" });
            }
        }

        holder.nameText.setText(store.getStoreName());
        // A distance that can't be read falls back to 0 before formatting and is appended straight
        // after the area name.
        holder.distanceText.setText(store.getArea()
                + CommonUtils.formatDistance(ViewInitHelper.getDoubleFromString(store.getDistance(), 0)));
        holder.typeText.setText(store.getWorkingGroupName());
        holder.avgText.setText("人均￥" + store.getPerCapita());

        // 是否支持该支付方式
        if (store.isSupportBaoq()) {
            holder.qbaoCouponPayLayout.setVisibility(View.VISIBLE);
        } else {
            holder.qbaoCouponPayLayout.setVisibility(View.GONE);
        }

        if (store.isDiZhiIcon()) {
            holder.couponLayout.setVisibility(View.VISIBLE);
        } else {
            holder.couponLayout.setVisibility(View.GONE);
        }

        // 是否有J券
        if (store.isReduceIcon()) {
            holder.jCouponLayout.setVisibility(View.VISIBLE);

            // Descriptions are split on commas, e.g. "a,b,c" gives three entries; an empty
            // description still yields one empty entry.
            String[] arr = store.getReduceDesc().toString().trim().split(",");
            final ArrayList<String> list = new ArrayList<String>();
            Collections.addAll(list, arr);

            // Binds the full list first; the branches below may rebind it with fewer entries. With
            // two or fewer entries this first binding is the one that stays.
            showReduceList(list);
            // The toggle row and its "更多"/"收起" text only appear when there are more than two
            // entries to hide.
            if (list.size() > 2) {
                holder.jCouponListLayout.setVisibility(View.VISIBLE);
                holder.jCouponMoreText.setVisibility(View.VISIBLE);
            } else {
                holder.jCouponListLayout.setVisibility(View.GONE);
                holder.jCouponMoreText.setVisibility(View.GONE);
            }
            if (store.isMoreState) {
                holder.jCouponMoreText.setText("收起");
                setDrawableRight(R.drawable.arrow_up_black, holder.jCouponMoreText);

                showReduceList(list);
            } else {
                holder.jCouponMoreText.setText("更多");
                setDrawableRight(R.drawable.arrow_down_black, holder.jCouponMoreText);
                // Collapsed with more than two entries: only the first two are shown, e.g. five
                // entries show entries 0 and 1.
                if (list.size() > 2) {
                    final ArrayList<String> mList = new ArrayList<String>();
                    mList.addAll(list.subList(0, 2));
                    showReduceList(mList);
                }
            }

            // The listener captures this row's store, so after recycling the tap flips the flag of
            // the store last bound to the view.
            holder.jCouponListLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (store.isMoreState) {
                        store.isMoreState = false;
                    } else {
                        store.isMoreState = true;
                    }
                    // Redraws every row so bindStore re-reads isMoreState and rebuilds the nested
                    // list.
                    StoreListAdapter.this.notifyDataSetChanged();
                }
            });

        } else {
            holder.jCouponLayout.setVisibility(View.GONE);
        }
        // The shared coupon/discount area is hidden only when neither badge applies.
        if (store.isDiZhiIcon() || store.isReduceIcon()) {
            holder.couponDiscountLayout.setVisibility(View.VISIBLE);
        } else {
            holder.couponDiscountLayout.setVisibility(View.GONE);
        }
    }

    public void setDrawableRight(int drawableRes, TextView textView) {
        Drawable drawable = context.getResources().getDrawable(drawableRes);
        // setCompoundDrawables uses the drawable's bounds as they are, so without explicit bounds
        // the icon would not be drawn at its intrinsic size.
        drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
        textView.setCompoundDrawables(null, null, drawable, null);
    }

    /**
     * Replaces the nested list's adapter on every call and turns off clicking, pressing and
     * enabling, so its rows don't respond to touch; the toggle is handled by the surrounding
     * layout's listener.
     */
    public void showReduceList(final ArrayList<String> list) {
        holder.jCouponList.setClickable(false);
        holder.jCouponList.setPressed(false);
        holder.jCouponList.setEnabled(false);
        holder.jCouponList.setAdapter(new BaseViewHolderAdapter(context, list, R.layout.reduce_list_item) {

            public void bindCouponText(AdapterViewHolder viewHolder, String obj, int index) {
                viewHolder.setText(R.id.tv_store_j_coupon, obj);

            }

            @Override
            public void convert(AdapterViewHolder viewHolder, Object item, int index) {
                bindCouponText(viewHolder, (String) item, index);

            }
        });
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = createViewHolder(convertView);
        } else {
            // The holder must be taken from the tag before binding so bindStore writes into this
            // row's views and not those of the previous row.
            holder = (StoreViewHolder) convertView.getTag();
        }
        bindStore(position);
        return convertView;
    }

    class StoreViewHolder {
        NetworkImageView picture;
        RatingBar ratingBar;
        TextView nameText;
        TextView distanceText;
        TextView discountText;
        TextView typeText;
        ScrollListView jCouponList;
        TextView avgText;
        TextView jCouponText;
        TextView jCouponMoreText;
        LinearLayout couponDiscountLayout;
        LinearLayout jCouponLayout;
        LinearLayout couponLayout;
        LinearLayout qbaoCouponPayLayout;
        LinearLayout jCouponListLayout;
    }

}
