/*
 * Backs a pop-up list of stores, showing each store's name in a row and marking one row as
 * selected. The caller's list is read directly, and selectedIndex decides which row is drawn as
 * selected. getView inflates or reuses a row, stores its views in the shared holder field, and
 * then calls bindView, which reads that field to fill the row.
 */
package com.elnovia.ticket.ui.o2o.business.storefilter;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elnovia.ticket.R;
import com.elnovia.ticket.model.o2o.StoreInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * 功能：门店列表的adapter
 */
public class StoreListAdapter extends BaseAdapter {
    /**
     * The empty list set here is replaced by the constructor argument, so every method reads the
     * list the caller passed in.
     */
    private List<StoreInfo> stores = new ArrayList<StoreInfo>();
    private Context context = null;
    private LayoutInflater inflater = null;
    /**
     * Shared between getView and bindView: getView points it at the current row's views just
     * before calling bindView, so bindView must not be called on its own.
     */
    private ViewHolder holder = null;
    private StoreInfo currentStore = null;
    /**
     * Starts at 0, so the first row shows as selected until setSelectedPosition is called.
     */
    private int selectedIndex = 0;

    class ViewHolder {
        LinearLayout layout;
        TextView textView;
    }

    public StoreListAdapter(Context context, List<StoreInfo> stores) {
        this.context = context;
        this.stores = stores;
        inflater = LayoutInflater.from(context);
    }

    /* 初始化门店数据 */
    private void bindView(int position) {
        // Throws IndexOutOfBoundsException if position is outside the list; the adapter relies on
        // getCount to keep positions in range.
        currentStore = stores.get(position);
        holder.textView.setText(currentStore.getShopName());
        holder.layout.setHorizontalGravity(Gravity.CENTER_HORIZONTAL);
        holder.layout.setVerticalGravity(Gravity.CENTER_VERTICAL);
        holder.layout.setBackgroundResource(R.drawable.cinema_filter_pop_item_bg_selector);
        // Both branches set the state because rows are reused; without the else, a reused row
        // could keep the selected look from an earlier position.
        if(position == selectedIndex) {
            holder.layout.setSelected(true);
        } else {
            holder.layout.setSelected(false);
        }
    }

    /**
     * Only stores the index; rows change their look the next time getView runs for them.
     */
    public void setSelectedPosition(int selectedIndex) {
        this.selectedIndex = selectedIndex;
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
        // The position doubles as the id, so ids are not stable when the list changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if(convertView == null) {
            holder = new ViewHolder();
            convertView = inflater.inflate(R.layout.cinema_filter_pop_item, parent, false);
            holder.layout = (LinearLayout) convertView.findViewById(R.id.ll_main);
            holder.textView = (TextView) convertView.findViewById(R.id.tv_filter_condition);
            convertView.setTag(holder);
        } else  {
            holder = (ViewHolder) convertView.getTag();
        }
        bindView(position);
        return convertView;
    }
}
