/*
 * Turns a list of StoreInfo into rows showing a picture, a star rating, a name, a type label and
 * the area followed by a formatted distance. It uses the same view-holder pattern as the show
 * adapter. getView either inflates a row with a new holder or reads the holder from a recycled
 * row's tag, and stores it in the viewHolder field that bindStoreItem then fills. Binding
 * therefore always depends on getView having set that field first.
 */
package com.elnovia.ticket.ui.recommend2;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RatingBar;
import android.widget.TextView;

import com.elnovia.ticket.QBaoApplication;
import com.elnovia.ticket.R;
import com.elnovia.ticket.model.o2o.StoreInfo;
import com.elnovia.ticket.net.volley.toolbox.NetworkImageView;
import com.elnovia.ticket.ui.cinema.ViewInitHelper;
import com.elnovia.ticket.utils.CommonUtils;

import java.util.ArrayList;
import java.util.List;

public class RecommendStoreAdapter extends BaseAdapter {
    /**
     * Replaced by the constructor's list. getCount and getItem read it directly.
     */
    private List<StoreInfo> stores = new ArrayList<StoreInfo>();

    private Context context;
    private LayoutInflater inflater;
    /**
     * The holder of the row being bound. It is set by getView just before bindStoreItem runs.
     */
    private StoreViewHolder viewHolder = null;

    public RecommendStoreAdapter(Context context, List<StoreInfo> stores) {
        this.context = context;
        this.stores = stores;
        inflater = LayoutInflater.from(context);
    }

    private View createStoreItemView(View convertView) {
        viewHolder = new StoreViewHolder();
        View rootView = inflater.inflate(R.layout.recommend_shop_item, null);
        viewHolder.pictureView = (NetworkImageView) rootView
                .findViewById(R.id.iv_store_picture);
        viewHolder.ratingBar = (RatingBar) rootView
                .findViewById(R.id.ratingBar_store);
        viewHolder.nameView = (TextView) rootView
                .findViewById(R.id.tv_store_name);
        viewHolder.typeView = (TextView) rootView
                .findViewById(R.id.tv_store_type);
        viewHolder.distanceView = (TextView) rootView
                .findViewById(R.id.tv_store_distance);
        rootView.setTag(viewHolder);
        return rootView;
    }

    private void bindStoreItem(int position) {
        StoreInfo store = stores.get(position);
        // A null or empty score is treated as "0". Any other non-numeric text makes
        // Float.parseFloat throw NumberFormatException.
        String star = store.getScore();
        if (TextUtils.isEmpty(star)) {
            star = "0";
        }
        // The rating shown is half the score. For example, "8" gives 4.0 stars, "7.5" gives 3.75,
        // and "0" gives 0.
        float score = Float.parseFloat(star) == 0f ? 0 : Float.parseFloat(star)
                / 2;
        viewHolder.ratingBar.setRating(score);
        // The placeholder is set before the URL so it shows while the picture loads.
        viewHolder.pictureView
                .setDefaultImageResId(R.drawable.travel_item_default);
        viewHolder.pictureView.setImageUrl(
                store.getFacePicture(), QBaoApplication
                        .getInstance().getImageLoader());
        viewHolder.nameView.setText(store.getStoreName());
        // The distance string is converted by ViewInitHelper.getDoubleFromString, with 0d as its
        // second argument, then formatted by CommonUtils.formatDistance. The result is appended
        // directly after the area text, with no separator.
        viewHolder.distanceView.setText(store.getArea()
                + CommonUtils.formatDistance(ViewInitHelper.getDoubleFromString(
                        store.getDistance(), 0d)));
        viewHolder.typeView.setText(store.getWorkingGroupName());
    }

    @Override
    public int getCount() {
        return stores.size();
    }

    @Override
    public Object getItem(int position) {
        return stores.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A null convertView means a new row and holder are built. Otherwise the holder is read
        // from the recycled row's tag before binding.
        if (convertView == null) {
            convertView = createStoreItemView(convertView);
        } else {
            viewHolder = (StoreViewHolder) convertView.getTag();
        }
        bindStoreItem(position);
        return convertView;
    }

    class StoreViewHolder {
        NetworkImageView pictureView;
        TextView nameView;
        RatingBar ratingBar;
        TextView typeView;
        TextView distanceView;
    }
}
