/*
 * Shows a list of advertisement icons. Each icon is loaded from the ad's image URL, and tapping it
 * opens that ad through ViewInitHelper.clickBanner with the travel-activity container type.
 * getView either inflates a new row through createItemView or reuses a recycled one. In both cases
 * it leaves that row's holder in the shared holder field, which bindItem then reads, so bindItem
 * must only run right after getView has set that field.
 */
package com.elnovia.ticket.ui.travel.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.elnovia.ticket.QBaoApplication;
import com.elnovia.ticket.R;
import com.elnovia.ticket.model.AdItem;
import com.elnovia.ticket.net.volley.toolbox.NetworkImageView;
import com.elnovia.ticket.ui.cinema.ViewInitHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * @Title: HomeAdAdapter.java
 */
public class HomeAdAdapter extends BaseAdapter {
    /**
     * The constructor replaces this with the caller's list reference, so later changes to that
     * list are what getCount and getItem see.
     */
    private List<AdItem> adItems = new ArrayList<AdItem>();
    private Context context;
    private LayoutInflater inflater;
    private AdHolder holder = null;

    public HomeAdAdapter(Context context, List<AdItem> adItems) {
        this.context = context;
        this.adItems = adItems;
        inflater = LayoutInflater.from(context);
    }

    private View createItemView(View convertView) {
        holder = new AdHolder();
        View item = inflater.inflate(R.layout.item_travel_home_iconad, null);
        holder.root = item;
        holder.image = (NetworkImageView) item.findViewById(R.id.iv_icon);
        item.setTag(holder);
        return item;
    }

    private void bindItem(int position) {
        final AdItem ad = adItems.get(position);
        // The default image is set before the URL, so the placeholder is in place before the new
        // image is requested.
        holder.image.setDefaultImageResId(R.drawable.travel_home_icon_default);
        holder.image.setImageUrl(ad.getAdvImg(), QBaoApplication.getInstance().getImageLoader());
        // The listener is set on every bind so that a recycled row opens the ad now at its
        // position, not the one it showed before.
        holder.root.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                ViewInitHelper.clickBanner(context, ad,
                        ViewInitHelper.BannerContainerType.BANNER_CONTAINER_TYPE_TRAVEL_ACTIVITY);
            }
        });
    }

    @Override
    public int getCount() {
        return adItems.size();
    }

    @Override
    public Object getItem(int position) {
        return adItems.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (null == convertView) {
            convertView = createItemView(convertView);
        } else {
            holder = (AdHolder) convertView.getTag();
        }
        bindItem(position);
        return convertView;
    }

    class AdHolder {
        NetworkImageView image;
        View root;
    }
}
