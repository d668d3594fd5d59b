/*
 * Lists filter conditions as selectable rows and marks the row at selectedIndex as selected.
 * getView sets the shared holder field before bindView reads it. setSelectedIndex only records the
 * index, so the caller must refresh the list for the marking to move.
 */
package com.elnovia.ticket.ui.travel.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elnovia.ticket.R;
import com.elnovia.ticket.model.travel.TravelFilterCondition;

import java.util.ArrayList;
import java.util.List;

public class TravelFilterAdapter extends BaseAdapter {
    private Context context = null;
    private List<TravelFilterCondition> conditions = new ArrayList<TravelFilterCondition>();
    private LayoutInflater inflater = null;
    private FilterItemHolder holder = null;
    /**
     * bindView overwrites this with the condition of the row bound last, which need not be the row
     * at selectedIndex.
     */
    private TravelFilterCondition selectedCondition = null;

    /**
     * 当前已选择项
     */
    private int selectedIndex = 0;

    public TravelFilterAdapter(Context context, List<TravelFilterCondition> conditions) {
        this.context = context;
        this.conditions = conditions;
        inflater = LayoutInflater.from(context);
    }

    private void bindView(int position) {
        selectedCondition = conditions.get(position);
        holder.label.setText(selectedCondition.getContent());
        // The background is set on every bind, and the setSelected call below sets the state it is
        // drawn in.
        holder.root.setBackgroundResource(R.drawable.cinema_filter_pop_item_bg_selector);
        // Both branches are needed because rows are reused, and a recycled row that was selected
        // must be cleared.
        if (position == selectedIndex) {
            holder.root.setSelected(true);
        } else {
            holder.root.setSelected(false);
        }
    }

    public void setSelectedIndex(int selectedIndex) {
        this.selectedIndex = selectedIndex;
    }

    @Override
    public int getCount() {
        return conditions.size();
    }

    @Override
    public Object getItem(int position) {
        return conditions.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (null == convertView) {
            holder = new FilterItemHolder();
            // Inflating with the parent but without attaching lets the row take its layout
            // parameters from the list.
            convertView = inflater.inflate(R.layout.cinema_filter_pop_item, parent, false);
            holder.root = (LinearLayout) convertView.findViewById(R.id.ll_main);
            holder.label = (TextView) convertView.findViewById(R.id.tv_filter_condition);
            convertView.setTag(holder);
        } else {
            holder = (FilterItemHolder) convertView.getTag();
        }
        bindView(position);
        return convertView;
    }

    class FilterItemHolder {
        TextView label;
        LinearLayout root;
    }
}
