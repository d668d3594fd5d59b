/*
 * Feeds a list of cinema discounts to an AdapterView, one row per discount showing its description
 * text. getView either inflates a new row and stores a ViewHolder in its tag, or takes the holder
 * back from a recycled row. In both cases it leaves the holder in the shared viewHolder field,
 * which initData then fills, so the two must run in that order. setModelList and setSelectedIndex
 * replace state and call notifyDataSetChanged to redraw.
 */
package com.elnovia.ticket.ui.cinema.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.elnovia.ticket.R;
import com.elnovia.ticket.model.cinema.CinemaDetailInfo;

import java.util.ArrayList;
import java.util.List;

public class CinemaDiscountAdapter extends BaseAdapter {
    private Context context;
    private LayoutInflater inflater;
    private ViewHolder viewHolder = null;
    private List<CinemaDetailInfo.Discount> modelList = new ArrayList<CinemaDetailInfo.Discount>();
    /**
     * Starts at 0, the first discount, until setSelectedIndex changes it.
     */
    private int selectedIndex = 0; // 选中的优惠
    public CinemaDiscountAdapter(Context context, List<CinemaDetailInfo.Discount> modelList) {
        this.context = context;
        this.modelList = modelList;
        inflater = LayoutInflater.from(context);
    }
    @Override
    public int getCount() {
        return modelList.size();
    }

    @Override
    public Object getItem(int position) {
        return modelList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = initViewHolder(convertView);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        initData(position);
        return convertView;
    }

    private View initViewHolder(View convertView) {
        viewHolder = new ViewHolder();
        convertView = inflater.inflate(R.layout.cinema_discount_item, null);
        viewHolder.tv_discount = (TextView) convertView.findViewById(R.id.tv_discount);
        convertView.setTag(viewHolder);
        return convertView;
    }

    private void initData(int position) {
        // The position must be within modelList; an out-of-range index throws from List.get.
        viewHolder.tv_discount.setText(modelList.get(position).getDescription());
    }

    class ViewHolder {
        TextView tv_discount;
    }

    public void setModelList(List<CinemaDetailInfo.Discount> modelList) {
        // Only the reference is kept, so later changes the caller makes to this list show up at
        // the next redraw.
        this.modelList = modelList;
        notifyDataSetChanged();
    }

    /**
     * 设置选中的优惠
     * 
     * @param selectedIndex
     */
    public void setSelectedIndex(int selectedIndex) {
        // Stores the index with no range check and asks for a redraw.
        this.selectedIndex = selectedIndex;
        notifyDataSetChanged();
    }
}
