/*
 * A list adapter of strings for filter popup rows. Each string goes into a row's label, and the
 * row at selectedPosition is marked selected through the layout's selected state, which the
 * background selector resource reacts to. Rows are recycled through a ViewHolder stored in the
 * view's tag.
 */
package com.elnovia.ticket.widget.popup;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elnovia.ticket.R;
import com.elnovia.ticket.ui.communal.BaseListAdapter;

public class FilterAdapter extends BaseListAdapter<String> {
    private int selectedPosition = 0;
    /**
     * Holder of the row being bound right now. getView assigns it just before bindItem reads it,
     * so bindItem only works inside getView.
     */
    ViewHolder holder;

    public FilterAdapter(Context context) {
        super(context);
    }

    private void bindItem(final int position) {
        holder.label.setText(getItem(position));
        holder.layout.setHorizontalGravity(Gravity.LEFT);
        holder.layout.setVerticalGravity(Gravity.CENTER_VERTICAL);
        holder.layout.setBackgroundResource(R.drawable.cinema_filter_pop_item_bg_selector);

        // Selection is set to false explicitly as well as true, so a recycled view does not keep
        // the highlight of the row it showed before.
        if (position == selectedPosition) {
            holder.layout.setSelected(true);
        } else {
            holder.layout.setSelected(false);
        }
    }

    public void setSelectedPosition(int pos) {
        // Does not refresh the list itself, so callers follow it with notifyDataSetChanged, as
        // SingleFilterPopup does.
        selectedPosition = pos;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = inflater.inflate(R.layout.cinema_filter_pop_item, parent, false);
            holder.layout = (LinearLayout) convertView.findViewById(R.id.ll_main);
            holder.label = (TextView) convertView.findViewById(R.id.tv_filter_condition);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        bindItem(position);
        return convertView;
    }

    class ViewHolder {
        TextView label;
        LinearLayout layout;
    }

}
